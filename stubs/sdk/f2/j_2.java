package f2;

/**
 * Stand-in for Google Mobile Ads' FullScreenContentCallback (obfuscated name): b() dismissed,
 * c(a_2) failed to show, e() shown.
 */
public abstract class j_2 {
    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
