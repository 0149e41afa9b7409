package f2;

/** Stand-in for Google Mobile Ads' VideoOptions, under its own name; the same type as v_2. */
public class VideoOptions extends v_2 {
    public static class Builder {
        /** setStartMuted */
        public Builder b(boolean startMuted) {
            return this;
        }

        /** build */
        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
