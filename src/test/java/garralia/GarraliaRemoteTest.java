package garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ads.InterstitialAdLoaderOne;
import app.ads.InterstitialAdLoaderThree;
import app.ads.InterstitialAdLoaderTwo;
import app.samsung.remote.GarraliaRemoteActivity;
import com.sun.net.httpserver.HttpServer;
import fake.FakeNet;
import fake.garralia.FakeGarraliaTv;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;

/** The newer Garralia remote, started as the host starts it, against the fake Garralia TV. */
@RunWith(RobolectricTestRunner.class)
public class GarraliaRemoteTest {
    /**
     * Key request template: the first %d fills the quoted CODESET and the second the bare CODE, so
     * the row values 5 and 1 give "CODESET": "5", "CODE":1.
     */
    public static final String KEY = "/key_command/ {\"KEYLIST\": [{\"CODESET\": \"%d\", \"CODE\":%d, \"ACTION\": \"KEYPRESS\" }]}";
    /**
     * Launch request template: MESSAGE takes %s raw, unquoted, so a row value of "null" yields a
     * JSON null and a string or object value must carry its own quotes or braces; NAME_SPACE is a
     * bare number and APP_ID is quoted.
     */
    public static final String LAUNCH = "/app/launch {\"VALUE\": {\"MESSAGE\": %s,\"NAME_SPACE\":%d ,\"APP_ID\": \"%s\"}}";
    /**
     * Replaced by a new fake in the first test mid-run, so teardown always stops whichever TV is
     * current.
     */
    private FakeGarraliaTv tv;
    /**
     * Kept so that teardown can destroy the last started activity; a test that destroys it itself
     * sets it to null to avoid a second destroy.
     */
    private ActivityController<GarraliaRemoteActivity> controller;

    @Before
    public void startTv() throws Exception {
        // no trust left over from an earlier test: the remote's start installs its own (AppSetup)
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        tv = new FakeGarraliaTv().start();
    }

    /**
     * Order matters: the activity is destroyed before the TV stops, and searches are drained last
     * so that none still queued on the shared serial executor delays the next test's discovery.
     */
    @After
    public void stopTv() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        tv.stop();
        endSearches();
    }

    /** Ends the searches still running or queued, so that they keep no later search waiting. */
    public static void endSearches() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one after another, so this countdown runs only once every
        // search queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The socket field is re-read on every 50 ms tick, so a socket that a later queued search
        // puts there is closed too.
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            if (SsdpTask.socket != null) {
                SsdpTask.socket.close();
            }
        }
    }

    /**
     * Polls up to 400 times at 20 ms, about eight seconds, and then returns without failing;
     * callers assert the condition themselves afterwards.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs what background work posted to the main looper, such as list updates and PIN
            // boxes, which would otherwise never run while this thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Dialog pinBox() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed box counts as no box, so waiting for a new one after dismissing works.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits until the TV has had no new request for a second, then runs what its answers left for the screen (PIN boxes). */
    public static void waitForQuiet(FakeGarraliaTv tv) throws InterruptedException {
        // requests(0) is read only for its current size, sampled once per second.
        int seen;
        do {
            seen = tv.requests(0).size();
            Thread.sleep(1000);
        } while (tv.requests(0).size() != seen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the PIN box that a pairing start opens, and closes it, so that no later test finds it. */
    public static void closePinBoxOnceShown() throws InterruptedException {
        waitUntil(() -> pinBox() != null);
        // If no box appeared within the wait, pinBox returns null here and the test fails with an
        // exception.
        pinBox().dismiss();
    }

    /** How many interstitial slots hold a loaded ad (showing one empties its slot). */
    public static int interstitialsHeld() {
        Object[] slots = {InterstitialAdLoaderOne.interstitialAdOne, InterstitialAdLoaderOne.interstitialAdTwo,
                InterstitialAdLoaderOne.interstitialAdThree, InterstitialAdLoaderTwo.interstitialAdOne,
                InterstitialAdLoaderTwo.interstitialAdTwo, InterstitialAdLoaderTwo.interstitialAdThree,
                InterstitialAdLoaderThree.interstitialAdOne, InterstitialAdLoaderThree.interstitialAdTwo,
                InterstitialAdLoaderThree.interstitialAdThree};
        // Example: after InterstitialAdLoaderOne fills only its first slot, one slot is non-null
        // and the count is 1.
        return (int) Arrays.stream(slots).filter(Objects::nonNull).count();
    }

    /** Starts the remote and, with address, picks the TV by typing it. */
    private GarraliaRemoteActivity start(String address) {
        // setup() takes the activity through create, start and resume, so discovery and the
        // saved-device row are in place on return.
        controller = Robolectric.buildActivity(GarraliaRemoteActivity.class).setup();
        GarraliaRemoteActivity remote = controller.get();
        // Without an address the remote is left on its picker screen, which the list tests need.
        if (address != null) {
            ((EditText) remote.findViewById(R.id.garralia_manual_ip)).setText(address);
            remote.findViewById(R.id.button_manual_ip).performClick();
        }
        return remote;
    }

    /**
     * commit rather than apply writes the token synchronously, so an activity started right after
     * reads it.
     */
    private void paired() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("AUTH_TOKEN", tv.authToken()).commit();
    }

    /**
     * Picks the TV first from the discovered list, then from the saved row of a later run; both
     * paths hide ll_top and send a pairing start as the TV's first request.
     */
    @Test
    public void listsTheDiscoveredTvAndTappingItOrTheSavedRowPicksIt() throws Exception {
        GarraliaRemoteActivity remote = start(null);
        ListView list = remote.findViewById(R.id.listdevices);
        waitUntil(() -> list.getCount() > 0);
        // ListView children exist only after the shadow lays out the items, so getChildAt(0) needs
        // this call.
        shadowOf(list).populateItems();
        assertEquals("Living room ( Garralia+G55 )", ((TextView) list.getChildAt(0).findViewById(R.id.DeviceName)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals(View.GONE, remote.findViewById(R.id.ll_top).getVisibility());
        assertTrue("the remote asks the picked TV to pair", tv.requests(1).get(0).startsWith("/pairing/start "));
        closePinBoxOnceShown();

        // Tears down by hand so that the second activity starts against a new TV whose request log
        // is empty, making get(0) that activity's first request.
        controller.pause().stop().destroy();
        tv.stop();
        tv = new FakeGarraliaTv().start(false);
        // The static selection outlives the destroyed activity and is cleared so that the saved
        // row, not a remembered pick, drives the second start.
        GarraliaFragment.selectedIp = null;
        remote = start(null);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.ll_saved_garralia).getVisibility());
        assertEquals("127.0.0.1", ((TextView) remote.findViewById(R.id.saved_device_ip)).getText().toString());
        remote.findViewById(R.id.saved_device_name).performClick();
        assertEquals(View.GONE, remote.findViewById(R.id.ll_top).getVisibility());
        assertTrue(tv.requests(1).get(0).startsWith("/pairing/start "));
        closePinBoxOnceShown();
    }

    /**
     * Without a stored token, a key press leads to pairing; a wrong PIN must open a fresh box, and
     * the right one stores the TV's token.
     */
    @Test
    public void withNoTokenItPairsByPinAskingAgainAfterAWrongOne() throws Exception {
        GarraliaRemoteActivity remote = start("127.0.0.1");
        remote.findViewById(R.id.volume_up).performClick(); // before the PIN box: the TV is asked to pair again
        tv.requests(2);
        // Letting the requests settle first means no late pairing answer opens a box after the one
        // grabbed below.
        waitForQuiet(tv);
        waitUntil(() -> pinBox() != null);
        Dialog box = pinBox();
        ((EditText) box.findViewById(R.id.pairing_pin)).setText("wrong");
        box.findViewById(R.id.pairing_ok).performClick();
        // Compares by identity, so only a box opened after the wrong PIN, not the first one still
        // showing, ends the wait.
        waitUntil(() -> pinBox() != null && pinBox() != box);
        Dialog again = pinBox();
        assertNotNull("a wrong PIN shows the box again", again);
        ((EditText) again.findViewById(R.id.pairing_pin)).setText(tv.pin());
        again.findViewById(R.id.pairing_ok).performClick();
        waitUntil(() -> tv.authToken().equals(PreferenceManager.getDefaultSharedPreferences(remote).getString("AUTH_TOKEN", null)));
        assertEquals(tv.authToken(), PreferenceManager.getDefaultSharedPreferences(remote).getString("AUTH_TOKEN", null));
        assertFreeAndVolumeUpReaches(tv, remote.findViewById(R.id.volume_up));
    }

    /**
     * No endSearches call precedes the latch, so it trips within 15 seconds only if every queued
     * search stops on its own.
     */
    @Test
    public void theSearchEndsByItselfOnceTheAnswersStop() throws Exception {
        start(null);
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("the search ends without being closed", done.await(15, TimeUnit.SECONDS));
    }

    @Test
    public void aTvWithAnEmptyModelNameIsListed() throws Exception {
        GarraliaRemoteActivity remote = start(null);
        // Port 0 lets the system choose a free port, which is read back into the LOCATION header
        // below.
        HttpServer description = FakeNet.serve(0, exchange -> FakeNet.reply(exchange, 200, "text/xml",
                "<root><device><friendlyName>Bedroom</friendlyName><manufacturer>Garralia</manufacturer><modelName></modelName></device></root>"));
        // Built by hand with an SSDP-style reply pointing at the description server; the remote
        // passed in is where the device is expected to be listed.
        new GarraliaDevice("127.0.0.1", 1900, "HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:"
                + description.getAddress().getPort() + "/ssdp/device-desc.xml\r\n\r\n", remote);
        ListView list = remote.findViewById(R.id.listdevices);
        // The expected name follows the pattern of the first test, friendlyName then manufacturer,
        // a plus sign and modelName, here with modelName empty.
        BooleanSupplier listed = () -> IntStream.range(0, list.getCount())
                .anyMatch(i -> ((GarraliaDevice) list.getItemAtPosition(i)).getName().equals("Bedroom ( Garralia+ )"));
        waitUntil(listed);
        // The description is fetched by then, so stopping the server before the assert does not
        // change the result.
        description.stop(0);
        assertTrue(listed.getAsBoolean());
    }

    /**
     * A key refused for a stored but stale token must lead back to pairing, and the new token must
     * reach the static field.
     */
    @Test
    public void aKeyRefusedForAStaleTokenStartsPairingAgain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("AUTH_TOKEN", "stale").commit();
        GarraliaRemoteActivity remote = start("127.0.0.1");
        remote.findViewById(R.id.volume_up).performClick();
        assertTrue("the TV is asked to show a new PIN", tv.requests(1).get(0).startsWith("/pairing/start "));
        waitUntil(() -> pinBox() != null);
        ((EditText) pinBox().findViewById(R.id.pairing_pin)).setText(tv.pin());
        pinBox().findViewById(R.id.pairing_ok).performClick();
        waitUntil(() -> tv.authToken().equals(GarraliaRemoteActivity.authToken));
        assertFreeAndVolumeUpReaches(tv, remote.findViewById(R.id.volume_up));
    }

    /** Presses each button in turn; after each, the TV's newest request is the format filled with the rest of its row. */
    public static void assertEachButtonSends(Activity remote, FakeGarraliaTv tv, String format, Object[][] buttons) throws InterruptedException {
        // Row i's button is pressed before waiting for i + 1 requests, so each press must add
        // exactly one request; this holds only when a stored token spares the remote any pairing
        // traffic.
        for (int i = 0; i < buttons.length; i++) {
            remote.findViewById((Integer) buttons[i][0]).performClick();
            List<String> got = tv.requests(i + 1);
            // copyOfRange drops the view id and passes the remaining values as the format
            // arguments in order.
            assertEquals(String.format(format, Arrays.copyOfRange(buttons[i], 1, buttons[i].length)), got.get(got.size() - 1));
        }
    }

    /** No PIN box is left open, and Vol+ reaches the TV with the token. */
    public static void assertFreeAndVolumeUpReaches(FakeGarraliaTv tv, View volumeUp) throws InterruptedException {
        // Idling first lets any dismiss the remote posted take effect before the showing dialogs
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no PIN box left open", 0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        int before = tv.requests(0).size();
        volumeUp.performClick();
        List<String> got = tv.requests(before + 1);
        // 5 and 1 are the same values the key table in eachKeySendsItsOwnCodeWithTheToken gives
        // volume_up.
        assertEquals(String.format(KEY, 5, 1), got.get(got.size() - 1));
    }

    @Test
    public void eachKeySendsItsOwnCodeWithTheToken() throws Exception {
        paired();
        GarraliaRemoteActivity remote = start("127.0.0.1");
        // play_button appears twice because its first and second presses are expected to send
        // different codes, 2 then 3.
        Object[][] keys = {{R.id.power_off_garralia, 11, 2}, {R.id.volume_up, 5, 1}, {R.id.volume_down, 5, 0},
                {R.id.mute_garralia, 5, 4}, {R.id.channel_up, 8, 1}, {R.id.channel_down, 8, 0}, {R.id.ok_up, 3, 8},
                {R.id.ok_down, 3, 0}, {R.id.ok_left, 3, 1}, {R.id.ok_right, 3, 7}, {R.id.ok_button, 3, 2},
                {R.id.back_button, 4, 0}, {R.id.button_source, 7, 1}, {R.id.info_button, 4, 6},
                {R.id.button_menu, 4, 8}, {R.id.buttonhome, 4, 3}, {R.id.play_button, 2, 2},
                {R.id.play_button, 2, 3}, {R.id.fforward, 2, 0}, {R.id.freverse, 2, 1}};
        assertEachButtonSends(remote, tv, KEY, keys);
    }

    @Test
    public void eachAppButtonSendsItsLaunchMessage() throws Exception {
        paired();
        GarraliaRemoteActivity remote = start("127.0.0.1");
        String cast = "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}";
        Object[][] apps = {{R.id.youtube_garralia, "null", 5, "1"}, {R.id.netflix_garralia, "null", 3, "1"},
                {R.id.vudu_garralia, "\"https://my.vudu.com/castReceiver/index.html?launch-source=app-icon\"", 2, "31"},
                {R.id.primevideo_garralia, "null", 2, "4"}, {R.id.xumo_garralia, cast, 0, "36E1EA1F"},
                {R.id.hulu_garralia, "null", 2, "3"}, {R.id.redbox_garralia, "null", 2, "41"},
                {R.id.watchfree_garralia, "null", 2, "22"}};
        assertEachButtonSends(remote, tv, LAUNCH, apps);
    }

    @Test
    public void nativeAdAndInterstitialOnBackUnlessRemoved() throws Exception {
        // Runs once with ads on and once with both removal flags set, reusing the same fake TV.
        for (boolean removed : new boolean[]{false, true}) {
            _LogoScreen.removeNativeAds = removed;
            _LogoScreen.removeInterstitialAds = removed;
            // A loaded interstitial must be present before the activity starts, or a back press
            // would have nothing to show.
            InterstitialAdLoaderOne.loadAds(RuntimeEnvironment.getApplication());
            waitUntil(() -> InterstitialAdLoaderOne.interstitialAdOne != null);
            GarraliaRemoteActivity remote = start(null);
            shadowOf(Looper.getMainLooper()).idle();
            View ads = remote.findViewById(R.id.adsContainer_garralia);
            assertEquals(removed ? View.GONE : View.VISIBLE, ads.getVisibility());
            assertEquals(removed ? 0 : 1, ((ViewGroup) remote.findViewById(R.id.fl_adplaceholder_garralia)).getChildCount());
            int held = interstitialsHeld();
            remote.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // With ads on, showing one interstitial empties one slot, so the count drops by one;
            // with ads removed it stays as it was.
            assertEquals("an interstitial shown unless removed", removed ? held : held - 1, interstitialsHeld());
            controller.pause().stop().destroy();
            // Already destroyed, so teardown must not destroy it again.
            controller = null;
        }
        // The flags are static and would otherwise leave ads off for later tests.
        _LogoScreen.removeNativeAds = false;
        _LogoScreen.removeInterstitialAds = false;
    }
}
