/*
 * Splash screen that loads saved ad settings and the launch count, starts interstitial loading and
 * review setup, then after a four-second countdown moves to _FirstScreen, possibly through an
 * app-open ad. Its public static fields hold consent, ad-removal and usage state that other
 * screens can read after this one finishes. onCreate must reach startCountdown before onDestroy
 * runs, since onDestroy cancels the timer it creates.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.ads.InterstitialAdLoaderThree;
import review.ReviewHelper;

public class _LogoScreen extends Activity{

    private long remainingSeconds;
    public static ConsentStatus consentStatus = null;
    public static ConsentInformation consentInformation;


    /**
     * removeNativeAds and removeInterstitialAds come from preferences in onCreate; canShowAds is
     * true when the request location is in the EEA or unknown; appOpenAdShown and
     * interstitialShown are reset to false at the end of onCreate.
     */
    public static boolean canShowAds = false, appOpenAdShown = false, interstitialShown = false, removeNativeAds = false, removeInterstitialAds = false;
    /**
     * useCountSnapshot holds the count read at launch, before useCount is incremented and saved.
     */
    public static int useCountSnapshot;
    public static int useCount = 0;
    boolean adsPending = false;
    private CountDownTimer countdown;

    private void startCountdown(long seconds) {
       // Runs for seconds * 1000 ms and ticks once a second. A value of 4 gives about 4000 ms.
       // onDestroy cancels it, so a splash left early opens nothing.
       countdown = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onFinish() {
                remainingSeconds = 0;
                // With interstitials removed, no app-open ad is tried and the next screen opens at
                // once.
                if(removeInterstitialAds) {
                    Intent intent = new Intent(_LogoScreen.this, _FirstScreen.class);
                    startActivity(intent);
                    finish();
                } else {
                    Application application = getApplication();
                    // showAdIfAvailable exists only on AppOpenAdsClass; if the Application object
                    // is another class, the ad is skipped and navigation happens directly.
                    if (!(application instanceof AppOpenAdsClass)) {
                        Log.e("AppOpenManager", "Failed to cast application to MyApplication.");
                        Intent intent = new Intent(_LogoScreen.this, _FirstScreen.class);
                        startActivity(intent);
                        appOpenAdShown = false;
                        finish();
                    } else {
                        ((AppOpenAdsClass) application).showAdIfAvailable(
                                       _LogoScreen.this,
                                new AppOpenAdsClass.OnAdClosedListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(_LogoScreen.this, _FirstScreen.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 3500 ms left gives 3 + 1 = 4, and 999 ms gives 0 + 1
                // = 1.
                remainingSeconds = (millisUntilFinished / 1000) + 1;
            }
        }.start();
    }

    public static String packagePrefix = "acmeapps.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_screen);
        SharedPreferences settings = getSharedPreferences("smart_tv_remove_native_ads", 0);
        removeNativeAds = settings.getBoolean("smart_tv_remove_native_ads_id", false);
        settings = getSharedPreferences("smart_tv_remove_interstitial_ads", 0);
        removeInterstitialAds = settings.getBoolean("smart_tv_remove_interstitial_ads_id", false);
        settings = getSharedPreferences("user_use_count_inappReview", MODE_PRIVATE);
        useCount = settings.getInt("user_use_count_inappReview_id", 0);

        consentInformation = ConsentInformation.getInstance(this);
        Log.d("consent_logoScreen_", consentInformation.toString());
        canShowAds = consentInformation.isRequestLocationInEeaOrUnknown();
        consentStatus = consentInformation.getConsentStatus();
        // Loading starts before the countdown so ads can load during the splash; it is skipped
        // when interstitials were removed.
        if (!removeInterstitialAds)
            InterstitialAdLoaderThree.loadAds(this);
        ReviewHelper.initialize(_LogoScreen.this);
        ReviewHelper.prepare();
        startCountdown(4);
        packagePrefix = "acmeapps.";
        useCountSnapshot = useCount;
        // Trace: a stored 3 gives snapshot 3, logs 3 and saves 4. A negative stored value fails
        // the check and is neither incremented nor saved.
        if (useCount >= 0) {
            useCount++;
            Log.d("user_use_count", String.valueOf(useCount-1));
            settings = getSharedPreferences("user_use_count_inappReview", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("user_use_count_inappReview_id", useCount);
            editor.apply();
        }
        appOpenAdShown = false;
        interstitialShown = false;
    }

    @Override
    protected void onDestroy() {
        countdown.cancel();
        super.onDestroy();
    }

}
