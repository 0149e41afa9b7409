/*
 * Shows a code field with pair and cancel buttons, and passes the trimmed code, or the cancel, to
 * the activity, which must implement Listener.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The pairing screen (the name is the code's own): the code the TV shows goes to the host. */
public class PointerFragment extends Fragment {
    public interface Listener {
        void onSecretEntered(String secret);

        void onPairingCancelled();
    }

    private EditText code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.android_tv_pairing, container, false);
        code = view.findViewById(R.id.android_tv_code);
        // The code is trimmed but not checked, so an empty field still reaches onSecretEntered as
        // an empty string.
        view.findViewById(R.id.android_tv_pair).setOnClickListener(button -> enter(code.getText().toString().trim()));
        view.findViewById(R.id.android_tv_cancel).setOnClickListener(button -> cancel());
        return view;
    }

    protected void enter(String secret) {
        ((Listener) getActivity()).onSecretEntered(secret);
    }

    protected void cancel() {
        ((Listener) getActivity()).onPairingCancelled();
    }

    /** Empties the code field for the next pairing. */
    public void reset() {
        // The field exists only after onCreateView, so a reset before then does nothing.
        if (code != null) {
            code.setText("");
        }
    }
}
