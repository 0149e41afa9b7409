package q2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdsForTests;
import com.google.android.gms.ads.InterstitialAd;

import adcore.AdProvider;
import f2.LoadAdError;
import f2.f_2;
import f2.j_2;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (obfuscated name): static b(..) load, c(j_2)
 * setFullScreenContentCallback, showAd(Activity) show. A load completes on the main looper (fails
 * after {@link AdsForTests#failLoads(boolean)}); showing calls the shown and then the dismissed
 * callback on the main looper. It is also the older InterstitialAd: isLoaded() until shown, and
 * show() shows it the same way and then calls the older listener's a() (onAdClosed).
 */
public class a_2 extends InterstitialAd implements AdProvider {
    private j_2 callback;
    private boolean shown;

    public a_2() {
        super(null);
    }

    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        AdsForTests.load(() -> loadCallback.b(new a_2()), () -> loadCallback.a(new LoadAdError()));
    }

    public void c(j_2 callback) {
        this.callback = callback;
    }

    @Override
    public void showAd(Activity activity) {
        shown = true;
        AdsForTests.post(() -> {
            if (callback != null) {
                callback.e();
                callback.b();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return !shown;
    }

    @Override
    public void show() {
        showAd(null);
        super.show();
    }
}
