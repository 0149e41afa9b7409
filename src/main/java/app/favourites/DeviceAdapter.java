/*
 * Binds a raw list to the platform's one-line text row, and each row shows its item's toString, so
 * any item type with a readable toString can be listed.
 */
package app.favourites;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows the hub's brand list, one name a row.
 */
public class DeviceAdapter extends ArrayAdapter {

    public DeviceAdapter(Context context, ArrayList deviceList) {
        super(context, android.R.layout.simple_list_item_1, deviceList);
    }
}
