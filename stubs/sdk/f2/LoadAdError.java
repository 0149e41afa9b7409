package f2;

/** Stand-in for Google Mobile Ads' LoadAdError, under its own name; the same type as k_2. */
public class LoadAdError extends k_2 {
}
