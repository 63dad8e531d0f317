/*
 * Drives the spin button and the follow-up of Activity_Spinner's wheel animation. Starting the
 * animation disables the button. At the end, previewMode 1 shows the win dialog at once with the
 * stored title and message; any other mode calls Activity_Spinner.onSpinFinished after one second.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.view.animation.Animation;

import com.welritia.cyranix.Activity_Spinner;

public class SpinnerAnimationListener implements Animation.AnimationListener {

    public final Activity_Spinner spinner;

    public SpinnerAnimationListener(Activity_Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        spinner.spinButton.setEnabled(false);
        spinner.disableSpinButton();

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (spinner.previewMode == 1) {
            spinner.showWinDialog(spinner.winTitle, spinner.winMessage);
        } else {
            // new Handler() binds to the current thread's Looper, which is the thread delivering
            // this animation callback.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            try {
                                Activity_Spinner.onSpinFinished(spinner);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
