/*
 * Turns a device picked in the base list into a ConnectedDevice and hands it to the host activity,
 * which must implement Listener.
 */
package fragments;

import common.ConnectedDevice;
import renlevia.android.smarttv.wifi.remote.tvremote.fragments.KeyboardFragment;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/** The newer remote's device list. */
public class VoiceFragment extends KeyboardFragment {
    public interface Listener {
        void onDeviceConnected(ConnectedDevice device);

        void onInputCleared();

        void onFragmentReady();

        void onFragmentCleared();
    }

    /**
     * Builds a new ConnectedDevice from name, host and port, so the activity gets the newer
     * remote's type instead of RateDialog.
     */
    @Override
    protected void pick(RateDialog device) {
        ((Listener) getActivity()).onDeviceConnected(new ConnectedDevice(device.name, device.host, device.port));
    }
}
