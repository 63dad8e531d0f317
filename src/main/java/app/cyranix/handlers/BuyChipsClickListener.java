/*
 * Opens the chip purchase screen from the playing screen. It closes the exit dialog through a
 * helper, plays the click sound, starts BuyChips and sets the transition. Calling
 * overridePendingTransition right after startActivity applies that animation to this launch.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.view.View;

import com.welritia.cyranix.BuyChips;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

public class BuyChipsClickListener implements View.OnClickListener {

    public final PlayingActivity activity;

    public BuyChipsClickListener(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferenceManager.dismissDialogSafely(activity.exitDialog);
        activity.audioPlayer.playButtonClick();
        Intent intent = new Intent(activity, BuyChips.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
