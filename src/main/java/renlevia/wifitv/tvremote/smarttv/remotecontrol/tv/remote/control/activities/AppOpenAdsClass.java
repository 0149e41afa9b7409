/*
 * Keeps at most one loaded app-open ad for the whole process. onCreate starts the first load, and
 * each load callback either stores the ad or clears the field. showAdIfAvailable reports closed at
 * once when nothing is loaded, or shows the ad and reports closed when it is dismissed; both paths
 * start the next load.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/**
 * The app's Application: loads an app-open ad at start and shows it from the splash when one is
 * loaded. It always calls onAdClosed, so that the splash moves on.
 */
public class AppOpenAdsClass extends Application {

    public interface OnAdClosedListener {
        void onAdClosed();
    }

    /**
     * Null until a load succeeds, and again after a failed load or a dismissed ad.
     */
    private AppOpenAd appOpenAd;

    @Override
    public void onCreate() {
        super.onCreate();
        loadAd();
    }

    private void loadAd() {
        AppOpenAd.load(this, getString(R.string.app_open_ad_unit), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        appOpenAd = null;
                    }
                });
    }

    public void showAdIfAvailable(Activity activity, OnAdClosedListener listener) {
        // The listener runs before the new load starts, so the caller goes on without waiting for
        // an ad.
        if (appOpenAd == null) {
            listener.onAdClosed();
            loadAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Marks in _LogoScreen's static flag that the ad reached the screen.
                _LogoScreen.appOpenAdShown = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The shown ad is cleared before the listener runs, so a showAdIfAvailable call
                // made from the listener finds no ad and does not show the same one again.
                appOpenAd = null;
                listener.onAdClosed();
                loadAd();
            }
        });
        appOpenAd.show(activity);
    }
}
