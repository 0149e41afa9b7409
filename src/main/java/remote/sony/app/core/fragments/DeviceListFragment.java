package remote.sony.app.core.fragments;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import remote.sony.app.core.R;
import remote.sony.app.core.device.DeviceAddress;
import remote.sony.app.core.device.DeviceDiscovery;
import remote.sony.app.core.device.TvDevice;
import remote.sony.app.core.prefs.DevicePrefs;

/**
 * The Sony TVs on the network, found by {@link DeviceDiscovery} when the list is shown and on
 * "Search again". A tap picks a TV. The activity is told through {@link Listener}.
 */
public class DeviceListFragment extends Fragment {
    static final int SEARCH_MS = 1500;

    public interface Listener {
        /** A search found TVs; DeviceDiscovery.lastDevice and DeviceAddress.address name one. */
        void onDeviceListReady();

        /** The user picked this TV; DeviceAddress.address is its address. */
        void onDeviceSelected(TvDevice device);

        void onNoDevices();

        void onNoWifi();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<TvDevice> devices;
    private TextView status;
    private boolean searching;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sony_device_list, container, false);
        status = (TextView) view.findViewById(R.id.device_list_status);
        devices = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.device_list);
        list.setAdapter(devices);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                TvDevice device = devices.getItem(position);
                address(device);
                ((Listener) getActivity()).onDeviceSelected(device);
            }
        });
        view.findViewById(R.id.device_list_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        search();
        return view;
    }

    private void search() {
        if (searching) {
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            status.setText(R.string.action_bar_title_no_wifi);
            ((Listener) getActivity()).onNoWifi();
            return;
        }
        searching = true;
        status.setText(R.string.sony_searching);
        final TvDevice kept = DevicePrefs.getDevice(getActivity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TvDevice> found;
                try {
                    found = DeviceDiscovery.search(SEARCH_MS, kept);
                } catch (IOException e) {
                    found = Collections.emptyList();
                }
                if (!found.isEmpty()) {
                    address(DeviceDiscovery.lastDevice);
                }
                final List<TvDevice> result = found;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        searching = false;
                        if (getActivity() == null) {
                            return;
                        }
                        devices.clear();
                        devices.addAll(result);
                        status.setText(result.isEmpty() ? R.string.action_bar_title_no_devices : R.string.action_bar_title_select);
                        if (result.isEmpty()) {
                            ((Listener) getActivity()).onNoDevices();
                        } else {
                            ((Listener) getActivity()).onDeviceListReady();
                        }
                    }
                });
            }
        }).start();
    }

    /** The TV's address (an IP address, as its SSDP answer gives it) into DeviceAddress.address. */
    static void address(TvDevice device) {
        try {
            DeviceAddress.address = InetAddress.getByName(device.getHost());
        } catch (UnknownHostException e) {
            DeviceAddress.address = null;
        }
    }
}
