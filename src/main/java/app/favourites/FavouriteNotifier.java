/*
 * Shows a short toast that names the saved TV, with its text taken from a formatted string
 * resource.
 */
package app.favourites;

import android.content.Context;
import android.widget.Toast;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/**
 * Tells the user that a TV was saved to the favourites.
 */
public class FavouriteNotifier {
    Context context;

    public FavouriteNotifier(Context context) {
        this.context = context;
    }

    public void show(String name) {
        // The name fills the format argument of the favourite_saved string, and the toast is built
        // on the application context instead of the caller's.
        Toast.makeText(context.getApplicationContext(), context.getString(R.string.favourite_saved, name), Toast.LENGTH_SHORT).show();
    }
}
