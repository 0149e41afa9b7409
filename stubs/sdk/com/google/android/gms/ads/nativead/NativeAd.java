package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdsForTests;

import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for Google Mobile Ads' NativeAd (real name, obfuscated members): the placeholder ad,
 * a headline only. c() headline, a() body, b() call to action, d() icon, e() media content.
 */
public class NativeAd {
    public String c() {
        return AdsForTests.HEADLINE;
    }

    public String a() {
        return null;
    }

    public String b() {
        return null;
    }

    public Image d() {
        return null;
    }

    public MediaContent e() {
        return new MediaContent();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** NativeAd.Image: a() is getDrawable. */
    public abstract static class Image {
        public abstract Drawable a();
    }

    /** MediaContent of the ad. */
    public static class MediaContent {
        public VideoController getVideoController() {
            return new VideoController();
        }
    }
}
