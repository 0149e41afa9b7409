/*
 * Forwards reads and writes of the saved TV to RemotePrefs and keeps no state of its own except
 * the keepServiceAlive flag, a static shared by all callers that starts false.
 */
package store;

import android.content.Context;

import renlevia.android.smarttv.wifi.remote.tvremote.prefs.RemotePrefs;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/** The newer remote's names for RemotePrefs: the kept TV is the same for both remotes. */
public class ClientStore {
    /** Whether the screen leaves the engine's service running when it lets go of the TV. */
    public static boolean keepServiceAlive;

    /**
     * Returns whatever RemotePrefs.getSavedDevice returns, including its result when nothing is
     * saved.
     */
    public static RateDialog getActiveClient(Context context) {
        return RemotePrefs.getSavedDevice(context);
    }

    public static void setActiveClient(Context context, RateDialog device) {
        RemotePrefs.saveDevice(context, device);
    }
}
