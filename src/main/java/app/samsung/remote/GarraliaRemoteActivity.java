/*
 * Drives a TV over HTTPS from a grid of remote-control buttons and shows a chain of native ads and
 * review prompts around that. Each button tap calls sendKeyPress or sendCastMessage, which PUT a
 * small JSON body on a new thread, carrying the static authToken in an "Auth" header. Pairing runs
 * in this order: onTvPicked sets baseUrl and, with no token, calls requestPairingToken. That call
 * stores pairingToken and opens the PIN dialog. The dialog's OK runs submitPin, which stores
 * authToken. A 403 on a command restarts that chain, and a tap while authToken is null goes
 * straight to submitPin. Both tokens are static, so every instance of the activity in the process
 * shares them.
 */
package app.samsung.remote;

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

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities.AdLauncher;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;

import com.google.android.gms.ads.nativead.MediaView;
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


import review.ReviewHelper;
import garralia.GarraliaFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers no listener in the shown code; onSharedPreferenceChanged is only reached through
 * savePref's direct call.
 */
public class GarraliaRemoteActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    //All variables for GarraliaRemoteActivity
    static String baseUrl = "https://";
    public Button powerButton;
    public CheckBox muteCheckBox;
    public Button okUpButton, okLeftButton, okRightButton, backButton, okDownButton, homeButton, sourceButton, infoButton, channelUpButton, channelDownButton, volumeUpButton, volumeDownButton, menuButton, playButton, rewindButton, fastForwardButton, okButton, youtubeButton, vuduButton, netflixButton, primeVideoButton, xumoButton, huluButton, redboxButton, watchFreeButton
            ;
    /**
     * Both are reassigned to the default shared preferences on every savePref or getPref call, so
     * readPrefs stays null until getPref has run once.
     */
    public static SharedPreferences writePrefs;
    public static SharedPreferences readPrefs;
    String startPairingPath = "/pairing/start";
    String pairPath = "/pairing/pair";
    String keyCommandPath = "/key_command/";
    String launchAppPath = "/app/launch";
    /**
     * Static, so both tokens outlive a recreated activity within the same process. A null
     * authToken is the "not paired" state that routes every button tap to submitPin instead of a
     * network command.
     */
    public static String pairingToken;
    public static String authToken;
    /**
     * Rebuilt from deviceNamePrefix and the device model before each pairing request, so the empty
     * initial value is never sent.
     */
    String deviceId = "";
    String deviceNamePrefix = "VizMaticsMote";
    Dialog pairingDialog;
    EditText pinInput;
    /**
     * Written on a worker thread in submitPin, and only when pinInput exists, so with no dialog
     * yet the previous value (initially null) is sent.
     */
    String pin;
    boolean pendingFlag = false;
    /**
     * Tracks which of the two play codes the play button sends next; onCreate resets it to false.
     */
    boolean playToggle;
    private Vibrator vibrator;
    FirebaseAnalytics analytics;

    // All Methods for GarraliaRemoteActivity
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Third and last step of the ad fallback chain, reached only when the medium ad unit fails.
     */
    public void loadAllPricesAd() {
        AdLoader.Builder builder = new AdLoader.Builder(GarraliaRemoteActivity.this,
                getString(R.string.native_garraliaAndroid_Remote_all_prices));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Runs on each successful load. A new ad view is inflated each time and
                // removeAllViews runs first, so the placeholder holds at most one ad.
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_garralia);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto_garralia, null);
                populateAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Video ads start muted, and the same options are built for all three ad units.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build();
        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Last ad unit in the chain: nothing left to try.
            }
        }).build().loadAd(new AdRequest.Builder().build());
        // Logged right after loadAd is requested, not when an ad arrives or fails.
        Log.d("log_pa_native_all", "pa_ad_all");
    }

    /**
     * Stores garraliaAndroid = 1 in Garralia_prefs before leaving. The interstitial is launched before
     * super.onBackPressed() finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // The flag goes to its own "Garralia_prefs" file with apply(), so the write finishes in
        // the background while the activity is closing.
        SharedPreferences garraliaPrefs = getSharedPreferences("Garralia_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = garraliaPrefs.edit();
        editor.putInt("garraliaAndroid", 1);
        editor.apply();
        if (_LogoScreen.removeInterstitialAds) {
            // Do nothing as adds are already removed.
        } else {
            AdLauncher.showInterstitial(this);
        }
        super.onBackPressed();
    }

    /**
     * Sends an app-launch request when a token exists, and otherwise falls back to submitPin
     * instead of queuing the request.
     */
    private void sendCastMessage(final String launchApp, final int nameSpace, final String appId) {
        if (authToken != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = String.format("%s%s", baseUrl, launchAppPath);
                        // launchApp is spliced in raw as a JSON value, so callers pass literal
                        // JSON. For example, ("null", 3, "1") gives {"VALUE": {"MESSAGE":
                        // null,"NAME_SPACE":3 ,"APP_ID": "1"}}; nameSpace is a bare number and
                        // appId is quoted.
                        String json = "{\"VALUE\": {\"MESSAGE\": " + launchApp + ",\"NAME_SPACE\":" + nameSpace + " ,\"APP_ID\": \"" + appId + "\"}}";
                        Log.d("Json", json);
                        URL requestUrl = new URL(url);
                        HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
                        // The connection uses the custom verifier below, which accepts a host only
                        // if it appears inside the current baseUrl.
                        connection.setHostnameVerifier(hostVerifier);
                        connection.setRequestMethod("PUT");
                        connection.setDoOutput(true);
                        connection.addRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("Accept", "application/json");
                        connection.setRequestProperty("Auth", authToken);
                        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                        out.write(json);
                        out.flush();
                        out.close();
                        // A 403 means the TV rejected the auth token, so pairing starts again and
                        // the user is asked for the new PIN.
                        if (connection.getResponseCode() == 403) {
                            connection.disconnect();
                            requestPairingToken();
                        } else {
                            // Any other status of 400 or above makes getInputStream throw an
                            // IOException, which the catch below only prints, so the user sees no
                            // feedback.
                            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String serverResponse;
                            // Each response line is parsed as a separate JSON object and only
                            // printed. A line that is not valid JSON ends the loop through the
                            // JSONException catch, which also skips disconnect.
                            while ((serverResponse = in.readLine()) != null) {
                                JSONObject jsonObject = new JSONObject(serverResponse);
                                System.out.println(jsonObject);
                            }
                            connection.disconnect();
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }).start();
        } else {
            // With no token, the tap is turned into a PIN submission using whatever pin the last
            // dialog held.
            submitPin();
        }
    }

    /**
     * commit() writes synchronously, which is acceptable here because callers run on background
     * threads in requestPairingToken and submitPin.
     */
    private void savePref(String key, String value) {
        SharedPreferences.Editor edit = null;
        writePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = writePrefs.edit();
        edit.putString(key, value);
        edit.commit();
        // A null value is stored as a null string, and then the empty listener method is called
        // with readPrefs and a null key.
        if(value == null) {
            onSharedPreferenceChanged(readPrefs, null);
        }
    }

    /**
     * Returns null when the key was never saved. onCreate relies on that to treat the app as
     * unpaired.
     */
    public String getPref(String key) {
        readPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return readPrefs.getString(key, null);
    }

    /**
     * Same request and token flow as sendCastMessage, but aimed at the key_command path. For
     * example, (5, 1, "KEYPRESS") sends {"KEYLIST": [{"CODESET": "5", "CODE":1, "ACTION":
     * "KEYPRESS" }]}; CODESET is quoted as a string while CODE stays a number.
     */
    private void sendKeyPress(final int codeSet, final int code, final String action) {
        if (authToken != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = String.format("%s%s", baseUrl, keyCommandPath);
                        String json = "{\"KEYLIST\": [{\"CODESET\": \"" + codeSet + "\", \"CODE\":" + code + ", \"ACTION\": \"" + action + "\" }]}";
                        Log.d("Command", json);
                        URL requestUrl = new URL(url);
                        HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
                        connection.setHostnameVerifier(hostVerifier);
                        connection.setRequestMethod("PUT");
                        connection.setDoOutput(true);
                        connection.addRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("Accept", "application/json");
                        connection.setRequestProperty("Auth", authToken);
                        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                        out.write(json);
                        out.flush();
                        out.close();
                        // A 403 means the token is no longer accepted, so pairing starts again.
                        if (connection.getResponseCode() == 403) {
                            connection.disconnect();
                            requestPairingToken();
                        } else {
                            // As in sendCastMessage, the body is only printed line by line; the
                            // result of the key press is not used.
                            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String serverResponse;
                            while ((serverResponse = in.readLine()) != null) {
                                JSONObject jsonObject = new JSONObject(serverResponse);
                                System.out.println(jsonObject);
                            }
                            connection.disconnect();
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }).start();
        } else {
            // A tap before pairing finishes re-sends the PIN rather than the key, so the key press
            // itself is dropped.
            submitPin();
        }
    }

    final HostnameVerifier hostVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            if (baseUrl.contains(hostname)) {
                Log.d("Host Name", hostname);
                return true;
            } else {
                Log.d("Host Name", baseUrl);
                return false;
            }
        }
    };

    /**
     * The task result is ignored; every completed review flow logs the same event with an empty
     * parameter bundle.
     */
    private void logReviewEvent(com.google.android.gms.tasks.Task reviewResult) {
        Bundle params = new Bundle();
        analytics.logEvent("InAppReview_Garralia_utrc", params);
    }

    /**
     * Binds the asset views before calling setNativeAd, so the SDK can attach click handling to
     * the registered views.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Some assets are guaranteed to be available, others are not. Double-check.
        if (nativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the body's space in the layout, so the
            // call-to-action does not shift when no body text is supplied.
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

        // Icon and media view are shown one at a time: with no icon the media view fills the slot,
        // and with an icon the media view is hidden.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
            (adView.getMediaView()).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            (adView.getMediaView()).setVisibility(View.GONE);
        }

        // Called after every asset view is set and filled; views registered after this call would
        // not be tied to the ad.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // The callback only forwards onVideoEnd to the superclass, so no video event changes this
        // screen.
        if (vc.hasVideoContent()) {
            // Pass a lifecycle callbacks object to the video controller; it is
            // called when events occur in the video lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * First step of the ad chain. Each failure moves to the next unit: high, then medium, then all
     * prices. Each success fills the same placeholder.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(GarraliaRemoteActivity.this,
                getString(R.string.native_garraliaAndroid_Remote_High));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_garralia);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto_garralia, null);
                populateAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        //Ad options
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Fall back to the medium ad unit.
                loadMediumAd();

            }
        }).build();

        // Loading is asynchronous, and the callbacks above fire later on the main thread.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Public because it is reached from loadNativeAd's failure callback, and it chains on to
     * loadAllPricesAd the same way.
     */
    public void loadMediumAd() {

        AdLoader.Builder builder = new AdLoader.Builder(GarraliaRemoteActivity.this,
                getString(R.string.native_garraliaAndroid_Remote_medium));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_garralia);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto_garralia, null);
                populateAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        //Ad options
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Fall back to the all-prices ad unit.
                loadAllPricesAd();

            }
        }).build();
        // A fresh AdRequest is built for each unit in the chain.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Can be called from any thread, because the dialog is built through runOnUiThread. While a
     * PIN box is open, a call leaves it as it is; otherwise it makes a new Dialog and replaces
     * pairingDialog and pinInput.
     */
    private void showPairingDialog() {
        // The extra thread only posts to the UI thread, which lets requestPairingToken and
        // submitPin call this from their worker threads.
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pairingDialog != null && pairingDialog.isShowing()) {
                            return;
                        }
                        pairingDialog = new Dialog(GarraliaRemoteActivity.this);
                        pairingDialog.setContentView(R.layout.popup_authenticate_garralia);
                        // Clears the window background so only the popup layout's own drawing
                        // shows.
                        pairingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        pairingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        Button okButton = (Button) pairingDialog.findViewById(R.id.pairing_ok);
                        Button cancel = (Button) pairingDialog.findViewById(R.id.pairing_cancel);
                        // Replaced on every new dialog, so submitPin always reads the field of the
                        // latest dialog.
                        pinInput = (EditText) pairingDialog.findViewById(R.id.pairing_pin);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pairingDialog.dismiss();
                            }
                        });
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // submitPin reads the EditText on its own thread after this
                                // handler returns. It still sees the entered text, because
                                // dismiss() keeps the view's contents.
                                submitPin();
                                pairingDialog.dismiss();
                                // This 60-second review prompt is scheduled on every OK tap, in
                                // addition to the 40-second one submitPin schedules after a
                                // successful pair, so one pairing can request a review twice.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestReview();
                                    }
                                }, 60000);
                            }
                        });
                        // Back press and outside taps do not close the dialog, so only OK or
                        // Cancel can close it.
                        pairingDialog.setCancelable(false);
                        pairingDialog.show();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Starts pairing on a worker thread. A usable response stores the pairing token and opens the
     * PIN dialog, whose OK button then drives submitPin.
     */
    void requestPairingToken() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = String.format("%s%s", baseUrl, startPairingPath);
                    // For a model "Pixel 7" this gives "VizMaticsMote(Pixel 7)".
                    deviceId = deviceNamePrefix + "(" + Build.MODEL + ")";

                    // DEVICE_ID gets "111" appended while DEVICE_NAME does not. submitPin builds
                    // the same DEVICE_ID, so both pairing requests carry one identifier.
                    String json = "{\"DEVICE_ID\":\"" + deviceId + "111\",\"DEVICE_NAME\":\"" + deviceId + "\"}";

                    URL requestUrl = new URL(url);
                    HttpsURLConnection pairingUCon = (HttpsURLConnection) requestUrl.openConnection();
                    pairingUCon.setHostnameVerifier(hostVerifier);
                    pairingUCon.setRequestMethod("PUT");
                    pairingUCon.setDoOutput(true);
                    pairingUCon.addRequestProperty("Content-Type", "application/json");
                    pairingUCon.setRequestProperty("Accept", "application/json");
                    OutputStreamWriter out = new OutputStreamWriter(
                            pairingUCon.getOutputStream());
                    out.write(json);
                    out.flush();
                    out.close();
                    // A 500 response ends pairing silently: no token is stored and no dialog
                    // opens.
                    if (pairingUCon.getResponseCode() == 500) {
                        pairingUCon.disconnect();
                    } else {

                        BufferedReader in = new BufferedReader(new InputStreamReader(pairingUCon.getInputStream()));
                        String serverResponse;
                        while ((serverResponse = in.readLine()) != null) {
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            System.out.println(jsonObject);
                            // Only a line containing PAIRING_REQ_TOKEN updates the token. It is
                            // also saved to preferences, though onCreate reloads only AUTH_TOKEN.
                            if (serverResponse.contains("PAIRING_REQ_TOKEN")) {
                                JSONObject item = jsonObject.getJSONObject("ITEM");
                                pairingToken = item.getString("PAIRING_REQ_TOKEN");
                                savePref("PAIRING_REQ_TOKEN", pairingToken);
                            }
                            // Called for every response line, token or not. The isShowing guard in
                            // showPairingDialog keeps repeats from stacking dialogs.
                            showPairingDialog();
                        }
                        pairingUCon.disconnect();
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the typed PIN together with the stored pairing token. It reacts to the response by
     * storing the auth token, reopening the dialog, or restarting pairing.
     */
    void submitPin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // pinInput is null until a dialog has been built. A tap made before that sends
                    // the pin field as it stands, which is "null" in the JSON when never set.
                    if (pinInput != null) {
                        pin = pinInput.getText().toString();
                    }

                    String url = String.format("%s%s", baseUrl, pairPath);

                    deviceId = deviceNamePrefix + "(" + Build.MODEL + ")";
                    // RESPONSE_VALUE is quoted, while pairingToken is inserted with no quotes. The
                    // token string therefore lands in the body as a bare value, and a null token
                    // becomes JSON null.
                    String json = "{\"DEVICE_ID\": \"" + deviceId + "111\",\"CHALLENGE_TYPE\": 1,\"RESPONSE_VALUE\": \"" + pin + "\",\"PAIRING_REQ_TOKEN\":" + pairingToken + "}";
                    URL requestUrl = new URL(url);
                    HttpsURLConnection pairingUCon = (HttpsURLConnection) requestUrl.openConnection();
                    pairingUCon.setHostnameVerifier(hostVerifier);
                    pairingUCon.setRequestMethod("PUT");
                    pairingUCon.setDoOutput(true);
                    pairingUCon.addRequestProperty("Content-Type", "application/json");
                    pairingUCon.setRequestProperty("Accept", "application/json");
                    OutputStreamWriter out = new OutputStreamWriter(
                            pairingUCon.getOutputStream());
                    out.write(json);
                    out.flush();
                    out.close();

                    // A 403 reopens the PIN dialog with the same pairing token rather than
                    // starting a new pairing.
                    if (pairingUCon.getResponseCode() == 403) {
                        pairingUCon.disconnect();
                        showPairingDialog();
                    } else {
                        // As in the other requests, other 4xx and 5xx codes throw from
                        // getInputStream into the IOException catch.
                        BufferedReader in = new BufferedReader(new InputStreamReader(pairingUCon.getInputStream()));
                        String serverResponse;
                        while ((serverResponse = in.readLine()) != null) {

                            JSONObject jsonObject = new JSONObject(serverResponse);
                            System.out.println(jsonObject);
                            // A successful pair stores the auth token and sets garralia_rate_us_id to
                            // 5. It then schedules a review prompt after 40 s.
                            if (serverResponse.contains("AUTH_TOKEN")) {
                                JSONObject item = jsonObject.getJSONObject("ITEM");
                                authToken = item.getString("AUTH_TOKEN");
                                savePref("AUTH_TOKEN", authToken);
                                SharedPreferences prefs = GarraliaRemoteActivity.this.getSharedPreferences("garralia_rate_us", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("garralia_rate_us_id", 5);
                                editor.commit();

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestReview();
                                    }
                                }, 40000);
                            }
                            // A denied PIN reopens the dialog so the user can type it again.
                            if (serverResponse.contains("Pairing request denied")) {
                                showPairingDialog();
                            }
                            // This response restarts the whole sequence with a new pairing token.
                            // The three checks are independent, so a line matching several
                            // triggers each action.
                            if (serverResponse.contains("Invalid parameter")) {
                                requestPairingToken();
                            }
                        }
                        pairingUCon.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the main looper from the delayed handlers. It does nothing when ReviewHelper has not
     * yet produced a ReviewInfo.
     */
    private void requestReview() {
        // Use the ReviewInfo prepared by ReviewHelper
        ReviewInfo reviewInfo = ReviewHelper.reviewInfo;
        if (reviewInfo != null) {
            // Get a reference to the current instance of GarraliaRemoteActivity
            GarraliaRemoteActivity activity = GarraliaRemoteActivity.this;
            // The listener fires on completion whether or not the review card was shown, so
            // logReviewEvent records one event per flow launched.
            ReviewHelper.reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(result -> activity.logReviewEvent(result)); // Pass the result directly to logReviewEvent
        }
    }

    /**
     * Order matters: the layout and fragment come first, then the stored token and services are
     * loaded, and only then are the button listeners bound, since those use vibrator and the
     * token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garralia_remote);
        // The fragment replaces whatever is in R.id.content and is expected to call onTvPicked
        // once a TV is chosen.
        GarraliaFragment garraliaFragment = new GarraliaFragment();

        // Add the fragment to the layout
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, garraliaFragment)
            .commit();

        // The static baseUrl is reset to a URL with no host on every create. Until onTvPicked
        // runs, requests have no TV address.
        baseUrl = "https://";
        // The stored token is read before any request. A null token leads to pairing in
        // onTvPicked, once the fragment has picked the TV.
        authToken = getPref("AUTH_TOKEN");
        Log.d("AUTH_TOKEN", "hello" + (authToken != null));

        analytics = FirebaseAnalytics.getInstance(GarraliaRemoteActivity.this);
        // Prepares ReviewHelper.reviewInfo, which requestReview reads later.
        ReviewHelper.init(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        LinearLayout adsContainer = findViewById(R.id.adsContainer_garralia);

        // The two branches are exclusive, so the ad chain starts only when native ads are not
        // removed; otherwise the ad container is collapsed with GONE.
        if(!_LogoScreen.removeNativeAds) {
            loadNativeAd();
        }else if(_LogoScreen.removeNativeAds){
            adsContainer.setVisibility(View.GONE);
        }

        playToggle = false;

        // The casts assume each of these IDs is a Button, or a CheckBox for mute, in
        // R.layout.garralia_remote. A missing ID makes the later setOnClickListener throw.
        powerButton = (Button) findViewById(R.id.power_off_garralia);
        muteCheckBox = (CheckBox) findViewById(R.id.mute_garralia);
        volumeUpButton = (Button) findViewById(R.id.volume_up);
        volumeDownButton = (Button) findViewById(R.id.volume_down);
        channelUpButton = (Button) findViewById(R.id.channel_up);
        channelDownButton = (Button) findViewById(R.id.channel_down);
        okUpButton = (Button) findViewById(R.id.ok_up);
        okDownButton = (Button) findViewById(R.id.ok_down);
        okLeftButton = (Button) findViewById(R.id.ok_left);
        okRightButton = (Button) findViewById(R.id.ok_right);
        okButton = (Button) findViewById(R.id.ok_button);
        backButton = (Button) findViewById(R.id.back_button);
        sourceButton = (Button) findViewById(R.id.button_source);
        infoButton = (Button) findViewById(R.id.info_button);
        menuButton = (Button) findViewById(R.id.button_menu);
        homeButton = (Button) findViewById(R.id.buttonhome);
        playButton = (Button) findViewById(R.id.play_button);
        rewindButton = (Button) findViewById(R.id.freverse);
        fastForwardButton = (Button) findViewById(R.id.fforward);
        youtubeButton = (Button) findViewById(R.id.youtube_garralia);
        vuduButton = (Button) findViewById(R.id.vudu_garralia);
        netflixButton = (Button) findViewById(R.id.netflix_garralia);
        primeVideoButton = (Button) findViewById(R.id.primevideo_garralia);
        xumoButton = (Button) findViewById(R.id.xumo_garralia);
        huluButton = (Button) findViewById(R.id.hulu_garralia);
        redboxButton = (Button) findViewById(R.id.redbox_garralia);
        watchFreeButton = (Button) findViewById(R.id.watchfree_garralia);


        // Every control follows the same pattern: send a fixed codeset and code pair, then vibrate
        // for 5 ms. The network call runs on its own thread, so the click handler returns at once.
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(11, 2, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        volumeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(5, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        volumeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(5, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        // The checkbox's checked state is never read; each click sends the same key, whatever the
        // box shows.
        muteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(5, 4, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(8, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(8, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        okUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(3, 8, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        okDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(3, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        okLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(3, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        okRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(3, 7, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(3, 2, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(4, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        sourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(7, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(4, 6, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(4, 8, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(4, 3, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        // The streaming-app buttons pass a literal JSON value as the message. "null" gives a JSON
        // null, and the next listener passes a pre-quoted string.
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCastMessage("null", 5, "1");
                vibrator.vibrate(5);
            }
        });
        vuduButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCastMessage("\"https://my.vudu.com/castReceiver/index.html?launch-source=app-icon\"", 2, "31");
                vibrator.vibrate(5);
            }
        });
        netflixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCastMessage("null", 3, "1");
                vibrator.vibrate(5);
            }
        });
        primeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCastMessage("null", 2, "4");
                vibrator.vibrate(5);
            }
        });
        xumoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the message is a whole JSON object, spliced in raw as the MESSAGE value,
                // with namespace 0.
                sendCastMessage("{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}", 0, "36E1EA1F");
                vibrator.vibrate(5);
            }
        });
        huluButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCastMessage("null", 2, "3");
                vibrator.vibrate(5);
            }
        });
        redboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCastMessage("null", 2, "41");
                vibrator.vibrate(5);
            }
        });
        watchFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCastMessage("null", 2, "22");
                vibrator.vibrate(5);
            }
        });

        // Alternates two codes. playToggle starts false, so the first tap sends (2, 2) and sets it
        // true, the second sends (2, 3) and sets it false, and so on. The toggle flips even if the
        // request fails.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playToggle) {
                    sendKeyPress(2, 3, "KEYPRESS");
                    vibrator.vibrate(5);
                    playToggle = false;

                } else {
                    sendKeyPress(2, 2, "KEYPRESS");
                    vibrator.vibrate(5);
                    playToggle = true;

                }
            }
        });

        // Fast-forward and rewind send fixed codes and do not touch playToggle.
        fastForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(2, 0, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKeyPress(2, 1, "KEYPRESS");
                vibrator.vibrate(5);
            }
        });
    }

    /** Called by GarraliaFragment once it has picked the TV, whose address the URL needs. */
    public void onTvPicked() {
        baseUrl = "https://" + GarraliaFragment.selectedIp + ":7345";
        Log.d("CONNECTIONPATH", baseUrl);

        // No stored auth token: start pairing with the TV.
        if(authToken == null) {
            // With a token already stored, no request is made here; the first button tap uses the
            // token and a 403 restarts pairing.
            requestPairingToken();
        }
    }

}
