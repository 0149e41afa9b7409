/*
 * Runs the shared Android TV cases against RemoteActivity_Android and adds two tests of its own.
 * One covers reconnecting after the screen leaves the front and returns; the other covers the ads
 * it shows unless they were bought away.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renlevia.official.myratingview.InAppActivityTest.adsRemoved;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renlevia.android.smarttv.wifi.remote.tvremote.AndroidTvRemoteCases;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityAndroidTest extends AndroidTvRemoteCases {
    @Override
    protected Class<? extends Activity> screenClass() {
        return RemoteActivity_Android.class;
    }

    @Test
    public void reconnectsToTheKeptTvWhenBackInFront() throws Exception {
        pair();
        // Backgrounds the screen and marks the fake inactive, so the wait below can only pass
        // after a fresh connection.
        screen.pause().stop();
        idle();
        tv.active = false;
        screen.restart().resume();
        // links == 2 requires a second connection to the fake, not the first one reused.
        until("the TV is back", () -> tv.links == 2 && tv.active && view(R.id.fragmentandroid).getVisibility() == View.GONE);
        click(R.id.ok_android);
        until("the TV got OK", () -> tv.keys.contains("66 up"));
    }

    @Test
    public void nativeAdAndInterstitialOnBackUnlessRemoved() throws Exception {
        open();
        until("the native ad shows", () -> ((ViewGroup) view(R.id.fl_adplaceholder_android)).getChildCount() == 1);
        InterstitialAd interstitial = interstitial();
        assertTrue(interstitial.isLoaded());
        activity.onBackPressed();
        // Showing the interstitial on back consumes it, so isLoaded turns false.
        assertFalse("shown", interstitial.isLoaded());

        // With both remove-ads flags set, a freshly opened screen hides the ad container, inflates
        // no native ad and leaves the interstitial null.
        adsRemoved(true);
        open();
        idle();
        assertEquals(View.GONE, view(R.id.adsContainer_android).getVisibility());
        assertEquals(0, ((ViewGroup) view(R.id.fl_adplaceholder_android)).getChildCount());
        assertNull(interstitial());
    }

    private InterstitialAd interstitial() throws Exception {
        // The interstitial is private to the activity, so reflection reads the interstitialHigh
        // field; if the field is renamed, this throws NoSuchFieldException.
        Field field = RemoteActivity_Android.class.getDeclaredField("interstitialHigh");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }
}
