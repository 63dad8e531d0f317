/*
 * Handles the tutorial's help button: it marks the tutorial done, plays the click, closes the
 * tutorial dialog and opens HelpInfo with the extra DATA set to false.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.view.View;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.HelpInfo;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

public class HelpClickListener implements View.OnClickListener {
    public final DashBoard dashboard;

    public HelpClickListener(DashBoard dashBoard) {
        this.dashboard = dashBoard;
    }

    @Override
    public void onClick(View view) {
        this.dashboard.tutorialDone = true;
        this.dashboard.clickSound.playButtonClick();
        PreferenceManager.dismissDialogSafely(this.dashboard.tutorialDialog);
        Intent intent = new Intent(this.dashboard, HelpInfo.class);
        intent.putExtra("DATA", false);
        this.dashboard.startActivity(intent);
        // overridePendingTransition must come right after startActivity to replace the default
        // animation for this switch.
        this.dashboard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
