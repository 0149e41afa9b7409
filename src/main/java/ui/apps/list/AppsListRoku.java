/*
 * onCreate binds an empty adapter to the list and then calls requestInstalledApps, whose
 * background thread fetches the Roku's app XML, turns each app element into a Channel and posts
 * each one to the UI thread for adding. A tap starts a second thread that POSTs an empty body to
 * the launch path. Both build their URLs from the static address when they run, so it has to be
 * chosen first; while it is null the host part reads "null" and the request fails into the catch.
 */
package ui.apps.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import roku.RemoteFragment;

/**
 * The Roku's channels, from GET /query/apps on the Roku at RemoteFragment.ipAddress; tapping one
 * launches it with POST /launch/<id>.
 */
public class AppsListRoku extends Activity {
    public ListView appListView;
    public ArrayAdapter<Channel> adapter;

    /** One installed channel: its id for /launch/ and its name for the list. */
    static class Channel {
        /**
         * id comes from the element's id attribute and name from its text content.
         */
        final String id, name;

        Channel(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            // ArrayAdapter with simple_list_item_1 shows each item's toString, so the list shows
            // the channel name.
            return name;
        }
    }

    private String baseUrl() {
        // The port is always 8060 and the URL ends in a slash, so callers append paths such as
        // "query/apps" with no leading slash.
        return "http://" + RemoteFragment.ipAddress + ":" + 8060 + "/";
    }

    public void requestInstalledApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "query/apps").openConnection();
                    // Both limits are 6000 ms, so a silent Roku gives up after about six seconds
                    // per phase instead of holding the thread.
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(6000);
                    try (InputStream in = connection.getInputStream()) {
                        // The tag search covers the whole document, so every app element is found
                        // however deeply it is nested.
                        NodeList apps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("app");
                        for (int i = 0; i < apps.getLength(); i++) {
                            Element app = (Element) apps.item(i);
                            final Channel channel = new Channel(app.getAttribute("id"), app.getTextContent());
                            // ArrayAdapter has to be changed on the UI thread; each channel is
                            // posted separately, so rows appear one by one in document order.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.add(channel);
                                }
                            });
                        }
                    } finally {
                        // In finally, so the connection is released even when parsing throws.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void launchApp(final String appId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "launch/" + appId).openConnection();
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(6000);
                    // An empty POST: the fixed length of 0 sends a zero Content-Length, and
                    // closing the output stream ends the body.
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(0);
                    connection.getOutputStream().close();
                    // HttpURLConnection sends the request lazily; reading the response code makes
                    // it go out and waits for the Roku's reply. The code itself is ignored.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list_roku);
        adapter = new ArrayAdapter<Channel>(this, android.R.layout.simple_list_item_1);
        appListView = (ListView) findViewById(R.id.appListView_roku);
        appListView.setAdapter(adapter);
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                launchApp(((Channel) parent.getItemAtPosition(position)).id);
            }
        });
        // Called last so the adapter exists before the background thread posts rows into it.
        requestInstalledApps();
    }
}
