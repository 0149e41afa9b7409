/*
 * Lists the TV's apps and launches one on tap, over JSON requests to its app control endpoint.
 * onCreate asks for the app list and fills two lists in step: the adapter gets each title and
 * appUris gets the uri at the same index, so a tapped row's position finds its uri. call does the
 * HTTP work on a new thread and hands the result array to an Answer on the main thread through
 * mainHandler, or shows failed's toast there. Requests use RemoteActivity_Sony's host and cookie,
 * which must be set first.
 */
package renlevia.wifi.sony.remote.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import remote.sony.app.core.R;

/**
 * The apps of the Sony TV the remote is registered with, from the TV's app control API
 * (getApplicationList on /sony/appControl, with the remote's cookie). A tap opens the app on the
 * TV (setActiveApp).
 */
public class AppsListSony extends Activity {
    ListView appsListView;
    ArrayAdapter<String> appsAdapter;
    /**
     * Parallel to appsAdapter: entry i is the uri for the title in row i. Both are changed only on
     * the main thread.
     */
    final List<String> appUris = new ArrayList<>();
    /**
     * Posts to the main looper so that Answer callbacks may touch views and the lists.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_list_sony);
        appsListView = (ListView) findViewById(R.id.sony_apps_list);
        appsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        appsListView.setAdapter(appsAdapter);

        call("{\"method\":\"getApplicationList\",\"id\":60,\"params\":[],\"version\":\"1.0\"}", new Answer() {
            @Override
            public void take(JSONArray result) throws JSONException {
                // The result's first element is the array of apps, each an object with title and
                // uri. A missing key throws JSONException, which call turns into failed's toast.
                JSONArray apps = result.getJSONArray(0);
                for (int i = 0; i < apps.length(); i++) {
                    appsAdapter.add(apps.getJSONObject(i).getString("title"));
                    appUris.add(apps.getJSONObject(i).getString("uri"));
                }
            }
        });

        appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String title = appsAdapter.getItem(position);
                String request;
                try {
                    // The request reads as
                    // {"method":"setActiveApp","id":601,"version":"1.0","params":[{"uri":...}]}
                    // with the uri at the tapped position.
                    request = new JSONObject().put("method", "setActiveApp").put("id", 601).put("version", "1.0")
                            .put("params", new JSONArray().put(new JSONObject().put("uri", appUris.get(position)))).toString();
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                call(request, new Answer() {
                    @Override
                    public void take(JSONArray result) {
                        // title was read at tap time, so the toast names the app that was tapped.
                        Toast.makeText(AppsListSony.this, getString(R.string.sony_app_launched, title), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** What to do, on the main thread, with the "result" of the TV's answer. */
    interface Answer {
        void take(JSONArray result) throws JSONException;
    }

    /** Posts the JSON request to the TV's /sony/appControl on a background thread. */
    void call(final String request, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure;
                try {
                    // Host and cookie are read when the thread runs, so a change applies to
                    // requests started after it.
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://" + RemoteActivity_Sony.deviceHost + "/sony/appControl").openConnection();
                    conn.setRequestMethod("POST");
                    // Waits up to 5 s to connect and 7 s per read before an IOException reports
                    // the failure.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(7000);
                    conn.setDoOutput(true);
                    conn.addRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Cookie", RemoteActivity_Sony.cookie);
                    conn.getOutputStream().write(request.getBytes("UTF-8"));
                    int status = conn.getResponseCode();
                    // Any status other than 200 becomes failure text such as "HTTP 403", and the
                    // body is not read.
                    if (status == 200) {
                        // A 200 body without a "result" array throws JSONException and takes the
                        // failure path.
                        final JSONArray result = new JSONObject(new String(read(conn.getInputStream()), "UTF-8")).getJSONArray("result");
                        conn.disconnect();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    answer.take(result);
                                } catch (JSONException e) {
                                    failed(e.getMessage());
                                }
                            }
                        });
                        // Returning here keeps the success path from also posting a failure.
                        return;
                    }
                    conn.disconnect();
                    failure = "HTTP " + status;
                } catch (IOException | JSONException e) {
                    // String.valueOf gives the text "null" when the exception has no message.
                    failure = String.valueOf(e.getMessage());
                }
                final String reason = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        failed(reason);
                    }
                });
            }
        }).start();
    }

    void failed(String reason) {
        Toast.makeText(this, getString(R.string.sony_tv_failed, reason), Toast.LENGTH_SHORT).show();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at the end of the stream; with a non-empty buffer each other
        // read returns a positive count.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // The stream is closed here, so callers need not close it.
        in.close();
        return bytes.toByteArray();
    }
}
