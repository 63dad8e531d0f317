/*
 * Listener that replays a slot animation set on animatedIcon1 while the game is active. Each end
 * raises secondSlotRepeatCount; below the limit it restarts the same set, and at the limit, or
 * when the activity is finishing, it hides the icon and the first two centre cards and resets the
 * count. When the game is no longer active it shows the dealt cards, resets all four repeat
 * counters on the activity, stops the animations on every deal view and hides the second deal view
 * and the third centre card.
 */
package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.welritia.cyranix.PlayingActivity;

public class PlayingSecondSlotAnimationListener implements Animation.AnimationListener
{
    public final PlayingActivity activity;
    /**
     * The same set instance is restarted on each pass, so its settings carry over from run to run.
     */
    public final AnimationSet animationSet;

    public PlayingSecondSlotAnimationListener(PlayingActivity activity, AnimationSet animationSet) {
        this.activity = activity;
        this.animationSet = animationSet;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Cleared first so the finished animation is detached before the view is restarted or
        // hidden.
        if ((activity.animatedIcon1).getAnimation() != null) {
            (activity.animatedIcon1).clearAnimation();
        }
        if (activity.isActive) {
            final PlayingActivity target = activity;
            // Counting comes before the limit check, so ends 1 to 12 restart the set and the 13th
            // end stops it, 13 runs in all.
            ++target.secondSlotRepeatCount;
            // A finishing activity ends the loop at once, whatever the count, and gets the same
            // cleanup as the limit case.
            if (!target.isFinishing()) {
                // Replays the set until it has run 13 times.
                if (target.secondSlotRepeatCount >= 13) {
                    if (target.animatedIcon1.getAnimation() != null) {
                        activity.animatedIcon1.clearAnimation();
                    }
                    (activity.animatedIcon1).setVisibility(View.GONE);
                    (activity.centerCardOne).setVisibility(View.GONE);
                    (activity).secondSlotRepeatCount = 0;
                    (activity.centerCardTwo).setVisibility(View.GONE);
                }
                else {
                    (activity.animatedIcon1).startAnimation(this.animationSet);
                }
            }
            else {
                (activity).secondSlotRepeatCount = 0;
                (activity.centerCardTwo).setVisibility(View.GONE);
                if (activity.animatedIcon1.getAnimation() != null) {
                    activity.animatedIcon1.clearAnimation();
                }
                (activity.animatedIcon1).setVisibility(View.GONE);
                (activity.centerCardOne).setVisibility(View.GONE);
            }
        }
        else {
            // The inactive path also resets the counters and clears the views of the slot and
            // translate listeners, so their next end, if any, starts from zero.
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
