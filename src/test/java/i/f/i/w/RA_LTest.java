/*
 * Exercises the RA_L activity under Robolectric against a FakeLgTv on FakeLgTv.PORT that answers
 * pairing and logs each command it receives as a string in received(). Each test goes through
 * pick, pickAgain or pair: the TV starts, the activity starts, the first entry in its device
 * picker is tapped, and pairing proceeds by PIN or by the TV's prompt. pair returns the log size
 * at binding, so tests compare only the commands that follow. waitFor polls while idling the main
 * looper and fails if the condition never holds. Shared preferences, the _LogoScreen flags and the
 * interstitial slot are static across tests, so tearDown and the ad test reset them.
 */
package i.f.i.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import app.ads.InterstitialAdLoaderThree;
import com.google.android.gms.ads.AdsForTests;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import fake.lg.FakeLgTv;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;
import w.a.l.AppsList;
import w.a.l.BrowseGallery;
import w.a.l.ChannelList;

/** The LG remote, started as the host starts it, against the fake LG TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RA_LTest {
    /**
     * Null when no TV was started or a test stopped it itself, in which case tearDown skips
     * stopping it.
     */
    private FakeLgTv tv;
    private ActivityController<RA_L> controller;
    private RA_L remote;

    /**
     * Resets the static ad flags even when a test fails partway, so later tests start with ads on.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (tv != null) {
            tv.stop();
        }
        _LogoScreen.removeNativeAds = false;
        _LogoScreen.removeInterstitialAds = false;
    }

    /**
     * The PIN is typed with surrounding spaces, yet the stored code is the trimmed "4321", so the
     * remote trims the input before use and storage.
     */
    @Test
    public void pinPairsAndTheCodeIsKept() throws Exception {
        pick("4321");
        waitFor(() -> remote.pairingCodeDialog.isShowing());
        ((EditText) remote.pairingCodeDialog.findViewById(android.R.id.edit)).setText(" 4321 ");
        remote.pairingCodeDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Device Connected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4321", remote.getSharedPreferences("save_pairing_code", 0).getString("save_pairing_code_id", ""));

        // A remote started later sends the kept code and is not asked for it.
        controller.pause().stop().destroy();
        // The second activity finds the kept code in preferences and sends it, so the TV logs a
        // further "paired" without any code dialog.
        pickAgain();
        waitFor(() -> tv.received().lastIndexOf("paired") > 0);
        assertFalse(remote.pairingCodeDialog.isShowing());
    }

    /**
     * The kept "1111" differs from the TV's "4321", so the first connect fails; on the next pick
     * the remote asks for a code instead of resending the refused one.
     */
    @Test
    public void aKeptCodeTheTvRefusesIsAskedForOnTheNextPick() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("save_pairing_code", 0).edit()
                .putString("save_pairing_code_id", "1111").commit();
        pick("4321");
        waitFor(() -> "Failed to Connected".equals(ShadowToast.getTextOfLatestToast()));
        remote.findViewById(R.id.btn_connect).performClick();
        ((ListView) remote.devicePickerDialog.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        waitFor(() -> remote.pairingCodeDialog.isShowing());
    }

    /**
     * A null PIN makes the fake TV pair by an on-screen prompt, which is then declined.
     */
    @Test
    public void aRefusedPairingSaysSo() throws Exception {
        pick(null);
        waitFor(() -> remote.pairingDialog.isShowing());
        tv.answerPrompt(false);
        waitFor(() -> "Failed to Connected".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(RA_L.getConnectedDevice());
    }

    /**
     * tv is set to null so tearDown does not stop it twice.
     */
    @Test
    public void aTvGoneSaysSoAndThePickerOpensAgain() throws Exception {
        pair();
        tv.stop();
        tv = null;
        waitFor(() -> "Device Disconnected".equals(ShadowToast.getTextOfLatestToast()));
        remote.findViewById(R.id.volume_UP).performClick();
        // With no TV bound, a key press must not pop the device picker; only the connect button
        // opens it.
        assertFalse(remote.devicePickerDialog.isShowing());
        // The input picker cannot open now, so its button is not left selected.
        remote.findViewById(R.id.buttonInput).performClick();
        waitFor(() -> !remote.inputButton.isSelected());
        remote.findViewById(R.id.btn_connect).performClick();
        assertTrue(remote.devicePickerDialog.isShowing());
    }

    /**
     * The expected list matches the ids one to one, except that buttonInput is pressed twice: the
     * first press launches the input picker and the second, once a session exists, closes it,
     * giving 21 commands from 20 ids.
     */
    @Test
    public void controlsReachTheTvAndMuteKeepsInStep() throws Exception {
        int from = pair();
        int[] ids = {R.id.powerOnOff, R.id.channel_UP, R.id.channel_DOWN, R.id.Ok_Up, R.id.Ok_left, R.id.Ok_right,
                R.id.OK_Down, R.id.clickButton, R.id.Ok, R.id.back_Button, R.id.buttonHome, R.id.button0, R.id.button9,
                R.id.volume_UP, R.id.volume_DOWN, R.id.mute, R.id.play_Button, R.id.freverse, R.id.fforward, R.id.buttonInput};
        for (int id : ids) {
            remote.findViewById(id).performClick();
        }
        // The second buttonInput press closes the picker only once the session is known, so the
        // test waits for it.
        waitFor(() -> remote.inputPickerSession != null);
        remote.findViewById(R.id.buttonInput).performClick();
        List<String> expected = Arrays.asList("powerOff", "channelUp", "channelDown", "key UP", "key LEFT", "key RIGHT",
                "key DOWN", "key OK", "key ENTER", "key BACK", "key HOME", "key NUM_0", "key NUM_9", "volumeUp",
                "volumeDown", "setMute true", "play", "rewind", "fastForward", "launchInputPicker",
                "closeInputPicker inputpicker-1");
        waitFor(() -> tv.received().size() == from + expected.size());
        assertEquals(expected, tv.received().subList(from, from + expected.size()));

        // Mute also flows the other way: a change on the TV reaches the checkbox through the
        // subscription set up in pair.
        tv.muteFromTv(false);
        waitFor(() -> !remote.muteCheckBox.isChecked());
    }

    /**
     * The capability names passed here are left out of the fake TV's list; buttons that need them
     * stay disabled, while channel up and rewind, which need none of them, stay enabled.
     */
    @Test
    public void controlsTheTvLacksStayDisabled() throws Exception {
        pair("PowerControl.Off", "MediaControl.Play", "KeyControl.KeyCode", "VolumeControl.Mute.Set");
        for (Button lacking : new Button[]{remote.powerButton, remote.playButton, remote.numberButtons[5], remote.okButton,
                remote.muteCheckBox}) {
            assertFalse(lacking.isEnabled());
        }
        assertTrue(remote.channelUpButton.isEnabled());
        assertTrue(remote.rewindButton.isEnabled());
    }

    /**
     * A one-finger drag of 20,25 is expected as "move 27,34", so movement is not sent as raw pixel
     * deltas; a down and up with no movement is a "click"; two fingers moving together by 30,-40
     * send "scroll 30,-40" unchanged.
     */
    @Test
    public void trackpadMovesClicksAndScrolls() throws Exception {
        int from = pair();
        remote.findViewById(R.id.btn_mouse).performClick();
        View pad = remote.trackpadView;
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 125));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120, 125));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 50));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index 1 is shifted into the action bits, marking the second finger at
        // 200,100 as the one going down.
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 60, 230, 60));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 60));
        waitFor(() -> tv.received().size() == from + 3);
        assertEquals(Arrays.asList("move 27,34", "click", "scroll 30,-40"), tv.received().subList(from, from + 3));
    }

    @Test
    public void typingReachesTheTvAndItsFocusDrivesTheKeyboard() throws Exception {
        pair();
        InputMethodManager imm = (InputMethodManager) remote.getSystemService(Context.INPUT_METHOD_SERVICE);
        tv.focusTextField(true);
        waitFor(() -> shadowOf(imm).isSoftInputVisible());
        remote.keyboardField.setText("\u200Babc");
        waitFor(() -> tv.text().equals("abc"));
        remote.keyboardField.setText("\u200Bxyz");
        waitFor(() -> tv.text().equals("xyz"));
        remote.keyboardField.setText("\u200Bx");
        waitFor(() -> tv.text().equals("x"));
        // The TV moves its focus to another field: the phone's reset deletes nothing there.
        int sent = tv.received().size();
        tv.focusTextField(true);
        waitFor(() -> remote.keyboardField.getText().toString().equals("\u200B"));
        remote.keyboardField.setText("\u200Btokyo");
        waitFor(() -> tv.text().equals("tokyo"));
        assertFalse(tv.received().subList(sent, tv.received().size()).toString().contains("deleteCharacters"));
        // One press of the delete key deletes one character on the TV.
        remote.keyboardField.setSelection(remote.keyboardField.length());
        // Deleting the last character of "tokyo" and then appending "!" must leave the TV with
        // "toky!", so one key press deletes exactly one character.
        remote.keyboardField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        remote.keyboardField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        remote.keyboardField.append("!");
        waitFor(() -> tv.text().equals("toky!"));
        tv.focusTextField(false);
        waitFor(() -> !shadowOf(imm).isSoftInputVisible());
    }

    /**
     * No TV is bound; the test passes when the editor action and the delete key throw nothing.
     */
    @Test
    public void enterAndDeleteInTheFieldBeforeATvIsBoundDoNotCrash() {
        controller = Robolectric.buildActivity(RA_L.class).setup();
        controller.get().keyboardField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        controller.get().keyboardField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void appsAndChannelsListTheTvsAndActOnATap() throws Exception {
        pair();
        remote.findViewById(R.id.all_apps).performClick();
        // The started AppsList is built from the very intent the remote sent, so it gets whatever
        // extras the remote put in it.
        ListView apps = Robolectric.buildActivity(AppsList.class, started(AppsList.class)).setup().get().findViewById(R.id.apps_list);
        waitFor(() -> apps.getCount() == 3);
        // Tapping position 1 of the fake TV's three apps leads to the launchApp command checked at
        // the end.
        apps.performItemClick(null, 1, 1);
        remote.findViewById(R.id.all_channels).performClick();
        ListView channels = Robolectric.buildActivity(ChannelList.class, started(ChannelList.class)).setup().get().findViewById(R.id.channel_list);
        waitFor(() -> channels.getCount() == 3);
        channels.performItemClick(null, 2, 2);
        waitFor(() -> tv.received().contains("setChannel ch-11"));
        assertTrue(tv.received().contains("launchApp youtube.leanback.v4"));
    }

    @Test
    public void galleryAsksForStorageOpensOnceAndShowsAPictureOnTheTv() throws Exception {
        pair();
        remote.findViewById(R.id.browse_gallery).performClick();
        // Robolectric records a permission request as a started activity with this action, which
        // is why it is checked as a started intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(remote).getNextStartedActivity().getAction());
        String[] asked = shadowOf(remote).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // Only the two media entries are granted; whatever else the remote asked for is
            // denied, and the gallery must still open.
            boolean granted = asked[i].equals(Manifest.permission.READ_MEDIA_IMAGES) || asked[i].equals(Manifest.permission.READ_MEDIA_VIDEO);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        remote.onRequestPermissionsResult(1, asked, results);
        Intent gallery = started(BrowseGallery.class);
        // The gallery must open once per grant, so no second activity follows.
        assertNull(shadowOf(remote).getNextStartedActivity());
        // Once granted, a later tap opens the gallery, though the other entries are never granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        remote.findViewById(R.id.browse_gallery).performClick();
        started(BrowseGallery.class);

        // The provider answers every query under the MediaStore authority with the single picture,
        // so the gallery sees exactly one item.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        // Id 7 matches the id in Pictures' row, so the remote's URI for that row resolves to the
        // 3-byte stream below.
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(remote.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        GridView grid = Robolectric.buildActivity(BrowseGallery.class, gallery).setup().get().findViewById(R.id.gallery_grid);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        // beach.png and image/png come from the provider's row and 3 bytes from the stream
        // registered for id 7.
        waitFor(() -> tv.received().contains("displayImage beach.png image/png 3 bytes"));
    }

    @Test
    public void nativeAdUnlessRemovedAndInterstitialOnBackUnlessRemoved() throws Exception {
        controller = Robolectric.buildActivity(RA_L.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout placeholder = controller.get().findViewById(R.id.fl_adplaceholder_lg);
        assertEquals(AdsForTests.HEADLINE, ((TextView) placeholder.findViewById(R.id.ad_headline)).getText().toString());
        // A one-element array, because the anonymous callback cannot assign a captured local.
        boolean[] shown = {false};
        // The slot is static and filled by hand, so the back press has an interstitial to show; it
        // is cleared at the end for later tests.
        InterstitialAdLoaderThree.interstitialAdOne = new InterstitialAd();
        InterstitialAdLoaderThree.interstitialAdOne.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown[0] = true;
            }
        });
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must both show the ad and finish the activity.
        assertTrue(shown[0] && controller.get().isFinishing());
        controller.pause().stop().destroy();

        _LogoScreen.removeNativeAds = true;
        _LogoScreen.removeInterstitialAds = true;
        shown[0] = false;
        controller = Robolectric.buildActivity(RA_L.class).setup();
        assertEquals(View.GONE, controller.get().findViewById(R.id.adsContainer_wifi_remote).getVisibility());
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown[0]);
        InterstitialAdLoaderThree.interstitialAdOne = null;
    }

    /** The TV starts; the remote starts as the host starts it, and the TV listed in its picker is tapped. */
    private void pick(String pin, String... without) throws Exception {
        tv = new FakeLgTv(FakeLgTv.PORT, pin, without);
        tv.start();
        pickAgain();
    }

    private void pickAgain() throws Exception {
        controller = Robolectric.buildActivity(RA_L.class).setup();
        remote = controller.get();
        // Opening the picker at start is not guaranteed, so the connect button is the fallback.
        if (!remote.devicePickerDialog.isShowing()) {
            // A device left from an earlier remote is dropped at start: the connect button opens the picker.
            remote.findViewById(R.id.btn_connect).performClick();
        }
        ListView list = remote.devicePickerDialog.findViewById(android.R.id.list);
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
    }

    /** Pairs by the TV's prompt; returns how many commands the TV had taken once the remote was bound. */
    private int pair(String... without) throws Exception {
        pick(null, without);
        waitFor(() -> remote.pairingDialog.isShowing());
        tv.answerPrompt(true);
        waitFor(() -> tv.received().contains("subscribe textInput") && !remote.pairingDialog.isShowing());
        waitFor(() -> tv.received().contains("subscribe mute") || !remote.muteCheckBox.isEnabled());
        return tv.received().size();
    }

    /**
     * Pops the next started intent and checks its class; if nothing was started, next is null and
     * the call throws.
     */
    private Intent started(Class<?> screen) {
        Intent next = shadowOf(remote).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * About 15 seconds at most, 1500 tries of 10 ms, then fails if the condition still does not
     * hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A touch with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair, with pointer ids 0, 1 and so on; an odd trailing value is
        // ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, button state, device, edge flags,
        // source and flags are 0, and both precisions are 1.
        return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The phone's pictures: one. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The row's three values fill the caller's projection in order, so a projection of
            // another length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "beach.png", "image/png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
