/*
 * Builds staggered translate animations that all move a view by the same delta. setCount must run
 * before buildAnimations, because it sizes the array that buildAnimations fills.
 */
package app.cyranix.config;

import android.view.animation.TranslateAnimation;

public class SlideAnimator {
    public int startOffset = 400;
    public int offsetStep = 40;
    public TranslateAnimation[] animations;
    public int count = 0;

    public SlideAnimator() {

    }

    public void setCount(int count) {
        animations = new TranslateAnimation[count];
        this.count = count;
    }

    public void buildAnimations(float start_X, float finish_X, float start_Y, float finish_Y) {
        for (int i = 0; i < count; i++) {
            animations[i] = new TranslateAnimation(0, finish_X - start_X, 0, finish_Y - start_Y);
            animations[i].setFillAfter(false);
            animations[i].setDuration(500);
            animations[i].setStartOffset(startOffset);
            // startOffset is never reset. With the defaults, three animations start at 400, 440
            // and 480 ms, and a second build continues from 520.
            startOffset = startOffset + offsetStep;
        }
    }
}
