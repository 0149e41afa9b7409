/*
 * Drives the main device screen under Robolectric against a FakeRoku server that is started fresh
 * for each test. Discovery must list the fake device, and a tap must open RokuRemoteActivity,
 * whose key presses must reach that device. Coming back must show the support row once. The other
 * tests cover the rate, more-apps, email and quit buttons, both with and without an app to handle
 * them, and the ad slots with ads on and with ads removed. The static address and the scan socket
 * are reset around each test because they outlive any activity.
 */
package renlevia.roku.smart.rokutvremote.tvremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renlevia.official.myratingview.InAppActivityTest.adsRemoved;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdsForTests;

import app.samsung.remote.RokuRemoteActivity;
import fake.roku.FakeRoku;
import roku.RemoteFragment;
import roku.RokuRemoteTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRokuTest {
    /**
     * The fake device answers discovery and records key presses. It is built with no extra
     * settings and replaced before every test.
     */
    private FakeRoku roku;

    @Before
    public void startRoku() throws Exception {
        roku = new FakeRoku(Collections.emptyMap()).start();
        // The static address survives between tests in the same process, so clearing it makes each
        // test start with no device chosen.
        RemoteFragment.ipAddress = null;
    }

    @After
    public void stopRoku() {
        roku.stop();
        // DeviceScanTask keeps its discovery socket in a static field. Closing it frees the port
        // for the next test's scan, and the null check covers tests that never scanned.
        if (DeviceScanTask.socket != null) {
            DeviceScanTask.socket.close();
        }
    }

    @Test
    public void scanListsTheRokuTapOpensItsRemoteAndComingBackShowsSupport() throws Exception {
        ActivityController<MainActivity_Roku> main = Robolectric.buildActivity(MainActivity_Roku.class).setup();
        ListView devices = main.get().findViewById(R.id.listdevices);
        // Discovery answers arrive off the main thread, so the test polls until the list has a
        // row; the hint text must then be hidden.
        RokuRemoteTest.waitUntil(() -> devices.getCount() > 0);
        assertEquals(View.GONE, main.get().findViewById(R.id.textview_roku_main).getVisibility());
        devices.performItemClick(null, 0, 0);

        // Robolectric records the started intent instead of launching it, so the test stops the
        // main screen as Android would and builds the remote itself from that intent.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RokuRemoteActivity.class.getName(), opened.getComponent().getClassName());
        main.pause().stop();
        ActivityController<RokuRemoteActivity> remote = Robolectric.buildActivity(RokuRemoteActivity.class, opened).setup();
        // the address handed over: no picker, keys go to the tapped Roku
        assertEquals(View.GONE, ((View) remote.get().findViewById(R.id.roku_picker_devices).getParent()).getVisibility());
        remote.get().findViewById(R.id.home_button_roku).performClick();
        // Exactly one key press, Home, must have reached the fake device.
        assertEquals(Arrays.asList("Home"), roku.keypresses(1));

        remote.get().onBackPressed();
        remote.pause().stop().destroy();
        // Returning restarts and resumes the main screen; the support row is visible on this
        // return and gone again after a further pause and resume.
        main.restart().resume();
        View support = main.get().findViewById(R.id.ll_roku_main_customer_support);
        assertEquals(View.VISIBLE, support.getVisibility());
        main.pause().resume();
        assertEquals(View.GONE, support.getVisibility());
        main.pause().stop().destroy();
    }

    @Test
    public void rateMoreAppsEmailAndQuitAct() {
        MainActivity_Roku main = Robolectric.buildActivity(MainActivity_Roku.class).setup().get();
        main.findViewById(R.id.rate_us).performClick();
        assertEquals("market://details?id=renlevia.roku.smart.rokutvremote.tvremote",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.more_apps).performClick();
        // Only the prefix is checked, so the developer id at the end of the link is free to
        // change.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        main.findViewById(R.id.email_us).performClick();
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:support@remote-app.example?subject=ROKU%20Remote%20Control"));

        // with no mail or store app installed, a toast says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws when no activity matches an intent, and
        // the activity must catch that and show these toasts instead.
        main.findViewById(R.id.email_us).performClick();
        assertEquals("There is no email App installed.", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rate_us).performClick();
        assertEquals("There is no store App installed.", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.quit_app).performClick();
        // Quit must finish the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void nativeAndInterstitialAdsLoadUnlessRemoved() {
        MainActivity_Roku main = Robolectric.buildActivity(MainActivity_Roku.class).setup().get();
        // Idling the main looper lets the ad loads posted during setup complete before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout placeholder = main.findViewById(R.id.fl_adplaceholder_roku);
        // AdsForTests supplies the native ad, so its headline must appear inside the placeholder;
        // both interstitials are static fields shared across activity instances.
        assertEquals(AdsForTests.HEADLINE, ((TextView) placeholder.findViewById(R.id.ad_headline)).getText().toString());
        assertTrue(MainActivity_Roku.highInterstitial.isLoaded() && MainActivity_Roku.allPricesInterstitial.isLoaded());
        main.finish();

        // Clearing the static interstitial first lets the last assertion prove that none is
        // created again while ads are removed.
        MainActivity_Roku.highInterstitial = null;
        adsRemoved(true);
        main = Robolectric.buildActivity(MainActivity_Roku.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With ads removed, the frame around the slot is INVISIBLE, which keeps its space, and no
        // ad view is added to the placeholder.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_framelayout_roku_main).getVisibility());
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.fl_adplaceholder_roku)).getChildCount());
        assertEquals(null, MainActivity_Roku.highInterstitial);
    }
}
