/*
 * Shows the TV picker: it restores the last chosen address, starts SSDP discovery, and lets the
 * user pick a TV from the discovered list, the saved entry or a typed address. Its widgets and the
 * adapter are kept in static fields because GarraliaDevice's description threads update them
 * directly when a TV is found. Every pick stores the address in the static selectedIp, hides the
 * picker and calls onTvPicked on the hosting activity, which must be a GarraliaRemoteActivity
 * since it is cast to that type. onDestroy closes the shared discovery socket.
 */
package garralia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.samsung.remote.GarraliaRemoteActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.DatagramSocket;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

public class GarraliaFragment extends Fragment {
    public static String selectedIp;
    public static String savedDevice;
    public static TextView mainText , headerText;
    public static String savedUrl;
    public static ListView deviceList;
    FirebaseAnalytics analytics;
    public static DeviceAdapter deviceAdapter;
    public static Button manualIpButton;
    public static ProgressBar progressBar;
    public static LinearLayout savedDevicesLayout;
    public static TextView savedDevicesText;
    public static EditText manualIpField;

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both values default to the empty string when nothing was saved; garralia_url is the one
        // written on each list or manual pick.
        savedDevice = getActivity().getSharedPreferences("garralia_saved_device", Context.MODE_PRIVATE).getString("garralia_device", "");
        savedUrl = getActivity().getSharedPreferences("garralia_url", Context.MODE_PRIVATE).getString("garralia_url_string", "");
        common.AppSetup.init(getContext());
        analytics = FirebaseAnalytics.getInstance(getActivity());
        View rootView = layoutInflater.inflate(R.layout.manual_ip_garralia, viewGroup, false);
        final FrameLayout pickerLayout = (FrameLayout) rootView.findViewById(R.id.ll_top);
        deviceList = (ListView) rootView.findViewById(R.id.listdevices);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        progressBar.setIndeterminate(true);
        mainText = (TextView) rootView.findViewById(R.id.textview_garralia_main);
        headerText = (TextView) rootView.findViewById(R.id.garralia_header);
        manualIpField = (EditText) rootView.findViewById(R.id.garralia_manual_ip);
        manualIpButton = (Button) rootView.findViewById(R.id.button_manual_ip);
        manualIpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is ignored and the picker stays open; any other text is used as
                // the address without checking.
                selectedIp = String.valueOf(manualIpField.getText());
                if (!selectedIp.equals("")) {
                    pickerLayout.setVisibility(View.GONE);
                    ((GarraliaRemoteActivity) getActivity()).onTvPicked();
                    deviceList.clearChoices();
                    // Saving after the pick makes this address the saved entry offered the next
                    // time the view is created.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("garralia_url", Context.MODE_PRIVATE).edit();
                    editor.putString("garralia_url_string", selectedIp);
                    editor.apply();
                }
            }
        });
        savedDevicesText = (TextView) rootView.findViewById(R.id.saved_garralia_devices);
        savedDevicesLayout = (LinearLayout) rootView.findViewById(R.id.ll_saved_garralia);
        TextView savedDeviceNameText = (TextView) rootView.findViewById(R.id.saved_device_name);
        TextView savedDeviceIpText = (TextView) rootView.findViewById(R.id.saved_device_ip);
        // The saved entry appears only when an earlier pick stored an address, and the progress
        // bar is shown with it while discovery runs.
        if (savedUrl != null && !savedUrl.equals("")) {
            savedDevicesLayout.setVisibility(View.VISIBLE);
            savedDeviceIpText.setText(savedUrl);
            progressBar.setVisibility(View.VISIBLE);
            savedDeviceNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking the saved entry reuses the stored address without writing it again.
                    selectedIp = savedUrl;
                    pickerLayout.setVisibility(View.GONE);
                    ((GarraliaRemoteActivity) getActivity()).onTvPicked();
                }
            });
        }
        // The adapter is created and bound before discovery starts, so descriptions arriving later
        // find deviceAdapter already set.
        deviceAdapter = new DeviceAdapter(getContext(), R.layout.listitems_garralia);
        deviceList.setAdapter(deviceAdapter);
        SsdpTask.discover(getActivity());
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GarraliaDevice garraliaDevice = (GarraliaDevice) adapterView.getItemAtPosition(position);
                selectedIp = garraliaDevice.getHost();
                // String.valueOf calls the device's toString, so the property records the host.
                analytics.setUserProperty("Garralia_TV_Listed", String.valueOf(garraliaDevice));
                pickerLayout.setVisibility(View.GONE);
                ((GarraliaRemoteActivity) getActivity()).onTvPicked();
                deviceList.clearChoices();
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("garralia_url", Context.MODE_PRIVATE).edit();
                editor.putString("garralia_url_string", selectedIp);
                editor.apply();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closing the socket here makes a receive still blocked in SsdpTask throw, which ends its
        // scan loop early.
        DatagramSocket datagramSocket = SsdpTask.socket;
        if (datagramSocket != null) {
            datagramSocket.close();
        }
        super.onDestroy();
    }
}
