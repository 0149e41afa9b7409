/*
 * Holds a TV's display name, host and port as immutable fields.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.rating;

/**
 * The Android TV picked in the device list and kept by RemotePrefs (the name is the code's own;
 * it is no dialog): where the remote engine reaches the TV.
 */
public class RateDialog {
    public final String name;
    public final String host;
    public final int port;

    public RateDialog(String name, String host, int port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return name + " (" + host + ")";
    }
}
