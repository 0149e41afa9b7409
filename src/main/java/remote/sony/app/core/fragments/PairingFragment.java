package remote.sony.app.core.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import remote.sony.app.core.R;

/** Asks for the code the TV shows to pair its remote service; the activity is told through {@link Listener}. */
public class PairingFragment extends Fragment {
    public interface Listener {
        void onPairingCancelled();

        void onPairingCodeEntered(String code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sony_pairing, container, false);
        final EditText code = (EditText) view.findViewById(R.id.pairing_code);
        view.findViewById(R.id.pairing_code_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Listener) getActivity()).onPairingCodeEntered(code.getText().toString().trim());
            }
        });
        view.findViewById(R.id.pairing_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Listener) getActivity()).onPairingCancelled();
            }
        });
        return view;
    }

    /** Takes the fragment off the screen, if it is on it. */
    public void dismiss() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
