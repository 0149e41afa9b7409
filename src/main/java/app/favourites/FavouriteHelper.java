/*
 * Records favourites as boolean flags in private shared preferences, with one key for each name.
 */
package app.favourites;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Marks a device name as favourite: prefs file "UniversalTvRemotePrefsFile", key "CheckBox" plus
 * the name, which _MyFavourites reads.
 */
public class FavouriteHelper {
    SharedPreferences settings;

    public FavouriteHelper(Context context) {
        settings = context.getSharedPreferences("UniversalTvRemotePrefsFile", Context.MODE_PRIVATE);
    }

    public void addFavourite(String name) {
        // apply saves in the background, and adding the same name again only sets the same key to
        // true, so a name is never stored twice.
        settings.edit().putBoolean("CheckBox" + name, true).apply();
    }
}
