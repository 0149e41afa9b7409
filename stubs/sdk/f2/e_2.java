package f2;

import android.content.Context;

import com.google.android.gms.ads.AdsForTests;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for Google Mobile Ads' AdLoader (obfuscated name): b(f_2) loadAd, a() isLoading;
 * a_2 is its Builder. A load completes on the main looper with the placeholder ad, or fails after
 * {@link AdsForTests#failLoads(boolean)}.
 */
public class e_2 {
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final c_2 listener;
    private boolean loading;

    protected e_2(a_2 builder) {
        onLoaded = builder.onLoaded;
        listener = builder.listener;
    }

    public void b(f_2 request) {
        loading = true;
        AdsForTests.load(() -> {
            loading = false;
            if (onLoaded != null) {
                onLoaded.onNativeAdLoaded(new NativeAd());
            }
        }, () -> {
            loading = false;
            if (listener != null) {
                listener.m(new LoadAdError());
            }
        });
    }

    public boolean a() {
        return loading;
    }

    public static class a_2 {
        NativeAd.OnNativeAdLoadedListener onLoaded;
        c_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        /** forNativeAd */
        public a_2 c(NativeAd.OnNativeAdLoadedListener l) {
            onLoaded = l;
            return this;
        }

        /** withNativeAdOptions */
        public a_2 g(u2.b_2 options) {
            return this;
        }

        /** withAdListener */
        public a_2 e(c_2 l) {
            listener = l;
            return this;
        }

        /** build */
        public e_2 a() {
            return new e_2(this);
        }
    }
}
