/*
 * Clips everything the layout draws, background and children alike, to a rounded rectangle. The
 * path is rebuilt on every size change, and each draw pass wraps super.draw in a save and restore
 * of the canvas.
 */
package social.hideview.Wnoseen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose background and content are clipped to rounded corners.
 */
public class RoundedCorner extends LinearLayout {
    private Path clip = new Path();
    private float radius;

    public RoundedCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 12 dp radius in pixels; for example, a density of 2 gives 24 px.
        this.radius = 12 * getResources().getDisplayMetrics().density;
        // A ViewGroup that will not draw may have draw() skipped in favour of dispatchDraw, so
        // this flag is what makes the clipping override run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and then restoring to this count removes the clip afterwards, so siblings and the
        // parent are not clipped too.
        int saved = canvas.save();
        canvas.clipPath(this.clip);
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path holds absolute bounds, so it is cleared and rebuilt whenever the size changes;
        // otherwise the old rectangle would also stay in it.
        this.clip.reset();
        this.clip.addRoundRect(new RectF(0, 0, w, h), this.radius, this.radius, Path.Direction.CW);
    }
}
