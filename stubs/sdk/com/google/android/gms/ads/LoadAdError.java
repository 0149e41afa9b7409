package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError: the placeholder's only error, no fill. */
public class LoadAdError extends AdError {
    public int getCode() {
        return 3;
    }

    public String getDomain() {
        return "com.google.android.gms.ads";
    }

    public String getMessage() {
        return "No fill.";
    }
}
