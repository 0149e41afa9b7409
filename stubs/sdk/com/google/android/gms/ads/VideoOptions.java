package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' VideoOptions. */
public class VideoOptions {
    public static class Builder {
        /**
         * Ignored; the built options carry nothing.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
