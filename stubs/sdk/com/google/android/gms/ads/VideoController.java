package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoController, older package, under its own name; the same
 * type as t, f2.VideoController and f2.u_2 (VideoLifecycleCallbacks and its setter are inherited).
 */
public class VideoController extends t {
    public boolean hasVideoContent() {
        return a();
    }
}
