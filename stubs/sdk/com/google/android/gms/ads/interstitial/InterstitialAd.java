package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsForTests;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import adcore.AdProvider;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd: a load completes on the main looper (fails after
 * {@link AdsForTests#failLoads(boolean)}); showing (the app's {@link AdProvider#showAd}) calls the
 * shown and then the dismissed callback on the main looper. It is also the older InterstitialAd:
 * isLoaded() until shown, and show() shows it the same way and then calls the older listener's
 * onAdClosed.
 */
public class InterstitialAd extends com.google.android.gms.ads.InterstitialAd implements AdProvider {
    private FullScreenContentCallback callback;
    private boolean shown;

    /**
     * Public here; the real class is abstract and comes only from load.
     */
    public InterstitialAd() {
        super(null);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        AdsForTests.load(() -> loadCallback.onAdLoaded(new InterstitialAd()),
                () -> loadCallback.onAdFailedToLoad(new LoadAdError()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showAd(Activity activity) {
        shown = true;
        AdsForTests.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return !shown;
    }

    @Override
    public void show() {
        showAd(null);
        super.show();
    }
}
