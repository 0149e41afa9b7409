/*
 * Tests the TV list, remote and apps screens against a FakeSamsungTv on the local address. The
 * fake can accept or refuse pairing, and it records keys and app launches. Shared statics of the
 * activities are reset before each test, and the fake is stopped after it. Most tests pair first
 * through pairedRemote, which waits until the token is stored and the pairing socket has closed,
 * because keys are only expected to arrive after that. The public static helpers and tables work
 * without an instance, polling the UI through waitUntil.
 */
package renlevia.samsung.smart.tv.remote.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renlevia.official.myratingview.InAppActivityTest.adsRemoved;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import fake.samsung.FakeSamsungTv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older Samsung set (TV list, remote, apps) against the fake Samsung TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SamsungRemoteTest {
    /** Every key button of samsung_remote (play/pause twice), and the keys they send, in any order. */
    public static final String[] BUTTONS = {"power_off", "button_source", "button_hdmi", "mute", "buttonhome", "button_menu",
            "guide_button", "info_button", "volume_up", "volume_down", "channel_up", "channel_down", "btn_123", "back_button",
            "ok_up", "ok_down", "ok_left", "ok_right", "ok_button", "freverse", "previous", "play_button", "play_button", "next",
            "fforward"};
    /**
     * Both tables hold 25 entries. pressEveryButton sorts both sides before comparing, so what
     * matters is which keys arrive and how often each one does, not the order in which they
     * arrive.
     */
    public static final String[] KEYS = {"KEY_POWER", "KEY_SOURCE", "KEY_HDMI", "KEY_MUTE", "KEY_HOME", "KEY_MENU", "KEY_GUIDE",
            "KEY_TOOLS", "KEY_VOLUP", "KEY_VOLDOWN", "KEY_CHUP", "KEY_CHDOWN", "KEY_MORE", "KEY_RETURN", "KEY_UP", "KEY_DOWN",
            "KEY_LEFT", "KEY_RIGHT", "KEY_ENTER", "KEY_REWIND", "KEY_REWIND_", "KEY_PAUSE", "KEY_PLAY", "KEY_FF_", "KEY_FF"};
    /**
     * Set only by tests that start a fake, and null otherwise, which stop checks before stopping
     * it.
     */
    private FakeSamsungTv tv;

    @Before
    public void reset() {
        // These statics outlive any activity, so each test starts with no ad flag, the local fake
        // as the chosen device and no interstitial.
        MainActivity_Samsung.removeNativeAds = null;
        MainActivity_Samsung.selectedDeviceName = "127.0.0.1";
        MainActivity_Samsung.highInterstitialAd = null;
    }

    @After
    public void stop() {
        if (tv != null) {
            tv.stop();
        }
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times at 50 ms, about ten seconds, running queued main-thread work
        // each round; it never fails on timeout, so callers assert the outcome afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs callbacks posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the fake TV in a list of discovered devices (other fakes may answer too) and gives its row. */
    public static int samsungRow(ListView list) throws InterruptedException {
        // The row is searched again after the wait; the assertion turns a timeout into a clear
        // failure instead of a -1 row.
        waitUntil(() -> row(list) >= 0);
        assertTrue("the fake TV is not in the list", row(list) >= 0);
        return row(list);
    }

    private static int row(ListView list) {
        // Gives the first row whose manufacturer contains the searched text, or -1 while no such
        // row exists, for instance when only other fakes have answered so far.
        for (int i = 0; i < list.getCount(); i++) {
            if (((DeviceItem) list.getItemAtPosition(i)).getManufacturer().contains("Samsung")) {
                return i;
            }
        }
        return -1;
    }

    public static String storedToken() {
        // The token is read from default shared preferences; null means no pairing has succeeded.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", null);
    }

    private RemoteActivity_Samsung pairedRemote(String... apps) throws Exception {
        // false makes the fake accept pairing, while the refusal test passes true; the app entries
        // are what the fake reports when asked for its apps.
        tv = new FakeSamsungTv(false, apps);
        tv.start();
        RemoteActivity_Samsung remote = Robolectric.buildActivity(RemoteActivity_Samsung.class).setup().get();
        waitUntil(() -> storedToken() != null && !remote.socketClient.isOpen()); // keys wait for the pairing socket to close
        return remote;
    }

    @Test
    public void theListShowsTheDiscoveredTvAndATapOpensItsRemote() throws Exception {
        tv = new FakeSamsungTv(false);
        tv.start();
        MainActivity_Samsung main = Robolectric.buildActivity(MainActivity_Samsung.class).setup().get();
        ListView list = main.findViewById(R.id.listdevices);
        // After samsungRow waits out discovery, the tap must start the remote and record the
        // fake's address as the selected device.
        shadowOf(list).performItemClick(samsungRow(list));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteActivity_Samsung.class.getName(), next.getComponent().getClassName());
        assertEquals("127.0.0.1", MainActivity_Samsung.selectedDeviceName);
    }

    @Test
    public void theFirstConnectStoresTheTokenAndSaysSo() throws Exception {
        pairedRemote();
        // The stored token must be exactly the one the fake issued.
        assertEquals(tv.token(), storedToken());
        waitUntil(() -> "Successfully connected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Successfully connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusalShowsItsToastAndStoresNothing() throws Exception {
        tv = new FakeSamsungTv(true);
        tv.start();
        Robolectric.buildActivity(RemoteActivity_Samsung.class).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refusal must toast and leave no token in preferences.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You Denied access"));
        assertNull(storedToken());
    }

    /** Presses every key button; each key must reach the TV over a connection with its token. */
    public static void pressEveryButton(Activity remote, FakeSamsungTv tv) throws InterruptedException {
        for (String id : BUTTONS) {
            // Button ids are resolved by name at run time, which lets the string table name every
            // button without a matching id array.
            remote.findViewById(remote.getResources().getIdentifier(id, "id", remote.getPackageName())).performClick();
        }
        // The wait is for at least as many keys as presses; sorting then compares the two lists as
        // multisets, so a missing, extra or duplicated key fails.
        waitUntil(() -> tv.keys().size() >= BUTTONS.length);
        List<String> keys = new ArrayList<>(tv.keys());
        Collections.sort(keys);
        List<String> expected = new ArrayList<>(Arrays.asList(KEYS));
        Collections.sort(expected);
        assertEquals(expected, keys);
    }

    @Test
    public void everyButtonSendsItsOwnKeyWithTheStoredToken() throws Exception {
        pressEveryButton(pairedRemote(), tv);
    }

    @Test
    public void aKeyPressedWhileTheRemoteConnectsReachesTheTvAndTheConnectingEnds() throws Exception {
        pairedRemote();
        // A second remote is opened after pairing, and its socket is captured while it is still
        // connecting. A key pressed mid-connection must still reach the TV, that socket must end
        // closed, and the connect dialog must be dismissed.
        RemoteActivity_Samsung remote = Robolectric.buildActivity(RemoteActivity_Samsung.class).setup().get();
        waitUntil(() -> remote.socketClient != null);
        WebSocketClient connecting = remote.socketClient;
        remote.findViewById(R.id.volume_up).performClick();
        waitUntil(() -> tv.keys().size() == 1 && connecting.isClosed());
        assertEquals(Arrays.asList("KEY_VOLUP"), tv.keys());
        assertFalse(remote.connectDialog.isShowing());
    }

    @Test
    public void theAppsScreenListsTheTvsAppsAndLaunchesThem() throws Exception {
        // Each app entry is comma-separated text for the fake; the assertion expects the first app
        // to be opened by deep link and the second by native launch.
        RemoteActivity_Samsung remote = pairedRemote("org.fake.news,News,2", "org.fake.games,Games,4");
        remote.findViewById(R.id.button_apps).performClick();
        Intent intent = shadowOf(remote).getNextStartedActivity();
        ActivityController<AppsListSamsung> screen = Robolectric.buildActivity(AppsListSamsung.class, intent).setup();
        ListView list = screen.get().findViewById(R.id.appListView);
        // The app list fills asynchronously from the TV, so the test polls for both rows before
        // tapping.
        waitUntil(() -> list.getCount() == 2);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        waitUntil(() -> tv.launches().size() == 2);
        assertTrue(tv.launches().containsAll(Arrays.asList("org.fake.news DEEP_LINK", "org.fake.games NATIVE_LAUNCH")));
        // After a pause and resume the list must still hold two rows, not a doubled or empty list.
        screen.pause().resume();
        waitUntil(() -> list.getCount() == 2);
        assertEquals(2, list.getCount());
    }

    @Test
    public void nativeAdsShowAndBackShowsAnInterstitial() {
        // The main screen is built first, and the interstitial checked below is its static field.
        // Pressing back on the remote must show that interstitial, which leaves it no longer
        // loaded.
        Robolectric.buildActivity(MainActivity_Samsung.class).setup();
        RemoteActivity_Samsung remote = Robolectric.buildActivity(RemoteActivity_Samsung.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((FrameLayout) remote.findViewById(R.id.fl_adplaceholder_samsung)).getChildCount());
        assertTrue(MainActivity_Samsung.highInterstitialAd.isLoaded());
        remote.onBackPressed();
        assertFalse(MainActivity_Samsung.highInterstitialAd.isLoaded());
    }

    @Test
    public void removedAdsShowNeitherNativeAdsNorInterstitials() {
        // With ads removed, no ad view goes into the slot, and the interstitial stays null as
        // reset left it.
        adsRemoved(true);
        Robolectric.buildActivity(MainActivity_Samsung.class).setup();
        RemoteActivity_Samsung remote = Robolectric.buildActivity(RemoteActivity_Samsung.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FrameLayout) remote.findViewById(R.id.fl_adplaceholder_samsung)).getChildCount());
        assertNull(MainActivity_Samsung.highInterstitialAd);
    }
}
