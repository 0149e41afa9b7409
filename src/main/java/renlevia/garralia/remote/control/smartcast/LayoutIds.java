/*
 * Gives the older Garralia screens fixed names for the app's layout resources.
 */
package renlevia.garralia.remote.control.smartcast;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/**
 * Layout ids of the older Garralia screens, over the app's resources; the remote, its PIN box,
 * list row and native ad are the newer remote's layouts.
 */
public final class LayoutIds {
    public static final int activityMain = R.layout.activity_main_garralia;
    public static final int deviceListItem = R.layout.listitems_garralia;
    /**
     * nativeAd and nativeAdView name the same layout.
     */
    public static final int nativeAd = R.layout.ad_unified_gto_garralia;
    public static final int activityRemote = R.layout.garralia_remote;
    public static final int nativeAdView = R.layout.ad_unified_gto_garralia;
    public static final int pairingDialog = R.layout.popup_authenticate_garralia;

    /**
     * Holds ids only; the private constructor stops instances.
     */
    private LayoutIds() {
    }
}
