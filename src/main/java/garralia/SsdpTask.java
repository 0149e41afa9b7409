/*
 * Runs one SSDP search off the UI thread. It multicasts an M-SEARCH for all services, then reads
 * the replies and hands each one, with its sender's address and port, to a new GarraliaDevice,
 * which fetches and filters the description itself. The socket is static so
 * GarraliaFragment.onDestroy can close it and stop a scan in progress.
 */
package garralia;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SsdpTask extends AsyncTask {
    private Context context;
    public static DatagramSocket socket = null;

    public SsdpTask(Context context) {
        this.context = context;
    }

    public static void discover(Activity activity) {
        // The empty array only satisfies execute's parameters; scan reads none of them.
        new SsdpTask(activity).execute(new Activity[0]);
    }

    /** Sends an SSDP M-SEARCH and turns every response received within about 5 seconds into a device. */
    protected Void scan(Activity... activities) {
        WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // The lock lets the Wi-Fi interface pass multicast packets to the app while the scan
            // runs.
            WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock("The Lock");
            multicastLock.acquire();
            try {
                // The ssdp.address system property can override the group address; the port is
                // always 1900.
                InetAddress multicastGroup = InetAddress.getByName(System.getProperty("ssdp.address", "239.255.255.250"));
                socket = new DatagramSocket();
                socket.setSoTimeout(5000);
                socket.setReuseAddress(true);
                socket.send(new DatagramPacket(("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 5\r\nST: ssdp:all\r\n\r\n").getBytes(), 94, multicastGroup, 1900));
                long currentTimeMillis = System.currentTimeMillis();
                // The elapsed check runs only before each receive, and a receive itself waits up
                // to 5000 ms. A reply at 4900 ms therefore lets the scan run until about 9900 ms.
                // A receive timeout throws and is caught below, which ends the loop.
                while (System.currentTimeMillis() - currentTimeMillis < 5000) {
                    // Replies longer than 1024 bytes are cut to that length.
                    DatagramPacket datagramPacket = new DatagramPacket(new byte[1024], 1024);
                    socket.receive(datagramPacket);
                    String response = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
                    String hostAddress = datagramPacket.getAddress().getHostAddress();
                    int port = datagramPacket.getPort();
                    new GarraliaDevice(hostAddress, port, response, this.context);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable th) {
                DatagramSocket datagramSocket = socket;
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
                throw th;
            }
            DatagramSocket datagramSocket = socket;
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            multicastLock.release();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scan((Activity[]) params);
    }
}
