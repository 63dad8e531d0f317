/*
 * Handles the tutorial reset button: it plays the click, closes the tutorial dialog and stores 0
 * through PreferenceManager.setFirstTime. Unlike the help button, it doesn't set tutorialDone.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.DashBoard;
import com.utils.PreferenceManager;

public class ResetClickListener implements View.OnClickListener {
    public final DashBoard dashboard;

    public ResetClickListener(DashBoard dashBoard) {
        this.dashboard = dashBoard;
    }

    @Override
    public void onClick(View view) {
        this.dashboard.clickSound.playButtonClick();
        PreferenceManager.dismissDialogSafely(this.dashboard.tutorialDialog);
        PreferenceManager.setFirstTime(0);
    }
}
