package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.welritia.cyranix.PlayingActivity;

/**
 * Drives the repeat loop for the translate animation on PlayingActivity, sharing counters with the
 * slot listeners.
 */
public class PlayingTranslateAnimationListener implements Animation.AnimationListener
{
    public final PlayingActivity activity;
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
        // Cleared first so the same translation can be restarted on the view.
        if (activity.translateAnimView.getAnimation() != null) {
            activity.translateAnimView.clearAnimation();
        }
        // When animation is no longer allowed, all four loops and their counters are torn down.
        if (activity.canAnimate()) {
            final PlayingActivity target = activity;
            // Incremented before the stop check, so the stopping run is counted too.
            ++target.translateRepeatCount;
            // A stop request hides this view and resets only its own counter.
            if (!target.animationStopped) {
                // Replays the translation until it has run 13 times.
                if (target.translateRepeatCount >= 13) {
                    // After the 13th run the view, overlay and shade are hidden and the count
                    // starts again from 0.
                    if (target.translateAnimView.getAnimation() != null) {
                        activity.translateAnimView.clearAnimation();
                    }
                    (activity.translateAnimView).setVisibility(View.GONE);
                    (activity.slotOverlay).setVisibility(View.GONE);
                    (activity).translateRepeatCount = 0;
                    (activity.animShade).setVisibility(View.GONE);
                }
                else {
                    (activity.translateAnimView).startAnimation(this.animation);
                }
            }
            else {
                (activity).translateRepeatCount = 0;
                (activity.animShade).setVisibility(View.GONE);
                if (activity.translateAnimView.getAnimation() != null) {
                    activity.translateAnimView.clearAnimation();
                }
                (activity.translateAnimView).setVisibility(View.GONE);
                (activity.slotOverlay).setVisibility(View.GONE);
            }
        }
        else {
            // All counters are zeroed so no other listener keeps a stale count.
            activity.stopAnimations();
            (activity).extraRepeatCount = 0;
            (activity).slotRepeatCount = 0;
            (activity).secondSlotRepeatCount = 0;
            (activity).translateRepeatCount = 0;
            (activity.animShade).setVisibility(View.GONE);
            // Each view is cleared only when it still holds an animation.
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
