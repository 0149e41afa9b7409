package f2;

/** Stand-in for Google Mobile Ads' VideoController, under its own name; the same type as u_2. */
public class VideoController extends u_2 {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        b(callbacks);
    }

    public abstract static class VideoLifecycleCallbacks extends u_2.a_2 {
    }
}
