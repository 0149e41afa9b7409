/*
 * Runs the same rating tests on both rating screens through a parameterized runner. Each row gives
 * a screen class, the rating that screen sends and the optionTwo text it is expected to store.
 * Every test starts the screen with an explicit intent, and each click idles the main looper so
 * posted work lands before the assertions. Stored reviews are read back from the test
 * FirebaseDatabase by node plus the review key from ShareHelper, and tokens are read from
 * TokenStore.
 */
package renlevia.official.myratingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import helpers.ShareHelper;
import helpers.TokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Both rating screens: the hub's (activities) and the host's (official). Both run
 * on the same layout, ids and database paths; they differ in the rating they send and in the
 * checklist option whose text they read.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RatingScreensTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // The {0} name pattern labels each run by its screen class. The first row's class is
        // written in full because it shares the simple name OneScreenActivity with this package's
        // class.
        return Arrays.asList(new Object[][]{
                {renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities.OneScreenActivity.class, "1",
                        "My TV or phone does not meet the requirements ,  Too many ads , You can remove the ads from the main screen."},
                {OneScreenActivity.class, "-1", "My TV or phone does not meet the requirements ,  Old phone"}});
    }

    private final Class<? extends Activity> screen;
    private final String rating;
    private final String optionTwo;
    private Activity activity;

    public RatingScreensTest(Class<? extends Activity> screen, String rating, String optionTwo) {
        this.screen = screen;
        this.rating = rating;
        this.optionTwo = optionTwo;
    }

    private void start() {
        activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Map<?, ?> stored(String node) {
        // Reads the map stored under node/reviewKey, which is null when nothing was written there.
        return (Map<?, ?>) FirebaseDatabase.storedValue(node + "/" + new ShareHelper(activity).getReviewKey());
    }

    @Test
    public void starsFillUpToTheTappedOneAndPickThePanel() {
        start();
        int[] stars = {R.id.btnStarFirst, R.id.btnStarSecond, R.id.btnStarThird, R.id.btnStarFourth, R.id.btnStarFifth};
        // The panel each star shows: stars 1 and 2 share layout_first_second, star 3 shows
        // layout_third, and stars 4 and 5 show layout_forth.
        int[] panels = {R.id.layout_first_second, R.id.layout_first_second, R.id.layout_third, R.id.layout_forth, R.id.layout_forth};
        for (int n = 0; n < 5; n++) {
            click(stars[n]);
            for (int i = 0; i < 5; i++) {
                // Every star up to and including the tapped one is filled; for example, tapping
                // the third fills stars 1 to 3 and leaves stars 4 and 5 empty.
                int want = i <= n ? R.drawable.star_fill : R.drawable.star_rating_system;
                assertEquals("star " + (i + 1) + " after tapping " + (n + 1), want,
                        shadowOf(activity.findViewById(stars[i]).getBackground()).getCreatedFromResId());
            }
            // Exactly one panel is visible after each tap.
            for (int panel : new int[]{R.id.layout_first_second, R.id.layout_third, R.id.layout_forth}) {
                assertEquals(panel == panels[n], shown(panel));
            }
        }
    }

    @Test
    public void checklistShowsFieldsOpensHelpAndStoresTheTickedOptions() {
        start();
        click(R.id.btnStarSecond);
        int[] boxes = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4};
        int[] fields = {R.id.edittext_checkbox1, R.id.button_requirement_checkbox2, R.id.text_checkbox3, R.id.edittext_other};
        for (int i = 0; i < 4; i++) {
            // Each box's field stays hidden until that box is ticked, and the boxes stay ticked as
            // the loop goes on.
            assertTrue(!shown(fields[i]));
            click(boxes[i]);
            assertTrue(shown(fields[i]));
        }
        // Unticking box 1 hides its field again; the second click ticks it back so its text counts
        // at submit.
        click(R.id.checkBox1);
        assertTrue(!shown(R.id.edittext_checkbox1));
        click(R.id.checkBox1);

        // The requirement button must open the help screen.
        click(R.id.button_requirement_checkbox2);
        assertEquals(Info_help_ratings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((EditText) activity.findViewById(R.id.edittext_checkbox1)).setText("Model X");
        ((EditText) activity.findViewById(R.id.edittext_checkbox2)).setText("Old phone");
        ((EditText) activity.findViewById(R.id.edittext_other)).setText("Slow");
        click(R.id.btnSubmit);
        Map<?, ?> review = stored("Remote/Reviews_1_2");
        // Each ticked option is stored as its label, then " , ", then the typed text, as "Other ,
        // Slow" shows.
        assertEquals("The app does not find my TV , Model X", review.get("optionOne"));
        assertEquals(optionTwo, review.get("optionTwo"));
        assertEquals("Other , Slow", review.get("optionOther"));
        assertEquals(TokenStore.getInstance(activity).getToken(), review.get("token"));
        assertEquals(rating, review.get("rating"));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threeStarsStoreTheTextReview() {
        start();
        click(R.id.btnStarThird);
        ((EditText) activity.findViewById(R.id.edittext_review_3)).setText("Fine");
        click(R.id.btnSubmit_3);
        Map<?, ?> review = stored("Remote/Reviews_3");
        assertEquals("Fine", review.get("review"));
        assertEquals(rating, review.get("rating"));
        // A three-star review goes only to Reviews_3; nothing is written under Reviews_1_2.
        assertNull(stored("Remote/Reviews_1_2"));
    }

    @Test
    public void rateUsOpensTheStorePageAndShareAChooser() {
        start();
        click(R.id.btnStarFifth);
        click(R.id.btnRateUS);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate us must open the market: details page for this very package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        click(R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its text must name the
        // package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    @Test
    public void tokenIsFetchedOnlyWhenTheKeptOneIsShort() {
        TokenStore store = TokenStore.getInstance(RuntimeEnvironment.getApplication());
        // A short kept token is replaced on start by the one FirebaseInstanceId reports, while the
        // 24-character token below is kept as it is.
        store.saveToken("short");
        start();
        assertEquals(FirebaseInstanceId.token(), store.getToken());

        store.saveToken("a-kept-token-of-24-chars");
        start();
        assertEquals("a-kept-token-of-24-chars", store.getToken());
    }
}
