/*
 * Turns taps on a TV remote layout into key presses sent over secure WebSocket to the TV whose
 * address RemoteFragment supplies. connectHost builds the shared wsUrl from that host, port 8002,
 * the channel path and a Base64 device name, and connectSocket then opens a socket whose replies
 * go to handleMessage, which saves the TV's token under "token" in the default preferences. Each
 * later tap goes from sendCommand to sendKey, which opens a new socket with the stored token and
 * sends one click once it is open. The screen also loads one native ad through a high, medium,
 * all-prices fallback chain, and asks for an in-app review a minute after each token-socket close.
 */
package app.samsung.remote;

import org.java_websocket.handshake.ServerHandshake;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities.AdLauncher;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import control.RemoteFragment;
import control.RemoteKey;


import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import review.ReviewHelper;

import renlevia.samsung.smart.tv.remote.control.AppsListSamsung;

/**
 * As a preference listener it reacts only to a null key, which is the case savePreference passes
 * itself; any other changed key is ignored.
 */
public class SamsungRemoteActivity extends androidx.appcompat.app.AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Socket opened by connectSocket to receive the token; each call replaces it, and
     * handleMessage closes whichever instance is current.
     */
    org.java_websocket.client.WebSocketClient webSocket;
    /**
     * Static so AppsListSamsung can be given it; empty until connectHost runs. It already holds
     * "?name=", so callers append the token with "&".
     */
    public static String wsUrl = "";
    public static String host = "";

    String deviceModel = Build.MODEL;
    /**
     * Name shown to the TV; connectHost Base64-encodes it, so a model such as "Pixel 7" yields the
     * text "SamMatics-Pixel 7" before encoding.
     */
    String deviceName = "SamMatics-"+deviceModel;

    public static SharedPreferences sharedPrefs;
    public static SharedPreferences defaultPrefs;
    public Button homeButton;
    public Button powerOffButton;
    public CheckBox muteCheckBox;
    public Button guideButton;
    public Button infoButton;
    public Button menuButton;
    public Button hdmiButton;
    public Button appsButton;
    public Button channelUpButton;
    public Button channelDownButton;
    public Button okButton;
    public Button upButton;
    public Button leftButton;
    public Button rightButton;
    public Button downButton;
    public Button volumeUpButton;
    public Button volumeDownButton;
    public Button backButton;
    public Button button123;
    public Button sourceButton;
    public Button playButton;
    public Button previousButton;
    public Button nextButton;
    public Button rewindButton;
    public Button forwardButton;

    /**
     * sendKey writes the rate-us marker only while this is 0, which is its default.
     */
    int rateFlag;

    /**
     * Joined with channelPath in connectHost to form wsUrl.
     */
    int port = 8002;
    String channelPath = "/api/v2/channels/samsung.remote.control?name=";

    private Vibrator vibrator;

    /**
     * Created in connectHost just before connectSocket; the token socket shows it on open and
     * dismisses it on close, so connectSocket needs connectHost to have run first.
     */
    ProgressDialog progressDialog;

    /**
     * Read from preferences in connectHost; when no token is saved yet it is null, and string
     * concatenation puts the text "null" into the URL.
     */
    public static String accessToken;

    /**
     * Local guess at playback state, not read from the TV: starting false, the first tap sends
     * Pause, the second Play, and so on.
     */
    boolean paused = false;
    /**
     * Static, so the count of power taps carries over between instances of this screen.
     */
    public static int clickCount;



    /**
     * Sets the static commandUrl before starting AppsListSamsung, so that screen talks to the same
     * TV; before connectHost it receives an empty string.
     */
    private View.OnClickListener appsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppsListSamsung.commandUrl = wsUrl;
            Intent intent = new Intent(SamsungRemoteActivity.this, AppsListSamsung.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener sourceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendCommand(RemoteKey.Source);
        }
    };

    /**
     * Sends Mute on every tap, whichever state the checkbox is left in.
     */
    private View.OnClickListener muteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (muteCheckBox.isChecked() || !muteCheckBox.isChecked()){
                sendCommand(RemoteKey.Mute);
            }
        }
    };

    /**
     * Alternates Pause and Play from the local flag; if the TV was paused some other way, the next
     * tap sends the wrong one.
     */
    private View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (paused){
                sendCommand(RemoteKey.Play);
                paused = false;
            }
            else{
                sendCommand(RemoteKey.Pause);
                paused = true;
            }

        }
    };

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendCommand(RemoteKey.Next);
        }
    };

    private View.OnClickListener previousListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendCommand(RemoteKey.Prev);
        }
    };

    private View.OnClickListener rewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendCommand(RemoteKey.Rewind);
        }
    };

    private View.OnClickListener forwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendCommand(RemoteKey.Forward);
        }
    };

    public static ConsentInformation  consentInfo;

    /**
     * Writes to the default preferences, the same store getPreference reads, and reassigns the
     * static defaultPrefs. apply() writes in the background, so a read right after sees the new
     * value through the in-memory copy.
     */
    private void savePreference(String key,String value){
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(key, value);
        editor.apply();
        if (value == null){
            // A null value makes onSharedPreferenceChanged receive a null key, which starts a new
            // token connection; the token write in handleMessage passes a non-null value and so
            // never reconnects.
            onSharedPreferenceChanged(sharedPrefs,null);
        }
    }

    FirebaseAnalytics analytics;

    /**
     * The review task's outcome is not read; the same event name with an empty bundle is logged
     * whether or not the flow showed anything.
     */
    private void logReviewEvent(final com.google.android.gms.tasks.Task<Void> task){
        Bundle bundle = new Bundle();
        analytics.logEvent("InAppReview_Samsung_utrc", bundle);
    }

    /**
     * Binds a loaded ad into the inflated ad layout; used by all three ad tiers.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets may be missing from a NativeAd, so check before displaying them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the body's space in the layout, so the ad keeps its
            // size when the body is missing.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            // Same rule for the call-to-action button: hidden but still taking its space.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Hand the ad to the view once its assets are set.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Register video lifecycle callbacks when the ad has video content.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * First tier of the ad chain: on failure it falls to loadMediumAd, which falls to
     * loadAllPricesAd, which stops. Only one tier's ad ends up shown.
     */
    private void loadHighAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_High));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Show the ad.
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_samsung);
                // Inflated with no parent and then added, after removeAllViews, so the placeholder
                // never holds more than one ad view.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto_samsung, null);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadMediumAd();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
    
    /**
     * Does nothing when ReviewHelper.reviewInfo is null; otherwise launches the flow and logs the
     * event when it completes, whatever the result.
     */
    private void requestReview() {
        ReviewInfo reviewInfo = ReviewHelper.reviewInfo;
        if (reviewInfo != null) {
            ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {
                logReviewEvent(task);
            });
        }
    }

    /**
     * Runs on a new thread because connectBlocking waits for the handshake, and Android rejects
     * network work on the main thread. The URL uses accessToken as captured by the last
     * connectHost.
     */
    public void connectSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                        try {
                                webSocket = new org.java_websocket.client.WebSocketClient(new URI(wsUrl + "&token=" + accessToken)) {
                                    @Override
                                    public void onOpen(ServerHandshake handshakedata) {
                                        // Socket callbacks run on the library's thread, so dialog
                                        // work goes through runOnUiThread; the Thread object is
                                        // only used as a Runnable there and is never started.
                                        runOnUiThread(new java.lang.Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.show();
                                                progressDialog.setCancelable(true);
                                            }
                                        }));

                                    }

                                    @Override
                                    public void onMessage(String message) {
                                        // Every message, whatever its event, first stores the
                                        // value 1 under "samsung" in the "samsung_rate_us"
                                        // preferences.
                                        SharedPreferences prefs     = getSharedPreferences("samsung_rate_us", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putInt("samsung", 1);
                                        editor.apply();
                                        handleMessage(message);
                                    }

                                    @Override
                                    public void onClose(int code, String reason, boolean remote) {
                                        // Runs on every close, including the ones handleMessage
                                        // causes, so each close dismisses the dialog and posts one
                                        // review request.
                                        runOnUiThread(new java.lang.Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                // 60000 ms is one minute; the request is posted to
                                                // the main looper, so it runs even if this screen
                                                // has finished by then.
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        requestReview();

                                                    }
                                                }, 60000);
                                            }
                                        }));
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        Log.d("onError", ex.toString());
                                    }
                                };
                                TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                                    public X509Certificate[] getAcceptedIssuers() {
                                        return new X509Certificate[0];
                                    }
                                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                                    }
                                    public void checkServerTrusted(X509Certificate[] certs, String authType) {
                                    }
                                }};
                                SSLContext sslContext = SSLContext.getInstance("TLS");
                                sslContext.init(null, trustAllCerts, null);

                                SSLSocketFactory factory = sslContext.getSocketFactory();

                                webSocket.setSocketFactory(factory);
                                // Waits until the socket opens or fails; an interruption lands in
                                // the catch below.
                                webSocket.connectBlocking();

                        } catch (NoSuchAlgorithmException | KeyManagementException | URISyntaxException | InterruptedException e) {
                            // Failures are only printed: no toast appears and the progress dialog
                            // is never shown.
                            e.printStackTrace();
                        }
                    }

        }).start();
    }

    /**
     * Returns null when the key has never been saved, and reassigns the static sharedPrefs on each
     * call.
     */
    public String getPreference(String key) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPrefs.getString(key, null);
    }

    /**
     * Handles replies on the token socket: "ms.channel.connect" saves any token and closes,
     * "ms.channel.unauthorized" tells the user and closes, any other event closes and reconnects,
     * and unparsable JSON just closes.
     */
    public void handleMessage(String message){
        try {
            JSONObject jsonObject = new JSONObject(message);
            String event = jsonObject.getString("event");
            Log.d("event",event);
            if (event.equals("ms.channel.connect")){
                // Android's getString returns the JSON text of a nested object, which is then
                // parsed again.
                String data = jsonObject.getString("data");
                JSONObject dataObj = new JSONObject(data);
                // optString gives "" when "token" is absent, so a connect reply without a token
                // leaves the saved token as it was.
                if (!dataObj.optString("token").isEmpty()){
                    String token = dataObj.getString("token");
                    savePreference("token",token);
                }
                runOnUiThread(new java.lang.Thread(new Runnable() {
                    public void run() {
                        Toast t = Toast.makeText(SamsungRemoteActivity.this, "Successfully connected", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }));
                // Stores 6 under "samsung_rate_us_id" once the TV accepts the connection.
                SharedPreferences prefs     = getSharedPreferences("samsung_rate_us", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("samsung_rate_us_id", 6);
                editor.apply();
                // Closing fires onClose, which dismisses the dialog and schedules the review
                // request.
                webSocket.close();
            }
            else if (event.equals("ms.channel.unauthorized")){
                runOnUiThread(new java.lang.Thread(new Runnable() {
                    public void run() {
                        Toast t = Toast.makeText(SamsungRemoteActivity.this, "You Denied access to the app. Kindly allow the connection from your TV's Device Connection Manager", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }));
                // Closes without reconnecting; the user must allow the app on the TV and connect
                // again.
                webSocket.close();
            }
            else {
                runOnUiThread(new java.lang.Thread(new Runnable() {
                    public void run() {
                        Toast t = Toast.makeText(SamsungRemoteActivity.this, "Connection Unsuccessful. Kindly allow the connection from your TV remote", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }));
                webSocket.close();
                // Reconnects with the same URL and token, so this repeats as long as the TV
                // replies with some other event.
                connectSocket();
            }
        } catch (JSONException e) {
            // A malformed reply closes the socket without a retry.
            webSocket.close();
            e.printStackTrace();
        }
    }

    /**
     * Last ad tier: a failure here ends the chain with the placeholder left as it was. The log
     * line below runs as soon as the request is queued, not when an ad arrives.
     */
    public void loadAllPricesAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_allprices));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Show the ad.
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_samsung);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto_samsung, null);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
        Log.d("log_pa_native_all", "pa_ad_all");

    }
    /**
     * Middle ad tier, tried only after the high tier fails.
     */
    public void loadMediumAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_medium));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Show the ad.
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_samsung);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto_samsung, null);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadAllPricesAd();

            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens a new socket for every key press, reading the token from preferences each time, so a
     * token saved after connectHost is still used here.
     */
    public void sendKey(String command) {
        String commandUrl = wsUrl + "&token=" + getPreference("token");
        try {
            org.java_websocket.client.WebSocketClient webSocket = new org.java_websocket.client.WebSocketClient(new URI(commandUrl)) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    // For a key code X the message is {"method": "ms.remote.control", "params":
                    // {"Cmd": "Click", "DataOfCmd": "X", "Option": "false", "TypeOfRemote":
                    // "SendRemoteKey"}}; it is sent only after the handshake completes.
                    String cmdForSamsung = "{\"method\": \"ms.remote.control\"," +
                            "\"params\": {" +
                            "\"Cmd\": \"Click\"," +
                            "\"DataOfCmd\":" + "\"" + command + "\"" + "," +
                            "\"Option\": \"false\"," +
                            "\"TypeOfRemote\": \"SendRemoteKey\"}}";
                    send(cmdForSamsung);
                }

                @Override
                public void onMessage(String message) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String event = jsonObject.getString("event");
                        Log.d("event", event);
                        // A connect event on a key socket stores the same rate-us id 6 as
                        // handleMessage, as long as rateFlag is 0.
                        if (event.equals("ms.channel.connect")) {
                            if (rateFlag == 0) {
                                SharedPreferences prefs     = getSharedPreferences("samsung_rate_us", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("samsung_rate_us_id", 6);
                                editor.apply();
                            }
                        }
                    } catch (JSONException e) {
                        // An unparsable reply closes this key's socket.
                        close();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                    Log.d("onError",ex.toString());
                }
            };
            final TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }
                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }
            }
            };
            final SSLContext sslContext = SSLContext.getInstance( "TLS" );
            sslContext.init( null, trustAllCerts, null );

// Creating an SSLSocketFactory that uses our TrustManager
            final SSLSocketFactory factory = sslContext.getSocketFactory();
            webSocket.setSocketFactory( factory );
            // Unlike connectBlocking, connect returns at once and runs the connection on the
            // library's own thread, which is why the click handlers can call sendKey from the UI
            // thread.
            webSocket.connect();

        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the key to its code with getCode and sends it in one click message.
     */
    public void sendCommand(final RemoteKey command) {
        sendKey(command.getCode());
    }

    @Override
    public void onBackPressed() {
        // Stores 1 under "samsungAndroid" in the "Samsung_prefs" preferences each time the user
        // leaves this screen with Back.
        SharedPreferences prefs     = getSharedPreferences("Samsung_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("samsungAndroid", 1);
        editor.apply();
        if (!_LogoScreen.removeInterstitialAds) {
            // Shown before super.onBackPressed, so the interstitial comes up as this screen
            // closes.
            AdLauncher.showInterstitial(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.samsung_remote);

        RemoteFragment remoteFragment = new RemoteFragment();
        // commit() runs the transaction later on the main thread, so the fragment is not attached
        // yet when the code below runs; the views looked up below come from this activity's own
        // layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, remoteFragment).commit();

        consentInfo = ConsentInformation.getInstance(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        analytics = FirebaseAnalytics.getInstance(this);

        // Called before any review can be requested; requestReview reads the reviewInfo this
        // helper holds.
        ReviewHelper.init(this);

        LinearLayout adsView = findViewById(R.id.adsContainer_samsung);
        // Starts the ad chain only when native ads are on; otherwise the container is removed from
        // the layout.
        if (!_LogoScreen.removeNativeAds) {
            loadHighAd();
            adsView.setVisibility(View.VISIBLE);
        } else {
            adsView.setVisibility(View.GONE);
        }


        homeButton = findViewById(R.id.buttonhome);
        powerOffButton = findViewById(R.id.power_off);
        muteCheckBox = findViewById(R.id.mute);
        guideButton = findViewById(R.id.guide_button);
        infoButton = findViewById(R.id.info_button);
        menuButton = findViewById(R.id.button_menu);
        hdmiButton = findViewById(R.id.button_hdmi);
        appsButton = findViewById(R.id.button_apps);
        channelUpButton = findViewById(R.id.channel_up);
        channelDownButton = findViewById(R.id.channel_down);
        okButton = findViewById(R.id.ok_button);
        upButton = findViewById(R.id.ok_up);
        leftButton = findViewById(R.id.ok_left);
        rightButton = findViewById(R.id.ok_right);
        downButton = findViewById(R.id.ok_down);
        volumeUpButton = findViewById(R.id.volume_up);
        volumeDownButton = findViewById(R.id.volume_down);
        backButton = findViewById(R.id.back_button);
        button123 = findViewById(R.id.btn_123);
        sourceButton = findViewById(R.id.button_source);
        playButton = findViewById(R.id.play_button);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        rewindButton = findViewById(R.id.freverse);
        forwardButton = findViewById(R.id.fforward);

        // Source, mute, play/pause and the track and seek buttons send keys without vibrating; the
        // buttons wired further down also vibrate.
        sourceButton.setOnClickListener(sourceListener);
        muteCheckBox.setOnClickListener(muteListener);
        playButton.setOnClickListener(playPauseListener);
        nextButton.setOnClickListener(nextListener);
        previousButton.setOnClickListener(previousListener);
        rewindButton.setOnClickListener(rewindListener);
        forwardButton.setOnClickListener(forwardListener);

        appsButton.setOnClickListener(appsListener);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.Menu);
                // A 5 ms buzz after each key; sendKey returns before the key is delivered, so the
                // buzz does not wait for the TV.
                vibrator.vibrate(5);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.DpadCenter);
                vibrator.vibrate(5);
            }
        });

        volumeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.VolumeUp);
                vibrator.vibrate(5);
            }
        });
        volumeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.VolumeDown);
                vibrator.vibrate(5);
            }
        });
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.Up);
                vibrator.vibrate(5);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.Left);
                vibrator.vibrate(5);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.Right);
                vibrator.vibrate(5);
            }
        });

        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.Down);
                vibrator.vibrate(5);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.Exit);
                vibrator.vibrate(5);
            }
        });
        button123.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // button_123 is the RemoteKey constant this button sends.
                sendCommand(RemoteKey.button_123);
                vibrator.vibrate(5);
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.Home);
                vibrator.vibrate(5);
            }
        });
        hdmiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.HdmiSource);
                vibrator.vibrate(5);
            }
        });
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.Guide);
                vibrator.vibrate(5);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info button sends the Tools key, not an info key.
                sendCommand(RemoteKey.Tools);
                vibrator.vibrate(5);
            }
        });
        channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.ChannelUp);
                vibrator.vibrate(5);
            }
        });
        channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand(RemoteKey.ChannelDown);
                vibrator.vibrate(5);
            }
        });
        // Every tap sends TvPower, buzzes and adds one to the static clickCount.
        powerOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCount%2==0){
                    sendCommand(RemoteKey.TvPower);
                    vibrator.vibrate(5);
                    clickCount = clickCount + 1;
                }
                else{
                    sendCommand(RemoteKey.TvPower);
                    vibrator.vibrate(5);
                    clickCount = clickCount + 1;
                }

            }
        });
    }

    /** Connects to the TV the picker (RemoteFragment) has set; the picker calls it once it has one. */
    public void connectHost() {
        // Reads the static address RemoteFragment set; if it is still empty the URL has no host.
        host = RemoteFragment.hostAddress;
        String baseEncodedName = null;
        try {
            // NO_WRAP keeps line breaks out of the encoded name, which goes into the URL query.
            // UTF-8 is always supported by Java, so the catch leaves the name null only in theory.
            baseEncodedName = Base64.encodeToString(deviceName.getBytes("UTF-8"), Base64.NO_WRAP);
            Log.d("BaseEncodedName",baseEncodedName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        wsUrl = "wss://"+host+":"+port+channelPath+baseEncodedName;
        // Null on first use, before any token has been saved; connectSocket still sends it.
        accessToken = getPreference("token");

        // A new dialog on each call, created before connectSocket so that onOpen has one to show.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.progress_dialog_title);

        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        connectSocket();

    }



    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the null key passed by savePreference triggers a reconnect; a real key change such
        // as "token" does not.
        if (key == null){
            connectSocket();
        }
    }
}
