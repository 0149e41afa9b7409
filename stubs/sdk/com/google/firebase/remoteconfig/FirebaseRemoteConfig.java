package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l4.Task;
import q7.ConfigUpdateListener;
import q7.c_2;
import q7.o_2;

/**
 * Stand-in for Firebase Remote Config, with no server. A value comes from a test's own call if one
 * set it, else from the defaults XML the app hands over, else "". A fetch completes and changes
 * nothing; update listeners are kept and never called. Obfuscated names: k() getInstance,
 * m(..) getString, j() fetchAndActivate, u(..) setConfigSettingsAsync, w(..) setDefaultsAsync,
 * h(..) addOnConfigUpdateListener.
 *
 * Test-only call:
 * - {@code FirebaseRemoteConfig.setValue(String key, String value)}: key reads value from now on;
 *   a null value removes the test's value again.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> TEST_VALUES = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private final List<Object> updateListeners = new ArrayList<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public static FirebaseRemoteConfig k() {
        return INSTANCE;
    }

    public static synchronized void setValue(String key, String value) {
        if (value == null) {
            TEST_VALUES.remove(key);
        } else {
            TEST_VALUES.put(key, value);
        }
    }

    /** getString */
    public String m(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            if (TEST_VALUES.containsKey(key)) {
                return TEST_VALUES.get(key);
            }
        }
        synchronized (defaults) {
            String value = defaults.get(key);
            return value == null ? "" : value;
        }
    }

    /** fetchAndActivate: completes at once; nothing new is activated. */
    public Task<Boolean> j() {
        return new Task<>(Boolean.FALSE);
    }

    /** setConfigSettingsAsync */
    public Task<Void> u(o_2 settings) {
        // Settings are ignored; fetch interval and timeout have no effect.
        return new Task<>(null);
    }

    /** setDefaultsAsync: reads the {@code <defaultsMap><entry><key/><value/></entry>} resource. */
    public Task<Void> w(int xmlResId) {
        // Parsed at once on the calling thread and the task returned is already complete; the real
        // call works in the background.
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "cannot read the defaults", e);
        }
        synchronized (defaults) {
            defaults.putAll(read);
        }
        return new Task<>(null);
    }

    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        // Kept but never called, and no registration is returned for removing it, unlike the real
        // method.
        updateListeners.add(listener);
    }

    /** addOnConfigUpdateListener */
    public void h(c_2 listener) {
        updateListeners.add(listener);
    }
}
