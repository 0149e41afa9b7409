package q2;

import f2.k_2;

/**
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (obfuscated name): b(Object) onAdLoaded
 * (with the q2.a_2), a(k_2) onAdFailedToLoad.
 */
public abstract class b_2 {
    public void b(Object ad) {
    }

    public void a(k_2 error) {
    }
}
