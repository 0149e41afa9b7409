package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Firebase Realtime Database's DatabaseReference: a path into the local store. */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** Keeps the value (an object as its public fields and getters) under this path. */
    public Task<Void> setValue(Object value) {
        // Stored at once in memory; the real write completes only when the server accepts it.
        synchronized (FirebaseDatabase.STORE) {
            FirebaseDatabase.STORE.put(path, toStored(value));
        }
        return Tasks.forResult(null);
    }

    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Map) {
            return value;
        }
        // Nested objects are stored as they are, not converted, and annotations such as Exclude
        // are not honored.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field f : value.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    map.put(f.getName(), f.get(value));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        for (Method m : value.getClass().getMethods()) {
            String n = m.getName();
            if (n.startsWith("get") && n.length() > 3 && m.getParameterCount() == 0
                    && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                try {
                    map.put(Character.toLowerCase(n.charAt(3)) + n.substring(4), m.invoke(value));
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
        return map;
    }
}
