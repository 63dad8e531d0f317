/*
 * Drives the visibility of the floating picture from AnimateSeatRunnable: it is shown when the
 * animation starts and hidden when it ends. At the end the target seat is also bound to the
 * carried JSON and win state.
 */
package com.welritia.cyranix;

import android.view.View;
import android.view.animation.Animation;

public class MoveAnimationListener implements Animation.AnimationListener {
    public final AnimateSeatRunnable runnable;

    public MoveAnimationListener(final AnimateSeatRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.view.setVisibility(View.INVISIBLE);
        runnable.target.bindUser(runnable.object, runnable.winState);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        runnable.view.setVisibility(View.VISIBLE);
    }
}
