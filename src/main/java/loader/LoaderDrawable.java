/*
 * Animates itself through the Drawable callback. start schedules a runnable that advances the
 * angle, invalidates the drawable and schedules itself again, while draw paints the arc at the
 * current angle. stop cancels the pending runnable. The stroke width scales with the bounds, so
 * the spinner fits any size.
 */
package loader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Spinner for the call screen's ProgressBar: a 270 degree arc that turns 10 degrees a frame
 * (about every 16 ms) while running.
 */
public class LoaderDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float angle;
    private boolean running;

    private final Runnable spinner = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle in [0, 360); for example, 350 plus 10 wraps to 0.
            angle = (angle + 10) % 360;
            invalidateSelf();
            // The runnable posts itself again, so the loop runs until stop unschedules it.
            // scheduleSelf goes through the Callback, so nothing spins while the drawable has no
            // callback.
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    };

    public LoaderDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke is a tenth of the shorter side, so 48 px bounds give a 4.8 px stroke. The arc
        // is inset by that width so the stroke stays inside the bounds.
        float stroke = Math.min(b.width(), b.height()) / 10f;
        paint.setStrokeWidth(stroke);
        arcBounds.set(b);
        arcBounds.inset(stroke, stroke);
        canvas.drawArc(arcBounds, angle, 270, false, paint);
    }

    @Override
    public void start() {
        // The flag prevents a second chain of runnables, which would double the turning speed.
        if (running) return;
        running = true;
        scheduleSelf(spinner, SystemClock.uptimeMillis() + 16);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(spinner);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
