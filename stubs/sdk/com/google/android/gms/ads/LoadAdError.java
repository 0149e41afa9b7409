package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError, older package; the same type as f2.k_2. */
public class LoadAdError extends f2.LoadAdError {
}
