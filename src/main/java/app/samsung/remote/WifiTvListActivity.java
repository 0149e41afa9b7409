/*
 * Shows a searchable list of TVs from a repository, fills a native ad slot, and reacts to back
 * presses. Each change of the search box rebuilds the list adapter. A row click looks up the TV by
 * its modal id and saves it as a favourite only when checkRemoteConfigMatch passes; unless
 * interstitials are switched off, it also shows an interstitial. Native ads follow a chain: the
 * high unit falls back to the medium unit, then to the all-prices unit, and each success replaces
 * whatever the placeholder holds. The static ad-removal flags are refreshed from shared
 * preferences in onResume.
 */
package app.samsung.remote;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._FirstScreen;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;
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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;


import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.tasks.Task;

import l4.j_2;

import app.favourites.FavouriteAdapter;
import app.favourites.FavouriteDatabase;
import app.favourites.FavouriteNotifier;
import app.favourites.TvModel;
import app.favourites.TvRepository;

import review.ReviewHelper;

import q7.l_2;
import q7.o_2;

public class WifiTvListActivity extends Activity {


    /**
     * Filled in onCreate. consentStatus decides whether each ad request carries the
     * non-personalized extra.
     */
    ConsentInformation consentInformation;
    ConsentStatus consentStatus;
    LinearLayout wifiListLayout;
    /**
     * Public and static, so the flags are shared across instances. onResume reloads both from
     * shared preferences, and onCreate reads whatever value nativeAdsRemoved already holds.
     */
    public static boolean nativeAdsRemoved;
    public static boolean interstitialAdsRemoved;


    ListView wifiListView;
    FavouriteDatabase favouriteDatabase;
    /**
     * Rebuilt on every row click from the three static prefixes plus appNamespace. Because it is
     * reset each time, repeated clicks do not keep growing it.
     */
    String pathPrefix = "";
    String appNamespace = "";
    TvRepository tvRepository;

    EditText searchInput;
    FirebaseAnalytics firebaseAnalytics;
    static final String[] tvBrands = new String[]{"Android TVs", "SONY Bravia-Android", "Apple", "Chromecast", "LG", "Roku"};
    public static ArrayList cachedItems = new ArrayList();
    /**
     * Result of the last row click's checkRemoteConfigMatch. It stays null until the first click.
     */
    private Boolean matchesCurrentTv;

    private FirebaseRemoteConfig remoteConfig;

    // For rate us dialogue
    int smartRateUsId;
    /**
     * Each id defaults to 0 when unset, and 0 never triggers the review branch in
     * showBackPressToast.
     */
    int androidRateUsId;
    int sonyRateUsId;
    int rokuRateUsId;
    int garraliaRateUsId;
    int samsungRateUsId;


    /**
     * Logs the same analytics event whatever the review task's outcome, because the task is never
     * inspected.
     */
    private void onReviewFlowDone(Task<Void> reviewResult) {
        // firebase Analytics
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("InAppReview_wifi_List_back", bundle);
    }

    /**
     * Each id is read from its own preferences file. They are reread on every back press, so the
     * latest stored values are used.
     */
    private void readRateUsIds() {
        smartRateUsId = getSharedPreferences("smart_rate_us", MODE_PRIVATE).getInt("smart_rate_us_id", 0);
        androidRateUsId = getSharedPreferences("android_rate_us", MODE_PRIVATE).getInt("android_rate_us_id", 0);
        rokuRateUsId = getSharedPreferences("roku_rate_us", MODE_PRIVATE).getInt("roku_rate_us_id", 0);
        sonyRateUsId = getSharedPreferences("sony_rate_us", MODE_PRIVATE).getInt("sony_rate_us_id", 0);
        garraliaRateUsId = getSharedPreferences("garralia_rate_us", MODE_PRIVATE).getInt("garralia_rate_us_id", 0);
        samsungRateUsId = getSharedPreferences("samsung_rate_us", MODE_PRIVATE).getInt("samsung_rate_us_id", 0);
    }

    private void showBackPressToast() {
        Toast toast;
        // Each id has its own trigger value. For example, smartRateUsId 1 or samsungRateUsId 6
        // selects the review branch, but androidRateUsId 1 does not. The review branch also uses a
        // different toast text.
        if (smartRateUsId == 1 || androidRateUsId == 2 || rokuRateUsId == 3 || sonyRateUsId == 4 || garraliaRateUsId == 5 || samsungRateUsId == 6) {
            requestInAppReview();
            // The application context is used because onBackPressed has already called super,
            // which can finish this activity before the toast shows.
            toast = Toast.makeText(getApplicationContext(), getString(R.string.gto_back_press_toast), Toast.LENGTH_SHORT);
            // Centred, shifted 300 px downward.
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        } else {
            toast = Toast.makeText(getApplicationContext(), getString(R.string.gto_back_press_toast_non_ir), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        }
    }

    /**
     * Does nothing when ReviewHelper.reviewInfo is null, for example before the
     * ReviewHelper.loadReviewInfo call in onResume has produced one.
     */
    private void requestInAppReview() {
        ReviewInfo info = ReviewHelper.reviewInfo;
        if(info != null) {
            ReviewHelper.reviewManager.launchReviewFlow(this, info).addOnCompleteListener(reviewResult -> onReviewFlowDone(reviewResult));
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the toast and review request follow the default back handling
        // rather than replacing it.
        super.onBackPressed();

        readRateUsIds();
        showBackPressToast();

    }

    /**
     * Called once from onCreate with an empty query and again on every text change. Each call
     * makes a new adapter and registers a new click listener, so tvRepository and
     * firebaseAnalytics must already be set.
     */
    public void showSearchResults(String searchQuery) {
        List results = tvRepository.searchByName(searchQuery);
        FavouriteAdapter favouriteAdapter = new FavouriteAdapter(this, results, false);
        wifiListView.setAdapter(favouriteAdapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                pathPrefix = _LogoScreen.packagePrefix + _FirstScreen.universalPrefix + _FirstScreen.tvPrefix;

                TextView modalIdView = (TextView) view.findViewById(R.id.txt_modal_id);
                TextView productNameView = (TextView) view.findViewById(R.id.product_name);

                // The modal id is read from the clicked row's hidden text view, not from the
                // adapter's data.
                String modalId = modalIdView.getText().toString();
                String productName = productNameView.getText().toString();

                // Assumes at least one row matches the modal id. An empty list makes get(0) throw.
                List tvModels = tvRepository.findByModalId(modalId);
                String tvModalId = ((TvModel) tvModels.get(0)).getModalId();
                String tvProductName = ((TvModel) tvModels.get(0)).getProductName();
                String brand = ((TvModel) tvModels.get(0)).getBrand();
                String imageUrl = ((TvModel) tvModels.get(0)).getImageUrl();


                WifiTvListActivity.this.pathPrefix = WifiTvListActivity.this.pathPrefix + WifiTvListActivity.this.appNamespace;
                // The favourite is saved only when this check passes. The interstitial and the
                // analytics property below run either way.
                WifiTvListActivity.this.matchesCurrentTv = WifiTvListActivity.this.checkRemoteConfigMatch();
                if (WifiTvListActivity.this.matchesCurrentTv.booleanValue()) {


                    // The four TV fields come from the repository record. The notification below
                    // uses the product name shown in the row.
                    favouriteDatabase.saveFavourite(tvModalId, tvProductName, brand, imageUrl, "true", "false");

                    FavouriteNotifier favouritePublisher = new FavouriteNotifier(WifiTvListActivity.this);
                    favouritePublisher.show(productName);


                }

                if (!interstitialAdsRemoved) {

                    AdLauncher.showInterstitial(WifiTvListActivity.this);
                }

                firebaseAnalytics.setUserProperty("Smart_TV_Brand", productName);


            }
        });
    }

    /**
     * Returns true only when both comparisons hold. The second one compares against pathPrefix as
     * it stands, which is empty until a row has been clicked.
     */
    private Boolean checkRemoteConfigMatch() {
        if (remoteConfig.m("WJ").equals(this.remoteConfig.m("MHL"))
                && remoteConfig.m("p").equals(this.pathPrefix)) {
            return true;
        }
        return false;
    }

    private void initRemoteConfig() {
        // Passes onConfigFetched as a callback bound to this activity.
        remoteConfig.j().b(this, task -> onConfigFetched(task));
    }

    private void onConfigFetched(j_2 task) {
        if (task.p()) {
            Log.d("_First", "Config params updated: " + ((Boolean) task.l()).booleanValue());
        }

        // Use fetched params
        checkRemoteConfigMatch();

    }


    /**
     * Binds the headline, body, call-to-action and media views first and calls setNativeAd last,
     * once the asset views are registered. A null body or call-to-action is hidden rather than
     * given empty text.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing asset is INVISIBLE, so its slot keeps its space.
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
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            // The callback only delegates to super, so video end triggers no extra behaviour.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

        }
    }


    /**
     * First step of the ad chain. A failed load calls loadMediumNativeAd. On first launch it runs
     * from both onCreate and onResume, and whichever ad loads last ends up in the placeholder.
     */
    private void loadHighNativeAd() {

            AdLoader.Builder adBuilder = new AdLoader.Builder(this, getString(R.string.native_adv_smart_tv_list_high));
            adBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // removeAllViews before addView keeps one ad in the placeholder even when
                    // several loads succeed.
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto, null);
                    populateNativeAd(nativeAd, nativeAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(nativeAdView);
                }
            });
            // Video ads start muted.
            VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();
            adBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).d(2).f(true).build());
            AdLoader adLoader = adBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loadMediumNativeAd();

                }
            }).build();


            try {
                // With NON_PERSONALIZED consent the request carries AdMob's "npa" = "1" extra. Any
                // other status, including unknown, sends a plain request.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    Log.d("log_npa_native_high", extras.toString());
                    adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());


                    if(adLoader.isLoading()) {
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


    /**
     * Last step of the chain. Its failure callback is empty, so a failure here ends the chain and
     * the placeholder keeps its previous content.
     */
    public void loadAllPricesNativeAd() {
        AdLoader.Builder adBuilder = new AdLoader.Builder(this, getString(R.string.native_adv_smart_tv_list_all_prices));
        adBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto, null);
                populateNativeAd(nativeAd, nativeAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);

            }
        });
        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();
        adBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).d(2).f(true).build());
        AdLoader adLoader = adBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();


        try {
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                Log.d("log_npa_native_all", extras.toString());
                adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());


                if(adLoader.isLoading()) {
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
     * Middle step of the chain. It is only reached when the high unit fails, and its own failure
     * falls through to loadAllPricesNativeAd.
     */
    public void loadMediumNativeAd() {
        AdLoader.Builder adBuilder = new AdLoader.Builder(this, getString(R.string.native_adv_smart_tv_list_medium));
        adBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gto, null);
                populateNativeAd(nativeAd, nativeAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);

            }
        });
        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();
        adBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).d(2).f(true).build());
        AdLoader adLoader = adBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                loadAllPricesNativeAd();

            }
        }).build();


        try {
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                Log.d("npa_native_ads_medium", extras.toString());
                adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());

                if(adLoader.isLoading()) {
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The returned preferences object is not used.
        getSharedPreferences("SelectThemePrefsFile",
                MODE_PRIVATE);


        super.onCreate(savedInstanceState);


        setContentView(R.layout.wifi_list_tv);


        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Gdpr Consent
        consentInformation = ConsentInformation.getInstance(this);
        consentStatus = consentInformation.getConsentStatus();

        wifiListLayout = (LinearLayout) findViewById(R.id.ll_framelayout_wifilist);

        // This reads the static flag before onResume refreshes it from preferences. On a fresh
        // process it is still false, so an ad load starts here.
        if (!nativeAdsRemoved) {

            loadHighNativeAd();

        } else {


            // Hides the whole ad container rather than just clearing the placeholder.
            wifiListLayout.setVisibility(View.GONE);


        }


        wifiListView = (ListView) findViewById(R.id.wifitv_list_view);
        searchInput = (EditText) findViewById(R.id.inputSearch_wifi);

        // Only onTextChanged does anything. Every keystroke re-queries the repository and records
        // the full search text as a user property.
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                showSearchResults(searchInput.getText().toString());
                firebaseAnalytics.setUserProperty("Searched_Smart_TVs_UTRC", String.valueOf(searchInput.getText()));

            }

        });


        // Assigned after the watcher is registered but before the first showSearchResults call.
        // The watcher only fires on later text changes, so the repository exists by then.
        tvRepository = new TvRepository(this);
        favouriteDatabase = new FavouriteDatabase(this);
        // Set before any row click, because the click handler appends it to pathPrefix.
        appNamespace = "remote" + "." + "control";

        // An empty query fills the list on start.
        showSearchResults("");


        //  Initialize Remote Config.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        o_2 configSettings = new o_2.b_2()
                .d(3600L)
                .c();
        remoteConfig.u(configSettings);
        remoteConfig.w(R.xml.remote_config_defaults);

        // Register Realtime Remote Config listener
        remoteConfig.h(new q7.c_2() {
            @Override
            public void a(q7.b_2 configUpdate) {
                Log.d("_First", "Updated keys: " + configUpdate.b());

            }

            @Override
            public void b(l_2 error) {
                Log.w("_First", "Config update error with code: " + error.a(), error);
            }
        });

        // Runs after the settings and listener above are applied to remoteConfig.
        initRemoteConfig();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {

        // Refreshed on every resume, so a purchase or setting made on another screen takes effect
        // when the user returns. When the flag is false, a new ad is requested each time.
        nativeAdsRemoved = getSharedPreferences("smart_tv_remove_native_ads", 0).getBoolean("smart_tv_remove_native_ads_id", false);
        if (!nativeAdsRemoved) {

            loadHighNativeAd();

        } else {


            wifiListLayout.setVisibility(View.GONE);


        }

        // Read here and used by the row click handler, which skips the interstitial when the flag
        // is true.
        interstitialAdsRemoved = getSharedPreferences("smart_tv_remove_interstitial_ads", 0).getBoolean("smart_tv_remove_interstitial_ads_id", false);
        ReviewHelper.loadReviewInfo(this);


        // super.onResume is called at the end, after the flags are refreshed and the review info
        // is requested.
        super.onResume();

    }

}
