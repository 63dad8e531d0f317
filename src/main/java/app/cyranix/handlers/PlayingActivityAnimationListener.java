/*
 * Drives a repeating slide of dealCardViewTwo on PlayingActivity. While the activity is active,
 * each end moves the next pending card into playedCards and restarts the same animation, until
 * extraRepeatCount reaches 13 or the activity is finishing; then it hides the dealing views. When
 * the activity is not active, it shows the dealt cards, zeroes the four repeat counters, clears
 * the animations on the dealing views and hides them.
 */
package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.welritia.cyranix.PlayingActivity;

public class PlayingActivityAnimationListener implements Animation.AnimationListener {

    public final PlayingActivity activity;
    /**
     * The same animation object is restarted on every pass.
     */
    public final TranslateAnimation slideAnimation;

    public PlayingActivityAnimationListener(PlayingActivity activity, TranslateAnimation slideAnimation) {
        this.activity = activity;
        this.slideAnimation = slideAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Stop the card animation.
        if (activity.dealCardViewTwo.getAnimation() != null) {
            activity.dealCardViewTwo.clearAnimation();
        }

        if (activity.isActive) {
            // The count rises on every end while active; starting from 0, the thirteenth end
            // brings it to 13 and stops the loop.
            activity.extraRepeatCount = activity.extraRepeatCount + 1;

            // One card moves from the front of pendingCards to playedCards on each pass, and the
            // player's cards are laid out again; an empty list skips this.
            if (activity.pendingCards.size() > 0) {
                activity.playedCards.add(activity.pendingCards.get(0));
                activity.pendingCards.remove(0);
                activity.layoutPlayerCards();
            }

            // A finishing activity stops the loop at once: the counter is zeroed and the center
            // and dealing cards are hidden.
            if (activity.isFinishing()) {
                activity.extraRepeatCount = 0;
                activity.centerCardTwo.setVisibility(View.GONE);

                if (activity.dealCardViewTwo.getAnimation() != null) {
                    activity.dealCardViewTwo.clearAnimation();
                }

                activity.dealCardViewTwo.setVisibility(View.GONE);
                activity.centerCardOne.setVisibility(View.GONE);

            } else {
                if (activity.extraRepeatCount >= 13) {

                    if (activity.dealCardViewTwo.getAnimation() != null) {
                        activity.dealCardViewTwo.clearAnimation();
                    }

                    activity.dealCardViewTwo.setVisibility(View.GONE);
                    activity.centerCardOne.setVisibility(View.GONE);
                    activity.extraRepeatCount = 0;
                    activity.centerCardTwo.setVisibility(View.GONE);

                } else {
                    activity.dealCardViewTwo.startAnimation(slideAnimation);
                }
            }

        } else {
            // An inactive activity shows the dealt cards and resets every repeat counter so the
            // next deal starts from zero.
            activity.showDealtCards();
            activity.extraRepeatCount = 0;
            activity.slotRepeatCount = 0;
            activity.secondSlotRepeatCount = 0;
            activity.translateRepeatCount = 0;
            activity.centerCardTwo.setVisibility(View.GONE);

            if (activity.dealCardViewTwo.getAnimation() != null) {
                activity.dealCardViewTwo.clearAnimation();
            }
            if (activity.effectView3.getAnimation() != null) {
                activity.effectView3.clearAnimation();
            }
            if (activity.animatedIcon1.getAnimation() != null) {
                activity.animatedIcon1.clearAnimation();
            }
            if (activity.dealCardView.getAnimation() != null) {
                activity.dealCardView.clearAnimation();
            }

            activity.dealCardViewTwo.setVisibility(View.GONE);
            activity.centerCardThree.setVisibility(View.GONE);
        }

    }
}
