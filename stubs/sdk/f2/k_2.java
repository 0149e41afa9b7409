package f2;

/** Stand-in for Google Mobile Ads' LoadAdError (obfuscated name): a() code, b() domain, c() message. */
public class k_2 extends a_2 {
    public int a() {
        return 3;
    }

    public String b() {
        return "com.google.android.gms.ads";
    }

    public String c() {
        return "No fill.";
    }
}
