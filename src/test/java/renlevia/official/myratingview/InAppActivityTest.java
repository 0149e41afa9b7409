/*
 * Tests the remove-ads purchase screen against the billing library in this test build, where
 * BillingClient.purchaseOnNextFlow makes the next purchase flow succeed. Each buy button must set
 * only its own flags. Buying an owned product again must restore both flags and show a toast.
 */
package renlevia.official.myratingview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Remove ads. The flags are the ones the ad-reading screens read. */
@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {

    private InAppActivity inApp;

    /** Sets both remove-ads flags, as a purchase leaves them; the ad-reading screens' tests call it. */
    public static void adsRemoved(boolean removed) {
        // commit writes at once, so a screen opened right after reads the new values. The two
        // flags live in separate preference files, each under its own key.
        RuntimeEnvironment.getApplication().getSharedPreferences("smart_tv_remove_native_ads", 0).edit()
                .putBoolean("smart_tv_remove_native_ads_id", removed).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("smart_tv_remove_interstitial_ads", 0).edit()
                .putBoolean("smart_tv_remove_interstitial_ads_id", removed).commit();
    }

    private void start() {
        inApp = Robolectric.buildActivity(InAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InAppActivity.class)).setup().get();
        // Runs the tasks posted during start before any tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        inApp.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String flags() {
        // Formats the two flags as "native interstitial", each false when missing.
        return inApp.getSharedPreferences("smart_tv_remove_native_ads", 0).getBoolean("smart_tv_remove_native_ads_id", false)
                + " " + inApp.getSharedPreferences("smart_tv_remove_interstitial_ads", 0).getBoolean("smart_tv_remove_interstitial_ads_id", false);
    }

    @Test
    public void eachBuyButtonBuysItsProductOnlyWhenTheStoreSellsIt() {
        start();
        // No purchase is armed, so neither tap sets a flag.
        tap(R.id.buy_remove_all_ads);
        tap(R.id.buy_remove_interstitials);
        assertEquals("false false", flags());

        BillingClient.purchaseOnNextFlow();
        // The interstitials product sets only the interstitial flag; the all-ads product then sets
        // both flags.
        tap(R.id.buy_remove_interstitials);
        assertEquals("false true", flags());

        BillingClient.purchaseOnNextFlow();
        tap(R.id.buy_remove_all_ads);
        assertEquals("true true", flags());
    }

    @Test
    public void alreadyOwnedRestoresTheFlags() {
        start();
        BillingClient.purchaseOnNextFlow();
        tap(R.id.buy_remove_all_ads);
        // Both flags are wiped after the purchase, so the next tap meets an owned product with its
        // flags gone, and the flags must come back true.
        inApp.getSharedPreferences("smart_tv_remove_native_ads", 0).edit().clear().commit();
        inApp.getSharedPreferences("smart_tv_remove_interstitial_ads", 0).edit().clear().commit();

        tap(R.id.buy_remove_all_ads);
        assertEquals("ITEM Already Purchased", ShadowToast.getTextOfLatestToast());
        assertEquals("true true", flags());
    }
}
