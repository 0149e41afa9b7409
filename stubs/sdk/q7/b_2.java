package q7;

import java.util.Set;

/** Stand-in for Firebase Remote Config's ConfigUpdate (obfuscated name): b() the updated keys. */
public abstract class b_2 {
    public abstract Set<String> b();
}
