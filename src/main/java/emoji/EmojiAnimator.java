package emoji;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Flies one emoji image (assets/emojis/<text>) across a holder from the start edge to the end
 * edge, swinging side to side. The repeat count has Animation's meaning (repeatCount 1 = two
 * flights), each flight lasting FLIGHT_MS. The flights run as one Animation, which reports each
 * new flight to the listener as a repeat, so the timing is the same wherever the Animation is
 * stepped. The image is removed from the holder after the end.
 */
public class EmojiAnimator {
    private static final long FLIGHT_MS = 2500;
    private static final Random random = new Random();

    private int repeatCount;
    private float amplitude;
    private Edge startEdge = Edge.BOTTOM;
    private Edge endEdge = Edge.TOP;
    private String text;
    private Animation.AnimationListener listener;

    /**
     * 0 gives one flight. The total duration is FLIGHT_MS * (repeatCount + 1); for example, 2
     * gives 7500 ms.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * The swing's peak as a fraction of the holder's width (vertical flight) or height (horizontal
     * flight). For example, 0.1 on a 1000 px holder swings 100 px.
     */
    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    public void setStartEdge(Edge startEdge) {
        this.startEdge = startEdge;
    }

    public void setEndEdge(Edge endEdge) {
        this.endEdge = endEdge;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Must be set before show, because the start, every repeat and the end are passed to it
     * without a null check.
     */
    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, final ViewGroup holder) {
        final ImageView view = new ImageView(activity);
        try (InputStream in = activity.getAssets().open("emojis/" + text)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 40 dp square, for example 120 px at density 3.
        int size = Math.round(40 * activity.getResources().getDisplayMetrics().density);
        holder.addView(view, new ViewGroup.LayoutParams(size, size));

        Animation flight = new FlightAnimation();
        flight.setDuration(FLIGHT_MS * (repeatCount + 1));
        flight.setInterpolator(new LinearInterpolator());
        // Keeps the image at the end edge until the posted removal runs.
        flight.setFillAfter(true);
        flight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAnimationEnd(animation);
                // Called from the draw pass, so the removal waits for the next message.
                holder.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(flight);
    }

    /**
     * Moves the image (laid out at the holder's top left) from a point just outside the start
     * edge to one just outside the end edge, plus a sine swing of amplitude * holder size across
     * the direction of travel.
     */
    private class FlightAnimation extends Animation {
        private float fromX, fromY, toX, toY, swing;
        private boolean vertical;
        private int flight;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Decided by the start edge alone, so a TOP start with a LEFT end still counts as
            // vertical and swings sideways.
            vertical = startEdge == Edge.TOP || startEdge == Edge.BOTTOM;
            swing = amplitude * (vertical ? parentWidth : parentHeight);
            // A random place along the edges, far enough in that the swing stays inside.
            float inX = vertical ? swing : 0, inY = vertical ? 0 : swing;
            // Example: vertical, parentWidth 1000, width 120, amplitude 0.1. The swing is 100 and
            // x falls in 100..780, so the image with its swing stays within 0..1000. max(0) keeps
            // the range valid on a small holder.
            float x = inX + random.nextFloat() * Math.max(0, parentWidth - width - 2 * inX);
            float y = inY + random.nextFloat() * Math.max(0, parentHeight - height - 2 * inY);
            fromX = edgeX(startEdge, x, width, parentWidth);
            fromY = edgeY(startEdge, y, height, parentHeight);
            toX = edgeX(endEdge, x, width, parentWidth);
            toY = edgeY(endEdge, y, height, parentHeight);
        }

        @Override
        protected void applyTransformation(float time, Transformation transformation) {
            // time runs from 0 to 1 over all flights. With repeatCount 2, time 0.5 is 1.5 flights:
            // flight 1, halfway. The min keeps time 1.0 at the end of the last flight instead of
            // starting one more.
            float flights = time * (repeatCount + 1);
            int current = Math.min((int) flights, repeatCount);
            // The field only grows, so each new flight is reported once. A frame that skips past a
            // flight reports only one repeat.
            if (current > flight) {
                flight = current;
                listener.onAnimationRepeat(this);
            }
            float t = flights - current;
            // One full sine period per flight, so the swing is zero at both edges.
            float side = (float) Math.sin(2 * Math.PI * t) * swing;
            transformation.getMatrix().setTranslate(fromX + (toX - fromX) * t + (vertical ? side : 0),
                    fromY + (toY - fromY) * t + (vertical ? 0 : side));
        }

        private float edgeX(Edge edge, float x, int width, int parentWidth) {
            // -width puts the image just left of the holder and parentWidth just right of it; TOP
            // and BOTTOM keep the chosen x.
            return edge == Edge.LEFT ? -width : edge == Edge.RIGHT ? parentWidth : x;
        }

        private float edgeY(Edge edge, float y, int height, int parentHeight) {
            return edge == Edge.TOP ? -height : edge == Edge.BOTTOM ? parentHeight : y;
        }
    }
}
