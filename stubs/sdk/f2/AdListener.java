package f2;

/** Stand-in for Google Mobile Ads' AdListener, under its own name; the same type as c_2. */
public abstract class AdListener extends c_2 {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    @Override
    public void m(k_2 error) {
        onAdFailedToLoad((LoadAdError) error);
    }
}
