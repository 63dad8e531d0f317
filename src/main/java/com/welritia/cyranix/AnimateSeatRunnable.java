/*
 * Runs one seat-move animation on the tournament screen. When posted, it adds a floating picture
 * to the screen's main layout, then slides it from a source seat view to a target seat view while
 * it scales and fades over 1300 ms. The fields carry everything needed afterwards:
 * MoveAnimationListener reads the view, target, JSON object and win state back from this instance
 * to show the picture at the start and bind the target seat at the end.
 */
package com.welritia.cyranix;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.welritia.cyranix.CustomViews.UserModel;

import org.json.JSONObject;

public class AnimateSeatRunnable implements Runnable {

    public final NewTournament tournament;
    public final ImageView view;
    public final UserModel target;
    public final UserModel source;
    /**
     * End factor of the scale animation; the picture starts at 1 and scales to this value around
     * its own centre.
     */
    public final float scale;
    public final JSONObject object;
    public final UserModel.WinState winState;

    public AnimateSeatRunnable(final NewTournament tournament, final ImageView imageView, final UserModel to, final UserModel from, final float fromScale, final JSONObject obj, final UserModel.WinState winState) {
        this.tournament = tournament;
        view = imageView;
        target = to;
        source = from;
        scale = fromScale;
        object = obj;
        this.winState = winState;
    }

    @Override
    public void run() {
        // Once the activity is finishing, nothing is added or animated, so the target seat is
        // never bound.
        if (!tournament.isFinishing()) {
            tournament.mainLayout.addView(view);
            // Offsets are measured from the floating view's own absolute position, since a
            // TranslateAnimation moves a view by deltas from where it is laid out. Example: target
            // at left 500 and view at left 200 give an end delta of 300.
            float xCoord = tournament.getAbsoluteLeft(target) - tournament.getAbsoluteLeft(view);
            float yCoord = tournament.getAbsoluteTop(target) - tournament.getAbsoluteTop(view);

            float fromXCoord = tournament.getAbsoluteLeft(source) - tournament.getAbsoluteLeft(view);
            float fromYCoord = tournament.getAbsoluteTop(source) - tournament.getAbsoluteTop(view);

            float widthRatio = target.getWidth()/source.getWidth();
            float heightRatio = target.getHeight()/source.getHeight();

            // Passing true makes scale, fade and slide share one interpolator, and all three last
            // 1300 ms so they end together.
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnim = new ScaleAnimation(1f, scale, 1f, scale, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
            scaleAnim.setDuration(1300);
            animationSet.addAnimation(scaleAnim);

            AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f ) ;
            fadeOut.setDuration(1300);
            animationSet.addAnimation(fadeOut);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    fromXCoord, xCoord, fromYCoord, yCoord);
            translateAnimation.setDuration(1300);
            translateAnimation.setFillAfter(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.setAnimationListener(new MoveAnimationListener(this));
            view.startAnimation(animationSet);
        }
    }
}
