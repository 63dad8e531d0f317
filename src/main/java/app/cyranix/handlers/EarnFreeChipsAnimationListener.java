/*
 * Listener for the animation of one coin view, picked by index. When that animation ends the coin
 * view is hidden. Index 0 also shakes the buy icon and animates the displayed balance, and the
 * last index stops the shake.
 */
package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;

import com.welritia.cyranix.EarnFreeChips;
import com.utils.PreferenceManager;

public class EarnFreeChipsAnimationListener implements Animation.AnimationListener
{
    public final EarnFreeChips chips;
    public final int index;

    public EarnFreeChipsAnimationListener(final EarnFreeChips chips, final int index) {
        super();
        this.chips = chips;
        this.index = index;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        (this.chips).coinViews[this.index].setVisibility(View.GONE);
        if (this.index == 0) {
            (this.chips).chipsBuyIcon.startAnimation((this.chips).shakeAnimation);
            // isPurchase selects the coin balance instead of the chip balance.
            if (this.chips.isPurchase) {
                // Counts up from the balance minus chipsAmount to the balance; e.g. with 5000
                // coins and chipsAmount 1000 it animates from 4000 to 5000. Values outside int
                // range change when cast.
                this.chips.animateChipsCount((int)(PreferenceManager.getCoins() - this.chips.chipsAmount), (int)PreferenceManager.getCoins());
            }
            else {
                this.chips.animateChipsCount((int)(PreferenceManager.getChips() - this.chips.chipsAmount), (int)PreferenceManager.getChips());
            }
        }
        // With a single coin view, index 0 is also the last, so the shake it just started is
        // cleared at once.
        if (this.index == (this.chips).coinViews.length - 1 && (this.chips).chipsBuyIcon.getAnimation() != null) {
            (this.chips).chipsBuyIcon.clearAnimation();
        }
    }
}
