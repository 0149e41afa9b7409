/*
 * Starts discovery into its list when the view is created, takes either a listed device or a typed
 * address, and then hands over to the activity. The chosen host goes through the static
 * hostAddress, so the activity's connectHost has to read it after pick has set it. The discovery
 * socket is closed when the view is destroyed.
 */
package control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.samsung.remote.SamsungRemoteActivity;

import renlevia.samsung.smart.tv.remote.control.DeviceDiscovery;
import renlevia.samsung.smart.tv.remote.control.DeviceItem;
import renlevia.samsung.smart.tv.remote.control.DeviceListAdapter;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/**
 * The TV picker of SamsungRemoteActivity, shown over its keys: Samsung TVs found by SSDP, and a field
 * for a typed address. A pick sets hostAddress, hides the picker and has the remote connect to it.
 */
public class RemoteFragment extends Fragment {
    /**
     * Static, so the activity can read the pick without holding this fragment; it is null before
     * the first pick and keeps the last pick after the fragment is gone.
     */
    public static String hostAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.samsung_picker, container, false);
        final EditText manualIp = view.findViewById(R.id.samsung_manual_ip);
        ListView deviceList = view.findViewById(R.id.samsung_devices);
        // Discovery fills this list through the adapter passed here, and the same list receives
        // the row clicks set up below.
        DeviceDiscovery.startDiscovery(requireActivity(), deviceList, new DeviceListAdapter(requireContext(), R.layout.listitems));
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the discovery package's DeviceItem, not app.favourites.DeviceItem.
                DeviceItem deviceItem = (DeviceItem) parent.getItemAtPosition(position);
                // Rows whose manufacturer does not contain the text are ignored without any
                // message, and the check is case-sensitive.
                if (deviceItem.getManufacturer().contains("Samsung")) {
                    // pick uses the row's name as the host to connect to.
                    pick(deviceItem.getName());
                }
            }
        });
        view.findViewById(R.id.samsung_connect_ip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim removes spaces around the typed address, and an empty field does nothing.
                String typed = manualIp.getText().toString().trim();
                if (!typed.isEmpty()) {
                    pick(typed);
                }
            }
        });
        return view;
    }

    private void pick(String host) {
        hostAddress = host;
        // The picker is hidden, not removed, so the remote's keys underneath can be used while the
        // fragment stays attached.
        getView().setVisibility(View.GONE);
        ((SamsungRemoteActivity) requireActivity()).connectHost();
    }

    @Override
    public void onDestroyView() {
        // The shared socket can still be null if discovery never opened one; closing it ends the
        // search when the view is destroyed.
        if (DeviceDiscovery.socket != null) {
            DeviceDiscovery.socket.close();
        }
        super.onDestroyView();
    }
}
