package q7;

/** Stand-in for Firebase Remote Config's ConfigUpdateListener under its name. */
public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
