package remote.sony.app.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import remote.sony.app.core.device.TvDevice;

/** Keeps the Sony TV last picked. */
public class DevicePrefs {
    /** Whether the remote leaves its service running when it pauses. */
    public static boolean keepServiceAlive;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sony_remote", Context.MODE_PRIVATE);
    }

    /** The kept TV, or null. */
    public static TvDevice getDevice(Context context) {
        SharedPreferences prefs = prefs(context);
        String host = prefs.getString("host", null);
        return host == null ? null : new TvDevice(prefs.getString("name", host), host);
    }

    /** Keeps the TV; null forgets it. */
    public static void setDevice(Context context, TvDevice device) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (device == null) {
            editor.remove("name").remove("host");
        } else {
            editor.putString("name", device.getName()).putString("host", device.getHost());
        }
        editor.apply();
    }
}
