package q7;

/** Stand-in for Firebase Remote Config's ConfigUpdate under its name; the same type as b_2. */
public abstract class ConfigUpdate extends b_2 {
}
