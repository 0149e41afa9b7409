/*
 * Starts two asynchronous interstitial ad loads and stores each result in a static slot of this
 * class, interstitialAdOne or interstitialAdTwo. The stored consent status is read first and
 * decides whether the requests carry the non-personalized flag. On success a slot is filled and
 * given a full-screen callback that empties it after a dismissal or a failed show, while a failed
 * load empties it at once.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only and abstract, so it cannot be instantiated directly; callers use loadAds and the
 * public fields.
 */
public abstract class InterstitialAdLoaderTwo {
    /**
     * Null until its load succeeds and null again after a failed load, a dismissal or a failed
     * show, so callers check it before showing.
     */
    public static InterstitialAd interstitialAdOne;
    public static InterstitialAd interstitialAdTwo;
    /**
     * No load in this class assigns this slot, so it keeps its default null unless code elsewhere
     * sets the public field, and loadAds copies that value as the list's third entry.
     */
    public static InterstitialAd interstitialAdThree;
    public static List loadedAds;
    private static AdRequest requestOne;
    private static AdRequest requestTwo;
    private static AdRequest requestThree;
    public static ConsentInformation consentInformation;

    public static void loadAds(Context context) {
        consentInformation = ConsentInformation.getInstance(context);
        // A new list on each call holds the slot values as they are now; later loads do not change
        // its entries.
        loadedAds = new ArrayList();
        loadedAds.add(interstitialAdOne);
        loadedAds.add(interstitialAdTwo);
        loadedAds.add(interstitialAdThree);
        // Only NON_PERSONALIZED adds npa=1 to the AdMob adapter extras; PERSONALIZED, UNKNOWN or
        // any other status produce plain requests.
        if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestOne = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            requestTwo = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            requestThree = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            requestOne = new AdRequest.Builder().build();
            requestTwo = new AdRequest.Builder().build();
            requestThree = new AdRequest.Builder().build();
        }
        // load returns before the ad arrives, so both slots are still unchanged when loadAds
        // returns and the two loads may finish in either order.
        InterstitialAd.load(context, "YOUR_AD_UNIT_ID_4", requestOne, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                // Calls the helper declared on this anonymous callback, not a library method.
                this.onInterstitialLoaded(loadedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                Log.i("TAG", loadError.getMessage());
                // Also clears an ad left by an earlier successful call, so a failed reload leaves
                // the slot empty.
                interstitialAdOne = null;
            }

            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                // A later successful load replaces the ad held here.
                interstitialAdOne = interstitialAd;
                Log.i("TAG", "onAdLoaded_1");
                // After a dismissal or a failure to show the slot is null again, while showing
                // leaves it set.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Once dismissed, the slot stays empty until another loadAds call loads a
                        // new ad.
                        interstitialAdOne = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAdOne = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
        InterstitialAd.load(context, "YOUR_AD_UNIT_ID_5", requestTwo, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                this.onInterstitialLoaded(loadedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                Log.i("TAG", loadError.getMessage());
                interstitialAdTwo = null;
            }

            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                interstitialAdTwo = interstitialAd;
                Log.i("TAG", "onAdLoaded_2");
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAdTwo = null;
                        Log.d("TAG", "The ad_2 was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAdTwo = null;
                        Log.d("TAG", "The ad_2 failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad_2 was shown.");
                    }
                });
            }
        });
    }
}
