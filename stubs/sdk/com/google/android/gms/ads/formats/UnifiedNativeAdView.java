package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAdView; a NativeAdView, so a layout rooted at it
 * serves callers of either name.
 */
public class UnifiedNativeAdView extends NativeAdView {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty; the real view registers the ad for impressions and clicks.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
