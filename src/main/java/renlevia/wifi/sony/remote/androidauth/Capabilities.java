/*
 * Wraps a RequestResult and reads its success flag as enabled, so isEnabled always equals
 * isSuccess.
 */
package renlevia.wifi.sony.remote.androidauth;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.RequestResult;

/** The Sony remote's name for RequestResult. */
public class Capabilities extends RequestResult {
    public Capabilities(boolean enabled) {
        super(enabled);
    }

    public boolean isEnabled() {
        return isSuccess();
    }
}
