package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest, older version, under its own name; the same type as e_2. */
public class AdRequest extends e_2 {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }

        /** build */
        public AdRequest a() {
            return build();
        }
    }
}
