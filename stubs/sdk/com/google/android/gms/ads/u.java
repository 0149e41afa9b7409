package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' VideoOptions, older version (obfuscated name); a is its Builder. */
public class u {
    public static class a {
        /** setStartMuted */
        public a b(boolean startMuted) {
            return this;
        }

        /** build */
        public u a() {
            return new u();
        }
    }
}
