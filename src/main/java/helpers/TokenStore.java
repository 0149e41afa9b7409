/*
 * Reads and writes one string in a private preferences file, and uses the application context, so
 * no activity is kept.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the messaging token in the app's preferences. getToken() gives "" while none is kept.
 * The preferences are shared by every instance, so each call may make its own.
 */
public class TokenStore {

    private final SharedPreferences prefs;

    /**
     * Private, so instances come only from getInstance.
     */
    private TokenStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("fcm_token_store", Context.MODE_PRIVATE);
    }

    public static TokenStore getInstance(Context context) {
        return new TokenStore(context);
    }

    public String getToken() {
        return prefs.getString("fcm_token_id", "");
    }

    public void saveToken(String token) {
        // Saving null removes the entry, so getToken returns "" again.
        prefs.edit().putString("fcm_token_id", token).apply();
    }
}
