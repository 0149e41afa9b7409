/*
 * Finds devices on the local network in a background thread and adds them to a list adapter.
 * startDiscovery binds the adapter, then the thread sends one search and reads answers until its
 * deadline. header pulls each answer's LOCATION, describe fetches and parses that description, and
 * each new DeviceItem is posted to the main thread. One set per scan drops repeated locations and
 * repeated address-and-name pairs.
 */
package renlevia.samsung.smart.tv.remote.control;

import android.app.Activity;
import android.util.Log;
import android.widget.ListView;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * SSDP discovery: sends an M-SEARCH to the multicast address (the system property "ssdp.address",
 * by default 239.255.255.250) on port 1900, and for about 5 seconds turns each answering device into
 * a DeviceItem (read from the UPnP description at its LOCATION) in the given list, one per address
 * and friendly name.
 */
public class DeviceDiscovery {
    /**
     * Set to each scan's socket; the scan closes it when it ends.
     */
    public static DatagramSocket socket;

    public static void startDiscovery(Activity activity) {
        // Uses MainActivity_Samsung's static list and adapter, which must be set before this call.
        startDiscovery(activity, MainActivity_Samsung.deviceList, MainActivity_Samsung.deviceAdapter);
    }

    public static void startDiscovery(final Activity activity, ListView listView, final DeviceListAdapter adapter) {
        // Binding before the thread starts lets rows show as they arrive; the adapter is not
        // cleared, so items from earlier scans stay.
        listView.setAdapter(adapter);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds both LOCATION URLs and host-plus-friendly-name keys, one set for the whole
                // scan.
                Set<String> seen = new HashSet<>();
                DatagramSocket search = null;
                try {
                    String group = System.getProperty("ssdp.address", "239.255.255.250");
                    byte[] mSearch = ("M-SEARCH * HTTP/1.1\r\nHOST: " + group + ":1900\r\nMAN: \"ssdp:discover\"\r\nMX: 5\r\nST: ssdp:all\r\n\r\n").getBytes();
                    search = socket = new DatagramSocket();
                    search.send(new DatagramPacket(mSearch, mSearch.length, InetAddress.getByName(group), 1900));
                    // The deadline is fixed right after sending, and no answer is waited for past
                    // it.
                    long end = System.currentTimeMillis() + 5000;
                    while (System.currentTimeMillis() < end) {
                        // A timeout of 0 would block with no limit, so at least 1 ms is set even
                        // when the deadline passed between the loop check and this line. When the
                        // wait runs out, receive throws SocketTimeoutException, which the outer
                        // catch logs and which ends the scan.
                        search.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                        search.receive(packet);
                        String host = packet.getAddress().getHostAddress();
                        String location = header(new String(packet.getData(), 0, packet.getLength()), "LOCATION:");
                        // An answer without LOCATION, or with a repeated one, is skipped. A
                        // location whose description fails to load stays in the set and is not
                        // tried again in this scan.
                        if (location != null && seen.add(location)) {
                            try {
                                final DeviceItem deviceItem = describe(host, location);
                                // A second location that yields the same address and friendly name
                                // is dropped here, so each such pair is listed once.
                                if (!seen.add(host + " " + deviceItem.getFriendlyName())) {
                                    continue;
                                }
                                // ArrayAdapter changes notify the bound list, so they must happen
                                // on the main thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.add(deviceItem);
                                    }
                                });
                            } catch (Exception e) {
                                Log.d("DeviceDiscovery", location + ": " + e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("DeviceDiscovery", e.toString());
                } finally {
                    if (search != null) {
                        search.close();
                    }
                }
            }
        }).start();
    }

    /** Reads friendlyName and manufacturer from the device's UPnP description. */
    private static DeviceItem describe(String host, String location) throws Exception {
        // try-with-resources closes the stream whether parsing succeeds or throws; any failure
        // goes to the caller, which logs it with the location.
        try (InputStream in = new URL(location).openStream()) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            return new DeviceItem(host, text(document, "friendlyName"), text(document, "manufacturer"));
        }
    }

    private static String text(Document document, String tag) {
        // Takes the first element with that tag anywhere in the description, or empty text when
        // there is none.
        return document.getElementsByTagName(tag).getLength() == 0 ? "" : document.getElementsByTagName(tag).item(0).getTextContent();
    }

    /** The value of the given header (any case) in an SSDP answer, or null. */
    private static String header(String response, String name) {
        for (String line : response.split("\r\n")) {
            // Case-insensitive prefix match, so "Location: x" gives "x" after trimming. The first
            // matching line wins, and a line with leading spaces does not match.
            if (line.regionMatches(true, 0, name, 0, name.length())) {
                return line.substring(name.length()).trim();
            }
        }
        return null;
    }
}
