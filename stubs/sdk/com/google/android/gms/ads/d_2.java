package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.j_2;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for Google Mobile Ads' AdLoader, older version (obfuscated name): a(e_2) loadAd; a is
 * its Builder. A load completes on the main looper with the placeholder ad, or fails (H(3)) after
 * {@link AdsForTests#failLoads(boolean)}.
 */
public class d_2 {
    private final j_2.a onLoaded;
    private final NativeAd.OnNativeAdLoadedListener onNativeLoaded;
    private final c listener;

    protected d_2(a builder) {
        onLoaded = builder.onLoaded;
        onNativeLoaded = builder.onNativeLoaded;
        listener = builder.listener;
    }

    public void a(e_2 request) {
        AdsForTests.load(() -> {
            if (onLoaded != null) {
                onLoaded.l(new UnifiedNativeAd());
            }
            if (onNativeLoaded != null) {
                onNativeLoaded.onNativeAdLoaded(new NativeAd());
            }
        }, () -> {
            if (listener != null) {
                listener.H(3);
            }
        });
    }

    public static class a {
        j_2.a onLoaded;
        NativeAd.OnNativeAdLoadedListener onNativeLoaded;
        c listener;

        public a(Context context, String adUnitId) {
        }

        /** forUnifiedNativeAd */
        public a e(j_2.a l) {
            onLoaded = l;
            return this;
        }

        /** withNativeAdOptions */
        public a g(com.google.android.gms.ads.formats.c options) {
            return this;
        }

        /** withAdListener */
        public a f(c l) {
            listener = l;
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2(this);
        }
    }
}
