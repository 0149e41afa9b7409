package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;

/** Stand-in for Google Mobile Ads' AdLoader, older version, under its own name; the same type as d_2. */
public class AdLoader extends d_2 {
    AdLoader(Builder builder) {
        super(builder);
    }

    public void loadAd(e_2 request) {
        a(request);
    }

    public static class Builder extends d_2.a {
        public Builder(Context context, String adUnitId) {
            super(context, adUnitId);
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            e(l);
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) {
            onNativeLoaded = l;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withNativeAdOptions(com.google.android.gms.ads.nativead.NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener l) {
            f(l);
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }

        @Override
        public AdLoader a() {
            return build();
        }
    }
}
