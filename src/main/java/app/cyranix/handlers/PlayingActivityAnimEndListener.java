/*
 * Runs when the fly animation of card image index ends, and hides that image. Index 0 starts the
 * bet icon blink, but only while the activity is active, and counts up the bet label. Index 6
 * stops the blink at once and again one second later. Any other index only hides its image.
 */
package app.cyranix.handlers;

import android.view.View;
import android.view.animation.Animation;

import com.welritia.cyranix.PlayingActivity;

public class PlayingActivityAnimEndListener implements Animation.AnimationListener {
    private final PlayingActivity activity;
    private final int index;

    public PlayingActivityAnimEndListener(PlayingActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.cardImages[index].setVisibility(View.GONE);
        if (index == 0) {
            if (activity.isActive) {
                activity.betIcon.startAnimation(activity.blinkAnimation);
            }
            // The bet label counts up to four times the bet, e.g. 25 gives 100.
            activity.animateBetAmount(activity.currentBet * 4);
        } else if (index == 6) {
            if (activity.betIcon.getAnimation() != null) {
                activity.betIcon.clearAnimation();
            }
            if (PlayingActivity.messageHandler != null) {
                // A second clear after 1000 ms stops a blink that is still or again set by then;
                // with no static messageHandler only the immediate clear happens.
                PlayingActivity.messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.betIcon.getAnimation() != null) {
                            activity.betIcon.clearAnimation();
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
