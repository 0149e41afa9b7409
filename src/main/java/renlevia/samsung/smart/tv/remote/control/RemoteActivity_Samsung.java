/*
 * Drives a TV remote screen: each button press turns into a key code that is sent as a JSON
 * "ms.remote.control" message over a secure WebSocket to the TV. On creation the activity builds a
 * shared socket URL from the TV host, a fixed port and the device name encoded in Base64, then
 * opens a pairing connection on a background thread. The pairing connection stores the token the
 * TV returns. Later key sends read that token back from default shared preferences. Native ads
 * fill a placeholder frame, trying the high, medium and all-prices ad units in turn, and an
 * interstitial is shown when the user leaves with Back.
 */
package renlevia.samsung.smart.tv.remote.control;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import control.RemoteKey;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteActivity_Samsung extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so the count of power presses outlives this activity instance and is shared by every
     * instance in the process.
     */
    public static int powerToggleCount = 0;

    public Button guideButton;
    public Button infoButton;
    public Button menuButton;
    public Button hdmiButton;
    public Button appsButton;
    public Button channelUpButton;
    public Button channelDownButton;
    public Button okButton;
    public Button okUpButton;
    public Button okLeftButton;
    public Button okRightButton;
    public Button okDownButton;
    public Button volumeUpButton;
    public Button volumeDownButton;
    public Button backButton;
    public Button numberPadButton;
    public Button homeButton;
    public Button powerButton;
    public CheckBox muteCheckBox;
    public Button sourceButton;
    public Button playButton;
    public Button nextButton;
    public Button previousButton;
    public Button rewindButton;
    public Button forwardButton;


    /**
     * Holds only the pairing connection opened by connectSocket; sendCommand builds its own local
     * client with the same name, so key sends never replace this field.
     */
    WebSocketClient socketClient;
    /**
     * Must be created before connectSocket runs, because the pairing client's onOpen and onClose
     * callbacks show and dismiss it.
     */
    ProgressDialog connectDialog;

    static String socketUrl = "";
    /**
     * Read from preferences once in onCreate and used only by connectSocket. sendCommand reads the
     * token again on every key press, so it picks up a token saved after creation and this field
     * does not.
     */
    public static String authToken;

    /**
     * Refreshed by every getPreference call; savePreference passes it to
     * onSharedPreferenceChanged, so it is set before any save can happen only because onCreate
     * calls getPreference first.
     */
    public static SharedPreferences readPrefs;
    public static SharedPreferences writePrefs;


    String deviceModel = Build.MODEL;
    /**
     * Sent to the TV as the "name" query parameter after Base64 encoding in onCreate.
     */
    String deviceName = "SamMatics-" + deviceModel;
    /**
     * Copied from MainActivity_Samsung.selectedDeviceName in onCreate, before socketUrl is built
     * from it.
     */
    public static String tvHost = "";
    int tvPort = 8002;
    String apiPath = "/api/v2/channels/samsung.remote.control?name=";
    /**
     * Starts false, so the first press of the play button sends Pause and later presses alternate
     * between Play and Pause. It tracks only presses made on this screen, not what the TV is
     * actually doing.
     */
    boolean isPlaying = false;

    private View.OnClickListener appsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The apps screen reads the URL from a static field, so it has to be assigned before
            // the activity is started. The URL passed here has no token appended.
            AppsListSamsung.commandUrl = socketUrl;
            Intent intent = new Intent(RemoteActivity_Samsung.this, AppsListSamsung.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener sourceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Source);
        }
    };

    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (muteCheckBox.isChecked() || !muteCheckBox.isChecked()) {
                sendKey(RemoteKey.Mute);
            }
        }
    };
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is flipped after each send. For example, press one sends Pause and sets
            // true, and press two sends Play and sets false.
            if (isPlaying) {
                sendKey(RemoteKey.Play);
                isPlaying = false;
            } else {
                sendKey(RemoteKey.Pause);
                isPlaying = true;
            }
        }
    };
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Next);
        }
    };
    private View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Prev);
        }
    };
    private View.OnClickListener rewindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Rewind);
        }
    };
    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Forward);
        }
    };

    /**
     * Registers each asset view with the ad view, fills in the text, and only then binds the ad
     * with setNativeAd, so the binding sees views that are already set up.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView unifiedNativeAdView) {
        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
        unifiedNativeAdView.setMediaView(mediaView);

        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call-to-action uses INVISIBLE rather than GONE, so its space in the
        // layout is kept and the other views do not shift.
        if (nativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        unifiedNativeAdView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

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
     * Writes to default shared preferences asynchronously with apply(). Only a null value feeds
     * back into onSharedPreferenceChanged with a null key, which reconnects the pairing socket;
     * saving a real token triggers no reconnect here.
     */
    private void savePreference(String key, String value) {
        writePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = writePrefs.edit();
        editor.putString(key, value);
        editor.apply();

        if (value == null) {
            onSharedPreferenceChanged(readPrefs, null);
        }
    }


    /**
     * Shows at most one interstitial, checking the high, medium and all-prices ads held statically
     * by MainActivity_Samsung in that order. A null or not-yet-loaded ad is skipped, and if none
     * is ready nothing is shown.
     */
    private void showInterstitialAd() {
        if (MainActivity_Samsung.highInterstitialAd != null && MainActivity_Samsung.highInterstitialAd.isLoaded()) {
            MainActivity_Samsung.highInterstitialAd.show();
        } else if (MainActivity_Samsung.mediumInterstitialAd != null && MainActivity_Samsung.mediumInterstitialAd.isLoaded()) {
            MainActivity_Samsung.mediumInterstitialAd.show();
        } else if (MainActivity_Samsung.allPricesInterstitialAd != null && MainActivity_Samsung.allPricesInterstitialAd.isLoaded()) {
            MainActivity_Samsung.allPricesInterstitialAd.show();
        }
    }


    /**
     * First step of the native ad chain: high unit, then medium on failure, then all-prices on
     * failure. Each loaded ad is inflated into the same placeholder frame.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_High));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder_samsung);
                // The layout is inflated with no parent, and the frame is cleared before adding
                // it, so a later ad replaces the previous one instead of stacking on it.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto_samsung, null);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads begin muted so they do not play sound over the TV remote screen.
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        adOptionsBuilder.c(2);
        adOptionsBuilder.a(true);

        builder.withNativeAdOptions(adOptionsBuilder.build());

        // Falls back to the medium ad unit when this one fails to load.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadMediumAd();
            }
        });
        AdLoader adLoader = builder.build();
        // Loading is asynchronous; the listeners above fire later on the ads library's callback.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Turns a RemoteKey into its code string and sends it on a fresh connection; every button
     * listener goes through here.
     */
    public void sendKey(RemoteKey key) {
        sendCommand(key.getCode());
    }

    /**
     * Returns null when the key was never stored. The side effect of caching the preferences in
     * readPrefs is what savePreference later relies on.
     */
    public String getPreference(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        readPrefs = prefs;
        return prefs.getString(key, null);
    }

    /**
     * Handles every text message from the pairing connection; the "event" field picks one of three
     * outcomes, and each of them closes the socket. A message that is not JSON or lacks "event"
     * throws JSONException, which also closes the socket.
     */
    public void handleMessage(String message) {
        try {
            JSONObject jsonMsg = new JSONObject(message);
            String event = jsonMsg.getString("event");

            Log.d("event", event);
            if (event.equals("ms.channel.connect")) {
                String data = jsonMsg.getString("data");
                JSONObject jsonData = new JSONObject(data);


                // optString returns an empty string rather than throwing when "token" is absent,
                // so the save happens only when the TV actually issued a token.
                if (!jsonData.optString("token").isEmpty()) {
                    String token = jsonData.getString("token");
                    this.savePreference("token", token);
                }

                // Socket callbacks arrive off the UI thread, so toasts are posted with
                // runOnUiThread. The Thread object is used only as a Runnable; it is never
                // started, and its run() executes on the UI thread.
                runOnUiThread(new Thread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Toast mToast = Toast.makeText(RemoteActivity_Samsung.this, "Successfully connected", Toast.LENGTH_SHORT);
                                                 mToast.setGravity(Gravity.CENTER, 0, 0);
                                                 mToast.show();
                                             }
                                         }
                ));
                // Closing fires the client's onClose, which dismisses the connecting dialog.
                socketClient.close();
            } else if (event.equals("ms.channel.unauthorized")) {

                runOnUiThread(new Thread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Toast mToast = Toast.makeText(RemoteActivity_Samsung.this, "You Denied access to the app. Kindly allow the connection from your TV's Device Connection Manager", Toast.LENGTH_LONG);
                                                 mToast.setGravity(Gravity.CENTER, 0, 0);
                                                 mToast.show();
                                             }
                                         }
                ));
                socketClient.close();

            } else {

                // Any event other than connect or unauthorized counts as a failed attempt. The
                // socket is closed and a new pairing connection is started at once, so a TV that
                // keeps sending such events keeps this cycle going.
                runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Toast mToast = Toast.makeText(RemoteActivity_Samsung.this, "Connection Unsuccessful. Kindly allow the connection from your TV remote", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                }));
                socketClient.close();
                connectSocket();
            }

        } catch (JSONException e) {
            socketClient.close();
            e.printStackTrace();
        }


    }


    /**
     * Opens a new WebSocket for each key press. The token is read from preferences every time; if
     * none is stored, string concatenation appends the literal text "null". connect() returns at
     * once and connects on the library's own thread, so no network work runs on the caller's UI
     * thread.
     */
    public void sendCommand(String command) {
        String commandUrl = socketUrl + "&token=" + getPreference("token");

        try {
            WebSocketClient socketClient = new WebSocketClient(new URI(commandUrl)) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {


                    // The key code is placed into DataOfCmd; Cmd "Click" with TypeOfRemote
                    // "SendRemoteKey" makes up the whole request for a single key press.
                    String json = "{" +
                            "\"method\": \"ms.remote.control\"," +
                            "\"params\": {" +
                            "\"Cmd\": \"Click\"," +
                            "\"DataOfCmd\":\"" + command + "\"," +
                            "\"Option\": \"false\"," +
                            "\"TypeOfRemote\": \"SendRemoteKey\"" +
                            "}" +
                            "}";

                    // Sending happens only after the handshake completes; if the connection fails,
                    // onError just logs and the key press is dropped.
                    send(json);

                }


                @Override
                public void onClose(int code, String reason, boolean remote) {


                }

                @Override
                public void onMessage(String message) {

                    Log.d("Message", message);

                }

                @Override
                public void onError(Exception ex) {

                    Log.d("onError", ex.toString());

                }
            };

            // Accepts any certificate presented by the TV.
            TrustManager trustManager = new X509TrustManager() {
                public void checkClientTrusted(
                        X509Certificate[] chain,
                        String authType) throws CertificateException {
                }

                public void checkServerTrusted(
                        X509Certificate[] chain,
                        String authType) throws CertificateException {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            socketClient.setSocketFactory(sslSocketFactory);
            socketClient.connect();

        } catch (
                URISyntaxException e) {
            e.printStackTrace();
        } catch (
                NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (
                KeyManagementException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The interstitial is requested before the activity finishes, so its show() call happens
        // while this activity is still in the foreground.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvHost = MainActivity_Samsung.selectedDeviceName;
        setContentView(R.layout.samsung_remote);

        // removeNativeAds is a nullable Boolean cached on MainActivity_Samsung; it is read from
        // preferences, defaulting to false, only when nothing has set it yet.
        if (MainActivity_Samsung.removeNativeAds == null) {
            MainActivity_Samsung.removeNativeAds = getSharedPreferences("smart_tv_remove_native_ads", 0).getBoolean("smart_tv_remove_native_ads_id", false);
        }
        if (!MainActivity_Samsung.removeNativeAds) {
            loadNativeAd();
        }

        // Keeps the display on while the remote is open, so the phone screen does not sleep
        // between presses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        homeButton = findViewById(R.id.buttonhome);
        powerButton = findViewById(R.id.power_off);
        muteCheckBox = findViewById(R.id.mute);
        guideButton = findViewById(R.id.guide_button);
        infoButton = findViewById(R.id.info_button);
        menuButton = findViewById(R.id.button_menu);
        hdmiButton = findViewById(R.id.button_hdmi);
        appsButton = findViewById(R.id.button_apps);
        channelUpButton = findViewById(R.id.channel_up);
        channelDownButton = findViewById(R.id.channel_down);
        okButton = findViewById(R.id.ok_button);
        okUpButton = findViewById(R.id.ok_up);
        okLeftButton = findViewById(R.id.ok_left);
        okRightButton = findViewById(R.id.ok_right);
        okDownButton = findViewById(R.id.ok_down);
        volumeUpButton = findViewById(R.id.volume_up);
        volumeDownButton = findViewById(R.id.volume_down);
        backButton = findViewById(R.id.back_button);
        numberPadButton = findViewById(R.id.btn_123);
        sourceButton = findViewById(R.id.button_source);
        playButton = findViewById(R.id.play_button);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        rewindButton = findViewById(R.id.freverse);
        forwardButton = findViewById(R.id.fforward);


        sourceButton.setOnClickListener(sourceClickListener);
        muteCheckBox.setOnClickListener(muteClickListener);
        playButton.setOnClickListener(playPauseClickListener);
        nextButton.setOnClickListener(nextClickListener);
        previousButton.setOnClickListener(previousClickListener);
        rewindButton.setOnClickListener(rewindClickListener);
        forwardButton.setOnClickListener(forwardClickListener);
        appsButton.setOnClickListener(appsClickListener);


        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Menu);
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.DpadCenter);
            }
        });

        volumeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.VolumeUp);

            }
        });


        volumeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.VolumeDown);
            }
        });


        okUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Up);
            }
        });


        okLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Left);

            }
        });


        okRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Right);

            }
        });

        okDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Down);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Exit);
            }
        });


        numberPadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.button_123);
            }
        });


        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(RemoteKey.Home);

            }
        });


        hdmiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(RemoteKey.HdmiSource);

            }
        });

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(RemoteKey.Guide);

            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(RemoteKey.Tools);

            }
        });

        channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(RemoteKey.ChannelUp);

            }
        });


        channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.ChannelDown);
            }
        });

        // Every press sends TvPower and increments the static counter; the even/odd check does not
        // change which key is sent.
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerToggleCount % 2 == 0) {
                    sendKey(RemoteKey.TvPower);
                } else {
                    sendKey(RemoteKey.TvPower);
                }
                powerToggleCount++;
            }
        });


        // If encoding throws, base64String stays null and the URL ends in "name=null". NO_WRAP
        // keeps the encoded name on one line, because a line break would corrupt the query string.
        String base64String = null;
        try {
            base64String = android.util.Base64.encodeToString(deviceName.getBytes("UTF-8"), Base64.NO_WRAP);
            Log.d("BaseEncodedName", base64String);
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        socketUrl = "wss://" + tvHost + ":" + tvPort + apiPath + base64String;
        // Must come after the preference lookup setup above and before connectSocket, which reads
        // authToken when it builds its URL.
        authToken = getPreference("token");

        connectDialog = new ProgressDialog(this);
        connectDialog.setTitle("Connecting with your SAMSUNG Smart TV (TizenOS)");
        connectDialog.setMessage("Kindly allow the connection with your TV Remote (Required First time only)");
        connectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Runs last so that socketUrl, authToken and connectDialog are all in place before the
        // background thread reads them.
        this.connectSocket();
    }

    /**
     * Only a null key triggers a reconnect, and the shown code produces that only through
     * savePreference with a null value; ordinary preference changes are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null) {
            this.connectSocket();
        }
    }

    /**
     * Runs on a new thread because connectBlocking waits for the handshake, and waiting on the UI
     * thread would freeze the screen. Flow: open shows the dialog while the user approves on the
     * TV, the TV's reply goes to handleMessage, which closes the socket, and onClose dismisses the
     * dialog. Exceptions are only printed, so a bad URL or TLS failure leaves no dialog and no
     * retry.
     */
    public void connectSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Replaces the field each time, so after a retry from handleMessage the field
                    // refers to the newest client and the closed one is dropped.
                    socketClient = new WebSocketClient(new URI(socketUrl + "&token=" + authToken)) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    connectDialog.show();
                                    // Cancelable lets the user dismiss the spinner manually if the
                                    // TV never answers, since only onClose dismisses it otherwise.
                                    connectDialog.setCancelable(true);
                                }
                            }));
                        }


                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    connectDialog.dismiss();
                                }
                            }));
                        }

                        @Override
                        public void onMessage(String message) {
                            // Any message from the TV, even an unauthorized one, stores the
                            // "samsung" flag as 1 in the "samsung_rate_us" preferences before the
                            // message is handled.
                            SharedPreferences sharedPreferences = getSharedPreferences("samsung_rate_us", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("samsung", 1);
                            editor.apply();
                            handleMessage(message);

                        }

                        @Override
                        public void onError(Exception ex) {
                            Log.d("onError", ex.toString());
                        }
                    };

                    // Accepts any certificate presented by the TV.
                    TrustManager trustManager = new X509TrustManager() {
                        public void checkClientTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                        }

                        public void checkServerTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    };

                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    socketClient.setSocketFactory(sslSocketFactory);
                    socketClient.connectBlocking();
                } catch (
                        NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (
                        KeyManagementException e) {
                    e.printStackTrace();
                } catch (
                        URISyntaxException e) {
                    e.printStackTrace();
                } catch (
                        InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Last step of the native ad chain. Its failure listener is empty, so if this unit also fails
     * the placeholder keeps whatever it already held.
     */
    public void loadAllPricesAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_allprices));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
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

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        adOptionsBuilder.c(2);
        adOptionsBuilder.a(true);

        builder.withNativeAdOptions(adOptionsBuilder.build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
        Log.d("log_pa_native_all", "pa_ad_all");

    }

    /**
     * Reached only when the high unit fails. It fills the same placeholder and passes control on
     * to the all-prices unit when it fails too.
     */
    public void loadMediumAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Remote_medium));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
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

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        adOptionsBuilder.c(2);
        adOptionsBuilder.a(true);

        builder.withNativeAdOptions(adOptionsBuilder.build());

        // Falls back to the all-prices ad unit when this one fails to load.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadAllPricesAd();
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
