/*
 * Picks one interstitial from static slots held by three loader classes and shows it on the given
 * activity, so callers need only this one static method.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities;

import android.app.Activity;

import app.ads.InterstitialAdLoaderOne;
import app.ads.InterstitialAdLoaderTwo;
import app.ads.InterstitialAdLoaderThree;
import adcore.AdProvider;

public abstract class AdLauncher {
    // Shows the first loaded interstitial, checked in a fixed priority order.
    public static void showInterstitial(Activity activity) {
        // Checks eight slots in turn: the three slots of InterstitialAdLoaderThree, then the three
        // of InterstitialAdLoaderOne, then slots two and three of InterstitialAdLoaderTwo; the
        // first non-null slot wins.
        AdProvider interstitial = null;
        interstitial = InterstitialAdLoaderThree.interstitialAdOne;
        if (interstitial == null) {
            interstitial = InterstitialAdLoaderThree.interstitialAdTwo;
        }
        if (interstitial == null) {
            interstitial = InterstitialAdLoaderThree.interstitialAdThree;
        }
        if(interstitial == null) {
            interstitial = InterstitialAdLoaderOne.interstitialAdOne;
        }
        if (interstitial == null) {
            interstitial = InterstitialAdLoaderOne.interstitialAdTwo;
        }
        if (interstitial == null) {
            interstitial = InterstitialAdLoaderOne.interstitialAdThree;
        }
        if (interstitial == null) {
            interstitial = InterstitialAdLoaderTwo.interstitialAdTwo;
        }
        if (interstitial == null) {
            interstitial = InterstitialAdLoaderTwo.interstitialAdThree;
        }
        // With every slot null nothing is shown and the call returns quietly.
        if(interstitial == null) {
            return;
        }
        interstitial.showAd(activity);
    }
}
