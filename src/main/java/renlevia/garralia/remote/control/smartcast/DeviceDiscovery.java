/*
 * Starts the SSDP scan for the older start screen. It first points GarraliaFragment's static
 * adapter and views at MainActivity_Garralia's, then calls SsdpTask's discover.
 */
package renlevia.garralia.remote.control.smartcast;

import android.app.Activity;
import android.content.Context;

import garralia.GarraliaFragment;
import garralia.SsdpTask;

/**
 * SSDP discovery of the older start screen: the newer garralia.SsdpTask, whose Garralia TVs
 * (garralia.GarraliaDevice) list themselves through GarraliaFragment's adapter and views. start
 * points those at MainActivity_Garralia's before the scan; socket is SsdpTask's.
 */
public class DeviceDiscovery extends SsdpTask {

    /**
     * Private, so start is the only way in.
     */
    private DeviceDiscovery(Context context) {
        super(context);
    }

    public static void start(Activity activity) {
        // These must be set before discover runs, because the scan shows its results through them.
        GarraliaFragment.deviceAdapter = MainActivity_Garralia.deviceAdapter;
        GarraliaFragment.headerText = MainActivity_Garralia.headerText;
        GarraliaFragment.mainText = MainActivity_Garralia.footerText;
        GarraliaFragment.progressBar = MainActivity_Garralia.loadingBar;
        GarraliaFragment.savedDevicesLayout = MainActivity_Garralia.savedDeviceLayout;
        // These are null if the activity's layout lacks the ids.
        GarraliaFragment.manualIpField = activity.findViewById(ViewIds.ipInput);
        GarraliaFragment.manualIpButton = activity.findViewById(ViewIds.connectButton);
        discover(activity);
    }
}
