package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener, older version, under its own name; the same type as
 * {@link c}. a() is onAdClosed. A failed load calls both onAdFailedToLoad forms.
 */
public abstract class AdListener extends c {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void a() {
    }

    @Override
    public void H(int errorCode) {
        onAdFailedToLoad(errorCode);
        onAdFailedToLoad(new LoadAdError());
    }
}
