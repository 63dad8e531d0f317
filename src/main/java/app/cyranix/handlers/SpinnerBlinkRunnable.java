/*
 * Starts an endless pulsing scale animation on a given view when run, using the scale range and
 * duration fixed at construction.
 */
package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.welritia.cyranix.Activity_Spinner;

public class SpinnerBlinkRunnable implements Runnable {

    public final float startScaleX;
    public final float endScaleX;
    public final float startScaleY;
    public final float endScaleY;
    public final int duration;
    public final View target;

    public SpinnerBlinkRunnable(Activity_Spinner spinner, float startScaleX,
                                float endScaleX, float startScaleY,
                                float endScaleY, int duration, View target) {
        this.startScaleX = startScaleX;
        this.endScaleX = endScaleX;
        this.startScaleY = startScaleY;
        this.endScaleY = endScaleY;
        this.duration = duration;
        this.target = target;
    }

    @Override
    public void run() {
        // Scaling pivots on the view's centre (0.5 of its own width and height), so the view grows
        // and shrinks in place.
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(startScaleX,
                        endScaleX,
                        startScaleY,
                        endScaleY,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f);

        scaleAnimation.setDuration(duration);
        // REVERSE with INFINITE repeats plays start to end, then end to start, forever. For
        // example, 1.0 to 1.1 over 500 ms gives a one-second grow-and-shrink cycle until the
        // view's animation is cleared or replaced.
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        target.startAnimation(scaleAnimation);
    }
}
