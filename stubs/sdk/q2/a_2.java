package q2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdsForTests;

import adcore.AdProvider;
import f2.LoadAdError;
import f2.f_2;
import f2.j_2;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (obfuscated name): static b(..) load, c(j_2)
 * setFullScreenContentCallback, showAd(Activity) show. A load completes on the main looper (fails
 * after {@link AdsForTests#failLoads(boolean)}); showing calls the shown and then the dismissed
 * callback on the main looper.
 */
public class a_2 implements AdProvider {
    private j_2 callback;

    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        AdsForTests.load(() -> loadCallback.b(new a_2()), () -> loadCallback.a(new LoadAdError()));
    }

    public void c(j_2 callback) {
        this.callback = callback;
    }

    @Override
    public void showAd(Activity activity) {
        AdsForTests.post(() -> {
            if (callback != null) {
                callback.e();
                callback.b();
            }
        });
    }
}
