package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback, as the app-open ad calls it. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
