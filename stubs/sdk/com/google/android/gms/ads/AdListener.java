package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener. A failed load calls both onAdFailedToLoad forms, the
 * older one with the error code and the newer one with the error.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }

    void failedToLoad() {
        onAdFailedToLoad(new LoadAdError().getCode());
        onAdFailedToLoad(new LoadAdError());
    }
}
