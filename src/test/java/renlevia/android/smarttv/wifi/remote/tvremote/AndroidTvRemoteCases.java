/*
 * Shared Robolectric cases for the two Android TV remote screens: each subclass names its activity
 * in screenClass and may add its own buttons through addKeys, and every test here then runs
 * against it. A FakeAndroidTv is started before each test and stopped after it. The fake answers
 * on network threads while the helpers drive the screen from the main thread, so every wait goes
 * through until, which advances the paused main looper and sleeps in turn. Most tests call pair,
 * which runs open, choose, typeCode and ready in that order. The screen and activity fields are
 * set only by open.
 */
package renlevia.android.smarttv.wifi.remote.tvremote;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import fake.androidtv.FakeAndroidTv;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import common.ConnectedDevice;
import fragments.VoiceFragment;
import renlevia.android.smarttv.wifi.remote.tvremote.fragments.KeyboardFragment;
import renlevia.android.smarttv.wifi.remote.tvremote.prefs.RemotePrefs;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The jobs both Android TV remotes do, each screen started as the host starts it, against the fake TV. */
public abstract class AndroidTvRemoteCases {
    /**
     * One fake per test instance, started in startTv; tests read its port, its pairing code, and
     * the keys, text and voice events it records.
     */
    protected final FakeAndroidTv tv = new FakeAndroidTv(0);
    /**
     * Controller for the screen under test, kept so subclasses can drive its lifecycle (pause,
     * stop, restart); null until open runs.
     */
    protected ActivityController<? extends Activity> screen;
    protected Activity activity;

    /**
     * The activity every inherited test opens; each concrete subclass returns its own screen.
     */
    protected abstract Class<? extends Activity> screenClass();

    /** Adds the buttons only this screen has, by id, with the keys they send. */
    protected void addKeys(Map<Integer, Integer> keys) {
    }

    @Before
    public void startTv() throws Exception {
        tv.start();
    }

    @After
    public void stopTv() throws Exception {
        tv.stop();
        // The audio source set by the mic test is static Robolectric state, so it is cleared here
        // to keep it out of the next test.
        ShadowAudioRecord.clearSource();
    }

    protected void open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked at once.
        screen = Robolectric.buildActivity(screenClass()).setup();
        activity = screen.get();
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
    }

    protected void idle() {
        // Runs the main looper's tasks that fall due within the next 100 ms of looper time,
        // without giving the network threads any real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper beside the network threads until done. */
    protected void until(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 2000 rounds of 10 ms looper time plus 10 ms real sleep, so a condition that never
        // holds fails after roughly 20 seconds of sleeping. The looper is advanced before each
        // check, so UI updates posted by the network threads are visible to the condition.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            // Real sleep gives the fake TV's threads time to answer; idling the looper only
            // advances its clock.
            Thread.sleep(10);
        }
        // The message names the wait that timed out, such as "the list shows the TV".
        fail(what);
    }

    /** Picks the fake TV from the list, searching again while other fakes hold the SSDP port. */
    protected void pickFromTheList() throws InterruptedException {
        // A one-element array lets the lambda count its own calls. On every 100th check, about
        // once per second of sleep, the search button is pressed again.
        int[] ticks = {0};
        until("the list shows the TV", () -> {
            if (++ticks[0] % 100 == 0) {
                click(R.id.android_tv_search);
            }
            return ((ListView) view(R.id.android_tv_list)).getCount() > 0;
        });
        ListView list = (ListView) view(R.id.android_tv_list);
        // populateItems lays out the list's rows, so getChildAt(0) returns a view to click instead
        // of null.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    /** Hands the screen the fake TV as its list does, without the search. */
    protected void choose() {
        // Points at the fake on the loopback address and the port it listens on.
        ConnectedDevice device = new ConnectedDevice("Fake Android TV", "127.0.0.1", tv.port);
        // Screens implementing VoiceFragment.Listener get onDeviceConnected. Any other screen is
        // cast to the keyboard host and gets onDeviceSelected, so a screen with neither interface
        // fails with a ClassCastException.
        if (activity instanceof VoiceFragment.Listener) {
            ((VoiceFragment.Listener) activity).onDeviceConnected(device);
        } else {
            ((KeyboardFragment.RemoteKeyboardFragmentHost) activity).onDeviceSelected(device);
        }
    }

    protected void typeCode(String code) throws InterruptedException {
        // Waits both for the code field and for the fake to have made a code. A null argument
        // types the fake's own code; any other string is typed as given.
        until("the TV asks for its code", () -> view(R.id.android_tv_code) != null && tv.pairingCode() != null);
        ((EditText) view(R.id.android_tv_code)).setText(code != null ? code : tv.pairingCode());
        click(R.id.android_tv_pair);
    }

    protected void ready() throws InterruptedException {
        // Ready means the fake reports an active link and the fragmentandroid container has been
        // hidden.
        until("the remote is ready", () -> tv.active && view(R.id.fragmentandroid).getVisibility() == View.GONE);
    }

    protected void pair() throws InterruptedException {
        open();
        choose();
        typeCode(null);
        ready();
    }

    @Test
    public void pairsWithTheTvFoundAndTheCodeItShows() throws Exception {
        open();
        pickFromTheList();
        typeCode(null);
        ready();
        assertEquals("Fake Android TV", RemotePrefs.getSavedDevice(activity).name);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheTvForgotten() throws Exception {
        open();
        choose();
        // Types a code sure to differ from the fake's: 111111 if the fake's code reads 000000,
        // otherwise 000000.
        typeCode("000000".equals(tv.pairingCode()) ? "111111" : "000000");
        until("the list is back", () -> view(R.id.android_tv_list) != null && RemotePrefs.getSavedDevice(activity) == null);
    }

    @Test
    public void whenTheTvGoesAwayTheListComesBack() throws Exception {
        pair();
        // Stopping the fake mid-session drops the link, and the device list must come back into
        // view.
        tv.stop();
        until("the list is back", () -> view(R.id.android_tv_list) != null
                && view(R.id.fragmentandroid).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachButtonSendsItsKeyDownAndUp() throws Exception {
        Map<Integer, Integer> keys = new LinkedHashMap<>();
        // Pairs of button id and the key code that button sends; subclasses add their own pairs
        // through addKeys before pairing.
        int[][] common = {{R.id.powerOff_android, KEYCODE_TV_POWER}, {R.id.tv_android, KEYCODE_TV},
                {R.id.apps, KEYCODE_ALL_APPS}, {R.id.buttonInput_android, KEYCODE_TV_INPUT},
                {R.id.buttonHome_android, KEYCODE_HOME}, {R.id.back_button_android, KEYCODE_BACK},
                {R.id.mute, KEYCODE_VOLUME_MUTE}, {R.id.volume_up_android, KEYCODE_VOLUME_UP},
                {R.id.volume_down_android, KEYCODE_VOLUME_DOWN}, {R.id.channel_up_android, KEYCODE_CHANNEL_UP},
                {R.id.channel_down_android, KEYCODE_CHANNEL_DOWN}, {R.id.ok_up_android, KEYCODE_DPAD_UP},
                {R.id.ok_down_android, KEYCODE_DPAD_DOWN}, {R.id.Ok_left_android, KEYCODE_DPAD_LEFT},
                {R.id.ok_right_android, KEYCODE_DPAD_RIGHT}, {R.id.ok_android, KEYCODE_ENTER},
                {R.id.play_button_android, KEYCODE_MEDIA_PAUSE}, {R.id.next_android, KEYCODE_MEDIA_NEXT},
                {R.id.previous_android, KEYCODE_MEDIA_PREVIOUS}, {R.id.freverse_android, KEYCODE_MEDIA_REWIND},
                {R.id.fforward_android, KEYCODE_MEDIA_FAST_FORWARD}, {R.id.button0_android, KEYCODE_0},
                {R.id.button1_android, KEYCODE_1}, {R.id.button2_android, KEYCODE_2}, {R.id.button3_android, KEYCODE_3},
                {R.id.button4_android, KEYCODE_4}, {R.id.button5_android, KEYCODE_5}, {R.id.button6_android, KEYCODE_6},
                {R.id.button7_android, KEYCODE_7}, {R.id.button8_android, KEYCODE_8}, {R.id.button9_android, KEYCODE_9}};
        for (int[] key : common) {
            keys.put(key[0], key[1]);
        }
        // The map is a LinkedHashMap, so the clicks and the expected list both follow insertion
        // order. A subclass that puts an id already present replaces its key but keeps its place.
        addKeys(keys);
        pair();
        List<String> expected = new ArrayList<>();
        for (Map.Entry<Integer, Integer> key : keys.entrySet()) {
            click(key.getKey());
            expected.addAll(Arrays.asList(key.getValue() + " down", key.getValue() + " up"));
        }
        // The play button was already pressed once above and sent the pause key. Pressing it again
        // must send 126, KEYCODE_MEDIA_PLAY, so the button toggles. The hardware volume-up key
        // then goes through onKeyDown and onKeyUp and must reach the TV as 24.
        click(R.id.play_button_android);
        activity.onKeyDown(KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_VOLUME_UP));
        activity.onKeyUp(KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KEYCODE_VOLUME_UP));
        expected.addAll(Arrays.asList("126 down", "126 up", "24 down", "24 up"));
        // Waits for at least as many entries as expected, then compares the whole list, so a
        // missing, extra or reordered key fails.
        until("the TV has every key", () -> tv.keys.size() >= expected.size());
        assertEquals(expected, tv.keys);
    }

    @Test
    public void theTvKeyboardOpensOnThePhoneAndTypingReachesTheTv() throws Exception {
        pair();
        tv.openKeyboard("Search");
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        until("the phone shows a keyboard", () -> view(R.id.ime_intercept) != null && shadowOf(keyboard).isSoftInputVisible());
        // Takes the input connection straight from the intercept view, as a soft keyboard would.
        // commitText followed by deleteSurroundingText(1, 0) turns "hello" into "hell", which
        // shows that deletions reach the TV as well as text.
        InputConnection input = view(R.id.ime_intercept).onCreateInputConnection(new EditorInfo());
        input.commitText("hello", 1);
        input.deleteSurroundingText(1, 0);
        until("the TV has the text", () -> tv.text().equals("hell"));
        tv.closeKeyboard();
        until("the keyboard closes", () -> view(R.id.ime_intercept) == null);
    }

    @Test
    public void trackpadSwipesSendArrowsAndATapSendsCentre() throws Exception {
        pair();
        click(R.id.btn_mouse_android);
        View pad = view(R.id.trackpad_android);
        // Each row is action, x, y: a 100 px move right with 10 px of drift, then a 2 px tap. The
        // swipe must arrive as key 22 (DPAD_RIGHT) and the tap as key 23 (DPAD_CENTER).
        float[][] touches = {{MotionEvent.ACTION_DOWN, 100, 100}, {MotionEvent.ACTION_MOVE, 200, 110},
                {MotionEvent.ACTION_UP, 200, 110}, {MotionEvent.ACTION_DOWN, 50, 50}, {MotionEvent.ACTION_UP, 52, 50}};
        for (float[] touch : touches) {
            long now = SystemClock.uptimeMillis();
            // Down time and event time are the same instant, and the meta state is 0.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) touch[0], touch[1], touch[2], 0));
        }
        until("the TV has the keys", () -> tv.keys.size() >= 4);
        assertEquals(Arrays.asList("22 down", "22 up", "23 down", "23 up"), tv.keys);
    }

    @Test
    public void theMicAsksForItsPermissionThenStartsAndStopsVoice() throws Exception {
        // Each audio read sleeps 20 ms and reports the whole buffer as filled, so recording yields
        // data at a steady pace without a real microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(20);
                return size;
            }
        });
        pair();
        click(R.id.mic_btn_android);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED. A denial must put up a dialog, and granting the
        // permission afterwards lets the next press start voice.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {-1});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.mic_btn_android);
        // More than one entry means the fake has the start event and at least one audio chunk.
        until("the TV hears the phone", () -> tv.voice.size() > 1);
        click(R.id.mic_btn_android);
        until("the TV stops listening", () -> tv.voice.contains("stop"));
        assertEquals("start", tv.voice.get(0));
        // The second entry must be exactly this chunk-size text.
        assertEquals("3200 bytes", tv.voice.get(1));
    }
}
