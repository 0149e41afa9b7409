package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for Google Mobile Ads' AdLoader, for native ads of either API. A load completes on the
 * main looper with the placeholder ad, or fails after {@link AdsForTests#failLoads(boolean)}.
 */
public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedLoaded;
    private final NativeAd.OnNativeAdLoadedListener onNativeLoaded;
    private final AdListener listener;
    private boolean loading;

    AdLoader(Builder builder) {
        onUnifiedLoaded = builder.onUnifiedLoaded;
        onNativeLoaded = builder.onNativeLoaded;
        listener = builder.listener;
    }

    /**
     * The request is ignored and nothing goes over the network, while the real loader sends the
     * request to the ad server; every load hands a new placeholder to each registered listener.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdsForTests.load(() -> {
            loading = false;
            if (onUnifiedLoaded != null) {
                onUnifiedLoaded.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            }
            if (onNativeLoaded != null) {
                onNativeLoaded.onNativeAdLoaded(new NativeAd());
            }
        }, () -> {
            loading = false;
            if (listener != null) {
                listener.failedToLoad();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedLoaded;
        NativeAd.OnNativeAdLoadedListener onNativeLoaded;
        AdListener listener;

        /**
         * Context and ad unit id are ignored; the real builder loads with them.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            onUnifiedLoaded = l;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) {
            onNativeLoaded = l;
            return this;
        }

        /**
         * Options of either API are dropped; the placeholder looks the same whatever is set.
         */
        public Builder withNativeAdOptions(com.google.android.gms.ads.formats.NativeAdOptions options) {
            return this;
        }

        public Builder withNativeAdOptions(com.google.android.gms.ads.nativead.NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
