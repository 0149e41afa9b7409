package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads service: every ad load of the stand-ins goes through here and
 * completes on the main looper, with no network.
 *
 * Test-only call:
 * - {@code AdsForTests.failLoads(boolean)}: true makes every following load fail (the failure
 *   callback runs), false makes loads fill with the placeholder ad again (the default).
 */
public final class AdsForTests {
    /** The only asset of the placeholder ad: its headline. */
    public static final String HEADLINE = "Placeholder ad";
    private static boolean failLoads;

    private AdsForTests() {
    }

    public static void failLoads(boolean fail) {
        failLoads = fail;
    }

    /** Runs onLoaded or, after failLoads(true), onFailed, on the main looper. */
    public static void load(Runnable onLoaded, Runnable onFailed) {
        final boolean fail = failLoads;
        post(fail ? onFailed : onLoaded);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
