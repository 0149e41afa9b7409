package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd, older version (obfuscated name): b() isLoaded,
 * i() show.
 */
public class l_2 {
    boolean loaded;

    public boolean b() {
        return loaded;
    }

    public void i() {
        loaded = false;
    }
}
