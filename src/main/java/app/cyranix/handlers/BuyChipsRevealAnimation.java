/*
 * Reveals the chip store title when run: the title is made visible, then slides down into place
 * while fading in over one second.
 */
package app.cyranix.handlers;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import com.welritia.cyranix.BuyChips;

public class BuyChipsRevealAnimation implements Runnable {
    public final BuyChips chips;

    public BuyChipsRevealAnimation(BuyChips chips) {
        this.chips = chips;
    }

    @Override
    public void run() {
        chips.titleText.setVisibility(View.VISIBLE);
        AnimatorSet s = new AnimatorSet();
        Animator[] animators = new Animator[2];
        animators[0] = ObjectAnimator.ofFloat(chips.titleText, "translationY",
                new float[]{-(chips.sizeScaler.designHeight * 150 / 1280), 0.0F});
        // Alpha passes through 0.65 on its way from 0 to 1, and both animators play together, so
        // the slide and the fade end at the same moment.
        animators[1] = ObjectAnimator.ofFloat(chips.titleText, "alpha", new float[]{0.0F, 0.65F, 1.0F});
        s.playTogether(animators);
        s.setDuration(1000L);
        s.start();
        s.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
