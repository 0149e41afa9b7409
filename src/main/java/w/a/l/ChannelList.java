/*
 * onCreate binds an empty adapter, then asks RA_L for the TVControl of the connected LG TV.
 * Without one it shows a toast and returns with no listener set; otherwise it requests the channel
 * list asynchronously, fills the adapter when the callback succeeds, and makes each tap tune the
 * TV to that channel, reporting the result in a toast.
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

import com.connectsdk.core.ChannelInfo;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import i.f.i.w.RA_L;

import java.util.List;

/**
 * The channels of the TV the LG remote is connected to. A tap tunes the TV to the channel.
 */
public class ChannelList extends Activity {
    ListView channelListView;
    ArrayAdapter<ChannelInfo> channelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_list);

        channelListView = findViewById(R.id.channel_list);
        channelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        channelListView.setAdapter(channelAdapter);

        // Captured as final so the click listener below reuses this same control for every tap.
        final TVControl tvControl = RA_L.getTvControl();
        if (tvControl == null) {
            Toast.makeText(this, R.string.lg_not_connected, Toast.LENGTH_SHORT).show();
            // Returning here leaves the list empty and sets no click listener.
            return;
        }
        tvControl.getChannelList(new TVControl.ChannelListListener() {
            @Override
            public void onSuccess(List<ChannelInfo> channels) {
                // Rows appear only when this callback arrives; on error the list stays empty and
                // only the toast is shown.
                channelAdapter.addAll(channels);
            }

            @Override
            public void onError(ServiceCommandError error) {
                Toast.makeText(ChannelList.this, getString(R.string.lg_tv_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });

        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds channels in callback order, so the tapped position maps
                // directly to its ChannelInfo.
                final ChannelInfo channel = channelAdapter.getItem(position);
                tvControl.setChannel(channel, new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        // The success message shows the channel through its toString.
                        Toast.makeText(ChannelList.this, getString(R.string.lg_channel_tuned, channel.toString()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        Toast.makeText(ChannelList.this, getString(R.string.lg_tv_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
