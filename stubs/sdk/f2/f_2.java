package f2;

import android.os.Bundle;

/** Stand-in for Google Mobile Ads' AdRequest (obfuscated name); a_2 is its Builder. */
public class f_2 {
    public static class a_2 {
        /** addNetworkExtrasBundle */
        public a_2 b(Class<?> adapter, Bundle extras) {
            return this;
        }

        /** build */
        public f_2 c() {
            return new f_2();
        }
    }
}
