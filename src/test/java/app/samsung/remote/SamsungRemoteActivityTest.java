/*
 * Drives the Samsung remote screen against a fake Samsung TV started on the loopback address.
 * reset clears the static picker address and all three interstitial slots before each test, and
 * stop shuts the fake TV down afterwards, so no state carries between tests. The cases cover
 * pairing by typed address followed by keys and app launching, picking a discovered TV, pressing a
 * key while the remote is still connecting, and how ads behave with and without ad removal.
 */
package app.samsung.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renlevia.official.myratingview.InAppActivityTest.adsRemoved;
import static renlevia.samsung.smart.tv.remote.control.SamsungRemoteTest.pressEveryButton;
import static renlevia.samsung.smart.tv.remote.control.SamsungRemoteTest.samsungRow;
import static renlevia.samsung.smart.tv.remote.control.SamsungRemoteTest.storedToken;
import static renlevia.samsung.smart.tv.remote.control.SamsungRemoteTest.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.ads.InterstitialAdLoaderThree;

import control.RemoteFragment;

import fake.samsung.FakeSamsungTv;

import java.util.Arrays;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renlevia.samsung.smart.tv.remote.control.AppsListSamsung;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;

/** The newer Samsung remote and its TV picker against the fake Samsung TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SamsungRemoteActivityTest {
    /**
     * Set only by tests that start a fake TV; the ad tests leave it null, hence the check in stop.
     */
    private FakeSamsungTv tv;

    @Before
    public void reset() {
        // Static, so without this reset an address chosen in one test would carry into the next.
        RemoteFragment.hostAddress = null;
        InterstitialAdLoaderThree.interstitialAdOne = null;
        InterstitialAdLoaderThree.interstitialAdTwo = null;
        InterstitialAdLoaderThree.interstitialAdThree = null;
    }

    @After
    public void stop() {
        if (tv != null) {
            tv.stop();
        }
    }

    @Test
    public void aTypedAddressPairsAndThenKeysAndAppsWork() throws Exception {
        // The app string describes the one app the apps list is expected to show, with the id
        // later seen in the launch record.
        tv = new FakeSamsungTv(false, "org.fake.news,News,2");
        tv.start();
        SamsungRemoteActivity remote = typedAddress();
        waitUntil(() -> storedToken() != null && !remote.webSocket.isOpen()); // keys wait for the pairing socket to close
        assertEquals(tv.token(), storedToken());
        pressEveryButton(remote, tv);

        remote.findViewById(R.id.button_apps).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds
        // AppsListSamsung from the recorded intent itself.
        Intent intent = shadowOf(remote).getNextStartedActivity();
        AppsListSamsung apps = Robolectric.buildActivity(AppsListSamsung.class, intent).setup().get();
        ListView list = apps.findViewById(R.id.appListView);
        waitUntil(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        waitUntil(() -> tv.launches().size() == 1);
        // The fake TV records a launch as the app id followed by "DEEP_LINK".
        assertEquals("org.fake.news DEEP_LINK", tv.launches().get(0));
    }

    @Test
    public void aDiscoveredTvIsPickedAndPaired() throws Exception {
        tv = new FakeSamsungTv(false);
        tv.start();
        SamsungRemoteActivity remote = Robolectric.buildActivity(SamsungRemoteActivity.class).setup().get();
        ListView list = remote.findViewById(R.id.samsung_devices);
        // samsungRow finds the fake TV's row among the list's rows.
        shadowOf(list).performItemClick(samsungRow(list));
        // Picking a device must hide the picker fragment's view straight away.
        assertEquals(View.GONE, remote.getSupportFragmentManager().findFragmentById(R.id.content).getView().getVisibility());
        waitUntil(() -> storedToken() != null && !remote.webSocket.isOpen()); // keys wait for the pairing socket to close
        remote.findViewById(R.id.volume_up).performClick();
        waitUntil(() -> tv.keys().size() == 1);
        assertEquals("KEY_VOLUP", tv.keys().get(0));
    }

    @Test
    public void aKeyPressedWhileTheRemoteConnectsReachesTheTvAndTheConnectingEnds() throws Exception {
        tv = new FakeSamsungTv(false);
        tv.start();
        // The first remote pairs so a token is stored; the second one then connects using that
        // token.
        SamsungRemoteActivity paired = typedAddress();
        waitUntil(() -> storedToken() != null && !paired.webSocket.isOpen());
        SamsungRemoteActivity remote = typedAddress();
        // Waits until the socket exists so the very socket opened by this connection is captured
        // before the key press.
        waitUntil(() -> remote.webSocket != null);
        WebSocketClient connecting = remote.webSocket;
        remote.findViewById(R.id.volume_up).performClick();
        // The key must still arrive exactly once, and the connecting socket must end up closed.
        waitUntil(() -> tv.keys().size() == 1 && connecting.isClosed());
        assertEquals(Arrays.asList("KEY_VOLUP"), tv.keys());
        // The connecting progress dialog must be dismissed once the key has gone through.
        assertFalse(remote.progressDialog.isShowing());
    }

    /**
     * Enters the loopback address and taps connect, then returns at once; callers wait for pairing
     * themselves.
     */
    private static SamsungRemoteActivity typedAddress() {
        SamsungRemoteActivity remote = Robolectric.buildActivity(SamsungRemoteActivity.class).setup().get();
        ((EditText) remote.findViewById(R.id.samsung_manual_ip)).setText("127.0.0.1");
        remote.findViewById(R.id.samsung_connect_ip).performClick();
        return remote;
    }

    @Test
    public void nativeAdsShowAndBackShowsAnInterstitial() {
        // The logo screen loads interstitialAdOne; idling the main looper lets that work finish
        // before the assertion.
        Robolectric.buildActivity(_LogoScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(InterstitialAdLoaderThree.interstitialAdOne);
        SamsungRemoteActivity remote = Robolectric.buildActivity(SamsungRemoteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, remote.findViewById(R.id.adsContainer_samsung).getVisibility());
        assertEquals(1, ((FrameLayout) remote.findViewById(R.id.fl_adplaceholder_samsung)).getChildCount());
        remote.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back uses the interstitial, so its slot is emptied and the remote finishes.
        assertNull(InterstitialAdLoaderThree.interstitialAdOne);
        assertTrue(remote.isFinishing());
    }

    @Test
    public void removedAdsShowNeitherNativeAdsNorInterstitials() {
        // Ads are removed before the logo screen runs, so it never fills interstitialAdOne.
        adsRemoved(true);
        Robolectric.buildActivity(_LogoScreen.class).setup();
        SamsungRemoteActivity remote = Robolectric.buildActivity(SamsungRemoteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, remote.findViewById(R.id.adsContainer_samsung).getVisibility());
        assertEquals(0, ((FrameLayout) remote.findViewById(R.id.fl_adplaceholder_samsung)).getChildCount());
        assertNull(InterstitialAdLoaderThree.interstitialAdOne);
    }
}
