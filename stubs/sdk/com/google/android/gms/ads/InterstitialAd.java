package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd, older version, under its own name; the same type
 * as l_2. A load completes on the main looper (fails after {@link AdsForTests#failLoads(boolean)});
 * showing closes the ad again on the main looper (the listener's a(), onAdClosed).
 */
public class InterstitialAd extends l_2 {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        AdsForTests.load(() -> loaded = true, () -> {
            if (listener != null) {
                listener.H(3);
            }
        });
    }

    public boolean isLoaded() {
        return b();
    }

    @Override
    public void i() {
        show();
    }

    /** show */
    public void c() {
        show();
    }

    public void show() {
        loaded = false;
        AdsForTests.post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
    }
}
