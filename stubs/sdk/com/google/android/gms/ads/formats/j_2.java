package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdsForTests;
import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAd (obfuscated name): the placeholder ad, a headline
 * only. d() headline, b() body, c() call to action, e() icon, j() video controller.
 */
public class j_2 {
    public String d() {
        return AdsForTests.HEADLINE;
    }

    public String b() {
        return null;
    }

    public String c() {
        return null;
    }

    public Image e() {
        return null;
    }

    public VideoController j() {
        return new VideoController();
    }

    /** OnUnifiedNativeAdLoadedListener: l(j_2) is onUnifiedNativeAdLoaded. */
    public interface a {
        void l(j_2 ad);
    }

    /** NativeAd.Image: a() is getDrawable. */
    public abstract static class Image {
        public abstract Drawable a();
    }
}
