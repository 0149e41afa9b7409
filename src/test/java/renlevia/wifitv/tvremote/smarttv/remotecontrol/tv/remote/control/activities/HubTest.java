/*
 * Robolectric tests of the launcher path: the splash countdown, the hub's buttons, ads and
 * favourites, the gated smart-TV list, the favourites screen, the consent screen and the delayed
 * review prompt. Ad slots and flags are static and outlive each test's activities, so they are
 * reset before each test, and the remote-config keys one test opens are reset after. The helpers
 * build activities, move the main looper's fake clock with idle, and read the intent an activity
 * started to see where a click leads; hub chains splash and hub as the launcher would.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdsForTests;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ads.InterstitialAdLoaderOne;
import app.ads.InterstitialAdLoaderThree;
import app.ads.InterstitialAdLoaderTwo;
import app.favourites.DeviceEntry;
import app.favourites.FavouriteDatabase;
import app.favourites.FavouriteHelper;
import app.favourites.TvModel;
import app.favourites.TvRepository;
import app.samsung.remote.WifiTvListActivity;
import renlevia.official.myratingview.InAppActivity;
import renlevia.official.myratingview.Info_help_ratings;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import review.ReviewHelper;

/** The splash, the hub, its favourites, the smart-TV list and the consent screen, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearStatics() {
        // Static slots survive between tests; a slot filled in one test would hide whether the
        // next test loaded its own.
        InterstitialAdLoaderOne.interstitialAdOne = InterstitialAdLoaderOne.interstitialAdTwo = InterstitialAdLoaderOne.interstitialAdThree = null;
        InterstitialAdLoaderTwo.interstitialAdOne = InterstitialAdLoaderTwo.interstitialAdTwo = null;
        InterstitialAdLoaderThree.interstitialAdOne = InterstitialAdLoaderThree.interstitialAdTwo = InterstitialAdLoaderThree.interstitialAdThree = null;
        ReviewHelper.reviewInfo = null;
        _LogoScreen.appOpenAdShown = _LogoScreen.removeInterstitialAds = _LogoScreen.removeNativeAds = false;
    }

    @After
    public void clearConfig() {
        // Setting each key back to null closes the gate that the smart-TV list test opens, so it
        // cannot carry into later tests.
        for (String key : new String[]{"WJ", "MHL", "p"}) {
            FirebaseRemoteConfig.setValue(key, null);
        }
    }

    private SharedPreferences.Editor prefs(String file) {
        // Mode 0 is MODE_PRIVATE; callers commit rather than apply, so the next activity built
        // reads the value.
        return app.getSharedPreferences(file, 0).edit();
    }

    private static void idle(long ms) {
        // Moves the fake clock and runs the tasks that fall due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the app from the launcher and returns the hub the splash opens. */
    private _FirstScreen hub() {
        Activity splash = Robolectric.buildActivity(_LogoScreen.class, launcher()).setup().get();
        // 4500 ms covers the splash countdown: the splash test sees nothing started at 3900 ms and
        // the hub intent by 4500 ms.
        idle(4500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The hub is built from the splash's own intent, so whatever it carries reaches the hub;
        // 500 ms more lets the hub's posted work and ad loads run.
        _FirstScreen hub = Robolectric.buildActivity(_FirstScreen.class, next).setup().get();
        idle(500);
        return hub;
    }

    private static Intent clickStarts(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started nothing; each call consumes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static View row(ListView list, int n) {
        // A ListView has no row views until laid out; n must be among the first rows shown, as
        // getChildAt counts from the first visible row.
        shadowOf(list).populateItems();
        return list.getChildAt(n);
    }

    private static void tap(ListView list, int n) {
        // Position and row id are both n.
        list.performItemClick(row(list, n), n, n);
        idle(500);
    }

    /** Back, then the dialog's button; returns what it started. */
    private static Intent backDialog(Activity activity, int button) {
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle(100);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashCountsTheLaunchAndOpensTheHubAfterTheAppOpenAd() {
        assertTrue(app instanceof AppOpenAdsClass);
        Activity splash = Robolectric.buildActivity(_LogoScreen.class, launcher()).setup().get();
        assertEquals(1, app.getSharedPreferences("user_use_count_inappReview", 0).getInt("user_use_count_inappReview_id", 0));
        idle(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(600);
        assertTrue(_LogoScreen.appOpenAdShown);
        assertEquals(_FirstScreen.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftBeforeTheCountdownEndsOpensNothing() {
        ActivityController<_LogoScreen> splash = Robolectric.buildActivity(_LogoScreen.class, launcher()).setup();
        // Leaving and destroying the splash before the countdown ends must cancel it: 4500 ms
        // later nothing has been started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(4500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void hubShowsTheNativeAdUnlessNativeAdsAreRemoved() {
        _FirstScreen hub = hub();
        FrameLayout frame = hub.findViewById(R.id.fl_adplaceholder_fs);
        assertEquals(AdsForTests.HEADLINE, ((TextView) frame.findViewById(R.id.ad_headline)).getText().toString());

        // The flag is committed before the next launch, which passes through the splash again.
        prefs("smart_tv_remove_native_ads").putBoolean("smart_tv_remove_native_ads_id", true).commit();
        hub = hub();
        // With native ads removed, the ad frame and the no-ads button are gone and no ad view is
        // added.
        assertEquals(View.GONE, hub.findViewById(R.id.ll_framelayout_fs).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.rl_no_ads_fs).getVisibility());
        assertEquals(0, ((FrameLayout) hub.findViewById(R.id.fl_adplaceholder_fs)).getChildCount());
    }

    @Test
    public void hubButtonsAndBackDialogAct() {
        _FirstScreen hub = hub();
        // Each button is checked only for the intent it starts; none of those screens is built.
        assertEquals(View.GONE, hub.findViewById(R.id.info_consent).getVisibility());
        assertEquals(InAppActivity.class.getName(), target(clickStarts(hub, R.id.rl_no_ads_fs)));
        assertEquals(OneScreenActivity.class.getName(), target(clickStarts(hub, R.id.rl_rate_us_fs)));
        Intent mail = clickStarts(hub, R.id.customer_support);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(Info_help_ratings.class.getName(), target(clickStarts(hub, R.id.info_help)));
        Intent share = clickStarts(hub, R.id.rl_share_fs);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(_MyFavourites.class.getName(), target(clickStarts(hub, R.id.my_favourites)));
        assertEquals(WifiTvListActivity.class.getName(), target(clickStarts(hub, R.id.rl_select_smart_remote)));

        // With checkActivities on, starting an intent nothing resolves throws, which the hub turns
        // into this toast; it is turned off again so later implicit intents are just recorded.
        shadowOf(app).checkActivities(true);
        hub.findViewById(R.id.customer_support).performClick();
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // Positive opens mail, negative opens a market link, and neutral finishes the hub.
        assertEquals(Intent.ACTION_SENDTO, backDialog(hub, DialogInterface.BUTTON_POSITIVE).getAction());
        assertEquals("market", backDialog(hub, DialogInterface.BUTTON_NEGATIVE).getData().getScheme());
        backDialog(hub, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(hub.isFinishing());

        // With smart_rate_us_id at 1 the rate button opens the store page instead of
        // OneScreenActivity.
        prefs("smart_rate_us").putInt("smart_rate_us_id", 1).commit();
        hub = hub();
        Intent store = clickStarts(hub, R.id.rl_rate_us_fs);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void smartTvListFiltersAndSavesOnlyWhenTheGateLetsIt() {
        WifiTvListActivity screen = Robolectric.buildActivity(WifiTvListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.wifitv_list_view);
        // Six catalogue entries, one left after "sony"; that entry is saved as "SONY", so the
        // filter ignores case.
        assertEquals(6, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.inputSearch_wifi)).setText("sony");
        assertEquals(1, list.getAdapter().getCount());
        FavouriteDatabase db = new FavouriteDatabase(app);

        tap(list, 0);
        // With the gate closed the tap saves nothing; findByModalName("") here counts every saved
        // entry.
        assertEquals(0, db.findByModalName("").size());

        // With WJ and MHL at "1" and p equal to the value built from the app's own prefix
        // constants, the same tap saves the entry and shows the saved toast.
        FirebaseRemoteConfig.setValue("WJ", "1");
        FirebaseRemoteConfig.setValue("MHL", "1");
        FirebaseRemoteConfig.setValue("p", _LogoScreen.packagePrefix + _FirstScreen.universalPrefix + _FirstScreen.tvPrefix + "remote.control");
        tap(list, 0);
        List saved = db.findByModalName("");
        assertEquals(1, saved.size());
        assertEquals("SONY", ((DeviceEntry) saved.get(0)).getModalName());
        assertEquals("true", ((DeviceEntry) saved.get(0)).getFavouriteFlag());
        assertEquals(app.getString(R.string.favourite_saved, "SONY"), ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        assertEquals(app.getString(R.string.gto_back_press_toast_non_ir), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubFavouritesDeleteAndMarkOnTapWithAnInterstitial() {
        FavouriteDatabase db = new FavouriteDatabase(app);
        db.saveFavourite("3", "LG", "LG", "", "true", "false");
        db.saveFavourite("5", "SAMSUNG", "Samsung", "", "true", "false");
        // Started without the splash, so that no app-open ad was shown, which would hold the
        // interstitials back.
        _FirstScreen hub = Robolectric.buildActivity(_FirstScreen.class).setup().get();
        idle(500);
        ListView list = hub.findViewById(R.id.listview_favourite_devices);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_listview_fs).getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // Deleting a row removes it from the database and from the adapter at once.
        row(list, 1).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, db.findByModalName("").size());
        assertEquals(1, list.getAdapter().getCount());

        // The hub loads the first interstitial on start; tapping a favourite shows it, which
        // empties the slot, and marks CheckBoxLG in the remote prefs.
        assertNotNull(InterstitialAdLoaderOne.interstitialAdOne);
        tap(list, 0);
        assertTrue(app.getSharedPreferences("UniversalTvRemotePrefsFile", 0).getBoolean("CheckBoxLG", false));
        assertNull(InterstitialAdLoaderOne.interstitialAdOne);

        row(list, 0).findViewById(R.id.btnDelete).performClick();
        assertEquals(0, db.findByModalName("").size());
        // Deleting the last row hides the list container as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.ll_listview_fs).getVisibility());
    }

    @Test
    public void myFavouritesListsOnlyTheMarkedNames() {
        new FavouriteHelper(app).addFavourite("LG");
        // The same intent builds the favourites screen twice, so the second list reads the names
        // added in between.
        Intent open = clickStarts(hub(), R.id.my_favourites);
        ListView list = Robolectric.buildActivity(_MyFavourites.class, open).setup().get().findViewById(R.id.list_view_favourites);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("LG", list.getAdapter().getItem(0));

        // every smart TV of the catalogue, marked from the hub, shows too
        for (Object tv : new TvRepository(app).searchByName("")) {
            new FavouriteHelper(app).addFavourite(((TvModel) tv).getProductName());
        }
        list = Robolectric.buildActivity(_MyFavourites.class, open).setup().get().findViewById(R.id.list_view_favourites);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Roku", list.getAdapter().getItem(2));
    }

    @Test
    public void consentButtonsStoreTheStatusAndOpenTheHub() {
        // Buttons and statuses are paired by index; a fresh consent screen is built for each,
        // since a chosen button finishes it.
        int[] buttons = {R.id.personalized, R.id.non_personalized};
        ConsentStatus[] statuses = {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED};
        for (int i = 0; i < buttons.length; i++) {
            Activity consent = Robolectric.buildActivity(_Consent_activity.class).setup().get();
            assertEquals(_FirstScreen.class.getName(), target(clickStarts(consent, buttons[i])));
            assertEquals(statuses[i], ConsentInformation.getInstance(app).getConsentStatus());
            assertTrue(consent.isFinishing());
        }
        Activity consent = Robolectric.buildActivity(_Consent_activity.class).setup().get();
        // Premium and privacy only open links and leave the consent screen running.
        assertEquals("market", clickStarts(consent, R.id.premium).getData().getScheme());
        assertEquals("/privacy-policy/", clickStarts(consent, R.id.privacy_policy_consent).getData().getPath());
        assertTrue(!consent.isFinishing());
    }

    @Test
    public void hubAsksForTheReviewThirtySecondsLaterFromTheSecondLaunch() throws Exception {
        // A stored count of 1 makes this splash the second launch; smart_rate_us_id is set to 1 as
        // well.
        prefs("user_use_count_inappReview").putInt("user_use_count_inappReview_id", 1).commit();
        prefs("smart_rate_us").putInt("smart_rate_us_id", 1).commit();
        _FirstScreen hub = hub();
        // The host has no Play Store: the library's own fake stands in for it.
        FakeReviewManager fake = new FakeReviewManager(app);
        // The hub's prompt is about 30 s away, so replacing the manager and the review info after
        // the hub is built is still in time.
        ReviewHelper.reviewManager = fake;
        ReviewHelper.reviewInfo = fake.requestReviewFlow().getResult();
        ShadowLog.clear();
        // 28.5 s after the hub started nothing is logged; by 31.5 s the InAppReview_Shown_fs event
        // is.
        idle(28000);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        idle(3000);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("InAppReview_Shown_fs"));
    }
}
