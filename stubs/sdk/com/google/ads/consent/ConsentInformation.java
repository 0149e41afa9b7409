package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's ConsentInformation: keeps the status the app sets in the app's
 * preferences; UNKNOWN until set. {@code e}, {@code b} are the obfuscated names of getInstance and
 * getConsentStatus.
 */
public class ConsentInformation {
    private static final String PREFS = "consent_information", KEY = "consent_status";
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public static ConsentInformation e(Context context) {
        return getInstance(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY, ConsentStatus.UNKNOWN.name()));
    }

    public ConsentStatus b() {
        return getConsentStatus();
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY, status.name()).apply();
    }

    /** isRequestLocationInEeaOrUnknown: with no network the location stays unknown. */
    public boolean h() {
        return true;
    }
}
