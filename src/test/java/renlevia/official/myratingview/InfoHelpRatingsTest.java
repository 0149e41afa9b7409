/*
 * Opens the help screen and taps its support button. With a mail app present, the screen must
 * start an ACTION_SENDTO mailto intent to the support address; with none, it must start nothing
 * and show a toast.
 */
package renlevia.official.myratingview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The help screen's customer support button. */
@RunWith(RobolectricTestRunner.class)
public class InfoHelpRatingsTest {

    private Info_help_ratings clickSupport() {
        Info_help_ratings help = Robolectric.buildActivity(Info_help_ratings.class).setup().get();
        help.findViewById(R.id.button_customer_support).performClick();
        return help;
    }

    @Test
    public void supportOpensMailToAMailApp() {
        Intent sent = shadowOf(clickSupport()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
        // The scheme-specific part may carry a ?subject query, so only the text before the first ?
        // is compared.
        assertEquals("help@support.example", sent.getData().getSchemeSpecificPart().split("\\?")[0]);
    }

    @Test
    public void supportWithoutMailAppShowsToast() {
        // checkActivities(true) makes startActivity fail when no installed activity matches, which
        // is how a phone without a mail app is modelled here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Info_help_ratings help = clickSupport();
        assertEquals(null, shadowOf(help).getNextStartedActivity());
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }
}
