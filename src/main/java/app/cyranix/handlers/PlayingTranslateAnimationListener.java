/*
 * Listener that repeats a card translation on dealCardView while the game is active. Each end
 * raises translateRepeatCount; below the limit the same translation restarts, and at the limit, or
 * when the activity is finishing, the deal view and first two centre cards are hidden and the
 * count goes back to zero. When the game is no longer active it shows the dealt cards, resets all
 * four repeat counters, clears every deal view's animation and hides the second deal view and the
 * third centre card.
 */
package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.welritia.cyranix.PlayingActivity;

public class PlayingTranslateAnimationListener implements Animation.AnimationListener
{
    public final PlayingActivity activity;
    /**
     * The same translation instance is restarted on each pass, so its start and end points stay
     * the same.
     */
    public final TranslateAnimation animation;

    public PlayingTranslateAnimationListener(PlayingActivity activity,
            TranslateAnimation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared before anything else so the ended translation no longer holds the view.
        if (activity.dealCardView.getAnimation() != null) {
            activity.dealCardView.clearAnimation();
        }
        if (activity.isActive) {
            final PlayingActivity target = activity;
            // Incremented before comparing: with the limit at 13, ends 1 to 12 replay and end 13
            // stops, giving 13 moves.
            ++target.translateRepeatCount;
            // A finishing activity stops the repeats at once and resets the count so a new round
            // starts from zero.
            if (!target.isFinishing()) {
                // Replays the translation until it has run 13 times.
                if (target.translateRepeatCount >= 13) {
                    if (target.dealCardView.getAnimation() != null) {
                        activity.dealCardView.clearAnimation();
                    }
                    (activity.dealCardView).setVisibility(View.GONE);
                    (activity.centerCardOne).setVisibility(View.GONE);
                    (activity).translateRepeatCount = 0;
                    (activity.centerCardTwo).setVisibility(View.GONE);
                }
                else {
                    (activity.dealCardView).startAnimation(this.animation);
                }
            }
            else {
                (activity).translateRepeatCount = 0;
                (activity.centerCardTwo).setVisibility(View.GONE);
                if (activity.dealCardView.getAnimation() != null) {
                    activity.dealCardView.clearAnimation();
                }
                (activity.dealCardView).setVisibility(View.GONE);
                (activity.centerCardOne).setVisibility(View.GONE);
            }
        }
        else {
            // This branch resets the counters used by both slot listeners as well, so all three
            // loops stop together.
            activity.showDealtCards();
            (activity).extraRepeatCount = 0;
            (activity).slotRepeatCount = 0;
            (activity).secondSlotRepeatCount = 0;
            (activity).translateRepeatCount = 0;
            (activity.centerCardTwo).setVisibility(View.GONE);
            if ((activity.dealCardViewTwo).getAnimation() != null) {
                (activity.dealCardViewTwo).clearAnimation();
            }
            if ((activity.effectView3).getAnimation() != null) {
                (activity.effectView3).clearAnimation();
            }
            if ((activity.dealCardView).getAnimation() != null) {
                (activity.dealCardView).clearAnimation();
            }
            if ((activity.animatedIcon1).getAnimation() != null) {
                (activity.animatedIcon1).clearAnimation();
            }
            (activity.dealCardViewTwo).setVisibility(View.GONE);
            (activity.centerCardThree).setVisibility(View.GONE);
        }
    }
}
