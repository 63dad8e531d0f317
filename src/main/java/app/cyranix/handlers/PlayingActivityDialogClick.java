/*
 * Dismiss action of the exit dialog in PlayingActivity: plays the click sound and closes
 * exitDialog, leaving the game screen open.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.PlayingActivity;
import com.utils.PreferenceManager;

public class PlayingActivityDialogClick implements View.OnClickListener {
    private final PlayingActivity activity;

    public PlayingActivityDialogClick(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.audioPlayer.playButtonClick();
        PreferenceManager.dismissDialogSafely(activity.exitDialog);
    }
}
