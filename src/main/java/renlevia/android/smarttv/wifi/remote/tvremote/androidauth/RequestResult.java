/*
 * Carries one immutable flag that says whether the request succeeded.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.androidauth;

/** The outcome of a request to the TV, as Listener.onResult reports it. */
public class RequestResult {
    private final boolean success;

    public RequestResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
