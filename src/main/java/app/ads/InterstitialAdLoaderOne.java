/*
 * Starts three asynchronous interstitial ad loads and keeps each result in its own static slot,
 * interstitialAdOne, interstitialAdTwo or interstitialAdThree, for other code to read once a load
 * has finished. loadAds reads the stored consent status first, because that status decides whether
 * every request carries the non-personalized flag. Each load callback fills its slot on success or
 * clears it on failure. A successful load also attaches a full-screen callback that clears the
 * slot after a dismissal or a failed show. These slots are fields of this class only, separate
 * from the same-named fields of the other loader classes.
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
 * Has only static members and, being abstract, cannot be instantiated directly; it is used through
 * loadAds and the public fields.
 */
public abstract class InterstitialAdLoaderOne {
    /**
     * Null until its load succeeds, and null again after a failed load, a dismissal or a failure
     * to show, so a caller has to check for null before showing the ad.
     */
    public static InterstitialAd interstitialAdOne;
    public static InterstitialAd interstitialAdTwo;
    public static InterstitialAd interstitialAdThree;
    /**
     * Raw list of the slot values copied at the start of loadAds; later assignments to the slot
     * fields do not update its entries.
     */
    public static List loadedAds;
    private static AdRequest requestOne;
    private static AdRequest requestTwo;
    private static AdRequest requestThree;
    public static ConsentInformation consentInformation;

    public static void loadAds(Context context) {
        consentInformation = ConsentInformation.getInstance(context);
        // Each call replaces the previous list; on a first call, before any slot has been set, all
        // three entries are null.
        loadedAds = new ArrayList();
        loadedAds.add(interstitialAdOne);
        loadedAds.add(interstitialAdTwo);
        loadedAds.add(interstitialAdThree);
        // Only NON_PERSONALIZED takes this branch; PERSONALIZED, UNKNOWN and any other status get
        // plain requests. For example, a stored status of NON_PERSONALIZED yields three requests
        // that each carry npa=1 in the AdMob adapter extras.
        if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The one extras bundle built above is attached to all three requests.
            requestOne = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            requestTwo = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            requestThree = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            requestOne = new AdRequest.Builder().build();
            requestTwo = new AdRequest.Builder().build();
            requestThree = new AdRequest.Builder().build();
        }
        // load returns at once and reports through the callback later, so the slots are unchanged
        // when loadAds returns and the three loads may complete in any order.
        InterstitialAd.load(context, "YOUR_AD_UNIT_ID_1", requestOne, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                // Calls the helper declared on this anonymous callback itself, not a method of
                // InterstitialAdLoadCallback.
                this.onInterstitialLoaded(loadedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                Log.i("TAG", loadError.getMessage());
                // Runs even when an earlier loadAds call had already filled this slot, so a failed
                // reload discards the ad that was ready.
                interstitialAdOne = null;
                String.format("domain: %s, code: %d, message: %s", loadError.getDomain(), loadError.getCode(), loadError.getMessage());
            }

            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                // A later successful load overwrites whatever ad this slot held.
                interstitialAdOne = interstitialAd;
                Log.i("TAG", "onAdLoaded_1");
                // The slot stays set after the ad is shown and goes back to null only when it is
                // dismissed or fails to show.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The used ad leaves the slot, so a fresh ad is available only after
                        // loadAds runs again and that load succeeds.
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
        InterstitialAd.load(context, "YOUR_AD_UNIT_ID_2", requestTwo, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                this.onInterstitialLoaded(loadedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                Log.i("TAG", loadError.getMessage());
                interstitialAdTwo = null;
                String.format("domain: %s, code: %d, message: %s", loadError.getDomain(), loadError.getCode(), loadError.getMessage());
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
        InterstitialAd.load(context, "YOUR_AD_UNIT_ID_3", requestThree, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                this.onInterstitialLoaded(loadedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                Log.i("TAG", loadError.getMessage());
                interstitialAdThree = null;
                String.format("domain: %s, code: %d, message: %s", loadError.getDomain(), loadError.getCode(), loadError.getMessage());
            }

            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                interstitialAdThree = interstitialAd;
                Log.i("TAG", "onAdLoaded_3");
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAdThree = null;
                        Log.d("TAG", "The ad_3 was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAdThree = null;
                        Log.d("TAG", "The ad_3 failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad_3 was shown.");
                    }
                });
            }
        });
    }
}
