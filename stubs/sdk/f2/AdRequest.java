package f2;

/** Stand-in for Google Mobile Ads' AdRequest, under its own name; the same type as f_2. */
public class AdRequest extends f_2 {
    public static class Builder extends f_2.a_2 {
    }
}
