/*
 * Names the native ad unit string resources of the older screens: three for the start screen and
 * three for the remote.
 */
package renlevia.garralia.remote.control.smartcast;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** String ids of the older Garralia screens (their native ad units), over the app's resources. */
public final class StringIds {
    public static final int firstNativeAdId = R.string.native_garralia_main_first;
    public static final int secondNativeAdId = R.string.native_garralia_main_second;
    public static final int thirdNativeAdId = R.string.native_garralia_main_third;
    /**
     * The remote's three units use different names from the start screen's.
     */
    public static final int nativeAdUnitId = R.string.native_garralia_remote_first;
    public static final int secondaryNativeAdUnitId = R.string.native_garralia_remote_second;
    public static final int tertiaryNativeAdUnitId = R.string.native_garralia_remote_third;

    private StringIds() {
    }
}
