/*
 * Exercises the remote against FakeSonyTv on a fixed port with a known PIN. The tests cover
 * discovery and PIN registration with cookie storage, the IRCC code sent by each button, waking
 * after a restart, and the paired engine channel (trackpad, volume keys, keyboard and voice). They
 * also cover the apps list, gallery casting and ad behaviour. Each test starts a new fake and
 * clears the remote's static cookie and host, because a leftover cookie would skip registration.
 * Tests build on register and registered, which open the remote, pick the listed TV, answer the
 * PIN dialog and wait for the cookie, while await polls under an eight-second limit.
 */
package renlevia.wifi.sony.remote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renlevia.official.myratingview.InAppActivityTest.adsRemoved;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import fake.sony.FakeSonyTv;
import remote.sony.app.core.R;
import remote.sony.app.core.keys.Sphinx;
import remote.sony.app.core.prefs.DevicePrefs;
import com.google.android.gms.ads.InterstitialAd;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ImeInterceptView;

@RunWith(RobolectricTestRunner.class)
public class SonyRemoteTest {
    /**
     * Only this PIN registers with the fake, as the registration log in the first test shows.
     */
    static final String PIN = "4711";
    FakeSonyTv tv;
    /**
     * Kept from register so a test can drive the remote's lifecycle, as the apps test does when it
     * pauses it.
     */
    ActivityController<RemoteActivity_Sony> controller;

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

    static void await(String what, Callable<Boolean> done) throws Exception {
        // Fails with the given label once eight seconds pass; each round sleeps 20 ms and runs
        // posted main-thread work so that network callbacks reach the UI.
        long end = System.currentTimeMillis() + 8000;
        while (!done.call()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String storedCookie() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("cookie", null);
    }

    static void tap(AdapterView<?> list, int row) {
        // Passes the adapter's own view for the row, so the click listener gets a real view even
        // if the list has laid out no children.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Whether the list shows the TV; else searches again (other fakes on this machine may hold port 1900 a while). */
    static boolean listed(RemoteActivity_Sony activity) {
        // performClick returns a boolean, and && false makes the call a side effect: unless the
        // list holds exactly one TV, a new search starts and false keeps await waiting.
        return ((ListView) activity.findViewById(R.id.device_list)).getAdapter().getCount() == 1
                || activity.findViewById(R.id.device_list_search).performClick() && false;
    }

    /** Starts the remote, picks the fake TV from the list, and types the PIN into the dialog. */
    RemoteActivity_Sony register(String pin) throws Exception {
        controller = Robolectric.buildActivity(RemoteActivity_Sony.class).setup();
        RemoteActivity_Sony activity = controller.get();
        ListView list = activity.findViewById(R.id.device_list);
        await("the TV in the list", () -> listed(activity));
        // The single row is clicked to start registration, after which the fake holds one request
        // and the PIN dialog shows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        await("the TV to ask for its PIN", () -> tv.registrations(0).size() == 1 && ShadowDialog.getLatestDialog() != null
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
        // A wrong PIN leads to a second registration and a fresh dialog, and no cookie is stored.
        await("the wrong PIN refused", () -> tv.registrations(0).size() == 2);
        await("the dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        assertNull(storedCookie());

        type(PIN);
        await("the cookie", () -> storedCookie() != null);
        // The log holds the empty first request that made the TV ask for a PIN, the wrong PIN and
        // the right one, each with its HTTP status; only the last is accepted.
        assertEquals("[ -> 401, 0000 -> 401, 4711 -> 200]", tv.registrations(3).toString());
        activity.findViewById(R.id.Ok).performClick();
        // With the cookie held, the centre key must reach the TV as its IRCC code.
        assertEquals(Sphinx.DpadCenter.getIrccCode(), tv.ircc(1).get(0));
    }

    /** Registers with the right PIN and waits until the remote has its cookie. */
    RemoteActivity_Sony registered() throws Exception {
        RemoteActivity_Sony activity = register(PIN);
        await("the cookie", () -> RemoteActivity_Sony.cookie != null);
        return activity;
    }

    @Test
    public void aCookieWithoutAttributesIsKeptWhole() throws Exception {
        // bareCookie makes the fake send a cookie with no attributes, and the remote must keep and
        // store that value whole.
        tv.bareCookie(true);
        registered();
        await("the stored cookie", () -> storedCookie() != null);
        assertEquals(storedCookie(), RemoteActivity_Sony.cookie);
    }

    @Test
    public void eachButtonSendsItsOwnIrccCodeWithTheCookie() throws Exception {
        RemoteActivity_Sony activity = registered();
        // There are 31 presses in all, with powerOff and play_Button pressed twice each; the set
        // check then requires every Sphinx code to appear at least once among them.
        int[] buttons = {R.id.Ok, R.id.Ok_Up, R.id.Ok_left, R.id.Ok_right, R.id.OK_Down, R.id.back_Button, R.id.buttonHome,
                R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9, R.id.channel_UP, R.id.channel_DOWN, R.id.powerOff, R.id.powerOff,
                R.id.buttonInput, R.id.volume_UP, R.id.volume_DOWN, R.id.mute, R.id.play_Button, R.id.play_Button,
                R.id.next, R.id.previous, R.id.freverse, R.id.fforward};
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        Set<String> all = new HashSet<>();
        for (Sphinx key : Sphinx.values()) {
            all.add(key.getIrccCode());
        }
        List<String> sent = tv.ircc(31);
        // Exactly 31 codes are expected, one per press, with none dropped or added.
        assertEquals(31, sent.size());
        assertEquals(all, new HashSet<>(sent));
    }

    @Test
    public void afterARestartTheRemoteWakesTheTvByIrccAndWakeOnLan() throws Exception {
        registered();
        // Registration also saves the TV's MAC, which the Wake-on-LAN assertion below must match.
        await("the MAC", () -> "AC:9B:0A:12:34:56".equals(PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("MacAddress", null)));
        RemoteActivity_Sony.cookie = null; // a new process
        RemoteActivity_Sony.deviceHost = null;
        // A fresh activity with no cookie or host in memory must find the TV again, send
        // Wake-on-LAN for the stored MAC and send the WakeUp IRCC code.
        RemoteActivity_Sony restarted = Robolectric.buildActivity(RemoteActivity_Sony.class).setup().get();
        await("Wake-on-LAN", () -> listed(restarted) && tv.wakes(0).size() == 1);
        assertEquals(Arrays.asList(FakeSonyTv.MAC), tv.wakes(1));
        assertEquals(Sphinx.WakeUp.getIrccCode(), tv.ircc(1).get(0));
    }

    static void touch(View view, int action, float x) {
        // Builds a touch at height 10 with down time 0 and the current event time, and dispatches
        // it straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    @Test
    public void theEngineChannelPairsAndCarriesTrackpadVolumeKeyboardAndVoice() throws Exception {
        RemoteActivity_Sony activity = registered();
        activity.findViewById(R.id.btn_mouse).performClick();
        // a wrong code: the TV is forgotten and the list is back; the TV picked again asks for a code again
        await("the TV's pairing code", () -> tv.remote.pairingCode() != null && activity.findViewById(R.id.pairing_code) != null);
        ((EditText) activity.findViewById(R.id.pairing_code)).setText("000000".equals(tv.remote.pairingCode()) ? "111111" : "000000");
        activity.findViewById(R.id.pairing_code_ok).performClick();
        await("the list again", () -> activity.findViewById(R.id.device_list) != null && listed(activity));
        // After the failure the pairing fragment stays visible, and no device is saved.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragmentandroid).getVisibility());
        assertNull(DevicePrefs.getDevice(activity));
        ListView list = activity.findViewById(R.id.device_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        await("the TV's pairing code", () -> tv.remote.pairingCode() != null && activity.findViewById(R.id.pairing_code) != null);
        // The second attempt must start with an empty code field.
        assertEquals("", ((EditText) activity.findViewById(R.id.pairing_code)).getText().toString());
        ((EditText) activity.findViewById(R.id.pairing_code)).setText(tv.remote.pairingCode());
        activity.findViewById(R.id.pairing_code_ok).performClick();
        // Waits until the activity reports connection state 1 before sending any input; the
        // pairing fragment must then be gone.
        await("the remote ready", () -> activity.getConnectionState() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentandroid).getVisibility());

        View trackpad = activity.findViewById(R.id.trackpad);
        // A 390-pixel drag, a tap and then the volume key must together give exactly three down/up
        // pairs, in the order the assertion lists.
        touch(trackpad, MotionEvent.ACTION_DOWN, 10);
        touch(trackpad, MotionEvent.ACTION_MOVE, 400);
        touch(trackpad, MotionEvent.ACTION_UP, 400);
        touch(trackpad, MotionEvent.ACTION_DOWN, 10);
        touch(trackpad, MotionEvent.ACTION_UP, 10);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        await("the keys", () -> tv.remote.keys.size() == 6);
        assertEquals("[22 down, 22 up, 23 down, 23 up, 24 down, 24 up]", tv.remote.keys.toString());

        // When the TV opens a keyboard, the phone must show the intercept field, and text
        // committed through its input connection must reach the TV.
        tv.remote.openKeyboard("Search");
        await("the phone's keyboard", () -> activity.findViewById(R.id.ime_intercept) != null);
        ImeInterceptView field = activity.findViewById(R.id.ime_intercept);
        field.onCreateInputConnection(new EditorInfo()).commitText("sony", 1);
        await("the text on the TV", () -> tv.remote.text().equals("sony"));

        View mic = activity.findViewById(R.id.mic_btn);
        // Without the record permission, the mic asks for it; a denial then shows a snackbar whose
        // action opens the app's settings page.
        mic.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Once the permission is granted, one click starts voice and the activity reports it
        // active, and a second click stops it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mic.performClick();
        await("voice started", () -> tv.remote.voice.contains("start"));
        await("the voice reported", () -> activity.isVoiceActive());
        mic.performClick();
        await("voice stopped", () -> tv.remote.voice.contains("stop"));
    }

    @Test
    public void theAppsScreenListsTheTvsAppsAndOpensTheOneTapped() throws Exception {
        RemoteActivity_Sony remote = registered();
        remote.findViewById(R.id.all_apps).performClick();
        controller.pause(); // the remote goes to the background, its service never started
        Intent intent = shadowOf(remote).getNextStartedActivity();
        AppsListSony apps = Robolectric.buildActivity(AppsListSony.class, intent).setup().get();
        ListView list = apps.findViewById(R.id.sony_apps_list);
        // The fake offers three apps; tapping the second sends its package to the TV, and a toast
        // confirms it.
        await("the apps", () -> list.getAdapter().getCount() == 3);
        assertEquals("Netflix", list.getAdapter().getItem(1));
        tap(list, 1);
        assertEquals("[com.sony.dtv.com.netflix.ninja]", tv.launches(1).toString());
        await("the toast", () -> "Netflix opened on the TV".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theGalleryOpensOnceWithTheStoragePermissionAndShowsAPictureOnTheTv() throws Exception {
        RemoteActivity_Sony remote = registered();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        remote.findViewById(R.id.browse_gallery).performClick();
        // The gallery button first asks for storage permissions. A denial toasts and starts
        // nothing, and a grant starts BrowseGallerySony exactly once.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(remote).getNextStartedActivity().getAction());
        remote.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(remote).getNextStartedActivity());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        remote.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(remote).getNextStartedActivity();
        assertEquals(BrowseGallerySony.class.getName(), gallery.getComponent().getClassName());
        assertNull(shadowOf(remote).getNextStartedActivity());

        // One PNG is registered in the media store, with a stream that yields three bytes, so the
        // picture reaching the TV can be checked by its length.
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "tree.png");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).registerInputStreamSupplier(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture),
                () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        BrowseGallerySony screen = Robolectric.buildActivity(BrowseGallerySony.class, gallery).setup().get();
        // Each poll answers the TV's on-screen prompt with yes until the fake reports pairing,
        // because the prompt may appear after the first poll.
        await("the TV's prompt accepted", () -> {
            tv.cast.answerPrompt(true);
            return tv.cast.received().contains("paired");
        });
        // The gallery's static device must expose MediaPlayer before a tap can cast.
        await("the cast layer ready", () -> BrowseGallerySony.currentDevice.getCapability(
                com.connectsdk.service.capability.MediaPlayer.class) != null);
        tap(screen.findViewById(R.id.sony_gallery_grid), 0);
        await("the picture on the TV", () -> tv.cast.picture() != null);
        assertEquals(3, tv.cast.picture().length);
    }

    static boolean shown(RemoteActivity_Sony activity) throws Exception {
        // Reads the private highInterstitial by reflection. An ad counts as shown when it exists
        // but is no longer loaded, and a missing ad counts as not shown.
        Field high = RemoteActivity_Sony.class.getDeclaredField("highInterstitial");
        high.setAccessible(true);
        return high.get(activity) == null ? false : !((InterstitialAd) high.get(activity)).isLoaded();
    }

    @Test
    public void nativeAdAndInterstitialOnLeavingUnlessRemoved() throws Exception {
        // Runs once with ads on and once with ads removed. The first back press must neither
        // finish nor show an ad, and the second must finish and show the interstitial only while
        // ads are on.
        for (boolean removed : new boolean[]{false, true}) {
            adsRemoved(removed);
            RemoteActivity_Sony activity = Robolectric.buildActivity(RemoteActivity_Sony.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(removed ? 0 : 1, ((FrameLayout) activity.findViewById(R.id.fl_adplaceholder_lg)).getChildCount());
            activity.onBackPressed();
            assertTrue(!activity.isFinishing() && !shown(activity));
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(!removed, shown(activity));
        }
    }
}
