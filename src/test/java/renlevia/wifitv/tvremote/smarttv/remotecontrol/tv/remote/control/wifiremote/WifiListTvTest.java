/*
 * Tests Wifi_ListTv built on its own, without the splash: the catalogue and its search filter,
 * saving a tapped row with its toast and analytics event, the end of failed native ad loads, and
 * ads against ad removal. Static ad slots and removal flags are reset before each test, and start
 * builds the screen and lets 500 ms of posted work and ad loads run.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.wifiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renlevia.official.myratingview.InAppActivityTest.adsRemoved;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdsForTests;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.InterstitialAdLoaderOne;
import app.ads.InterstitialAdLoaderThree;
import app.ads.InterstitialAdLoaderTwo;
import app.favourites.DeviceEntry;
import app.favourites.FavouriteDatabase;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;

/** The older smart-TV list, started by the host, on the current catalogue, store and ad slots. */
@RunWith(RobolectricTestRunner.class)
public class WifiListTvTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearStatics() {
        // Static slots carry over between tests; each test expects the screen to load its own.
        InterstitialAdLoaderOne.interstitialAdOne = InterstitialAdLoaderOne.interstitialAdTwo = InterstitialAdLoaderOne.interstitialAdThree = null;
        InterstitialAdLoaderTwo.interstitialAdOne = InterstitialAdLoaderTwo.interstitialAdTwo = null;
        InterstitialAdLoaderThree.interstitialAdOne = InterstitialAdLoaderThree.interstitialAdTwo = InterstitialAdLoaderThree.interstitialAdThree = null;
        _LogoScreen.removeInterstitialAds = _LogoScreen.removeNativeAds = false;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Wifi_ListTv start() {
        Wifi_ListTv screen = Robolectric.buildActivity(Wifi_ListTv.class).setup().get();
        idle(500);
        return screen;
    }

    private static ListView search(Wifi_ListTv screen, String text) {
        ((EditText) screen.findViewById(R.id.inputSearch_wifi)).setText(text);
        return screen.findViewById(R.id.wifitv_list_view);
    }

    private static void tapFirst(ListView list) {
        // Row views exist only after populateItems; the click gives position and id 0.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(500);
    }

    @Test
    public void listShowsTheCatalogueAndTypingFiltersIt() {
        Wifi_ListTv screen = start();
        assertEquals(6, ((ListView) screen.findViewById(R.id.wifitv_list_view)).getAdapter().getCount());
        ListView list = search(screen, "rok");
        // "rok" leaves one of the six entries, Roku.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Roku", ((DeviceEntry) list.getAdapter().getItem(0)).getModalName());
    }

    @Test
    public void tappingARowSavesTheSelectionAndLogsIt() {
        ListView list = search(start(), "LG");
        // Cleared first, so the analytics line found must come from the tap.
        ShadowLog.clear();
        tapFirst(list);
        // LG is stored under id "3" with the favourite flag "true".
        List saved = new FavouriteDatabase(app).findById("3");
        assertEquals("LG", ((DeviceEntry) saved.get(0)).getModalName());
        assertEquals("true", ((DeviceEntry) saved.get(0)).getFavouriteFlag());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.favourite_saved, "LG")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("event select_content") && l.msg.contains("LG")));
    }

    @Test
    public void failedNativeAdLoadsEndAfterTheAllPricesSlot() {
        Wifi_ListTv screen = start();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Every load fails while this is on; at most five looper tasks may run, and an idle looper
        // afterwards shows the retries stopped instead of posting forever.
        AdsForTests.failLoads(true);
        screen.loadAllPricesAd();
        for (int i = 0; i < 5 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        // Turned off before asserting, so a failed assertion cannot leave loads failing for later
        // tests.
        AdsForTests.failLoads(false);
        assertTrue(looper.isIdle());
    }

    @Test
    public void adsShowUnlessRemovedAndTheInterstitialsCloseShowsTheConnectToast() {
        Wifi_ListTv screen = start();
        FrameLayout frame = screen.findViewById(R.id.fl_adplaceholder);
        assertEquals(AdsForTests.HEADLINE, ((TextView) frame.findViewById(R.id.ad_headline)).getText().toString());
        // Tapping a row shows the loaded interstitial, which empties its slot, and closing it
        // shows the connect toast.
        assertNotNull(InterstitialAdLoaderTwo.interstitialAdOne);
        tapFirst(search(screen, "LG"));
        assertNull(InterstitialAdLoaderTwo.interstitialAdOne);
        assertEquals(app.getString(R.string.connect_toast), ShadowToast.getTextOfLatestToast());

        // A purchase, as the splash reads it.
        adsRemoved(true);
        // Building the splash reads the purchase and sets the removal flags that the list reads
        // next.
        Robolectric.buildActivity(_LogoScreen.class).setup();
        screen = start();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_framelayout_wifi_list).getVisibility());
        assertEquals(0, ((FrameLayout) screen.findViewById(R.id.fl_adplaceholder)).getChildCount());
        // With interstitials removed the tap goes straight to the favourite-saved toast.
        tapFirst(search(screen, "LG"));
        assertEquals(app.getString(R.string.favourite_saved, "LG"), ShadowToast.getTextOfLatestToast());
    }
}
