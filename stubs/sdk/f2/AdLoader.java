package f2;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Stand-in for Google Mobile Ads' AdLoader, under its own name; the same type as e_2. */
public class AdLoader extends e_2 {
    AdLoader(Builder builder) {
        super(builder);
    }

    public void loadAd(f_2 request) {
        b(request);
    }

    public static class Builder extends e_2.a_2 {
        public Builder(Context context, String adUnitId) {
            super(context, adUnitId);
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) {
            c(l);
            return this;
        }

        public Builder withNativeAdOptions(u2.b_2 options) {
            return this;
        }

        public Builder withAdListener(AdListener l) {
            e(l);
            return this;
        }

        @Override
        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
