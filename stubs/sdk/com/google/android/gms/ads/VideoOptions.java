package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' VideoOptions, older version, under its own name; the same type as u. */
public class VideoOptions extends u {
    public static class Builder {
        /** setStartMuted (both obfuscated names occur) */
        public Builder a(boolean startMuted) {
            return this;
        }

        public Builder b(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }

        /** build */
        public VideoOptions a() {
            return build();
        }
    }
}
