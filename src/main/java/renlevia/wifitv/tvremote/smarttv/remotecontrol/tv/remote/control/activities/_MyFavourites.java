/*
 * Lists the names of devices the user marked as favourites. It walks the static
 * _FirstScreen.deviceList, keeps each Channel whose preference key "CheckBox" plus its name is
 * true in UniversalTvRemotePrefsFile, and binds the kept names to the list view, one row per name.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.favourites.Channel;

public class _MyFavourites extends Activity {

    ArrayAdapter favouritesAdapter;
    ArrayList favouriteNames = new ArrayList();
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSharedPreferences("SelectThemePrefsFile", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favourites);
        analytics = FirebaseAnalytics.getInstance(this);

        ListView listViewFavourites = (ListView) findViewById(R.id.list_view_favourites);

        TextView no_favourites = findViewById(R.id.textView2);

        SharedPreferences settings = getSharedPreferences("UniversalTvRemotePrefsFile", MODE_PRIVATE);

        // Order follows deviceList; two entries with the same name give two rows, and an empty
        // list or no ticked boxes leaves the list empty.
        for (int i = 0; i < _FirstScreen.deviceList.size(); i++) {
            Channel device = (Channel) _FirstScreen.deviceList.get(i);
            if (settings.getBoolean("CheckBox" + device.getName(), false)) {
                favouriteNames.add(device.getName());
            }
        }

        // Each row uses my_favourites_list and puts the name into textView5.
        favouritesAdapter = new ArrayAdapter<String>(this, R.layout.my_favourites_list, R.id.textView5, favouriteNames);
        listViewFavourites.setAdapter(favouritesAdapter);
    }
}
