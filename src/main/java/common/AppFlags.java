package common;

/** Switches of the newer Android TV remote. */
public class AppFlags {
    /** Send a deleted character as a DEL key instead of keeping the text in step. */
    public static boolean legacyKeyEvents;
}
