/*
 * Runs a Roku remote control screen. Each key button, and each edit of the text field, becomes an
 * empty POST to the TV's keypress address on port 8060, built from the static
 * RemoteFragment.ipAddress at the moment of the press. Requests run one after another on a single
 * background thread, while vibration and UI work stay on the main thread. Voice results are
 * written into the text field, so they reach the TV through the same text watcher as typing. A
 * native ad is requested in three tiers, falling from high to medium to all prices on failure, and
 * a review prompt is scheduled when a stored counter equals 3.
 */
package app.samsung.remote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities.AdLauncher;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.tasks.Task;

import roku.RemoteFragment;
import roku.RemoteKey;

import review.ReviewHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import ui.apps.list.AppsListRoku;

/**
 * Screen state lives in fields set up in onCreate, so every method that touches views assumes
 * onCreate has run.
 */
public class RokuRemoteActivity extends AppCompatActivity {
    private ImageView voiceSearchButton;
    RelativeLayout keyboardInputLayout;
    private EditText inputField;
    /**
     * Length in milliseconds of the haptic pulse given for each press sent through sendRequest and
     * for the apps list button.
     */
    private static final long VIBRATION_DURATION_MS = 5;
    /**
     * Holds the most recent keypress URL built by sendKey, sendBackspace or sendLiteralKey; it is
     * assigned before the request is queued.
     */
    String lastUrl;
    private Vibrator vibrator;
    FirebaseAnalytics analytics;
    int rateUsId;
    /**
     * True from a keyboard button tap until KeyboardRestoreTask finishes; while it is true, the
     * focus listener does not hide the search icon, the voice button or the soft keyboard.
     */
    private boolean keyboardActive = false;
    private ScrollView scrollView;
    /**
     * The field's own background, saved in onCreate before it is cleared and put back by
     * restoreLayout when the keyboard is opened.
     */
    private Drawable inputBackground;
    private ImageView searchIcon;
    /**
     * Static, so it is shared by every instance of this screen; onCreate sets it each time the
     * activity is created.
     */
    public static ConsentInformation consentInformation;
    /**
     * Baseline for the text watcher's diff: the last text already mirrored on the TV, starting
     * empty to match the empty field.
     */
    private String previousText = "";
    /**
     * This field and the three after it are written by the worker thread inside sendRequest while
     * it holds the activity's lock.
     */
    HttpURLConnection connection = null;
    BufferedReader reader = null;
    InputStream inputStream = null;
    ByteArrayOutputStream responseBuffer = null;
    int bytesRead = -1;
    /**
     * Static, so every instance of this screen shares one queue, and presses from a recreated
     * activity still line up behind earlier ones.
     */
    private static final ExecutorService keypresses = Executors.newSingleThreadExecutor();

    /**
     * Top tier of the ad cascade; a failure here calls loadMediumAd, which in turn falls back to
     * loadAllPricesAd.
     */
    private void loadHighAd() {
        AdLoader.Builder builderHigh = new AdLoader.Builder(this,
                getString(R.string.native_rokuAndroid_Remote_High));
        builderHigh.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                FrameLayout frameLayout = RokuRemoteActivity.this.findViewById(R.id.fl_adplaceholder_roku);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto_roku, null);
                populateAdView(nativeAd, adView);
                // The placeholder is emptied first, so at most the newest loaded ad is shown in
                // it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads begin muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builderHigh.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        AdLoader adLoaderHigh = builderHigh.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadMediumAd();
            }
        }).build();

        adLoaderHigh.loadAd(new AdRequest.Builder().build());
    }

    private void sendBackspace() {
        StringBuilder url = new StringBuilder();
        // 8060 is the port Roku devices listen on for their External Control Protocol.
        url.append("http://").append(RemoteFragment.ipAddress).append(":").append(8060).append("/").append("keypress/");
        url.append(RemoteKey.BACKSPACE.getCode());
        lastUrl = url.toString();
        sendRequest(url);
    }

    private void sendLiteralKey(String key) {

        StringBuilder url = new StringBuilder();
        url.append("http://").append(RemoteFragment.ipAddress).append(":").append(8060).append("/").append("keypress/");
        // The typed text is URL-encoded onto the LIT_ code, so a space or "?" stays in the path.
        // Typing "a" sends the LIT_ code followed by "a".
        url.append(RemoteKey.LIT_.getCode() + android.net.Uri.encode(key));
        lastUrl = url.toString();

        sendRequest(url);
    }

    /**
     * Nothing happens when ReviewHelper has no prepared ReviewInfo; otherwise the review flow
     * opens on this activity and its completion is logged whatever the outcome.
     */
    private void requestReview() {
        ReviewInfo reviewInfo = ReviewHelper.reviewInfo;
        if (reviewInfo != null) {
            ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener((result) -> {
                logReviewEvent(result);
            });
        }
    }

    // Posts the keypress URL to the TV with an empty body
    private void sendRequest(StringBuilder url) {
        // Vibration happens on the calling thread before queuing, so the user feels the press even
        // while earlier presses are still waiting on a slow TV.
        vibrator.vibrate(VIBRATION_DURATION_MS);
        // Presses go to one worker thread, because Android rejects network calls on the main
        // thread. They reach the TV in the order they were made.
        keypresses.execute(new Runnable() {
            @Override
            public void run() {
                // One press at a time: the connection and buffers are fields that all presses share.
                synchronized (RokuRemoteActivity.this) {
                try {
                    URL newUrl = new URL(url.toString());
                    if (newUrl.getProtocol().equalsIgnoreCase("http")) {
                        connection = (HttpURLConnection) newUrl
                                .openConnection();
                    } else {
                        connection = (HttpsURLConnection) newUrl.openConnection();
                    }
                    connection.setRequestProperty("User-Agent", "Roku");
                    // Both timeouts are 6000 ms, so one unreachable press can hold the worker for
                    // about 12 seconds, and later presses wait behind it.
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(6000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // The body is empty, so the fixed length set below is 0 and the request
                    // carries Content-Length 0.
                    byte[] postData = "".getBytes(StandardCharsets.UTF_8);
                    int postDataLength = postData.length;
                    connection.setFixedLengthStreamingMode(postDataLength);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.connect();
                    OutputStream os = connection.getOutputStream();
                    // On a write failure the stream is closed and any close error is attached as
                    // suppressed before the original error is rethrown into the IOException
                    // handler below.
                    try {
                        os.write(postData);
                    } catch (Throwable writeError) {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Throwable closeError) {
                                writeError.addSuppressed(closeError);
                            }
                        }
                        throw writeError;
                    }
                    os.close();
                    // The response is read through to the end and its bytes are appended to
                    // responseBuffer.
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        if (responseBuffer == null) {
                            responseBuffer = new ByteArrayOutputStream();
                        }
                        responseBuffer.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Disconnecting in finally frees the connection whether the press succeeded or
                    // not.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                }
            }
        });
    }

    /**
     * Emptying the field goes through the text watcher, so after a button press the text that had
     * been mirrored is erased on the TV too: with "ab" in the field, the key is queued first and
     * two backspaces follow it.
     */
    private void clearInput() {
        inputField.setText("");
        inputField.clearFocus();
    }

    /**
     * The id must name a Button in the roku_remote layout; the listener sends the key and then
     * clears the text field.
     */
    private void bindKeyButton(final RemoteKey key, int id) {
        android.widget.Button button = findViewById(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sendKey(key);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                clearInput();
            }
        });
    }

    /**
     * Same URL shape as sendBackspace, with the given key's code as the last path segment.
     */
    private void sendKey(RemoteKey key) throws IOException {
        StringBuilder url = new StringBuilder();
        url.append("http://").append(RemoteFragment.ipAddress).append(":").append(8060).append("/").append("keypress/");
        url.append(key.getCode());
        lastUrl = url.toString();
        sendRequest(url);
    }

    /**
     * Request code 0 is the one onActivityResult checks for to pick up the spoken text.
     */
    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Only a successful result is read, and the first entry of the results list is
                // taken as the spoken text.
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String spokenText = results.get(0);
                // This goes through the text watcher. With "ab" in the field, speaking "hello"
                // sends two backspaces and then "hello" as a single literal.
                inputField.setText(spokenText);
            }
        }
        // The superclass is still called for every request code, including 0.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // The asset views are registered with the ad view before the text is filled in, so each
        // getter below returns a view from the inflated layout.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body or call to action uses INVISIBLE, which keeps its space in the layout,
        // unlike the icon below.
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
        // Icon and media view are alternatives: with no icon the icon view is removed from the
        // layout and the media view is shown, and with an icon the media view is hidden.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
            adView.getMediaView().setVisibility(View.VISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            adView.getMediaView().setVisibility(View.GONE);
        }

        // The ad is attached after all assets are set on the views.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Video callbacks are registered only when the ad carries video; the end callback just
        // defers to the default.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first, so the screen finishes before the preference is written and
        // any interstitial is shown.
        super.onBackPressed();
        SharedPreferences sharedPreferences = getSharedPreferences("Roku_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores 1 under rokuAndroid in the Roku_prefs file; apply writes it in the background.
        editor.putInt("rokuAndroid", 1);
        editor.apply();
        if (!_LogoScreen.removeInterstitialAds) {

            AdLauncher.showInterstitial(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The counter is read from roku_rate_us with 0 as the default, so a fresh install does not
        // schedule a review.
        SharedPreferences sharedPreferences = getSharedPreferences("roku_rate_us", MODE_PRIVATE);
        rateUsId = sharedPreferences.getInt("roku_rate_us_id", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roku_remote);
        RemoteFragment fragment = new RemoteFragment();
        // The remote fragment is placed in the content container each time the activity is
        // created.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        analytics = FirebaseAnalytics.getInstance(this);
        ReviewHelper.init(this);
        consentInformation = ConsentInformation.getInstance(this);
        LinearLayout layoutAd = findViewById(R.id.adsContainer_roku_remote);
        // The ad container is shown and the ad cascade started only when native ads are not
        // switched off; otherwise the container is removed from the layout.
        if (!_LogoScreen.removeNativeAds) {
            loadHighAd();
            layoutAd.setVisibility(View.VISIBLE);
        } else if (_LogoScreen.removeNativeAds) {
            layoutAd.setVisibility(View.GONE);
        }
        // With a stored counter of 3, the review prompt is posted on the main looper to run 40000
        // ms (40 seconds) later.
        if (rateUsId == 3) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestReview();
                }
            }, 40000);
        }
        inputField = findViewById(R.id.edit_textbox);
        voiceSearchButton = findViewById(R.id.voice_search_btn_roku);
        scrollView = findViewById(R.id.scroll_view_roku);
        searchIcon = findViewById(R.id.search_icon_roku);
        voiceSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
            }
        });
        voiceSearchButton.requestFocus();
        keyboardInputLayout = findViewById(R.id.rl_keyboard_input_roku);
        // The keyboard input row starts hidden and is shown by the keyboard button.
        keyboardInputLayout.setVisibility(View.GONE);

        // Each binding below ties one layout button to one RemoteKey; every one goes through
        // sendKey and then clearInput.
        bindKeyButton(RemoteKey.POWER_OFF, R.id.power_off_roku);

        bindKeyButton(RemoteKey.INPUTTUNER, R.id.tuner_roku);

        bindKeyButton(RemoteKey.INPUTAV1, R.id.av1_roku);

        bindKeyButton(RemoteKey.INPUTHDMI1, R.id.hdmi1_roku);

        bindKeyButton(RemoteKey.INPUTHDMI2, R.id.hdmi2_roku);

        bindKeyButton(RemoteKey.INPUTHDMI3, R.id.hdmi3_roku);

        bindKeyButton(RemoteKey.INPUTHDMI4, R.id.hdmi4_roku);

        bindKeyButton(RemoteKey.BACK, R.id.back_button_roku);

        bindKeyButton(RemoteKey.UP, R.id.up_button_roku);

        bindKeyButton(RemoteKey.HOME, R.id.home_button_roku);

        bindKeyButton(RemoteKey.LEFT, R.id.left_button_roku);

        bindKeyButton(RemoteKey.SELECT, R.id.select_button_roku);

        bindKeyButton(RemoteKey.RIGHT, R.id.right_button_roku);

        bindKeyButton(RemoteKey.INTANT_REPLAY, R.id.instant_replay_button_roku);

        bindKeyButton(RemoteKey.DOWN, R.id.down_button_roku);

        bindKeyButton(RemoteKey.INFO, R.id.info_button_roku);

        bindKeyButton(RemoteKey.REV, R.id.rev_button_roku);

        bindKeyButton(RemoteKey.PLAY, R.id.play_button);

        bindKeyButton(RemoteKey.FWD, R.id.fwd_button_roku);

        bindKeyButton(RemoteKey.VOLUME_UP, R.id.volumeUp_button_roku);

        bindKeyButton(RemoteKey.VOLUME_DOWN, R.id.volumeDowm_button_roku);

        bindKeyButton(RemoteKey.VOLUME_MUTE, R.id.volumeMute_button_roku);

        bindKeyButton(RemoteKey.CHANNELDOWN, R.id.channelDowm_button_roku);

        bindKeyButton(RemoteKey.CHANNELUP, R.id.channelUp_button_roku);

        // The apps list opens its own screen, vibrates without sending a key, and may show an
        // interstitial on top.
        android.widget.Button appsList = findViewById(R.id.appsList_roku);
        appsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AppsListRoku.class);
                startActivity(i);
                vibrator.vibrate(VIBRATION_DURATION_MS);
                if (!_LogoScreen.removeInterstitialAds) {
                    AdLauncher.showInterstitial(RokuRemoteActivity.this);
                }
            }
        });
        // The background is saved and then removed, so the field shows no background until the
        // keyboard button restores it.
        inputBackground = inputField.getBackground();
        inputField.setBackgroundResource(0);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a DONE action whose event is a DEL key going down sends a backspace and
                // consumes the action; every other action returns false so the default handling
                // runs.
                if (actionId == EditorInfo.IME_ACTION_DONE && event != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendBackspace();
                    return true;
                }
                return false;
            }
        });
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirrors the edit on the TV: a cleared field sends backspaces, one character typed or
            // removed at the end goes as that character or a backspace, any other edit takes back
            // the old text after the part both share and sends the new text after it
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString();
                String newChar = null;
                // Negative when characters were removed: "abc" to "ab" gives -1.
                int charsAdded = newText.length() - previousText.length();

                // A cleared field sends one backspace per character mirrored before: clearing
                // "hello" sends five.
                if (newText.equals("")) {
                    int charsRemoved = previousText.length() - newText.length();
                    for (int i = 0; i < charsRemoved; i++) {
                        sendBackspace();
                    }
                    previousText = newText;
                    return;
                }

                // keep counts the characters that the old and the new text share at their start.
                int keep = 0;
                while (keep < previousText.length() && keep < newText.length()
                        && previousText.charAt(keep) == newText.charAt(keep)) {
                    keep++;
                }
                // A change in an earlier character also lands here even when the length holds:
                // "ab" to "xb" has keep 0, so it sends two backspaces and then "xb".
                if (charsAdded > 1 || charsAdded < -1 || keep < Math.min(previousText.length(), newText.length())) {
                    // The old text after the shared start is taken back and the new text after it
                    // sent. Voice making "ab" into "hello" sends two backspaces and "hello",
                    // pasting so that "ab" becomes "abab" sends "ab", and "abc" to "ac" sends two
                    // backspaces and "c".
                    for (int i = keep; i < previousText.length(); i++) {
                        sendBackspace();
                    }
                    // A pure deletion leaves this empty, so no literal is sent: "abcd" to "ab"
                    // sends only two backspaces.
                    String addedText = newText.substring(keep);
                    previousText = newText;
                    if (!addedText.isEmpty()) {
                        sendLiteralKey(addedText);
                    }
                    return;
                } else {
                    // What is left is one character typed or removed at the end. "ab" to "abc"
                    // sends "c".
                    if (newText.length() > 0) {
                        // The last character is taken here, and the length check below may replace
                        // it with the backspace marker.
                        newChar = newText.substring(newText.length() - 1);
                    }
                }

                // One character removed at the end sends a backspace. "abc" to "ab" sends one.
                if (previousText.length() > newText.length()) {
                    // The marker cannot be confused with typed text, because the else branch above
                    // yields exactly one character.
                    newChar = "BACKSPACE";
                }
                // The baseline is updated before the press is queued, so the next edit is compared
                // with this text.
                previousText = newText;

                if (newChar != null) {
                    if (newChar.equals("BACKSPACE")) {
                        sendBackspace();
                    } else {
                        sendLiteralKey(newChar);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Losing focus outside the keyboard opening window hides the search icon and voice button,
        // removes the field background and closes the soft keyboard.
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !keyboardActive) {
                    searchIcon.setVisibility(View.INVISIBLE);
                    voiceSearchButton.setVisibility(View.INVISIBLE);
                    inputField.setBackgroundResource(0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    }
                }
            }
        });

        // Opening the keyboard sets keyboardActive first, so the focus changes that follow do not
        // undo the layout before the restore task has run.
        Button keyboardButton = findViewById(R.id.keyboard_button_roku);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardInputLayout.setVisibility(View.VISIBLE);
                keyboardActive = true;
                KeyboardRestoreTask keyboardRestoreTask = new KeyboardRestoreTask();
                keyboardRestoreTask.execute();
                inputField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputField, 0);
                }
            }
        });
    }

    /**
     * Last tier of the cascade; its failure handler is empty, so after three failures the
     * placeholder keeps whatever it already held.
     */
    public void loadAllPricesAd() {
        AdLoader.Builder builderAll = new AdLoader.Builder(this,
                getString(R.string.native_rokuAndroid_Remote_All_Prices));
        builderAll.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder_roku);
                NativeAdView adView =
                        (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_gto_roku, null);
                populateAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptionsAll = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builderAll.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptionsAll).build());

        AdLoader adLoaderAll = builderAll.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        }).build();

        adLoaderAll.loadAd(new AdRequest.Builder().build());
        Log.d("log_pa_native_all", "pa_ad_all");
    }
    /**
     * Middle tier: it fills the same placeholder with the same layout as the high tier, and a
     * failure moves on to loadAllPricesAd.
     */
    public void loadMediumAd() {
        AdLoader.Builder builderMedium = new AdLoader.Builder(this,
                getString(R.string.native_rokuAndroid_Remote_Medium));
        builderMedium.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder_roku);
                NativeAdView adView =
                        (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_gto_roku, null);

                populateAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptionsMedium = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builderMedium.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptionsMedium).build());

        AdLoader adLoaderMedium = builderMedium.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadAllPricesAd();
            }
        }).build();

        adLoaderMedium.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Logs the InAppReview_ROKU event with an empty bundle, whatever the task's result.
     */
    private void logReviewEvent(Task<Void> result) {
        Bundle params = new Bundle();
        analytics.logEvent("InAppReview_ROKU", params);
    }

    /**
     * Waits 500 ms on a background thread, then restores the input layout on the main thread
     * through onPostExecute.
     */
    private class KeyboardRestoreTask extends AsyncTask<Void, Void, String> {
        protected void restoreLayout(String s) {
            // Scrolls to the bottom so the input row is in view, then brings back the icons and
            // the saved background.
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            searchIcon.setVisibility(View.VISIBLE);
            voiceSearchButton.setVisibility(View.VISIBLE);
            inputField.setBackground(inputBackground);
            inputField.requestFocus();
            // Cleared last, after focus is requested, so the focus listener does not hide what was
            // just restored.
            keyboardActive = false;

        }

        // Short pause before the layout is restored
        protected String delay(Void... values) {
            try {
                // An interrupted sleep is ignored and the layout is restored at once.
                Thread.sleep(500);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected String doInBackground(Void[] params) {
            // Runs off the main thread, so the sleep does not block the UI.
            return delay(params);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, where it is allowed to change views.
            restoreLayout(s);
        }
    }

}
