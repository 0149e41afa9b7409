/*
 * onCreate binds an empty adapter, then asks RA_L for the Launcher of the connected LG TV. With
 * none it shows a toast and stops before any listener is set; otherwise it requests the app list
 * asynchronously, fills the adapter on success, and makes each tap launch that app by id,
 * reporting the outcome in a toast.
 */
package w.a.l;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;

import i.f.i.w.RA_L;

import java.util.List;

/**
 * The apps installed on the TV the LG remote is connected to. A tap launches the app on the TV.
 */
public class AppsList extends Activity {
    ListView appsListView;
    ArrayAdapter<AppInfo> appsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_list);

        appsListView = findViewById(R.id.apps_list);
        appsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        appsListView.setAdapter(appsAdapter);

        // Read once and captured as final, so later taps reuse this launcher even if RA_L's
        // changes after the screen opens.
        final Launcher launcher = RA_L.getLauncher();
        if (launcher == null) {
            Toast.makeText(this, R.string.lg_not_connected, Toast.LENGTH_SHORT).show();
            // Returning here leaves the list empty and sets no click listener, so taps do nothing.
            return;
        }
        launcher.getAppList(new Launcher.AppListListener() {
            @Override
            public void onSuccess(List<AppInfo> apps) {
                // Apps are added only once the callback arrives; until then the list is empty.
                appsAdapter.addAll(apps);
            }

            @Override
            public void onError(ServiceCommandError error) {
                Toast.makeText(AppsList.this, getString(R.string.lg_tv_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });

        appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the apps in list order, so the tapped position picks the
                // matching AppInfo directly.
                final AppInfo app = appsAdapter.getItem(position);
                launcher.launchApp(app.getId(), new Launcher.AppLaunchListener() {
                    @Override
                    public void onSuccess(LaunchSession session) {
                        // The app's name is formatted into the success string resource.
                        Toast.makeText(AppsList.this, getString(R.string.lg_app_launched, app.getName()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        Toast.makeText(AppsList.this, getString(R.string.lg_tv_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
