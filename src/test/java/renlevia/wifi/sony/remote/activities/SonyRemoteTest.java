package renlevia.wifi.sony.remote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import fake.sony.FakeSonyTv;
import remote.sony.app.core.R;
import remote.sony.app.core.keys.Sphinx;

@RunWith(RobolectricTestRunner.class)
public class SonyRemoteTest {
    static final String PIN = "4711";
    FakeSonyTv tv;

    @Before
    public void startTv() throws Exception {
        tv = new FakeSonyTv(FakeSonyTv.PORT, PIN);
        tv.start();
        RemoteActivity_Sony.cookie = null;
        RemoteActivity_Sony.deviceHost = null;
    }

    @After
    public void stopTv() throws Exception {
        tv.stop();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String storedCookie() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("cookie", null);
    }

    /** Starts the remote, picks the fake TV from the list, and types the PIN into the dialog. */
    RemoteActivity_Sony register(String pin) throws InterruptedException {
        RemoteActivity_Sony activity = Robolectric.buildActivity(RemoteActivity_Sony.class).setup().get();
        ListView list = activity.findViewById(R.id.device_list);
        await("the TV in the list", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        await("the TV to ask for its PIN", () -> tv.registrationsSoFar() == 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        type(pin);
        return activity;
    }

    static void type(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pairing_pin)).setText(pin);
        dialog.findViewById(R.id.pairing_ok).performClick();
    }

    @Test
    public void choosesTheTvAndRegistersWithItsPin() throws Exception {
        RemoteActivity_Sony activity = register("0000");
        await("the wrong PIN refused", () -> tv.registrationsSoFar() == 2);
        await("the dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        assertNull(storedCookie());

        type(PIN);
        await("the cookie", () -> storedCookie() != null);
        assertEquals("[ -> 401, 0000 -> 401, 4711 -> 200]", tv.registrations(3).toString());
        activity.findViewById(R.id.Ok).performClick();
        assertEquals(Sphinx.DpadCenter.getIrccCode(), tv.ircc(1).get(0));
        assertEquals(0, tv.refusedKeys());
    }
}
