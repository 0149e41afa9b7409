package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import f2.f_2;
import f2.j_2;
import f2.k_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads two interstitial ads into static fields. Each field is set by its load callback and reset
 * to null on dismissal or a failure to show.
 */
public abstract class InterstitialAdLoaderTwo {
    public static q2.a_2 interstitialAdOne;
    public static q2.a_2 interstitialAdTwo;
    public static q2.a_2 interstitialAdThree;
    public static List loadedAds;
    private static f_2 requestOne;
    private static f_2 requestTwo;
    private static f_2 requestThree;
    public static ConsentInformation consentInformation;

    public static void loadAds(Context context) {
        consentInformation = ConsentInformation.getInstance(context);
        // The entries are the fields' values at this moment, before the loads below start. Later
        // assignments to the fields don't reach the list.
        loadedAds = new ArrayList();
        loadedAds.add(interstitialAdOne);
        loadedAds.add(interstitialAdTwo);
        loadedAds.add(interstitialAdThree);
        // The "npa"="1" extra for AdMobAdapter goes only on NON_PERSONALIZED requests. Any other
        // status gives plain requests.
        if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestOne = new f_2.a_2().b(AdMobAdapter.class, extras).c();
            requestTwo = new f_2.a_2().b(AdMobAdapter.class, extras).c();
            requestThree = new f_2.a_2().b(AdMobAdapter.class, extras).c();
        } else {
            requestOne = new f_2.a_2().c();
            requestTwo = new f_2.a_2().c();
            requestThree = new f_2.a_2().c();
        }
        q2.a_2.b(context, "YOUR_AD_UNIT_ID_4", requestOne, new q2.b_2() {
            @Override
            public void b(Object loadedAd) {
                this.onInterstitialLoaded(((q2.a_2) loadedAd));
            }

            @Override
            public void a(k_2 loadError) {
                // A load error only logs and clears the slot; nothing here retries the load.
                Log.i("TAG", loadError.c());
                interstitialAdOne = null;
            }

            public void onInterstitialLoaded(q2.a_2 interstitialAd) {
                interstitialAdOne = interstitialAd;
                Log.i("TAG", "onAdLoaded_1");
                // After b or c the slot is null again, while e leaves it set.
                interstitialAd.c(new j_2() {
                    @Override
                    public void b() {
                        interstitialAdOne = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void c(f2.a_2 adError) {
                        interstitialAdOne = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void e() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
        // Messages for this slot carry _2, so they can be told apart under the shared tag "TAG".
        q2.a_2.b(context, "YOUR_AD_UNIT_ID_5", requestTwo, new q2.b_2() {
            @Override
            public void b(Object loadedAd) {
                this.onInterstitialLoaded(((q2.a_2) loadedAd));
            }

            @Override
            public void a(k_2 loadError) {
                Log.i("TAG", loadError.c());
                interstitialAdTwo = null;
            }

            public void onInterstitialLoaded(q2.a_2 interstitialAd) {
                interstitialAdTwo = interstitialAd;
                Log.i("TAG", "onAdLoaded_2");
                interstitialAd.c(new j_2() {
                    @Override
                    public void b() {
                        interstitialAdTwo = null;
                        Log.d("TAG", "The ad_2 was dismissed.");
                    }

                    @Override
                    public void c(f2.a_2 adError) {
                        interstitialAdTwo = null;
                        Log.d("TAG", "The ad_2 failed to show.");
                    }

                    @Override
                    public void e() {
                        Log.d("TAG", "The ad_2 was shown.");
                    }
                });
            }
        });
    }
}
