/*
 * Turns a phone screen into a TV remote. Buttons, a trackpad, a dialpad, voice and a text overlay
 * become key presses and input-method edits, sent through a RemoteController, which is the bound
 * ClientListenerService once binding completes. The service is started and bound, and reports
 * connection events to clientListener. Those events, with the integer connectionState and
 * lastState, pass through getConnectionState, updateState and applyState to choose the keyboard,
 * pointer or remote fragment, or to hide the fragment container so the pad shows. A Handler turns
 * activate and delayed-deactivate requests into setActive calls, so a short trip away does not
 * idle the session. onResume reconnects to a saved device, onPause stops voice, unbinds and may
 * stop the service, and ads load in fallback chains unless preferences turn them off.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import renlevia.android.smarttv.wifi.remote.tvremote.Colors;
import renlevia.android.smarttv.wifi.remote.tvremote.Dimens;
import renlevia.android.smarttv.wifi.remote.tvremote.Ids;
import renlevia.android.smarttv.wifi.remote.tvremote.Layouts;
import renlevia.android.smarttv.wifi.remote.tvremote.Strings;
import renlevia.android.smarttv.wifi.remote.tvremote.Styles;
import renlevia.android.smarttv.wifi.remote.tvremote.client.RemoteListener;
import renlevia.android.smarttv.wifi.remote.tvremote.fragments.KeyboardFragment;
import renlevia.android.smarttv.wifi.remote.tvremote.fragments.PointerFragment;
import renlevia.android.smarttv.wifi.remote.tvremote.fragments.RemoteFragment;
import keys.RemoteKey;
import renlevia.android.smarttv.wifi.remote.tvremote.prefs.RemotePrefs;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ImeInterceptView;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.InputStateProvider;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.RemoteController;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.RequestResult;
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

import java.util.Map;

public class RemoteActivity_Android extends AppCompatActivity
        implements KeyboardFragment.RemoteKeyboardFragmentHost, PointerFragment.Listener, InputStateProvider {
    /**
     * Static, so the count is shared by every instance of this activity within the process; the
     * power button's listener adds one per press.
     */
    public static int powerToggleCount;
    /**
     * Lazily built table from ClientListenerService.ConnectionState ordinals to the codes 1 to 4,
     * filled once by connectionStateSwitchMap and reused by every later lookup.
     */
    static int[] connectionStateValues;
    public CheckBox muteCheckBox;
    public Button volumeUpButton;
    public Button volumeDownButton;
    public Button playButton;
    public Button nextButton;
    public Button previousButton;
    public Button rewindButton;
    public Button forwardButton;
    public Button keyboardButton;
    /**
     * Editor description and text snapshot for the TV's current input field. onShowIme stores
     * both, setImeShown reads them back through inputStateProvider, hiding the overlay replaces
     * the text with the local copy, and clearSession nulls both.
     */
    EditorInfo editorInfo;
    ExtractedText extractedText;
    /**
     * Fragment last passed to showFragment, or the one found in Ids.content by onCreate; the show
     * methods test its type so a fragment is not replaced by itself.
     */
    Fragment currentFragment;
    private InterstitialAd interstitialMedium;
    RelativeLayout fragmentContainer;
    private InterstitialAd interstitialHigh;
    TrackpadView trackpad;
    private InterstitialAd interstitialAllPrices;
    TextView hintView;
    AdRequest mediumAdRequest;
    AdRequest highAdRequest;
    AdRequest allPricesAdRequest;
    /**
     * Length of the overlay text at the previous afterTextChanged call; only a change between zero
     * and non-zero length moves the hint.
     */
    int lastTextLength;
    Button dialpadButton;
    Button mouseButton;
    SpeechOrbView micButton;
    LinearLayout dialpadLayout;
    private ImeInterceptView imeInterceptView;
    RelativeLayout mainLayout;
    private View imeOverlay;
    RelativeLayout barLayout;
    private Vibrator vibrator;
    RelativeLayout rightLayout;
    /**
     * Both flags are read from preferences in onCreate and default to false, so ads load unless a
     * preference has been set to true.
     */
    Boolean removeNativeAds;
    Boolean removeInterstitialAds;
    RelativeLayout leftLayout;
    RelativeLayout circleLayout;
    RelativeLayout mouseLayout;
    public Button upButton;
    public Button leftButton;
    public Button rightButton;
    public Button backButton;
    public Button downButton;
    public Button homeButton;
    public Button inputButton;
    public Button appsButton;
    public Button tvButton;
    public Button channelUpButton;
    public Button channelDownButton;
    public Button powerButton;
    public Button okButton;
    /**
     * Slot i holds the button for digit i, and onCreate wires each slot to the RemoteKey for the
     * same digit.
     */
    public Button[] numberButtons = new Button[10];
    /**
     * Local record of playback state; the TV is never asked, so this only alternates with each
     * press of the play button.
     */
    boolean paused = false;
    Intent serviceIntent = null;
    ClientListenerService clientService = null;
    /**
     * Connection code. 7 means no service, 5 means the service was started but binding has not
     * completed, and 6 means bound, in which case getConnectionState asks the service and yields 1
     * to 4 or 7.
     */
    int connectionState = 7;
    /**
     * True from onServiceConnected until onServiceDisconnected or the unbind in onPause;
     * startClientService binds only while it is false, so bindings do not stack.
     */
    boolean serviceBound = false;
    /**
     * Set by the service's onConnected callback and cleared on rejection, failure, disconnect,
     * applyState code 3 and code 7. It gates the handler's setActive calls, activation in
     * applyState and the hardware volume forwarding.
     */
    boolean connected = false;
    /**
     * Set in onResume. While true, connection callbacks may reconnect, activate the client,
     * refresh the remote fragment or show the pointer fragment for pairing.
     */
    boolean resumed = false;
    PointerFragment pointerFragment = null;
    RemoteFragment remoteFragment = null;
    private KeyboardFragment keyboardFragment = null;
    /**
     * Last code that updateState handed to applyState. It starts at 0, which getConnectionState
     * does not return, so the first updateState always applies its code.
     */
    int lastState = 0;
    /**
     * Source of editor info and text for setImeShown; showConnected sets it to this activity and
     * onDestroy clears it.
     */
    InputStateProvider inputStateProvider = null;
    /**
     * Whether the overlay was last asked to show; toggleIme flips it and setImeShown stores the
     * new value first.
     */
    boolean imeShown = false;
    /**
     * Target of key presses and text edits. The service becomes the controller in
     * onServiceConnected and again in showConnected, and it is set to null when the service
     * disconnects; most senders copy it to a local and skip the send when it is null.
     */
    RemoteController controller = null;
    /**
     * Turns trackpad gestures into key events; onCreate attaches it to the trackpad view.
     */
    private TrackpadView.Listener trackpadListener = new TrackpadView.Listener() {
        @Override
        public void onCenterDown() {
            RemoteController controller = RemoteActivity_Android.this.controller;
            if (controller != null) {
                // Center down and center up are sent from separate callbacks, unlike onKey,
                // which sends down and then up at once.
                controller.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);
            }
        }

        // A key from the trackpad goes out as a complete press, down and then up, in one call.
        @Override
        public void onKey(int keyCode) {
            RemoteController controller = RemoteActivity_Android.this.controller;
            if (controller != null) {
                controller.sendKey(keyCode, KeyEvent.ACTION_DOWN);
                RemoteActivity_Android.this.controller.sendKey(keyCode, KeyEvent.ACTION_UP);
            }
        }

        // Finishes the center press that onCenterDown began, so a held center key reaches the TV
        // as a long press.
        @Override
        public void onCenterUp() {
            RemoteController controller = RemoteActivity_Android.this.controller;
            if (controller != null) {
                controller.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
            }
        }
    };
    /**
     * Sends the input-source key as a full press, then gives the 5 ms vibration that the listeners
     * kept in fields use as feedback.
     */
    private View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RemoteActivity_Android.this.pressKey(RemoteKey.Input.getKeyCode());
            RemoteActivity_Android.this.vibrator.vibrate(5L);
        }
    };
    private View.OnClickListener muteClickListener;
    private View.OnClickListener volumeClickListener;
    private View.OnClickListener playPauseClickListener;
    private View.OnClickListener nextClickListener;
    private View.OnClickListener previousClickListener;
    private View.OnClickListener rewindClickListener;
    private View.OnClickListener forwardClickListener;
    private View.OnClickListener dialpadClickListener;
    private View.OnClickListener mouseClickListener;
    private View.OnClickListener micClickListener;
    private View.OnClickListener keyboardClickListener;
    private ServiceConnection serviceConnection;
    private final Handler handler;
    private final ClientListenerService.Listener clientListener;
    private final ImeInterceptView.Interceptor imeInterceptor;

    /**
     * All listeners, the service connection, the handler and the IME interceptor are built here so
     * the final fields are set before any lifecycle call. They touch views found in onCreate, and
     * onCreate attaches them, so none of them can fire earlier.
     */
    public RemoteActivity_Android() {
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Tv.getKeyCode());
                RemoteActivity_Android.this.vibrator.vibrate(5L);
            }
        };
        // Each click of the mute box sends the mute key as a full press and vibrates; the box's
        // checked state does not select a different key.
        muteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RemoteActivity_Android.this.muteCheckBox.isChecked() || !RemoteActivity_Android.this.muteCheckBox.isChecked()) {
                    RemoteActivity_Android.this.pressKey(RemoteKey.Mute.getKeyCode());
                    RemoteActivity_Android.this.vibrator.vibrate(5L);
                }
            }
        };
        // Shared by both volume buttons. The view id picks the key, and a click from any other
        // view returns before sending or vibrating.
        volumeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                RemoteKey key;
                if (id == Ids.volume_down_android) {
                    key = RemoteKey.VolumeDown;
                } else {
                    if (id != Ids.volume_up_android) {
                        return;
                    }
                    key = RemoteKey.VolumeUp;
                }
                RemoteActivity_Android.this.pressKey(key.getKeyCode());
                RemoteActivity_Android.this.vibrator.vibrate(5L);
            }
        };
        // Starting with paused false, the first press sends Pause and sets paused true, the second
        // sends Play and sets it false, and so on, whatever the TV is actually doing.
        playPauseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RemoteActivity_Android.this.paused) {
                    RemoteActivity_Android.this.pressKey(RemoteKey.Play.getKeyCode());
                    RemoteActivity_Android.this.vibrator.vibrate(5L);
                    RemoteActivity_Android.this.paused = false;
                } else {
                    RemoteActivity_Android.this.pressKey(RemoteKey.Pause.getKeyCode());
                    RemoteActivity_Android.this.vibrator.vibrate(5L);
                    RemoteActivity_Android.this.paused = true;
                }
            }
        };
        nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Next.getKeyCode());
                RemoteActivity_Android.this.vibrator.vibrate(5L);
            }
        };
        previousClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Prev.getKeyCode());
                RemoteActivity_Android.this.vibrator.vibrate(5L);
            }
        };
        rewindClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Rewind.getKeyCode());
                RemoteActivity_Android.this.vibrator.vibrate(5L);
            }
        };
        forwardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Forward.getKeyCode());
                RemoteActivity_Android.this.vibrator.vibrate(5L);
            }
        };
        // Switches between the dialpad and the circle pad: a visible dialpad gives way to the
        // circle, otherwise the dialpad replaces the circle.
        dialpadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.vibrator.vibrate(5L);
                if (RemoteActivity_Android.this.dialpadLayout.getVisibility() == View.VISIBLE) {
                    RemoteActivity_Android.this.dialpadLayout.setVisibility(View.GONE);
                    RemoteActivity_Android.this.circleLayout.setVisibility(View.VISIBLE);
                } else {
                    RemoteActivity_Android.this.dialpadLayout.setVisibility(View.VISIBLE);
                    RemoteActivity_Android.this.circleLayout.setVisibility(View.GONE);
                }
                // The mouse layout is hidden whichever pad ends up visible.
                RemoteActivity_Android.this.mouseLayout.setVisibility(View.GONE);
                if (RemoteActivity_Android.this.mouseLayout.getVisibility() == View.VISIBLE) {
                    RemoteActivity_Android.this.dialpadLayout.setVisibility(View.VISIBLE);
                    RemoteActivity_Android.this.mouseLayout.setVisibility(View.GONE);
                }
            }
        };
        // After each click exactly one of the mouse, circle and dialpad layouts is visible. A
        // visible mouse layout gives way to the circle; otherwise the mouse layout replaces
        // whichever pad was showing.
        mouseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.vibrator.vibrate(5L);
                RelativeLayout hiddenLayout;
                if (RemoteActivity_Android.this.mouseLayout.getVisibility() == View.VISIBLE) {
                    RemoteActivity_Android.this.dialpadLayout.setVisibility(View.GONE);
                    RemoteActivity_Android.this.circleLayout.setVisibility(View.VISIBLE);
                    hiddenLayout = RemoteActivity_Android.this.mouseLayout;
                } else {
                    RemoteActivity_Android.this.mouseLayout.setVisibility(View.VISIBLE);
                    RemoteActivity_Android.this.dialpadLayout.setVisibility(View.GONE);
                    hiddenLayout = RemoteActivity_Android.this.circleLayout;
                }
                hiddenLayout.setVisibility(View.GONE);
            }
        };
        // Starts or stops voice through toggleVoice and vibrates even when no controller is
        // present and nothing was sent.
        micClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.toggleVoice();
                RemoteActivity_Android.this.vibrator.vibrate(5L);
            }
        };
        // Shows or hides the text overlay, with no vibration.
        keyboardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.toggleIme();
            }
        };
        // Binding wires the service to this screen: its listener becomes clientListener, it
        // becomes the controller, and the code moves to 6 so later reads come from the service's
        // own state.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                RemoteActivity_Android.this.clientService = ((ClientListenerService.LocalBinder) binder).getService();
                RemoteActivity_Android.this.clientService.setListener(RemoteActivity_Android.this.clientListener);
                RemoteActivity_Android.this.serviceBound = true;
                RemoteActivity_Android.this.connectionState = 6;
                RemoteActivity_Android.this.setController(RemoteActivity_Android.this.clientService);
                RemoteActivity_Android.this.updateState();
            }

            // Also called directly from onServiceStopped with a null name. It returns to the
            // unbound state with code 7 and drops the controller, so later presses are ignored.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                RemoteActivity_Android.this.clientService = null;
                RemoteActivity_Android.this.serviceBound = false;
                RemoteActivity_Android.this.connectionState = 7;
                RemoteActivity_Android.this.setController(null);
                RemoteActivity_Android.this.updateState();
            }
        };
        // Message 1 marks the client active, message 2 marks it inactive.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Messages other than 1 and 2 are ignored, and both branches act only while a
                // service is held and the connected flag is set, so a message arriving after a
                // disconnect does nothing.
                int what = message.what;
                if (what != 1) {
                    if (what != 2) {
                        return;
                    }
                    ClientListenerService service = RemoteActivity_Android.this.clientService;
                    if (service != null && RemoteActivity_Android.this.connected) {
                        service.setActive(false);
                    }
                    return;
                }
                ClientListenerService service = RemoteActivity_Android.this.clientService;
                if (service != null && RemoteActivity_Android.this.connected) {
                    service.setActive(true);
                }
            }
        };
        // Receives the service's events. Each handler records state, updates the UI, or calls
        // updateState or applyState so the shown screen follows the connection.
        clientListener = new ClientListenerService.Listener() {
            // Cleared when voice starts or stops and set by the first sound level after that.
            private boolean soundLevelReceived = false;

            private void handleConnected(RemoteListener client) {}

            // Reuses the ServiceConnection teardown, so a service that stops itself leaves the
            // same state as a lost binding.
            @Override
            public void onServiceStopped() {
                RemoteActivity_Android.this.serviceConnection.onServiceDisconnected(null);
            }

            // Activation waits when the screen is not in front; onResume later activates because
            // clientService is already set.
            @Override
            public void onConnected(RemoteListener client) {
                RemoteActivity_Android.this.connected = true;
                if (RemoteActivity_Android.this.resumed) {
                    RemoteActivity_Android.this.activateClient();
                }
                handleConnected(client);
            }

            @Override
            public void onStatus(RemoteListener client, int status) {}

            @Override
            public void onBundle(RemoteListener client, int type, Bundle bundle) {}

            // The values are stored before showIme because setImeShown reads them back through
            // inputStateProvider.
            @Override
            public void onShowIme(RemoteListener client, EditorInfo info, boolean restarting, ExtractedText text) {
                RemoteActivity_Android.this.extractedText = text;
                RemoteActivity_Android.this.editorInfo = info;
                RemoteActivity_Android.this.showIme();
            }

            @Override
            public void onResult(RemoteListener client, RequestResult result) {
                if (result.isSuccess()) {
                }
            }

            @Override
            public void onException(RemoteListener client, Exception exception) {}

            @Override
            public void onData(RemoteListener client, String type, Map<String, String> headers, byte[] data) {}

            @Override
            public void onActiveChanged(RemoteListener client, boolean active) {}

            // Completions reach the overlay only while it exists; otherwise showCompletions drops
            // them.
            @Override
            public void onCompletionInfo(RemoteListener client, CompletionInfo[] infos) {
                RemoteActivity_Android.this.showCompletions(infos);
            }

            @Override
            public void onConnecting(RemoteListener client) {
                RemoteActivity_Android.this.updateState();
            }

            // Forgetting the saved device keeps onResume and onDisconnected from reconnecting to
            // it. applyState is called directly rather than through updateState, so the reset runs
            // even when the code equals lastState.
            @Override
            public void onDeviceRejected(RemoteListener client, int reason) {
                RemoteActivity_Android.this.connected = false;
                RemoteActivity_Android.this.clearSavedDevice();
                RemoteActivity_Android.this.applyState(RemoteActivity_Android.this.getConnectionState());
            }

            @Override
            public void onStateChanged(RemoteListener client) {
                RemoteActivity_Android.this.updateState();
            }

            // Passes the level to the mic orb's display.
            @Override
            public void onSoundLevel(RemoteListener client, int level) {
                RemoteActivity_Android.this.setSoundLevel(level);
                if (!soundLevelReceived) {
                    soundLevelReceived = true;
                }
            }

            // Marks the session as down, then lets updateState choose the screen for the new code.
            @Override
            public void onConnectFailed(RemoteListener client) {
                RemoteActivity_Android.this.connected = false;
                RemoteActivity_Android.this.updateState();
            }

            // With a saved device and the screen in front, a reconnect goes through runOnUiThread,
            // which runs at once when already on the UI thread and posts otherwise. Without both,
            // nothing reconnects here; onResume tries again.
            @Override
            public void onDisconnected(RemoteListener client) {
                RemoteActivity_Android.this.connected = false;
                if (RemotePrefs.getSavedDevice(RemoteActivity_Android.this) != null) {
                    if (RemoteActivity_Android.this.resumed) {
                        RemoteActivity_Android.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteActivity_Android.this.connectToSavedDevice();
                            }
                        });
                    }
                }
                if (RemoteActivity_Android.this.resumed) {
                    RemoteActivity_Android.this.updateState();
                }
            }

            @Override
            public void onHideIme(RemoteListener client) {
                RemoteActivity_Android.this.hideIme();
            }

            // In front, the pointer fragment is shown for pairing; otherwise the pending pairing
            // is cancelled on the service instead of being left waiting.
            @Override
            public void onPairingRequired(RemoteListener client) {
                if (RemoteActivity_Android.this.resumed) {
                    RemoteActivity_Android.this.showPointerFragment();
                } else {
                    ClientListenerService service = RemoteActivity_Android.this.clientService;
                    if (service != null) {
                        service.cancelPairing();
                    }
                }
            }

            // Resetting the flag here and in onVoiceStopped marks the start of a new voice
            // session; the orb animation follows the session.
            @Override
            public void onVoiceStarted(RemoteListener client) {
                soundLevelReceived = false;
                RemoteActivity_Android.this.startVoiceAnimation();
            }

            @Override
            public void onVoiceStopped(RemoteListener client) {
                soundLevelReceived = false;
                RemoteActivity_Android.this.stopVoiceAnimation();
            }
        };
        // On a connectivity change that does not report loss of connectivity, and when the code is
        // not 1, it tries the saved device first. The current state is applied only when there is
        // no saved device to reconnect to, because of the short-circuit order.
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
                        && !intent.getBooleanExtra("noConnectivity", false)
                        && RemoteActivity_Android.this.getConnectionState() != 1
                        && !RemoteActivity_Android.this.connectToSavedDevice()) {
                    RemoteActivity_Android.this.applyState(RemoteActivity_Android.this.getConnectionState());
                }
            }
        };
        // Receives the edits the phone's input method makes in the overlay's text field and
        // replays them on the TV through the controller. Methods that forward return true; without
        // a controller they return false, 0 or null, so the input method treats the edit as not
        // applied. Methods with nothing to forward return false unconditionally.
        imeInterceptor = new ImeInterceptView.Interceptor() {
            @Override
            public boolean beginBatchEdit() {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.beginBatchEdit();
                return true;
            }

            // Meta key state is not forwarded; false reports that nothing was cleared.
            @Override
            public boolean clearMetaKeyStates(int states) {
                return false;
            }

            @Override
            public void closeConnection() {}

            @Override
            public boolean commitCompletion(CompletionInfo info) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.commitCompletion(info);
                return true;
            }

            // Rich content is not passed on; false tells the input method it was not accepted.
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                return false;
            }

            // Corrections are refused in the same way and never reach the TV.
            @Override
            public boolean commitCorrection(CorrectionInfo info) {
                return false;
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.commitText(text, newCursorPosition);
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.deleteSurroundingText(beforeLength, afterLength);
                return true;
            }

            // Only the char-count delete above is forwarded; the code-point variant is refused.
            @Override
            public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
                return false;
            }

            @Override
            public boolean endBatchEdit() {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.endBatchEdit();
                return true;
            }

            @Override
            public boolean finishComposingText() {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.finishComposingText();
                return true;
            }

            // Without a controller, 0 is returned, meaning no caps mode is requested.
            @Override
            public int getCursorCapsMode(int reqModes) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller != null) {
                    return controller.getCursorCapsMode(reqModes);
                }
                return 0;
            }

            // Without a controller the input method gets null and sees no text.
            @Override
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller != null) {
                    return controller.getExtractedText(request, flags);
                }
                return null;
            }

            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public CharSequence getSelectedText(int flags) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller != null) {
                    return controller.getSelectedText(flags);
                }
                return null;
            }

            @Override
            public CharSequence getTextAfterCursor(int length, int flags) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller != null) {
                    return controller.getTextAfterCursor(length, flags);
                }
                return null;
            }

            @Override
            public CharSequence getTextBeforeCursor(int length, int flags) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller != null) {
                    return controller.getTextBeforeCursor(length, flags);
                }
                return null;
            }

            // Only cut and paste are handled, and only while the overlay exists; other menu ids
            // return false and are left to local handling.
            @Override
            public boolean performContextMenuAction(int id) {
                if (RemoteActivity_Android.this.imeInterceptView == null) {
                    return false;
                }
                if (id != android.R.id.cut && id != android.R.id.paste) {
                    return false;
                }
                // Resend the whole local text so the TV matches it after cut or paste.
                setComposingRegion(0, 99999);
                setComposingText(RemoteActivity_Android.this.imeInterceptView.getText(), 99999);
                finishComposingText();
                // After the resend, the local cursor is moved to the end of the local text.
                RemoteActivity_Android.this.imeInterceptView.setSelection(RemoteActivity_Android.this.imeInterceptView.getText().length());
                return true;
            }

            @Override
            public boolean performEditorAction(int editorAction) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.performEditorAction(editorAction);
                return true;
            }

            @Override
            public boolean performPrivateCommand(String action, Bundle data) {
                return false;
            }

            @Override
            public boolean reportFullscreenMode(boolean enabled) {
                return false;
            }

            // Cursor update requests are forwarded, and true is returned whenever a controller is
            // present.
            @Override
            public boolean requestCursorUpdates(int cursorUpdateMode) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.requestCursorUpdates(cursorUpdateMode);
                return true;
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // BACK is never forwarded to the TV and returns false. Any other key goes out
                // with its own action, so down and up reach the TV as separate events.
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    RemoteController controller = RemoteActivity_Android.this.controller;
                    if (controller != null) {
                        controller.sendKey(event.getKeyCode(), event.getAction());
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean setComposingRegion(int start, int end) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.setComposingRegion(start, end);
                return true;
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.setComposingText(text, newCursorPosition);
                return true;
            }

            @Override
            public boolean setSelection(int start, int end) {
                RemoteController controller = RemoteActivity_Android.this.controller;
                if (controller == null) {
                    return false;
                }
                controller.setSelection(start, end);
                return true;
            }
        };
    }

    /**
     * Cancels any pending message, including a deactivation queued by deactivateClientDelayed, and
     * queues message 1 so the handler calls setActive(true). For example, onPause at time 0 queues
     * deactivation for 1000 ms, and an onResume at 400 ms removes it before it fires.
     */
    private void activateClient() {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Reuses one KeyboardFragment instance and does nothing when that type is already current, so
     * repeated calls do not rebuild it.
     */
    private void showKeyboardFragment() {
        if (!(this.currentFragment instanceof KeyboardFragment)) {
            if (this.keyboardFragment == null) {
                this.keyboardFragment = new KeyboardFragment();
            }
            showFragment(this.keyboardFragment);
        }
    }

    /**
     * Same pattern for the pointer fragment: one instance, no transaction when it is already
     * current.
     */
    private void showPointerFragment() {
        if (!(this.currentFragment instanceof PointerFragment)) {
            if (this.pointerFragment == null) {
                this.pointerFragment = new PointerFragment();
            }
            showFragment(this.pointerFragment);
        }
    }

    /**
     * If voice is already running, the voice animation is restarted so the mic orb matches. Hiding
     * the fragment container exposes the remote pad.
     */
    private void showConnected() {
        this.inputStateProvider = this;
        if (isVoiceActive()) {
            startVoiceAnimation();
        }
        setController(this.clientService);
        activateClient();
        this.fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * Picks the first loaded ad in the order high, medium, all prices. When none is loaded, or the
     * ads were never created because interstitials are off, nothing is shown.
     */
    private void showInterstitial() {
        InterstitialAd ad;
        if (this.interstitialHigh != null && this.interstitialHigh.isLoaded()) {
            ad = this.interstitialHigh;
        } else if (this.interstitialMedium != null && this.interstitialMedium.isLoaded()) {
            ad = this.interstitialMedium;
        } else {
            if (this.interstitialAllPrices == null || !this.interstitialAllPrices.isLoaded()) {
                return;
            }
            ad = this.interstitialAllPrices;
        }
        ad.show();
    }

    /**
     * Inflates the overlay on first use and caches it. setImeShown(false) nulls imeInterceptView,
     * so the next show inflates a fresh overlay with a new text watcher.
     */
    private ImeInterceptView obtainImeInterceptView() {
        if (this.imeInterceptView == null) {
            ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(Ids.content_parent);
            // Inflated with attachToRoot false, so the click listener and hint are set up before
            // the overlay is added at the end.
            this.imeOverlay = LayoutInflater.from(this).inflate(Layouts.ime_intercept_android, contentView, false);
            // A tap on the overlay itself hides the input and saves its text.
            this.imeOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RemoteActivity_Android.this.hideIme();
                }
            });
            this.imeInterceptView = (ImeInterceptView) this.imeOverlay.findViewById(Ids.ime_intercept);
            this.imeInterceptView.setInterceptor(this.imeInterceptor);
            int hintTextSize = getResources().getDimensionPixelSize(Dimens.ime_editor_hint_text_size);
            int textSize = getResources().getDimensionPixelSize(Dimens.ime_editor_text_size);
            // The hint rests scaled up to the text size and pushed down by one text line plus
            // margin, where typed text would sit. For example, a 48 px text size over a 32 px hint
            // size gives hintScale 1.5.
            final int hintOffset = getResources().getDimensionPixelSize(Dimens.ime_editor_text_vertical_margin)
                    + textSize;
            final float hintScale = (float) textSize / hintTextSize;
            final int unfocusedColor = getResources().getColor(Colors.ime_editor_hint_text_color_unfocused);
            final int focusedColor = getResources().getColor(Colors.ime_editor_hint_text_color);
            final Interpolator interpolator = getHintInterpolator();
            this.hintView = (TextView) this.imeOverlay.findViewById(Ids.hint);
            // With the pivot at the top-left corner, the hint's left edge and top stay fixed while
            // it scales.
            this.hintView.setPivotX(0.0F);
            this.hintView.setPivotY(0.0F);
            this.hintView.setAlpha(0.5F);
            this.hintView.setScaleX(hintScale);
            this.hintView.setScaleY(hintScale);
            this.hintView.setTranslationY(hintOffset);
            // A new overlay starts empty, so lastTextLength resets with it.
            this.lastTextLength = 0;
            this.imeInterceptView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    ViewPropertyAnimator animator;
                    // Going to empty returns the hint to its resting place and unfocused color;
                    // leaving empty lifts it to full size, full alpha and the focused color.
                    // Typing "a" into an empty field lifts it, typing "b" next changes nothing,
                    // and deleting both letters drops it back.
                    if (editable.length() == 0 && RemoteActivity_Android.this.lastTextLength != 0) {
                        RemoteActivity_Android.this.hintView.clearAnimation();
                        animator = RemoteActivity_Android.this.hintView.animate().translationY(hintOffset)
                                .scaleX(hintScale).scaleY(hintScale).alpha(0.5F).setDuration(5L);
                        if (interpolator != null) {
                            animator.setInterpolator(interpolator);
                        }
                        RemoteActivity_Android.this.animateTextColor(animator, RemoteActivity_Android.this.hintView, unfocusedColor);
                    } else if (editable.length() != 0 && RemoteActivity_Android.this.lastTextLength == 0) {
                        RemoteActivity_Android.this.hintView.clearAnimation();
                        animator = RemoteActivity_Android.this.hintView.animate().translationY(0.0F).scaleX(1.0F)
                                .scaleY(1.0F).alpha(1.0F).setDuration(5L);
                        if (interpolator != null) {
                            animator.setInterpolator(interpolator);
                        }
                        RemoteActivity_Android.this.animateTextColor(animator, RemoteActivity_Android.this.hintView, focusedColor);
                    }
                    // Recorded after every change, including those that animate nothing.
                    RemoteActivity_Android.this.lastTextLength = editable.length();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            // Added last, so the overlay is drawn above the content parent's existing children.
            contentView.addView(this.imeOverlay);
        }
        return this.imeInterceptView;
    }

    /**
     * Returns null, so the hint animations keep the animator's default interpolator; both call
     * sites check for null before setting one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Interpolator getHintInterpolator() {
        return null;
    }

    // Maps ClientListenerService.ConnectionState ordinals to the values used in getConnectionState().
    private static int[] connectionStateSwitchMap() {
        int[] values = connectionStateValues;
        if (values != null) {
            return values;
        }
        // Slots not set below stay 0. Each catch lets the table still be built if a listed
        // constant is absent from the enum at run time.
        int[] map = new int[ClientListenerService.ConnectionState.values().length];
        try {
            map[ClientListenerService.ConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ClientListenerService.ConnectionState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ClientListenerService.ConnectionState.DISCONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ClientListenerService.ConnectionState.NO_CONNECTION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Cached in the static field so later calls skip the build; building twice gives the same
        // table.
        connectionStateValues = map;
        return map;
    }

    /**
     * Replaces any pending message with message 2 after 1000 ms, so a return within that second
     * cancels it through activateClient.
     */
    private void deactivateClientDelayed() {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.sendEmptyMessageDelayed(2, 1000L);
    }

    private boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * First step of the native ad chain: on failure it moves to loadNativeAdMedium, which falls
     * back to loadNativeAdAllPrices. Each loaded ad is inflated into a new view that replaces
     * whatever the placeholder frame held.
     */
    private void loadNativeAdHigh() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(Strings.native_android_remote_high));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout = (FrameLayout) RemoteActivity_Android.this.findViewById(Ids.fl_adplaceholder_lg);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) RemoteActivity_Android.this.getLayoutInflater()
                        .inflate(Layouts.ad_unified_gto_android, null);
                RemoteActivity_Android.this.populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video in native ads starts muted, so the remote screen does not play sound on its own.
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        adOptionsBuilder.c(2);
        adOptionsBuilder.a(true);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                RemoteActivity_Android.this.loadNativeAdMedium();
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult acts on.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestRecordAudioPermission() {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    /**
     * Creates all three interstitials and starts loading them together, so showInterstitial can
     * pick the best one that has finished; the request objects are kept in fields.
     */
    private void loadInterstitialAds() {
        this.interstitialHigh = new InterstitialAd(this);
        this.interstitialHigh.setAdUnitId(getString(Strings.interstitial_android_high));
        this.highAdRequest = new AdRequest.Builder().build();
        this.interstitialHigh.loadAd(this.highAdRequest);
        this.interstitialMedium = new InterstitialAd(this);
        this.interstitialMedium.setAdUnitId(getString(Strings.interstitial_android_medium));
        this.mediumAdRequest = new AdRequest.Builder().build();
        this.interstitialMedium.loadAd(this.mediumAdRequest);
        this.interstitialAllPrices = new InterstitialAd(this);
        this.interstitialAllPrices.setAdUnitId(getString(Strings.interstitial_android_all_prices));
        this.allPricesAdRequest = new AdRequest.Builder().build();
        this.interstitialAllPrices.loadAd(this.allPricesAdRequest);
    }

    /**
     * Asks for the microphone permission when it is missing; a granted result calls this again,
     * and only then does voice start on the controller.
     */
    private void startVoiceWithPermission() {
        if (!hasRecordAudioPermission()) {
            requestRecordAudioPermission();
        } else {
            this.controller.startVoice();
        }
    }

    /**
     * Pushes the current code to the remote fragment only while resumed and while that fragment is
     * current, not removing, not detached and has a view.
     */
    private void updateRemoteFragment() {
        if (this.resumed && isFragmentActive(this.remoteFragment) && this.currentFragment instanceof RemoteFragment) {
            this.remoteFragment.setConnectionState(getConnectionState());
        }
    }

    /**
     * Applies the code only when it differs from lastState, so repeated callbacks with an
     * unchanged state do not redo fragment transactions. onDeviceRejected, onBackPressed and
     * onResume call applyState directly to bypass this filter.
     */
    private void updateState() {
        int state = getConnectionState();
        if (this.lastState != state) {
            this.lastState = state;
            applyState(state);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void animateTextColor(ViewPropertyAnimator animator, TextView textView, int color) {
        // Below KitKat no update listener is attached, and the text color jumps straight to the
        // target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The channels are split out of the packed ARGB ints; alpha is dropped here and set
            // fully opaque in the listener.
            final int targetRed = (color & 0xff0000) >> 16;
            final int targetGreen = (color & 0xff00) >> 8;
            final int targetBlue = color & 0xff;
            final int startRed = (textView.getCurrentTextColor() & 0xff0000) >> 16;
            final int startGreen = (textView.getCurrentTextColor() & 0xff00) >> 8;
            final int startBlue = textView.getCurrentTextColor() & 0xff;
            animator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each channel is a linear blend: at fraction 0.25, moving red from 64 to 192
                    // gives 192 * 0.25 + 64 * 0.75 = 96.
                    float fraction = valueAnimator.getAnimatedFraction();
                    float inverse = 1.0F - fraction;
                    int green = (int) (targetGreen * fraction + startGreen * inverse) & 0xff;
                    // Subtracting 16777216, which is 0xFF000000 as a signed int, sets the alpha
                    // byte to opaque while the three channels fill the lower bytes. The start
                    // colors were read once when the animation was set up, and both callers pass
                    // hintView as textView.
                    RemoteActivity_Android.this.hintView.setTextColor(((int) (inverse * startBlue + targetBlue * fraction) & 0xff)
                            + ((((int) (targetRed * fraction + startRed * inverse) & 0xff) << 16) - 16777216 + (green << 8)));
                }
            });
            return;
        }
        textView.setTextColor(color);
    }

    /**
     * Registers the media, headline, body and call-to-action views with the ad view, fills their
     * text from the ad, then hands the ad over.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(Ids.ad_media));
        adView.setHeadlineView(adView.findViewById(Ids.ad_headline));
        adView.setBodyView(adView.findViewById(Ids.ad_body));
        adView.setCallToActionView(adView.findViewById(Ids.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            // When the value meant for the body or the call-to-action is null, that view is set to
            // INVISIBLE and keeps its space.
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
        // setNativeAd comes after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
        // The video callback only runs the default end handling.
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
     * With force false and the remote fragment already current, only its state is refreshed.
     * Otherwise a delayed deactivation is queued before the swap, so the session goes idle a
     * second later unless something activates it again.
     */
    private void showRemoteFragment(boolean force) {
        if (this.currentFragment instanceof RemoteFragment && !force) {
            updateRemoteFragment();
        } else {
            if (this.remoteFragment == null) {
                this.remoteFragment = new RemoteFragment();
            }
            deactivateClientDelayed();
            showFragment(this.remoteFragment);
        }
    }

    /**
     * Showing loads the stored editor info and text into the overlay and opens the keyboard.
     * Hiding saves the overlay's text and selection as the new extracted text, so the next show
     * restores them.
     */
    private void setImeShown(boolean shown) {
        this.imeShown = shown;
        if (shown) {
            this.imeInterceptView = obtainImeInterceptView();
            // Both values come through inputStateProvider, which showConnected points at this
            // activity.
            ExtractedText text = this.inputStateProvider.getExtractedText();
            EditorInfo info = this.inputStateProvider.getEditorInfo();
            this.imeInterceptView.setEditorInfo(info);
            // Without stored text the overlay keeps the empty content of a fresh inflate.
            if (text != null) {
                this.imeInterceptView.setText(text.text);
                this.imeInterceptView.setSelection(text.selectionStart, text.selectionEnd);
            }
            this.imeInterceptView.showKeyboard();
            if (info != null) {
                this.hintView.setText(info.hintText);
                if (!TextUtils.isEmpty(info.hintText)) {
                    // A non-empty hint is shown, VISIBLE, so the animation moves it in sight.
                    // The return skips the GONE below; a null or empty hint ends GONE.
                    this.hintView.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                // With no editor info the hint text is cleared and hidden just below.
                this.hintView.setText("");
            }
            this.hintView.setVisibility(View.GONE);
        } else {
            ImeInterceptView interceptView = this.imeInterceptView;
            if (interceptView != null) {
                interceptView.hideKeyboard();
                this.imeInterceptView.setEditorInfo(null);
                ExtractedText text = new ExtractedText();
                text.text = this.imeInterceptView.getText();
                text.selectionStart = this.imeInterceptView.getSelectionStart();
                text.selectionEnd = this.imeInterceptView.getSelectionEnd();
                setExtractedText(text);
                // The overlay goes transparent at once and is detached from its parent 5 ms later
                // by a handler on the current thread. The field is nulled, so later calls see no
                // overlay.
                final View overlay = this.imeOverlay;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) overlay.getParent()).removeView(overlay);
                    }
                }, 5L);
                this.imeOverlay.setAlpha(0.0F);
                this.imeInterceptView = null;
            }
        }
    }

    /**
     * Null, removing or detached fragments, and ones without a view, count as inactive.
     */
    private boolean isFragmentActive(Fragment fragment) {
        return fragment != null && !fragment.isRemoving() && !fragment.isDetached() && fragment.getView() != null;
    }

    /**
     * Records the fragment before the asynchronous commit, so type checks against currentFragment
     * see the new fragment at once. The container becomes visible again even if showConnected had
     * hidden it.
     */
    private void showFragment(Fragment fragment) {
        this.fragmentContainer.setVisibility(View.VISIBLE);
        this.currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(Ids.content, fragment);
        transaction.commit();
    }

    /**
     * A press is a down followed by an up. Without a controller the press is dropped silently,
     * while callers still vibrate.
     */
    private void pressKey(int keyCode) {
        RemoteController controller = this.controller;
        if (controller != null) {
            controller.sendKey(keyCode, KeyEvent.ACTION_DOWN);
            this.controller.sendKey(keyCode, KeyEvent.ACTION_UP);
        }
    }

    /**
     * Code 1 hides the container and activates the session if connected. Code 3 drops the session
     * and clears the saved device, then shows the remote fragment if a saved device is still
     * reported, else the keyboard fragment. Code 4 shows the keyboard fragment, 5 and 6 change
     * nothing, and 7 drops the session. Any other code, such as 2, picks remote or keyboard by
     * whether a device is saved. Codes 1, 4, 5, 6 and 7 end by refreshing a current remote
     * fragment.
     */
    private void applyState(int state) {
        if (state != 1) {
            if (state == 3) {
                this.connected = false;
                clearSavedDevice();
                clearSession();
                if (RemotePrefs.getSavedDevice(this) != null) {
                    showRemoteFragment(false);
                    return;
                }
                showKeyboardFragment();
                return;
            }
            if (state != 4) {
                if (state != 5 && state != 6) {
                    if (state != 7) {
                        if (RemotePrefs.getSavedDevice(this) != null) {
                            showRemoteFragment(false);
                            return;
                        }
                        showKeyboardFragment();
                        return;
                    }
                    this.connected = false;
                    clearSession();
                }
            } else {
                showKeyboardFragment();
            }
        } else {
            showConnected();
            if (this.connected) {
                activateClient();
            }
        }
        if (this.currentFragment instanceof RemoteFragment) {
            updateRemoteFragment();
        }
    }

    /**
     * The positive button asks for the microphone again with request code 1; the negative button
     * only closes the dialog.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, Styles.DialogStyleAndroid);
        alertDialogBuilder.setTitle("Permisson is Required");
        alertDialogBuilder.setMessage(getString(Strings.permission_mic_hint_text_android))
                .setPositiveButton("Open Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                RemoteActivity_Android.this.requestRecordAudioPermission();
            }
        }).setNegativeButton("Don't use Voice Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Returns false without side effects when no device is saved; otherwise starts and binds the
     * service and returns true.
     */
    public boolean connectToSavedDevice() {
        if (RemotePrefs.getSavedDevice(this) == null) {
            return false;
        }
        startClientService();
        return true;
    }

    public void showIme() {
        setImeShown(true);
    }

    public void startVoiceAnimation() {
        this.micButton.startListening();
    }

    public void startClientService() {
        // The service is started before it is bound, so it keeps running after onPause unbinds,
        // until stopService is called. Binding happens only when not already bound, so repeated
        // calls do not stack connections.
        this.serviceIntent = new Intent(this, ClientListenerService.class);
        startService(this.serviceIntent);
        if (!this.serviceBound) {
            bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Until onServiceConnected arrives the code stays 5; once bound it is 6 and is left alone
        // here.
        if (this.clientService == null) {
            this.connectionState = 5;
        }
        updateState();
    }

    /**
     * Does nothing without a controller.
     */
    public void stopVoice() {
        RemoteController controller = this.controller;
        if (controller != null) {
            controller.stopVoice();
        }
    }

    public void stopVoiceAnimation() {
        this.micButton.stopListening();
    }

    public void toggleIme() {
        setImeShown(!this.imeShown);
    }

    /**
     * Does nothing without a controller; otherwise it stops an active voice session or starts one
     * after the permission check.
     */
    public void toggleVoice() {
        RemoteController controller = this.controller;
        if (controller == null) {
            return;
        }
        if (controller.isVoiceActive()) {
            stopVoice();
        } else {
            startVoiceWithPermission();
        }
    }

    /**
     * A connect request goes straight to startClientService.
     */
    @Override
    public void onConnectRequested() {
        startClientService();
    }

    public void setExtractedText(ExtractedText text) {
        this.extractedText = text;
    }

    /**
     * Saves the chosen device before starting the service, so connectToSavedDevice finds it on
     * later resumes; it then stores 2 under the rating preference key.
     */
    @Override
    public void onDeviceSelected(RateDialog device) {
        RemotePrefs.saveDevice(this, device);
        startClientService();
        SharedPreferences.Editor editor = getSharedPreferences("android_rate_us", Context.MODE_PRIVATE).edit();
        editor.putInt("android_rate_us_id", 2);
        editor.apply();
    }

    public void setController(RemoteController controller) {
        this.controller = controller;
    }

    /**
     * The secret goes to the service only if one is held; the pointer fragment is reset either
     * way, and updateState picks the screen for the resulting code.
     */
    @Override
    public void onSecretEntered(String secret) {
        ClientListenerService service = this.clientService;
        if (service != null) {
            service.sendPairingSecret(secret);
        }
        this.pointerFragment.reset();
        updateState();
    }

    public void showCompletions(CompletionInfo[] infos) {
        ImeInterceptView interceptView = this.imeInterceptView;
        if (interceptView != null) {
            interceptView.setCompletions(infos);
        }
    }

    /**
     * Returns the value last stored by onShowIme, or null after clearSession.
     */
    @Override
    public EditorInfo getEditorInfo() {
        return this.editorInfo;
    }

    /**
     * Returns the snapshot from onShowIme or from the last hide of the overlay.
     */
    @Override
    public ExtractedText getExtractedText() {
        return this.extractedText;
    }

    @Override
    public void onInputStarted() {}

    public void setSoundLevel(int level) {
        this.micButton.setSoundLevel(level);
    }

    /**
     * Cancels pairing on the service, resets the pointer fragment and returns to the keyboard
     * fragment with the circle pad showing and the dialpad and mouse layouts hidden.
     */
    @Override
    public void onPairingCancelled() {
        ClientListenerService service = this.clientService;
        if (service != null) {
            service.cancelPairing();
        }
        this.pointerFragment.reset();
        showKeyboardFragment();
        this.dialpadLayout.setVisibility(View.GONE);
        this.circleLayout.setVisibility(View.VISIBLE);
        this.mouseLayout.setVisibility(View.GONE);
    }

    @Override
    public void onInputFinished() {}

    /**
     * Unless the code is 2, the current state is applied directly before leaving. When a
     * controller exists the overlay reference is dropped; then an interstitial is shown if one is
     * loaded, and the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (getConnectionState() != 2) {
            applyState(getConnectionState());
        }
        if (this.controller != null && this.imeInterceptView != null) {
            this.imeInterceptView = null;
        }
        showInterstitial();
        super.onBackPressed();
    }

    /**
     * Reads the ad preferences, inflates the layout, finds the views and wires each button to its
     * key. The keyboard fragment is shown first, and connecting waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, in private mode 0.
        this.removeNativeAds = getSharedPreferences("smart_tv_remove_native_ads", 0).getBoolean("smart_tv_remove_native_ads_id", false);
        this.removeInterstitialAds = getSharedPreferences("smart_tv_remove_interstitial_ads", 0)
                .getBoolean("smart_tv_remove_interstitial_ads_id", false);
        Log.d("log_ad_all_android", String.valueOf(this.removeNativeAds));
        Log.d("log_ad_interstitial_an", String.valueOf(this.removeInterstitialAds));
        super.onCreate(savedInstanceState);
        setContentView(Layouts.wifi_tv_android);
        // The screen stays on while the remote is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After recreation the fragment manager may already hold a fragment in Ids.content; it is
        // taken as current so the show methods can skip a duplicate.
        this.currentFragment = getSupportFragmentManager().findFragmentById(Ids.content);
        this.fragmentContainer = (RelativeLayout) findViewById(Ids.fragmentandroid);
        this.micButton = (SpeechOrbView) findViewById(Ids.mic_btn_android);
        this.micButton.setOnClickListener(this.micClickListener);
        this.trackpad = (TrackpadView) findViewById(Ids.trackpad_android);
        this.trackpad.setListener(this.trackpadListener);
        new Handler(Looper.getMainLooper());
        showKeyboardFragment();
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        LinearLayout linearLayout = (LinearLayout) findViewById(Ids.adsContainer_android);
        // Removing native ads hides their whole container; interstitials are switched separately.
        if (this.removeNativeAds) {
            linearLayout.setVisibility(View.GONE);
        }
        if (!this.removeInterstitialAds) {
            loadInterstitialAds();
        }
        if (!this.removeNativeAds) {
            loadNativeAdHigh();
        }
        this.dialpadButton = (Button) findViewById(Ids.btn_dialpad2_android);
        this.mouseButton = (Button) findViewById(Ids.btn_mouse_android);
        this.mouseButton.setOnClickListener(this.mouseClickListener);
        this.dialpadButton.setOnClickListener(this.dialpadClickListener);
        this.circleLayout = (RelativeLayout) findViewById(Ids.ll_circle_android);
        this.mainLayout = (RelativeLayout) findViewById(Ids.llmain1_android);
        this.barLayout = (RelativeLayout) findViewById(Ids.ll_bar2_android);
        this.mouseLayout = (RelativeLayout) findViewById(Ids.ll_mouse_android);
        this.dialpadLayout = (LinearLayout) findViewById(Ids.ll_dialpad_android);
        this.rightLayout = (RelativeLayout) findViewById(Ids.ll_right_android);
        this.leftLayout = (RelativeLayout) findViewById(Ids.ll_left_android);
        this.powerButton = (Button) findViewById(Ids.powerOff_android);
        this.tvButton = (Button) findViewById(Ids.tv_android);
        this.appsButton = (Button) findViewById(Ids.apps_android);
        this.channelUpButton = (Button) findViewById(Ids.channel_up_android);
        this.channelDownButton = (Button) findViewById(Ids.channel_down_android);
        this.okButton = (Button) findViewById(Ids.ok_android);
        this.upButton = (Button) findViewById(Ids.ok_up_android);
        this.leftButton = (Button) findViewById(Ids.Ok_left_android);
        this.rightButton = (Button) findViewById(Ids.ok_right_android);
        this.backButton = (Button) findViewById(Ids.back_button_android);
        this.downButton = (Button) findViewById(Ids.ok_down_android);
        this.homeButton = (Button) findViewById(Ids.buttonHome_android);
        this.inputButton = (Button) findViewById(Ids.buttonInput_android);
        this.volumeUpButton = (Button) findViewById(Ids.volume_up_android);
        this.volumeDownButton = (Button) findViewById(Ids.volume_down_android);
        this.playButton = (Button) findViewById(Ids.play_button_android);
        this.previousButton = (Button) findViewById(Ids.previous_android);
        this.nextButton = (Button) findViewById(Ids.next_android);
        this.rewindButton = (Button) findViewById(Ids.freverse_android);
        this.forwardButton = (Button) findViewById(Ids.fforward_android);
        this.keyboardButton = (Button) findViewById(Ids.keyboard_android);
        this.numberButtons[0] = (Button) findViewById(Ids.button0_android);
        this.numberButtons[1] = (Button) findViewById(Ids.button1_android);
        this.numberButtons[2] = (Button) findViewById(Ids.button2_android);
        this.numberButtons[3] = (Button) findViewById(Ids.button3_android);
        this.numberButtons[4] = (Button) findViewById(Ids.button4_android);
        this.numberButtons[5] = (Button) findViewById(Ids.button5_android);
        this.numberButtons[6] = (Button) findViewById(Ids.button6_android);
        this.numberButtons[7] = (Button) findViewById(Ids.button7_android);
        this.numberButtons[8] = (Button) findViewById(Ids.button8_android);
        this.numberButtons[9] = (Button) findViewById(Ids.button9_android);
        this.muteCheckBox = (CheckBox) findViewById(Ids.mute);
        this.inputButton.setOnClickListener(this.inputClickListener);
        this.volumeUpButton.setOnClickListener(this.volumeClickListener);
        this.volumeDownButton.setOnClickListener(this.volumeClickListener);
        this.muteCheckBox.setOnClickListener(this.muteClickListener);
        this.playButton.setOnClickListener(this.playPauseClickListener);
        this.nextButton.setOnClickListener(this.nextClickListener);
        this.previousButton.setOnClickListener(this.previousClickListener);
        this.rewindButton.setOnClickListener(this.rewindClickListener);
        this.forwardButton.setOnClickListener(this.forwardClickListener);
        this.keyboardButton.setOnClickListener(this.keyboardClickListener);
        // The listeners from here on send a key press without the vibration that the listeners
        // kept in fields give.
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Enter.getKeyCode());
            }
        });
        this.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Up.getKeyCode());
            }
        });
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Left.getKeyCode());
            }
        });
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Right.getKeyCode());
            }
        });
        this.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Down.getKeyCode());
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Exit.getKeyCode());
            }
        });
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Home.getKeyCode());
            }
        });
        this.numberButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num0.getKeyCode());
            }
        });
        this.numberButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num1.getKeyCode());
            }
        });
        this.numberButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num2.getKeyCode());
            }
        });
        this.numberButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num3.getKeyCode());
            }
        });
        this.numberButtons[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num4.getKeyCode());
            }
        });
        this.numberButtons[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num5.getKeyCode());
            }
        });
        this.numberButtons[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num6.getKeyCode());
            }
        });
        this.numberButtons[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num7.getKeyCode());
            }
        });
        this.numberButtons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num8.getKeyCode());
            }
        });
        this.numberButtons[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Num9.getKeyCode());
            }
        });
        this.channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.ChannelUp.getKeyCode());
            }
        });
        this.channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.ChannelDown.getKeyCode());
            }
        });
        this.tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Tv.getKeyCode());
            }
        });
        this.appsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.Allapps.getKeyCode());
            }
        });
        // A power press also adds one to the static powerToggleCount.
        this.powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteActivity_Android.this.pressKey(RemoteKey.TvPower.getKeyCode());
                RemoteActivity_Android.powerToggleCount++;
            }
        });
    }

    /**
     * After the base class finishes, the overlay is hidden and detached, and the input provider is
     * dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideIme();
        this.inputStateProvider = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are always consumed, so the phone's own volume never changes on this
        // screen. They are forwarded to the TV only while a service is held and the connected
        // flag is set.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        ClientListenerService service = this.clientService;
        if (service != null && this.connected) {
            service.sendKey(keyCode, KeyEvent.ACTION_DOWN);
        }
        return true;
    }

    /**
     * Mirrors onKeyDown for the up half, so the TV gets a matching down and up for each volume
     * key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyUp(keyCode, event);
        }
        ClientListenerService service = this.clientService;
        if (service != null && this.connected) {
            service.sendKey(keyCode, KeyEvent.ACTION_UP);
        }
        return true;
    }

    /**
     * Stops voice, queues deactivation and unbinds while a service is held, and stops the service
     * unless RemotePrefs.keepServiceRunning is set. The trackpad and overlay are reset so nothing
     * stays pressed or open while the screen is away.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isVoiceActive()) {
            this.controller.stopVoice();
        }
        if (this.clientService != null) {
            deactivateClientDelayed();
            if (this.serviceBound) {
                // Unbinding does not call onServiceDisconnected, so clientService keeps its value
                // and onResume can activate it again.
                unbindService(this.serviceConnection);
                this.serviceBound = false;
            }
        }
        if (!RemotePrefs.keepServiceRunning && this.serviceIntent != null) {
            stopService(this.serviceIntent);
        }
        this.trackpad.reset();
        hideIme();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // Request code 1 matches requestRecordAudioPermission. Denied opens the explanation
            // dialog; granted retries starting voice, which checks the permission again.
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                showPermissionDialog();
            }
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startVoiceWithPermission();
            }
        }
    }

    /**
     * Activates a held service at once, which also cancels a deactivation queued by onPause. With
     * a saved device the service is started and bound again; otherwise the current state is
     * applied only if no fragment is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        if (this.clientService != null) {
            activateClient();
        }
        if (!connectToSavedDevice() && this.currentFragment == null) {
            applyState(getConnectionState());
        }
    }

    /**
     * Forgets the TV's editor state and asks the service to disconnect; the saved device is left
     * in place.
     */
    public void clearSession() {
        this.extractedText = null;
        this.editorInfo = null;
        ClientListenerService service = this.clientService;
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * Stores null as the device through the application context.
     */
    public void clearSavedDevice() {
        RemotePrefs.saveDevice(getApplicationContext(), null);
    }

    /**
     * Codes other than 6 are returned as stored. At 6, a missing service downgrades the stored
     * code to 7. Otherwise the service's state is looked up, so CONNECTED gives 1, CONNECTING 2,
     * DISCONNECTED 3 and NO_CONNECTION 4, and a constant with no table entry reads 0 and falls
     * through to 7.
     */
    public int getConnectionState() {
        int state = this.connectionState;
        if (state != 6) {
            return state;
        }
        if (this.clientService == null) {
            this.connectionState = 7;
            return 7;
        }
        // For example, a bound service reporting CONNECTING maps to 2, which the chain below
        // passes through unchanged.
        int mapped = connectionStateSwitchMap()[this.clientService.getState().ordinal()];
        int result = 1;
        if (mapped != 1) {
            result = 2;
            if (mapped != 2) {
                result = 3;
                if (mapped != 3) {
                    result = 4;
                    if (mapped != 4) {
                        return 7;
                    }
                }
            }
        }
        return result;
    }

    public void hideIme() {
        setImeShown(false);
    }

    /**
     * False when there is no controller, so callers can test it without a null check.
     */
    public boolean isVoiceActive() {
        RemoteController controller = this.controller;
        return controller != null && controller.isVoiceActive();
    }

    /**
     * Last step of the native ad chain; a failure here leaves the placeholder as it was.
     */
    public void loadNativeAdAllPrices() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(Strings.native_android_remote_all_prices));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout = (FrameLayout) RemoteActivity_Android.this.findViewById(Ids.fl_adplaceholder_lg);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) RemoteActivity_Android.this.getLayoutInflater()
                        .inflate(Layouts.ad_unified_gto_android, null);
                RemoteActivity_Android.this.populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        adOptionsBuilder.c(2);
        adOptionsBuilder.a(true);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {}
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Middle step of the chain: a failure moves on to loadNativeAdAllPrices, and a success
     * replaces the placeholder content as the other steps do.
     */
    public void loadNativeAdMedium() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(Strings.native_android_remote_medium));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout = (FrameLayout) RemoteActivity_Android.this.findViewById(Ids.fl_adplaceholder_lg);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) RemoteActivity_Android.this.getLayoutInflater()
                        .inflate(Layouts.ad_unified_gto_android, null);
                RemoteActivity_Android.this.populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        adOptionsBuilder.c(2);
        adOptionsBuilder.a(true);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                RemoteActivity_Android.this.loadNativeAdAllPrices();
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }
}
