/*
 * Binds FavouriteItem entries to rows of the custom_list layout, caching each row's child views in
 * a ViewHolder stored as the row's tag so that recycled rows skip the findViewById lookups. When
 * deletion is enabled, a row's delete icon removes the favourite whose id that row currently shows
 * from FavouriteDatabase. It then asks the hosting _FirstScreen activity to rebuild its device
 * list with an empty filter. The adapter creates its own FavouriteDatabase and RemoteStore from
 * the context it is given.
 */
package app.favourites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._FirstScreen;

import java.util.List;

public class FavouriteAdapter extends ArrayAdapter {
    Context context;
    FavouriteDatabase favouriteDb;
    /**
     * Fixed for the adapter's lifetime, so delete-icon visibility only needs setting when a row is
     * first inflated.
     */
    boolean deleteEnabled;
    RemoteStore remoteStore;

    /**
     * Per-row cache of child views, attached to the row with setTag and read back with getTag on
     * reuse.
     */
    private static class ViewHolder {
        TextView modalIdView;
        TextView productNameView;
        TextView wifiView;
        TextView irView;
        TextView wifiFavouriteView;
        TextView irFavouriteView;
        ImageView deleteButton;
    }

    public FavouriteAdapter(Context context, List items, boolean deleteEnabled) {
        super(context, R.layout.custom_list, items);
        this.context = context;
        this.deleteEnabled = deleteEnabled;
        remoteStore = new RemoteStore(context);
        favouriteDb = new FavouriteDatabase(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        FavouriteItem item = (FavouriteItem) getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        // No recycled row is available, so inflate one and look up its children once; these
        // lookups stay valid for every later reuse of the row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.custom_list, parent, false);
            viewHolder.modalIdView = (TextView) convertView.findViewById(R.id.txt_modal_id);
            viewHolder.productNameView = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.wifiView = (TextView) convertView.findViewById(R.id.txt_is_wifi);
            viewHolder.irView = (TextView) convertView.findViewById(R.id.txt_is_ir);
            viewHolder.wifiFavouriteView = (TextView) convertView.findViewById(R.id.txt_is_wifi_favourite);
            viewHolder.irFavouriteView = (TextView) convertView.findViewById(R.id.txt_is_ir_favourite);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.btnDelete);
            if (deleteEnabled) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                // The listener is attached only at inflation and stays with the row through
                // recycling.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the id from the row's text at click time instead of capturing the
                        // item, so a recycled row deletes the entry it currently displays.
                        favouriteDb.deleteFavourite(viewHolder.modalIdView.getText().toString());
                        // The cast requires the adapter's context to be a _FirstScreen; any other
                        // context throws ClassCastException on click.
                        _FirstScreen mainActivity = (_FirstScreen) context;
                        mainActivity.populateDeviceList(context,"");
                    }
                });
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder and listener, so only the text below needs
            // rebinding.
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Every field is rewritten on each call, because a recycled row still shows the previous
        // item's text.
        viewHolder.modalIdView.setText(item.modalId);
        viewHolder.productNameView.setText(item.modalName);
        viewHolder.wifiView.setText(item.isWifi);
        viewHolder.irView.setText(item.isIr);
        viewHolder.wifiFavouriteView.setText(item.isWifiFavourite);
        viewHolder.irFavouriteView.setText(item.isIrFavourite);
        // Return the completed view to render on screen
        return result;
    }
}
