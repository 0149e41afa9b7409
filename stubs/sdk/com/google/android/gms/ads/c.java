package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener, older version (obfuscated name): H(int) onAdFailedToLoad. */
public abstract class c {
    public void H(int errorCode) {
    }
}
