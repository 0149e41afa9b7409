/*
 * Wraps a success flag as a RequestResult and gives it back through isValid.
 */
package client;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.RequestResult;

/** The newer remote's name for RequestResult. */
public class ClientEvent extends RequestResult {
    public ClientEvent(boolean valid) {
        super(valid);
    }

    public boolean isValid() {
        return isSuccess();
    }
}
