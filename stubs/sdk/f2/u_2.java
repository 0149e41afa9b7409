package f2;

/**
 * Stand-in for Google Mobile Ads' VideoController (obfuscated name): a() hasVideoContent, b(..)
 * setVideoLifecycleCallbacks. The placeholder ad has no video.
 */
public class u_2 {
    public boolean a() {
        return false;
    }

    public void b(a_2 callbacks) {
    }

    /** VideoLifecycleCallbacks; a() is onVideoEnd. */
    public abstract static class a_2 {
        public void a() {
        }
    }
}
