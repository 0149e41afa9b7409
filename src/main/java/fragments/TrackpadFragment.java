/*
 * Makes the base screen's connection-state setter available as updateState.
 */
package fragments;

import renlevia.android.smarttv.wifi.remote.tvremote.fragments.RemoteFragment;

/** The newer remote's connection screen. */
public class TrackpadFragment extends RemoteFragment {
    public void updateState(int state) {
        setConnectionState(state);
    }
}
