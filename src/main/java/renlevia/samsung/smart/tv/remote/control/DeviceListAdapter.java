/*
 * Shows each device as one row. getView inflates layoutId only when no old view is passed to
 * reuse, then writes the friendly name into samsung_device_name and the address into
 * samsung_device_ip, so the layout must contain both ids.
 */
package renlevia.samsung.smart.tv.remote.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Rows of discovered devices: the friendly name over the address. */
public class DeviceListAdapter extends ArrayAdapter<DeviceItem> {
    int layoutId;

    public DeviceListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(getContext(), this.layoutId, null);
        }
        DeviceItem deviceItem = getItem(position);
        ((TextView) view.findViewById(R.id.samsung_device_name)).setText(deviceItem.getFriendlyName());
        ((TextView) view.findViewById(R.id.samsung_device_ip)).setText(deviceItem.getName());
        return view;
    }
}
