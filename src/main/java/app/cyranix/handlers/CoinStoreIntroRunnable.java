package app.cyranix.handlers;

import com.welritia.cyranix.CoinStore;

import app.animation.compat.CompatAnimator;
import app.animation.compat.CompatAnimatorSet;
import app.animation.compat.CompatObjectAnimator;

/**
 * Intro animation for the coin store title: a slide down with a fade in.
 */
public class CoinStoreIntroRunnable implements Runnable
{
    public final CoinStore store;

    public CoinStoreIntroRunnable(CoinStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        // Made visible first; 0 is View.VISIBLE.
        this.store.coinTitle.setVisibility(0);
        final CompatAnimatorSet animatorSet = new CompatAnimatorSet();
        // Slides the title down into place while fading it in.
        CompatAnimator transYIn = CompatObjectAnimator.ofFloat(this.store.coinTitle, "translationY",
            new float[] { -(this.store.screenInfo.height * 150 / 1280), 0.0f });
        // The middle 0.65 keystone brightens the fade quickly early on.
        CompatAnimator alphaIn = CompatObjectAnimator.ofFloat(this.store.coinTitle, "alpha", new float[] { 0.0f, 0.65f, 1.0f });
        animatorSet.playTogether(new CompatAnimator[] { transYIn, alphaIn });
        animatorSet.setDuration(1000L);
        animatorSet.start();
        // The listener is added after start and all its callbacks are empty.
        animatorSet.addListener(new CompatAnimator.Listener() {
            @Override
            public void onAnimationStart(CompatAnimator animation) {
            }

            @Override
            public void onAnimationEnd(CompatAnimator animation) {
            }

            @Override
            public void onAnimationCancel(CompatAnimator animation) {
            }
        });
    }
}
