/*
 * Turns touches into remote keys. A down records the start point. Each move that reaches 48 dp
 * from that point sends one arrow key and moves the start there. An up with no arrow sent counts
 * as a tap. The listener must be set before the first touch.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.androidauth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The touch pad: every 48 dp of a swipe gives the arrow key of its direction; a tap gives centre
 * down and up.
 */
public class TrackpadView extends View {
    public interface Listener {
        void onCenterDown();

        void onKey(int keyCode);

        void onCenterUp();
    }

    private Listener listener;
    private float startX;
    private float startY;
    /**
     * True once a move has sent an arrow, so that lifting the finger is not taken as a tap.
     */
    private boolean swiped;

    public TrackpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Forgets the touch in progress. */
    public void reset() {
        swiped = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - startX;
        float dy = event.getY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                reset();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The threshold scales with density: at density 3 it is 144 px. A tie between the
                // axes goes vertical. For example, dx 150 and dy -40 gives RIGHT.
                if (Math.max(Math.abs(dx), Math.abs(dy)) >= 48 * getResources().getDisplayMetrics().density) {
                    listener.onKey(Math.abs(dx) > Math.abs(dy)
                            ? (dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT)
                            : (dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP));
                    // Restarting here lets a long swipe repeat the key once per 48 dp. A single
                    // move event still gives at most one key, however far it jumps.
                    startX = event.getX();
                    startY = event.getY();
                    swiped = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!swiped) {
                    listener.onCenterDown();
                    listener.onCenterUp();
                }
                reset();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
