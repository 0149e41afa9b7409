/*
 * Adds sendKeyEvent, which passes the key code and action unchanged to RemoteController's sendKey.
 */
package renlevia.wifi.sony.remote.androidauth;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.RemoteController;

/** The Sony remote's names for RemoteController. */
public interface RemoteClient extends RemoteController {
    default void sendKeyEvent(int keyCode, int action) {
        sendKey(keyCode, action);
    }
}
