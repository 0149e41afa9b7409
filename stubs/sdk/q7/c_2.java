package q7;

/** Stand-in for Firebase Remote Config's ConfigUpdateListener (obfuscated name): a onUpdate, b onError. */
public interface c_2 {
    void a(b_2 configUpdate);

    void b(l_2 error);
}
