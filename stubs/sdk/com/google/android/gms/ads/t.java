package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoController, older version (obfuscated name): a()
 * hasVideoContent and b(..) setVideoLifecycleCallbacks come from f2.u_2. The same type as
 * f2.VideoController and VideoController, so one object serves callers of each name.
 */
public class t extends f2.VideoController {
    /** VideoLifecycleCallbacks; a() is onVideoEnd. */
    public abstract static class a extends f2.VideoController.VideoLifecycleCallbacks {
    }
}
