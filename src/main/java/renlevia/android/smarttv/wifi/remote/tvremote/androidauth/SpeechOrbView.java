/*
 * Draws the mic button itself: onDraw paints a disc sized by the level beneath the button's text,
 * and every state change repaints it.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.androidauth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** The mic button: a grey disc, red while the TV listens, growing with the sound level. */
public class SpeechOrbView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean listening;
    private int level;

    public SpeechOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startListening() {
        listening = true;
        // Each state change starts again from level 0, the smallest disc.
        setSoundLevel(0);
    }

    public void stopListening() {
        listening = false;
        setSoundLevel(0);
    }

    /** The level in percent of full scale. */
    public void setSoundLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(listening ? 0xFFC62828 : 0xFF616161);
        // The radius runs from 70% of half the shorter side at level 0 to all of it at 100. For a
        // 200x100 view at level 50, this gives 50 * 0.85 = 42.5 px.
        float radius = Math.min(getWidth(), getHeight()) / 2f * (0.7f + 0.3f * level / 100f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // The text is drawn after the disc so it stays on top.
        super.onDraw(canvas);
    }
}
