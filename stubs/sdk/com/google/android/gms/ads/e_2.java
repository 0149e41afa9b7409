package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest, older version (obfuscated name); a is its Builder. */
public class e_2 {
    public static class a {
        /** build */
        public e_2 d() {
            return new e_2();
        }
    }
}
