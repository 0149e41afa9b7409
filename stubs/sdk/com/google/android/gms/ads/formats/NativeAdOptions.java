package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.u;

/** Stand-in for Google Mobile Ads' NativeAdOptions, older version, under its own name; the same type as c. */
public class NativeAdOptions extends c {
    public static class Builder {
        public Builder setVideoOptions(u videoOptions) {
            return this;
        }

        public Builder a(boolean value) {
            return this;
        }

        public Builder c(int value) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public Builder e(boolean value) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }

        /** build */
        public NativeAdOptions a() {
            return build();
        }
    }
}
