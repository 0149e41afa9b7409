package remote.sony.app.core.device;

/** A Sony TV found on the network: its name and its address. */
public class TvDevice {
    private final String name;
    private final String host;

    public TvDevice(String name, String host) {
        this.name = name;
        this.host = host;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return name + " (" + host + ")";
    }
}
