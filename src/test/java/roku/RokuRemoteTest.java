package roku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.google.android.gms.ads.AdsForTests;
import com.google.android.play.core.review.testing.FakeReviewManager;

import app.ads.InterstitialAdLoaderThree;

import app.samsung.remote.RokuRemoteActivity;
import fake.roku.FakeRoku;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;
import review.ReviewHelper;
import ui.apps.list.AppsListRoku;

@RunWith(RobolectricTestRunner.class)
public class RokuRemoteTest {
    private FakeRoku roku;

    @Before
    public void startRoku() throws Exception {
        // Insertion order fixes the channel order the apps list shows: Netflix at 0 and YouTube at
        // 1, whose id 837 is what its launch sends.
        Map<String, String> channels = new LinkedHashMap<>();
        channels.put("12", "Netflix");
        channels.put("837", "YouTube");
        roku = new FakeRoku(channels).start();
        // A set address skips the picker, so tests reach the keys at once.
        RemoteFragment.ipAddress = "127.0.0.1";
    }

    @After
    public void stopRoku() {
        roku.stop();
        _LogoScreen.removeNativeAds = _LogoScreen.removeInterstitialAds = false;
        InterstitialAdLoaderThree.interstitialAdOne = InterstitialAdLoaderThree.interstitialAdTwo = null;
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; it returns quietly if the condition never holds,
        // leaving the next assertion to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickerListsTheRokuAndEveryKeyPostsItsOwnCode() throws Exception {
        RemoteFragment.ipAddress = null;
        RokuRemoteActivity remote = Robolectric.buildActivity(RokuRemoteActivity.class).setup().get();
        ListView devices = remote.findViewById(R.id.roku_picker_devices);
        // Waits for the picker to list the fake; picking row 0 stores its address and hides the
        // picker.
        waitUntil(() -> devices.getCount() > 0);
        devices.performItemClick(null, 0, 0);
        assertEquals("127.0.0.1", RemoteFragment.ipAddress);
        assertEquals(View.GONE, ((View) devices.getParent()).getVisibility());

        // ids and codes are paired by index, 24 each, and every key is pressed once in this order.
        int[] ids = {R.id.power_off_roku, R.id.tuner_roku, R.id.av1_roku, R.id.hdmi1_roku, R.id.hdmi2_roku,
                R.id.hdmi3_roku, R.id.hdmi4_roku, R.id.back_button_roku, R.id.up_button_roku, R.id.home_button_roku,
                R.id.left_button_roku, R.id.select_button_roku, R.id.right_button_roku, R.id.instant_replay_button_roku,
                R.id.down_button_roku, R.id.info_button_roku, R.id.rev_button_roku, R.id.play_button,
                R.id.fwd_button_roku, R.id.volumeUp_button_roku, R.id.volumeDowm_button_roku,
                R.id.volumeMute_button_roku, R.id.channelDowm_button_roku, R.id.channelUp_button_roku};
        List<String> codes = new ArrayList<>(Arrays.asList("PowerOff", "InputTuner", "InputAV1", "InputHDMI1",
                "InputHDMI2", "InputHDMI3", "InputHDMI4", "Back", "Up", "Home", "Left", "Select", "Right",
                "InstantReplay", "Down", "Info", "Rev", "Play", "Fwd", "VolumeUp", "VolumeDown", "VolumeMute",
                "ChannelDown", "ChannelUp"));
        for (int id : ids) {
            remote.findViewById(id).performClick();
        }
        // the presses arrive in the order they were made
        assertEquals(codes, roku.keypresses(codes.size()));
    }

    @Test
    public void typingSendsLiteralsAndBackspacesAndVoiceSearchTypesItsResult() throws Exception {
        RokuRemoteActivity remote = Robolectric.buildActivity(RokuRemoteActivity.class).setup().get();
        EditText box = remote.findViewById(R.id.edit_textbox);
        // keypresses takes the running total after each edit: one for "a", two after "b" is added,
        // three once it is deleted.
        box.setText("a");
        roku.keypresses(1);
        box.setText("ab");
        roku.keypresses(2);
        box.setText("a");
        roku.keypresses(3);

        remote.findViewById(R.id.voice_search_btn_roku).performClick();
        Intent asked = shadowOf(remote).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The recognised text replaces "a" in the box, which sends one Backspace and then the
        // whole phrase as a single literal.
        shadowOf(remote).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hello world"))));

        assertEquals(Arrays.asList("Lit_a", "Lit_b", "Backspace", "Backspace", "Lit_hello world"), roku.keypresses(5));
        // pasting the text once more sends the copy
        box.setText("hello worldhello world");
        assertEquals("Lit_hello world", roku.keypresses(6).get(5));
    }

    @Test
    public void appsScreenListsTheChannelsAndLaunchesTheOneTapped() throws Exception {
        RokuRemoteActivity remote = Robolectric.buildActivity(RokuRemoteActivity.class).setup().get();
        remote.findViewById(R.id.appsList_roku).performClick();
        // The apps button starts AppsListRoku, built here from that intent; its list fills from
        // the fake's channels.
        Intent next = shadowOf(remote).getNextStartedActivity();
        AppsListRoku apps = Robolectric.buildActivity(AppsListRoku.class, next).setup().get();
        ListView list = apps.findViewById(R.id.appListView_roku);
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Netflix", list.getItemAtPosition(0).toString());
        assertEquals("YouTube", list.getItemAtPosition(1).toString());
        // Tapping position 1, YouTube, sends its id 837 as the launch.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("837"), roku.launches(1));
    }

    /** As the splash does: loads the interstitials AdLauncher shows, and sets the removal flags. */
    private static void splash(boolean adsRemoved) {
        // The removal flags are set before the loads, and idle lets the loads finish before the
        // remote is built.
        _LogoScreen.removeNativeAds = _LogoScreen.removeInterstitialAds = adsRemoved;
        InterstitialAdLoaderThree.loadAds(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adsShowUnlessRemovedAndBackMarksTheVisit() {
        splash(false);
        RokuRemoteActivity remote = Robolectric.buildActivity(RokuRemoteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout placeholder = remote.findViewById(R.id.fl_adplaceholder_roku);
        // Not removed: the native ad shows, the apps button uses the first interstitial, back uses
        // the second and counts the visit as rokuAndroid 1.
        assertEquals(AdsForTests.HEADLINE, ((TextView) placeholder.findViewById(R.id.ad_headline)).getText().toString());
        remote.findViewById(R.id.appsList_roku).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, InterstitialAdLoaderThree.interstitialAdOne);
        remote.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, InterstitialAdLoaderThree.interstitialAdTwo);
        assertEquals(1, remote.getSharedPreferences("Roku_prefs", Context.MODE_PRIVATE).getInt("rokuAndroid", 0));

        // Removed: the ad container is gone, and after the same clicks both interstitials are
        // still loaded.
        splash(true);
        remote = Robolectric.buildActivity(RokuRemoteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, remote.findViewById(R.id.adsContainer_roku_remote).getVisibility());
        assertEquals(0, ((FrameLayout) remote.findViewById(R.id.fl_adplaceholder_roku)).getChildCount());
        remote.findViewById(R.id.appsList_roku).performClick();
        remote.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialAdLoaderThree.interstitialAdOne != null && InterstitialAdLoaderThree.interstitialAdTwo != null);
    }

    @Test
    public void choosingATypedAddressArmsTheReviewPromptOfTheNextVisit() throws Exception {
        // With no address set, the manual field is offered; connecting stores the typed address
        // and hides the field.
        RemoteFragment.ipAddress = null;
        RokuRemoteActivity remote = Robolectric.buildActivity(RokuRemoteActivity.class).setup().get();
        ((EditText) remote.findViewById(R.id.roku_manual_ip)).setText("127.0.0.1");
        remote.findViewById(R.id.roku_manual_connect).performClick();
        assertEquals("127.0.0.1", RemoteFragment.ipAddress);
        assertEquals(View.GONE, ((View) remote.findViewById(R.id.roku_manual_ip).getParent()).getVisibility());

        // A second visit, with the fake review manager in place, logs InAppReview_ROKU within 40 s
        // of simulated time.
        remote = Robolectric.buildActivity(RokuRemoteActivity.class).setup().get();
        FakeReviewManager reviews = new FakeReviewManager(remote);
        ReviewHelper.reviewManager = reviews;
        ReviewHelper.reviewInfo = reviews.requestReviewFlow().getResult();
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("event InAppReview_ROKU")));
    }
}
