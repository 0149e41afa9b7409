/*
 * Runs the app's main menu screen: it shows the favourite devices stored in the local database,
 * builds the static brand list adapter, and wires buttons for removing ads, rating, sharing,
 * support mail, the info screen and the smart-remote list. Ad behaviour follows static flags on
 * _LogoScreen: interstitials are preloaded and native ads are tried in a three-tier chain (high,
 * medium, all prices) into one placeholder. onCreate must assign the views and database before the
 * first populateDeviceList call. onResume re-reads the ad-removal preferences and rebuilds both
 * lists, and a delayed in-app review request is cancelled in onDestroy.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;



import app.samsung.remote.WifiTvListActivity;

import app.favourites.DeviceAdapter;
import app.favourites.DeviceEntry;
import app.favourites.DeviceItem;
import app.favourites.FavouriteAdapter;
import app.favourites.FavouriteDatabase;
import app.favourites.FavouriteHelper;
import app.favourites.RemoteStore;

import app.ads.InterstitialAdLoaderOne;
import app.ads.InterstitialAdLoaderTwo;

import review.ReviewHelper;

import renlevia.official.myratingview.InAppActivity;
import renlevia.official.myratingview.Info_help_ratings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;


import l4.Task;

import q7.ConfigUpdate;
import q7.ConfigUpdateListener;
import q7.FirebaseRemoteConfigException;
import q7.FirebaseRemoteConfigSettings;

/**
 * Single activity class; most work happens in onCreate and onResume, with the rest as helpers and
 * listeners they set up.
 */
public class _FirstScreen extends Activity {
    /**
     * Shared across instances; buildBrandList only appends, so it must be cleared before each
     * rebuild. onCreate and onResume both clear it. Without the clear, a second rebuild would hold
     * the 136 brands twice, 272 entries.
     */
    public static ArrayList deviceList = new ArrayList();
    /**
     * Static, so other classes can reach it; it is replaced with a new adapter on every onCreate
     * and onResume and always wraps the shared deviceList.
     */
    public static DeviceAdapter deviceAdapter;
    LinearLayout frameLayout;
    FirebaseAnalytics analytics;
    ConsentStatus consentStatus;
    /**
     * Copied from _LogoScreen.canShowAds in onCreate and not read again in this class.
     */
    boolean canShowAds;
    /**
     * Loaded from six preference files, default 0. Each id counts as a match only at its own value
     * (smart 1, android 2, roku 3, sony 4, garralia 5, samsung 6), and any match switches both the
     * review prompt and the rate-us target.
     */
    int rokuRateUsId, sonyRateUsId, garraliaRateUsId, samsungRateUsId, smartRateUsId, androidRateUsId;
    Button infoHelpButton, infoConsentButton;
    /**
     * hasIrBlaster comes from the package manager's consumer-IR feature check in onCreate;
     * startupFlag is only set to false there.
     */
    Boolean hasIrBlaster, startupFlag;
    RelativeLayout rateUsLayout, shareLayout, smartRemoteLayout, removeAdsLayout;
    ImageView customerSupportImage;
    /**
     * sendSupportEmail picks one of these at random, so adding an entry widens that choice with no
     * other change.
     */
    String[] supportEmails = {"contact@helpdesk-mail.example", "support@helpdesk-mail.example"};
    /**
     * Obtained in onCreate; isProVersion and the favourites click handler compare two of its
     * values.
     */
    FirebaseRemoteConfig remoteConfig;
    private Boolean defaultFalse = false;

    /**
     * True when the two config values compare equal with String.equals. The favourites click
     * handler repeats the same comparison inline, so both must change together.
     */
    private Boolean isProVersion(){
        return remoteConfig.m("WJ").equals(remoteConfig.m("MHL"));
    }


    /**
     * Registers onConfigFetched as the completion callback of the fetch task, with this activity
     * passed as the first argument.
     */
    private void fetchRemoteConfig() {
        remoteConfig.j().addOnCompleteListener(this, task -> onConfigFetched(task));
    }

    /**
     * Logs the task's Boolean result under tag _First only when the task check passes, then calls
     * isProVersion in either case.
     */
    private void onConfigFetched(Task<Boolean> task) {
        if (task.p()) {
            Log.d("_First", "Config params updated: " + task.l().booleanValue());
        }

        isProVersion();
    }

    /**
     * Logs the same analytics event with an empty bundle whatever the outcome of the review flow;
     * the result itself is not inspected.
     */
    private void logReviewShown(com.google.android.gms.tasks.Task<Void> reviewFlowResult) {
        // Handle the review shown event
        Bundle bundle = new Bundle();
        analytics.logEvent("InAppReview_Shown_fs", bundle);
    }
    /**
     * Created in onCreate, so sendSupportEmail must not run before onCreate.
     */
    Random random;

    /**
     * Set only by the high-tier loader, never by the medium or all-prices fallbacks, and never
     * reset to false.
     */
    boolean nativeAdLoaded;
    /**
     * Stays null unless onCreate schedules a review, which is why onDestroy checks it before use.
     */
    Handler reviewHandler;

    /**
     * Binds a loaded native ad to the inflated layout: the asset views are registered first,
     * headline, body and call-to-action text are filled in, and only then is the ad attached to
     * the view.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the assets that the ad does not provide.
        if (nativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the body's space, so the layout stays the same size
            // whether or not the ad supplies a body.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // Same rule as the body: a missing call-to-action hides the button but keeps its space,
        // and a present one is shown with the ad's text.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Only ads with video content get lifecycle callbacks; the end-of-video override just
        // calls the default.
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
     * First tier of the native ad chain. On failure it calls loadNativeAdMedium, which in turn
     * falls back to loadNativeAdAllPrices, so one call here can trigger up to three requests.
     */
    private void loadNativeAdHigh() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advanced_fs_high));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Marks that an ad was placed; the medium and all-prices tiers draw into the same
                // placeholder without touching this flag.
                nativeAdLoaded = true;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_fs);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_wifi_list_flash, null);
                populateNativeAd(nativeAd, adView);
                // Clearing first keeps at most one ad view in the placeholder, even if an earlier
                // tier already filled it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted; the same options are built in each of the three tiers.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions nativeAdOptions =
                new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .d(2)
                        .f(true)
                        .build();
        builder.withNativeAdOptions(nativeAdOptions);

        // The failure callback is what drives the fallback; the success listener above handles
        // display.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadNativeAdMedium();
            }
        }).build();
        try {
            // With non-personalized consent, the network extra "npa" = "1" is attached to the
            // request; any other consent status sends a plain request.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                Log.d("log_npa_native_high", extras.toString());
                adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());

                // If the loader has already stopped loading, the method returns before the loading
                // log line; either way the request has already been sent.
                if (!adLoader.isLoading()) {
                    return;
                }
                Log.d("loading_native_high", "native_ads_high");

            } else {
                adLoader.loadAd(new AdRequest.Builder().build());
                Log.d("log_pa_native_high", "pa_ad_high");
            }

        } catch (NullPointerException e) {
            // A NullPointerException while building or sending the request is only printed, and no
            // fallback tier is started from here.
            e.printStackTrace();
        }
    }


    /**
     * Uses the ReviewInfo that ReviewHelper holds statically; if it is still null, nothing happens
     * and no event is logged.
     */
    private void requestInAppReview() {
        // get ReviewInfo object
        ReviewInfo reviewInfo = ReviewHelper.reviewInfo;
        if (reviewInfo != null) {
            // Once the flow completes, logReviewShown records the event.
            ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(reviewFlowResult -> {
                logReviewShown(reviewFlowResult);
            });
        }
    }

    /**
     * Created in onCreate before the first populateDeviceList call, which queries it both for the
     * list and inside the click handler.
     */
    FavouriteDatabase deviceDatabase;
    RemoteStore remoteStore;
    ListView deviceListView;
    private LinearLayout deviceListContainer;

    /**
     * Queries the database with the filter, shows the list container only when at least one entry
     * comes back, and installs a fresh adapter and click listener on each call.
     */
    public void populateDeviceList(Context context, String filter) {
        List<DeviceEntry> favourites = deviceDatabase.findByModalName(filter);
        // An empty result makes the container INVISIBLE, not GONE, so its space is kept.
        if (favourites.size() > 0) {
            deviceListContainer.setVisibility(View.VISIBLE);
        } else {
            deviceListContainer.setVisibility(View.INVISIBLE);
        }
        // A new adapter replaces the old one each time, which is how onResume picks up favourites
        // changed on other screens.
        deviceListView.setAdapter(new FavouriteAdapter(context, favourites, true));
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The modal id is read back from the row's text view rather than from the
                // adapter's list, so the row layout must keep that view filled.
                TextView modalIdView = (TextView) view.findViewById(R.id.txt_modal_id);
                String modalId = modalIdView.getText().toString();

                // The lookup by id must return at least one entry, because only the first one is
                // read.
                List<DeviceEntry> deviceEntries = deviceDatabase.findById(modalId);
                deviceEntries.get(0).getId();
                String modalName = deviceEntries.get(0).getModalName();
                deviceEntries.get(0).getDisplayName();
                deviceEntries.get(0).getRemoteCode();
                String displayValue4 = deviceEntries.get(0).getFavouriteFlag();
                deviceEntries.get(0).getImageUrl();


                // A row is added through FavouriteHelper only when its favourite flag is the exact
                // string "true" and the two config values match, the same test as isProVersion.
                if (displayValue4.equals("true") && remoteConfig.m("WJ").equals(remoteConfig.m("MHL"))) { // Add to favourites if proVersion and favouriteFlag true
                    new FavouriteHelper(context).addFavourite(modalName);
                }

                // An interstitial follows the tap only when interstitials are not removed and no
                // app-open ad has been shown, both read from _LogoScreen statics.
                if (!_LogoScreen.removeInterstitialAds && !_LogoScreen.appOpenAdShown) {
                    AdLauncher.showInterstitial(_FirstScreen.this);
                }
            }
        });
    }

    /**
     * Appends 136 brand entries in fixed order to the static deviceList and returns that same
     * list, so the adapter wraps the shared list rather than a copy.
     */
    public ArrayList buildBrandList(){
        deviceList.add(new DeviceItem("Acer"));
        deviceList.add(new DeviceItem("Admiral"));
        deviceList.add(new DeviceItem("Aiwa"));
        deviceList.add(new DeviceItem("Akai"));
        deviceList.add(new DeviceItem("Alba"));
        deviceList.add(new DeviceItem("Android TVs"));
        deviceList.add(new DeviceItem("AOC"));
        deviceList.add(new DeviceItem("Apex"));
        deviceList.add(new DeviceItem("ASUS"));
        deviceList.add(new DeviceItem("Atec"));
        deviceList.add(new DeviceItem("Atlanta DTH/STB"));
        deviceList.add(new DeviceItem("AudioSonic"));
        deviceList.add(new DeviceItem("AudioVox"));
        deviceList.add(new DeviceItem("Bahun"));
        deviceList.add(new DeviceItem("BBK"));
        deviceList.add(new DeviceItem("Beko"));
        deviceList.add(new DeviceItem("BGH"));
        deviceList.add(new DeviceItem("Blaupunkt"));
        deviceList.add(new DeviceItem("Broksonic"));
        deviceList.add(new DeviceItem("Bush"));
        deviceList.add(new DeviceItem("CCE"));
        deviceList.add(new DeviceItem("Changhong"));
        deviceList.add(new DeviceItem("Challenger STB"));
        deviceList.add(new DeviceItem("Challenger TV"));
        deviceList.add(new DeviceItem("Coby"));
        deviceList.add(new DeviceItem("Colby"));
        deviceList.add(new DeviceItem("Comcast STB"));
        deviceList.add(new DeviceItem("Condor"));
        deviceList.add(new DeviceItem ("Continental"));
        deviceList.add(new DeviceItem("Daewoo"));
        deviceList.add(new DeviceItem( "Dell"));
        deviceList.add(new DeviceItem("Denon"));
        deviceList.add(new DeviceItem( "Dick Smith"));
        deviceList.add(new DeviceItem("Durabrand"));
        deviceList.add(new DeviceItem("Dynex"));
        deviceList.add(new DeviceItem( "Ecco"));
        deviceList.add(new DeviceItem( "EchoStar STB"));
        deviceList.add(new DeviceItem( "Elekta"));
        deviceList.add(new DeviceItem( "Element"));
        deviceList.add(new DeviceItem( "Emerson"));
        deviceList.add(new DeviceItem( "Fujitsu"));
        deviceList.add(new DeviceItem( "Funai"));
        deviceList.add(new DeviceItem("GoldMaster STB"));
        deviceList.add(new DeviceItem("GoldStar"));
        deviceList.add(new DeviceItem( "Grundig"));
        deviceList.add(new DeviceItem( "Haier"));
        deviceList.add(new DeviceItem("Hisense"));
        deviceList.add(new DeviceItem( "Hitachi"));
        deviceList.add(new DeviceItem("Horizon STB"));
        deviceList.add(new DeviceItem( "Humax"));
        deviceList.add(new DeviceItem( "Hyundai"));
        deviceList.add(new DeviceItem( "Ilo"));
        deviceList.add(new DeviceItem("Insignia"));
        deviceList.add(new DeviceItem("ISymphony"));
        deviceList.add(new DeviceItem("Jensen"));
        deviceList.add(new DeviceItem("JVC"));
        deviceList.add(new DeviceItem("Kendo"));
        deviceList.add(new DeviceItem("Kogan"));
        deviceList.add(new DeviceItem("Kolin"));
        deviceList.add(new DeviceItem("Konka"));
        deviceList.add(new DeviceItem("LG"));
        deviceList.add(new DeviceItem("Logik"));
        deviceList.add(new DeviceItem("Loewe"));
        deviceList.add(new DeviceItem("Magnavox"));
        deviceList.add(new DeviceItem("Mascom"));
        deviceList.add(new DeviceItem("Medion STB"));
        deviceList.add(new DeviceItem("Medion TV"));
        deviceList.add(new DeviceItem("Micromax"));
        deviceList.add(new DeviceItem("Mitsai"));
        deviceList.add(new DeviceItem("Mitsubishi"));
        deviceList.add(new DeviceItem("Mystery"));
        deviceList.add(new DeviceItem("NEC"));
        deviceList.add(new DeviceItem("Next STB"));
        deviceList.add(new DeviceItem("Nexus"));
        deviceList.add(new DeviceItem("NFusion STB"));
        deviceList.add(new DeviceItem("Nikai"));
        deviceList.add(new DeviceItem("Niko"));
        deviceList.add(new DeviceItem("Noblex"));
        deviceList.add(new DeviceItem("OKI"));
        deviceList.add(new DeviceItem("Olevia"));
        deviceList.add(new DeviceItem("Onida"));
        deviceList.add(new DeviceItem("Orange STB"));
        deviceList.add(new DeviceItem("Orion"));
        deviceList.add(new DeviceItem("Palsonic"));
        deviceList.add(new DeviceItem("Panasonic"));
        deviceList.add(new DeviceItem("Philco"));
        deviceList.add(new DeviceItem("PHILIPS"));
        deviceList.add(new DeviceItem("Pioneer"));
        deviceList.add(new DeviceItem("Polaroid"));
        deviceList.add(new DeviceItem("Polytron"));
        deviceList.add(new DeviceItem("Prima"));
        deviceList.add(new DeviceItem("Promac"));
        deviceList.add(new DeviceItem("Proscan"));
        deviceList.add(new DeviceItem("RCA"));
        deviceList.add(new DeviceItem("Reliance STB"));
        deviceList.add(new DeviceItem("Roku"));
        deviceList.add(new DeviceItem("Rubin"));
        deviceList.add(new DeviceItem("Saba"));
        deviceList.add(new DeviceItem("SAMSUNG"));
        deviceList.add(new DeviceItem("Sansui"));
        deviceList.add(new DeviceItem("Sanyo"));
        deviceList.add(new DeviceItem("Scott"));
        deviceList.add(new DeviceItem("SEG"));
        deviceList.add(new DeviceItem("Seiki"));
        deviceList.add(new DeviceItem("SHARP"));
        deviceList.add(new DeviceItem("Shivaki"));
        deviceList.add(new DeviceItem("Singer"));
        deviceList.add(new DeviceItem("Sinotec"));
        deviceList.add(new DeviceItem("Skyworth"));
        deviceList.add(new DeviceItem("Soniq"));
        deviceList.add(new DeviceItem("SONY"));
        deviceList.add(new DeviceItem("Supra"));
        deviceList.add(new DeviceItem("Sylvania"));
        deviceList.add(new DeviceItem("Symphonic"));
        deviceList.add(new DeviceItem("TataSKY STB"));
        deviceList.add(new DeviceItem("TelStar STB"));
        deviceList.add(new DeviceItem("TCL"));
        deviceList.add(new DeviceItem("Teac"));
        deviceList.add(new DeviceItem("Technika"));
        deviceList.add(new DeviceItem("Telefunken"));
        deviceList.add(new DeviceItem("Thomson"));
        deviceList.add(new DeviceItem("Toshiba"));
        deviceList.add(new DeviceItem("Venturer"));
        deviceList.add(new DeviceItem("Veon"));
        deviceList.add(new DeviceItem("Vestel"));
        deviceList.add(new DeviceItem("Videocon"));
        deviceList.add(new DeviceItem("Videocon STB"));
        deviceList.add(new DeviceItem("Viore"));
        deviceList.add(new DeviceItem("Vivax"));
        deviceList.add(new DeviceItem("Garralia"));
        deviceList.add(new DeviceItem("VU"));
        deviceList.add(new DeviceItem("UMC"));
        deviceList.add(new DeviceItem("Wansa"));
        deviceList.add(new DeviceItem("Westinghouse"));
        deviceList.add(new DeviceItem ("Wharfedale"));
        deviceList.add(new DeviceItem("Zenith"));
        return deviceList;
    }

    /**
     * Last tier of the native ad chain, reached after the medium tier fails. Its failure callback
     * is empty, so a failure here ends the chain with the placeholder left as it was.
     */
    public void loadNativeAdAllPrices() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advanced_fs_all_prices));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_fs);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_wifi_list_flash, null);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions nativeAdOptions =
                new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .d(2)
                        .f(true)
                        .build();
        builder.withNativeAdOptions(nativeAdOptions);

        // No further fallback is started from this tier.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();
        try {
            // Same consent switch as the other tiers: non-personalized consent adds the "npa" =
            // "1" extra, otherwise a plain request is sent.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                Log.d("log_npa_native_all", extras.toString());
                adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());

                if (!adLoader.isLoading()) {
                    return;
                }
                Log.d("loading_native_all", "native_all");
            } else {
                adLoader.loadAd(new AdRequest.Builder().build());
                Log.d("log_pa_native_all", "pa_ad_all");
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Middle tier, started when the high tier fails. Its own failure hands over to
     * loadNativeAdAllPrices.
     */
    public void loadNativeAdMedium() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advanced_fs_medium));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_fs);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_wifi_list_flash, null);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions nativeAdOptions =
                new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .d(2)
                        .f(true)
                        .build();
        builder.withNativeAdOptions(nativeAdOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Fallback to the last tier.
                loadNativeAdAllPrices();
            }
        }).build();
        try {
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                Log.d("npa_native_ads_medium", extras.toString());
                adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());

                if (!adLoader.isLoading()) {
                    return;
                }
                Log.d("native_ads_medium", "native_medium");
            } else {
                adLoader.loadAd(new AdRequest.Builder().build());
                Log.d("log_pa_native_medium", "pa_ad_medium");
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a mail client on a mailto URI built from a randomly chosen support address, with empty
     * subject and body fields.
     */
    protected void sendSupportEmail() {


          // nextInt(length) returns 0 to length - 1; with the two addresses it yields 0 or 1, so
          // each address is picked about half the time.
          int randomIndex = random.nextInt(supportEmails.length);
            String randomEmail = supportEmails[randomIndex];
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + randomEmail + "?subject=" + Uri.encode("") + "&body=" + Uri.encode("")));

        // Open the email client with the randomly selected address
        try {
            // With no app able to handle SENDTO, the exception is caught and a short toast is
            // shown instead.
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Static flag that onCreate sets to false and the Quit button sets to true just before
     * finishing.
     */
    public static boolean exitRequested;

    /**
     * super.onBackPressed is never called, so Back does not close the screen by itself; it shows a
     * dialog whose Quit button is the only path that finishes here.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        builder.setTitle("Share your experience by:");
        // The message joins three string resources with a blank line between each.
        builder.setMessage(getString(R.string.request) + "\n" + "\n" + getString(R.string.requestTV)+ "\n" + "\n" + getString(R.string.feedback));
        builder.setPositiveButton("Email us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendSupportEmail();
            }
        });
        builder.setNeutralButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before finish so the flag is already true when the screen closes.
                exitRequested = true;
                finish();
            }
        });
        builder.setNegativeButton("Premium App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store page through the market scheme; without an app to handle it, the
                // exception is only printed.
                Uri uri = Uri.parse("market://details?id=renlevia.universal.tv.remote.tvremote.control.pro");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Static prefixes; onCreate sets universalPrefix back to the same value on every creation.
     */
    public static String tvPrefix = "tv.";
    public static String universalPrefix = "universal.";

    /**
     * Sets up the screen in a set order: orientation and layout first, then config, analytics,
     * review and ad state, the brand list, rate-us state, button listeners, the favourites list,
     * and finally remote config.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        getSharedPreferences("SelectThemePrefsFile", Context.MODE_PRIVATE);

        universalPrefix = "universal.";
        // On extra-large screens the orientation is left to the system; smaller screens keep
        // whatever the manifest sets.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        startupFlag = false;
        // super.onCreate runs after the orientation request and before setContentView, and every
        // findViewById below needs the layout set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_screen);

        exitRequested = false;



        remoteConfig = FirebaseRemoteConfig.k();

        analytics = FirebaseAnalytics.getInstance(this);

        ReviewHelper.init(this);

        // Consent and ad permission are copied from _LogoScreen statics, so that screen must run
        // first for these to hold real values.
        canShowAds = _LogoScreen.canShowAds;
        consentStatus = _LogoScreen.consentStatus;

        //Interstitial call
        if (!_LogoScreen.removeInterstitialAds) {
            // Both interstitial loaders are primed unless interstitials are removed; the click
            // handlers rely on them later.
            InterstitialAdLoaderOne.loadAds(_FirstScreen.this);
            InterstitialAdLoaderTwo.loadAds(_FirstScreen.this);
        }

        frameLayout = findViewById(R.id.ll_framelayout_fs);
        // With native ads removed, the container is hidden and no request is made at all.
        if (!_LogoScreen.removeNativeAds) {
            loadNativeAdHigh();
        } else {
            frameLayout.setVisibility(View.GONE);
        }

        random = new Random();


        deviceList.clear();
        deviceAdapter = new DeviceAdapter(this, buildBrandList());

        try {
            // Any exception from the feature check is logged, leaving hasIrBlaster unset.
            hasIrBlaster = getApplicationContext().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CONSUMER_IR);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("fs_hasIR_exception", String.valueOf(e));

        }
        // Each id defaults to 0 when its preference file has no value, which matches none of the
        // values checked below.
        SharedPreferences smartRateUs = getSharedPreferences("smart_rate_us", MODE_PRIVATE);
        smartRateUsId = smartRateUs.getInt("smart_rate_us_id", 0);
        SharedPreferences androidRateUs = getSharedPreferences("android_rate_us", MODE_PRIVATE);
        androidRateUsId = androidRateUs.getInt("android_rate_us_id", 0);
        SharedPreferences rokuRateUs = getSharedPreferences("roku_rate_us", MODE_PRIVATE);
        rokuRateUsId = rokuRateUs.getInt("roku_rate_us_id", 0);
        SharedPreferences sonyRateUs = getSharedPreferences("sony_rate_us", MODE_PRIVATE);
        sonyRateUsId = sonyRateUs.getInt("sony_rate_us_id", 0);
        SharedPreferences garraliaRateUs = getSharedPreferences("garralia_rate_us", MODE_PRIVATE);
        garraliaRateUsId = garraliaRateUs.getInt("garralia_rate_us_id", 0);
        SharedPreferences samsungRateUs = getSharedPreferences("samsung_rate_us", MODE_PRIVATE);
        samsungRateUsId = samsungRateUs.getInt("samsung_rate_us_id", 0);

        // The review is only scheduled from the second use on; for example, useCount 2, no IR
        // blaster and sonyRateUsId 4 passes, while useCount 1 never does.
        if (_LogoScreen.useCount > 1) {
            if (hasIrBlaster || smartRateUsId == 1 || androidRateUsId == 2 || rokuRateUsId == 3 || sonyRateUsId == 4 || garraliaRateUsId == 5 || samsungRateUsId == 6) {
                if (_LogoScreen.interstitialShown) {
                    //Do nothing
                } else {
                    // Posts to the main looper with a 30000 ms delay, so the review flow starts 30
                    // seconds after creation unless onDestroy removes it first.
                    reviewHandler = new Handler(Looper.getMainLooper());
                    reviewHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Method to request in-app review
                            requestInAppReview();
                        }
                    }, 30000);
                }
            }
        }

        removeAdsLayout = (RelativeLayout) findViewById(R.id.rl_no_ads_fs);
        // Opens the in-app purchase screen and logs a matching analytics event.
        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(_FirstScreen.this, InAppActivity.class);
                startActivity(i);

                Bundle bundle = new Bundle();
                analytics.logEvent("RemoveAds_fs_Button", bundle);
            }
        });



        rateUsLayout = (RelativeLayout) findViewById(R.id.rl_rate_us_fs);
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same condition as the review prompt: a match opens the store listing in a
                // browser or store app, otherwise OneScreenActivity opens; each path logs its own
                // event.
                if (hasIrBlaster || smartRateUsId == 1 || androidRateUsId == 2 || rokuRateUsId == 3 || sonyRateUsId == 4 || garraliaRateUsId == 5 || samsungRateUsId == 6) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("Rate_Us_PlayStore", bundle);
                } else {
                    Intent i = new Intent(_FirstScreen.this, OneScreenActivity.class);
                    startActivity(i);

                    Bundle bundle = new Bundle();
                    analytics.logEvent("Rate_Us_OneScreenActivity", bundle);
                }

            }
        });

        customerSupportImage = (ImageView) findViewById(R.id.customer_support);
        // Sends the support mail, then logs the tap.
        customerSupportImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendSupportEmail();
                Bundle bundle = new Bundle();
                analytics.logEvent("Customer_Support", bundle);

            }
        });

        infoHelpButton = (Button) findViewById(R.id.info_help);
        // Logs the tap, then opens the help and ratings screen.
        infoHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                analytics.logEvent("Info_fs", bundle);

                Intent infoIntent = new Intent(_FirstScreen.this, Info_help_ratings.class);
                startActivity(infoIntent);
            }
        });

        infoConsentButton = (Button) findViewById(R.id.info_consent);
        // Hidden at start; its listener opens the consent screen and finishes this one.
        infoConsentButton.setVisibility(View.GONE);
        infoConsentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(_FirstScreen.this, _Consent_activity.class);
                startActivity(i);
                finish();
            }
        });

//      To share the app
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share_fs);
        // Shares a fixed text with the store link through the system chooser and logs the share.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "This app is a smart TV remote control app, download Now to use your phone as a smart TV Remote!"
                        + "\n" + "https://play.google.com/store/apps/details?id=renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control");
                startActivity(Intent.createChooser(shareIntent, "share"));

                Bundle bundle = new Bundle();
                analytics.logEvent("ShareApp", bundle);
            }
        });


        deviceListView = (ListView) findViewById(R.id.listview_favourite_devices);

        // deviceListView, deviceListContainer and deviceDatabase are used by populateDeviceList.
        // All three must be assigned before the call below, or it hits null.
        deviceListContainer = findViewById(R.id.ll_listview_fs);


        remoteStore = new RemoteStore(this);
        deviceDatabase = new FavouriteDatabase(this);

        populateDeviceList(this, "");

        // Opens the favourites screen and resets _LogoScreen.interstitialShown, which later
        // decides whether a review may be scheduled.
        Button fav = (Button) findViewById(R.id.my_favourites);
        fav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), _MyFavourites.class);
                startActivity(i);
                _LogoScreen.interstitialShown = false;

            }
        });



        smartRemoteLayout = (RelativeLayout) findViewById(R.id.rl_select_smart_remote);
        // Opens the smart-remote list, logs the tap and resets interstitialShown the same way the
        // favourites button does.
        smartRemoteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(_FirstScreen.this, WifiTvListActivity.class);
                startActivity(i);

                Bundle bundle = new Bundle();
                analytics.logEvent("Smart_Remotes_fs", bundle);

                _LogoScreen.interstitialShown = false;
            }
        });


        //Firebase Remote config

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .d(3600)
                .c();

        // The settings and the defaults resource are handed to the config instance before
        // fetchRemoteConfig runs at the end of onCreate.
        remoteConfig.u(configSettings);
        remoteConfig.w(R.xml.remote_config_defaults);

        // Add a listener for config updates
        remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            // The update listener only logs the updated keys or the error code; it does not
            // re-read any config value.
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                // Log the updated keys
                Log.d("_First", "Updated keys: " + configUpdate.b());
            }

            @Override
            public void onError(FirebaseRemoteConfigException error) {
                // Handle any errors that occur when updating the config
                Log.w("_First", "Config update error with code: " + error.a(), error);
            }
        });

        // Fetch the remote config values

        fetchRemoteConfig();


    }


    /**
     * Cleans up before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // A review request still waiting is dropped with the screen.
        if (reviewHandler != null) {
            // A null token removes every runnable and message posted to this handler.
            reviewHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();


    }


    /**
     * No work beyond the framework call.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Re-syncs ad flags and lists each time the screen returns, since purchases and favourites can
     * change on other screens.
     */
    @Override
    public void onResume() {
        SharedPreferences prefsRemoveNativeAds = this.getSharedPreferences("smart_tv_remove_native_ads", Context.MODE_PRIVATE);
        SharedPreferences prefsRemoveInterstitialAds = this.getSharedPreferences("smart_tv_remove_interstitial_ads", Context.MODE_PRIVATE);

        // Both static flags are overwritten from their preference files, default false, so a
        // purchase stored elsewhere takes effect here.
        _LogoScreen.removeNativeAds = prefsRemoveNativeAds.getBoolean("smart_tv_remove_native_ads_id",  false);
        _LogoScreen.removeInterstitialAds = prefsRemoveInterstitialAds.getBoolean("smart_tv_remove_interstitial_ads_id",  false);
        Log.d("log_ad_all", String.valueOf(_LogoScreen.removeNativeAds));
        Log.d("log_ad_interstitial", String.valueOf(_LogoScreen.removeInterstitialAds));

        // Views are only hidden on this path; nothing here sets them back to visible when the flag
        // is false.
        if (_LogoScreen.removeNativeAds) {
            removeAdsLayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }

        // Reloads favourites so additions or removals made on other screens appear.
        populateDeviceList(this, "");
        // The brand list is cleared again before its rebuild, keeping it at 136 entries.
        deviceList.clear();
        deviceAdapter = new DeviceAdapter(this, buildBrandList());
        // The adapter is brand new and already holds the rebuilt list; the notify call follows at
        // once.
        deviceAdapter.notifyDataSetChanged();

        // Only the smart, android, roku and sony ids are re-read on resume. garraliaRateUsId and
        // samsungRateUsId keep the values read in onCreate.
        SharedPreferences smartRateUs = getSharedPreferences("smart_rate_us", MODE_PRIVATE);
        smartRateUsId = smartRateUs.getInt("smart_rate_us_id", 0);
        SharedPreferences androidRateUs = getSharedPreferences("android_rate_us", MODE_PRIVATE);
        androidRateUsId = androidRateUs.getInt("android_rate_us_id", 0);
        SharedPreferences rokuRateUs = getSharedPreferences("roku_rate_us", MODE_PRIVATE);
        rokuRateUsId = rokuRateUs.getInt("roku_rate_us_id", 0);
        SharedPreferences sonyRateUs = getSharedPreferences("sony_rate_us", MODE_PRIVATE);
        sonyRateUsId = sonyRateUs.getInt("sony_rate_us_id", 0);
        Log.d("rate", String.valueOf(sonyRateUsId));

        TextView infoText = (TextView) findViewById(R.id.tv_before_no_ads);

        // super.onResume is called last, after all the refresh work.
        super.onResume();

    }


}
