package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.welritia.cyranix.PlayingActivity;

/**
 * Chains card slide animations; each end either starts the next slide or hides the trick views.
 */
public class PlayingActivityAnimationListener implements Animation.AnimationListener {

    public final PlayingActivity activity;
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
        if (activity.cardView.getAnimation() != null) {
            activity.cardView.clearAnimation();
        }

        // Counts one finished slide and moves the first pending card to the played list.
        if (activity.isTrickComplete()) {
            activity.animationStep = activity.animationStep + 1;

            if (activity.pendingCards.size() > 0) {
                activity.playedCards.add(activity.pendingCards.get(0));
                activity.pendingCards.remove(0);
                activity.updateHand();
            }

            if (activity.isFinalRound) {
                activity.animationStep = 0;
                activity.trickView.setVisibility(View.GONE);

                if (activity.cardView.getAnimation() != null) {
                    activity.cardView.clearAnimation();
                }

                activity.cardView.setVisibility(View.GONE);
                activity.cardBack.setVisibility(View.GONE);

            } else {
                // Thirteen slides, one hand's worth, end the sequence and reset the step.
                if (activity.animationStep >= 13) {

                    if (activity.cardView.getAnimation() != null) {
                        activity.cardView.clearAnimation();
                    }

                    activity.cardView.setVisibility(View.GONE);
                    activity.cardBack.setVisibility(View.GONE);
                    activity.animationStep = 0;
                    activity.trickView.setVisibility(View.GONE);

                } else {
                    // The same animation object is restarted for the next card.
                    activity.handAnimator.advance();
                    activity.cardView.startAnimation(slideAnimation);
                }
            }

        } else {
            activity.resetRound();
            activity.animationStep = 0;
            activity.scoreA = 0;
            activity.scoreB = 0;
            activity.scoreC = 0;
            activity.trickView.setVisibility(View.GONE);

            if (activity.cardView.getAnimation() != null) {
                activity.cardView.clearAnimation();
            }
            if (activity.playerCardLeft.getAnimation() != null) {
                activity.playerCardLeft.clearAnimation();
            }
            if (activity.playerCardRight.getAnimation() != null) {
                activity.playerCardRight.clearAnimation();
            }
            if (activity.playerCardTop.getAnimation() != null) {
                activity.playerCardTop.clearAnimation();
            }

            activity.cardView.setVisibility(View.GONE);
            activity.cardHolder.setVisibility(View.GONE);
        }

    }
}
