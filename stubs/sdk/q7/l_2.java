package q7;

/** Stand-in for Firebase Remote Config's FirebaseRemoteConfigException (obfuscated name): a() the code. */
public class l_2 extends Exception {
    private final int code;

    public l_2(String message, int code) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
