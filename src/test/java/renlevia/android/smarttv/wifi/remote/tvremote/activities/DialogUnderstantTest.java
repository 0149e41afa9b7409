/*
 * Opens the DialogUnderstant activity, ticks its check box and presses OK. It then checks that the
 * choice is kept in the DialogData preferences and that the activity finishes.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

@RunWith(RobolectricTestRunner.class)
public class DialogUnderstantTest {
    @Test
    public void okSavesTheCheckBoxChoice() {
        Activity dialog = Robolectric.buildActivity(DialogUnderstant.class).setup().get();
        dialog.findViewById(R.id.understand_check).performClick();
        dialog.findViewById(R.id.understand_ok).performClick();
        // The flag is stored as the String "true", not as a boolean, which is why getString reads
        // it.
        assertEquals("true", dialog.getSharedPreferences("DialogData", 0).getString("is_dialog_show", null));
        assertTrue(dialog.isFinishing());
    }
}
