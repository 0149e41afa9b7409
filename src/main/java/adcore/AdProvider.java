/*
 * Gives callers one call that shows a full-screen ad over the activity they pass in.
 */
package adcore;

import android.app.Activity;

/**
 * The app's view of a full-screen ad that can be shown; the stand-in for Google Mobile Ads'
 * InterstitialAd implements it.
 */
public interface AdProvider {
    void showAd(Activity activity);
}
