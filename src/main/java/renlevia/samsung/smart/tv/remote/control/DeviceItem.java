/*
 * Built by DeviceDiscovery.describe from the answer's source address and the parsed description.
 * friendlyName and manufacturer are empty text when the description lacks them; DeviceListAdapter
 * shows friendlyName and name.
 */
package renlevia.samsung.smart.tv.remote.control;

/** A device found on the network: its name there (the address the remote connects to) and its UPnP description. */
public class DeviceItem {
    private String name;
    private String friendlyName;
    private String manufacturer;

    public DeviceItem(String name, String friendlyName, String manufacturer) {
        this.name = name;
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
    }

    public String getName() {
        return this.name;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }
}
