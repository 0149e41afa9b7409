/*
 * Builds the start screen. onCreate reads ad-removal flags and the saved address from preferences,
 * wires the saved-device row, the discovered-device list and the manual connect button, starts
 * DeviceDiscovery and begins a chain of native ad loads. Each connect path writes the address into
 * selectedIp right before launching RemoteActivity_Garralia; the list and button paths also
 * persist it under garralia_url_string, so the next launch offers it as the saved device. onResume
 * re-reads preferences to decide which buttons and ad areas are shown, and onDestroy closes the
 * discovery socket.
 */
package renlevia.garralia.remote.control.smartcast;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import renlevia.official.myratingview.InAppActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import garralia.DeviceAdapter;
import garralia.GarraliaDevice;

/**
 * Start screen that lists discovered TVs and offers the saved device and manual IP entry. The
 * chosen address reaches RemoteActivity_Garralia only through the static selectedIp, never through
 * the Intent.
 */
public class MainActivity_Garralia extends AppCompatActivity {
    /**
     * Assigned in onCreate from FirebaseAnalytics.getInstance; every click handler logs through
     * it.
     */
    static FirebaseAnalytics analytics;
    /**
     * These two flags mirror booleans in two preference files. They are read in onCreate and again
     * in onResume, and are false when the key is absent.
     */
    public static boolean interstitialAdsRemoved;
    public static boolean nativeAdsRemoved;
    /**
     * Loaded in onCreate from their preference files, defaulting to empty. An empty savedUrl
     * leaves the saved-device row untouched.
     */
    public static String savedDeviceName;
    public static LinearLayout savedDeviceLayout;
    public static String savedUrl;
    /**
     * Starts empty and is overwritten by whichever connect path runs, just before
     * RemoteActivity_Garralia starts.
     */
    public static String selectedIp = "";
    /**
     * These view and adapter fields are public static. They point at the views of the most
     * recently created instance and can be reached without a reference to it.
     */
    public static TextView footerText;
    public static TextView headerText;
    public static DeviceAdapter deviceAdapter;
    static ListView deviceList;
    public static ProgressBar loadingBar;
    SharedPreferences garraliaPrefs;
    private Button emailButton;
    private Button inAppButton;
    private Button moreAppsButton;
    private Button rateUsButton;
    LinearLayout deviceListLayout;
    /**
     * Reset to 0 in onCreate and replaced in onResume by the garraliaAndroid preference; only the
     * value 1 makes the rate button visible.
     */
    int garraliaAndroidFlag;

    /**
     * Looks up the four footer buttons and gives each a click handler that opens its target, then
     * logs an analytics event with a content_type label. Must run before onResume, which changes
     * the visibility of rateUsButton and inAppButton.
     */
    private void setupButtons() {
        this.rateUsButton = (Button) findViewById(ViewIds.rateUsButton);
        this.moreAppsButton = (Button) findViewById(ViewIds.moreAppsButton);
        this.emailButton = (Button) findViewById(ViewIds.emailButton);
        this.inAppButton = (Button) findViewById(ViewIds.inAppButton);
        this.rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=example.smarttv.remote.control");
                // An ACTION_VIEW intent on an https link lets the system choose which app opens
                // it.
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                MainActivity_Garralia.this.startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "STRC_RateUs_Garralia");
                MainActivity_Garralia.analytics.logEvent("select_content", bundle);
            }
        });
        this.emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity_Garralia.this.sendEmail();
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "STRC_Email_Button_Garralia");
                MainActivity_Garralia.analytics.logEvent("select_content", bundle);
            }
        });
        this.moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                MainActivity_Garralia.this.startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "STRC_MoreApps_GARRALIA");
                MainActivity_Garralia.analytics.logEvent("select_content", bundle);
            }
        });
        this.inAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity_Garralia.this.startActivity(new Intent(MainActivity_Garralia.this, InAppActivity.class));
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "STRC_InAppActivity_GARRALIA");
                // Opening the in-app screen is logged as begin_checkout, while the other buttons
                // log select_content.
                MainActivity_Garralia.analytics.logEvent("begin_checkout", bundle);
            }
        });
    }

    /**
     * Registers the media, headline, body and call-to-action views with the ad view, fills them
     * from the ad, then attaches the ad. Body and call-to-action are optional: a null value hides
     * its view, otherwise the view is shown and filled. The headline is set without a null check.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(ViewIds.adMedia));
        adView.setHeadlineView(adView.findViewById(ViewIds.adHeadline));
        adView.setBodyView(adView.findViewById(ViewIds.adBody));
        adView.setCallToActionView(adView.findViewById(ViewIds.adCallToAction));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            // INVISIBLE: the view is hidden but still takes up space.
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
        // Attached only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        // Callbacks are registered only when the ad carries video; onVideoEnd just defers to the
        // default behaviour.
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
     * First step of the native ad chain, using the firstNativeAdId string resource. A loaded ad
     * replaces whatever adFrame holds, and a failure starts loadAdSecond. onCreate calls this only
     * when native ads are not removed.
     */
    private void loadAdFirst() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(StringIds.firstNativeAdId));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = (FrameLayout) MainActivity_Garralia.this.findViewById(ViewIds.adFrame);
                // Inflated with a null parent because it is added to the frame by hand below.
                // Calling removeAllViews first keeps the frame at a single ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) MainActivity_Garralia.this.getLayoutInflater().inflate(LayoutIds.nativeAd, null);
                MainActivity_Garralia.this.populateNativeAd(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video in the ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).e(true).build();
        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure hands over to the second unit id; errorCode is ignored.
                loadAdSecond();
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Last step of the chain, using thirdNativeAdId, and it shows an ad the same way as the
     * others. Its failure listener does nothing, so after three failed loads the frame is left
     * untouched.
     */
    public void loadAdThird() {
        AdLoader.Builder adLoader = new AdLoader.Builder(this, getString(StringIds.thirdNativeAdId));
        adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = (FrameLayout)
                        MainActivity_Garralia.this.findViewById(ViewIds.adFrame);
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) MainActivity_Garralia.this.getLayoutInflater()
                        .inflate(LayoutIds.nativeAd, null);
                MainActivity_Garralia.this.populateNativeAd(unifiedNativeAd,
                        unifiedNativeAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).e(true).build();
        adLoader.withNativeAdOptions(adOptions);

        adLoader.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        adLoader.build().loadAd(new AdRequest.Builder().build());
        // This log line is written as soon as the request is issued, not when an ad arrives.
        Log.d("log_pa_native_all", "pa_ad_all");
    }

    /**
     * Middle step of the chain: same display path with secondNativeAdId, and a failure moves on to
     * loadAdThird.
     */
    public void loadAdSecond() {
        AdLoader.Builder adLoader = new AdLoader.Builder(this, getString(StringIds.secondNativeAdId));
        adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = (FrameLayout)
                        MainActivity_Garralia.this.findViewById(ViewIds.adFrame);
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView)
                        MainActivity_Garralia.this.getLayoutInflater().inflate(LayoutIds.nativeAd, null);
                MainActivity_Garralia.this.populateNativeAd(unifiedNativeAd, unifiedNativeAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).e(true).build();
        adLoader.withNativeAdOptions(adOptions);
        adLoader.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadAdThird();
            }
        });
        adLoader.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a mailto URI whose subject and empty body are URI-encoded, so spaces and parentheses
     * survive as query values. SENDTO with a mailto URI targets mail apps only. When none is
     * installed, startActivity throws ActivityNotFoundException, which becomes a short toast.
     */
    protected void sendEmail() {
        Intent emailIntent = new Intent("android.intent.action.SENDTO",
                Uri.parse("mailto:"
                        + "support@tvremote.example"
                        + "?subject="
                        + Uri.encode("GARRALIA (Smart TV Remote Control)")
                        + "&body="
                        + Uri.encode("")));
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "There is no email App installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These preferences are read before super.onCreate; mode 0 equals MODE_PRIVATE. Missing
        // keys give false and empty strings, so a first launch loads ads and shows no saved
        // device.
        nativeAdsRemoved = getSharedPreferences("smart_tv_remove_native_ads", 0).getBoolean("smart_tv_remove_native_ads_id", false);
        interstitialAdsRemoved = getSharedPreferences("smart_tv_remove_interstitial_ads", 0).getBoolean("smart_tv_remove_interstitial_ads_id", false);
        savedDeviceName = getSharedPreferences("garralia_saved_device", MODE_PRIVATE).getString("garralia_device", "");
        savedUrl = getSharedPreferences("garralia_url", MODE_PRIVATE).getString("garralia_url_string", "");
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
        final EditText ipInput = (EditText) findViewById(ViewIds.ipInput);
        TextView takeMeTVRemote = (TextView) findViewById(ViewIds.takeMeTvRemoteText);
        savedDeviceLayout = (LinearLayout) findViewById(ViewIds.savedDeviceLayout);
        TextView savedDeviceNameTextView = (TextView) findViewById(ViewIds.savedDeviceName);
        TextView savedDeviceUrlTextView = (TextView) findViewById(ViewIds.savedDeviceUrl);
        // The saved row is made visible and clickable only when a non-empty address was stored.
        if (!(savedUrl == null || savedUrl.equals(""))) {
            savedDeviceLayout.setVisibility(View.VISIBLE);
            savedDeviceNameTextView.setText(savedDeviceName);
            savedDeviceUrlTextView.setText(savedUrl);
            savedDeviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reuses the stored address unchanged and sends the stored name as a user
                    // property along with the event.
                    MainActivity_Garralia.selectedIp = MainActivity_Garralia.savedUrl;
                    Intent gotoTvRemote = new Intent(MainActivity_Garralia.this.getApplicationContext(), RemoteActivity_Garralia.class);
                    MainActivity_Garralia.this.startActivity(gotoTvRemote);
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", "Saved_GarraliaSTRC");
                    MainActivity_Garralia.analytics.setUserProperty("STRC_Saved_Garralia", MainActivity_Garralia.savedDeviceName);
                    MainActivity_Garralia.analytics.logEvent("select_content", bundle);
                }
            });
        }
        // The ad chain starts only when the native-ad flag is false, and onResume does not restart
        // it.
        if (!nativeAdsRemoved) {
            loadAdFirst();
        }
        // Click handlers wired above only run after onCreate returns, so they see this assignment.
        this.analytics = FirebaseAnalytics.getInstance(this);
        deviceList = (ListView) findViewById(ViewIds.deviceList);
        loadingBar = (ProgressBar) findViewById(ViewIds.loadingBar);
        loadingBar.setIndeterminate(true);
        this.garraliaAndroidFlag = 0;
        headerText = (TextView) findViewById(ViewIds.headerText);
        footerText = (TextView) findViewById(ViewIds.footerText);
        this.deviceListLayout = (LinearLayout) findViewById(ViewIds.deviceListLayout);
        // onResume always sets the list back to visible.
        this.deviceListLayout.setVisibility(View.GONE);
        setupButtons();
        deviceList = (ListView) findViewById(ViewIds.deviceList);
        // The adapter starts empty and is shared statically; the list shows whatever is later
        // added to it.
        deviceAdapter = new DeviceAdapter(this, LayoutIds.deviceListItem);
        deviceList.setAdapter(deviceAdapter);
        // Started with this activity as context; the socket it exposes is closed in onDestroy.
        DeviceDiscovery.start(this);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView,
                    View view,
                    int position,
                    long id) {
                MainActivity_Garralia.selectedIp = "";
                // The tapped row's device host becomes the address handed to the remote screen.
                MainActivity_Garralia.selectedIp =
                        ((GarraliaDevice) adapterView.getItemAtPosition(position)).getHost();
                Intent gotoTvRemote = new Intent(MainActivity_Garralia.this.getApplicationContext(),
                        RemoteActivity_Garralia.class);
                MainActivity_Garralia.this.startActivity(gotoTvRemote);
                // apply writes asynchronously, which is enough here because this key is only read
                // in onCreate.
                SharedPreferences.Editor editor = MainActivity_Garralia.this.getSharedPreferences("garralia_url", MODE_PRIVATE).edit();
                editor.putString("garralia_url_string", MainActivity_Garralia.selectedIp);
                editor.apply();
                SharedPreferences.Editor rateUsEditor = MainActivity_Garralia.this.getSharedPreferences("garralia_rate_us", MODE_PRIVATE).edit();
                // Stores 5 under garralia_rate_us_id in a separate preference file, synchronously
                // via commit.
                rateUsEditor.putInt("garralia_rate_us_id", 5);
                rateUsEditor.commit();
            }
        });
        // Prefills the address field with a fixed value that the user can overwrite.
        ipInput.setText("192.168.4.226");
        ((Button) findViewById(ViewIds.connectButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field text is taken as the address exactly as typed. It is persisted
                        // like a list choice, but the rate-us preference is not touched.
                        MainActivity_Garralia.selectedIp = ipInput.getText().toString();
                        Intent tvRemote = new Intent(MainActivity_Garralia.this, RemoteActivity_Garralia.class);
                        MainActivity_Garralia.this.startActivity(tvRemote);
                        SharedPreferences.Editor editor = MainActivity_Garralia.this.getSharedPreferences("garralia_url", MODE_PRIVATE).edit();
                        editor.putString("garralia_url_string", MainActivity_Garralia.selectedIp);
                        editor.apply();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Closes the socket only when DeviceDiscovery holds one, and does so before
        // super.onDestroy.
        if (DeviceDiscovery.socket != null) {
            DeviceDiscovery.socket.close();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs after onCreate on each return to this screen, so every view it touches is already
        // looked up.
        this.garraliaPrefs = getSharedPreferences("Garralia_prefs", MODE_PRIVATE);
        this.garraliaAndroidFlag = this.garraliaPrefs.getInt("garraliaAndroid", 0);
        // Both branches make the device list visible; the flag only decides whether the rate
        // button shows.
        if (this.garraliaAndroidFlag == 1) {
            this.deviceListLayout.setVisibility(View.VISIBLE);
            this.rateUsButton.setVisibility(View.VISIBLE);
        } else {
            this.deviceListLayout.setVisibility(View.VISIBLE);
            this.rateUsButton.setVisibility(View.GONE);
        }
        nativeAdsRemoved = getSharedPreferences("smart_tv_remove_native_ads", 0).getBoolean("smart_tv_remove_native_ads_id", false);
        View removeAdsLayout = findViewById(ViewIds.removeAdsLayout);
        // This only hides things: once the flag is true, the remove-ads area becomes INVISIBLE,
        // keeping its space, and the in-app button becomes GONE. Nothing here shows them again if
        // the flag turns false.
        if (nativeAdsRemoved) {
            removeAdsLayout.setVisibility(View.INVISIBLE);
            this.inAppButton.setVisibility(View.GONE);
        }
        // Refreshes the static interstitial flag on each resume, defaulting to false.
        interstitialAdsRemoved = getSharedPreferences("smart_tv_remove_interstitial_ads", 0).getBoolean("smart_tv_remove_interstitial_ads_id", false);
        super.onResume();
    }
}
