package f2;

/** Stand-in for Google Mobile Ads' AdError (obfuscated name). */
public class a_2 {
}
