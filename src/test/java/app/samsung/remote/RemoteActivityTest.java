/*
 * Runs the shared cases of AndroidTvRemoteCases against RemoteActivity by overriding its hooks:
 * screenClass names the screen, addKeys adds this layout's extra buttons to the button-to-keycode
 * map, and ready adds a check for the connection toast after the inherited setup. Three tests of
 * its own cover legacy deletion from the TV's text, non-personalised ad consent, and the native
 * and interstitial ads with and without ad removal.
 */
package app.samsung.remote;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static renlevia.official.myratingview.InAppActivityTest.adsRemoved;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;


import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ads.InterstitialAdLoaderThree;
import common.AppFlags;
import renlevia.android.smarttv.wifi.remote.tvremote.AndroidTvRemoteCases;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest extends AndroidTvRemoteCases {
    @Override
    protected Class<? extends Activity> screenClass() {
        return RemoteActivity.class;
    }

    @Override
    protected void addKeys(Map<Integer, Integer> keys) {
        // Each pair is {view id, Android KeyEvent keycode} that pressing that button is expected
        // to send.
        int[][] more = {{R.id.hdmi1, KEYCODE_TV_INPUT_HDMI_1}, {R.id.hdmi2, KEYCODE_TV_INPUT_HDMI_2},
                {R.id.hdmi3, KEYCODE_TV_INPUT_HDMI_3}, {R.id.hdmi4, KEYCODE_TV_INPUT_HDMI_4},
                {R.id.input1, KEYCODE_TV_INPUT_COMPOSITE_1}, {R.id.input2, KEYCODE_TV_INPUT_COMPOSITE_2},
                {R.id.mode, KEYCODE_BUTTON_MODE}, {R.id.menu, KEYCODE_TV_CONTENTS_MENU},
                {R.id.analog, KEYCODE_TV_TERRESTRIAL_ANALOG}, {R.id.digital, KEYCODE_TV_TERRESTRIAL_DIGITAL},
                {R.id.guide, KEYCODE_GUIDE}, {R.id.vol_tp_up, KEYCODE_VOLUME_UP}, {R.id.vol_tp_down, KEYCODE_VOLUME_DOWN}};
        for (int[] key : more) {
            // Map.put replaces any entry already present for the same view id.
            keys.put(key[0], key[1]);
        }
    }

    @Override
    protected void ready() throws InterruptedException {
        // The inherited readiness steps run first; only then must the latest toast read exactly
        // "Connection Successful".
        super.ready();
        assertEquals("Connection Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inLegacyModeADeletionInTheTextTheTvShowedSendsDel() throws Exception {
        // A static flag, so it would leak into later tests; the finally block sets it back to
        // false even when the test fails.
        AppFlags.legacyKeyEvents = true;
        try {
            pair();
            // The TV opens a keyboard with a hint and "hello" already typed, which the phone must
            // mirror in its intercept field.
            tv.openKeyboard("Search", "hello");
            until("the phone shows the TV's text", () -> view(R.id.ime_intercept) != null
                    && ((EditText) view(R.id.ime_intercept)).getText().toString().equals("hello"));
            // Deletes one character before the cursor through an input connection, as a soft
            // keyboard would.
            view(R.id.ime_intercept).onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
            // 67 is KEYCODE_DEL; the fake TV records it as "67 up".
            until("the TV has DEL", () -> tv.keys.contains("67 up"));
        } finally {
            AppFlags.legacyKeyEvents = false;
        }
    }

    @Test
    public void nonPersonalizedConsentAsksForNonPersonalizedAds() {
        // Set before open() so the screen sees the non-personalised status from the start.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        open();
        // Exactly one log line under that tag, so the request is made once, not repeated.
        assertEquals(1, ShadowLog.getLogsForTag("log_npa_native_high").size());
    }

    @Test
    public void nativeAdAndInterstitialOnBackUnlessRemoved() throws Exception {
        // A one-element array, because the anonymous callback cannot assign a captured local
        // variable.
        boolean[] shown = {false};
        InterstitialAd interstitial = new InterstitialAd();
        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown[0] = true;
            }
        });
        // Planting the ad in the loader's static slot makes it the interstitial the back press can
        // show; the last line clears it again.
        InterstitialAdLoaderThree.interstitialAdOne = interstitial;
        open();
        until("the native ad shows", () -> ((ViewGroup) view(R.id.fl_adplaceholder_android)).getChildCount() == 1);
        activity.onBackPressed();
        until("the interstitial shows", () -> shown[0]);

        // Second half: with ads removed, the same back press must not show the interstitial.
        shown[0] = false;
        adsRemoved(true);
        open();
        activity.onBackPressed();
        // Runs pending main-thread work, since no until condition waits for anything here.
        idle();
        assertEquals(View.GONE, view(R.id.adsContainer_android).getVisibility());
        assertEquals(0, ((ViewGroup) view(R.id.fl_adplaceholder_android)).getChildCount());
        assertFalse(shown[0]);
        InterstitialAdLoaderThree.interstitialAdOne = null;
    }
}
