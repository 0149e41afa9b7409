/*
 * Runs a phone-side TV remote screen. Button taps, the trackpad, the hardware volume keys and an
 * on-screen keyboard are turned into key and text-editing calls on remoteClient, which is the
 * bound ClientListenerService once its binder arrives. connectService starts and binds that
 * service, and the ServiceConnection and the service's Listener callbacks update connectionState
 * and clientConnected. getConnectionState maps these onto the codes 1 to 7, and
 * onConnectionStateChanged uses that code to pick the voice, speech or trackpad fragment or to
 * hide the fragment area. Session activation goes through uiHandler messages, so an immediate
 * activateClient cancels a deactivation still queued by deactivateClientDelayed. Around this,
 * onCreate wires the panel toggles and key buttons, loads native ads through a fallback chain, and
 * a review prompt is scheduled one minute after a successful connection.
 */
package app.samsung.remote;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import client.ClientEvent;
import client.InputListener;
import client.RemoteClient;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities.AdLauncher;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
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

import common.AppFlags;
import common.ConnectedDevice;


import fragments.SpeechFragment;
import fragments.TrackpadFragment;
import fragments.VoiceFragment;

import keys.RemoteKey;

import remote.client.input.core.ClientListenerService;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ImeInterceptView;
import remote.client.input.core.SpeechOrbView;
import remote.client.input.core.TrackpadView;

import review.ReviewHelper;

import session.ClientSession;

import store.ClientStore;

import java.util.Map;

/**
 * Acts as its own InputListener. resetConnectionUi sets inputListener to this activity, so
 * getEditorInfo and getExtractedText below hand the cached TV editor state back to setImeActive.
 * The VoiceFragment and SpeechFragment listener callbacks come from the fragments hosted in
 * fragmentContainer.
 */
public class RemoteActivity extends AppCompatActivity
        implements VoiceFragment.Listener, SpeechFragment.Listener, InputListener {
    /**
     * Filled by onCreate with the ten digit keys, where index i sends the matching RemoteKey
     * digit. For example, digitButtons[7] sends Num7.
     */
    public Button[] digitButtons = new Button[10];
    public Button okButton;
    public Button volumeUpButton;
    public Button volumeDownButton;
    public Button playButton;
    public Button previousButton;
    public Button nextButton;
    public Button rewindButton;
    public Button forwardButton;
    public Button keyboardButton;
    public Button inputButton;
    public Button tvButton;
    public Button powerOffButton;
    public Button channelUpButton;
    public Button channelDownButton;
    public Button hdmi1Button;
    public Button hdmi2Button;
    public Button hdmi3Button;
    public Button hdmi4Button;
    public Button modeButton;
    public Button menuButton;
    public Button analogButton;
    public Button digitalButton;
    public Button appsButton;
    public Button guideButton;
    public Button volTpUpButton;
    public Button volTpDownButton;
    public Button okUpButton;
    public Button okLeftButton;
    public Button okRightButton;
    public Button backButton;
    public Button okDownButton;
    public Button homeButton;
    public Button input1Button;
    public Button input2Button;
    public CheckBox muteCheckBox;
    /**
     * Flipped on every tap of the play button and never updated from the TV. It starts false, so
     * the first tap sends Pause.
     */
    boolean isPlaying = false;
    /**
     * Created by the first connectService while no service is held, then reused for bindService
     * and stopService. It stays null until then, which is why disconnectClient checks it before
     * stopping.
     */
    Intent serviceIntent = null;
    /**
     * Set from the binder in onServiceConnected and cleared on unbind or disconnect. Most calls
     * that reach the service check it for null first.
     */
    ClientListenerService clientService = null;
    Fragment currentFragment;
    // 1 connected, 2 connecting, 3 disconnected, 4 no connection,
    // 5 service starting, 6 service bound, 7 service unavailable
    int connectionState = 7;
    boolean serviceBound = false;
    /**
     * True from onSessionStarted until a failed connect, a disconnect or a lost connection.
     * uiHandler changes the session's active flag only while this holds.
     */
    boolean clientConnected = false;
    /**
     * Follows onResume and onPause. Callbacks that arrive while paused skip UI work such as
     * showing the speech fragment, and onResume catches up later.
     */
    boolean resumed = false;
    SpeechFragment speechFragment = null;
    TrackpadFragment trackpadFragment = null;
    Handler mainHandler;
    private Vibrator vibrator;
    private VoiceFragment voiceFragment = null;
    private ImeInterceptView imeInterceptView;
    private View imeContainerView;
    /**
     * Each field listener like this one sends one key as a down-up pair through sendKey, then
     * vibrates for 5 ms. The vibration happens even when no client is set and nothing is sent.
     */
    private View.OnClickListener inputClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Input.getCode());
            vibrator.vibrate(5);

        }
    };
    private View.OnClickListener tvClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Tv.getCode());
            vibrator.vibrate(5);

        }
    };
    /**
     * Checked and unchecked taps send the same Mute code. The CheckBox flips its own checked state
     * before onClick runs.
     */
    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (muteCheckBox.isChecked()) {

            } else if (!muteCheckBox.isChecked()) {

            }
            sendKey(RemoteKey.Mute.getCode());
            vibrator.vibrate(5);
        }
    };
    /**
     * Shared by four buttons and dispatched on the view id, so both on-screen volume pairs map to
     * VolumeUp and VolumeDown. An id it does not know returns before the vibration, so that tap
     * has no effect at all.
     */
    private View.OnClickListener volumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.volume_down_android) {
                sendKey(RemoteKey.VolumeDown.getCode());
            } else if (id == R.id.volume_up_android) {

                sendKey(RemoteKey.VolumeUp.getCode());
            } else if (id == R.id.vol_tp_up) {

                sendKey(RemoteKey.VolumeUp.getCode());
            } else if (id == R.id.vol_tp_down) {
                sendKey(RemoteKey.VolumeDown.getCode());
            } else {

                return;
            }
            vibrator.vibrate(5);

        }
    };
    /**
     * Last state passed on by updateConnectionState. It starts at 0, which no state code uses, so
     * the first update always reaches onConnectionStateChanged.
     */
    int lastReportedState = 0;
    /**
     * Cached TV editor contents. onShowIme writes it, setLastText replaces it when the keyboard
     * closes, and clearLastInput nulls it along with lastEditorInfo. getExtractedText and
     * getEditorInfo return these fields.
     */
    ExtractedText lastExtractedText;
    EditorInfo lastEditorInfo;
    /**
     * Null until resetConnectionUi sets it to this activity on state 1, and set back to null in
     * onDestroy. setImeActive(true) reads the cached editor state through it without a null check.
     */
    InputListener inputListener = null;
    /**
     * Records whether the overlay was last opened or closed; toggleIme flips it.
     */
    boolean inputActive = false;
    /**
     * Target of every key and text call. setRemoteClient points it at the bound service, or at
     * null when the service goes away, and callers skip their work while it is null.
     */
    RemoteClient remoteClient = null;
    /**
     * Set true in onConnectionSuccess and not reset anywhere in this class. onCreate reads it
     * before any callback can run.
     */
    boolean connected = false;
    TrackpadView trackpadView;
    /**
     * A trackpad click becomes a down-up pair for the given code. The centre press is split
     * instead, so its down and up are sent at the moments the finger lands and lifts.
     */
    private TrackpadView.Listener trackpadListener = new TrackpadView.Listener() {

        @Override
        public void onKeyClick(int keyCode) {
            if (remoteClient != null) {
                remoteClient.sendKey(keyCode, KeyEvent.ACTION_DOWN);
                remoteClient.sendKey(keyCode, KeyEvent.ACTION_UP);
            }
        }

        @Override
        public void onCenterUp() {
            if (remoteClient != null) {
                // onCenterDown sends the same code as a down. A held centre press therefore
                // stays down on the TV until this release arrives.
                remoteClient.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
            }
        }

        @Override
        public void onCenterDown() {
            if (remoteClient != null) {
                remoteClient.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);
            }
        }
    };
    /**
     * Alternates on isPlaying. Starting from false, the first tap sends Pause and sets it true,
     * the second sends Play and sets it false, and so on.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying) {
                sendKey(RemoteKey.Play.getCode());
                vibrator.vibrate(5);
                isPlaying = false;
            } else {

                sendKey(RemoteKey.Pause.getCode());
                vibrator.vibrate(5);
                isPlaying = true;
            }
        }
    };
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Next.getCode());
            vibrator.vibrate(5);
        }
    };
    private View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Prev.getCode());
            vibrator.vibrate(5);
        }
    };
    Button mouseToggleButton, dialpadToggleButton;
    /**
     * These panels are swapped by the three toggle listeners. circleLayout and dialpadLayout take
     * turns beside a visible mainLayout, while mouseLayout and moreButtonsLayout replace
     * mainLayout and bring volumeTrackpadLayout with them.
     */
    LinearLayout dialpadLayout;
    RelativeLayout circleLayout,
            mainLayout, bar2Layout,
            rightLayout, leftLayout, mouseLayout, volumeTrackpadLayout;
    private View.OnClickListener rewindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Rewind.getCode());
            vibrator.vibrate(5);
        }
    };
    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendKey(RemoteKey.Forward.getCode());
            vibrator.vibrate(5);
        }
    };
    /**
     * Swaps dialpad and circle while mainLayout is shown. Trace: with main and dialpad visible,
     * the dialpad is hidden and circleLayout shown. If either one is GONE, both are made visible
     * and the circle, mouse, more and volume panels are hidden.
     */
    private View.OnClickListener dialpadToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vibrator.vibrate(5);

            if (mainLayout.getVisibility() == View.VISIBLE && dialpadLayout.getVisibility() == View.VISIBLE) {
                // Hide the views
                dialpadLayout.setVisibility(View.GONE);
                circleLayout.setVisibility(View.VISIBLE);
                dialpadToggleButton.setVisibility(View.VISIBLE);
                mouseLayout.setVisibility(View.GONE);
                moreButtonsLayout.setVisibility(View.GONE);
                volumeTrackpadLayout.setVisibility(View.GONE);
            } else if (mainLayout.getVisibility() == View.GONE || dialpadLayout.getVisibility() == View.GONE) {
                // Show the views
                mainLayout.setVisibility(View.VISIBLE);
                dialpadLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                mouseLayout.setVisibility(View.GONE);
                moreButtonsLayout.setVisibility(View.GONE);
                dialpadToggleButton.setVisibility(View.VISIBLE);
                volumeTrackpadLayout.setVisibility(View.GONE);
            }

            // If the mouse panel is still visible at this point, the screen is forced to main plus
            // dialpad with every other panel hidden.
            if (mouseLayout.getVisibility() == View.VISIBLE) {
                // Show the views
                mainLayout.setVisibility(View.VISIBLE);
                dialpadLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                mouseLayout.setVisibility(View.GONE);
                moreButtonsLayout.setVisibility(View.GONE);
                dialpadToggleButton.setVisibility(View.VISIBLE);
                volumeTrackpadLayout.setVisibility(View.GONE);
            }
            // Same reset to main plus dialpad when the extra-buttons panel is still visible.
            if (moreButtonsLayout.getVisibility() == View.VISIBLE) {
                // Show the views
                mainLayout.setVisibility(View.VISIBLE);
                dialpadLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                mouseLayout.setVisibility(View.GONE);
                moreButtonsLayout.setVisibility(View.GONE);
                dialpadToggleButton.setVisibility(View.VISIBLE);
                volumeTrackpadLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Opening the mouse panel shows volumeTrackpadLayout and hides mainLayout, the extra buttons
     * and the dialpad toggle. Closing it returns to mainLayout with circleLayout and hides the
     * dialpad.
     */
    private View.OnClickListener mouseToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vibrator.vibrate(5);
            if (mouseLayout.getVisibility() == View.VISIBLE) {
                // mouse layout is visible, so hide it and show the others
                mainLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.VISIBLE);
                dialpadToggleButton.setVisibility(View.VISIBLE);
                dialpadLayout.setVisibility(View.GONE);
                moreButtonsLayout.setVisibility(View.GONE);
                mouseLayout.setVisibility(View.GONE);
                volumeTrackpadLayout.setVisibility(View.GONE);
            } else {
                mouseLayout.setVisibility(View.VISIBLE);
                volumeTrackpadLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                moreButtonsLayout.setVisibility(View.GONE);
                dialpadToggleButton.setVisibility(View.GONE);
            }
        }
    };
    public Button moreButton;
    RelativeLayout moreButtonsLayout;
    /**
     * Mirrors the mouse toggle for moreButtonsLayout. Showing it also shows volumeTrackpadLayout
     * and hides main, mouse and the dialpad toggle. Hiding it returns to main with circleLayout.
     */
    private View.OnClickListener moreToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vibrator.vibrate(5);
            if (moreButtonsLayout.getVisibility() == View.VISIBLE) {
                // more buttons are visible, so hide them and show the main keys
                dialpadLayout.setVisibility(View.GONE);
                moreButtonsLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.VISIBLE);
                mouseLayout.setVisibility(View.GONE);
                dialpadToggleButton.setVisibility(View.VISIBLE);
                volumeTrackpadLayout.setVisibility(View.GONE);
            } else {
                moreButtonsLayout.setVisibility(View.VISIBLE);

                mainLayout.setVisibility(View.GONE);
                mouseLayout.setVisibility(View.GONE);
                dialpadToggleButton.setVisibility(View.GONE);
                volumeTrackpadLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Starts or stops voice search through toggleVoiceInput. Without a client nothing is started,
     * but the 5 ms vibration still runs.
     */
    private View.OnClickListener micClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleVoiceInput();
            vibrator.vibrate(5);

        }
    };
    private View.OnClickListener keyboardToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleIme();
        }
    };
    private ScrollView scrollView;
    /**
     * Made visible whenever showFragment swaps in a fragment, and hidden by resetConnectionUi when
     * the state reaches 1.
     */
    RelativeLayout fragmentContainer;
    /**
     * Hint label inside the keyboard overlay. createImeIntercept assigns it, so it stays null
     * until the first overlay is built.
     */
    TextView hintView;
    SpeechOrbView speechOrbView;
    /**
     * Links binding to the state logic. The binder yields the service, which also serves as the
     * RemoteClient. State 6 then makes getConnectionState read the live status from the service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            clientService = ((ClientListenerService.LocalBinder) service).getService();
            clientService.setListener(clientListener);
            serviceBound = true;
            // From here on, getConnectionState asks the service for the status instead of
            // returning this field.
            connectionState = 6;
            setRemoteClient(clientService);
            updateConnectionState();

        }

        // onServiceStopped also calls this, with a null name, so a stopped service is dropped the
        // same way as a lost binding: state 7 and no client.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            clientService = null;
            serviceBound = false;
            connectionState = 7;
            setRemoteClient(null);
            updateConnectionState();

        }
    };
    /**
     * The single TextChangeWatcher added to the current overlay. setImeActive removes it and adds
     * it back around a programmatic setText.
     */
    TextWatcher textWatcher;
    /**
     * Runs on the main looper, so activation changes apply in posting order. What 1 activates the
     * session and what 2 deactivates it, but both are ignored unless a service is held and a
     * session has started.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (clientService != null && clientConnected) {
                        clientService.setActive(true);
                    }
                    break;
                case 2:
                    if (clientService != null && clientConnected) {
                        clientService.setActive(false);
                    }
                    break;
            }
        }
    };
    /**
     * Clears any pending message, so a queued activation cannot undo this. It then posts a
     * deactivation 1000 ms later. An activateClient call within that second cancels the
     * deactivation.
     */
    private void deactivateClientDelayed() {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendEmptyMessageDelayed(2, 1000);
    }
    /**
     * True only for a fragment that is attached, not being removed and has a view. This keeps
     * updateState away from a fragment whose view is gone.
     */
    private boolean isFragmentActive(Fragment fragment) {
        return fragment != null && !fragment.isRemoving()
                && !fragment.isDetached() && fragment.getView() != null;
    }

    /**
     * Length of the overlay text after the latest edit. TextChangeWatcher writes it, and
     * createImeIntercept resets it to 0 for each new overlay.
     */
    int textLength;

    /**
     * Receives session callbacks once onServiceConnected registers it. Most callbacks update
     * clientConnected or the cached input, then let updateConnectionState decide whether the UI
     * changes.
     */
    private final ClientListenerService.Listener clientListener = new ClientListenerService.Listener() {
        // Set by the first voice level in a voice session, and cleared when voice starts or stops.
        private boolean soundActive = false;

        @Override
        public void onSessionStarted(ClientSession session) {
            clientConnected = true;
            // While paused, the session is not activated here. onResume activates it later,
            // because clientService is non-null by then.
            if (resumed) {
                activateClient();
            }
            handleSessionStarted(session);
        }

        @Override
        public void onConnectFailed(ClientSession session, int error) {
            clientConnected = false;
            // Forgets the stored device and calls onConnectionStateChanged directly. This bypasses
            // updateConnectionState's change check, so the UI reacts even when the state code is
            // unchanged.
            clearActiveClient();
            onConnectionStateChanged(getConnectionState());
        }

        @Override
        public void onHideIme(ClientSession session) {
            hideIme();
        }

        @Override
        public void onShowIme(ClientSession session, EditorInfo attribute, boolean restarting, ExtractedText text) {
            // Caches the TV editor state before opening the overlay. setImeActive reads it back
            // through inputListener, which is this activity, via getExtractedText and
            // getEditorInfo.
            lastExtractedText = text;
            lastEditorInfo = attribute;
            showImeIntercept();
        }

        @Override
        public void onError(ClientSession session, Exception exception) {
            boolean sessionError = exception instanceof ClientSession.SessionException;
        }

        @Override
        public void onDisconnected(ClientSession session) {
            clientConnected = false;
            updateConnectionState();
        }

        @Override
        public void onVoiceLevel(ClientSession session, int level) {
            // Passes each level straight to the orb view, which uses it for its listening
            // animation.
            setSoundLevel(level);

            if (!soundActive) {
                soundActive = true;

            }
        }

        @Override
        public void onPromptRequested(ClientSession session) {
            // A prompt opens the speech fragment only while resumed. When paused, the stored
            // device is forgotten and the service's pending request is cancelled instead.
            if (resumed) {
                showSpeechFragment();
            } else {
                clearActiveClient();
                if (clientService != null) {
                    clientService.cancelRequest();
                }
            }
        }

        @Override
        public void onConnectionSuccess(ClientSession session) {
            // Enables the controls that need a session. keyboardButton starts disabled in onCreate
            // and is enabled only here.
            connected = true;
            powerOffButton.setEnabled(true);
            mouseToggleButton.setEnabled(true);
            speechOrbView.setEnabled(true);
            channelUpButton.setEnabled(true);
            channelDownButton.setEnabled(true);
            okButton.setEnabled(true);
            okUpButton.setEnabled(true);
            okLeftButton.setEnabled(true);
            okRightButton.setEnabled(true);
            backButton.setEnabled(true);
            okDownButton.setEnabled(true);
            homeButton.setEnabled(true);
            inputButton.setEnabled(true);
            tvButton.setEnabled(true);
            volumeUpButton.setEnabled(true);
            volumeDownButton.setEnabled(true);
            playButton.setEnabled(true);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            rewindButton.setEnabled(true);
            forwardButton.setEnabled(true);
            keyboardButton.setEnabled(true);
            muteCheckBox.setEnabled(true);

            // rate
            SharedPreferences sharedPreferences = getSharedPreferences("android_rate_us", MODE_PRIVATE);
            // Stores 2 under the rate-us key. onCreate reads this value into rateUsCount on the
            // next creation.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("android_rate_us_id", 2);
            editor.apply();
            // Notify user of successful connection
            Toast toast = Toast.makeText(getApplicationContext(), "Connection Successful", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0, 0);
            toast.show();

            // Post a delayed runnable to show the review prompt after
            // one minute; it replaces a prompt still pending, and onDestroy drops it
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showReviewPrompt();
                }
            }, 60000);

            updateConnectionState();
        }

        @Override
        public void onUpdated(ClientSession session) {
            updateConnectionState();
        }

        @Override
        public void onVoiceStarted(ClientSession session) {
            soundActive = false;
            startSpeechAnimation();

        }

        @Override
        public void onServiceStopped() {
            // Reuses the disconnect path: it clears clientService and remoteClient, sets state 7,
            // and lets updateConnectionState fall back to the voice fragment when the code
            // changed.
            serviceConnection.onServiceDisconnected(null);
        }

        @Override
        public void onCompletions(ClientSession session, CompletionInfo[] completions) {
            // Suggestions go to the overlay if one is open and are dropped otherwise.
            onCompletionsUpdated(completions);
        }

        @Override
        public void onListeningChanged(ClientSession session, boolean listening) {

        }

        @Override
        public void onMessage(ClientSession session, String command, Map parameters, byte[] payload) {

        }

        @Override
        public void onVoiceStopped(ClientSession session) {
            soundActive = false;
            stopSpeechAnimation();

        }

        @Override
        public void onExtras(ClientSession session, int type, Bundle payload) {

        }

        @Override
        public void onConnectionLost(ClientSession session) {
            // Marks the session gone. The state UI is refreshed here only while resumed; otherwise
            // onResume does a full refresh.
            clientConnected = false;
            if (ClientStore.getActiveClient(RemoteActivity.this) != null) {
                if (resumed)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hasActiveClient();
                        }
                    });
            }
            if (resumed) updateConnectionState();

        }

        @Override
        public void onStatusCode(ClientSession session, int status) {

        }

        private void handleSessionStarted(ClientSession session) {
        }

        @Override
        public void onClientEvent(ClientSession session, final ClientEvent event) {
            if (event.isValid()) {
                if (clientService != null) {

                }
            }
        }

    };

    // Method to check and request review
    private void showReviewPrompt() {
        // Uses the ReviewInfo held in ReviewHelper's static field. While that field is null, no
        // flow is launched and nothing is logged.
        ReviewInfo reviewInfo = ReviewHelper.reviewInfo;
        if (reviewInfo != null) {
            // The analytics event is logged when the review flow task completes, whatever its
            // result; the task itself is not inspected.
            ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener((task) -> {
                logInAppReview(task);
            });
        }
    }

    private void logInAppReview(com.google.android.gms.tasks.Task<Void> task) {
        Bundle bundle = new Bundle();

        analytics.logEvent("InAppReview_Android", bundle);

    }

    /**
     * First of three ad units tried in turn. A load failure here calls loadNativeAdMedium, whose
     * failure calls loadNativeAdAllPrices. Each success inflates a new ad view and replaces
     * whatever the placeholder held.
     */
    private void loadNativeAdHigh() {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                getString(R.string.native_android_remote_high));

        builder.forNativeAd(nativeAd -> {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_android);
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_unified_gto_android, null);
            populateNativeAd(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);

        });
        // Video ads in any of the three units start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .d(2).f(true).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadNativeAdMedium();


            }

        }).build();

        try {

                // With NON_PERSONALIZED consent, the request carries the npa extra of 1 through
                // AdMobAdapter. Any other status, including null, sends a plain request.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    Log.d("log_npa_native_high", extras.toString());
                    adLoader.loadAd(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                    if (adLoader.isLoading()) {
                        Log.d("loading_native_high", "native_ads_high");

                    }

                } else {
                    adLoader.loadAd(new AdRequest.Builder().build());
                    Log.d("log_pa_native_high", "pa_ad_high");
                }

        } catch (NullPointerException e) {
            // A NullPointerException while building or loading is only printed. The placeholder
            // keeps its content and no fallback unit is tried, because the chain moves on only
            // through onAdFailedToLoad.
            e.printStackTrace();
        }

    }
    /**
     * Last unit in the chain. Its failure callback does nothing, so a failure leaves the
     * placeholder unchanged.
     */
    public void loadNativeAdAllPrices() {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                getString(R.string.native_android_remote_all_prices));

        builder.forNativeAd(nativeAd -> {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_android);
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_unified_gto_android, null);
            populateNativeAd(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);

        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .d(2).f(true).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build();

        try {

                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    Log.d("log_npa_native_all", extras.toString());
                    adLoader.loadAd(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                    if (adLoader.isLoading()) {
                        Log.d("loading_native_all", "native_all");

                    }
                } else {
                    adLoader.loadAd(new AdRequest.Builder().build());
                    Log.d("log_pa_native_all", "pa_ad_all");
                }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Middle unit: a load failure falls through to loadNativeAdAllPrices.
     */
    public void loadNativeAdMedium() {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                getString(R.string.native_android_remote_medium));

        builder.forNativeAd(nativeAd -> {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_android);
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_unified_gto_android, null);
            populateNativeAd(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);

        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .d(2).f(true).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                loadNativeAdAllPrices();
            }

        }).build();

        try {

                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    Log.d("npa_native_ads_medium", extras.toString());
                    adLoader.loadAd(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                    if (adLoader.isLoading()) {

                        Log.d("native_ads_medium", "native_medium");
                    }
                } else {
                    adLoader.loadAd(new AdRequest.Builder().build());
                    Log.d("log_pa_native_medium", "pa_ad_medium");
                }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
    /**
     * Registers each asset view on the NativeAdView, fills the headline, body and call to action,
     * then calls setNativeAd last, once every asset view is bound and filled.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));

        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body and call to action may be missing.
        if (nativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the layout space of a missing body or
            // call-to-action, so the other assets do not shift.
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
        // Reads the media content's video controller. Lifecycle callbacks are attached only when
        // the ad has video.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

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
     * Request code 1 is what onRequestPermissionsResult matches to route the answer back to voice
     * input.
     */
    private void requestAudioPermission() {
        requestPermissions(new String[]{
                Manifest.permission.RECORD_AUDIO
        }, 1);
    }

    private boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each tap is sent as a down and then an up: a full press and release. Nothing is sent while
     * remoteClient is null.
     */
    private void sendKey(int keyCode) {
        if (remoteClient != null) {
            remoteClient.sendKey(keyCode, KeyEvent.ACTION_DOWN);
            remoteClient.sendKey(keyCode, KeyEvent.ACTION_UP);
        }
    }

    /**
     * Opens or closes the keyboard overlay. Opening reuses or builds the overlay, fills it from
     * the cached TV text and editor info, and shows the soft keyboard. Closing hides it, saves the
     * local text in non-legacy mode and schedules the overlay's removal.
     */
    private void setImeActive(boolean active) {
        inputActive = active;
        if (active) {
            // createImeIntercept returns the open overlay when there is one, so repeated opens
            // keep the same container and watcher.
            imeInterceptView = createImeIntercept();

            ExtractedText extractedText = inputListener.getExtractedText();
            EditorInfo editorInfo = inputListener.getEditorInfo();
            imeInterceptView.setEditorInfo(editorInfo);
            if (extractedText != null) {
                // A programmatic setText that shortens the text would look like a user deletion to
                // TextChangeWatcher. In legacy mode that would send a DEL key to the TV, so the
                // watcher is detached when the lengths differ, and attached again after setText.
                boolean detached = imeInterceptView.getText().length() != extractedText.text.length();
                if (detached)
                    if (textWatcher != null)
                        imeInterceptView.removeTextChangedListener(textWatcher);
                imeInterceptView.setText(extractedText.text);
                if (detached && textWatcher != null)
                    imeInterceptView.addTextChangedListener(textWatcher);
                // Places the cursor at the selection start the TV reported.
                imeInterceptView.setSelection(extractedText.selectionStart);

            } else {
                // With no cached text, the overlay starts empty with the cursor at 0.
                imeInterceptView.setText("");
                imeInterceptView.setSelection(0);
            }

            imeInterceptView.showKeyboard();

            if (editorInfo != null) {
                hintView.setText(editorInfo.hintText);

                // A non-empty hint is set INVISIBLE and keeps its space. An empty hint is GONE and
                // takes no room.
                if (!TextUtils.isEmpty(editorInfo.hintText)) {
                    hintView.setVisibility(View.INVISIBLE);

                } else {
                    hintView.setVisibility(View.GONE);
                }

            } else {
                hintView.setText("");
                hintView.setVisibility(View.GONE);

            }
        } else {
            // When no overlay is open, closing changes only inputActive.
            if (imeInterceptView != null) {
                imeInterceptView.hideKeyboard();
                imeInterceptView.setEditorInfo(null);
                // In non-legacy mode, the local text and selection become the cached text. The
                // next open reads them back through getExtractedText and restores what was typed.
                if (!AppFlags.legacyKeyEvents) {
                    ExtractedText extractedText = new ExtractedText();

                    extractedText.text = imeInterceptView.getText();
                    extractedText.selectionStart = imeInterceptView.getSelectionStart();

                    extractedText.selectionEnd = imeInterceptView.getSelectionEnd();
                    setLastText(extractedText);
                }
                // Copied into a final local, so the delayed removal targets this container even if
                // a new overlay replaces imeContainerView within the delay.
                final View container = imeContainerView;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) container.getParent();
                        parent.removeView(container);
                    }
                }, 5);
                // Alpha 0 hides the overlay at once, while the actual removal follows 5 ms later
                // on the handler.
                imeContainerView.setAlpha(0.0F);
                // Clearing the reference makes the next open inflate a fresh overlay and watcher.
                imeInterceptView = null;
            }
        }
    }

    /**
     * Without RECORD_AUDIO, this only asks for the permission. Once it is granted,
     * onRequestPermissionsResult calls back here, the check passes and voice search starts on
     * remoteClient.
     */
    private void startVoiceInput() {
        if (!hasRecordAudioPermission()) {
            requestAudioPermission();
        } else {
            remoteClient.startVoiceSearch();
        }
    }

    /**
     * currentFragment is set before the asynchronous commit runs, so instanceof checks made right
     * after see the new fragment.
     */
    private void showFragment(Fragment fragment) {
        fragmentContainer.setVisibility(View.VISIBLE);

        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                .commit();
    }

    /**
     * Pushes the state only to a trackpad fragment that is current, attached and has a view, and
     * only while resumed. Otherwise the update is dropped, and onResume delivers it later.
     */
    private void refreshFragmentState() {
        if (resumed) {
            if (isFragmentActive(trackpadFragment)
                    && currentFragment instanceof TrackpadFragment) {
                trackpadFragment.updateState(getConnectionState());
            }

        }
    }

    /**
     * Passes the state on only when it changes. Example: a bound service goes from CONNECTING to
     * CONNECTED, so getConnectionState gives 2 and then 1. The second call passes 1 on, and a
     * repeated 1 does nothing.
     */
    private void updateConnectionState() {
        int newState = getConnectionState();
        if (lastReportedState != newState) {
            lastReportedState = newState;

            onConnectionStateChanged(newState);
        }

    }

    /**
     * Maps a state code to the UI. 1 switches to the remote controls, 2 shows the trackpad
     * fragment, 3 forgets the stored device and input, 4 and 7 show the voice fragment, and 5 and
     * 6 change nothing. After any code, a current trackpad fragment gets the new state.
     */
    private void onConnectionStateChanged(int newState) {
        switch (newState) {
            case 5:
            case 6:
                break;
            case 1:
                // Connected: hand input to this activity, stop the orb animation, point
                // remoteClient at the service, activate, and hide the fragment area.
                resetConnectionUi();

                if (resumed && clientConnected) {
                    activateClient();

                }
                break;
            case 4:
            case 7:
                // No connection or no service: forget the session and the cached editor state,
                // then fall back to the voice fragment.
                clientConnected = false;
                clearLastInput();
                showVoiceFragment();

                break;
            case 2:
                showTrackpadFragment(false);
                break;
            case 3:
                clientConnected = false;
                // Clears only when a client was set, so a disconnect reported before any bind
                // leaves the stored device in place.
                if (remoteClient != null) {

                    clearActiveClient();

                    clearLastInput();
                }
                break;
            default:
                Log.d("hello default", "hi");
        }
        if (currentFragment instanceof TrackpadFragment) {
            refreshFragmentState();
        }

    }

    /**
     * Clears pending messages first, so a deactivation queued by deactivateClientDelayed is
     * cancelled and not run after this activation.
     */
    private void activateClient() {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * With replace false and the trackpad already current, only its state is refreshed. Otherwise
     * the trackpad fragment is created once and shown, and a deactivation is queued for 1 s later
     * unless an activateClient cancels it first.
     */
    private void showTrackpadFragment(boolean replace) {
        if (currentFragment instanceof TrackpadFragment && !replace) {
            refreshFragmentState();
        } else {
            if (trackpadFragment == null) {
                trackpadFragment = new TrackpadFragment();

            }

            deactivateClientDelayed();
            showFragment(trackpadFragment);

        }
    }

    /**
     * Skipped when the voice fragment is already current, so repeated state 4 or 7 reports do not
     * commit it again. It is created once and reused.
     */
    private void showVoiceFragment() {
        if (!(currentFragment instanceof VoiceFragment)) {
            if (voiceFragment == null) {
                voiceFragment = new VoiceFragment();

            }

            showFragment(voiceFragment);
        }
    }

    /**
     * Same rule for the speech fragment: created on the first prompt and reused after that.
     */
    private void showSpeechFragment() {
        if (!(currentFragment instanceof SpeechFragment)) {
            if (speechFragment == null) {
                speechFragment = new SpeechFragment();

            }

            showFragment(speechFragment);
        }
    }

    private void resetConnectionUi() {
        // Makes this activity the source of cached editor state for setImeActive before the client
        // is set and activated.
        inputListener = this;
        if (isVoiceActive()) {
            stopSpeechAnimation();
        }
        setRemoteClient(clientService);
        // Activation is posted unconditionally here, but uiHandler still ignores it until a
        // session has started.
        activateClient();
        fragmentContainer.setVisibility(View.GONE);

    }

    /**
     * Builds the overlay once per open. It is inflated without attaching, so its click listener,
     * hint and watcher are set up first, and then added to the content parent.
     */
    private ImeInterceptView createImeIntercept() {
        if (imeInterceptView == null) {
            ViewGroup contentView = getWindow().getDecorView().findViewById(R.id.content_parent);
            imeContainerView = LayoutInflater.from(this).inflate(R.layout.ime_intercept_android, contentView, false);
            // A tap on the container outside the editor closes the overlay.
            imeContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideIme();
                }
            });

            imeInterceptView = ((ImeInterceptView) imeContainerView.findViewById(R.id.ime_intercept));
            imeInterceptView.setInterceptor(imeInterceptor);
            int hintTextSize = getResources().getDimensionPixelSize(
                    R.dimen.ime_editor_hint_text_size);

            int imeTextSize = getResources().getDimensionPixelSize(
                    R.dimen.ime_editor_text_size);
            // dy is one editor text line plus its margin, and hintScale is the editor-to-hint size
            // ratio. Example: 20 px text, a 16 px hint and an 8 px margin give dy 28 and scale
            // 1.25. With the 0,0 pivot, the hint grows from its top-left corner and moves down by
            // 28 px.
            int dy = imeTextSize
                    + getResources().getDimensionPixelSize(
                    R.dimen.ime_editor_text_vertical_margin);
            float hintScale = imeTextSize / (float) hintTextSize;
            final int unfocusedColor = getResources()
                    .getColor(
                            R.color.ime_editor_hint_text_color_unfocused);
            final int focusedColor = getResources().getColor(
                    R.color.ime_editor_hint_text_color);
            createInterpolator();
            hintView = ((TextView) imeContainerView.findViewById(R.id.hint));
            hintView.setPivotX(0);
            hintView.setPivotY(0);
            hintView.setAlpha(0.5f);
            hintView.setScaleX(hintScale);
            hintView.setScaleY(hintScale);
            hintView.setTranslationY(dy);
            // A new watcher is used for each overlay, and textLength restarts at 0 to match the
            // empty editor.
            textLength = 0;
            textWatcher = new TextChangeWatcher();
            imeInterceptView.addTextChangedListener(textWatcher);
            contentView.addView(imeContainerView);
        }
        return imeInterceptView;
    }

    private Interpolator createInterpolator() {
        return null;
    }

    /**
     * Turns local deletions into DEL keys, in legacy key mode only. previousLength is captured
     * before each change so onTextChanged can tell whether the text shrank.
     */
    public class TextChangeWatcher implements TextWatcher {
        int previousLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Sends one DEL per shrinking change, however many characters went. "abc" to "ab"
            // sends one, and clearing all three in a single change also sends one.
            if (s.length() < previousLength) {
                if (AppFlags.legacyKeyEvents) {
                    sendKey(KeyEvent.KEYCODE_DEL);
                }
            }

        }


        @Override
        public void afterTextChanged(Editable editable) {
            textLength = editable.length();
        }


    }

    public boolean isVoiceActive() {
        return remoteClient != null && remoteClient.isVoiceSearchActive();
    }


    /**
     * Forwards input-method editing calls from the overlay to remoteClient. Calls that act on the
     * TV return false when there is no client, so the caller knows nothing was applied. Queries
     * return null or 0 then. Content, correction, code-point deletion, private-command, fullscreen
     * and meta-state calls are never handled.
     */
    private final ImeInterceptView.Interceptor imeInterceptor = new ImeInterceptView.Interceptor() {

        @Override
        public boolean clearMetaKeyStates(int states) {
            return false;
        }

        @Override
        public void closeConnection() {

        }

        @Override
        public boolean commitCompletion(CompletionInfo info) {
            if (remoteClient == null)
                return false;
            remoteClient.commitCompletion(info);
            return true;
        }

        @Override
        public boolean commitContent(InputContentInfo info, int flags,
                                     Bundle opts) {
            return false;
        }

        @Override
        public boolean commitCorrection(CorrectionInfo info) {
            return false;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if (remoteClient == null)
                return false;
            remoteClient.commitText(text, newCursorPosition);
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (remoteClient == null)
                return false;
            remoteClient.deleteSurroundingText(beforeLength, afterLength);
            return true;
        }

        @Override
        public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
            return false;
        }

        @Override
        public boolean endBatchEdit() {
            if (remoteClient == null)
                return false;
            remoteClient.endBatchEdit();
            return true;
        }

        @Override
        public boolean finishComposingText() {
            if (remoteClient == null)
                return false;
            remoteClient.finishComposingText();
            return true;
        }

        @Override
        public int getCursorCapsMode(int reqModes) {
            // 0 means no capitalisation mode applies while there is no client.
            if (remoteClient != null)
                return remoteClient.getCursorCapsMode(reqModes);
            return 0;
        }

        @Override
        public ExtractedText getExtractedText(
                ExtractedTextRequest request, int flags) {
            if (remoteClient != null)
                return remoteClient.getExtractedText(request, flags);
            return null;
        }

        @Override
        public Handler getHandler() {
            return null;
        }

        @Override
        public CharSequence getSelectedText(int flags) {
            if (remoteClient != null)
                return remoteClient.getSelectedText(flags);
            return null;
        }

        @Override
        public CharSequence getTextAfterCursor(int length, int flags) {
            if (remoteClient != null)
                return remoteClient.getTextAfterCursor(length, flags);
            return null;
        }

        @Override
        public CharSequence getTextBeforeCursor(int length, int flags) {
            if (remoteClient != null)
                return remoteClient.getTextBeforeCursor(length, flags);
            return null;
        }

        @Override
        public boolean performContextMenuAction(int id) {
            if (imeInterceptView == null)
                return false;

            // In non-legacy mode, cut and paste replace the whole TV field with the local text.
            // The region 0 to 99999 covers any text shorter than that, the local text is set as
            // composing text and committed, and the cursor moves to the end.
            switch (id) {
                case android.R.id.cut:
                case android.R.id.paste:
                    if (!AppFlags.legacyKeyEvents) {
                        setComposingRegion(0, 99999);
                        setComposingText(imeInterceptView.getText(), 99999);
                        finishComposingText();
                        imeInterceptView.setSelection(imeInterceptView.getText().length());
                        return true;
                    }

                // Legacy mode falls through from the cut and paste cases to here and reports the
                // action unhandled. Every other menu action is unhandled too.
                default:
                    return false;
            }
        }

        @Override
        public boolean performEditorAction(int editorAction) {
            if (remoteClient == null)
                return false;
            remoteClient.performEditorAction(editorAction);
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

        @Override
        public boolean requestCursorUpdates(int cursorUpdateMode) {
            if (remoteClient == null)
                return false;
            remoteClient.requestCursorUpdates(cursorUpdateMode);
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            // BACK is never forwarded and returns false, leaving it to local handling. Every other
            // key goes to the TV with its own action, down or up, and returns true only when a
            // client is set.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    break;
                default:
                    if (remoteClient != null) {
                        remoteClient.sendKey(event.getKeyCode(), event.getAction());

                        return true;
                    }

            }

            return false;
        }

        @Override
        public boolean setComposingRegion(int start, int end) {
            if (remoteClient == null)
                return false;
            remoteClient.setComposingRegion(start, end);
            return true;
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if (remoteClient == null)
                return false;
            remoteClient.setComposingText(text, newCursorPosition);
            return true;
        }

        @Override
        public boolean setSelection(int start, int end) {
            if (remoteClient == null)
                return false;
            remoteClient.setSelection(start, end);
            return true;
        }

        @Override
        public boolean beginBatchEdit() {
            if (remoteClient == null)
                return false;
            remoteClient.beginBatchEdit();
            return true;
        }
    };
    /**
     * Handles a network change that arrives without the noConnectivity flag, while the remote is
     * not in state 1 and no device is stored. In that case it re-runs the current state through
     * onConnectionStateChanged, which shows the voice fragment for states 4 and 7.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            boolean available = false;

            // Stays false unless the action is a connectivity change whose noConnectivity extra is
            // absent or false.
            available = ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
                    && (!intent.getBooleanExtra("noConnectivity", false));

            if ((available)
                    && (RemoteActivity.this.getConnectionState() != 1) && (!hasActiveClient())) {
                onConnectionStateChanged(getConnectionState());
            }
        }
    };
    /**
     * Static, so the count of power taps survives a new activity instance within the same process.
     */
    public static int powerToggleCount;
    int rateUsCount;
    /**
     * Holds isRequestLocationInEeaOrUnknown from the consent SDK, read once in onCreate.
     */
    boolean personalizedAdsAllowed;
    /**
     * Read in onCreate before the first ad load. All three ad loaders choose the non-personalized
     * request from it.
     */
    ConsentStatus consentStatus;
    public static ConsentInformation consentInformation;
    /**
     * Read from two preference files in onCreate. When true, they skip the native ad load or the
     * interstitial shown on back.
     */
    boolean removeInterstitialAds,removeNativeAds;
    FirebaseAnalytics analytics;
    String[] storagePermissions;

    public void setLastText(ExtractedText text) {
        lastExtractedText = text;
    }



    /**
     * Checks the stored device, not the live session. It stays true after a dropped connection
     * until clearActiveClient runs.
     */
    public boolean hasActiveClient() {
        return ClientStore.getActiveClient(this) != null;
    }

    public void setSoundLevel(int level) {
        speechOrbView.setSoundLevel(level);
    }

    public void showImeIntercept() {
        setImeActive(true);
    }

    public void stopSpeechAnimation() {
        speechOrbView.stopListeningAnimation();
    }

    /**
     * Starts the service, then binds it. A started service keeps running after unbind until
     * stopService, which disconnectClient calls. The state is 5 until the binder arrives, and
     * onServiceConnected then moves it to 6.
     */
    public void connectService() {
        if (clientService == null) {
            serviceIntent = new Intent(this, ClientListenerService.class);

            startService(serviceIntent);
        }

        if (!serviceBound) {
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        }

        // Set only while no service is held, so calling this with a live service keeps state 6.
        if (clientService == null) connectionState = 5;

        updateConnectionState();
    }

    public void stopVoiceInput() {
        if (remoteClient != null) remoteClient.stopVoiceSearch();
    }

    public void startSpeechAnimation() {
        speechOrbView.startListeningAnimation();
    }

    public void toggleIme() {
        setImeActive(!inputActive);
    }

    /**
     * Does nothing without a client. Otherwise it stops voice search if it is running, or starts
     * it, subject to the microphone permission.
     */
    public void toggleVoiceInput() {
        if (remoteClient == null) {
            return;
        }

        if (remoteClient.isVoiceSearchActive()) {
            stopVoiceInput();
        } else {
            startVoiceInput();
        }
    }

    public void onCompletionsUpdated(CompletionInfo[] completions) {
        if (imeInterceptView != null) {
            imeInterceptView.setCompletions(completions);
        }
    }

    /**
     * Order matters. The old session is torn down, its service unbound and stopped and its input
     * reset, before the new device is stored. Only then does connectService start and bind again.
     */
    @Override
    public void onDeviceConnected(ConnectedDevice device) {
        disconnectClient();

        ClientStore.setActiveClient(this, device);

        connectService();

    }

    @Override
    public void onInputCleared() {
    }

    @Override
    public EditorInfo getEditorInfo() {
        return lastEditorInfo;
    }

    @Override
    public ExtractedText getExtractedText() {
        return lastExtractedText;
    }

    /**
     * Sends the text, returns to the trackpad fragment and resets the speech fragment, which
     * showSpeechFragment must have created earlier.
     */
    @Override
    public void onTextCommitted(String text) {
        if (clientService != null) {
            clientService.submitText(text);
        }

        showTrackpadFragment(false);
        speechFragment.reset();
        updateConnectionState();
    }

    public void setRemoteClient(RemoteClient client) {
        remoteClient = client;
    }

    /**
     * Tears down in this order: the session flag and cached input, then voice search, then the
     * binding and the service. Last come the trackpad view and any open overlay.
     */
    public void disconnectClient() {
        clientConnected = false;
        clearLastInput();
        if (isVoiceActive()) {
            remoteClient.stopVoiceSearch();
        }

        if (clientService != null) {

            deactivateClientDelayed();

            if (serviceBound) {
                unbindService(serviceConnection);
                serviceBound = false;
                stopService(serviceIntent);
            }
            clientService = null;
        }

        // Also stops a service that was started but never bound, unless
        // ClientStore.keepServiceAlive asks to keep it running.
        if (!ClientStore.keepServiceAlive && serviceIntent != null) {
            stopService(serviceIntent);
        }

        trackpadView.reset();
        hideIme();
    }

    /**
     * Re-runs the state handler unless connecting, closes an open overlay, and shows an
     * interstitial unless ads were removed. Then super handles the back press.
     */
    @Override
    public void onBackPressed() {
        if (getConnectionState() != 2) {
            onConnectionStateChanged(getConnectionState());
        }
        if (remoteClient != null && imeInterceptView != null) {
            hideIme();
            imeInterceptView = null;
        }
        if (!removeInterstitialAds) {
            AdLauncher.showInterstitial(this);
        }
        super.onBackPressed();
    }
    /**
     * Reads the ad and rating preferences first, then sets the layout, finds the views and binds
     * each key button to its RemoteKey code. No service is started here; connectService runs from
     * onDeviceConnected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // remove ad
        SharedPreferences sharedPreferences = getSharedPreferences(
                "smart_tv_remove_native_ads", MODE_PRIVATE);
        removeNativeAds = sharedPreferences.getBoolean(
                "smart_tv_remove_native_ads_id", false);


        SharedPreferences sharedPreferences1 = getSharedPreferences(
                "smart_tv_remove_interstitial_ads", MODE_PRIVATE);
        removeInterstitialAds = sharedPreferences1.getBoolean(
                "smart_tv_remove_interstitial_ads_id", false);

        // rate
        SharedPreferences sharedPreferencesRateUs = getSharedPreferences("android_rate_us", MODE_PRIVATE);
        rateUsCount = sharedPreferencesRateUs.getInt("android_rate_us_id", 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_tv_android);
        ReviewHelper.init(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // Picks up a fragment the fragment manager restored after recreation, so the instanceof
        // checks see it.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        fragmentContainer = (RelativeLayout) findViewById(R.id.fragmentandroid);
        speechOrbView = (SpeechOrbView) findViewById(R.id.mic_btn_android);
        speechOrbView.setOnClickListener(micClickListener);
        trackpadView = ((TrackpadView) findViewById(R.id.trackpad_android));
        trackpadView.setListener(trackpadListener);
        mainHandler = new Handler(Looper.getMainLooper());
        storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Consent is read before the ad load below, because each loader reads consentStatus.
        consentInformation = ConsentInformation.getInstance(this);
        consentStatus = consentInformation.getConsentStatus();

        personalizedAdsAllowed = consentInformation.isRequestLocationInEeaOrUnknown();


        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adsContainer_android);
        scrollView = (ScrollView) findViewById(R.id.scrollview_android);
        // With native ads removed, the ad container is hidden and nothing is loaded.
        if (removeNativeAds == false) {
            loadNativeAdHigh();
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        dialpadToggleButton = (Button) findViewById(R.id.btn_dialpad2_android);
        mouseToggleButton = findViewById(R.id.btn_mouse_android);
        moreButton = findViewById(R.id.more_android);
        mouseToggleButton.setOnClickListener(mouseToggleListener);
        dialpadToggleButton.setOnClickListener(dialpadToggleListener);
        moreButton.setOnClickListener(moreToggleListener);
        circleLayout = findViewById(R.id.ll_circle_android);
        dialpadLayout = findViewById(R.id.ll_dialpad_android);
        rightLayout = findViewById(R.id.ll_right_android);
        leftLayout = findViewById(R.id.ll_left_android);
        mainLayout = findViewById(R.id.llmain1_android);
        bar2Layout = findViewById(R.id.ll_bar2_android);
        mouseLayout = findViewById(R.id.ll_mouse_android);
        moreButtonsLayout = (RelativeLayout) findViewById(R.id.ll_more_buttons);

        powerOffButton = (Button) findViewById(R.id.powerOff_android);
        tvButton = (Button) findViewById(R.id.tv_android);
        channelUpButton = (Button) findViewById(R.id.channel_up_android);
        channelDownButton = (Button) findViewById(R.id.channel_down_android);
        okButton = (Button) findViewById(R.id.ok_android);
        okUpButton = (Button) findViewById(R.id.ok_up_android);
        okLeftButton = (Button) findViewById(R.id.Ok_left_android);
        okRightButton = (Button) findViewById(R.id.ok_right_android);
        backButton = (Button) findViewById(R.id.back_button_android);
        okDownButton = (Button) findViewById(R.id.ok_down_android);
        homeButton = (Button) findViewById(R.id.buttonHome_android);
        inputButton = (Button) findViewById(R.id.buttonInput_android);
        volumeUpButton = (Button) findViewById(R.id.volume_up_android);
        volumeDownButton = (Button) findViewById(R.id.volume_down_android);
        playButton = (Button) findViewById(R.id.play_button_android);
        previousButton = (Button) findViewById(R.id.previous_android);
        nextButton = (Button) findViewById(R.id.next_android);
        rewindButton = (Button) findViewById(R.id.freverse_android);
        forwardButton = (Button) findViewById(R.id.fforward_android);
        keyboardButton = (Button) findViewById(R.id.keyboard_android);
        hdmi1Button = (Button) findViewById(R.id.hdmi1);
        hdmi2Button = (Button) findViewById(R.id.hdmi2);
        hdmi3Button = (Button) findViewById(R.id.hdmi3);
        hdmi4Button = (Button) findViewById(R.id.hdmi4);
        input1Button = (Button) findViewById(R.id.input1);
        input2Button = (Button) findViewById(R.id.input2);
        modeButton = (Button) findViewById(R.id.mode);
        menuButton = (Button) findViewById(R.id.menu);
        analogButton = (Button) findViewById(R.id.analog);
        digitalButton = (Button) findViewById(R.id.digital);
        appsButton = (Button) findViewById(R.id.apps);
        guideButton = (Button) findViewById(R.id.guide);
        volTpUpButton = (Button) findViewById(R.id.vol_tp_up);
        volTpDownButton = (Button) findViewById(R.id.vol_tp_down);
        volumeTrackpadLayout = findViewById(R.id.rl_volume_trackpad);
        digitButtons[0] = (Button) findViewById(R.id.button0_android);
        digitButtons[1] = (Button) findViewById(R.id.button1_android);
        digitButtons[2] = (Button) findViewById(R.id.button2_android);
        digitButtons[3] = (Button) findViewById(R.id.button3_android);
        digitButtons[4] = (Button) findViewById(R.id.button4_android);
        digitButtons[5] = (Button) findViewById(R.id.button5_android);
        digitButtons[6] = (Button) findViewById(R.id.button6_android);
        digitButtons[7] = (Button) findViewById(R.id.button7_android);
        digitButtons[8] = (Button) findViewById(R.id.button8_android);
        digitButtons[9] = (Button) findViewById(R.id.button9_android);
        muteCheckBox = (CheckBox) findViewById(R.id.mute);
        // connected is still false in a new activity, so the keyboard button starts disabled until
        // onConnectionSuccess.
        if (connected != true) {
            keyboardButton.setEnabled(false);
        }
        inputButton.setOnClickListener(inputClickListener);
        volumeUpButton.setOnClickListener(volumeClickListener);
        volumeDownButton.setOnClickListener(volumeClickListener);
        volTpUpButton.setOnClickListener(volumeClickListener);
        volTpDownButton.setOnClickListener(volumeClickListener);
        muteCheckBox.setOnClickListener(muteClickListener);
        playButton.setOnClickListener(playPauseClickListener);
        nextButton.setOnClickListener(nextClickListener);
        previousButton.setOnClickListener(previousClickListener);
        rewindButton.setOnClickListener(rewindClickListener);
        forwardButton.setOnClickListener(forwardClickListener);
        keyboardButton.setOnClickListener(keyboardToggleListener);
        // The navigation, digit, channel and input buttons bound here send their key without the 5
        // ms vibration that the field listeners give.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Enter.getCode());
            }
        });
        okUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Up.getCode());
            }
        });
        okLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Left.getCode());
            }
        });
        okRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Right.getCode());
            }
        });
        okDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Down.getCode());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Exit.getCode());
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Home.getCode());
            }
        });
        digitButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num0.getCode());
            }
        });
        digitButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num1.getCode());
            }
        });
        digitButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num2.getCode());
            }
        });
        digitButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num3.getCode());
            }
        });
        digitButtons[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num4.getCode());
            }
        });
        digitButtons[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num5.getCode());
            }
        });
        digitButtons[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num6.getCode());
            }
        });
        digitButtons[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num7.getCode());
            }
        });
        digitButtons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num8.getCode());
            }
        });
        digitButtons[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num9.getCode());
            }
        });
        channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.ChannelUp.getCode());
            }
        });
        channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.ChannelDown.getCode());
            }
        });
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Tv.getCode());
            }
        });
        powerOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerToggleCount % 2 == 0) {
                } else {
                }
                sendKey(RemoteKey.TvPower.getCode());
                powerToggleCount++;
            }
        });
        hdmi1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Hdmi1.getCode());
            }
        });
        hdmi2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Hdmi2.getCode());
            }
        });
        hdmi3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Hdmi3.getCode());
            }
        });
        hdmi4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Hdmi4.getCode());
            }
        });
        input1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Input_1.getCode());
            }
        });
        input2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Input_2.getCode());
            }
        });
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Button_mode.getCode());
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Contents_Menu.getCode());
            }
        });
        analogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Analog.getCode());
            }
        });
        digitalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Digital.getCode());
            }
        });
        appsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Allapps.getCode());
            }
        });
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Guide.getCode());
            }
        });
    }

    /**
     * Drops the pending review prompt so it cannot launch against a destroyed activity, closes any
     * overlay, and releases inputListener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        hideIme();
        inputListener = null;

    }

    /**
     * Hardware volume keys are forwarded as separate down and up events, so holding a key keeps it
     * down on the TV. Both return true even when not connected, so the phone's own volume does not
     * change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if ((clientService != null) && (clientConnected)) {
                    clientService.sendKey(keyCode,
                            KeyEvent.ACTION_DOWN);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if ((clientService != null) && (clientConnected)) {
                    clientService.sendKey(keyCode,
                            KeyEvent.ACTION_UP);
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Only marks the activity paused. The session stays active and is not deactivated here.
     */
    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    /**
     * Checks each RECORD_AUDIO result on its own: a denial opens the explanation dialog, and a
     * grant retries voice input.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:

                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        showPermissionDialog();
                    }
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        startVoiceInput();
                    }
                }

                break;
        }
    }

    /**
     * Calls onConnectionStateChanged directly, not updateConnectionState, so the UI for the
     * current state is reapplied even when the code did not change while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (clientService != null) {
            activateClient();
        }
        onConnectionStateChanged(getConnectionState());
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onFragmentCleared() {

    }

    /**
     * Drops the cached editor state and tells the service to reset its input, so the next overlay
     * opens empty.
     */
    public void clearLastInput() {
        lastExtractedText = null;
        lastEditorInfo = null;
        if (clientService != null) {
            clientService.resetInput();
        }
    }

    /**
     * Cancels the service's pending request, resets the speech fragment, shows the voice fragment,
     * and puts the remote back on circleLayout.
     */
    @Override
    public void onPairingCancelled() {
        if (clientService != null) {
            clientService.cancelRequest();
        }
        speechFragment.reset();
        showVoiceFragment();
        dialpadLayout.setVisibility(View.GONE);
        circleLayout.setVisibility(View.VISIBLE);
        mouseLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing the stored client also makes hasActiveClient return false.
     */
    public void clearActiveClient() {
        ClientStore.setActiveClient(getApplicationContext(),
                null);
    }

    /**
     * Returns the stored code except in state 6. Example: if the bound service reports CONNECTING,
     * it returns 2. An unlisted status returns 7 without changing the field, and a lost service
     * stores and returns 7.
     */
    public int getConnectionState() {
        switch (this.connectionState) {
            // while bound, the live state comes from the service
            case 6: {
                if (clientService == null) {
                    connectionState = 7;
                } else {
                    switch (clientService.getConnectionStatus()) {
                        case CONNECTING:
                            return 2;
                        case CONNECTED:
                            return 1;
                        case NO_CONNECTION:
                            return 4;
                        case DISCONNECTED:
                            return 3;
                    }
                    return 7;
                }
            }
            default:

        }

        return this.connectionState;
    }

    public void hideIme() {
        setImeActive(false);
    }

    /**
     * The positive button asks for the microphone permission again, and the negative button only
     * closes the dialog.
     */
    public void showPermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyleAndroid);
        builder.setTitle("Permisson is Required");
        builder.setMessage(getString(R.string.permission_mic_hint_text_android));
        builder.setPositiveButton("Open Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                requestAudioPermission();

            }
        }).setNegativeButton("Don't use Voice Search", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
