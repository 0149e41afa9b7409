/*
 * Fixed headline, and null body, call to action and icon, unlike a served ad.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdsForTests;
import com.google.android.gms.ads.VideoController;

/** Stand-in for Google Mobile Ads' UnifiedNativeAd: the placeholder ad, a headline only. */
public class UnifiedNativeAd {
    public String getHeadline() {
        return AdsForTests.HEADLINE;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
