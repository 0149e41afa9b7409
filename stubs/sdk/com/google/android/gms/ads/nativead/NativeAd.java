/*
 * Fixed headline, and null body, call to action and icon, unlike a served ad.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdsForTests;

import com.google.android.gms.ads.VideoController;

/** Stand-in for Google Mobile Ads' NativeAd: the placeholder ad, a headline only. */
public class NativeAd {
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

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** MediaContent of the ad. */
    public static class MediaContent {
        public VideoController getVideoController() {
            return new VideoController();
        }
    }
}
