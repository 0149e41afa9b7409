package q7;

/** Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (obfuscated name); b_2 is its Builder. */
public class o_2 {
    public static class b_2 {
        /** setMinimumFetchIntervalInSeconds */
        public b_2 d(long seconds) {
            // Seconds ignored, unlike Firebase, which keeps the interval.
            return this;
        }

        /** build */
        public o_2 c() {
            return new o_2();
        }
    }
}
