package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the messaging token in the app's preferences. getToken() gives "" while none is kept.
 */
public class TokenStore {

    private static TokenStore instance;
    private final SharedPreferences prefs;

    private TokenStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("fcm_token_store", 0);
    }

    public static synchronized TokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new TokenStore(context);
        }
        return instance;
    }

    public String getToken() {
        return prefs.getString("fcm_token_id", "");
    }

    public void saveToken(String token) {
        prefs.edit().putString("fcm_token_id", token).apply();
    }
}
