package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions. The placeholder ad takes no options; d and f are
 * the builder's setters that the app calls whose names its calls don't show.
 */
public class NativeAdOptions {
    /**
     * Every setter ignores its value; the real builder applies them.
     */
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public Builder f(boolean value) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
