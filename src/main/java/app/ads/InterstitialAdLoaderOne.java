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
 * Holds up to three interstitial ads in static fields. Each field is filled by its own load
 * callback and reset to null when its ad is dismissed or fails to show.
 */
public abstract class InterstitialAdLoaderOne {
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
        // The list copies the fields' current values before any load below has been started, so
        // each entry is null unless an earlier call left an ad there. Later assignments to the
        // fields don't update it.
        loadedAds = new ArrayList();
        loadedAds.add(interstitialAdOne);
        loadedAds.add(interstitialAdTwo);
        loadedAds.add(interstitialAdThree);
        // Only NON_PERSONALIZED adds the "npa"="1" extra for AdMobAdapter. Every other status,
        // including unknown, builds plain requests.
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
        // Each load writes only its own field, so one slot failing leaves the others untouched. A
        // repeat call starts new loads, and whichever callback runs last sets the field.
        q2.a_2.b(context, "YOUR_AD_UNIT_ID_1", requestOne, new q2.b_2() {
            @Override
            public void b(Object loadedAd) {
                this.onInterstitialLoaded(((q2.a_2) loadedAd));
            }

            @Override
            public void a(k_2 loadError) {
                // A failed load clears the slot, so a null field covers never loaded, failed,
                // dismissed and failed to show.
                Log.i("TAG", loadError.c());
                interstitialAdOne = null;
                String.format("domain: %s, code: %d, message: %s", new Object[]{loadError.b(), Integer.valueOf(loadError.a()), loadError.c()});
            }

            public void onInterstitialLoaded(q2.a_2 interstitialAd) {
                interstitialAdOne = interstitialAd;
                Log.i("TAG", "onAdLoaded_1");
                // The slot stays set after the ad is shown and goes back to null only in b or c.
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
        // Messages for this slot carry the _2 suffix, since all three slots share the tag "TAG".
        q2.a_2.b(context, "YOUR_AD_UNIT_ID_2", requestTwo, new q2.b_2() {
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
        q2.a_2.b(context, "YOUR_AD_UNIT_ID_3", requestThree, new q2.b_2() {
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
