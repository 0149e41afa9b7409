/*
 * Makes the engine's link report connection failures as TvClient.ClientException, so the remote's
 * code can catch them by that type.
 */
package remote.sony.app.core.client;

import java.io.IOException;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService;
import renlevia.android.smarttv.wifi.remote.tvremote.client.RemoteListener;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/** The link to the TV's remote service, as the Sony remote's reports name it. */
public class TvClient extends RemoteListener {
    public static class ClientException extends ConnectException {
        public ClientException(Throwable cause) {
            super(cause);
        }
    }

    public TvClient(RateDialog device, ClientListenerService service) {
        super(device, service);
    }

    @Override
    protected ConnectException connectException(IOException cause) {
        // The IOException is kept as the cause, so its message and stack trace can still be
        // reached through getCause.
        return new ClientException(cause);
    }
}
