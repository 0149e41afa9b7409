package u2;

import f2.v_2;

/** Stand-in for Google Mobile Ads' NativeAdOptions (obfuscated name); a_2 is its Builder. */
public class b_2 {
    public static class a_2 {
        /** setVideoOptions */
        public a_2 h(v_2 videoOptions) {
            return this;
        }

        public a_2 d(int value) {
            return this;
        }

        public a_2 f(boolean value) {
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2();
        }
    }
}
