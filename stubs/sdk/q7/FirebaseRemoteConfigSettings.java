package q7;

/** Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings under its name; the same type as o_2. */
public class FirebaseRemoteConfigSettings extends o_2 {
    public static class Builder {
        /** setMinimumFetchIntervalInSeconds */
        public Builder d(long seconds) {
            // Seconds ignored; Firebase keeps the interval for build.
            return this;
        }

        /** build */
        public FirebaseRemoteConfigSettings c() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
