/*
 * One static field shared across the process; it stays null until the device list sets it.
 */
package remote.sony.app.core.device;

import java.net.InetAddress;

/** The address of the Sony TV the remote talks to; the device list sets it. */
public class DeviceAddress {
    public static InetAddress address;
}
