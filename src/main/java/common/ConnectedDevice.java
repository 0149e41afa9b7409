/*
 * Builds the device that was picked, passing its name, host and port unchanged to RateDialog.
 */
package common;

import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/** The Android TV picked in the newer remote's device list. */
public class ConnectedDevice extends RateDialog {
    public ConnectedDevice(String name, String host, int port) {
        super(name, host, port);
    }
}
