/*
 * Drives a TV from the phone over the local network through two separate paths.
 * ClientListenerService is bound for the key, keyboard, trackpad and voice link, while the
 * on-screen buttons send SOAP requests over HTTP to deviceHost, each from a new background thread.
 * Connection progress flows from the service listener through updateConnectionState and
 * getConnectionState into onConnectionStateChanged, which chooses the device list, connection or
 * pairing fragment, or hides the fragment container. registerWithDevice pairs with the TV by
 * posting the PIN from the auth dialog and stores the returned session cookie in default shared
 * preferences; sendSoapRequest sends that cookie with each request. connectToDevice has to run
 * after discovery fills DeviceAddress.address, because it reads the host from it before fetching
 * the MAC address, waking the TV and registering.
 */
package renlevia.wifi.sony.remote.activities;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputContentInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import remote.sony.app.core.R;
import remote.sony.app.core.client.TvClient;
import remote.sony.app.core.device.DeviceAddress;
import remote.sony.app.core.device.DeviceDiscovery;
import remote.sony.app.core.device.TvDevice;
import remote.sony.app.core.fragments.ConnectionFragment;
import remote.sony.app.core.fragments.DeviceListFragment;
import remote.sony.app.core.fragments.PairingFragment;
import remote.sony.app.core.keys.Sphinx;
import remote.sony.app.core.keys.WakeOnLan;
import remote.sony.app.core.prefs.DevicePrefs;

import com.connectsdk.device.ConnectableDevice;
import renlevia.wifi.sony.remote.androidauth.Capabilities;
import renlevia.wifi.sony.remote.androidauth.ClientListenerService;
import renlevia.wifi.sony.remote.androidauth.ImeInterceptView;
import renlevia.wifi.sony.remote.androidauth.ImeStateProvider;
import renlevia.wifi.sony.remote.androidauth.RemoteClient;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.SpeechOrbView;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.TrackpadView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the device list and pairing listener, and also as an ImeStateProvider whose editorInfo
 * and extractedText feed setKeyboardVisible through activeKeyboardClient. The shared-preference
 * callback is called directly by savePreferene when a null value is written.
 */
public class RemoteActivity_Sony extends Activity implements DeviceListFragment.Listener,
        SharedPreferences.OnSharedPreferenceChangeListener, PairingFragment.Listener, ImeStateProvider {
    /**
     * Static, so it outlives this instance. fetchMacAddress fills it on a background thread,
     * connectToDevice reloads it from the "MacAddress" preference, and wakeUpTv reads it.
     */
    public static String macAddress;
    /**
     * Session cookie text up to its first semicolon. onCreate loads it from preferences,
     * registerWithDevice replaces it, and sendSoapRequest sends it as the Cookie header.
     */
    public static String cookie;
    /**
     * Both preference handles are reassigned to the default shared preferences on every
     * savePreferene or getPreference call. readPrefs stays null until the first getPreference
     * call.
     */
    public static SharedPreferences writePrefs;
    public static SharedPreferences readPrefs;
    /**
     * Host address text taken from DeviceAddress.address in connectToDevice. It is read by the
     * HTTP methods that build the system, access-control and key URLs.
     */
    public static String deviceHost;
    /**
     * Static counter whose parity picks the next power key, so the alternation carries over while
     * the process lives.
     */
    public static int powerToggleCount;
    /**
     * Both flags are read in onCreate from their own private preference files and default to
     * false, which means the ads load.
     */
    public static Boolean removeNativeAds;
    public static Boolean removeInterstitialAds;
    /**
     * Three interstitial tiers are loaded side by side. showInterstitial shows the first loaded
     * one in high, medium, all-prices order and drops the other two.
     */
    private InterstitialAd mediumInterstitial;
    private InterstitialAd highInterstitial;
    private InterstitialAd allPricesInterstitial;
    AdRequest mediumAdRequest;
    AdRequest highAdRequest;
    AdRequest allPricesAdRequest;
    View rootView;
    Dialog authDialog;
    TrackpadView trackpad;
    EditText pairingPinField;
    /**
     * Armed by the first back press and cleared by a delayed runnable after 10 seconds. A second
     * press within that window leaves the screen.
     */
    boolean backPressedOnce = false;
    Button dialpadButton, mouseButton;
    RelativeLayout circleLayout, mainLayout, bar2Layout, leftLayout, rightLayout, mouseLayout;
    LinearLayout dialpadLayout;
    /**
     * Indexed by digit, so numberButtons[7] sends Num7; onCreate fills all ten slots.
     */
    public Button[] numberButtons = new Button[10];

    public CheckBox muteCheckBox;
    SpeechOrbView speechOrb;
    public Button playButton, nextButton, previousButton, reverseButton, forwardButton, powerOffButton, channelUpButton,
            channelDownButton, okButton, okUpButton, okLeftButton, okRightButton, okDownButton, homeButton, inputButton,
            volumeUpButton, volumeDownButton;

    public Button browseGalleryButton, allAppsButton, keyboardButton, backButton;
    /**
     * Flipped on every press of the play button and used to choose which of the two keys that
     * press sends.
     */
    boolean isPlaying = false;
    /**
     * Shared by both volume buttons, which it tells apart by view id. It first gives a 5 ms
     * vibration as touch feedback when the vibrator service is present.
     */
    private View.OnClickListener volumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(5L);
            }
            if (v.getId() == R.id.volume_DOWN) {
                sendKey(Sphinx.VolumeDown);
            }
            else if (v.getId() == R.id.volume_UP) {
                sendKey(Sphinx.VolumeUp);
            }
        }
    };
    /**
     * Alternates between two keys on each press. isPlaying starts false, so the first press sends
     * Pause, the second Play, the third Pause again.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isPlaying)
            {
                sendKey(Sphinx.Play);
                isPlaying = false;
            }
            else
            {
                sendKey(Sphinx.Pause);
                isPlaying = true;
            }

        }
    };
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(Sphinx.Next);
        }
    };
    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(Sphinx.Prev);
        }
    };
    private View.OnClickListener rewindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(Sphinx.Rewind);
        }
    };
    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(Sphinx.Forward);
        }
    };
    /**
     * Filled in onCreate with the two storage permissions. checkStoragePermissions iterates it, so
     * it must not run before onCreate.
     */
    String[] requiredPermissions;
    /**
     * Scratch state for checkStoragePermissions, rebuilt on every call.
     */
    List<String> missingPermissions;
    int result;
    /**
     * Last text-field state the service pushed in onShowKeyboard. getEditorInfo and
     * getExtractedText return it, and resetState clears it.
     */
    EditorInfo editorInfo;
    ExtractedText extractedText;
    private View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(Sphinx.Input);
        }
    };
    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (muteCheckBox.isChecked()) {
                sendKey(Sphinx.Mute);
            } else {
                sendKey(Sphinx.Mute);
            }
        }
    };
    private View.OnClickListener micClickListener;
    /**
     * Receives connection, keyboard, voice and completion events from ClientListenerService once
     * onServiceConnected registers it. It keeps serviceConnected current and turns events into UI
     * changes.
     */
    private final ClientListenerService.Listener clientListener = new ClientListenerService.Listener() {
        // Reset when voice starts or stops and set by the first sound level reported after that.
        private boolean soundLevelReported = false;

        @Override
        public void onConnected(TvClient client) {
            // serviceConnected gates the active and inactive messages and the hardware volume
            // keys.
            serviceConnected = true;
            // Marks the service active right away only while in the foreground. Otherwise onResume
            // sends the start message when the user returns.
            if (resumed) {
                sendStartMessage();
            }
            handleClientReady(client);
        }

        @Override
        public void onConnecting(TvClient client) {
            updateConnectionState();
        }

        @Override
        public void onReady(TvClient client) {
            updateConnectionState();
        }

        @Override
        public void onDisconnected(TvClient client) {
            serviceConnected = false;
            updateConnectionState();
        }

        @Override
        public void onConnectionLost(TvClient client) {
            serviceConnected = false;
            // Runs only with a saved device while resumed, and posts the check to the UI thread.
            if (DevicePrefs.getDevice(RemoteActivity_Sony.this) != null && resumed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasSavedDevice();
                    }
                });

            }
            if (resumed) {
                updateConnectionState();
            }
        }

        @Override
        public void onHideKeyboard(TvClient client) {
            hideKeyboard();
        }

        @Override
        public void onPairingRequired(TvClient client) {
            // The pairing screen is shown only while resumed. Otherwise the link is dropped
            // instead of leaving a pairing request with no screen to answer it.
            if (resumed) {
                showPairingFragment();
            } else {
                if (clientService != null) {
                    clientService.disconnect();
                }
            }
        }

        @Override
        public void onVoiceStopped(TvClient client) {
            soundLevelReported = false;
            stopSpeechOrb();
        }

        @Override
        public void onVoiceStarted(TvClient client) {
            soundLevelReported = false;
            startSpeechOrb();
        }

        @Override
        public void onCapabilities(TvClient client, Capabilities capabilities) {
            if (capabilities.isEnabled()) {
                ClientListenerService service = clientService;
            }
        }

        @Override
        public void onData(TvClient client, String name, Map<String, String> headers, byte[] payload) {

        }

        @Override
        public void onError(TvClient client, Exception e) {
            boolean clientError = e instanceof TvClient.ClientException;
        }

        @Override
        public void onServiceStopped() {
            // Reuses the ServiceConnection's disconnect path, so clientService, serviceBound, the
            // remote client and the state code 7 are cleared the same way as on a real unbind.
            clientConnection.onServiceDisconnected(null);
        }

        private void handleClientReady(TvClient client) {
        }

        @Override
        public void onShowKeyboard(TvClient client, EditorInfo info, boolean restarting, ExtractedText text) {

            // Both values are stored before showKeyboard, because setKeyboardVisible reads them
            // back through activeKeyboardClient.getEditorInfo and getExtractedText.
            extractedText = text;
            editorInfo = info;
            showKeyboard();
        }

        @Override
        public void onStatusCode(TvClient client, int code) {
        }

        @Override
        public void onConnectFailed(TvClient client, int code) {
            // The saved device is cleared before the state is re-evaluated, so any branch of
            // onConnectionStateChanged that checks for a saved device falls through to the device
            // list.
            serviceConnected = false;
            clearDeviceState();
            onConnectionStateChanged(getConnectionState());
        }

        @Override
        public void onSoundLevel(TvClient client, int level) {
            // The level is passed straight to the speech orb view.
            updateSoundLevel(level);

            if (!soundLevelReported) {
                soundLevelReported = true;
            }
        }

        @Override
        public void onFlagChanged(TvClient client, boolean flag) {

        }


        @Override
        public void onCommand(TvClient client, int requestCode, Bundle data) {

        }

        @Override
        public void onCompletions(TvClient client, CompletionInfo[] completions) {
            // Suggestions are applied only while the keyboard view exists; setCompletions ignores
            // them otherwise.
            setCompletions(completions);
        }
    };
    Intent serviceIntent = null;
    ClientListenerService clientService = null;
    /**
     * Tracks the binding to ClientListenerService. Connecting moves the state code to 6, after
     * which getConnectionState asks the service for its real state.
     */
    private ServiceConnection clientConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder comes from a local service in the same process, so the cast yields the
            // service object itself.
            ClientListenerService.LocalBinder binder = (ClientListenerService.LocalBinder) service;
            clientService = binder.getService();
            clientService.setListener(clientListener);
            serviceBound = true;
            connectionState = 6;
            // The service also acts as the RemoteClient. From here on the trackpad, IME
            // interceptor and voice calls go through it.
            setRemoteClient(clientService);
            updateConnectionState();
            // Asks the bound service to refresh right after binding.
            refreshServiceState();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            clientService = null;
            serviceBound = false;
            // 7 marks that no service is bound. getConnectionState reports it as-is without
            // querying anything.
            connectionState = 7;
            setRemoteClient(null);
            updateConnectionState();
        }
    };
    /**
     * Created lazily by getImeInterceptView and set back to null when the keyboard is hidden, so
     * null means no keyboard overlay is on screen.
     */
    private ImeInterceptView imeInterceptView;
    private View imeInterceptContainer;
    TextView keyboardHintView;
    /**
     * Text length seen at the previous change. The hint animation uses it to detect the
     * empty-to-non-empty edge and the reverse.
     */
    int lastTextLength;
    /**
     * Final field assigned in the constructor, which forwards IME calls from the overlay to
     * remoteClient.
     */
    private final ImeInterceptView.Interceptor inputInterceptor;
    /**
     * Starts the service and the connection screen, then showConnected hides the container and
     * sets activeKeyboardClient. That has to happen before toggleKeyboard, because
     * setKeyboardVisible dereferences activeKeyboardClient.
     */
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startClientService();
            showConnectionFragment(false);
            showConnected();
            toggleKeyboard();

        }
    };
    RelativeLayout fragmentContainer;
    /**
     * Last fragment passed to showFragment, or the one restored in onCreate. Most screen decisions
     * rely on instanceof checks against it.
     */
    Fragment currentFragment;
    /**
     * Bound to the main looper. onSharedPreferenceChanged uses it to rebuild the auth dialog on
     * the UI thread.
     */
    Handler mainHandler;
    PairingFragment pairingFragment = null;
    ConnectionFragment connectionFragment = null;
    private DeviceListFragment deviceListFragment = null;
    /**
     * Last state code passed to onConnectionStateChanged, so updateConnectionState fires only on a
     * change. onResume resets it to 0 so the next update always goes through.
     */
    int lastConnectionState = 0;
    ImeStateProvider activeKeyboardClient = null;
    /**
     * Flipped by setKeyboardVisible; toggleKeyboard inverts it.
     */
    boolean keyboardVisible = false;
    /**
     * Null until the service binds and again after it unbinds. Each forwarding method checks for
     * null before use.
     */
    RemoteClient remoteClient = null;
    /**
     * Center press and release are sent as separate down and up events so a held press lasts as
     * long as the touch. Other keys from the trackpad are sent as an immediate down and up pair.
     */
    private TrackpadView.Listener trackpadListener = new TrackpadView.Listener() {
        @Override
        public void onCenterDown() {
            if (remoteClient != null) {
                remoteClient.sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);
            }
        }

        @Override
        public void onCenterUp() {
            if (remoteClient != null) {
                remoteClient.sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
            }
        }

        @Override
        public void onKey(int keyCode) {
            if (remoteClient != null) {
                remoteClient.sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN);
                remoteClient.sendKeyEvent(keyCode, KeyEvent.ACTION_UP);
            }
        }
    };
    /**
     * Opens the gallery when storage access is already granted; otherwise requests it and lets
     * onRequestPermissionsResult open the gallery.
     */
    private View.OnClickListener browseGalleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkStoragePermissions();
        }
    };
    private View.OnClickListener allAppsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(RemoteActivity_Sony.this, AppsListSony.class);
            startActivity(intent);
        }
    };
    /**
     * Switches between the number pad and the circular d-pad. If the number pad is showing it is
     * replaced by the circle; otherwise the number pad is shown with the side panels and the main
     * layout. The mouse panel is hidden either way.
     */
    private View.OnClickListener toggleMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dialpadLayout.getVisibility() == View.VISIBLE)
            {
                dialpadLayout.setVisibility(RelativeLayout.GONE);
                circleLayout.setVisibility(RelativeLayout.VISIBLE);
                mouseLayout.setVisibility(View.GONE);
            }
            else
            {
                mainLayout.setVisibility(RelativeLayout.VISIBLE);
                dialpadLayout.setVisibility(RelativeLayout.VISIBLE);
                circleLayout.setVisibility(RelativeLayout.GONE);
                mouseLayout.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);

            }

            if (mouseLayout.getVisibility() == View.VISIBLE)
            {
                mainLayout.setVisibility(RelativeLayout.VISIBLE);
                dialpadLayout.setVisibility(RelativeLayout.VISIBLE);
                mouseLayout.setVisibility(View.GONE);
            }


        }
    };
    /**
     * Shows or hides the trackpad panel. It starts the service and connection screen first because
     * the trackpad sends through the service link. Opening the trackpad hides the main and
     * number-pad layouts, and closing it brings back the main layout with the circle.
     */
    private View.OnClickListener mouseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startClientService();
            showConnectionFragment(false);
            if (mouseLayout.getVisibility() == View.VISIBLE) {
                dialpadLayout.setVisibility(RelativeLayout.GONE);
                mainLayout.setVisibility(RelativeLayout.VISIBLE);
                circleLayout.setVisibility(View.VISIBLE);
                mouseLayout.setVisibility(View.GONE);
            }
            else {
                mouseLayout.setVisibility(View.VISIBLE);
                dialpadLayout.setVisibility(RelativeLayout.GONE);
                mainLayout.setVisibility(RelativeLayout.GONE);
            }
        }
    };
    /**
     * True from onResume to onPause. It gates pairing screens, start messages and lost-connection
     * handling.
     */
    boolean resumed = false;
    // 1 connected, 2 connecting, 3 disconnected, 4 no connection, 5 service starting, 6 service bound, 7 no service
    int connectionState = 7;
    /**
     * serviceBound follows the binder; serviceConnected follows the service's own link to the TV,
     * so the service can be bound while not connected.
     */
    boolean serviceBound = false;
    boolean serviceConnected = false;
    /**
     * Cached so that setActionBarTitle skips setting a title equal to the current one.
     */
    CharSequence actionBarTitle;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the activity. Messages are processed in order, and each send first clears
     * the pending ones.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // What 1 marks the service active, but only while it is connected to the TV.
                case 1:

                    if (clientService != null && serviceConnected) {
                        clientService.setActive(true);
                    }
                    break;
                // What 2 marks it inactive. scheduleStopMessage posts it one second late so that a
                // quick return can cancel it.
                case 2:

                    if (clientService != null && serviceConnected) {
                        clientService.setActive(false);
                    }
                    break;
            }
        }
    };

    /**
     * Builds the listeners that refer to the activity itself, which field initialisers do here
     * only for the simpler cases.
     */
    public RemoteActivity_Sony() {
        // Connectivity receiver; created but never registered.
        new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                boolean wifiAvailable = ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                        && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!wifiAvailable || getConnectionState() == 1 ||
                        hasSavedDevice()) {
                    return;
                }
                onConnectionStateChanged(getConnectionState());
            }
        };
        // When connected, the mic toggles voice input; otherwise the press starts the service and
        // brings up the connection screen instead.
        micClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getConnectionState() == 1) {
                    onMicClicked();
                } else {
                    startClientService();
                    showConnectionFragment(false);
                }
            }
        };
        // Adapts the IME overlay's input-connection calls to remoteClient. Each method reads
        // remoteClient once into a local, so a null set between the check and the call cannot
        // reach the call. A false return tells the overlay the call was not handled.
        inputInterceptor = new ImeInterceptView.Interceptor() {
            @Override
            public boolean beginBatchEdit() {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.beginBatchEdit();
                return true;
            }

            @Override
            public boolean clearMetaKeyStates(int states) {
                return false;
            }

            @Override
            public void closeConnection() {
            }

            @Override
            public boolean commitCompletion(CompletionInfo text) {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.commitCompletion(text);
                return true;
            }

            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
                //no implemented
                return false;
            }

            @Override
            public boolean commitCorrection(CorrectionInfo correctionInfo) {
                //no implemented
                return false;
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.commitText(text, newCursorPosition);
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeCount, int afterLength) {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.deleteSurroundingText(beforeCount, afterLength);
                return true;
            }

            @Override
            public boolean deleteSurroundingTextInCodePoints(int beforeCount, int afterCount) {
                return false;
            }

            @Override
            public boolean endBatchEdit() {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.endBatchEdit();
                return true;
            }

            @Override
            public boolean finishComposingText() {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.finishComposingText();
                return true;
            }

            @Override
            public Handler getHandler() {
                return null;
            }

            // With no client the answer is 0, meaning no caps mode is requested.
            @Override
            public int getCursorCapsMode(int reqModes) {
                RemoteClient client = remoteClient;
                if (client != null) {
                    return client.getCursorCapsMode(reqModes);
                } else {
                    return 0;
                }
            }

            @Override
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                RemoteClient client = remoteClient;
                if (client != null) {
                    return client.getExtractedText(request, flags);
                } else {
                    return null;
                }
            }

            @Override
            public CharSequence getSelectedText(int flags) {
                RemoteClient client = remoteClient;
                if (client != null) {
                    return client.getSelectedText(flags);
                } else {
                    return null;
                }
            }

            @Override
            public CharSequence getTextAfterCursor(int charCount, int flags) {
                RemoteClient client = remoteClient;
                if (client != null) {
                    return client.getTextAfterCursor(charCount, flags);
                } else {
                    return null;
                }
            }

            @Override
            public CharSequence getTextBeforeCursor(int charCount, int flags) {
                RemoteClient client = remoteClient;
                if (client != null) {
                    return client.getTextBeforeCursor(charCount, flags);
                } else {
                    return null;
                }
            }

            @Override
            public boolean performContextMenuAction(int id) {
                if (imeInterceptView == null) {
                    return false;
                }

                // Cut and paste change the local text directly, so the whole remote field is
                // resynced. The composing region runs from 0 to 0x1869F (99999), the local text
                // replaces it with the same value as cursor position, composing is finished, and
                // the local cursor moves to the end.
                if ((id == android.R.id.cut || id == android.R.id.paste)) {
                    setComposingRegion(0, 0x1869F);
                    setComposingText(imeInterceptView.getText(), 0x1869F);
                    finishComposingText();
                    imeInterceptView.setSelection(imeInterceptView.getText().length());
                    return true;
                }

                return false;
            }

            @Override
            public boolean performEditorAction(int editorAction) {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.performEditorAction(editorAction);
                return true;
            }

            @Override
            public boolean performPrivateCommand(String action, Bundle data) {
                //no implemented
                return false;
            }

            @Override
            public boolean reportFullscreenMode(boolean enabled) {
                //no implemented
                return false;
            }

            @Override
            public boolean requestCursorUpdates(int cursorUpdateMode) {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.requestCursorUpdates(cursorUpdateMode);
                return true;
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Back is never forwarded. The false return lets the system handle it locally, for
                // example to close the keyboard.
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    RemoteClient client = remoteClient;
                    if (client != null) {
                        client.sendKeyEvent(event.getKeyCode(), event.getAction());
                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean setComposingRegion(int start, int end) {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.setComposingRegion(start, end);
                return true;
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.setComposingText(text, newCursorPosition);
                return true;
            }

            @Override
            public boolean setSelection(int start, int end) {
                RemoteClient client = remoteClient;
                if (client == null) {
                    return false;
                }
                client.setSelection(start, end);
                return true;
            }
        };
    }

    /**
     * Clearing all pending messages also drops a delayed stop from scheduleStopMessage. Pausing
     * and resuming within one second therefore never marks the service inactive.
     */
    private void sendStartMessage() {
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * Always returns true. It uses request code 1, the same code as the audio request, so
     * onRequestPermissionsResult tells them apart by permission name.
     */
    private boolean checkStoragePermissions() {
        missingPermissions = new ArrayList<String>();
        for (String permission : requiredPermissions) {
            result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1);
        } else {
            startActivity(new Intent(this, BrowseGallerySony.class));
        }
        return true;
    }

    /**
     * A single instance is reused, and nothing happens when the list is already the current
     * fragment.
     */
    private void showDeviceListFragment() {
        if (!(currentFragment instanceof DeviceListFragment)) {
            if (deviceListFragment == null) {
                deviceListFragment = new DeviceListFragment();
            }
            showFragment(deviceListFragment);
        }
    }

    /**
     * All three ad units start loading at once; showInterstitial later decides which one to show.
     */
    private void loadInterstitialAds() {

        highInterstitial = new InterstitialAd(this);
        highInterstitial.setAdUnitId(getString(R.string.interstitial_sony_high));
        highAdRequest = new AdRequest.Builder().build();
        highInterstitial.loadAd(highAdRequest);

        mediumInterstitial = new InterstitialAd(this);
        mediumInterstitial.setAdUnitId(getString(R.string.interstitial_sony_medium));
        mediumAdRequest = new AdRequest.Builder().build();
        mediumInterstitial.loadAd(mediumAdRequest);

        allPricesInterstitial = new InterstitialAd(this);
        allPricesInterstitial.setAdUnitId(getString(R.string.interstitial_sony_all_prices));
        allPricesAdRequest = new AdRequest.Builder().build();
        allPricesInterstitial.loadAd(allPricesAdRequest);

    }

    /**
     * Keeps one pairing fragment instance and does nothing when it is already on screen.
     */
    private void showPairingFragment() {
        if (!(currentFragment instanceof PairingFragment)) {
            if (pairingFragment == null) {
                pairingFragment = new PairingFragment();
            }
            showFragment(pairingFragment);
        }
    }

    /**
     * Makes the activity the keyboard state source, stops any running voice animation, points
     * remoteClient at the service, marks it active and hides the fragment container.
     */
    private void showConnected() {
        activeKeyboardClient = this;
        if (isVoiceActive()) {
            stopSpeechOrb();
        }
        setRemoteClient(clientService);
        sendStartMessage();
        fragmentContainer.setVisibility(View.GONE);
    }

    private void refreshServiceState() {
        if (clientService != null) {
            clientService.refresh();
        }
    }

    /**
     * Each call shows at most one ad. Once one is shown the other two are set to null, so the
     * outer null check stops all later calls. For example, with only the medium ad loaded, it is
     * shown and the high and all-prices ads are dropped.
     */
    private void showInterstitial() {
        if (highInterstitial != null && mediumInterstitial != null && allPricesInterstitial != null) {
            if (highInterstitial.isLoaded()) {
                highInterstitial.show();
                mediumInterstitial = null;
                allPricesInterstitial = null;
            } else if (mediumInterstitial.isLoaded() && !highInterstitial.isLoaded()) {
                mediumInterstitial.show();
                highInterstitial = null;
                allPricesInterstitial = null;
            } else if (allPricesInterstitial.isLoaded() && !mediumInterstitial.isLoaded() && !highInterstitial.isLoaded()) {
                allPricesInterstitial.show();
                highInterstitial = null;
                mediumInterstitial = null;
            }
        }
    }

    /**
     * Builds the keyboard overlay on first use and adds it to content_parent. Tapping outside the
     * text field hides the keyboard, and the hint floats between an in-field position and a label
     * above it as text appears and disappears.
     */
    private ImeInterceptView getImeInterceptView() {
        if (imeInterceptView == null) {


            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup contentView = (ViewGroup) decorView.findViewById(R.id.content_parent);


            imeInterceptContainer =
                    LayoutInflater.from(this).inflate(R.layout.ime_intercept, contentView, false);
            imeInterceptContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                }
            });

            imeInterceptView =
                    (ImeInterceptView) imeInterceptContainer.findViewById(R.id.ime_intercept);
            imeInterceptView.setInterceptor(inputInterceptor);

            int keyboardHintTextSize = getResources().getDimensionPixelSize(
                    R.dimen.ime_editor_hint_text_size);
            int keyboardTextSize = getResources().getDimensionPixelSize(
                    R.dimen.ime_editor_text_size);
            // The offset lowers the hint by one text height plus margin, onto the text line.
            // hintScale enlarges it to text size, for example 48 px text over a 32 px hint gives
            // 1.5.
            final int translationOffset = getResources().getDimensionPixelSize(
                    R.dimen.ime_editor_text_vertical_margin) + keyboardTextSize;
            final float hintScale = (float) keyboardTextSize / keyboardHintTextSize;
            final int unfocusedColor = getResources().getColor(R.color.ime_editor_hint_text_color_unfocused);
            final int focusedColor = getResources().getColor(R.color.ime_editor_hint_text_color);
            final Interpolator interpolator = createInterpolator();

            keyboardHintView = (TextView) imeInterceptContainer.findViewById(R.id.hint);
            keyboardHintView.setPivotX(0f);
            keyboardHintView.setPivotY(0f);
            // Starts in the empty-field look, because the overlay is created with no typed text.
            keyboardHintView.setAlpha(0.5f);
            keyboardHintView.setScaleX(hintScale);
            keyboardHintView.setScaleY(hintScale);
            keyboardHintView.setTranslationY(translationOffset);
            lastTextLength = 0;

            imeInterceptView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Text just became empty, so the hint slides back into the field at text size,
                    // half alpha and the unfocused colour.
                    if (editable.length() == 0 && lastTextLength != 0) {
                        keyboardHintView.clearAnimation();
                        ViewPropertyAnimator animation =
                                keyboardHintView.animate()
                                        .translationY(translationOffset)
                                        .scaleX(hintScale)
                                        .scaleY(hintScale)
                                        .alpha(0.5f)
                                        .setDuration(5);
                        if (interpolator != null) {
                            animation.setInterpolator(interpolator);
                        }
                        animateHintColor(animation, keyboardHintView, unfocusedColor);
                    } else if (editable.length() != 0 && lastTextLength == 0) {
                        keyboardHintView.clearAnimation();
                        ViewPropertyAnimator animation =
                                keyboardHintView.animate()
                                        .translationY(0)
                                        .scaleX(1)
                                        .scaleY(1)
                                        .alpha(1)
                                        .setDuration(5);
                        if (interpolator != null) {
                            animation.setInterpolator(interpolator);
                        }
                        animateHintColor(animation, keyboardHintView, focusedColor);
                    }
                    // Updated after the comparisons, so only transitions between empty and
                    // non-empty animate, not every keystroke.
                    lastTextLength = editable.length();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            contentView.addView(imeInterceptContainer);
        }

        return imeInterceptView;
    }

    /**
     * Returns null, and both callers then leave the animator's default interpolator in place.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Interpolator createInterpolator() {
        return null;
    }

    /**
     * Drops any pending start and posts the inactive message to run after 1000 ms.
     */
    private void scheduleStopMessage() {
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.sendEmptyMessageDelayed(2, 1000);
    }

    private boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads the high-tier native ad into fl_adplaceholder_lg, replacing anything shown there. A
     * load failure falls back to loadMediumNativeAd, which in turn falls back to loadAllPricesAd,
     * the last step.
     */
    private void loadHighNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_sony_remote_high));


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder_lg);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto_sony, null);
                populateAdView(nativeAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads begin muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2).a(true)
                .build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                loadMediumNativeAd();
            }
        });

        AdLoader adloader = builder.build();
        adloader.loadAd(new AdRequest.Builder().build());
    }

    public void loadMediumNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_sony_remote_medium));


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder_lg);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto_sony, null);
                populateAdView(nativeAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2).a(true)
                .build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                loadAllPricesAd();

            }
        });

        AdLoader adloader = builder.build();
        adloader.loadAd(new AdRequest.Builder().build());
    }

    public void loadAllPricesAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_sony_remote_all_prices));


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder_lg);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto_sony, null);
                populateAdView(nativeAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2).a(true)
                .build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });

        AdLoader adloader = builder.build();
        adloader.loadAd(new AdRequest.Builder().build());
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestAudioPermission() {
        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);
    }

    /**
     * Builds a new dialog on each call and shows it only when no cookie preference is stored. Each
     * button runs registerWithDevice on a background thread and then dismisses the dialog. Skip
     * clears the PIN field first, so it registers without the typed PIN.
     */
    private void showAuthenticateDialog(){

        authDialog = new Dialog(this);
        authDialog.setContentView(R.layout.popup_authenticate);
        authDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button authenticateButton = (Button) authDialog.findViewById(R.id.pairing_ok);
        Button skipButton = (Button) authDialog.findViewById(R.id.pairing_cancel);
        pairingPinField = (EditText)authDialog.findViewById(R.id.pairing_pin);
        // Keeps the soft keyboard open so the PIN can be typed straight away.
        authDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pairingPinField.setText("");
                try {
                    registerWithDevice();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                authDialog.dismiss();
                }
        });

        authenticateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    registerWithDevice();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                authDialog.dismiss();
            }
        });
        // The dialog can only be left with one of its two buttons.
        authDialog.setCancelable(false);
        // This local shadows the static cookie and reads the stored preference instead of the
        // in-memory value.
        String cookie = getPreference("cookie");
        if (cookie == null){
            authDialog.show();
        }
    }


    /**
     * Without the record permission it only asks for it. onRequestPermissionsResult calls back
     * here once it is granted, so the voice start follows.
     */
    private void startVoiceInput() {
        if (!hasAudioPermission()) {
            requestAudioPermission();
        } else {
            remoteClient.startVoice();
        }
    }

    /**
     * Picks a title by precedence. The default is replaced by "connected to" when a device is
     * saved, then by the select title while the device list is shown, then by the connecting or
     * connected title while the connection fragment is shown.
     */
    private void updateActionBarTitle() {
        String barTitle = getString(R.string.action_bar_title_default);
        TvDevice savedDevice = DevicePrefs.getDevice(this);
        if (savedDevice != null) {
            CharSequence deviceName = savedDevice.getName();
            barTitle = getString(R.string.action_bar_title_connected_to, deviceName);
        }
        if (currentFragment instanceof DeviceListFragment) {
            barTitle = getString(R.string.action_bar_title_select);
        }
        if (currentFragment instanceof ConnectionFragment) {
            if (getConnectionState() == 2) {
                barTitle = getString(R.string.action_bar_title_connecting);
            } else if (getConnectionState() == 1) {
                TvDevice device = DevicePrefs.getDevice(this);
                if (device != null) {
                    CharSequence deviceName = device.getName();
                    barTitle = getString(R.string.action_bar_title_connected_to, deviceName);
                }
            }
        }
        setActionBarTitle(barTitle);
    }

    /**
     * Passes the current state to the connection fragment, but only while resumed and while that
     * fragment is current and still has a live view.
     */
    private void refreshConnectingState() {
        if (resumed && isFragmentActive(connectionFragment)) {
            if (currentFragment instanceof ConnectionFragment) {
                connectionFragment.updateState(getConnectionState());
            }
        }
    }

    /**
     * Calls onConnectionStateChanged only when the state differs from the last one delivered. For
     * example, three "connecting" events in a row update the screen once.
     */
    private void updateConnectionState() {
        int state = getConnectionState();
        if (lastConnectionState != state) {
            lastConnectionState = state;
            onConnectionStateChanged(state);
        }
    }

    /**
     * Blends the hint's text colour toward the target on each frame of the given animation. The
     * channels are split by mask and shift, so 0xFF336699 gives red 0x33, green 0x66 and blue
     * 0x99. Alpha is forced to 0xff, and the start colour is read once when called.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void animateHintColor(ViewPropertyAnimator animation, final TextView hintView,
                                  int desiredTextColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int endR = (desiredTextColor & 0x00ff0000) >> 16;
            final int endG = (desiredTextColor & 0x0000ff00) >> 8;
            final int endB = (desiredTextColor & 0x000000ff);
            final int startR = (hintView.getCurrentTextColor() & 0x00ff0000) >> 16;
            final int startG = (hintView.getCurrentTextColor() & 0x0000ff00) >> 8;
            final int startB = (hintView.getCurrentTextColor() & 0x000000ff);

            animation.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float progress = animator.getAnimatedFraction();
                    int alpha = 0xff;
                    // "start" holds the colour at the moment the animation began and "end" holds
                    // the target colour. At progress 0 the text keeps its current colour, and at
                    // progress 1 it reaches the desired colour. For example, with start red 0x20,
                    // end red 0xA0 and progress 0.25, red = 0xA0*0.25 + 0x20*0.75 = 40 + 24 = 64.
                    int red = (int) (endR * progress + startR * (1 - progress)) & 0xff;
                    int green = (int) (endG * progress + startG * (1 - progress)) & 0xff;
                    int blue = (int) (endB * progress + startB * (1 - progress)) & 0xff;
                    int color = (alpha << 24) | (red << 16) | (green << 8) | blue;
                    keyboardHintView.setTextColor(color);
                }
            });
        } else {
            hintView.setTextColor(desiredTextColor);
        }
    }

    /**
     * Binds the headline, body, call-to-action and media views of the inflated layout. A missing
     * body or call to action is made INVISIBLE, keeping its space in the layout. The ad object is
     * attached only after every view is bound.
     */
    private void populateAdView(UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView) {
        adView.setMediaView( (MediaView) adView.findViewById(R.id.ad_media));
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
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
            VideoController.VideoLifecycleCallbacks vccb =
                    new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    };
            vc.setVideoLifecycleCallbacks(vccb);
        }
    }

    /**
     * With the connection screen already current and no forced reload, it only refreshes that
     * screen's state. Otherwise it schedules the service to go inactive after a second and shows
     * the connection fragment.
     */
    private void showConnectionFragment(boolean forceReload) {
        if (currentFragment instanceof ConnectionFragment && !forceReload) {
            refreshConnectingState();
        } else {
            if (connectionFragment == null) {
                connectionFragment = new ConnectionFragment();
            }
            scheduleStopMessage();
            showFragment(connectionFragment);
        }
    }

    /**
     * A fragment counts as active only when it exists, is neither being removed nor detached, and
     * has a view.
     */
    private boolean isFragmentActive(Fragment fragment) {
        return fragment != null &&
                !fragment.isRemoving() &&
                !fragment.isDetached() &&
                fragment.getView() != null;
    }

    /**
     * Applies a state code from getConnectionState to the screen. Connected hides the fragments,
     * disconnected forgets the device and picks the next screen, and no-link or no-service codes
     * just reset editor state. Cases that choose a fragment return early; the others refresh the
     * connection screen and the title.
     */
    private void onConnectionStateChanged(int state) {
        switch (state) {
            case 1:
                showConnected();
                if (serviceConnected) {
                    sendStartMessage();
                }
                break;
            // The saved device is cleared before the check below, so the check sees the device
            // state after clearing.
            case 3:
                serviceConnected = false;
                clearDeviceState();
                resetState();
                if (DevicePrefs.getDevice(this) != null) {
                    showConnectionFragment(false);
                } else {
                    showDeviceListFragment();
                }
                return;
            // Resets the editor state and stops treating the service as connected, without
            // changing the screen.
            case 4:
            case 7:
                serviceConnected = false;
                resetState();
                break;
            // Starting and bound are transient; the service callbacks bring the final state
            // shortly after.
            case 5:
            case 6:
                break;
            // The default branch also covers state 2 (connecting) and 0. Both show the connection
            // screen when a device is saved, and the device list otherwise. Like case 3, it
            // returns before the title update at the end.
            default:
                if (DevicePrefs.getDevice(this) != null) {
                    showConnectionFragment(false);
                } else {
                    showDeviceListFragment();
                }
                return;
        }
        if (currentFragment instanceof ConnectionFragment) {
            refreshConnectingState();
        }
        updateActionBarTitle();
    }

    /**
     * commitAllowingStateLoss lets this run after the activity state is saved, for example from a
     * service callback during pause, without an IllegalStateException.
     */
    private void showFragment(Fragment fragment) {
        fragmentContainer.setVisibility(View.VISIBLE);
        currentFragment = fragment;
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * Shows or hides the IME overlay. Showing loads the remote field's text, selection and hint.
     * Hiding stores the local text and selection back as extractedText so the next show restores
     * them, fades the container out at once and removes it 5 ms later.
     */
    private void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
        if (visible) {
            imeInterceptView = getImeInterceptView();

            // activeKeyboardClient is assigned only in showConnected. Showing the keyboard before
            // a connection has ever started reaches this line with a null client.
            ExtractedText text = activeKeyboardClient.getExtractedText();
            EditorInfo info = activeKeyboardClient.getEditorInfo();
            imeInterceptView.setEditorInfo(info);
            if (text != null) {
                imeInterceptView.setText(text.text);
                imeInterceptView.setSelection(text.selectionStart, text.selectionEnd);
            }

            imeInterceptView.showIme();
            if (info != null) {
                keyboardHintView.setText(info.hintText);
                // A non-empty hint is kept INVISIBLE, which reserves its space so the float
                // animation can show it. An empty hint is removed from the layout.
                if (!TextUtils.isEmpty(info.hintText)) {

                    keyboardHintView.setVisibility(View.INVISIBLE);
                } else {
                    keyboardHintView.setVisibility(View.GONE);
                }
            } else {
                keyboardHintView.setText("");
                keyboardHintView.setVisibility(View.GONE);
            }
        } else if (imeInterceptView != null) {
            imeInterceptView.hideIme();
            imeInterceptView.setEditorInfo(null);

            // Snapshot of what was typed, built before the view reference is dropped below.
            ExtractedText extractedText = new ExtractedText();
            extractedText.text = imeInterceptView.getText();
            extractedText.selectionStart = imeInterceptView.getSelectionStart();
            extractedText.selectionEnd = imeInterceptView.getSelectionEnd();

            setExtractedText(extractedText);

            final View container = imeInterceptContainer;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
            }, 5);
            imeInterceptContainer.setAlpha(0f);
            imeInterceptView = null;
        }
    }

    /**
     * Builds the key URL from deviceHost and sends one SOAP call per key on its own new thread, so
     * button clicks never wait on the network. IO errors are only printed.
     */
    private void sendIrccCode(final String code) {

        String deviceUrl = String.format("http://%s%s", deviceHost, "/sony/ircc");

        Map<String, String> params = new HashMap<String, String>();
        params.put("IRCCCode", code);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendSoapRequest(deviceUrl, "urn:schemas-sony-com:service:IRCC:1",
                            "X_SendIRCC", params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Posts a SOAP envelope with one child element per parameter, with names and values inserted
     * as given. For example, action X_SendIRCC with IRCCCode=c gives a body element holding
     * IRCCCode with text c. Reading the response code makes the request complete and waits for the
     * reply within the 7 second read timeout.
     */
    public static void sendSoapRequest(String url, String namespace, String action,
                                       Map<String, String> params) throws IOException
    {
        // The SOAPAction header holds the quoted namespace and action joined by "#".
        String soapAction = "\"" + namespace + "#" + action + "\"";
        // Build XML body
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?>\r\n");
        sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
        sb.append("<s:Body><u:" + action + " xmlns:u=\"" + namespace + "\">");

        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                sb.append("<" + p.getKey() + ">" + p.getValue() + "</" + p.getKey() + ">");
            }
        }

        sb.append("</u:" + action + ">");
        sb.append("</s:Body></s:Envelope>");

        HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
        conn.setRequestMethod("POST");
        conn.setReadTimeout(7000);
        conn.setDoOutput(true);
        conn.addRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("Cookie", cookie);
        conn.addRequestProperty("SOAPAction", soapAction);
        // getBytes uses the platform default charset, and Content-Length counts those bytes rather
        // than characters.
        final byte[] body = sb.toString().getBytes();
        conn.addRequestProperty("Content-Length", String.valueOf(body.length));
        try {
            conn.getOutputStream().write(body);

            int responseCode = conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Touches the action bar only when the text actually changes, and only when the window has
     * one.
     */
    private void setActionBarTitle(String barTitle) {
        if (!TextUtils.equals(barTitle, actionBarTitle)) {
            actionBarTitle = barTitle;
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(barTitle);
            }
        }
    }


    // DeviceListFragment.Listener
    @Override
    public void onDeviceListReady() {
        // Tells the user to pick a device before any automatic reconnect below.
        setActionBarTitle(getString(R.string.action_bar_title_select));
        Log.d("New Device",String.valueOf( DeviceDiscovery.lastDevice));
        Log.d("New Device",String.valueOf( getPreference("cookie") != null));

        // This reconnects automatically only when discovery found a device, a session cookie
        // from an earlier pairing is stored and the TV is still kept (a TV that refused the code
        // is forgotten). Otherwise it waits for the user to choose a device.
        if (DeviceDiscovery.lastDevice != null && getPreference("cookie") != null && hasSavedDevice()) {
            connectToDevice();
        }
    }

    @Override
    public void onDeviceSelected(TvDevice device) {

        // The choice is stored before connecting, because later calls such as updateActionBarTitle
        // and hasSavedDevice read it back from DevicePrefs.
        DevicePrefs.setDevice(this, device);
        // A service still bound without a link (as after a refused code) is handed the TV.
        refreshServiceState();

        connectToDevice();

    }

    // PairingFragment.Listener
    @Override
    public void onPairingCancelled() {
        // Drops the link, closes both connection and pairing screens, and returns the layout to
        // the circular d-pad view.
        if (clientService != null) {
            clientService.disconnect();
        }

        connectionFragment.dismiss();
        pairingFragment.dismiss();

        dialpadLayout.setVisibility(RelativeLayout.GONE);
        mainLayout.setVisibility(RelativeLayout.VISIBLE);
        circleLayout.setVisibility(View.VISIBLE);
        mouseLayout.setVisibility(View.GONE);


    }

    /**
     * Drives the speech orb's level display while voice input is running.
     */
    public void updateSoundLevel(int value) {
        speechOrb.setSoundLevel(value);
    }

    @Override
    public void onNoDevices() {
        setActionBarTitle(getString(R.string.action_bar_title_no_devices));
    }

    @Override
    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

    public void setExtractedText(ExtractedText extractedText) {
        this.extractedText = extractedText;
    }

    @Override
    public ExtractedText getExtractedText() {
        return extractedText;
    }

    @Override
    public void onNoWifi() {
        setActionBarTitle(getString(R.string.action_bar_title_no_wifi));
    }


    /**
     * Every on-screen button press goes through HTTP to the TV, not through the bound service.
     */
    public void sendKey(Sphinx key) {

        this.sendIrccCode(key.getIrccCode());
    }


    /**
     * Posts a register request to the access-control path. Authentication is Basic with an empty
     * user and the PIN as password, so PIN 1234 encodes ":1234" into "Basic OjEyMzQ=". The device
     * model name is used as both client id and nickname.
     */
    public void registerWithDevice() throws IOException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String deviceUrl = String.format("http://%s%s", deviceHost, "/sony/accessControl");
                    String deviceModelName = Build.MODEL;
                    deviceModelName = deviceModelName + "(Northwind_Remote)";
                    String jsonString = "{\"id\":13,\"method\":\"actRegister\",\"version\":\"1.0\",\"params\":[{\"clientid\":\"" + deviceModelName + "\",\"nickname\":\"" + deviceModelName + "\"},[{\"clientid\":\"" + deviceModelName + "\",\"value\":\"yes\",\"nickname\":\"" + deviceModelName + "\",\"function\":\"WOL\"}]]}";
                    conn = (HttpURLConnection) (new URL(deviceUrl)).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(7000);
                    conn.setDoOutput(true);
                    conn.addRequestProperty("Content-Type", "application/json");
                    final String basicAuth = "Basic " +
                            Base64.encodeToString((":" + pairingPinField.getText().toString()).getBytes("UTF-8"), Base64.NO_WRAP);
                    conn.addRequestProperty("Authorization", basicAuth);
                    conn.addRequestProperty("Connection", "Close");
                    byte[] bytes = jsonString.getBytes();
                    conn.addRequestProperty("Content-Length", String.valueOf(bytes.length));
                    conn.getOutputStream().write(bytes);
                    conn.getOutputStream().flush();
                    // Any status but 500 is treated as a reply worth reading. A 500 leaves the
                    // stored cookie and the dialog untouched.
                    if(conn.getResponseCode()!=500) {
                        cookie = conn.getHeaderField("Set-Cookie");
                        if (cookie != null) {
                            // Keeps only the name=value part, so "auth=abc; Path=/; max-age=100"
                            // becomes "auth=abc".
                            int semicolonAt = cookie.indexOf(';');
                            cookie = semicolonAt < 0 ? cookie : cookie.substring(0, semicolonAt);
                            savePreferene("cookie", cookie);
                            authDialog.dismiss();

                        }
                        else{
                            // Saving null goes through savePreferene, which calls
                            // onSharedPreferenceChanged with a null key, and that rebuilds the
                            // auth dialog.
                            savePreferene("cookie",null);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * Forgets the remote field's text and editor info, and asks the service to clear its own state
     * too.
     */
    public void resetState() {
        extractedText = null;
        editorInfo = null;
        if (clientService != null) {
            clientService.clearState();
        }
    }
    /**
     * Stores no device under the application context, so hasSavedDevice then depends on what
     * DevicePrefs returns after this.
     */
    public void clearDeviceState() {
        DevicePrefs.setDevice(this.getApplicationContext(), null);
    }

    /**
     * Asks the TV's system path for its supported functions on a background thread. It takes the
     * "value" of the first object in the first array of "result", keeps it in macAddress and saves
     * it. Network or JSON errors are only printed.
     */
    public void fetchMacAddress() throws JSONException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String deviceUrl = String.format("http://%s%s", deviceHost, "/sony/system");
                    URL url = new URL(deviceUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    //wait for 7 seconds
                    conn.setReadTimeout(7000);
                    conn.setDoOutput(true);
                    conn.addRequestProperty("Content-Type", "application/json");
                    String jsonString = "{\"id\":3,\"method\":\"getSystemSupportedFunction\",\"version\":\"1.0\",\"params\":[]}";
                    conn.addRequestProperty("Connection", "Close");
                    byte[] bytes = jsonString.getBytes();
                    conn.addRequestProperty("Content-Length", String.valueOf(bytes.length));
                    conn.getOutputStream().write(bytes);
                    conn.getOutputStream().flush();
                    // Only a 200 reply is parsed; other statuses leave macAddress and the
                    // preference unchanged.
                    if (conn.getResponseCode() == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder result = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null)
                            result.append(line);
                        reader.close();
                        JSONObject jobject = new JSONObject(result.toString());
                        JSONArray jarray = jobject.getJSONArray("result");
                        System.out.println("*****JARRAY*****" + jarray.length());
                        // The MAC address is the value of the first supported function entry
                        JSONArray functions = jarray.getJSONArray(0);
                        JSONObject jobjToVal = functions.getJSONObject(0);
                        String address = jobjToVal.get("value").toString();
                        // connectToDevice reads the preference right after starting this thread
                        // and does not wait for it.
                        macAddress=address;
                        savePreferene("MacAddress",address);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Forwards the suggestion list only while the keyboard overlay exists.
     */
    public void setCompletions(CompletionInfo[] completions) {
        if (imeInterceptView != null) {
            imeInterceptView.setCompletions(completions);
        }
    }

    /**
     * Returns null when the key was never stored or was stored as null.
     */
    public String getPreference(String key) {
        readPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return readPrefs.getString(key, null);
    }

    /**
     * Every code except 6 is returned unchanged. For 6 it asks the service: CONNECTED gives 1,
     * CONNECTING 2, DISCONNECTED 3, NO_CONNECTION 4, and anything else 7. A lost service reference
     * turns the stored code into 7.
     */
    public int getConnectionState() {
        int state = connectionState;
        if (state != 6) {
            return state;
        }
        if (clientService == null) {
            connectionState = 7;
            return 7;
        }
        switch (clientService.getState()) {
            case CONNECTED:
                return 1;
            case CONNECTING:
                return 2;
            case DISCONNECTED:
                return 3;
            case NO_CONNECTION:
                return 4;
            default:
                return 7;
        }
    }

    /**
     * apply writes asynchronously. Saving a null value also triggers onSharedPreferenceChanged
     * with a null key, which rebuilds the auth dialog.
     */
    private void savePreferene(String key,String value){
        writePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = writePrefs.edit();
        prefsEditor.putString(key,value);
        prefsEditor.apply();
        if (value == null){
            onSharedPreferenceChanged(readPrefs,null);
        }
        return;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware volume keys go through the service's key link, not HTTP. They are consumed even
        // without a connection, so the phone's own volume does not change while this screen is in
        // front.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (clientService != null && serviceConnected) {
                    clientService.sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (clientService != null && serviceConnected) {
                    clientService.sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Matches onKeyDown, so the TV receives the key release of each consumed volume press.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (clientService != null && serviceConnected) {
                    clientService.sendKeyEvent(keyCode, KeyEvent.ACTION_UP);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (clientService != null && serviceConnected) {
                    clientService.sendKeyEvent(keyCode, KeyEvent.ACTION_UP);
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    public void setRemoteClient(RemoteClient client) {
        remoteClient = client;
    }

    /**
     * Hands the code to the service, closes the pairing screen and re-checks the state, which may
     * already show connected.
     */
    @Override
    public void onPairingCodeEntered(String code) {
        if (clientService != null) {
            clientService.submitPairingCode(code);
        }

        pairingFragment.dismiss();
        updateConnectionState();
    }

    /**
     * Reads the host first, because the MAC fetch, wake and register threads all build their URLs
     * from deviceHost. The wake runs only when a MAC address was stored by an earlier connect.
     */
    public void connectToDevice() {
        DevicePrefs.getDevice(this);


        deviceHost = DeviceAddress.address.getHostAddress();

        try {
            fetchMacAddress();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fragmentContainer.setVisibility(View.GONE);
        macAddress = getPreference("MacAddress");
        if (macAddress != null){
            wakeUpTv();
        }

        // The dialog is built here but shown only without a stored cookie. registerWithDevice
        // below runs at once with whatever the new dialog's PIN field holds.
        showAuthenticateDialog();

        try {
            registerWithDevice();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    public boolean hasSavedDevice() {
        return DevicePrefs.getDevice(this) != null;
    }

    /**
     * Reports false when no client is bound.
     */
    public boolean isVoiceActive() {
        RemoteClient client = remoteClient;
        if (client != null) {
            return client.isVoiceActive();
        }

        return false;
    }

    /**
     * First handles the current fragment: pairing goes back to the connection screen, and the
     * connection screen either leaves while connecting or re-applies the state. Otherwise an open
     * keyboard is closed. A double press within 10 seconds then leaves the screen and shows an
     * interstitial.
     */
    @Override
    public void onBackPressed() {

        if (currentFragment instanceof PairingFragment) {
            showConnectionFragment(false);
        } else if (currentFragment instanceof ConnectionFragment) {
            if (getConnectionState() == 2) {
                super.onBackPressed();
            } else {
                onConnectionStateChanged(getConnectionState());
            }
        } else {
            if (remoteClient != null && imeInterceptView != null) {
                hideKeyboard();
                imeInterceptView = null;
            }
        }
        // Brings the main layout back if the trackpad mode hid it.
        if(mainLayout.getVisibility()==RelativeLayout.INVISIBLE||mainLayout.getVisibility()==RelativeLayout.GONE){
            mainLayout.setVisibility(View.VISIBLE);
            mouseLayout.setVisibility(View.GONE);
        }
        // On the second press within the window the activity finishes and the interstitial, if one
        // is loaded, is shown.
        if (backPressedOnce) {
            super.onBackPressed();
            showInterstitial();
        } else {
            backPressedOnce = true;
            hideKeyboard();
            Toast.makeText(this, "Please press BACK again to move to previous screen", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 10000);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both ad-removal flags are read before super.onCreate, and onCreate uses them below to
        // skip loading ads.
        SharedPreferences prefsremovenativeads = getSharedPreferences("smart_tv_remove_native_ads",MODE_PRIVATE);
        removeNativeAds = prefsremovenativeads.getBoolean("smart_tv_remove_native_ads_id",false);
        SharedPreferences prefsremoveinterstitialads = getSharedPreferences("smart_tv_remove_interstitial_ads",MODE_PRIVATE);
        removeInterstitialAds = prefsremoveinterstitialads.getBoolean("smart_tv_remove_interstitial_ads_id",false);
        super.onCreate(savedInstanceState);

        // Configures the shared image loader with a default loading image, exact scaling, RGB_565
        // bitmaps and memory plus disk caching.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        DisplayImageOptions.Builder defaultOptions = new DisplayImageOptions.Builder();
        defaultOptions.showImageOnLoading(R.mipmap.ic_launcher);
        defaultOptions.imageScaleType(ImageScaleType.EXACTLY);
        defaultOptions.bitmapConfig(Bitmap.Config.RGB_565);
        defaultOptions.cacheInMemory(true);
        defaultOptions.cacheOnDisk(true);
        DisplayImageOptions displayOptions = defaultOptions.build();
        config.threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // 50 * 1024 * 1024 is 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO loads the most recently requested images first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(displayOptions);
        ImageLoader.getInstance().init(config.build());

        setContentView(R.layout.activity_remote_sony);
        rootView = findViewById(R.id.content_parent);
        cookie = getPreference("cookie");

        // After a recreation the fragment manager still holds the last fragment, so
        // currentFragment starts from it instead of null.
        currentFragment = getFragmentManager().findFragmentById(R.id.content);
        trackpad = (TrackpadView) findViewById(R.id.trackpad);
        fragmentContainer = (RelativeLayout) findViewById(R.id.fragmentandroid);

        Log.d("log_ad_all_sony",String.valueOf(removeNativeAds));
        Log.d("log_ad_interstitial_so",String.valueOf(removeInterstitialAds));
        if (!removeNativeAds){
            loadHighNativeAd();
        }
        if (!removeInterstitialAds){
            loadInterstitialAds();
        }

        speechOrb = (SpeechOrbView) findViewById(R.id.mic_btn);
        speechOrb.setOnClickListener(micClickListener);
        trackpad.setListener(trackpadListener);
        mainHandler = new Handler(Looper.getMainLooper());

        // The device list is the first screen; its ready callback can connect automatically.
        showDeviceListFragment();
        requiredPermissions = new String[] {
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        dialpadButton = (Button) findViewById(R.id.btn_dialpad2);
        mouseButton = (Button) findViewById(R.id.btn_mouse);

        // Both panel toggles are wired before the layouts they change are looked up below. That
        // works because the listeners only read those fields when clicked.
        mouseButton.setOnClickListener(mouseClickListener);
        dialpadButton.setOnClickListener(toggleMenuClickListener);

        circleLayout = (RelativeLayout) findViewById(R.id.ll_circle);
        mainLayout = (RelativeLayout) findViewById(R.id.llmain1);
        bar2Layout = (RelativeLayout) findViewById(R.id.ll_bar2);
        mouseLayout = (RelativeLayout)findViewById(R.id.ll_mouse);
        dialpadLayout = (LinearLayout) findViewById(R.id.ll_dialpad);
        rightLayout = (RelativeLayout) findViewById(R.id.ll_right);
        leftLayout = (RelativeLayout) findViewById(R.id.ll_left);

        powerOffButton = (Button)findViewById(R.id.powerOff);
        channelUpButton = (Button)findViewById(R.id.channel_UP);
        channelDownButton = (Button)findViewById(R.id.channel_DOWN);
        okButton = (Button)findViewById(R.id.Ok);
        okUpButton = (Button)findViewById(R.id.Ok_Up);
        okLeftButton = (Button)findViewById(R.id.Ok_left);
        okRightButton = (Button)findViewById(R.id.Ok_right);
        backButton = (Button)findViewById(R.id.back_Button);
        okDownButton = (Button)findViewById(R.id.OK_Down);
        homeButton = (Button)findViewById(R.id.buttonHome);
        inputButton = (Button)findViewById(R.id.buttonInput);
        volumeUpButton = (Button)findViewById(R.id.volume_UP);
        volumeDownButton = (Button)findViewById(R.id.volume_DOWN);
        playButton = (Button)findViewById(R.id.play_Button);
        previousButton = (Button)findViewById(R.id.previous);
        nextButton = (Button)findViewById(R.id.next);
        reverseButton = (Button)findViewById(R.id.freverse);
        forwardButton = (Button)findViewById(R.id.fforward);

        browseGalleryButton = (Button)findViewById(R.id.browse_gallery);
        allAppsButton = (Button)findViewById(R.id.all_apps);
        keyboardButton = (Button) findViewById(R.id.keyboard);

        numberButtons[0] = (Button)findViewById(R.id.button0);
        numberButtons[1] = (Button)findViewById(R.id.button1);
        numberButtons[2] = (Button)findViewById(R.id.button2);
        numberButtons[3] = (Button)findViewById(R.id.button3);
        numberButtons[4] = (Button)findViewById(R.id.button4);
        numberButtons[5] = (Button)findViewById(R.id.button5);
        numberButtons[6] = (Button)findViewById(R.id.button6);
        numberButtons[7] = (Button)findViewById(R.id.button7);
        numberButtons[8] = (Button)findViewById(R.id.button8);
        numberButtons[9] = (Button)findViewById(R.id.button9);

        muteCheckBox = (CheckBox) findViewById(R.id.mute);



         // dialpad click listeners

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.DpadCenter);
            }
        });

        okUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(Sphinx.Up);
            }
        });
        okLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(Sphinx.Left);
            }
        });
        okRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(Sphinx.Right);
            }
        });
        okDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(Sphinx.Down);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(Sphinx.Exit);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(Sphinx.Home);
            }
        });

        numberButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num0);

            }
        });

        numberButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num1);
            }
        });

        numberButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(Sphinx.Num2);
            }
        });
        numberButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num3);
            }
        });
        numberButtons[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num4);
            }
        });
        numberButtons[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num5);
            }
        });
        numberButtons[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num6);
            }
        });
        numberButtons[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num7);
            }
        });
        numberButtons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num8);
            }
        });
        numberButtons[9].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendKey(Sphinx.Num9);
            }
        });

        channelUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendKey(Sphinx.ChannelUp);

            }
        });
        channelDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendKey(Sphinx.ChannelDown);

            }
        });

        powerOffButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Even counts send PowerOff and odd counts WakeUp, so presses go off, on, off
                // starting from 0.
                if (powerToggleCount % 2 == 0)
                    sendKey(Sphinx.PowerOff);
                else
                    sendKey(Sphinx.WakeUp);
                powerToggleCount++;

            }
        });
        inputButton.setOnClickListener(inputClickListener);
        volumeUpButton.setOnClickListener(volumeClickListener);
        volumeDownButton.setOnClickListener(volumeClickListener);
        muteCheckBox.setOnClickListener(muteClickListener);

        // Media buttons
        playButton.setOnClickListener(playPauseClickListener);
        nextButton.setOnClickListener(nextClickListener);
        previousButton.setOnClickListener(prevClickListener);
        reverseButton.setOnClickListener(rewindClickListener);
        forwardButton.setOnClickListener(forwardClickListener);




        browseGalleryButton.setOnClickListener(browseGalleryClickListener);
        allAppsButton.setOnClickListener(allAppsClickListener);
        keyboardButton.setOnClickListener(keyboardClickListener);


    }

    /**
     * Resetting lastConnectionState to 0 makes the next state update reach
     * onConnectionStateChanged even when it is unchanged. Only with no saved device and no current
     * fragment does this pick a screen itself.
     */
    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        lastConnectionState = 0;
        if (clientService != null) {
            sendStartMessage();
        }

        if (!hasSavedDevice()) {
            if (currentFragment == null) {
                onConnectionStateChanged(getConnectionState());
            }
        }

    }

    /**
     * Closes the auth dialog, disconnects the device the gallery activity holds in its static
     * currentDevice, and hides the keyboard overlay before dropping the keyboard source.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(authDialog != null) {
            authDialog.cancel();
            authDialog.dismiss();
        }
        ConnectableDevice currentDevice = BrowseGallerySony.currentDevice;
        if(currentDevice!=null)
        {
            currentDevice.disconnect();
        }
        hideKeyboard();
        activeKeyboardClient = null;
    }

    /**
     * Stops voice input, schedules the service to go inactive after a second, and unbinds. The
     * service is stopped as well unless DevicePrefs.keepServiceAlive is set. Then the trackpad and
     * keyboard overlay are reset.
     */
    @Override
    public void onPause() {
        super.onPause();

        resumed = false;

        if (isVoiceActive()) {
            remoteClient.stopVoice();
        }

        if (clientService != null) {
            scheduleStopMessage();

            if (serviceBound) {
                unbindService(clientConnection);
                serviceBound = false;
            }
        }

        if (!DevicePrefs.keepServiceAlive && serviceIntent != null) {
            stopService(serviceIntent);
        }

        trackpad.reset();

        hideKeyboard();
    }

    /**
     * Handles request code 1, which both the audio and storage requests use. A granted audio
     * result starts voice input, and a denied one shows the snackbar and also the toast from the
     * else branch. The first granted storage result opens the gallery; for example, two granted
     * storage results open it only once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            return;
        }
        boolean galleryStarted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(android.Manifest.permission.RECORD_AUDIO)
                    && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                showMicPermissionSnackbar();
            }
            if (permissions[i].equals(android.Manifest.permission.RECORD_AUDIO)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startVoiceInput();
            } else {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED && !galleryStarted) {
                    galleryStarted = true;
                    startActivity(new Intent(this, BrowseGallerySony.class));
                }
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_toast),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The snackbar's button opens this app's details page in system settings so the microphone
     * permission can be turned on.
     */
    public void showMicPermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(rootView, R.string.permission_mic_hint_text, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.permission_mic_snackbar_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + getPackageName())));
            }
        });
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                .setMaxLines(getResources().getInteger(R.integer.mic_snackbar_max_lines));
        snackbar.show();
    }

    /**
     * Does nothing without a bound client; otherwise it toggles voice input on or off.
     */
    public void onMicClicked() {
        RemoteClient client = remoteClient;
        if (client == null) {

            return;
        }

        if (client.isVoiceActive()) {
            stopVoice();
        } else {
            startVoiceInput();
        }
    }
    public void stopVoice() {
        RemoteClient client = remoteClient;
        if (client != null) {
            client.stopVoice();
        }
    }

    public void startSpeechOrb() {
        speechOrb.startListening();
    }

    public void stopSpeechOrb() {
        speechOrb.stopListening();
    }

    /**
     * Starts the service so it can outlive the binding, and binds only when not already bound. The
     * state code 5 holds until onServiceConnected sets 6. The intent is kept so onPause can stop
     * the same service.
     */
    public void startClientService() {
        startService(serviceIntent = new Intent(this, ClientListenerService.class));
        if (!serviceBound) {
            bindService(serviceIntent, clientConnection, Context.BIND_AUTO_CREATE);
        }
        if (clientService == null) {
            connectionState = 5;
        }
        updateConnectionState();
    }

    public void showKeyboard() {
        setKeyboardVisible(true);
    }

    public void hideKeyboard() {
        setKeyboardVisible(false);
    }

    public void toggleKeyboard() {
        setKeyboardVisible(!keyboardVisible);
    }

    /**
     * Sends the wake key over HTTP and also passes macAddress to WakeOnLan.send on a background
     * thread, printing any IO error.
     */
    public void wakeUpTv(){
            sendKey(Sphinx.WakeUp);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    WakeOnLan.send(macAddress);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();

    }

    /**
     * Reacts only to a null key, which savePreferene passes after writing a null value. It closes
     * the current auth dialog and posts a new showAuthenticateDialog to the main looper, and that
     * shows only while no cookie is stored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null){
            authDialog.cancel();
            authDialog.dismiss();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAuthenticateDialog();
                }
            });
        }
    }
}
