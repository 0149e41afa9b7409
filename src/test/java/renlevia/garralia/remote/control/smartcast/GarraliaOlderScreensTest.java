/*
 * Drives the older Garralia start screen and remote against a FakeGarraliaTv started before each
 * test. Every start screen is built through startMain and kept in mains so the teardown can
 * destroy it. The remote is then built from the very intent the start screen fired, as the host
 * would. Pairing goes through a PIN box dialog whose code is read from the fake, and the resulting
 * token lives in the default preferences under AUTH_TOKEN, which paired() fills in ahead of time
 * to skip the PIN box. The button tests hand tables of ids and expected values to shared helpers
 * from GarraliaRemoteTest.
 */
package renlevia.garralia.remote.control.smartcast;

import static garralia.GarraliaRemoteTest.KEY;
import static garralia.GarraliaRemoteTest.assertEachButtonSends;
import static garralia.GarraliaRemoteTest.assertFreeAndVolumeUpReaches;
import static garralia.GarraliaRemoteTest.LAUNCH;
import static garralia.GarraliaRemoteTest.endSearches;
import static garralia.GarraliaRemoteTest.interstitialsHeld;
import static garralia.GarraliaRemoteTest.closePinBoxOnceShown;
import static garralia.GarraliaRemoteTest.pinBox;
import static garralia.GarraliaRemoteTest.waitForQuiet;
import static garralia.GarraliaRemoteTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renlevia.official.myratingview.InAppActivityTest.adsRemoved;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ads.InterstitialAdLoaderOne;
import fake.garralia.FakeGarraliaTv;
import renlevia.official.myratingview.InAppActivity;

/** The older Garralia start screen and remote, started as the host starts them, against the fake TV. */
@RunWith(RobolectricTestRunner.class)
public class GarraliaOlderScreensTest {
    private FakeGarraliaTv tv;
    private MainActivity_Garralia main;
    /**
     * Every start screen built in a test, so stopTv can pause, stop and destroy each one even when
     * a test builds several.
     */
    private final List<ActivityController<MainActivity_Garralia>> mains = new ArrayList<>();

    @Before
    public void startTv() throws Exception {
        tv = new FakeGarraliaTv().start();
    }

    @After
    public void stopTv() throws InterruptedException {
        tv.stop();
        for (ActivityController<MainActivity_Garralia> controller : mains) {
            // Each controller is taken through pause, stop and destroy in that order, matching the
            // real lifecycle.
            controller.pause().stop().destroy();
        }
        endSearches();
    }

    private MainActivity_Garralia startMain() {
        mains.add(Robolectric.buildActivity(MainActivity_Garralia.class).setup());
        // main always points at the newest screen, the one remoteItStarted reads its intent from.
        main = mains.get(mains.size() - 1).get();
        return main;
    }

    /** The remote that the start screen asked for, started as the host would. */
    private RemoteActivity_Garralia remoteItStarted() {
        // Takes the next intent off the screen's queue of started activities, so each call
        // consumes one. Building the remote with that same intent passes on whatever extras it
        // carries.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteActivity_Garralia.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RemoteActivity_Garralia.class, intent).setup().get();
    }

    private RemoteActivity_Garralia typedAndConnected() {
        startMain();
        ((EditText) main.findViewById(ViewIds.ipInput)).setText("127.0.0.1");
        main.findViewById(ViewIds.connectButton).performClick();
        return remoteItStarted();
    }

    private void paired() {
        // commit writes at once, so the remote built next finds the fake's own token.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("AUTH_TOKEN", tv.authToken()).commit();
    }

    @Test
    public void listedTvSavedRowAndTypedAddressEachOpenTheRemoteForThatTv() throws Exception {
        startMain();
        assertEquals(View.GONE, main.findViewById(ViewIds.savedDeviceLayout).getVisibility());
        ListView list = main.findViewById(ViewIds.deviceList);
        waitUntil(() -> list.getCount() > 0);
        // Tapping the first listed row must select the loopback address and start the remote, and
        // the first request the fake sees must be a pairing start.
        shadowOf(list).performItemClick(0);
        assertEquals("127.0.0.1", MainActivity_Garralia.selectedIp);
        remoteItStarted();
        assertTrue(tv.requests(1).get(0).startsWith("/pairing/start "));
        closePinBoxOnceShown();

        tv.stop();
        // A fresh fake, while the address picked above is still saved, so the start screen now
        // shows the saved-device row.
        tv = new FakeGarraliaTv().start(false);
        // selectedIp is static and still holds the address from the list tap; clearing it shows
        // that the saved row sets it again.
        MainActivity_Garralia.selectedIp = "";
        startMain();
        assertEquals(View.VISIBLE, main.findViewById(ViewIds.savedDeviceLayout).getVisibility());
        assertEquals("127.0.0.1", ((TextView) main.findViewById(ViewIds.savedDeviceUrl)).getText().toString());
        main.findViewById(ViewIds.savedDeviceLayout).performClick();
        assertEquals("127.0.0.1", MainActivity_Garralia.selectedIp);
        remoteItStarted();
        closePinBoxOnceShown();

        typedAndConnected();
        // Typing the address and pressing connect also starts a remote, and the fake must see two
        // requests for it.
        assertEquals(2, tv.requests(2).size());
        closePinBoxOnceShown();
    }

    @Test
    public void aKeyBeforeThePinBoxStillLeadsToPairingAndTheTokenIsKept() throws Exception {
        // The TV is off when the remote starts, so the remote's first pairing start fails and no
        // PIN box appears.
        tv.stop();
        RemoteActivity_Garralia remote = typedAndConnected();
        Thread.sleep(300); // its pairing start has failed: the TV was off, no PIN box came
        tv = new FakeGarraliaTv().start(false);
        // A key pressed before any PIN box must still lead to one, and the first request the new
        // fake gets is /pairing/pair, not /pairing/start.
        remote.findViewById(ViewIds.btnPower).performClick();
        waitUntil(() -> pinBox() != null);
        assertTrue(tv.requests(2).get(0).startsWith("/pairing/pair "));
        Dialog box = pinBox();
        ((EditText) box.findViewById(ViewIds.pairingCodeInput)).setText(tv.pin());
        box.findViewById(ViewIds.btnPairingOk).performClick();
        RemoteActivity_Garralia paired = remote; // the token is set a moment before it is saved: wait for the saved one
        // The comparison is written as tv.authToken().equals(...), so a saved value that is still
        // missing is simply false instead of an exception.
        waitUntil(() -> tv.authToken().equals(PreferenceManager.getDefaultSharedPreferences(paired).getString("AUTH_TOKEN", null)));
        assertEquals(tv.authToken(), PreferenceManager.getDefaultSharedPreferences(remote).getString("AUTH_TOKEN", null));
        assertFreeAndVolumeUpReaches(tv, remote.findViewById(ViewIds.btnVolumeUp));

        // With the TV on, a key before the PIN box asks it to pair again: still one PIN box.
        PreferenceManager.getDefaultSharedPreferences(remote).edit().clear().commit();
        remote = typedAndConnected();
        remote.findViewById(ViewIds.btnVolumeUp).performClick();
        // The returned requests are not checked; the PIN box is looked for only after waitForQuiet
        // returns.
        tv.requests(6);
        waitForQuiet(tv);
        waitUntil(() -> pinBox() != null);
        ((EditText) pinBox().findViewById(ViewIds.pairingCodeInput)).setText(tv.pin());
        pinBox().findViewById(ViewIds.btnPairingOk).performClick();
        // Here the static authToken field is awaited, not the saved preference.
        waitUntil(() -> RemoteActivity_Garralia.authToken != null);
        assertFreeAndVolumeUpReaches(tv, remote.findViewById(ViewIds.btnVolumeUp));
    }

    @Test
    public void aKeyRefusedForAStaleTokenStartsPairingAgain() throws Exception {
        // A token the fake does not accept is saved first, so the first key is refused and pairing
        // starts over.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("AUTH_TOKEN", "stale").commit();
        RemoteActivity_Garralia remote = typedAndConnected();
        remote.findViewById(ViewIds.btnVolumeUp).performClick();
        assertTrue("the TV is asked to show a new PIN", tv.requests(1).get(0).startsWith("/pairing/start "));
        waitUntil(() -> pinBox() != null);
        ((EditText) pinBox().findViewById(ViewIds.pairingCodeInput)).setText(tv.pin());
        pinBox().findViewById(ViewIds.btnPairingOk).performClick();
        // Pairing counts as done once the static token equals the fake's.
        waitUntil(() -> tv.authToken().equals(RemoteActivity_Garralia.authToken));
        assertFreeAndVolumeUpReaches(tv, remote.findViewById(ViewIds.btnVolumeUp));
    }

    @Test
    public void eachKeySendsItsOwnCodeWithTheToken() throws Exception {
        paired();
        RemoteActivity_Garralia remote = typedAndConnected();
        // Each row is a button id and the two numbers it must send with the token. btnPlay appears
        // twice with different second numbers, so its second press must send something different
        // from its first.
        Object[][] keys = {{ViewIds.btnPower, 11, 2}, {ViewIds.btnVolumeUp, 5, 1}, {ViewIds.btnVolumeDown, 5, 0},
                {ViewIds.chkMute, 5, 4}, {ViewIds.btnChannelUp, 8, 1}, {ViewIds.btnChannelDown, 8, 0},
                {ViewIds.btnUp, 3, 8}, {ViewIds.btnDown, 3, 0}, {ViewIds.btnLeft, 3, 1}, {ViewIds.btnRight, 3, 7},
                {ViewIds.btnOk, 3, 2}, {ViewIds.btnBack, 4, 0}, {ViewIds.btnSource, 7, 1}, {ViewIds.btnInfo, 4, 6},
                {ViewIds.btnMenu, 4, 8}, {ViewIds.btnHome, 4, 3}, {ViewIds.btnPlay, 2, 2},
                {ViewIds.btnPlay, 2, 3}, {ViewIds.btnFastForward, 2, 0}, {ViewIds.btnRewind, 2, 1}};
        assertEachButtonSends(remote, tv, KEY, keys);
    }

    @Test
    public void eachAppButtonSendsItsLaunchMessage() throws Exception {
        paired();
        RemoteActivity_Garralia remote = typedAndConnected();
        // The payload is compared as this exact JSON text, key order included.
        String cast = "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}";
        // Each row is a button id, the expected extra value as JSON text (null, a quoted URL or
        // the cast payload), a number and a string, checked by the shared helper against the
        // launch message the button sends.
        Object[][] apps = {{ViewIds.btnYoutube, "null", 5, "1"}, {ViewIds.btnNetflix, "null", 3, "1"},
                {ViewIds.btnVudu, "\"https://my.vudu.com/castReceiver/index.html?launch-source=app-icon\"", 2, "31"},
                {ViewIds.btnPrimeVideo, "null", 2, "4"}, {ViewIds.btnXumo, cast, 0, "36E1EA1F"},
                {ViewIds.btnHulu, "null", 2, "3"}, {ViewIds.btnRedbox, "null", 2, "41"},
                {ViewIds.btnWatchFree, "null", 2, "22"}};
        assertEachButtonSends(remote, tv, LAUNCH, apps);
    }

    @Test
    public void rateMoreAppsEmailAndRemoveAdsAct() {
        startMain();
        main.findViewById(ViewIds.rateUsButton).performClick();
        // Each tap must start an activity whose data is exactly this address;
        // getNextStartedActivity takes the started intents in order.
        assertEquals("https://play.google.com/store/apps/details?id=example.smarttv.remote.control",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(ViewIds.moreAppsButton).performClick();
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(ViewIds.emailButton).performClick();
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:support@tvremote.example?subject="));
        main.findViewById(ViewIds.inAppButton).performClick();
        assertEquals(InAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeAdsAndInterstitialOnBackUnlessRemoved() throws Exception {
        paired(); // no pairing start, whose PIN box would outlive the test
        for (boolean removed : new boolean[]{false, true}) {
            adsRemoved(removed);
            // Loads the shared interstitial before the screens start, then waits until the static
            // interstitialAdOne is set, in both passes.
            InterstitialAdLoaderOne.loadAds(RuntimeEnvironment.getApplication());
            waitUntil(() -> InterstitialAdLoaderOne.interstitialAdOne != null);
            RemoteActivity_Garralia remote = typedAndConnected();
            // Runs the posted ad work before the ad frames are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(removed ? 0 : 1, ((ViewGroup) main.findViewById(ViewIds.adFrame)).getChildCount());
            assertEquals(removed ? 0 : 1, ((ViewGroup) remote.findViewById(ViewIds.adPlaceholder)).getChildCount());
            assertEquals(removed ? View.GONE : View.VISIBLE, remote.findViewById(ViewIds.adLayout).getVisibility());
            // Counted before and after back: one fewer held interstitial means one was shown, and
            // with ads removed the count must not change.
            int held = interstitialsHeld();
            remote.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("an interstitial shown unless removed", removed ? held : held - 1, interstitialsHeld());
        }
    }
}
