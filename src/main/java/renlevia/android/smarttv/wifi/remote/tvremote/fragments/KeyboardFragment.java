/*
 * Lists the Android TVs found on the network and hands the one tapped to the activity. Each search
 * clears the list. A background thread then sends one SSDP M-SEARCH for SEARCH_TARGET and reads
 * answers until 3 seconds pass without one. Each answer that deviceOf accepts is added to the list
 * on the main thread. The activity must implement RemoteKeyboardFragmentHost, or the cast in pick
 * fails.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/**
 * The device list (the name is the code's own): the Android TVs that answer an SSDP search; a tap
 * hands the TV to the host. The search goes to the multicast address in the system property
 * ssdp.address; a TV answers with LOCATION tcp://HOST:PORT and its NAME.
 */
public class KeyboardFragment extends Fragment {
    /**
     * Serves both as the search target in the query and as the mark an answer must contain to be
     * kept.
     */
    public static final String SEARCH_TARGET = "urn:renlevia:device:androidtv-remote:1";

    public interface RemoteKeyboardFragmentHost {
        void onDeviceSelected(RateDialog device);

        void onConnectRequested();

        void onInputStarted();

        void onInputFinished();
    }

    private ArrayAdapter<RateDialog> devices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.android_tv_devices, container, false);
        devices = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.android_tv_list);
        list.setAdapter(devices);
        list.setEmptyView(view.findViewById(R.id.android_tv_empty));
        list.setOnItemClickListener((parent, row, position, id) -> pick(devices.getItem(position)));
        view.findViewById(R.id.android_tv_search).setOnClickListener(button -> search());
        // A search starts as soon as the view exists, and the search button repeats it.
        search();
        return view;
    }

    /** Hands the TV picked to the host. */
    protected void pick(RateDialog device) {
        ((RemoteKeyboardFragmentHost) getActivity()).onDeviceSelected(device);
    }

    private void search() {
        devices.clear();
        // The thread adds to the adapter this view had when the search began.
        final ArrayAdapter<RateDialog> found = devices;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Falls back to the literal address when the property is unset.
            String address = System.getProperty("ssdp.address", "239.255.255.250");
            try (DatagramSocket socket = new DatagramSocket()) {
                byte[] query = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + ":1900\r\nMAN: \"ssdp:discover\"\r\n"
                        + "MX: 2\r\nST: " + SEARCH_TARGET + "\r\n\r\n").getBytes();
                socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(address), 1900));
                // The timeout applies to each receive, so the loop ends through
                // SocketTimeoutException 3 seconds after the last answer.
                socket.setSoTimeout(3000);
                while (true) {
                    // Uses a fresh 1024-byte buffer for each answer; a longer datagram is cut to
                    // fit it.
                    DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
                    socket.receive(answer);
                    RateDialog device = deviceOf(new String(answer.getData(), 0, answer.getLength()));
                    if (device != null) {
                        mainHandler.post(() -> found.add(device));
                    }
                }
            } catch (SocketTimeoutException e) {
                // the search is over
            } catch (IOException e) {
                // no network: the list stays empty
            }
        }, "ssdp-search").start();
    }

    private static RateDialog deviceOf(String answer) {
        String location = null;
        String name = null;
        // Header names match in any case, and when a header repeats, the last one wins.
        for (String line : answer.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("LOCATION")) {
                location = line.substring(colon + 1).trim();
            } else if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("NAME")) {
                name = line.substring(colon + 1).trim();
            }
        }
        // SEARCH_TARGET may appear anywhere in the answer, not only in its ST header.
        if (location == null || !answer.contains(SEARCH_TARGET)) {
            return null;
        }
        Uri uri = Uri.parse(location);
        return new RateDialog(name == null ? uri.getHost() : name, uri.getHost(), uri.getPort());
    }
}
