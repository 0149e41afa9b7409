package garralia;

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
        savedDevice = getActivity().getSharedPreferences("garralia_saved_device", 0).getString("garralia_device", "");
        savedUrl = getActivity().getSharedPreferences("garralia_url", 0).getString("garralia_url_string", "");
        common.AppSetup.init(getContext());
        analytics = FirebaseAnalytics.getInstance(getActivity());
        View inflate = layoutInflater.inflate(R.layout.manual_ip_garralia, viewGroup, false);
        final FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.ll_top);
        deviceList = (ListView) inflate.findViewById(R.id.listdevices);
        ProgressBar progressBar2 = (ProgressBar) inflate.findViewById(R.id.progressBar1);
        progressBar = progressBar2;
        progressBar2.setIndeterminate(true);
        mainText = (TextView) inflate.findViewById(R.id.textview_garralia_main);
        headerText = (TextView) inflate.findViewById(R.id.garralia_header);
        manualIpField = (EditText) inflate.findViewById(R.id.garralia_manual_ip);
        Button button = (Button) inflate.findViewById(R.id.button_manual_ip);
        manualIpButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIp = String.valueOf(manualIpField.getText());
                if (!selectedIp.equals("")) {
                    frameLayout.setVisibility(View.GONE);
                    ((GarraliaRemoteActivity) getActivity()).onTvPicked();
                    deviceList.clearChoices();
                    SharedPreferences.Editor edit = getActivity().getSharedPreferences("garralia_url", 0).edit();
                    edit.putString("garralia_url_string", selectedIp);
                    edit.apply();
                }
            }
        });
        savedDevicesText = (TextView) inflate.findViewById(R.id.saved_garralia_devices);
        savedDevicesLayout = (LinearLayout) inflate.findViewById(R.id.ll_saved_garralia);
        TextView textView = (TextView) inflate.findViewById(R.id.saved_device_name);
        TextView textView2 = (TextView) inflate.findViewById(R.id.saved_device_ip);
        String str = savedUrl;
        if (str != null && !str.equals("")) {
            savedDevicesLayout.setVisibility(View.VISIBLE);
            textView2.setText(savedUrl);
            progressBar.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIp = savedUrl;
                    frameLayout.setVisibility(View.GONE);
                    ((GarraliaRemoteActivity) getActivity()).onTvPicked();
                }
            });
        }
        deviceAdapter = new DeviceAdapter(getContext(), R.layout.listitems_garralia);
        deviceList.setAdapter(deviceAdapter);
        SsdpTask.discover(getActivity());
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GarraliaDevice garraliaDevice = (GarraliaDevice) adapterView.getItemAtPosition(position);
                selectedIp = garraliaDevice.getHost();
                analytics.setUserProperty("Garralia_TV_Listed", String.valueOf(garraliaDevice));
                frameLayout.setVisibility(View.GONE);
                ((GarraliaRemoteActivity) getActivity()).onTvPicked();
                deviceList.clearChoices();
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("garralia_url", 0).edit();
                edit.putString("garralia_url_string", selectedIp);
                edit.apply();
            }
        });
        return inflate;
    }

    @Override
    public void onDestroy() {
        DatagramSocket datagramSocket = SsdpTask.socket;
        if (datagramSocket != null) {
            datagramSocket.close();
        }
        super.onDestroy();
    }
}
