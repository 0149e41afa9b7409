/*
 * Entry screen that discovers devices on the network and opens the Samsung remote for the chosen
 * device. onCreate reads two purchase flags into public static fields that AppsListSamsung also
 * reads. Unless these flags are set, it starts a native ad fallback chain (high, medium, all
 * prices) and loads three interstitials into static fields that AppsListSamsung.showInterstitialAd
 * picks from. It then starts DeviceDiscovery, and a tap records the device name and opens
 * RemoteActivity_Samsung only for Samsung devices. onDestroy closes the discovery socket.
 */
package renlevia.samsung.smart.tv.remote.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class MainActivity_Samsung extends AppCompatActivity {
    static ListView deviceList;
    /**
     * Set on every row tap, even when the device is not a Samsung and no screen is opened.
     */
    public static String selectedDeviceName;
    /**
     * Created and loaded only by loadInterstitialAds, so each stays null when interstitials are
     * removed.
     */
    public static InterstitialAd mediumInterstitialAd;
    public static InterstitialAd highInterstitialAd;
    public static InterstitialAd allPricesInterstitialAd;
    AdRequest allPricesAdRequest, mediumAdRequest, highAdRequest;
    public static DeviceListAdapter deviceAdapter;
    /**
     * Boxed so AppsListSamsung can tell "not yet read" (null) from false and load it itself.
     */
    public static Boolean removeNativeAds;
    public static Boolean removeInterstitialAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags default to false when the purchase preference was never written, so ads load
        // on a fresh install.
        final SharedPreferences purchase_pref = getSharedPreferences("smart_tv_remove_native_ads", 0);
        removeNativeAds = purchase_pref.getBoolean("smart_tv_remove_native_ads_id",false);
        final SharedPreferences purchase_interstitial_pref = MainActivity_Samsung.this.getSharedPreferences("smart_tv_remove_interstitial_ads", 0);
        removeInterstitialAds = purchase_interstitial_pref.getBoolean("smart_tv_remove_interstitial_ads_id",false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("log_ad_all_samsung", String.valueOf(removeNativeAds));
        Log.d("log_ad_interstitial_sa", String.valueOf(removeInterstitialAds));
        LinearLayout ll_adplaceholder = findViewById(R.id.ll_framelayout_samsung);
        // INVISIBLE hides the ad container but keeps its space in the layout.
        if (removeNativeAds){ll_adplaceholder.setVisibility(View.INVISIBLE);}
        if(!removeNativeAds) loadHighNativeAd();
        if(!removeInterstitialAds) loadInterstitialAds();

        deviceList = (ListView) findViewById(R.id.listdevices);

        deviceAdapter = new DeviceListAdapter(this, R.layout.listitems);
        // Discovery is started with this activity; the adapter is created first.
        DeviceDiscovery.startDiscovery(this);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceItem deviceItem = (DeviceItem) parent.getItemAtPosition(position);

                MainActivity_Samsung.selectedDeviceName = deviceItem.getName();
                // The match is case-sensitive. A manufacturer "Samsung Electronics" opens the
                // remote, while "SAMSUNG" or any other maker only sets selectedDeviceName.
                if (deviceItem.getManufacturer().contains("Samsung")){
                    Intent intent = new Intent(MainActivity_Samsung.this.getApplicationContext(), RemoteActivity_Samsung.class);
                    MainActivity_Samsung.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        // The socket is null-checked because discovery may not have created it.
        if (DeviceDiscovery.socket != null) {
            DeviceDiscovery.socket.close();
        }
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Loads all three price tiers at once, each with its own AdRequest. Showing is left to
     * AppsListSamsung.showInterstitialAd, which takes the highest tier that has finished loading.
     */
    private void loadInterstitialAds(){

        // HIGH Interstitial init
        highInterstitialAd = new InterstitialAd(this);
        highInterstitialAd.setAdUnitId(getString(R.string.interstitial_samsungAndroid_high));
        highAdRequest = new AdRequest.Builder().build();
        highInterstitialAd.loadAd(highAdRequest);
        // END OF HIGH

        // MEDIUM Interstitial init
        mediumInterstitialAd = new InterstitialAd(this);
        mediumInterstitialAd.setAdUnitId(getString(R.string.interstitial_samsungAndroid_medium));
        mediumAdRequest = new AdRequest.Builder().build();
        mediumInterstitialAd.loadAd(mediumAdRequest);
        // END OF MEDIUM

        // allPrices Interstitial init
        allPricesInterstitialAd = new InterstitialAd(this);
        allPricesInterstitialAd.setAdUnitId(getString(R.string.interstitial_samsungAndroid_allPrices));
        allPricesAdRequest = new AdRequest.Builder().build();
        allPricesInterstitialAd.loadAd(allPricesAdRequest);
        // END OF allPrices
    }


    /**
     * Same binding as in AppsListSamsung: views are registered before setNativeAd, and missing
     * body or call-to-action text is hidden with INVISIBLE, keeping its layout space.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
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
        VideoController mediaController = nativeAd.getVideoController();
        // The callback only forwards onVideoEnd to super, so nothing extra happens when a video
        // ends.
        if (mediaController.hasVideoContent()){
            mediaController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }

    /**
     * First tier of the main-screen native ad chain. It inflates ad_unified_wifitv_list_samsung
     * into fl_adplaceholder_samsung, replacing any earlier ad, and on failure calls
     * loadMediumNativeAd.
     */
    private void loadHighNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Main_High));

        builder
                .forUnifiedNativeAd(
                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                FrameLayout frameLayout =
                                        findViewById(R.id.fl_adplaceholder_samsung);
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                                .inflate(R.layout.ad_unified_wifitv_list_samsung, null);

                                populateNativeAd(unifiedNativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        });

        // Video native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).c(2).a(true).build();
        builder.withNativeAdOptions(adOptions);

        // On failure fall back to the next price tier
        builder
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                loadMediumNativeAd();
                            }
                        })
                .build()
                .loadAd(new AdRequest.Builder().build());

    }

    /**
     * Last tier. Its failure listener is empty, so the chain ends here without retrying.
     */
    public void loadAllPricesNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Main_allprices));

        builder
                .forUnifiedNativeAd(
                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                FrameLayout frameLayout =
                                        findViewById(R.id.fl_adplaceholder_samsung);
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                        .inflate(R.layout.ad_unified_wifitv_list_samsung, null);

                                populateNativeAd(unifiedNativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).c(2).a(true).build();
        builder.withNativeAdOptions(adOptions);

        builder
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }
                        })
                .build()
                .loadAd(new AdRequest.Builder().build());
        // Logged when the request is issued, not when an ad loads.
        Log.d("log_pa_native_all", "pa_ad_all");
    }

    /**
     * Second tier. It is reached only after the high tier fails, and its own failure falls through
     * to loadAllPricesNativeAd.
     */
    public void loadMediumNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_samsungAndroid_Main_medium));

        builder
                .forUnifiedNativeAd(
                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                FrameLayout frameLayout =
                                        findViewById(R.id.fl_adplaceholder_samsung);
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                        .inflate(R.layout.ad_unified_wifitv_list_samsung, null);

                                populateNativeAd(unifiedNativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).c(2).a(true).build();
        builder.withNativeAdOptions(adOptions);

        builder
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                loadAllPricesNativeAd();
                            }
                        })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
