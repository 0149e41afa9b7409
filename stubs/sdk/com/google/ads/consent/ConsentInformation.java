package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's ConsentInformation: keeps the status the app sets in the app's
 * preferences; UNKNOWN until set.
 */
public class ConsentInformation {
    private static final String PREFS = "consent_information", KEY = "consent_status";
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object on every call; the SDK hands out one shared instance.
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY, status.name()).apply();
    }

    /** With no network the location stays unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        // Always true here; the SDK answers from its last consent-info update.
        return true;
    }
}
