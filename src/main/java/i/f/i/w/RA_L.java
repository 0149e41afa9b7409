/*
 * Runs a TV remote screen on top of Connect SDK discovery: onCreate sets up the image loader,
 * pairing dialogs and discovery, then shows a device picker, and picking a device connects it with
 * deviceListener attached. When the device reports ready, bindDeviceCapabilities fetches each
 * capability object and bindControls wires or disables every button, the trackpad and the keyboard
 * according to what the device supports; passing null to bindDeviceCapabilities clears them again.
 * The connected device and several capabilities live in static fields that other screens read
 * through the static getters. Local keyboard edits are diffed against the previous text and
 * replayed on the TV as deletes and appended text, while native ads load through a high, medium,
 * all-prices fallback chain into one placeholder.
 */
package i.f.i.w;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities.AdLauncher;

import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.ExternalInputControl;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.ToastControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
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

import events.AnalyticsEvent;


import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import review.ReviewHelper;


import w.a.l.AppsList;
import w.a.l.BrowseGallery;
import w.a.l.ChannelList;

/**
 * Several capability fields and the connected device are static, so they are shared by every
 * instance of this activity and outlive any single one, while the views and listeners belong to
 * each instance.
 */
public class RA_L extends Activity {
    /**
     * Created in onCreate before setupDevicePicker, whose item listener sets a user property on
     * it, and used again when the review flow completes.
     */
    FirebaseAnalytics analytics;

    /**
     * Indexed by digit, so numberButtons[n] sends NUM_n once bound; filled in onCreate and copied
     * into controlButtons.
     */
    public Button[] numberButtons = new Button[10];
    public Button powerButton;
    public Button channelUpButton;
    public Button channelDownButton;
    public Button okButton;
    public Button okUpButton;
    public Button okLeftButton;
    public Button okRightButton;
    public Button backButton;
    public Button okDownButton;
    public Button homeButton;
    public CheckBox muteCheckBox;
    public Button volumeUpButton;
    public Button volumeDownButton;
    public Button playButton;
    public Button previousButton;
    public Button nextButton;
    public Button rewindButton;
    public Button fastForwardButton;
    public Button keyboardButton;
    public Button allChannelsButton;
    public Button allAppsButton;
    public Button browseGalleryButton;

    public Button clickButton;
    Button mouseButton;
    Button dialpadButton;
    RelativeLayout circleLayout;
    RelativeLayout mouseLayout;
    RelativeLayout barLayout;
    LinearLayout dialpadLayout;
    RelativeLayout rightLayout;
    RelativeLayout leftLayout;
    public Button inputButton;
    public View trackpadView;
    /**
     * Every control that binding and unbinding treat as a group, the mute CheckBox included since
     * it is a Button subclass; built in onCreate before the first bindDeviceCapabilities call so
     * that the first unbind can disable them all.
     */
    public Button[] controlButtons;

    /**
     * Local text field whose edits are mirrored to the TV; clearKeyboardField leaves only a
     * zero-width space marker in it, which the text watcher puts back whenever the field is
     * emptied.
     */
    EditText keyboardField;

    public AnalyticsEvent lastEvent;
    private ExternalInputControl externalInputControl;
    VolumeControl volumeControl;
    /**
     * Static, shared by every instance and exposed through getTvControl; launcher, mediaPlayer and
     * webAppLauncher are static too, while the other capability fields belong to one instance.
     */
    private static TVControl tvControl;
    KeyControl keyControl;
    PowerControl powerControl;
    private static WebAppLauncher webAppLauncher;
    private TextInputControl textInputControl;
    private ToastControl toastControl;
    private MouseControl mouseControl;
    MediaControl mediaControl;
    private static Launcher launcher;
    private static MediaPlayer mediaPlayer;

    int mode = 2;

    // trackpad state
    boolean touchActive = false;
    /**
     * Set once the finger has moved more than 10 px on both axes from where it went down; a
     * release without it counts as a tap.
     */
    boolean dragging = false;
    /**
     * Sticky: once any event of a gesture carries more than one pointer it stays true until the up
     * event, which turns the drag into scrolling instead of pointer movement.
     */
    boolean twoFingers = false;
    /**
     * Position of the previous touch event, used for per-event deltas; NaN before the first event
     * and during the handling of each up.
     */
    float lastTouchX = Float.NaN;
    float lastTouchY = Float.NaN;
    /**
     * Event time of the last down, taken from the uptime clock that SystemClock.uptimeMillis also
     * reads, so their difference is the hold time in ms.
     */
    long touchDownTime = 0L;
    /**
     * Non-null only while a two-finger autoscroll repeats; checking it keeps a second task from
     * being scheduled during the same gesture.
     */
    TimerTask autoScrollTask;
    /**
     * One Timer thread runs every autoscroll task; it is cancelled in onDestroy, after which the
     * Timer rejects any further schedule call.
     */
    Timer autoScrollTimer = new Timer();
    /**
     * Offset of the two-finger drag from its start, rewritten on the UI thread on each move and
     * read by the timer task on the Timer's own thread.
     */
    int scrollDx;
    int scrollDy;
    /**
     * Where the current touch went down; the drag threshold and both scroll offsets are measured
     * from this point.
     */
    float touchStartX;
    float touchStartY;

    /**
     * Cleared when the TV reports that its text field lost focus; while false, text input types
     * built from the TV status get the no-suggestions flag.
     */
    boolean keyboardOpen = false;

    /**
     * These static getters serve other screens; the capability ones return what the last
     * bindDeviceCapabilities call stored, null before any bind or after a null one.
     */
    public static Launcher getLauncher() {
        return launcher;
    }

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static TVControl getTvControl() {
        return tvControl;
    }

    /**
     * Set as soon as a device is picked, before it is ready, and cleared by disconnect, connection
     * failure or disconnectOrShowPicker, so a non-null value does not mean the capabilities are
     * bound yet.
     */
    public static ConnectableDevice getConnectedDevice() {
        return connectedDevice;
    }


    /**
     * Built once in setupDevicePicker and reused; the picker dialog is shown by
     * disconnectOrShowPicker whenever no device is held.
     */
    DevicePicker devicePicker;
    AlertDialog devicePickerDialog;
    /**
     * Shown for FIRST_SCREEN pairing, where the user confirms on the TV; dismissed when the device
     * becomes ready or disconnects.
     */
    AlertDialog pairingDialog;
    /**
     * Shown for PIN_CODE or MIXED pairing only when no code is stored; dismissed once the device
     * has connected and been bound.
     */
    AlertDialog pairingCodeDialog;
    /**
     * Kept so unbindCapabilities can cancel them; muteSubscription is filled by bindControls when
     * the device supports mute subscription.
     */
    ServiceSubscription inputSubscription;
    ServiceSubscription muteSubscription;

    private static ConnectableDevice connectedDevice;

    /**
     * Copied from the splash screen's state in onCreate before any ad loads; NON_PERSONALIZED adds
     * the npa extra to each ad request.
     */
    ConsentStatus consentStatus;

    /**
     * Pairing code read from preferences in onCreate, empty when none was stored; it is sent right
     * after a pick and emptied when a connection fails.
     */
    String pairingCode;
    /**
     * Code typed in the PIN dialog, or the stored code copied in onCreate, written back to
     * preferences each time a device becomes ready.
     */
    String enteredPairingCode;

    /*------------------------------------------------------------------------------- Advance Native Ad LG */

    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Each asset view is registered with the ad view and filled before setNativeAd is called
        // last, after every asset is in place.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // An absent body or call to action is made INVISIBLE rather than GONE, which keeps its
        // space in the layout so the card keeps its size.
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

        // The video callback is attached only when the ad carries video; its end handler does
        // nothing beyond the default.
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

    /*------------------------------------------------------------------------------- Advance Native Ad LG Ends */

    /*------------------------------------------------------------------------------- Native ads High */
    private void loadHighNativeAd() {
        // First link of the fallback chain: a failure here starts loadMediumNativeAd, which falls
        // back in turn to loadAllPricesNativeAd, whose own failure handler does nothing. Whichever
        // ad loads is inflated from the same layout into the same placeholder frame.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advanced_remote_high));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_lg);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto, null);
                populateNativeAd(nativeAd, adView);
                // Clearing the frame first means only the newest loaded ad is shown, even if an
                // earlier one is still there.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

    /*---- Configuration of ads ----*/

    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

    // Video in the ad starts muted; the same options are used by all three loaders.
    builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                // Falls through to the medium ad unit.
                loadMediumNativeAd();
            }
        }).build();


    try {
        // With non-personalized consent the request carries npa=1 in the AdMob adapter extras, the
        // flag AdMob reads to serve non-personalized ads; any other status sends a plain request.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.d("log_npa_native_high", extras.toString());
            adLoader.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
            if (adLoader.isLoading()) {
                Log.d("loading_native_high", "native_ads_high");
            }
        } else {
            adLoader.loadAd(new AdRequest.Builder().build());
            Log.d("log_pa_native_high", "pa_ad_high");
        }
    } catch (NullPointerException e) {
        e.printStackTrace();
    }
}

/*------------------------------------------------------------------------------- Native ads High Ends */

    private void setupDevicePicker() {
        // Builds the device picker and both pairing dialogs once, from onCreate; nothing is shown
        // here. It has to run after pairingCode is read, since the picker's item listener reads
        // it.
        devicePicker = new DevicePicker(this);
        devicePickerDialog = devicePicker.getPickerDialog("Smart Devices List", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked device goes into the static field before connecting, because
                // deviceListener's callbacks act on that field rather than on the device they are
                // handed.
                connectedDevice = (ConnectableDevice) parent.getItemAtPosition(position);
                // The listener is attached before connect so the connection's callbacks reach it
                // from the start.
                connectedDevice.addListener(deviceListener);
                connectedDevice.setPairingType(null);
                connectedDevice.connect();
                devicePicker.pickDevice(connectedDevice);
                analytics.setUserProperty("LG_TV_Listed", String.valueOf(connectedDevice));

                // A code stored from an earlier successful pairing is sent straight after connect;
                // onPairingRequired then skips the PIN dialog because the stored code is not
                // empty.
                if (connectedDevice != null && !pairingCode.equals("")) {
                    connectedDevice.sendPairingKey(pairingCode);
                }
            }
        });

        // The positive button has no handler, so Okay only closes the dialog while pairing
        // continues on the TV.
        pairingDialog = new AlertDialog.Builder(this)
                .setTitle("Pair with TV")
                .setMessage("Please confirm the code on your TV")
                .setPositiveButton("Okay", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel drops the pick: with a device held, disconnectOrShowPicker
                        // disconnects it and clears the reference instead of reopening the list.
                        devicePicker.cancelPicker();
                        disconnectOrShowPicker();
                    }
                })
                .create();

        final EditText codeInput = new EditText(this);
        codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        codeInput.setId(android.R.id.edit);
        final InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        pairingCodeDialog = new AlertDialog.Builder(this)
                .setTitle("Enter Pairing Code on TV")
                .setView(codeInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (connectedDevice != null) {
                            // The trimmed entry is kept in enteredPairingCode so that
                            // onDeviceReady saves it if the pairing succeeds.
                            enteredPairingCode = codeInput.getText().toString().trim();
                            connectedDevice.sendPairingKey(enteredPairingCode);
                            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        devicePicker.cancelPicker();
                        disconnectOrShowPicker();
                        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    }
                })
                .create();

    }

    /*------------------------------------------------------------------------------- INAPP REVIEW */
    private void showInAppReview() {
        // Uses the ReviewInfo prepared through ReviewHelper, initialised in onCreate; if none is
        // ready yet, nothing is shown and nothing is logged.
        final ReviewInfo reviewInfo = ReviewHelper.reviewInfo;
        if(reviewInfo!=null) {
            // Completion is handled the same way whether or not the review card actually appeared.
            ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {
                onReviewFlowComplete(task);
            });
        }
    }
    /*------------------------------------------------------------------------------- INAPP REVIEW ENDS */

    /*---------- RUNTIME PERMISSIONS ----------*/
    String[] permissions;
    /**
     * Raw list of the permissions still ungranted, rebuilt from scratch on each call.
     */
    List pendingPermissions;
    int permissionResult;

    /**
     * Collects the permissions not yet granted and, when none is granted yet, requests those with
     * request code 1. Only one group of them exists on a given Android version, so once any is
     * granted, the gallery opens at once. Always returns true.
     */
    private boolean requestStoragePermissions() {
        pendingPermissions = new ArrayList();
        for (String permission : permissions) {
            permissionResult = ContextCompat.checkSelfPermission(RA_L.this, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }

        // With all five listed permissions ungranted the sizes match, 5 == 5, and all five are
        // requested; if, say, 3 of 5 are pending, two were granted and the gallery opens directly.
        if (pendingPermissions.size() == permissions.length) {
            // The outcome arrives in onRequestPermissionsResult under request code 1, which opens
            // the gallery if any permission came back granted.
            ActivityCompat.requestPermissions(RA_L.this, (String[]) pendingPermissions.toArray(new String[pendingPermissions.size()]), 1);
        } else {
            startActivity(new Intent(RA_L.this, BrowseGallery.class));
        }
        return true;
    }
    /*---------- RUNTIME PERMISSIONS ENDS ----------*/

    /*---------- INAPP REVIEW ----------*/
    private void onReviewFlowComplete(com.google.android.gms.tasks.Task<Void> results) {
        // Logs an empty InAppReview_LG event; the task result is not examined.
        Bundle bundle = new Bundle();
        analytics.logEvent("InAppReview_LG", bundle);
    }
    /*---------- INAPP REVIEW ENDS ----------*/

    /*------------------------------------------------------------------------------- LOAD ALL PRICES NATIVE ADS */
    public void loadAllPricesNativeAd() {
        // Last step of the fallback chain, using the same layout and placeholder as the other two;
        // a failure here ends the chain with no ad shown.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advanced_remote_all_prices));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_lg);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto, null);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

    /*---- Configuration of ads ----*/
    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

    builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) { }
        }).build();

    try {
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.d("log_npa_native_all", extras.toString());
            adLoader.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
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
/*------------------------------------------------------------------------------- LOAD ALL PRICES NATIVE ADS Ends */

    /*------------------------------------------------------------------------------- Native ads Medium */
    public void loadMediumNativeAd() {
        // Middle step: reached when the high ad fails, and hands over to loadAllPricesNativeAd
        // when this one fails too.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advanced_remote_medium));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_lg);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto, null);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

    /*---- Configuration of ads ----*/

    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

    builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).f(true).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                loadAllPricesNativeAd(); }
        }).build();

    try {
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.d("npa_native_ads_medium", extras.toString());
            adLoader.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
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
/*------------------------------------------------------------------------------- Native ads Medium Ends */

    private ConnectableDeviceListener deviceListener = new ConnectableDeviceListener() {
        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) { }

        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            // A kept code that the TV did not take is dropped, so the next pick asks for its PIN.
            pairingCode = "";
            // Handled for the static device, not the one passed in; it shows the failure toast,
            // disconnects, and clears the reference so the connect button reopens the picker.
            handleConnectionFailed(connectedDevice);
        }

        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
            // Detaches the listener and forgets the device; the controls bound earlier keep their
            // listeners until the next bind.
            handleDisconnect(connectedDevice);
            Toast.makeText(getApplicationContext(), "Device Disconnected", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDeviceReady(ConnectableDevice device) {
            // The confirm-on-TV dialog has no further use once the device is ready.
            if (pairingDialog.isShowing()) {
                pairingDialog.dismiss();
            }
            // Binds every control from the ready device; this callback is where a picked device
            // first gets its controls.
            onDeviceConnected(connectedDevice);

            // Writes 1 under smart_rate_us_id in the smart_rate_us preferences, and writes it
            // again when the delayed review runs.
            SharedPreferences.Editor editor = getSharedPreferences("smart_rate_us", Activity.MODE_PRIVATE).edit();
            editor.putInt("smart_rate_us_id", 1);
            editor.apply();

            // Saving here, after a successful connection, means onCreate next time reuses a code
            // the TV accepted, while a failed connection empties pairingCode instead of saving.
            SharedPreferences.Editor editor2 = getSharedPreferences("save_pairing_code", Activity.MODE_PRIVATE).edit();
            editor2.putString("save_pairing_code_id", enteredPairingCode);
            editor2.apply();
            // With a non-null pairingCode the review flow is posted to the main looper to run
            // 40000 ms, that is 40 s, after the device became ready.
            if (pairingCode != null || !pairingCode.contains("")) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showInAppReview();

                        SharedPreferences.Editor editor = getSharedPreferences("smart_rate_us", Activity.MODE_PRIVATE).edit();
                        editor.putInt("smart_rate_us_id", 1);
                        editor.apply();
                    }
                }, 40000);
            }

        }

        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            // FIRST_SCREEN needs a confirmation on the TV; PIN_CODE and MIXED need a code, asked
            // for only when none is stored. Other pairing types show nothing.
            switch (pairingType) {
                case FIRST_SCREEN:
                    pairingDialog.show();
                    break;

                case PIN_CODE:
                case MIXED:
                    if (pairingCode.equals("")) {
                        pairingCodeDialog.show();
                    } else {
                        // The stored code already sent at pick time answers the request, so no
                        // dialog is shown.
                        return;
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Each report from the mute subscription sets the box to the TV's state, so a mute changed on
     * the TV itself is reflected here too.
     */
    private VolumeControl.MuteListener muteListener = new VolumeControl.MuteListener() {

        @Override
        public void onSuccess(Boolean mute) { muteCheckBox.setChecked(mute); }

        @Override
        public void onError(ServiceCommandError error) { Log.d("LG", "Error subscribing to mute: " + error); }
    };

    private View.OnClickListener inputPickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selected means the picker was opened. Closing needs the session from a successful
            // launch; until that arrives (or the launch fails), a second tap does nothing.
            if (inputButton.isSelected()) {
                if (inputPickerSession != null) {
                    inputButton.setSelected(false);
                    externalInputControl.closeInputPicker(inputPickerSession, null);
                }
            } else {
                inputButton.setSelected(true);
                if (externalInputControl != null) {
                    externalInputControl.launchInputPicker(new Launcher.AppLaunchListener() {
                        @Override
                        public void onSuccess(LaunchSession object) {
                            inputPickerSession = object;
                            lastEvent = new AnalyticsEvent(true, 200, "InputPickerShowing");
                        }

                        @Override
                        public void onError(ServiceCommandError error) {
                            // No picker opened, so the next tap launches it again.
                            inputButton.setSelected(false);
                        }
                    });
                }
            }
        }
    };
    /**
     * Set on a successful picker launch and read to close the picker; it keeps the last session
     * after closing until the next successful launch replaces it.
     */
    public LaunchSession inputPickerSession;

    private View.OnClickListener muteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The CheckBox has already toggled when the click arrives, so isChecked() is the state
            // to send: checked mutes, unchecked unmutes.
            volumeControl.setMute(muteCheckBox.isChecked(), null);
            if (muteCheckBox.isChecked()) {
                lastEvent = new AnalyticsEvent(true, 200, "MuteMedia");
            } else if (muteCheckBox.isChecked()) {
                return;
            } else {
                lastEvent = new AnalyticsEvent(true, 200, "UnMuteMedia");
            }
        }
    };

    private View.OnClickListener volumeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by both volume buttons and told apart by view id; any other id does nothing.
            switch (v.getId()) {

                case R.id.volume_DOWN:
                    volumeControl.volumeDown(null);
                    lastEvent = new AnalyticsEvent(true, 200, "VolumeDecreased");
                    break;
                case R.id.volume_UP:
                    volumeControl.volumeUp(null);
                    lastEvent = new AnalyticsEvent(true, 200, "VolumeIncreased");
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener playClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Play, rewind and fast-forward send their command without a result listener;
            // bindControls enables each button only when the device has the matching MediaControl
            // capability.
            mediaControl.play(null);
        }
    };

    private View.OnClickListener rewindClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mediaControl.rewind(null);
        }
    };

    private View.OnClickListener fastForwardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mediaControl.fastForward(null);
        }
    };

    private View.OnClickListener disconnectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to the connect button in onCreate, so that one button both drops a held
            // device and opens the picker when none is held.
            disconnectOrShowPicker();
        }
    };

    /**
     * Reacts to the TV's text-field status: it matches the local field's input type to the kind of
     * TV field and shows or hides the soft keyboard as the TV field gains or loses focus.
     * Subscribed in bindControls only when the device supports text-input subscription.
     */
    private TextInputControl.TextInputStatusListener textInputListener = new TextInputControl.TextInputStatusListener() {

        @Override
        public void onSuccess(TextInputStatusInfo statusInfo) {
            boolean focused = statusInfo.isFocused();
            TextInputStatusInfo.TextInputType typeInfo = statusInfo.getTextInputType();
            boolean predictionActive = statusInfo.isPredictionEnabled();
            boolean correctionActive = statusInfo.isCorrectionEnabled();
            boolean autoCapActive = statusInfo.isAutoCapitalization();
            boolean hiddenText = statusInfo.isHiddenText();
            boolean focusChanged = statusInfo.isFocusChanged();
            int targetInputType;

            // A DEFAULT type leaves the local input type untouched; NUMBER and PHONE_NUMBER get a
            // bare class with no flags, and every other type gets a text class plus the optional
            // flags below.
            if (typeInfo != TextInputStatusInfo.TextInputType.DEFAULT) {
                if (typeInfo == TextInputStatusInfo.TextInputType.NUMBER) {
                    targetInputType = InputType.TYPE_CLASS_NUMBER;
                } else if (typeInfo == TextInputStatusInfo.TextInputType.PHONE_NUMBER) {
                    targetInputType = InputType.TYPE_CLASS_PHONE;
                } else {
                    if (typeInfo == TextInputStatusInfo.TextInputType.URL) {
                        targetInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                    } else if (typeInfo == TextInputStatusInfo.TextInputType.EMAIL) {
                        targetInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    } else {
                        targetInputType = InputType.TYPE_CLASS_TEXT;
                    }

                    // For example, an EMAIL field with prediction on and keyboardOpen false gives
                    // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                    // TYPE_TEXT_FLAG_AUTO_COMPLETE | TYPE_TEXT_FLAG_NO_SUGGESTIONS.
                    if (predictionActive) {
                        targetInputType |= InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
                    }

                    if (correctionActive) {
                        targetInputType |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                    }

                    if (autoCapActive) {
                        targetInputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                    }

                    if (hiddenText) {
                        targetInputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    }

                    if (!keyboardOpen) {
                        targetInputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                    }
                }

                // Applied only on change, so repeated status reports for the same field do not
                // reset the local input type each time.
                if (keyboardField.getInputType() != targetInputType) {
                    keyboardField.setInputType(targetInputType);
                }

            }

            if (focused) {
                // A focus change means a different TV field, so the old local text is cleared
                // before typing starts; the clear itself sends nothing to the TV.
                if (focusChanged) {
                    clearKeyboardField();
                }
                keyboardField.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED targets the view that holds focus, which after requestFocus is
                // expected to be the keyboard field.
                imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } else {
                // Losing focus on the TV hides the keyboard and clears local text without sending
                // any deletes.
                keyboardOpen = false;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keyboardField.getWindowToken(), 0);
                clearKeyboardField();
            }

        }

        @Override
        public void onError(ServiceCommandError error) {
        }

    };

    private View.OnClickListener galleryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Either opens the gallery at once or first asks for storage and media access,
            // depending on what requestStoragePermissions finds granted.
            requestStoragePermissions();
        }
    };

    private View.OnClickListener appsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RA_L.this, AppsList.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener channelsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent allchannels = new Intent(RA_L.this, ChannelList.class);
            startActivity(allchannels);
        }
    };

    private View.OnClickListener dialpadToggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches between the d-pad circle and the number pad: with the pad showing it
            // returns to the circle, otherwise it shows the pad with both side panels and hides
            // the circle; both branches leave the trackpad hidden.
            if (dialpadLayout.getVisibility() == View.VISIBLE) {
                dialpadLayout.setVisibility(View.INVISIBLE);
                circleLayout.setVisibility(View.VISIBLE);
                mouseLayout.setVisibility(View.INVISIBLE);
            } else {
                dialpadLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.INVISIBLE);
                mouseLayout.setVisibility(View.INVISIBLE);
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
            }

            if (mouseLayout.getVisibility() == View.VISIBLE) {
                dialpadLayout.setVisibility(View.INVISIBLE);
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                mouseLayout.setVisibility(View.INVISIBLE);
                circleLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener mouseToggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mouse view hides everything but the trackpad, side panels included; leaving it
            // restores the circle and the side panels, not the number pad.
            if (mouseLayout.getVisibility() == View.VISIBLE) {
                dialpadLayout.setVisibility(View.INVISIBLE);
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                mouseLayout.setVisibility(View.INVISIBLE);
                circleLayout.setVisibility(View.VISIBLE);
            } else {
                mouseLayout.setVisibility(View.VISIBLE);
                dialpadLayout.setVisibility(View.INVISIBLE);
                leftLayout.setVisibility(View.INVISIBLE);
                rightLayout.setVisibility(View.INVISIBLE);
                circleLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    void onDeviceConnected(ConnectableDevice device) {
        // Called from onDeviceReady; the toast is drawn centered and 300 px lower, and binding
        // runs before the PIN dialog is closed.
        Toast toast = Toast.makeText(getApplicationContext(), "Device Connected", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 300);
        toast.show();
        bindDeviceCapabilities(device);

        if (pairingCodeDialog.isShowing()) {
            pairingCodeDialog.dismiss();
        }
    }

    public void bindDeviceCapabilities(ConnectableDevice device) {
        // Sets the static device, then either clears every capability and unbinds the controls for
        // null, or fetches each capability and binds them. Click listeners read these fields when
        // clicked, so a rebind changes what already attached listeners send.
        connectedDevice = device;
        if (device == null) {
            mediaControl = null;
            volumeControl = null;
            tvControl = null;
            powerControl = null;
            keyControl = null;
            launcher = null;
            mediaPlayer = null;
            externalInputControl = null;
            mouseControl = null;
            textInputControl = null;
            toastControl = null;
            webAppLauncher = null;
            unbindCapabilities();
        } else {
            // mediaControl is taken from the parameter and the rest from the static field; after
            // the assignment above both are the same object.
            mediaControl = device.getCapability(MediaControl.class);
            mediaPlayer = connectedDevice.getCapability(MediaPlayer.class);

            mouseControl = connectedDevice.getCapability(MouseControl.class);

            tvControl = connectedDevice.getCapability(TVControl.class);
            volumeControl = connectedDevice.getCapability(VolumeControl.class);
            powerControl = connectedDevice.getCapability(PowerControl.class);

            keyControl = connectedDevice.getCapability(KeyControl.class);
            externalInputControl = connectedDevice.getCapability(ExternalInputControl.class);

            textInputControl = connectedDevice.getCapability(TextInputControl.class);
            toastControl = connectedDevice.getCapability(ToastControl.class);

            webAppLauncher = connectedDevice.getCapability(WebAppLauncher.class);
            launcher = connectedDevice.getCapability(Launcher.class);
            bindControls();

        }
    }

    /**
     * The flag is raised only around setText, whose watcher callbacks run during the call, so
     * onTextChanged skips the reset and the TV keeps its text; afterTextChanged still runs and
     * empties lastString.
     */
    void clearKeyboardField() { resettingKeyboardField = true; keyboardField.setText("\u200B"); resettingKeyboardField = false; }

    private boolean resettingKeyboardField;


    void handleDisconnect(ConnectableDevice device) {
        // Works on the static field whatever the argument: closes the confirm dialog, detaches the
        // listener and forgets the device, so the connect button opens the picker next.
        if (pairingDialog.isShowing()) {
            pairingDialog.dismiss();
        }

        if (connectedDevice != null) {
            connectedDevice.removeListener(deviceListener);
        }

        connectedDevice = null;
    }

    void handleConnectionFailed(ConnectableDevice device) {
        // The toast appears only when a device was passed; then, if one is still held, it is
        // detached, disconnected and forgotten. The caller passes the static field, so both checks
        // see the same device.
        if (device != null) {
            Toast.makeText(getApplicationContext(), "Failed to Connected", Toast.LENGTH_SHORT).show();
        }
        if (connectedDevice != null) {
            connectedDevice.removeListener(deviceListener);
            connectedDevice.disconnect();
            connectedDevice = null;
        }
    }

    public void disableButton(Button button) {
        // Only disables; a listener attached by an earlier bind stays on the button.
        button.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // An interstitial is shown first unless interstitials were turned off, then back
        // navigation proceeds as usual.
        if (!_LogoScreen.removeInterstitialAds) {
            AdLauncher.showInterstitial(RA_L.this); }
        super.onBackPressed();
    }

    /**
     * Setup runs in a fixed order: discovery and image loader, layout, stored pairing code,
     * dialogs, discovery start and picker, ads, then views, the first bind and the keyboard
     * listeners. Views are looked up before bindDeviceCapabilities runs, since unbinding touches
     * the trackpad and controlButtons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) { //  image loader setup

        // init has to come before the DiscoveryManager.getInstance calls further down.
        DiscoveryManager.init(getApplicationContext());

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52428800 bytes is a 50 MiB disk cache, 50 × 1024 × 1024.
        config.diskCacheSize(52428800);
        // LIFO serves the most recent image requests first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(defaultOptions);
        ImageLoader.getInstance().init(config.build()); //  image loader setup ends

        getSharedPreferences("SelectThemePrefsFile", Activity.MODE_PRIVATE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_tv);

        /*---------- PERMISSIONS ----------*/
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};

        /*---------- PAIRING CODE ----------*/
        SharedPreferences sp = getSharedPreferences("save_pairing_code", Activity.MODE_PRIVATE);
        // Read before setupDevicePicker, which uses it; the empty default means no stored code.
        pairingCode = sp.getString("save_pairing_code_id", "");
        analytics = FirebaseAnalytics.getInstance(RA_L.this);
        ReviewHelper.init(RA_L.this);
        // Starts equal to the stored code, so a connection that needed no new entry writes the
        // same code back in onDeviceReady.
        enteredPairingCode = pairingCode;
        // Has to be set before loadHighNativeAd below reads it.
        consentStatus = _LogoScreen.consentStatus;
        setupDevicePicker();
        // Set before start, so discovery runs with pairing on from its first result.
        DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
        DiscoveryManager.getInstance().start();
        // With no device held, as on a fresh start, this shows the picker; with a static device
        // left from an earlier instance, it disconnects that one instead.
        disconnectOrShowPicker();
        lastEvent = new AnalyticsEvent();

    /*---------- IF REMOVED ADS, NATIVE AD WON'T APPEAR ----------*/
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adsContainer_wifi_remote);
        // With native ads removed the container is hidden rather than left empty.
        if (!_LogoScreen.removeNativeAds) {
            loadHighNativeAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
        /*---------- IF REMOVED ADS, NATIVE AD WON'T APPEAR ENDS---------*/

        dialpadButton = (Button) findViewById(R.id.btn_dialpad2);
        mouseButton = (Button) findViewById(R.id.btn_mouse);

        mouseButton.setOnClickListener(mouseToggle);
        dialpadButton.setOnClickListener(dialpadToggle);
        // Reopens the picker once it was dismissed (or drops the device, when one is held).
        findViewById(R.id.btn_connect).setOnClickListener(disconnectClick);

        circleLayout = findViewById(R.id.ll_circle);
        barLayout = findViewById(R.id.ll_bar2);
        mouseLayout = findViewById(R.id.ll_mouse);
        dialpadLayout = findViewById(R.id.ll_dialpad);
        rightLayout = findViewById(R.id.ll_right);
        leftLayout = findViewById(R.id.ll_left);

        // UI components connect
        powerButton = (Button) findViewById(R.id.powerOnOff);
        channelUpButton = (Button) findViewById(R.id.channel_UP);
        channelDownButton = (Button) findViewById(R.id.channel_DOWN);
        okButton = (Button) findViewById(R.id.Ok);
        okUpButton = (Button) findViewById(R.id.Ok_Up);
        okLeftButton = (Button) findViewById(R.id.Ok_left);
        okRightButton = (Button) findViewById(R.id.Ok_right);
        backButton = (Button) findViewById(R.id.back_Button);
        okDownButton = (Button) findViewById(R.id.OK_Down);
        homeButton = (Button) findViewById(R.id.buttonHome);
        inputButton = (Button) findViewById(R.id.buttonInput);
        volumeUpButton = (Button) findViewById(R.id.volume_UP);
        volumeDownButton = (Button) findViewById(R.id.volume_DOWN);
        playButton = (Button) findViewById(R.id.play_Button);
        previousButton = (Button) findViewById(R.id.previous);
        nextButton = (Button) findViewById(R.id.next);
        rewindButton = (Button) findViewById(R.id.freverse);
        fastForwardButton = (Button) findViewById(R.id.fforward);
        clickButton = (Button) findViewById(R.id.clickButton);

        trackpadView = findViewById(R.id.trackpadView);

        keyboardButton = (Button) findViewById(R.id.openKeyboardButton);
        // Starts unselected; the manual keyboard button uses its selected state as the open or
        // closed flag.
        keyboardButton.setSelected(false);
        keyboardField = (EditText) findViewById(R.id.editField);
        // Called before the watcher is attached, so the marker is placed without any callback and
        // lastString starts empty.
        clearKeyboardField();
        // Default type until a TV text-input status sets another.
        keyboardField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        browseGalleryButton = (Button) findViewById(R.id.browse_gallery);
        allAppsButton = (Button) findViewById(R.id.all_apps);
        allChannelsButton = (Button) findViewById(R.id.all_channels);
        powerButton = (Button) findViewById(R.id.powerOnOff);

        numberButtons[0] = (Button) findViewById(R.id.button0);
        numberButtons[1] = (Button) findViewById(R.id.button1);
        numberButtons[2] = (Button) findViewById(R.id.button2);
        numberButtons[3] = (Button) findViewById(R.id.button3);
        numberButtons[4] = (Button) findViewById(R.id.button4);
        numberButtons[5] = (Button) findViewById(R.id.button5);
        numberButtons[6] = (Button) findViewById(R.id.button6);
        numberButtons[7] = (Button) findViewById(R.id.button7);
        numberButtons[8] = (Button) findViewById(R.id.button8);
        numberButtons[9] = (Button) findViewById(R.id.button9);

        muteCheckBox = (CheckBox) findViewById(R.id.mute);

        // Holds 32 controls; previousButton and nextButton are not among them, so binding and
        // unbinding never touch those two.
        controlButtons = new Button[]{numberButtons[0], numberButtons[1], numberButtons[2], numberButtons[3],
                numberButtons[4], numberButtons[5], numberButtons[6], numberButtons[7], numberButtons[8], numberButtons[9],

                okUpButton, okLeftButton, okRightButton, backButton, okDownButton, homeButton, inputButton,
                clickButton, okButton, channelUpButton, channelDownButton,

                powerButton, volumeUpButton, volumeDownButton, muteCheckBox, playButton, rewindButton, fastForwardButton,
                keyboardButton, browseGalleryButton, allAppsButton, allChannelsButton
        };

        // disconnectOrShowPicker above drops any held device unless the activity is finishing, so
        // here the null branch usually runs: every capability is cleared and all grouped controls
        // are disabled until onDeviceReady binds again.
        bindDeviceCapabilities(connectedDevice);

        keyboardField.addTextChangedListener(new TextWatcher() {
            // Text as last mirrored, without the marker; onTextChanged diffs against it and
            // afterTextChanged updates it.
            String lastString = "";

            public void afterTextChanged(Editable s) {
                // Emptying the field puts the marker back; appending here fires the watcher again,
                // and that nested pass sends the deletes for the emptied text.
                if (s.length() == 0) {
                    s.append("\u200B");
                }

                // Recorded after every change, the clearKeyboardField reset included, which gives
                // an empty baseline without sending deletes.
                lastString = s.toString().replace("\u200B", "");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirrors each local edit onto the TV as a run of deletes followed by an appended
            // tail, measured against lastString. Nothing is sent for clearKeyboardField's reset,
            // nor while no TextInputControl is bound.
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (resettingKeyboardField) {
                    return;
                }
                if (getTextInputControl() == null) {
                    System.err.println("Keyboard Control is null");
                    return;
                }

                System.out.println("[DEBUG] appside: " + cs);
                System.out.println("[DEBUG] len: " + cs.length());
                System.out.println("[DEBUG] lastString: " + lastString);
                // An empty sequence here means the field was emptied. afterTextChanged then restores
                // the marker, which runs this method again and deletes lastString on the TV; only
                // when the marker alone went is one delete forwarded here.
                if (cs.length() == 0) {
                    if (lastString.isEmpty()) {
                        getTextInputControl().sendDelete();
                    }
                } else {
                    // The marker is stripped so it is never sent or counted; cs is the whole text
                    // after the edit, not only the changed span.
                    String newString = cs.toString().replace("\u200B", "");
                    System.out.println("[DEBUG] newString: " + newString);

                    // For example, lastString "hello" and new text "help" share 3 characters, so 5
                    // − 3 = 2 deletes are sent and then "p"; going from "hell" to "hello" shares
                    // 4, sends no delete and appends "o".
                    int prefixLength = commonPrefixLength(lastString, newString);

                    // With no shared prefix, this branch sends an empty text, then every old
                    // character is deleted. The check below then sends the whole newString.
                    if (prefixLength == 0) {
                        getTextInputControl().sendText("");
                    }
                    if (prefixLength < lastString.length()) {
                        for (int i = 0; i < lastString.length() - prefixLength; i++) //delete changed character
                        {
                            getTextInputControl().sendDelete();
                        }
                    }

                    if (prefixLength < newString.length())
                        getTextInputControl().sendText(newString.substring(prefixLength));
                }
            }
        });

        keyboardField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Returning false also lets the default editor action run. Nothing is sent while no
            // TextInputControl is bound.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (getTextInputControl() != null)
                    getTextInputControl().sendEnter();
                return false;
            }
        });

        keyboardField.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the field process the key as well; the text watcher then
                // forwards what it deletes. Only a press with nothing before the cursor, which
                // leaves the field as it is, is forwarded here, once, on the key's down event.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && keyboardField.getSelectionEnd() == 0 && getTextInputControl() != null)
                    getTextInputControl().sendDelete();

                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the picker keeps its window from leaking past the activity. The device is
        // disconnected, but the static reference stays until replaced. The trackpad's timer
        // thread ends with the activity.
        if (devicePickerDialog != null) {
            devicePickerDialog.dismiss();
        }
        autoScrollTimer.cancel();
        if (connectedDevice != null) {
            connectedDevice.disconnect();
        }
    }

    /* RUNTIME PERMISSIONS RESULT */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one group of the requested permissions exists on a given Android version, so the
        // gallery opens once when any was granted, and the toast shows only when none was.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(RA_L.this, BrowseGallery.class));
                return;
            }
        }
        // The result arrays can come back empty when the request is interrupted; then neither the
        // gallery nor the toast appears.
        if (permissions.length > 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_toast), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void unbindCapabilities() {
        // Reverse of bindControls: the trackpad stops sending, every grouped control loses its
        // listener and is disabled, and held subscriptions are cancelled and dropped so a later
        // bind starts fresh.
        trackpadView.setOnTouchListener(null);

        if (controlButtons != null) {
            for (Button button : controlButtons) {
                button.setOnClickListener(null);
                button.setEnabled(false);
            }
        }

        if (inputSubscription != null) {
            inputSubscription.unsubscribe();
            inputSubscription = null;
        }

        if (muteSubscription != null) {
            muteSubscription.unsubscribe();
            muteSubscription = null;
        }
    }

    public void bindControls() {
        // All grouped controls are enabled first, then each capability check below either attaches
        // a listener or disables the button again, so this loop has to come first. Needs a
        // non-null connectedDevice, as bindDeviceCapabilities provides.
        if (controlButtons != null) {
            for (Button button : controlButtons) {
                button.setEnabled(true);
            }
        }

        if (mouseControl != null) {
            // The mouse channel is opened before the trackpad listener below can send moves.
            mouseControl.connectMouse();
        }

        /* TRACKPAD VIEW TOUCH*/
        trackpadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Flags from before this event are kept so the release branches below can tell how
                // the gesture went after ACTION_UP has already reset them.
                boolean wasDragging = dragging;
                boolean wasTwoFingers = twoFingers;
                twoFingers = twoFingers || event.getPointerCount() > 1;

                switch (event.getActionMasked()) {
                    // Only down and up change state here; moves and extra pointers fall through to
                    // the shared handling below.
                    case MotionEvent.ACTION_DOWN:
                        touchActive = true;
                        touchDownTime = event.getEventTime();
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        touchActive = false;
                        dragging = false;
                        twoFingers = false;
                        lastTouchX = Float.NaN;
                        lastTouchY = Float.NaN;
                        break;
                }

                float dx = 0;
                float dy = 0;
                // On the very first event and on each up the previous position is NaN; the
                // difference is then NaN, which Math.round turns into 0, so that event sends no
                // movement.
                if (!(lastTouchX == Float.NaN && lastTouchY == Float.NaN)) {
                    dx = Math.round(event.getX() - lastTouchX);
                    dy = Math.round(event.getY() - lastTouchY);
                }

                lastTouchX = event.getX();
                lastTouchY = event.getY();
                float absDx = Math.abs(event.getX() - touchStartX);
                float absDy = Math.abs(event.getY() - touchStartY);

                // A drag starts only after moving more than 10 px on both axes: 15 px across and
                // 12 px down qualifies, while 40 px across and 5 px down does not, and its release
                // sends a click.
                if (touchActive && !dragging && absDx > 10 && absDy > 10) {
                    dragging = true;
                }
                if (touchActive && dragging) {
                    // Only steps with both deltas non-zero are sent; a purely horizontal or
                    // vertical step is skipped.
                    if (dx != 0 && dy != 0) {
                        int dyNorm = dy >= 0 ? 1 : -1;
                        int dxNorm = dx >= 0 ? 1 : -1;

                        // Each delta is raised to the power 1.1 and its sign restored, so faster
                        // moves travel further: dx = 5 becomes 6, and dx = -20 becomes -27.
                        dx = Math.round(Math.pow(Math.abs(dx), 1.1)) * dxNorm;
                        dy = Math.round(Math.pow(Math.abs(dy), 1.1)) * dyNorm;

                        if (!twoFingers) {
                            if (mouseControl != null) {
                                mouseControl.move(dx, dy);
                            }
                        } else {
                            // Hold time since the down; a two-finger drag held over 1000 ms starts
                            // repeating scrolls by the total offset from the start point, first
                            // after 100 ms and then every 750 ms, until release.
                            long touchDuration = SystemClock.uptimeMillis() - touchDownTime;
                            scrollDx = (int) (event.getX() - touchStartX);
                            scrollDy = (int) (event.getY() - touchStartY);
                            if (touchDuration > 1000 && autoScrollTask == null) {
                                Log.d("main", "starting autoscroll");
                                autoScrollTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (mouseControl != null) {
                                            mouseControl.scroll(scrollDx, scrollDy);
                                        }
                                    }
                                };
                                autoScrollTimer.schedule(autoScrollTask, 100, 750);
                            }
                        }
                    }
                } else if (!touchActive && !wasDragging) {
                    // A release that never became a drag is a tap and sends one click; a
                    // two-finger tap lands here as well.
                    if (mouseControl != null) {
                        mouseControl.click();
                    }
                } else if (!touchActive && wasDragging && wasTwoFingers) {
                    // Releasing a two-finger drag sends one scroll by the whole offset from where
                    // the touch began; these locals shadow the fields the timer task reads.
                    float scrollDx = event.getX() - touchStartX;
                    float scrollDy = event.getY() - touchStartY;
                    if (mouseControl != null) {
                        mouseControl.scroll(scrollDx, scrollDy);
                    }
                    Log.d("main", "sending scroll " + scrollDx + " ," + scrollDx);
                }

                // Any event outside an active touch ends the drag and stops autoscroll, so the
                // repeating task never outlives its gesture.
                if (!touchActive) {
                    dragging = false;
                    if (autoScrollTask != null) {
                        autoScrollTask.cancel();
                        autoScrollTask = null;
                        Log.d("main", "ending autoscroll");
                    }
                }

                // Returning true claims the gesture, so its later events keep arriving here.
                return true;
            }

        });
        /* TRACKPAD VIEW TOUCH END*/

        // Directional pad enabling(on device capability)
        if (connectedDevice.hasCapability(KeyControl.OK)) {
            // The trackpad's click button sends the OK key.
            clickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyControl != null) {
                        keyControl.ok(null);
                        lastEvent = new AnalyticsEvent(true, 200, "Clicked");
                    }
                }
            });
        } else {
            disableButton(clickButton);
        }

        if (getTextInputControl() != null) {
            // A device that reports its text-field focus drives the keyboard itself, so the manual
            // button is disabled and the status listener shows and hides it; otherwise the button
            // toggles the keyboard by its selected state.
            if (getConnectedDevice().hasCapability(TextInputControl.Subscribe)) {
                disableButton(keyboardButton);
                getTextInputControl().subscribeTextInputStatus(textInputListener);
            } else {
                keyboardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!keyboardButton.isSelected()) {
                            keyboardButton.setSelected(true);
                            keyboardField.requestFocus();
                            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                        } else {
                            keyboardButton.setSelected(false);
                            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(keyboardField.getWindowToken(), 0);
                        }
                    }
                });
            }
        } else {
            disableButton(keyboardButton);
        }

        if (connectedDevice.hasAnyCapability(KeyControl.Key_Code)) {
            // The centre button sends the ENTER key code, and the number pad below sends NUM_0 to
            // NUM_9, both only when the device takes key codes.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.ENTER, null);
                }
            });
        } else {
            disableButton(okButton);
        }

        if (connectedDevice.hasCapability(KeyControl.Up)) {
            okUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyControl != null) {
                        keyControl.up(null);
                        lastEvent = new AnalyticsEvent(true, 200, "UpClicked");
                    }
                }
            });
        } else {
            disableButton(okUpButton);
        }

        if (connectedDevice.hasCapability(KeyControl.Left)) {
            okLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyControl != null) {
                        keyControl.left(null);
                        lastEvent = new AnalyticsEvent(true, 200, "LeftClicked");
                    }
                }
            });
        } else {
            disableButton(okLeftButton);
        }

        if (connectedDevice.hasCapability(KeyControl.Right)) {
            okRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyControl != null) {
                        keyControl.right(null);
                        lastEvent = new AnalyticsEvent(true, 200, "RightClicked");
                    }
                }
            });
        } else {
            disableButton(okRightButton);
        }

        if (connectedDevice.hasCapability(KeyControl.Down)) {
            okDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyControl != null) {
                        keyControl.down(null);
                        lastEvent = new AnalyticsEvent(true, 200, "DownClicked");
                    }
                }
            });
        } else {
            disableButton(okDownButton);
        }

        if (connectedDevice.hasCapability(KeyControl.Back)) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyControl != null) {
                        keyControl.back(null);
                    }
                }
            });
        } else {
            disableButton(backButton);
        }

        if (connectedDevice.hasCapability(KeyControl.Home)) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyControl != null) {
                        keyControl.home(null);
                        lastEvent = new AnalyticsEvent(true, 200, "HomeClicked");
                    }
                }
            });
        } else {
            disableButton(homeButton);
        }
        // Directional pad enabling end

        // Numpad enabling(on device capability)
        if (connectedDevice.hasAnyCapability(KeyControl.Key_Code)) {
            numberButtons[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_0, null);
                }
            });
            numberButtons[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_1, null);
                }
            });
            numberButtons[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_2, null);
                }
            });
            numberButtons[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_3, null);
                }
            });
            numberButtons[4].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_4, null);
                }
            });
            numberButtons[5].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_5, null);
                }
            });
            numberButtons[6].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_6, null);
                }
            });
            numberButtons[7].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_7, null);
                }
            });
            numberButtons[8].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_8, null);
                }
            });
            numberButtons[9].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyControl.sendKeyCode(KeyControl.KeyCode.NUM_9, null);
                }
            });
        } else {
            disableButton(numberButtons[0]);
            disableButton(numberButtons[1]);
            disableButton(numberButtons[2]);
            disableButton(numberButtons[3]);
            disableButton(numberButtons[4]);
            disableButton(numberButtons[5]);
            disableButton(numberButtons[6]);
            disableButton(numberButtons[7]);
            disableButton(numberButtons[8]);
            disableButton(numberButtons[9]);
        }
        // Numpad enabling end

        // Channel enabling(on device capability)
        if (connectedDevice.hasCapability(TVControl.Channel_Up)) {
            // Channel and power buttons send their command with no result listener, each only when
            // the device reports that capability.
            channelUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvControl.channelUp(null);
                }
            });
        } else {
            disableButton(channelUpButton);
        }

        if (connectedDevice.hasCapability(TVControl.Channel_Down)) {
            channelDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvControl.channelDown(null);
                }
            });
        } else {
            disableButton(channelDownButton);
        }
        // Channel enabling end

        // All_Control enabling(on device capability)
        if (connectedDevice.hasCapability(PowerControl.Off)) {
            powerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastEvent = new AnalyticsEvent(true, 200, "PowerOFF");
                    powerControl.powerOff(null);
                }
            });
        } else {
            disableButton(powerButton);
        }

        if (connectedDevice.hasCapability(VolumeControl.Mute_Subscribe)) {
            // Stored so unbindCapabilities can cancel it; the listener keeps the mute box in step
            // with the TV.
            muteSubscription = volumeControl.subscribeMute(muteListener);
        }

        // These set the enabled state straight from the capability, overriding the enable-all
        // loop, while their listeners are attached regardless; a disabled view does not deliver
        // clicks.
        muteCheckBox.setEnabled(connectedDevice.hasCapability(VolumeControl.Mute_Set));
        volumeUpButton.setEnabled(connectedDevice.hasCapability(VolumeControl.Volume_Up_Down));
        volumeDownButton.setEnabled(connectedDevice.hasCapability(VolumeControl.Volume_Up_Down));

        playButton.setEnabled(connectedDevice.hasCapability(MediaControl.Play));
        rewindButton.setEnabled(connectedDevice.hasCapability(MediaControl.Rewind));
        fastForwardButton.setEnabled(connectedDevice.hasCapability(MediaControl.FastForward));

        inputButton.setEnabled(connectedDevice.hasCapability(ExternalInputControl.Picker_Launch));
        inputButton.setOnClickListener(inputPickerClick);

        volumeUpButton.setOnClickListener(volumeClick);
        volumeDownButton.setOnClickListener(volumeClick);
        muteCheckBox.setOnClickListener(muteClick);
        playButton.setOnClickListener(playClick);
        rewindButton.setOnClickListener(rewindClick);
        fastForwardButton.setOnClickListener(fastForwardClick);

        // The three browse buttons need no capability and stay enabled from the loop at the top.
        browseGalleryButton.setOnClickListener(galleryClick);
        allAppsButton.setOnClickListener(appsClick);
        allChannelsButton.setOnClickListener(channelsClick);
        // All_Control enabling(on device capability) end
    }

    public List findCompatibleDevices() {
        // Collects discovered devices that support any of the listed capability groups; a device
        // is added once for each group it matches, so one matching both the TVControl and
        // VolumeControl groups appears twice. The call in disconnectOrShowPicker does not use the
        // returned list.
        List devices = new ArrayList<ConnectableDevice>();
        for (ConnectableDevice device : DiscoveryManager.getInstance().getCompatibleDevices().values()) {
            if (device.hasAnyCapability(TVControl.Capabilities)) {
                devices.add(device);
            }

            if (device.hasAnyCapability(VolumeControl.Capabilities)) {
                devices.add(device);
            }

            if (device.hasAnyCapability(MediaControl.Capabilities)) {
                devices.add(device);
            }

            if (device.hasAnyCapability(KeyControl.Capabilities)) {
                devices.add(device);
            }
            if (device.hasAnyCapability(KeyControl.Key_Code)) {
                devices.add(device);
            }
            if (device.hasAnyCapability(TextInputControl.Capabilities)) {
                devices.add(device);
            }

            if (device.hasAnyCapability(ExternalInputControl.Capabilities)) {
                devices.add(device);
            }

            if (device.hasAnyCapability(ToastControl.Capabilities)) {
                devices.add(device);
            }

            if (device.hasAnyCapability(MouseControl.Capabilities)) {
                devices.add(device);
            }
        }

        return devices;
    }

    int commonPrefixLength(String s1, String s2) {
        // Returns the index of the first differing character, or the shorter length when one
        // string starts with the other: ("help", "hello") gives 3, ("ab", "abc") gives 2, and an
        // empty string gives 0.
        char[] arr1 = s1.toCharArray();
        char[] arr2 = s2.toCharArray();

        int minSize = Math.min(arr1.length, arr2.length);
        for (int i = 0; i < minSize; i++) {
            if (arr1[i] != arr2[i])
                return i;
        }
        return minSize;
    }

    public TextInputControl getTextInputControl() {
        // The keyboard listeners read the control through this getter at each event, so they
        // follow the latest bind.
        return textInputControl;
    }

    /* DISCONNECT OR NEW SEARCH */
    public void disconnectOrShowPicker() {
        // Toggle used by the connect button and both dialogs' Cancel: with a device held it
        // disconnects it if still connected, detaches the listener and forgets it without
        // reopening the list; with none it shows the picker. Nothing happens while the activity is
        // finishing, so no dialog opens for a closing screen.
        if (!isFinishing()) {
            if (connectedDevice != null) {
                if (connectedDevice.isConnected()) {
                    connectedDevice.disconnect(); // disconnect from current device
                }
                connectedDevice.removeListener(deviceListener);
                connectedDevice = null;
            } else {
                devicePickerDialog.show(); // new search
                findCompatibleDevices();
            }
        }
    }
}
