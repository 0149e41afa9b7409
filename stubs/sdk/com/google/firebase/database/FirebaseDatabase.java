package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database, with no server: values written with setValue are kept
 * in a local store, by path.
 *
 * Test-only call:
 * - {@code FirebaseDatabase.storedValue(String path)}: the value last written under path (e.g.
 *   "Remote/Reviews_3/KEY"), an object as a Map of its public fields and getters, or null.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    /**
     * One map for the whole process, never cleared; nothing persists past the process or reaches a
     * server.
     */
    static final Map<String, Object> STORE = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    public static Object storedValue(String path) {
        synchronized (STORE) {
            return STORE.get(path);
        }
    }
}
