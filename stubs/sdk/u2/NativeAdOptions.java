package u2;

import f2.v_2;

/** Stand-in for Google Mobile Ads' NativeAdOptions, under its own name; the same type as b_2. */
public class NativeAdOptions extends b_2 {
    public static class Builder {
        public Builder setVideoOptions(v_2 videoOptions) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public Builder f(boolean value) {
            return this;
        }

        /** build */
        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
