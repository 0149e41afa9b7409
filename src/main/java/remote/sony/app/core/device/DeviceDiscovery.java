/*
 * Sends one multicast search, collects every answer until the time window ends, and fetches each
 * answering TV's description over HTTP to name it. Answers are keyed by host, so a TV that replies
 * more than once appears once, in the order of first answers. The static lastDevice shares the
 * result with other code. search blocks for the whole window plus the description fetches, so it
 * must not run on the main thread.
 */
package remote.sony.app.core.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds Sony TVs by SSDP: an M-SEARCH for the TV's web API service to the multicast address (the
 * system property {@code ssdp.address}, default 239.255.255.250) port 1900. Each TV that answers
 * is named by the friendlyName of the UPnP description at its LOCATION.
 */
public class DeviceDiscovery {
    /**
     * Sent as the ST header, so only devices offering this service are asked to answer.
     */
    public static final String SEARCH_TARGET = "urn:schemas-sony-com:service:ScalarWebAPI:1";
    /**
     * Captures the text of a friendlyName element as it is written; entities such as &amp; are not
     * decoded.
     */
    private static final Pattern FRIENDLY_NAME = Pattern.compile("<friendlyName>([^<]*)</friendlyName>");

    /** The TV the last search found: the kept one if it answered, else the last to answer. */
    public static TvDevice lastDevice;

    /** Searches for {@code windowMs} and returns the TVs that answered, once each. */
    public static List<TvDevice> search(int windowMs, TvDevice kept) throws IOException {
        // LinkedHashMap keeps the order of first answers, and a later answer from the same host
        // replaces the value without moving the entry.
        Map<String, TvDevice> found = new LinkedHashMap<>();
        // The property is read on every call, so a change takes effect on the next search.
        String group = System.getProperty("ssdp.address", "239.255.255.250");
        // MX 1 asks devices to reply within one second, so a window shorter than that can miss
        // answers; the empty line ends the request.
        byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + group + ":1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: "
                + SEARCH_TARGET + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        // A new socket on an ephemeral port for each search; try-with-resources closes it even
        // when a receive or a description fetch throws.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(group), 1900));
            long end = System.currentTimeMillis() + windowMs;
            byte[] buffer = new byte[2048];
            // The time left is worked out again on every pass, so the timeout shrinks towards the
            // deadline: with a 3000 ms window, an answer at 1200 ms leaves 1800 ms for the next
            // receive. left is always above zero inside the loop, which matters because a timeout
            // of zero would wait forever, and a window of zero or less skips the loop.
            for (long left = windowMs; left > 0; left = end - System.currentTimeMillis()) {
                // The buffer is reused for every answer; getLength limits the text to this answer,
                // and anything past 2048 bytes is cut off.
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.setSoTimeout((int) left);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    // A timeout ends the whole search, not just one wait.
                    break;
                }
                // Answers without a LOCATION header are skipped.
                String location = header(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8), "LOCATION");
                if (location != null) {
                    // A malformed LOCATION throws MalformedURLException, which is an IOException,
                    // so it ends the search, reaches the caller and leaves lastDevice as it was.
                    String host = new URL(location).getHost();
                    // The description is fetched inside the receive loop, so each fetch can block
                    // for seconds under its own timeouts, and that time counts against the window.
                    found.put(host, new TvDevice(friendlyName(location, host), host));
                }
            }
        }
        List<TvDevice> devices = new ArrayList<>(found.values());
        if (!devices.isEmpty()) {
            // If the kept TV answered, the new entry for its host is chosen, so a renamed TV comes
            // back with its new name. Otherwise the last entry in first-answer order is chosen:
            // answers from A, then B, then A again give B. With no answers, lastDevice keeps its
            // old value.
            lastDevice = kept != null && found.containsKey(kept.getHost()) ? found.get(kept.getHost()) : devices.get(devices.size() - 1);
        }
        return devices;
    }

    private static String header(String answer, String name) {
        // Only the first line with that header name counts; names are compared after trimming and
        // upper-casing, so "Location" matches, but the caller must pass the name in upper case.
        for (String line : answer.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toUpperCase(Locale.ROOT).equals(name)) {
                // Everything after the first colon is kept, so the colons inside the URL survive.
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** The TV's friendlyName from its description, or its address when that cannot be read. */
    private static String friendlyName(String location, String host) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
            // Both timeouts are three seconds; running out raises an IOException, and the host is
            // used as the name.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                Matcher name = FRIENDLY_NAME.matcher(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                // The first friendlyName wins, so any later one in the description is ignored; if
                // there is none, the host is used.
                return name.find() ? name.group(1) : host;
            } finally {
                // disconnect runs after the stream is closed, and also when reading fails.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure, including an error status from getInputStream, names the TV by its
            // address instead of failing the search.
            return host;
        }
    }
}
