package f2;

/** Stand-in for Google Mobile Ads' AdListener (obfuscated name): m(k_2) is onAdFailedToLoad. */
public abstract class c_2 {
    public void m(k_2 error) {
    }
}
