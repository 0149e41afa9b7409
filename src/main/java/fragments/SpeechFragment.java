/*
 * Passes the pairing screen's two outcomes to its host activity: the entered secret or a cancel.
 * The activity must implement Listener, or the cast throws a ClassCastException.
 */
package fragments;

import renlevia.android.smarttv.wifi.remote.tvremote.fragments.PointerFragment;

/** The newer remote's pairing screen. */
public class SpeechFragment extends PointerFragment {
    public interface Listener {
        void onTextCommitted(String text);

        void onPairingCancelled();
    }

    @Override
    protected void enter(String secret) {
        ((Listener) getActivity()).onTextCommitted(secret);
    }

    @Override
    protected void cancel() {
        ((Listener) getActivity()).onPairingCancelled();
    }
}
