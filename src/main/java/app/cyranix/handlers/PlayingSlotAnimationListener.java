package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.welritia.cyranix.PlayingActivity;

/**
 * Drives the repeat loop for the slot animation set on PlayingActivity, sharing counters with the
 * other playing listeners.
 */
public class PlayingSlotAnimationListener implements Animation.AnimationListener
{
    public final PlayingActivity activity;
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
        // Clearing first lets the set be restarted from the beginning on the same view.
        if (activity.slotAnimView.getAnimation() != null) {
            activity.slotAnimView.clearAnimation();
        }
        // When the activity can no longer animate, every animation and counter is torn down, not
        // just this one.
        if (activity.canAnimate()) {
            final PlayingActivity target = activity;
            // Counted before the stop check, so the count grows even on the run that ends the
            // loop.
            ++target.slotRepeatCount;
            // A stop request hides the view at once and resets only this listener's counter.
            if (!target.animationStopped) {
                // Replays the set until it has run 13 times.
                if (target.slotRepeatCount >= 13) {
                    if (target.slotAnimView.getAnimation() != null) {
                        activity.slotAnimView.clearAnimation();
                    }
                    (activity.slotAnimView).setVisibility(View.GONE);
                    (activity.slotOverlay).setVisibility(View.GONE);
                    (activity).slotRepeatCount = 0;
                    (activity.animShade).setVisibility(View.GONE);
                }
                else {
                    (activity.slotAnimView).startAnimation(this.animationSet);
                }
            }
            else {
                (activity).slotRepeatCount = 0;
                (activity.animShade).setVisibility(View.GONE);
                if (activity.slotAnimView.getAnimation() != null) {
                    activity.slotAnimView.clearAnimation();
                }
                (activity.slotAnimView).setVisibility(View.GONE);
                (activity.slotOverlay).setVisibility(View.GONE);
            }
        }
        else {
            // Reset covers all four counters so no listener resumes a stale loop later.
            activity.stopAnimations();
            (activity).extraRepeatCount = 0;
            (activity).slotRepeatCount = 0;
            (activity).secondSlotRepeatCount = 0;
            (activity).translateRepeatCount = 0;
            (activity.animShade).setVisibility(View.GONE);
            // Each view is checked before clearing so views with no running animation are left
            // alone.
            if ((activity.extraAnimView).getAnimation() != null) {
                (activity.extraAnimView).clearAnimation();
            }
            if ((activity.slotAnimView).getAnimation() != null) {
                (activity.slotAnimView).clearAnimation();
            }
            if ((activity.translateAnimView).getAnimation() != null) {
                (activity.translateAnimView).clearAnimation();
            }
            if ((activity.secondSlotAnimView).getAnimation() != null) {
                (activity.secondSlotAnimView).clearAnimation();
            }
            (activity.extraAnimView).setVisibility(View.GONE);
            (activity.animOverlay).setVisibility(View.GONE);
        }
    }
}
