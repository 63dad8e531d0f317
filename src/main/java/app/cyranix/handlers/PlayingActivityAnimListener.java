/*
 * Drives the chip sequence on PlayingActivity as each item's animation ends. Every end hides its
 * image and stops avatarTwo's animation. The first item starts the buy chips button blinking and
 * counts the score from 0 up to the stored chips. The last item stops the blink, hides giftLayout
 * after 500 ms, and plays the box-closing frames before restoring the magic_dash background. With
 * a single item, index 0 runs both the first and the last steps.
 */
package app.cyranix.handlers;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

/**
 * Runs after each reward item's fly animation; index selects the item in cardImages.
 */
public class PlayingActivityAnimListener implements Animation.AnimationListener {
    private final PlayingActivity activity;
    private final int index;

    public PlayingActivityAnimListener(PlayingActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.cardImages[index].setVisibility(View.GONE);
        if (activity.avatarTwo.getAnimation() != null) {
            activity.avatarTwo.clearAnimation();
        }
        if (index == 0) {
            activity.buyChipsButton.startAnimation(activity.blinkAnimation);
            activity.animateScore(0L, PreferenceManager.getChips());

        }
        if (index == activity.cardImages.length - 1) {
            // giftLayout is hidden only when the button was still blinking at this point;
            // otherwise it stays as it is.
            if (activity.buyChipsButton.getAnimation() != null) {
                activity.buyChipsButton.clearAnimation();
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // new Handler() binds to the looper of the thread it is created on,
                            // here the UI thread through runOnUiThread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.buyChipsButton != null) {
                                        if (activity.buyChipsButton.getAnimation() != null) {
                                            activity.buyChipsButton.clearAnimation();
                                        }
                                    }
                                    activity.giftLayout.setVisibility(View.INVISIBLE);
                                }
                            }, 500);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.avatarTwo.setBackgroundResource(R.drawable.magic_box_close);
            // The cast requires magic_box_close to be an animation-list drawable; any other
            // drawable type throws ClassCastException here.
            final AnimationDrawable animationDrawable = (AnimationDrawable) activity.avatarTwo.getBackground();
            animationDrawable.start();
            // After 200 ms the animated frames give way to the static magic_dash background.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.avatarTwo.getAnimation() != null) {
                        activity.avatarTwo.clearAnimation();
                    }
                    activity.avatarTwo.setBackgroundResource(R.drawable.magic_dash);
                }
            }, 200);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
