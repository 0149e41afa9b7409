/*
 * Subclasses RemoteListener only to change the type of connection failures: connectException wraps
 * each IOException in a SessionException, which is still the inherited ConnectException type.
 */
package session;

import java.io.IOException;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService;
import renlevia.android.smarttv.wifi.remote.tvremote.client.RemoteListener;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/** The link to the TV, as the newer remote's reports name it. */
public class ClientSession extends RemoteListener {
    /**
     * Extends ConnectException, so code catching the base type still catches it.
     */
    public static class SessionException extends ConnectException {
        public SessionException(Throwable cause) {
            super(cause);
        }
    }

    public ClientSession(RateDialog device, ClientListenerService service) {
        super(device, service);
    }

    @Override
    protected ConnectException connectException(IOException cause) {
        return new SessionException(cause);
    }
}
