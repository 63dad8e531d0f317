/*
 * Listener that replays a slot animation set on effectView3 while the game is active. Each end
 * raises slotRepeatCount; below the limit it restarts the set, and at the limit, or when the
 * activity is finishing, it hides effectView3 and the first two centre cards and resets the count.
 * When the game is no longer active it shows the dealt cards, resets all four repeat counters,
 * clears the animations on every deal view and hides the second deal view and the third centre
 * card.
 */
package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.welritia.cyranix.PlayingActivity;

public class PlayingSlotAnimationListener implements Animation.AnimationListener
{
    public final PlayingActivity activity;
    /**
     * Kept so each pass can restart the same set on effectView3.
     */
    public final AnimationSet animationSet;

    public PlayingSlotAnimationListener(PlayingActivity activity, AnimationSet animationSet) {
        this.activity = activity;
        this.animationSet = animationSet;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Detached first so the view is in a known state before it is restarted or hidden.
        if (activity.effectView3.getAnimation() != null) {
            activity.effectView3.clearAnimation();
        }
        if (activity.isActive) {
            final PlayingActivity target = activity;
            // Raised before the check: ends 1 to 12 restart the set and end 13 stops it, 13 runs
            // in total.
            ++target.slotRepeatCount;
            // When the activity is finishing the loop stops early and the count is reset for a
            // later round.
            if (!target.isFinishing()) {
                // Replays the set until it has run 13 times.
                if (target.slotRepeatCount >= 13) {
                    if (target.effectView3.getAnimation() != null) {
                        activity.effectView3.clearAnimation();
                    }
                    (activity.effectView3).setVisibility(View.GONE);
                    (activity.centerCardOne).setVisibility(View.GONE);
                    (activity).slotRepeatCount = 0;
                    (activity.centerCardTwo).setVisibility(View.GONE);
                }
                else {
                    (activity.effectView3).startAnimation(this.animationSet);
                }
            }
            else {
                (activity).slotRepeatCount = 0;
                (activity.centerCardTwo).setVisibility(View.GONE);
                if (activity.effectView3.getAnimation() != null) {
                    activity.effectView3.clearAnimation();
                }
                (activity.effectView3).setVisibility(View.GONE);
                (activity.centerCardOne).setVisibility(View.GONE);
            }
        }
        else {
            // Teardown covers the views and counters that the second slot and translate listeners
            // also use, so all deal animations stop together.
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
