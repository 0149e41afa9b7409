/*
 * Renders the discovered TVs as list rows, each showing a device's name and host in the DeviceName
 * and DeviceIP views of the given layout. Items are cast to GarraliaDevice, so only those may be
 * added.
 */
package garralia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

public class DeviceAdapter extends ArrayAdapter {
    Context context;
    int layoutId;

    public DeviceAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated only when the list offers no recycled one. A null item leaves a
        // recycled row's old text in place.
        if (view == null) {
            view = View.inflate(getContext(), this.layoutId, null);
        }
        GarraliaDevice garraliaDevice = (GarraliaDevice) getItem(position);
        TextView nameText = (TextView) view.findViewById(R.id.DeviceName);
        TextView hostText = (TextView) view.findViewById(R.id.DeviceIP);
        if (garraliaDevice != null) {
            nameText.setText(garraliaDevice.getName());
        }
        if (garraliaDevice != null) {
            hostText.setText(garraliaDevice.getHost());
        }
        return view;
    }
}
