package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.PlayingActivity;

/**
 * Hides the four seats, blocks touch and shows the resume view.
 */
public class PlayingActivityResetRunnable implements Runnable
{
    public final PlayingActivity activity;

    public PlayingActivityResetRunnable(final PlayingActivity playingActivity) {
        activity = playingActivity;
    }

    @Override
    public void run() {
        activity.seatViewOne.setVisibility(View.INVISIBLE);
        activity.seatViewThree.setVisibility(View.INVISIBLE);
        activity.seatViewTwo.setVisibility(View.INVISIBLE);
        activity.seatViewFour.setVisibility(View.INVISIBLE);
        // Touch is blocked before the resume view appears, so the board takes no input while
        // paused.
        PlayingActivity.setTouchEnabled(activity, false);
        activity.resumeView.setVisibility(View.VISIBLE);
    }
}
