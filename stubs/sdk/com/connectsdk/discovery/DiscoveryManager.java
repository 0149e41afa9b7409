package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.connectsdk.device.ConnectableDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ConnectSDK's DiscoveryManager: finds TVs by SSDP. It sends an M-SEARCH for
 * {@link #SEARCH_TARGET} to the multicast address (the system property {@code ssdp.address},
 * default 239.255.255.250) port 1900 at once and every 5 seconds, and keeps each TV that answers
 * with that ST, its USN, its LOCATION {@code tcp://HOST:PORT} (where the TV takes the JSON lines
 * of {@link com.connectsdk.service.DeviceService}) and a {@code FRIENDLY-NAME} header.
 */
public class DiscoveryManager {
    public static final String SEARCH_TARGET = "urn:schemas-tv-remote:service:json-lines:1";
    private static final int SEARCH_EVERY_MS = 5000;
    private static DiscoveryManager instance;

    /** Whether TVs that ask to pair may be used: with OFF, a connection that needs pairing fails. */
    public enum PairingLevel {
        OFF, ON
    }

    /** Told, on the main thread, of each TV found. */
    public interface Listener {
        void onDeviceAdded(ConnectableDevice device);
    }

    private final Context context;
    private final Map<String, ConnectableDevice> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile PairingLevel pairingLevel = PairingLevel.OFF;
    private volatile Thread search;

    private DiscoveryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts afresh: a manager from an earlier init stops searching and is replaced. */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.stop();
        }
        instance = new DiscoveryManager(context);
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DiscoveryManager.init(context) first");
        }
        return instance;
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public PairingLevel getPairingLevel() {
        return pairingLevel;
    }

    /** The TVs found so far, by USN. */
    public Map<String, ConnectableDevice> getCompatibleDevices() {
        synchronized (devices) {
            return new LinkedHashMap<>(devices);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        if (search != null) {
            return;
        }
        search = new Thread(this::search, "ssdp-search");
        search.setDaemon(true);
        search.start();
    }

    public synchronized void stop() {
        search = null;
    }

    private void search() {
        Thread me = Thread.currentThread();
        String query = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                + "ST: " + SEARCH_TARGET + "\r\n\r\n";
        byte[] message = query.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(250);
            InetAddress address = InetAddress.getByName(System.getProperty("ssdp.address", "239.255.255.250"));
            long next = 0;
            byte[] buffer = new byte[4096];
            while (search == me) {
                if (System.currentTimeMillis() >= next) {
                    socket.send(new DatagramPacket(message, message.length, address, 1900));
                    next = System.currentTimeMillis() + SEARCH_EVERY_MS;
                }
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                found(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.w("DiscoveryManager", "SSDP search stopped", e);
        }
    }

    private void found(String answer) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : answer.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toUpperCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String usn = headers.get("USN");
        if (!SEARCH_TARGET.equals(headers.get("ST")) || usn == null || headers.get("LOCATION") == null) {
            return;
        }
        final ConnectableDevice device;
        synchronized (devices) {
            if (devices.containsKey(usn)) {
                return;
            }
            URI location = URI.create(headers.get("LOCATION"));
            String name = headers.containsKey("FRIENDLY-NAME") ? headers.get("FRIENDLY-NAME") : location.getHost();
            device = new ConnectableDevice(context, usn, name, location.getHost(), location.getPort());
            devices.put(usn, device);
        }
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onDeviceAdded(device);
            }
        });
    }
}
