/*
 * Closes the chips history screen on click, playing the shared button-click sound before finishing
 * the activity.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.ChipsHistory;

import app.cyranix.config.SoundManager;

public class ChipsHistoryCloseListener implements View.OnClickListener {

    public final ChipsHistory activity;

    public ChipsHistoryCloseListener(ChipsHistory activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SoundManager.getInstance(activity).playButtonClick();
        activity.finish();
    }
}
