package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.PlayingActivity;

/**
 * Hides the four bid labels once they have flown to the centre, blocks the table controls and
 * shows the score button.
 */
public class PlayingActivityResetRunnable implements Runnable
{
    public final PlayingActivity activity;

    public PlayingActivityResetRunnable(final PlayingActivity playingActivity) {
        activity = playingActivity;
    }

    @Override
    public void run() {
        activity.bidLabelBottom.setVisibility(View.INVISIBLE);
        activity.bidLabelLeft.setVisibility(View.INVISIBLE);
        activity.bidLabelRight.setVisibility(View.INVISIBLE);
        activity.bidLabelTop.setVisibility(View.INVISIBLE);
        // The controls are blocked before the score button appears.
        activity.setControlsEnabled(false);
        activity.scoreButton.setVisibility(View.VISIBLE);
    }
}
