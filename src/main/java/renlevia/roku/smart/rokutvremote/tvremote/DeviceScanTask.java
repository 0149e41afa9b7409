/*
 * Runs one network scan off the main thread and fills a list as answers arrive. onPreExecute gives
 * the list its adapter and shows the spinner. doInBackground holds a Wi-Fi multicast lock, sends
 * one search and reads answers until the window closes, and hands each matching sender to
 * publishProgress. onProgressUpdate adds new addresses on the main thread and swaps the intro text
 * for the found text. onPostExecute hides the spinner and shows the none-found text when the list
 * stayed empty. The list and views come from the constructor or from MainActivity_Roku's static
 * fields.
 */
package renlevia.roku.smart.rokutvremote.tvremote;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Sends an SSDP M-SEARCH for "roku:ecp" and lists every Roku that answers within 5 seconds. The
 * multicast address is the system property "ssdp.address" (tests and tries point it at this
 * machine).
 */
public class DeviceScanTask extends AsyncTask<Void, DeviceItem, Void> {
    /**
     * Points to the socket of the latest scan; doInBackground closes it when that scan ends.
     */
    public static DatagramSocket socket = null;
    private Context context;
    private ListView list;
    private ProgressBar progress;
    private TextView mainText, foundText;

    /** Scans into MainActivity_Roku's list and texts. */
    public DeviceScanTask(Context context) {
        this(context, MainActivity_Roku.deviceList, MainActivity_Roku.progressBar,
                MainActivity_Roku.mainTextView, MainActivity_Roku.discoveredRokuText);
    }

    public DeviceScanTask(Context context, ListView list, ProgressBar progress, TextView mainText, TextView foundText) {
        this.context = context;
        this.list = list;
        this.progress = progress;
        this.mainText = mainText;
        this.foundText = foundText;
    }

    @Override
    protected void onPreExecute() {
        // One adapter per list, so a rescan adds only Rokus not listed yet.
        if (list.getAdapter() == null) {
            // simple_list_item_1 shows each DeviceItem by its toString.
            list.setAdapter(new ArrayAdapter<DeviceItem>(context, android.R.layout.simple_list_item_1));
        }
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no Wi-Fi service the task ends at once; onPostExecute still runs and shows the
        // none-found text if the list is empty.
        if (wifiManager == null) {
            return null;
        }
        // The lock lets the device take multicast traffic during the scan; the finally block
        // releases it on every path after this line.
        WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock("The Lock");
        multicastLock.acquire();
        DatagramSocket scanSocket = null;
        try {
            InetAddress multicastGroup = InetAddress.getByName(System.getProperty("ssdp.address", "239.255.255.250"));
            scanSocket = socket = new DatagramSocket();
            byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: roku:ecp\r\n\r\n").getBytes();
            scanSocket.send(new DatagramPacket(search, search.length, multicastGroup, 1900));
            long start = System.currentTimeMillis();
            long left;
            // left is what remains of the 5000 ms window, and each receive waits at most that
            // long. For example, after 1200 ms the timeout is 3800 ms, so a silent network ends
            // the loop with a SocketTimeoutException at about 5 seconds.
            while ((left = 5000 - (System.currentTimeMillis() - start)) > 0) {
                scanSocket.setSoTimeout((int) left);
                // A longer datagram is cut to these 1024 bytes, so only that part is searched for
                // the search target.
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                scanSocket.receive(packet);
                String response = new String(packet.getData(), 0, packet.getLength());
                if (response.contains("roku:ecp")) {
                    // Each matching answer becomes a DeviceItem for the sender's address; repeats
                    // are filtered on the main thread in onProgressUpdate.
                    publishProgress(new DeviceItem(packet.getAddress().getHostAddress()));
                }
            }
        } catch (SocketTimeoutException e) {
            // the 5 second window is over
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (scanSocket != null) {
                scanSocket.close();
            }
            multicastLock.release();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(DeviceItem... items) {
        ArrayAdapter<DeviceItem> adapter = (ArrayAdapter<DeviceItem>) list.getAdapter();
        for (DeviceItem item : items) {
            boolean listed = false;
            // Compares by address, so a device that answers twice, or one an earlier scan already
            // put in the same adapter, is listed once.
            for (int i = 0; i < adapter.getCount(); i++) {
                listed |= adapter.getItem(i).getIpAddress().equals(item.getIpAddress());
            }
            if (!listed) {
                adapter.add(item);
            }
        }
        // After the first find the intro text and spinner go; later updates set the same states
        // again.
        mainText.setVisibility(View.GONE);
        foundText.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(Void result) {
        progress.setVisibility(View.GONE);
        // Checks the whole adapter, so items left by earlier scans keep the none-found text away.
        if (list.getAdapter().isEmpty()) {
            mainText.setText(R.string.roku_none_found);
        }
    }
}
