/*
 * Runnable that shows the coin store title and animates it for one second, sliding it down into
 * place while fading it in.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.CoinStore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class CoinStoreIntroRunnable implements Runnable
{
    public final CoinStore store;

    public CoinStoreIntroRunnable(CoinStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        // Made visible first.
        this.store.coinTitle.setVisibility(View.VISIBLE);
        // The start offset is 150 scaled by designHeight/1280; e.g. a designHeight of 1920 starts
        // the title 225 units above its place, and 1280 starts it 150 above.
        final AnimatorSet animatorSet = new AnimatorSet();
        // Slides the title down into place while fading it in.
        Animator transYIn = ObjectAnimator.ofFloat(this.store.coinTitle, "translationY",
            new float[] { -(this.store.screenSize.designHeight * 150 / 1280), 0.0f });
        // Alpha passes through 0.65 on its way from 0 to 1, so the fade runs as two segments
        // within the shared duration.
        Animator alphaIn = ObjectAnimator.ofFloat(this.store.coinTitle, "alpha", new float[] { 0.0f, 0.65f, 1.0f });
        animatorSet.playTogether(new Animator[] { transYIn, alphaIn });
        // One duration covers both animators, so the slide and the fade end together.
        animatorSet.setDuration(1000L);
        animatorSet.start();
        // Every callback of this listener is empty, so nothing follows the animation.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }
}
