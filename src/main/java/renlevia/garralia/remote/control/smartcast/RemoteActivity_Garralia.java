/*
 * Runs a remote-control screen that sends key presses and app-launch requests to a TV over HTTPS,
 * at the address `MainActivity_Garralia.selectedIp` on port 7345, and also shows native and
 * interstitial ads. On create it loads any saved auth token from default preferences and, if none
 * is stored, starts pairing. Pairing has two steps: `requestPairingToken` gets a pairing request
 * token and opens the code dialog, then `submitPairingCode` trades the typed code for an auth
 * token. `sendKeyCommand` and `launchApp` need that token; without it they try to submit a pairing
 * code, and a 403 reply sends them back to requesting a pairing token. Every network call runs on
 * its own new thread, and all of them share the static `baseUrl`, `authToken` and
 * `pairingRequestToken` fields.
 */
package renlevia.garralia.remote.control.smartcast;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import renlevia.official.myratingview.InAppReviewHelper;

import adcore.AdProvider;
import app.ads.InterstitialAdLoaderOne;
import app.ads.InterstitialAdLoaderThree;
import app.ads.InterstitialAdLoaderTwo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers no preference listener in the code shown; `savePreference` calls
 * `onSharedPreferenceChanged` directly only when it stores a null value.
 */
public class RemoteActivity_Garralia extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public Button upButton;
    public Button leftButton;
    public Button rightButton;
    public Button okButton;
    public Button powerButton;
    public Button downButton;
    public Button menuButton;
    public Button backButton;
    public Button sourceButton;
    public Button infoButton;
    public Button volumeUpButton;
    public Button volumeDownButton;
    public Button channelUpButton;
    public Button channelDownButton;
    public Button fastForwardButton;
    public Button rewindButton;
    public Button playButton;
    public Button primeVideoButton;
    public Button huluButton;
    public Button redboxButton;
    public Button watchFreeButton;
    public CheckBox muteCheckBox;
    public Button homeButton;
    public Button youtubeButton;
    public Button vuduButton;
    public Button netflixButton;
    public Button xumoButton;
    /**
     * Used by both pairing requests to build the device name and the device ID, so the ID sent to
     * `/pairing/pair` is rebuilt the same way as the one sent to `/pairing/start`.
     */
    String deviceNamePrefix = "VizMaticsMote";
    /**
     * Local guess at the play state, not read from the TV. It decides which of the two play codes
     * the next press sends, and it resets to false on every `onCreate`.
     */
    boolean playToggled;
    /**
     * Holds the dialog most recently created, so `showPairingDialog` can skip building a second
     * one while one is still showing.
     */
    Dialog pairingDialog;
    /**
     * These paths are appended directly to `baseUrl`, so they keep their leading slash and
     * `baseUrl` has no trailing one.
     */
    String startPairingPath = "/pairing/start";
    String pairPath = "/pairing/pair";
    String keyCommandPath = "/key_command/";
    String appLaunchPath = "/app/launch";
    String deviceName = "";
    /**
     * Stays null until the pairing dialog has been shown once. Until then `submitPairingCode`
     * sends whatever `pairingCode` already holds.
     */
    EditText pairingCodeInput;
    String pairingCode;
    private Vibrator vibrator;
    /**
     * Static, so it outlives this activity and is read by `hostnameVerifier` and every request
     * thread. `onCreate` resets it to the scheme before appending the IP; without that reset, each
     * new instance would append another address.
     */
    static String baseUrl = "https://";
    /**
     * Both are reassigned to the default preferences on each call to `savePreference` and
     * `getPreference`. They are null until the first such call.
     */
    public static SharedPreferences prefsForWriting;
    public static SharedPreferences prefsForReading;
    /**
     * Set from the `/pairing/start` reply and pasted into the `/pairing/pair` body without quotes,
     * so its text goes in as raw JSON.
     */
    public static String pairingRequestToken;
    /**
     * A null value means not paired. It is set from preferences in `onCreate` and from the pair
     * reply, and it is sent as the "Auth" header on key and launch requests.
     */
    public static String authToken;
    // Accepts only hosts that are part of the TV base URL
    final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (RemoteActivity_Garralia.baseUrl.contains(hostname)){
                Log.d("Host Name",hostname);
                return true;
            }
            else{
                Log.d("Host Name",baseUrl);
                return false;
            }

        }
    };

    /**
     * PUTs an app-launch request to `/app/launch` on a new thread. `message` is pasted in as raw
     * JSON, so callers pass the text null, a quoted string or an object literal, while `appId` is
     * wrapped in quotes here.
     */
    private void launchApp(final String message, final int nameSpace, final String appId) {
        // Without an auth token, no launch is sent. The press is used instead to submit the
        // current pairing code.
        if(authToken != null) {
            Thread t1 = new Thread(new Runnable() {
                public void run() {
                    try {
                        String path = String.format("%s%s", baseUrl, appLaunchPath);
                        // For example, `launchApp("null", 3, "1")` produces {"VALUE": {"MESSAGE":
                        // null,"NAME_SPACE":3 ,"APP_ID": "1"}}. Because the values are
                        // concatenated directly, a quote inside `appId` would end the JSON string
                        // early.
                        String data = "{" +
                                "\"VALUE\": {" +
                                "\"MESSAGE\": " + message +
                                "," +
                                "\"NAME_SPACE\":" + nameSpace +
                                " ," +
                                "\"APP_ID\": \"" + appId + "\"" +
                                "}" +
                                "}";

                        Log.d("Json",data);

                        URL url = new URL(path);
                        // Called before `openConnection` because it replaces the process-wide
                        // default SSL socket factory, and a new `HttpsURLConnection` takes that
                        // default when it is created.
                        trustAllCertificates();
                        HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
                        // Set on each connection, so only these requests use the base-URL host
                        // check.
                        conn.setHostnameVerifier(hostnameVerifier);
                        conn.setRequestMethod("PUT");
                        conn.setDoOutput(true);
                        conn.addRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("Accept", "application/json");
                        // The stored auth token is what the TV checks; a 403 reply below is taken
                        // to mean the token no longer works.
                        conn.setRequestProperty("Auth", authToken);

                        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                        wr.write(data);
                        wr.flush();
                        // The body must be written and closed before `getResponseCode`, which is
                        // the call that actually sends the request and waits for the reply.
                        wr.close();

                        // A 403 starts pairing over: a new token request is sent, which leads to
                        // the code dialog. The launch itself is not retried.
                        if (conn.getResponseCode() == 403) {
                            conn.disconnect();
                            requestPairingToken();
                        } else {
                            // `getInputStream` throws `IOException` for other error statuses (400
                            // and up), so those end in the catch below and nothing more happens.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                // Each line is parsed as its own JSON object. A reply spread over
                                // several lines would throw `JSONException` on the first partial
                                // line.
                                JSONObject json = new JSONObject(line);
                                System.out.println(json);
                            }
                            conn.disconnect();
                        }
                    } catch (ProtocolException e1) {
                        e1.printStackTrace();
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
            // Returns at once; the outcome is only printed, and the UI is never told whether the
            // launch worked.
            t1.start();
        } else {
            // Uses the button press as a pairing attempt. `submitPairingCode` reads the dialog
            // field if one exists; otherwise it sends the stored `pairingCode`.
            submitPairingCode();
        }
    }

    @Override
    public void onBackPressed() {
        // Writes the flag to the private "Garralia_prefs" file, separate from the default
        // preferences that hold the pairing tokens.
        SharedPreferences.Editor editor = getSharedPreferences("Garralia_prefs", MODE_PRIVATE).edit();
        editor.putInt("garraliaAndroid", 1);
        // `apply` runs only on Gingerbread and later; on older releases the edit is never saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        }
        // Shows an interstitial unless the main activity has marked interstitials as removed.
        if (MainActivity_Garralia.interstitialAdsRemoved == false) {
            showInterstitialAd(this);
        }
        // Called after the ad is requested, so the activity still closes whether or not an ad was
        // shown.
        super.onBackPressed();
    }
    /**
     * Stores into default shared preferences with `commit`, which writes synchronously. It is
     * called only from the network threads, so the UI thread is not blocked.
     */
    private void savePreference(String key, String value){
        prefsForWriting = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefsForWriting.edit();
        editor.putString(key, value);
        editor.commit();
        // For a null value, also calls the change callback directly with `prefsForReading`, which
        // is still null if `getPreference` has not run yet.
        if (value == null) {
            onSharedPreferenceChanged(prefsForReading, null);
        }
    }

    /**
     * PUTs one key event to `/key_command/` on a new thread. `codeSet` is sent as a JSON string
     * and `code` as a JSON number, so the two are not formatted the same way.
     */
    private void sendKeyCommand(final int codeSet, final int code, final String action) {
        if(authToken != null) {
            Thread t1 = new Thread(new Runnable() {
                public void run() {
                    try {
                        String path = String.format("%s%s", baseUrl, keyCommandPath);
                        // For example, `sendKeyCommand(5, 1, "KEYPRESS")` produces {"KEYLIST":
                        // [{"CODESET": "5", "CODE":1, "ACTION": "KEYPRESS" }]}.
                        String data = "{" +
                                "\"KEYLIST\": [" +
                                "{" +
                                "\"CODESET\": " + "\"" + codeSet + "\", " +
                                "\"CODE\":" + code + ", " +
                                "\"ACTION\": " + "\"" + action + "\"" +
                                " }" +
                                "]" +
                                "}";

                        Log.d("Command", data);

                        URL url = new URL(path);
                        trustAllCertificates();
                        HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
                        conn.setHostnameVerifier(hostnameVerifier);
                        conn.setRequestMethod("PUT");
                        conn.setDoOutput(true);
                        conn.addRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("Accept", "application/json");
                        conn.setRequestProperty("Auth", authToken);

                        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                        wr.write(data);
                        wr.flush();
                        wr.close();

                        // The same 403 handling as in `launchApp`: the key press is dropped and
                        // pairing restarts with a token request.
                        if (conn.getResponseCode() == 403) {
                            conn.disconnect();
                            requestPairingToken();
                        } else {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                JSONObject json = new JSONObject(line);
                                System.out.println(json);
                            }
                            conn.disconnect();
                        }
                    } catch (ProtocolException e1) {
                        e1.printStackTrace();
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
            // Each press starts a separate thread, so quick presses can reach the TV out of order.
            t1.start();
        } else {
            // Without an auth token, the press submits the current pairing code instead of sending
            // the key.
            submitPairingCode();
        }
    }

    /**
     * Binds a loaded native ad to the inflated ad layout. Optional assets that are missing are
     * hidden, and `setNativeAd` is called last, after every asset view is set.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(ViewIds.adMedia);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(ViewIds.adHeadline));
        adView.setBodyView(adView.findViewById(ViewIds.adBody));
        adView.setCallToActionView(adView.findViewById(ViewIds.adCallToAction));
        adView.setIconView(adView.findViewById(ViewIds.adAppIcon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // `INVISIBLE`, not `GONE`, keeps the space for the body and call-to-action, so the layout
        // does not shift when they are missing.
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

        // Exactly one of icon and media is shown. With no icon, the media view fills in; with an
        // icon, the media view is hidden.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
            adView.getMediaView().setVisibility(View.VISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            adView.getMediaView().setVisibility(View.GONE);
        }


        // Registering the ad only after all asset views are assigned lets the SDK connect clicks
        // and impressions to those views.
        adView.setNativeAd(nativeAd);

        VideoController videoController = nativeAd.getVideoController();

        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * First of three native-ad loaders, each with a different ad unit ID. A failure here falls
     * through to the tertiary loader, and a failure there falls to the secondary one, so at most
     * three load attempts are made per `onCreate`.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(StringIds.nativeAdUnitId));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Whichever loader succeeds replaces everything in the placeholder frame, so only
                // one native ad is ever on screen.
                FrameLayout frameLayout =
                        findViewById(ViewIds.adPlaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(LayoutIds.nativeAdView, null);
                populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads start muted so they make no sound over the remote screen.
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
        adOptions.setVideoOptions(videoOptions);
        adOptions.d(2);
        adOptions.e(true);

        builder.withNativeAdOptions(adOptions.build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // The next step in the fallback chain is the tertiary unit, not the secondary one.
                loadTertiaryNativeAd();
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    // Shows the first loaded interstitial, checked in priority order
    private static void showInterstitialAd(android.app.Activity activity) {
        AdProvider interstitialAd;
        if (InterstitialAdLoaderOne.interstitialAdOne != null) {
            interstitialAd = InterstitialAdLoaderOne.interstitialAdOne;
        } else if (InterstitialAdLoaderTwo.interstitialAdOne != null) {
            interstitialAd = InterstitialAdLoaderTwo.interstitialAdOne;
        } else if (InterstitialAdLoaderThree.interstitialAdOne != null) {
            interstitialAd = InterstitialAdLoaderThree.interstitialAdOne;
        } else if (InterstitialAdLoaderOne.interstitialAdTwo != null) {
            interstitialAd = InterstitialAdLoaderOne.interstitialAdTwo;
        } else if (InterstitialAdLoaderTwo.interstitialAdTwo != null) {
            interstitialAd = InterstitialAdLoaderTwo.interstitialAdTwo;
        } else if (InterstitialAdLoaderThree.interstitialAdTwo != null) {
            interstitialAd = InterstitialAdLoaderThree.interstitialAdTwo;
        } else if (InterstitialAdLoaderOne.interstitialAdThree != null) {
            interstitialAd = InterstitialAdLoaderOne.interstitialAdThree;
        } else if (InterstitialAdLoaderTwo.interstitialAdThree != null) {
            interstitialAd = InterstitialAdLoaderTwo.interstitialAdThree;
        } else {
            // When no loader holds an interstitial, nothing is shown and the caller goes on as
            // normal.
            return;
        }
        interstitialAd.showAd(activity);
    }

    /**
     * Called from network threads, so it starts a thread that only forwards work to the UI thread,
     * where all dialog calls must run.
     */
    private void showPairingDialog() {

        Thread t1 = new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against a second dialog: `requestPairingToken` calls this once
                        // for every reply line, and `submitPairingCode` calls it again on 403 or a
                        // denied pairing.
                        if (pairingDialog != null && pairingDialog.isShowing()) {
                            return;
                        }
                        pairingDialog = new Dialog(RemoteActivity_Garralia.this);
                        pairingDialog.setContentView(LayoutIds.pairingDialog);
                        pairingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                            // Keeps the keyboard open so the pairing code can be typed right away.
                            pairingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                        Button btnOk = pairingDialog.findViewById(ViewIds.btnPairingOk);
                        Button btnCancel = pairingDialog.findViewById(ViewIds.btnPairingCancel);
                        // Stored in the field so that `submitPairingCode` can read the typed code
                        // later from its worker thread.
                        pairingCodeInput = pairingDialog.findViewById(ViewIds.pairingCodeInput);
                        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View view) {
                                pairingDialog.dismiss();
                            }
                        });
                        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View view) {

                                // `submitPairingCode` only starts a thread, so dismissing right
                                // after it does not wait for the pair reply. A rejected code
                                // brings the dialog back through the 403 or denied branch.
                                submitPairingCode();
                                pairingDialog.dismiss();
                                // Schedules the review prompt 70 seconds after OK on the main
                                // looper, whether or not pairing works. A successful pair
                                // schedules a second one after 60 seconds.
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestInAppReview();
                                    }
                                }, 70000);

                            }
                        });
                        // Not cancelable, so back or an outside tap cannot close it; only OK or
                        // Cancel can.
                        pairingDialog.setCancelable(false);
                        pairingDialog.show();
                    }
                });
            }
        };
        t1.start();
    }

    /**
     * Starts the Play in-app review flow only when the helper already holds a `reviewInfo`;
     * otherwise it does nothing. When the flow completes, it logs one analytics event.
     */
    private void requestInAppReview() {
        InAppReviewHelper.getInstance(this);
        if (InAppReviewHelper.reviewInfo != null) {
            InAppReviewHelper.getInstance(this);
            com.google.android.play.core.review.ReviewManager reviewManager = InAppReviewHelper.reviewManager;
            InAppReviewHelper.getInstance(this);
            reviewManager.launchReviewFlow(this, InAppReviewHelper.reviewInfo).addOnCompleteListener(task -> {
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "STRC_Review_Garralia");
                MainActivity_Garralia.analytics.logEvent("InAppReview_ShownSTRC", bundle);
            });
        }
    }

    // Installs a default trust manager that accepts every certificate
    public static void trustAllCertificates() {
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                Log.d("Host_Name_getAccepted:","X509Certificate getAcceptedIssuers");
                return new X509Certificate[0];
            }
            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType){
                Log.d("Host_Name__CheckClient:","checkClientTrusted");}
            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType){
                Log.d("Host_Name_Server:","checkServerTrusted");}
        }
        };

        try {
            // The context is set up with no key managers, so no client certificate is offered.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            // Changes the default for the whole process, so it affects every later
            // `HttpsURLConnection` in the app, not just these TV requests.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the key has never been stored. `onCreate` relies on that to decide whether
     * pairing is needed.
     */
    public String getPreference(String key){
        prefsForReading = PreferenceManager.getDefaultSharedPreferences(this);
        return prefsForReading.getString(key, null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }


    /**
     * First pairing step. It PUTs the device ID and name to `/pairing/start`, saves the returned
     * request token, and opens the code dialog. It sends no Auth header because no token exists
     * yet.
     */
    void requestPairingToken(){
        Thread t1 = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    String path = String.format("%s%s", baseUrl, startPairingPath);
                    // Rebuilt on every call. For example, with `Build.MODEL` "Pixel 5",
                    // `deviceName` becomes `deviceNamePrefix` + "(Pixel 5)".
                    deviceName = deviceNamePrefix + "(" + Build.MODEL + ")";
                    // The device ID is `deviceName` with "111" appended, and `submitPairingCode`
                    // builds it the same way, so the TV sees the same ID in both steps.
                    String data = "{\"DEVICE_ID\":" + "\"" + deviceName + "" + "111" + "\"" + "," + "\"DEVICE_NAME\":\"" + deviceName + "\"}";
                    URL url = new URL(path);
                    trustAllCertificates();
                    HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
                    conn.setHostnameVerifier(hostnameVerifier);
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.addRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept", "application/json");

                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                    wr.write(data);
                    wr.flush();
                    wr.close();
                    // On a 500 the attempt just ends: no dialog and no retry. Other error statuses
                    // throw from `getInputStream` below and also end silently.
                    if (conn.getResponseCode() == 500) {
                        conn.disconnect();
                    }

                    else {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            JSONObject json = new JSONObject(line);
                            System.out.println(json);

                            // Checks the raw text before digging into ITEM, so a line without the
                            // token leaves the earlier `pairingRequestToken` in place.
                            if (line.contains("PAIRING_REQ_TOKEN")) {
                                pairingRequestToken = json.getJSONObject("ITEM").getString("PAIRING_REQ_TOKEN");
                                // Also saved to preferences, but `onCreate` reads back only
                                // AUTH_TOKEN, so after a restart the request token comes only from
                                // a new start request.
                                savePreference("PAIRING_REQ_TOKEN", pairingRequestToken);
                            }

                            // Runs once for every line read, even when that line held no token;
                            // the showing check in `showPairingDialog` stops duplicate dialogs.
                            showPairingDialog();
                        }
                        conn.disconnect();
                    }
                }
                catch (ProtocolException e1) {
                    e1.printStackTrace();
                }
                catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
                catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        t1.start();
    }
    /**
     * Second pairing step. It PUTs the typed code with the request token to `/pairing/pair` and,
     * on success, stores the auth token that key and launch requests need.
     */
    void submitPairingCode() {
        Thread t1 = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    // The `EditText` is read on this worker thread. If no dialog was ever built,
                    // the last stored code is used, or the text "null" inside quotes when none
                    // exists.
                    if (pairingCodeInput != null) {
                        pairingCode = pairingCodeInput.getText().toString();
                    }
                    String path = String.format("%s%s", baseUrl, pairPath);
                    deviceName = deviceNamePrefix + "(" + Build.MODEL + ")";
                    // For example, with code 1234 and request token 5, the body is {"DEVICE_ID":
                    // "<deviceName>111","CHALLENGE_TYPE": 1,"RESPONSE_VALUE":
                    // "1234","PAIRING_REQ_TOKEN":5}, with the token left unquoted.
                    String data = "{" +
                            "\"DEVICE_ID\": " + "\"" + deviceName + "" + "111" + "\"" + ","
                            + ("\"CHALLENGE_TYPE\": 1,")
                            + ("\"RESPONSE_VALUE\": \"" + pairingCode + "\",")
                            + "\"PAIRING_REQ_TOKEN\":" + pairingRequestToken
                            + "}";

                    URL url = new URL(path);
                    trustAllCertificates();
                    HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
                    conn.setHostnameVerifier(hostnameVerifier);
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.addRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept", "application/json");

                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                    wr.write(data);
                    wr.flush();
                    wr.close();

                    // A 403 means the code was refused. The dialog comes back so the user can try
                    // again with the same request token.
                    if (conn.getResponseCode() == 403) {
                        conn.disconnect();
                        showPairingDialog();
                    }
                    else {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            JSONObject json = new JSONObject(line);
                            System.out.println(json);

                            // On success the token is kept in the static field, so key and launch
                            // requests work at once, and it is saved to preferences so the next
                            // `onCreate` skips pairing.
                            if (line.contains("AUTH_TOKEN")) {
                                authToken = json.getJSONObject("ITEM").getString("AUTH_TOKEN");
                                savePreference("AUTH_TOKEN", authToken);
                                // Asks for a review 60 seconds after a successful pairing, on the
                                // main looper.
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestInAppReview();
                                    }
                                }, 60000);

                            }

                            // A denial in the reply reopens the code dialog. An "Invalid
                            // parameter" reply starts over with a new request token, which also
                            // leads back to the dialog.
                            if (line.contains("Pairing request denied")) {
                                showPairingDialog();
                            }

                            if (line.contains("Invalid parameter")) {
                                requestPairingToken();
                            }
                        }
                        conn.disconnect();
                    }
                }
                catch (ProtocolException e1) {
                    e1.printStackTrace();
                }
                catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
                catch (JSONException e1) {
                    e1.printStackTrace();}
            }
        });
        t1.start();
    }

    /**
     * Last loader in the native-ad fallback chain, reached only after the tertiary unit fails.
     */
    public void loadSecondaryNativeAd(){
                                            AdLoader.Builder builder = new AdLoader.Builder(RemoteActivity_Garralia.this, getString(StringIds.secondaryNativeAdUnitId));
                                            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener(){
                                                @Override
                                                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                                                    FrameLayout frameLayout =
                                                            findViewById(ViewIds.adPlaceholder);
                                                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                                            .inflate(LayoutIds.nativeAdView, null);
                                                    populateNativeAdView(nativeAd, adView);
                                                    frameLayout.removeAllViews();
                                                    frameLayout.addView(adView);
                                                }
                                            });

                                            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                                            videoOptionsBuilder.setStartMuted(true);
                                            VideoOptions videoOptions = videoOptionsBuilder.build();

                                            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
                                            adOptions.setVideoOptions(videoOptions);
                                            adOptions.d(2);
                                            adOptions.e(true);

                                            builder.withNativeAdOptions(adOptions.build());

                                            // A failure here ends the chain, and the placeholder
                                            // keeps whatever it already showed.
                                            builder.withAdListener(new AdListener() {
                                                @Override
                                                public void onAdFailedToLoad(int errorCode) {
                                                }
                                            });
                                            builder.build().loadAd(new AdRequest.Builder().build());
                                            // Logs as soon as the request is started, before any
                                            // result is known.
                                            Log.d("log_pa_native_all", "pa_ad_all");
    }

    /**
     * Second attempt in the native-ad chain, reached when the first unit fails; its own failure
     * moves on to the secondary unit.
     */
    public void loadTertiaryNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(RemoteActivity_Garralia.this, getString(StringIds.tertiaryNativeAdUnitId));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout =
                        findViewById(ViewIds.adPlaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(LayoutIds.nativeAdView, null);
                populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
        adOptions.setVideoOptions(videoOptions);
        adOptions.d(2);
        adOptions.e(true);

        builder.withNativeAdOptions(adOptions.build());

        builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadSecondaryNativeAd();
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the TV base URL, restores pairing state, loads ads, and binds each button to a key
     * code or app launch. Pairing starts at the end only when no auth token was saved.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRemote);

        // Resets the static URL before appending the IP, so a repeat `onCreate` does not stack two
        // addresses.
        baseUrl = "https://";
        // A null here means the device has never paired, or the saved token was cleared.
        authToken = getPreference("AUTH_TOKEN");
        Log.d("AUTH_TOKEN", "hello" + authToken);
        baseUrl = baseUrl + MainActivity_Garralia.selectedIp + ":7345";
        Log.d("CONNECTIONPATH", baseUrl);
        // Keeps the screen on for as long as the remote is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vibrator = (Vibrator) this.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        LinearLayout adlayout = findViewById(ViewIds.adLayout);


                // Native ads load only when not removed; otherwise the whole ad area is hidden,
                // not left empty.
                if (!MainActivity_Garralia.nativeAdsRemoved) {
                    loadNativeAd();
                } else if(MainActivity_Garralia.nativeAdsRemoved){

                    adlayout.setVisibility(View.GONE);
                }

        playToggled = false;
        powerButton = (Button) findViewById(ViewIds.btnPower);
        muteCheckBox = (CheckBox) findViewById(ViewIds.chkMute);
        volumeUpButton = (Button) findViewById(ViewIds.btnVolumeUp);
        volumeDownButton = (Button) findViewById(ViewIds.btnVolumeDown);
        channelUpButton = (Button) findViewById(ViewIds.btnChannelUp);
        channelDownButton = (Button) findViewById(ViewIds.btnChannelDown);
        upButton = (Button) findViewById(ViewIds.btnUp);
        downButton = (Button) findViewById(ViewIds.btnDown);
        leftButton = (Button) findViewById(ViewIds.btnLeft);
        rightButton = (Button) findViewById(ViewIds.btnRight);
        okButton = (Button) findViewById(ViewIds.btnOk);
        backButton = (Button) findViewById(ViewIds.btnBack);
        sourceButton = (Button) findViewById(ViewIds.btnSource);
        infoButton = (Button) findViewById(ViewIds.btnInfo);
        menuButton = (Button) findViewById(ViewIds.btnMenu);
        homeButton = (Button) findViewById(ViewIds.btnHome);
        playButton = (Button) findViewById(ViewIds.btnPlay);
        rewindButton = (Button) findViewById(ViewIds.btnRewind);
        fastForwardButton = (Button) findViewById(ViewIds.btnFastForward);
        youtubeButton = (Button) findViewById(ViewIds.btnYoutube);
        vuduButton = (Button) findViewById(ViewIds.btnVudu);
        netflixButton = (Button) findViewById(ViewIds.btnNetflix);
        primeVideoButton = (Button) findViewById(ViewIds.btnPrimeVideo);
        xumoButton = (Button) findViewById(ViewIds.btnXumo);
        huluButton = (Button) findViewById(ViewIds.btnHulu);
        redboxButton = (Button) findViewById(ViewIds.btnRedbox);
        watchFreeButton = (Button) findViewById(ViewIds.btnWatchFree);

        // Every button follows the same pattern: one request with a fixed code pair or app ID,
        // then a 5 ms vibration as feedback. The vibration runs even when the request ends up
        // starting pairing.
        powerButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(11, 2, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        volumeUpButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(5, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        volumeDownButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(5, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        // Each tap sends the same code whether the box ends up checked or not, so the box can
        // drift out of step with the TV.
        muteCheckBox.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(5, 4, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        channelUpButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(8, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        channelDownButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(8, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        // The four arrows and OK share codeset 3 and differ only in the code.
        upButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(3, 8, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        downButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(3, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(3, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(3, 7, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(3, 2, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(4, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        sourceButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(7, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        infoButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(4, 6, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        menuButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(4, 8, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        homeButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(4, 3, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        // App buttons call `launchApp` with a namespace and app ID. Most pass the text null as the
        // message.
        youtubeButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                launchApp("null", 5, "1");
                vibrator.vibrate(5);
            }
        });
        vuduButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // This message is a quoted JSON string, so it keeps its own escaped quotes when
                // pasted into the body.
                launchApp("\"https://my.vudu.com/castReceiver/index.html?launch-source=app-icon\"", 2, "31");
                vibrator.vibrate(5);
            }
        });
        netflixButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                launchApp("null", 3, "1");
                vibrator.vibrate(5);
            }
        });
        primeVideoButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                launchApp("null", 2, "4");
                vibrator.vibrate(5);
            }
        });
        xumoButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // This message is a full JSON object pasted in as-is, so its braces must stay
                // balanced or the TV gets an invalid body.
                launchApp("{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}", 0, "36E1EA1F");
                vibrator.vibrate(5);
            }
        });
        huluButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                launchApp("null", 2, "3");
                vibrator.vibrate(5);
            }
        });
        redboxButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                launchApp("null", 2, "41");
                vibrator.vibrate(5);
            }
        });
        watchFreeButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                launchApp("null", 2, "22");
                vibrator.vibrate(5);
            }
        });
        // Alternates between code 2 and code 3 on codeset 2. The first press after `onCreate`
        // always sends code 2, since `playToggled` starts false.
        playButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                if (playToggled) {
                    sendKeyCommand(2, 3, "KEYPRESS");
                    vibrator.vibrate(5);
                    playToggled = false;
                } else {
                    sendKeyCommand(2, 2, "KEYPRESS");
                    vibrator.vibrate(5);
                    playToggled = true;
                }
            }
        });
        fastForwardButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(2, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        rewindButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                sendKeyCommand(2, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        // Starting pairing here opens the code dialog once the token reply arrives, so the remote
        // works after the user enters the code.
        if(authToken == null){
            requestPairingToken();
        }

    }

}
