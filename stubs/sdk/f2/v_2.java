package f2;

/** Stand-in for Google Mobile Ads' VideoOptions (obfuscated name); a_2 is its Builder. */
public class v_2 {
    public static class a_2 {
        /** setStartMuted */
        public a_2 b(boolean startMuted) {
            return this;
        }

        /** build */
        public v_2 a() {
            return new v_2();
        }
    }
}
