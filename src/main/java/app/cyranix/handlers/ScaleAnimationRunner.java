/*
 * Runnable that starts a scale animation on one view that repeats without end, reversing each
 * time, using the range and duration given at construction.
 */
package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.welritia.cyranix.DashOffer;

public class ScaleAnimationRunner implements Runnable
{
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;
    /**
     * Time in milliseconds for each leg; with REVERSE repeats, the grow and the shrink each take
     * this long.
     */
    public final int duration;
    public final View target;

    public ScaleAnimationRunner(DashOffer dashOffer, float startX, float endX, float startY,
            float endY, int duration, View viewById) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.duration = duration;
        target = viewById;
    }

    @Override
    public void run() {
        // Pulses the view around its centre, back and forth without end.
        ScaleAnimation scale;
        // Pivots at half the view's own size; e.g. startX and startY 1 with endX and endY 1.1 grow
        // the view by 10% about its centre, then shrink it back.
        scale = new ScaleAnimation(startX, endX, startY, endY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Animation.INFINITE);
        target.startAnimation(scale);
    }
}
