/*
 * Stores the chosen TV and a per-install client id in the private shared preferences file
 * android_tv_remote. Its static methods read the file afresh on each call. keepServiceRunning is a
 * plain static flag, held only in memory.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/** Keeps the Android TV last picked, and the id this phone pairs with. */
public class RemotePrefs {
    /** Whether the screens leave the engine's service running when they pause. */
    public static boolean keepServiceRunning;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("android_tv_remote", Context.MODE_PRIVATE);
    }

    /** The kept TV, or null when none is kept. */
    public static RateDialog getSavedDevice(Context context) {
        SharedPreferences prefs = prefs(context);
        String host = prefs.getString("host", null);
        // A kept device always has a host. The name falls back to the host, and the port to 0, if
        // their keys are missing.
        return host == null ? null : new RateDialog(prefs.getString("name", host), host, prefs.getInt("port", 0));
    }

    /** Keeps the TV; null forgets it. */
    public static void saveDevice(Context context, RateDialog device) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (device == null) {
            // All three keys are written or removed together, so getSavedDevice sees either a
            // whole device or none.
            editor.remove("name").remove("host").remove("port");
        } else {
            editor.putString("name", device.name).putString("host", device.host).putInt("port", device.port);
        }
        editor.apply();
    }

    /** The id the phone gives the TV on every link; a TV that paired with it asks no code again. */
    public static String clientId(Context context) {
        String id = prefs(context).getString("client", null);
        if (id == null) {
            // Made on the first call and kept, so every later call returns the same id; apply
            // writes it in the background.
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("client", id).apply();
        }
        return id;
    }
}
