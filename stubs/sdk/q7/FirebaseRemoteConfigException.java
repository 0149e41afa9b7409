package q7;

/** Stand-in for Firebase Remote Config's FirebaseRemoteConfigException under its name; the same type as l_2. */
public class FirebaseRemoteConfigException extends l_2 {
    public FirebaseRemoteConfigException(String message, int code) {
        super(message, code);
    }
}
