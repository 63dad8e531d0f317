/*
 * Closes the help screen on tap: plays the click sound, finishes the activity and applies the
 * standard transition animation.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.HelpInfo;
import com.welritia.cyranix.R;

public class HelpInfoCloseClick implements View.OnClickListener {
    private final HelpInfo info;

    public HelpInfoCloseClick(HelpInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.soundManager.playButtonClick();
        info.finish();
        info.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
