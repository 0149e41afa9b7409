/*
 * Lists the apps installed on the connected TV and launches the tapped one, talking to the TV over
 * a TLS WebSocket at commandUrl with the stored token appended. onResume calls
 * requestInstalledApps, which emits ed.installedApp.get once the socket opens. Each reply goes to
 * handleResponse, which turns the app entries into AppItem rows and adds them to adapter on the UI
 * thread. A tap calls launchApp, which opens its own socket and emits ed.apps.launch. onPause
 * clears the adapter and closes the list socket, so every resume rebuilds the list, while native
 * ads load through a high, medium, all-prices fallback chain unless
 * MainActivity_Samsung.removeNativeAds is set.
 */
package renlevia.samsung.smart.tv.remote.control;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsListSamsung extends Activity {
    public ListView appListView;
    public AppListAdapter adapter;
    /**
     * Holds only the socket opened by requestInstalledApps, so onPause can close it; launchApp
     * keeps its sockets local, and this field never refers to them.
     */
    WebSocketClient webSocket;
    /**
     * Copied once, when this class is first initialised; a later change to
     * RemoteActivity_Samsung.socketUrl is not seen here because the String reference was already
     * taken.
     */
    public static String commandUrl = RemoteActivity_Samsung.socketUrl;
    /**
     * Reassigned on every getPreference call, so it always points at the default preferences of
     * the most recent caller.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * Registers the headline, body, call-to-action and media views before setNativeAd, so the ad
     * SDK knows which views hold which assets. A null body or call to action is hidden with
     * INVISIBLE, which keeps its layout space so the card does not change size.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        adView.setNativeAd(nativeAd);
        VideoController mediaController = nativeAd.getVideoController();
        // The lifecycle callback only forwards onVideoEnd to super, so video ads play with no
        // extra handling.
        if (mediaController.hasVideoContent()) {
            mediaController
                    .setVideoLifecycleCallbacks(
                            new VideoController.VideoLifecycleCallbacks() {
                                @Override
                                public void onVideoEnd() {
                                    super.onVideoEnd();
                                }
                            });
        }
    }

    /**
     * Sends a launch command for one app over a fresh connection. For example, app_type "2" gives
     * DEEP_LINK and any other value, such as "4", gives NATIVE_LAUNCH. A null app_type throws
     * NullPointerException at the equals call.
     */
    private void launchApp(String app_id, String app_type) {
        String action_type = "NATIVE_LAUNCH";
        if (app_type.equals("2")) {
            action_type = "DEEP_LINK";
        }
        // A final copy is needed because action_type is reassigned and so cannot be captured by
        // the anonymous WebSocketClient below.
        final String action = action_type;
        // If no token is stored, getPreference returns null and the concatenation appends the text
        // "&token=null".
        String commboUrl = AppsListSamsung.commandUrl + "&token=" + AppsListSamsung.this.getPreference("token");
        Log.d("CommandURl", commboUrl);
        try {
            // Create a WebSocket instance with the desired URI
            URI uri = new URI(commboUrl);

            // A new connection is made on every tap and is not stored in the field, so onPause
            // does not close it.
            WebSocketClient webSocket = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {

                    // Built inside onOpen because the client can only send after the handshake
                    // completes; appId and action_type are the only variable parts.
                    final String sendDataString = "{"
                            + "\"method\": \"ms.channel.emit\","
                            + "\"params\": {"
                            + "\"event\": \"ed.apps.launch\","
                            + "\"to\": \"host\","
                            + "\"data\": {"
                            + "\"appId\": \"" + app_id + "\","
                            + "\"action_type\": \"" + action + "\""
                            + "}"
                            + "}"
                            + "}";
                    send(sendDataString);
                }

                @Override
                public void onMessage(String message) {
                    // Launch replies go through the same handler as the list reply; handleResponse
                    // ignores any event other than ed.installedApp.get, apart from re-setting the
                    // adapter.
                    handleResponse(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                    Log.d("onError", ex.toString());

                }
            };
            // Trust all certificates, including self-signed ones
            TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        // Both check methods are empty and getAcceptedIssuers returns an empty
                        // array, so no certificate chain the TV presents is rejected.
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            // The socket factory must be set before connect, or the client would open its
            // connection without this trust manager.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            webSocket.setSocketFactory(sslSocketFactory);
            // Java-WebSocket's connect returns at once and runs the connection on its own thread,
            // so the callbacks above run off the UI thread.
            webSocket.connect();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from the socket thread for every incoming message. It reads event, then the string
     * form of data, reparses it, and reparses its inner data as the app array. UI work is posted
     * with runOnUiThread because views may only change on the main thread.
     */
    private void handleResponse(String response) {

        try {
            JSONObject inputJson = new JSONObject(response);
            String eventValue = inputJson.getString("event");
            if (eventValue.equals("ed.installedApp.get")) {
                String dataJson = inputJson.getString("data");
                JSONObject dataObject = new JSONObject(dataJson);
                String dataArrayAsString = dataObject.getString("data");

                JSONArray jsonArray = new JSONArray(dataArrayAsString);

                // A JSONException stops the loop at the bad entry. For example, with three apps
                // where the third lacks app_type, the first two are already queued for the adapter
                // and the third is dropped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject appObject = jsonArray.getJSONObject(i);
                    String appId = appObject.getString("appId");
                    String appIconUrl = appObject.getString("icon");
                    String appName = appObject.getString("name");
                    String app_type = appObject.getString("app_type");

                    final AppItem appItem = new AppItem(appId, appIconUrl, appName, app_type);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.add(appItem);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every message, including unparseable ones and other events, and re-attaches
        // the same adapter each time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appListView.setAdapter(adapter);
            }
        });
    }

    // Shows the first loaded interstitial, highest price tier first
    private void showInterstitialAd() {
        // Each interstitial is null unless MainActivity_Samsung.loadInterstitialAds ran, so every
        // tier is null-checked before isLoaded.
        if (MainActivity_Samsung.highInterstitialAd != null && MainActivity_Samsung.highInterstitialAd.isLoaded()) {
            MainActivity_Samsung.highInterstitialAd.show();
        } else if (MainActivity_Samsung.mediumInterstitialAd != null && MainActivity_Samsung.mediumInterstitialAd.isLoaded()) {
            MainActivity_Samsung.mediumInterstitialAd.show();
        } else if (MainActivity_Samsung.allPricesInterstitialAd != null && MainActivity_Samsung.allPricesInterstitialAd.isLoaded()) {
            MainActivity_Samsung.allPricesInterstitialAd.show();
        }
    }

    /**
     * First tier of the native ad chain. A loaded ad is inflated into ad_unified_gto_samsung and
     * replaces whatever fl_adplaceholder_samsung already holds. A failure moves on to
     * loadMediumNativeAd.
     */
    private void loadHighNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_High));

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder_samsung);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_gto_samsung, null);

                        populateNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        // Video native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).c(2).a(true).build();
        builder.withNativeAdOptions(adOptions);

        // On failure fall back to the next price tier
        builder
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                loadMediumNativeAd();
                            }
                        })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns null when the key is absent, which callers pass straight into the URL.
     */
    public String getPreference(String key) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getString(key, null);
    }

    /**
     * Opens the socket that fetches the installed-app list and keeps it in webSocket so onPause
     * can close it. Each call replaces the previous reference.
     */
    public void requestInstalledApps() {
        String commboUrl = AppsListSamsung.commandUrl + "&token=" + AppsListSamsung.this.getPreference("token");
        Log.d("CommandURl", commboUrl);
        try {
            // Create a WebSocket instance with the desired URI
            URI uri = new URI(commboUrl);

            webSocket = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {

                    // The request carries no data, only the event name and the host target; the
                    // reply arrives in onMessage.
                    send("{"
                            + "\"method\": \"ms.channel.emit\","
                            + "\"params\": {"
                            + "\"event\": \"ed.installedApp.get\","
                            + "\"to\": \"host\""
                            + "}"
                            + "}");
                }

                @Override
                public void onMessage(String message) {
                    handleResponse(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                    Log.d("onError", ex.toString());

                }
            };
            // Trust all certificates, including self-signed ones
            TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            webSocket.setSocketFactory(sslSocketFactory);
            webSocket.connect();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


    /**
     * Last tier of the chain. Its failure listener is empty, so after a failure here no further
     * load is tried and the placeholder keeps its layout default.
     */
    public void loadAllPricesNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_allprices));

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder_samsung);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_gto_samsung, null);

                        populateNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).c(2).a(true).build();
        builder.withNativeAdOptions(adOptions);

        builder
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                            }
                        })
                .build()
                .loadAd(new AdRequest.Builder().build());
        // Logged as soon as the request is issued, before any load result is known.
        Log.d("log_pa_native_all", "pa_ad_all");
    }

    /**
     * Second tier. It is reached only when the high-tier load fails, and its own failure moves on
     * to loadAllPricesNativeAd.
     */
    public void loadMediumNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_medium));

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder_samsung);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_gto_samsung, null);

                        populateNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).c(2).a(true).build();
        builder.withNativeAdOptions(adOptions);

        builder
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                loadAllPricesNativeAd();
                            }
                        })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void onBackPressed() {
        // The interstitial is shown before super finishes the activity.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list_samsung);
        // The flag is null if MainActivity_Samsung.onCreate has not run in this process, so it is
        // read from the same preference here. Without this, unboxing the null Boolean on the next
        // line would throw.
        if (MainActivity_Samsung.removeNativeAds == null) {
            MainActivity_Samsung.removeNativeAds = getSharedPreferences("smart_tv_remove_native_ads", 0).getBoolean("smart_tv_remove_native_ads_id", false);
        }
        if (!MainActivity_Samsung.removeNativeAds) {
            loadHighNativeAd();
        }

        // Rows are added later by handleResponse. The adapter is attached to the list only there,
        // after a reply arrives.
        adapter = new AppListAdapter(this.getApplicationContext(), R.layout.app_item_samsung);
        appListView = (ListView) findViewById(R.id.appListView);
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppItem appItem = (AppItem) parent.getItemAtPosition(position);
                // Passes the row's id and type straight to launchApp, which opens its own
                // connection for this tap.
                AppsListSamsung.this.launchApp(appItem.getAppId(), appItem.getAppType());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the list every time the activity comes to the foreground. onPause empties the
        // adapter, so the entries are not duplicated.
        requestInstalledApps();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here, before the next onResume refetch, keeps an app from appearing twice in
        // the list.
        adapter.clear();
        if (webSocket != null) {
            webSocket.close();
        }

    }
}
