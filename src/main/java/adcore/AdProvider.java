package adcore;

import android.app.Activity;

/**
 * The app's view of a full-screen ad that can be shown; the interstitial stand-in
 * {@code q2.a_2} (Google Mobile Ads' InterstitialAd) implements it.
 */
public interface AdProvider {
    void showAd(Activity activity);
}
