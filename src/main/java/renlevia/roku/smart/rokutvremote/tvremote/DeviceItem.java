/*
 * Holds the address of one device that answered the scan; toString gives the row text, a fixed
 * label and then the address.
 */
package renlevia.roku.smart.rokutvremote.tvremote;

/** A Roku that answered the scan, shown as one row of the device list. */
public class DeviceItem {
    private String ipAddress;

    public DeviceItem(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        return "Roku  " + ipAddress;
    }
}
