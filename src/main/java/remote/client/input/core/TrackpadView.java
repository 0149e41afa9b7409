/*
 * Adapts the base touch pad to the newer Listener: setListener wraps the given listener in a base
 * listener that passes on each event.
 */
package remote.client.input.core;

import android.content.Context;
import android.util.AttributeSet;

/** The newer remote's names for the touch pad. */
public class TrackpadView extends renlevia.android.smarttv.wifi.remote.tvremote.androidauth.TrackpadView {
    public interface Listener {
        void onKeyClick(int keyCode);

        void onCenterUp();

        void onCenterDown();
    }

    public TrackpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the earlier wrapper; a null listener is still wrapped and throws only
     * when an event arrives.
     */
    public void setListener(final Listener listener) {
        setListener(new renlevia.android.smarttv.wifi.remote.tvremote.androidauth.TrackpadView.Listener() {
            @Override
            public void onCenterDown() {
                listener.onCenterDown();
            }

            @Override
            public void onKey(int keyCode) {
                // The base reports a key press as onKey, and it arrives as onKeyClick with the
                // same code.
                listener.onKeyClick(keyCode);
            }

            @Override
            public void onCenterUp() {
                listener.onCenterUp();
            }
        });
    }
}
