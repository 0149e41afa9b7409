package com.connectsdk.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.connectsdk.discovery.DiscoveryManager;

/**
 * Stand-in for ConnectSDK's DevicePicker: a dialog listing the TVs DiscoveryManager finds, growing
 * as more answer. Its list has the id {@code android.R.id.list}.
 */
public class DevicePicker {
    private final Activity activity;
    private AlertDialog dialog;
    private ConnectableDevice pickedDevice;

    public DevicePicker(Activity activity) {
        this.activity = activity;
    }

    /** The items of the list are the ConnectableDevices; a tap goes to the listener. */
    public AlertDialog getPickerDialog(String title, AdapterView.OnItemClickListener listener) {
        final ArrayAdapter<ConnectableDevice> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        DiscoveryManager manager = DiscoveryManager.getInstance();
        adapter.addAll(manager.getCompatibleDevices().values());
        manager.addListener(device -> {
            if (adapter.getPosition(device) < 0) {
                adapter.add(device);
            }
        });
        ListView list = new ListView(activity);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(list)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return dialog;
    }

    /** The device tapped, now connecting: the picker closes. */
    public void pickDevice(ConnectableDevice device) {
        pickedDevice = device;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Gives up the device picked: its connection, pairing included, ends. */
    public void cancelPicker() {
        if (pickedDevice != null) {
            pickedDevice.disconnect();
            pickedDevice = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
