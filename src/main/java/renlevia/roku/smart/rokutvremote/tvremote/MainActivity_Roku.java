/*
 * Runs the main screen: it lists devices found on the local network, opens a remote screen for the
 * chosen one, and shows ads and support buttons around the list. onCreate reads two ad-removal
 * flags from preferences, then asks for a native ad through a fallback chain (high, then medium,
 * then all prices, each tried only when the one before fails to load). It also preloads three
 * interstitials into static fields and starts a DeviceScanTask. Each onResume starts another scan
 * and shows the customer-support row once when a stored flag equals 1, then resets that flag to 0.
 * The list, progress bar, text views and chosen address live in public static fields, so code
 * outside this class can reach them, and onDestroy closes the scan task's static socket.
 */
package renlevia.roku.smart.rokutvremote.tvremote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity_Roku extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Static view references are reassigned on every onCreate, so they point at the views of the
     * most recent instance of this screen.
     */
    public static ListView deviceList;
    public static String selectedIp;
    public static TextView mainTextView, discoveredRokuText;
    public static ProgressBar progressBar;
    /**
     * These stay null until loadInterstitialAds runs, which onCreate skips when interstitial ads
     * are removed.
     */
    public static com.google.android.gms.ads.InterstitialAd  mediumInterstitial, highInterstitial, allPricesInterstitial;

    /**
     * Boxed flags are set in onCreate before any view work and then unboxed in plain if tests, so
     * they must be read before the first of those tests.
     */
    public static Boolean removeNativeAds, removeInterstitialAds;

    private Button quitButton, moreAppsButton, emailButton, rateUsButton;
    com.google.android.gms.ads.AdRequest mediumAdRequest, highAdRequest, allPricesAdRequest;


    FirebaseAnalytics analytics;
    SharedPreferences prefs;
    /**
     * Set to 0 in onCreate, then replaced by the stored preference value in each onResume.
     */
    int supportFlag;
    LinearLayout customerSupportLayout;

    ///////////////////////////
    private void scanNetwork(Context context) {
        // A new task object is built on every call, and onCreate and onResume both call this, so
        // one launch of the screen starts two scans.
        DeviceScanTask deviceScan = new DeviceScanTask(context);
        deviceScan.execute();
    }


    /**
     * Registers the layout's asset views with the ad view, fills them from the ad, and only then
     * hands the ad over with setNativeAd. The headline is always set; the body and call-to-action
     * are hidden when the ad has no value for them.
     */
    private void populateNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE, not GONE, keeps the view's space in the layout, so the ad keeps the same
            // size whether or not these assets are present.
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

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAd.getVideoController();

        // The callback only calls the superclass method, so video end causes no extra action here.
        if (vc.hasVideoContent()) {

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }

            });
        }
    }

    /**
     * Second tier of the native ad chain, reached from loadNativeAd's failure handler; if this
     * unit also fails, loadAllPricesNativeAd is tried next.
     */
    public void loadMediumNativeAd() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.native_rokuAndroid_Main_Medium));
        builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {

                // The ad view is inflated without a parent, and the placeholder is emptied before
                // it is added, so the placeholder holds at most one ad view.
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder_roku);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_wifitv_list_roku, null);
                populateNativeAd(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            }
        });

        // Video ads start with the sound off.
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder()
                .setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2)
                .a(true);
        builder.withNativeAdOptions(adOptions.build());

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to the ad unit for all prices.
                loadAllPricesNativeAd();


            }
        }).build();
        // The request runs asynchronously; the result arrives only through the loaded listener or
        // onAdFailedToLoad above.
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Must run after setContentView so the buttons can be found, and after analytics is assigned,
     * because three of the click handlers log through it.
     */
    private void setupButtons() {

        quitButton = (Button) findViewById(R.id.quit_app);
        rateUsButton = (Button) findViewById(R.id.rate_us);
        moreAppsButton = (Button) findViewById(R.id.more_apps);
        emailButton = (Button) findViewById(R.id.email_us);

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity.
                finish();


            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens this app's listing in the store app, if there is one.
                Uri marketUri = Uri.parse("market://details?id=renlevia.roku.smart.rokutvremote.tvremote");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    // If no app can handle the market scheme, a toast is shown instead of letting
                    // the exception end the app.
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity_Roku.this, "There is no store App installed.", Toast.LENGTH_SHORT).show();
                }

                // The analytics event is logged whether or not the store app was opened.
                Bundle bundleRateUs = new Bundle();
                bundleRateUs.putString(FirebaseAnalytics.Param.ITEM_ID, "RateUs");
                bundleRateUs.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RateUs_RokuAndroid");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleRateUs);

            }
        });


        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
                Bundle bundleEmail = new Bundle();
                bundleEmail.putString(FirebaseAnalytics.Param.ITEM_ID, "Email");
                bundleEmail.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Email_Button_RokuAndroid");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleEmail);
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is an https URL, opened with ACTION_VIEW.
                Uri marketUri = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(marketIntent);
                Bundle bundleMoreApps = new Bundle();
                bundleMoreApps.putString(FirebaseAnalytics.Param.ITEM_ID, "MoreApps");
                bundleMoreApps.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MoreApps_RokuAndroid");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleMoreApps);

            }
        });


    }

    /**
     * Last tier of the native ad chain. Its failure handler is empty, so when this unit fails too
     * the placeholder keeps whatever it already held.
     */
    public void loadAllPricesNativeAd() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.native_rokuAndroid_Main_All_prices));
        builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder_roku);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_wifitv_list_roku, null);
                populateNativeAd(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            }
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder()
                .setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2)
                .a(true);
        builder.withNativeAdOptions(adOptions.build());

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        // Logged as soon as the request is sent, not when an ad arrives.
        Log.d("log_pa_native_all", "pa_ad_all");
    }

    /**
     * First tier of the native ad chain. For example, if the high unit fails and the medium unit
     * fails, onAdFailedToLoad runs twice and the all-prices unit is requested third; a success at
     * any tier stops the chain there.
     */
    private void loadNativeAd() {

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.native_rokuAndroid_Main_High));
        builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder_roku);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_wifitv_list_roku, null);

                populateNativeAd(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            }
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder()
                .setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2)
                .a(true);
        builder.withNativeAdOptions(adOptions.build());

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to the medium price ad unit.


                loadMediumNativeAd();

            }
        }).build();
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Unlike the native chain, all three interstitial units are requested at once, without
     * fallback. Each ad is stored in a public static field so code outside this activity can reach
     * it.
     */
    private void loadInterstitialAds() {

        //==========*****************HIGH PRICE INTERSTITIAL****************************
        highInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        highInterstitial.setAdUnitId(getString(R.string.interstitial_rokuAndroid_high));
        highAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        highInterstitial.loadAd(highAdRequest);

        //==========*****************MEDIUM PRICE INTERSTITIAL****************************

        mediumInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        mediumInterstitial.setAdUnitId(getString(R.string.interstitial_rokuAndroid_medium));
        mediumAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mediumInterstitial.loadAd(mediumAdRequest);

        //==========*****************ALL PRICE INTERSTITIAL****************************
        allPricesInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        allPricesInterstitial.setAdUnitId(getString(R.string.interstitial_rokuAndroid_allPrices));
        allPricesAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        allPricesInterstitial.loadAd(allPricesAdRequest);


    }

    ////////////////////////////



    // listening for back button as user goes to previous screen

    @Override
    public void onBackPressed() {

        // Keeps the default back behaviour, which closes this screen.
        super.onBackPressed();

    }
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The default of false means ads are shown unless a true value
        // has been stored.
        SharedPreferences preferencesNativeAll = getSharedPreferences("smart_tv_remove_native_ads", MODE_PRIVATE);
        removeNativeAds = preferencesNativeAll.getBoolean("smart_tv_remove_native_ads_id", false);


        SharedPreferences preferencesInterstitial = getSharedPreferences("smart_tv_remove_interstitial_ads", MODE_PRIVATE);
        removeInterstitialAds = preferencesInterstitial.getBoolean("smart_tv_remove_interstitial_ads_id", false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_roku);

        Log.d("log_ad_all_roku", String.valueOf(removeNativeAds));
        Log.d("log_ad_interstitial_ro", String.valueOf(removeInterstitialAds));

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_framelayout_roku_main);
        // INVISIBLE keeps the ad area's space, so the rest of the layout does not shift when
        // native ads are removed.
        if (removeNativeAds) {
            linearLayout.setVisibility(View.INVISIBLE);
        }

        if (!removeNativeAds) {
            loadNativeAd();
        }

        if (!removeInterstitialAds) {
            loadInterstitialAds();
        }

        // These static views must be assigned before scanNetwork at the end of onCreate starts the
        // scan that may update them.
        deviceList = (ListView)findViewById(R.id.listdevices);
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        progressBar.setIndeterminate(true);
        supportFlag = 0;

        mainTextView = (TextView) findViewById(R.id.textview_roku_main);
        discoveredRokuText = (TextView) findViewById(R.id.textView_discoveredroku);

        //====================FIREBASE ANALYTICS===================
        analytics = FirebaseAnalytics.getInstance(this);

        customerSupportLayout = (LinearLayout) findViewById(R.id.ll_roku_main_customer_support);
        // Hidden here; onResume, which runs after onCreate, decides whether to show it.
        customerSupportLayout.setVisibility(View.GONE);

        setupButtons();

        scanNetwork(this);


        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every list item must be a DeviceItem, or this cast throws.
                String ip = ((DeviceItem)parent.getItemAtPosition(position)).getIpAddress();
                // The address is stored in a static field before RokuRemoteActivity starts, so it
                // is already in place when that screen is created.
                selectedIp = roku.RemoteFragment.ipAddress = ip;
                Log.d ("IP", ip);

                Intent intent = new Intent(getApplicationContext(), app.samsung.remote.RokuRemoteActivity.class);
                startActivity(intent);
                // Clears any checked state so the list shows no selection when the user comes back
                // to it.
                deviceList.clearChoices();
            }

        });

    }
    //////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDestroy() {
        // The socket may not exist yet if no scan has opened it, hence the null check.
        if (DeviceScanTask.socket != null)
            DeviceScanTask.socket.close();
        super.onDestroy();
    }
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onResume() {
        scanNetwork(this);

            // One-shot flag. If the stored value is 1, the support row is shown on this resume,
            // and the code below writes 0 right away. The next resume then finds 0 and hides the
            // row, unless something stores 1 again.
            prefs = getSharedPreferences("Roku_prefs", Context.MODE_PRIVATE);
            supportFlag = prefs.getInt("rokuAndroid", 0);
            if (supportFlag == 1) {
                customerSupportLayout.setVisibility(View.VISIBLE);
            } else {
                customerSupportLayout.setVisibility(View.GONE);
            }

            // This local variable hides the field of the same name but opens the same preferences
            // file.
            SharedPreferences prefs = getSharedPreferences("Roku_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("rokuAndroid", 0);
            editor.apply();
            super.onResume();
        }

    protected void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps. The subject is encoded
        // with Uri.encode, and the body is empty.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:support@remote-app.example?subject=" + Uri.encode("ROKU Remote Control") + "&body=" + Uri.encode("")));
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "There is no email App installed.", Toast.LENGTH_SHORT).show();
        }
    }

}
