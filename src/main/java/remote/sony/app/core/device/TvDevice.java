package remote.sony.app.core.device;

import renlevia.android.smarttv.wifi.remote.tvremote.client.RemoteListener;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/** A Sony TV found on the network: its name and address; its remote service listens on the engine's port. */
public class TvDevice extends RateDialog {
    public TvDevice(String name, String host) {
        super(name, host, RemoteListener.PORT);
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }
}
