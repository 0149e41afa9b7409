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
 * Three static interstitial slots, each set by its own load callback and cleared to null when its
 * ad is dismissed or fails to show.
 */
public abstract class InterstitialAdLoaderThree {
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
        // Filled with the fields' values before any load below starts, so each entry is null
        // unless an earlier call left an ad. Later assignments to the fields don't change the
        // list.
        loadedAds = new ArrayList();
        loadedAds.add(interstitialAdOne);
        loadedAds.add(interstitialAdTwo);
        loadedAds.add(interstitialAdThree);
        // Only NON_PERSONALIZED attaches the "npa"="1" extra to AdMobAdapter. Unknown or any other
        // status gives a plain request.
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
        // The loads are independent, because each callback writes only its own field. Calling
        // loadAds again starts fresh loads, and the last callback to run decides the field's
        // value.
        q2.a_2.b(context, "YOUR_AD_UNIT_ID_6", requestOne, new q2.b_2() {
            @Override
            public void b(Object loadedAd) {
                this.onInterstitialLoaded(((q2.a_2) loadedAd));
            }

            @Override
            public void a(k_2 loadError) {
                // A failed load sets the slot to null, so null covers not yet loaded, failed,
                // dismissed and failed to show.
                Log.i("TAG", loadError.c());
                interstitialAdOne = null;
                String.format("domain: %s, code: %d, message: %s", new Object[]{loadError.b(), Integer.valueOf(loadError.a()), loadError.c()});
            }

            public void onInterstitialLoaded(q2.a_2 interstitialAd) {
                interstitialAdOne = interstitialAd;
                Log.i("TAG", "onAdLoaded_1");
                // The slot remains set once the ad is shown; only b or c return it to null.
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
        // This slot's messages use the _2 suffix, because every slot logs under "TAG".
        q2.a_2.b(context, "YOUR_AD_UNIT_ID_7", requestTwo, new q2.b_2() {
            @Override
            public void b(Object loadedAd) {
                this.onInterstitialLoaded(((q2.a_2) loadedAd));
            }

            @Override
            public void a(k_2 loadError) {
                Log.i("TAG", loadError.c());
                interstitialAdTwo = null;
                String.format("domain: %s, code: %d, message: %s", new Object[]{loadError.b(), Integer.valueOf(loadError.a()), loadError.c()});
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
        q2.a_2.b(context, "YOUR_AD_UNIT_ID_8", requestThree, new q2.b_2() {
            @Override
            public void b(Object loadedAd) {
                this.onInterstitialLoaded(((q2.a_2) loadedAd));
            }

            @Override
            public void a(k_2 loadError) {
                Log.i("TAG", loadError.c());
                interstitialAdThree = null;
                String.format("domain: %s, code: %d, message: %s", new Object[]{loadError.b(), Integer.valueOf(loadError.a()), loadError.c()});
            }

            public void onInterstitialLoaded(q2.a_2 interstitialAd) {
                interstitialAdThree = interstitialAd;
                Log.i("TAG", "onAdLoaded_3");
                interstitialAd.c(new j_2() {
                    @Override
                    public void b() {
                        interstitialAdThree = null;
                        Log.d("TAG", "The ad_3 was dismissed.");
                    }

                    @Override
                    public void c(f2.a_2 adError) {
                        interstitialAdThree = null;
                        Log.d("TAG", "The ad_3 failed to show.");
                    }

                    @Override
                    public void e() {
                        Log.d("TAG", "The ad_3 was shown.");
                    }
                });
            }
        });
    }
}
