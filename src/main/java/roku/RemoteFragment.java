/*
 * Builds a picker view, wires two ways of choosing a Roku into choose, and either hides the picker
 * at once or starts a DeviceScanTask that is handed the list, progress bar and two text views.
 * Choosing writes the static ipAddress that every instance and AppsListRoku share, hides the
 * picker and stores a preference value. When the view is torn down, onDestroyView closes the
 * static socket that DeviceScanTask exposes.
 */
package roku;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import renlevia.roku.smart.rokutvremote.tvremote.DeviceItem;
import renlevia.roku.smart.rokutvremote.tvremote.DeviceScanTask;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/**
 * Picker over the Roku remote: lists the Rokus that answer the scan and takes a typed address.
 * The chosen address goes to ipAddress, which the remote posts its keys to. When an address is
 * already chosen (the device list handed it over), the picker stays hidden.
 */
public class RemoteFragment extends Fragment {
    /**
     * Null until a device is chosen; being static, a value set by one fragment instance is still
     * set for the next and makes it skip the picker.
     */
    public static String ipAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View picker = inflater.inflate(R.layout.roku_picker, container, false);
        ListView deviceList = (ListView) picker.findViewById(R.id.roku_picker_devices);
        final EditText manualIp = (EditText) picker.findViewById(R.id.roku_manual_ip);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on every row of the list being a DeviceItem.
                choose(picker, ((DeviceItem) parent.getItemAtPosition(position)).getIpAddress());
            }
        });
        Button connect = (Button) picker.findViewById(R.id.roku_manual_connect);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so stray spaces around a typed address are dropped; empty or all-space
                // input leaves the picker open, and any other text is taken as the address as
                // typed.
                String ip = manualIp.getText().toString().trim();
                if (!ip.equals("")) {
                    choose(picker, ip);
                }
            }
        });
        // A non-null address means a device was already chosen, so no scan is started at all.
        if (ipAddress != null) {
            picker.setVisibility(View.GONE);
        } else {
            // Off the serial executor, so the remote's own AsyncTask does not wait for the scan.
            new DeviceScanTask(requireContext(), deviceList, (ProgressBar) picker.findViewById(R.id.roku_picker_progress),
                    (TextView) picker.findViewById(R.id.roku_picker_text), (TextView) picker.findViewById(R.id.roku_picker_header))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return picker;
    }

    /** Sets the address, hides the picker and marks the Roku remote as used for the review prompt. */
    private void choose(View picker, String ip) {
        ipAddress = ip;
        picker.setVisibility(View.GONE);
        // apply writes the value to disk asynchronously, so choose returns without waiting for the
        // preference file.
        SharedPreferences.Editor editor = requireContext().getSharedPreferences("roku_rate_us", Context.MODE_PRIVATE).edit();
        editor.putInt("roku_rate_us_id", 3);
        editor.apply();
    }

    @Override
    public void onDestroyView() {
        // The socket can be null, for example when the picker was hidden and no scan ran, hence
        // the check before closing it.
        if (DeviceScanTask.socket != null) {
            DeviceScanTask.socket.close();
        }
        super.onDestroyView();
    }
}
