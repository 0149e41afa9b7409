package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.u;

/** Stand-in for Google Mobile Ads' NativeAdOptions, older version (obfuscated name); a is its Builder. */
public class c {
    public static class a {
        /** setVideoOptions */
        public a g(u videoOptions) {
            return this;
        }

        public a d(int value) {
            return this;
        }

        public a e(boolean value) {
            return this;
        }

        /** build */
        public c a() {
            return new c();
        }
    }
}
