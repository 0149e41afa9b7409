/*
 * Shows one status line, the inflated layout's root TextView, which the host sets from a numeric
 * connection state.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The connection screen (the name is the code's own): what the link to the kept TV is doing. */
public class RemoteFragment extends Fragment {
    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a TextView, or the cast fails.
        status = (TextView) inflater.inflate(R.layout.android_tv_status, container, false);
        return status;
    }

    /** The screen's state: 1 connected, 2 connecting, 5 and 6 starting, others not connected. */
    public void setConnectionState(int state) {
        // Null until the view is created, so states sent before then are lost and not replayed.
        if (status != null) {
            // For example, 5 shows connecting, while 3 and 0 show not connected.
            status.setText(state == 1 ? R.string.android_tv_connected
                    : state == 2 || state == 5 || state == 6 ? R.string.android_tv_connecting
                    : R.string.android_tv_not_connected);
        }
    }
}
