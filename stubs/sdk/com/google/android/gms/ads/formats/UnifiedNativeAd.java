package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/** Stand-in for Google Mobile Ads' UnifiedNativeAd, under its own name; the same type as j_2. */
public class UnifiedNativeAd extends j_2 {
    public String getHeadline() {
        return d();
    }

    public String getBody() {
        return b();
    }

    public String getCallToAction() {
        return c();
    }

    public VideoController getVideoController() {
        return j();
    }

    public interface OnUnifiedNativeAdLoadedListener extends j_2.a {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);

        @Override
        default void l(j_2 ad) {
            onUnifiedNativeAdLoaded((UnifiedNativeAd) ad);
        }
    }
}
