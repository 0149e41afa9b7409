/*
 * All three actions go through the activity it holds: its preferences for the key, its strings for
 * the share text, and its startActivity for the store page and the share sheet.
 */
package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.UUID;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/**
 * The rating screens' helper: the key their reviews are stored under, the store page and the
 * share sheet.
 */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * One key per install, made on first use and kept, so the reviews of one install share a key.
     */
    public String getReviewKey() {
        SharedPreferences prefs = activity.getSharedPreferences("review_key", Context.MODE_PRIVATE);
        // A null default marks the first run; after that the stored key comes back unchanged.
        String key = prefs.getString("review_key_id", null);
        if (key == null) {
            // A random UUID in its usual 36-character text form, so two installs are very unlikely
            // to get the same key.
            key = UUID.randomUUID().toString();
            prefs.edit().putString("review_key_id", key).apply();
        }
        return key;
    }

    /**
     * Opens the app's store page in the store app, or in the browser when no store app answers.
     */
    public void openRateUs() {
        String pkg = activity.getPackageName();
        try {
            // The market scheme opens only when a store app handles it; otherwise startActivity
            // throws ActivityNotFoundException and the web page is tried.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // If nothing handles the web link either, this call throws to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public void shareApp() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The store link follows the share text after a space, so receiving apps get a single
        // string.
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.rating_share_text)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // createChooser shows the app picker every time, even when the user has set a default for
        // plain text.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.rating_share_title)));
    }
}
