package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd, older version. A load completes on the main
 * looper (fails after {@link AdsForTests#failLoads(boolean)}); showing closes the ad again on the
 * main looper (the listener's onAdClosed).
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        // A successful load only sets the flag; the real ad also calls its listener's onAdLoaded.
        AdsForTests.load(() -> loaded = true, () -> {
            if (listener != null) {
                listener.failedToLoad();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AdsForTests.post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
