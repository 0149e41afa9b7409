/*
 * Renames the base mic button's start and stop of listening, so the newer screens call
 * startListeningAnimation and stopListeningAnimation.
 */
package remote.client.input.core;

import android.content.Context;
import android.util.AttributeSet;

/** The newer remote's names for the mic button. */
public class SpeechOrbView extends renlevia.android.smarttv.wifi.remote.tvremote.androidauth.SpeechOrbView {
    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public SpeechOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startListeningAnimation() {
        startListening();
    }

    public void stopListeningAnimation() {
        stopListening();
    }
}
