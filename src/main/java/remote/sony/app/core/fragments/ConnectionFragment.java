package remote.sony.app.core.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import remote.sony.app.core.R;

/**
 * The state of the link to the TV's remote service while it is not connected: 1 connected,
 * 2 connecting, 3 disconnected, 4 no connection, 5 service starting, 6 service bound, 7 no service.
 */
public class ConnectionFragment extends Fragment {
    private static final int[] STATES = {R.string.sony_state_unknown, R.string.sony_state_connected,
            R.string.action_bar_title_connecting, R.string.sony_state_disconnected, R.string.sony_state_no_connection,
            R.string.sony_state_starting, R.string.sony_state_starting, R.string.sony_state_no_service};
    private TextView stateView;
    private int state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sony_connection, container, false);
        stateView = (TextView) view.findViewById(R.id.connection_state);
        updateState(state);
        return view;
    }

    public void updateState(int state) {
        this.state = state >= 0 && state < STATES.length ? state : 0;
        if (stateView != null) {
            stateView.setText(STATES[this.state]);
        }
    }

    /** Takes the fragment off the screen, if it is on it. */
    public void dismiss() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
