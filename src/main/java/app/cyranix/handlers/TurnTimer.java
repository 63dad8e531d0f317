/*
 * Turn countdown for the playing screen. Ticks do nothing; when time runs out, a visible bid row
 * is hidden and the controls are enabled again. If the bid row is not visible at the end, nothing
 * changes.
 */
package app.cyranix.handlers;

import android.os.CountDownTimer;
import android.view.View;

import com.welritia.cyranix.PlayingActivity;

public class TurnTimer extends CountDownTimer {

    public final PlayingActivity activity;

    public TurnTimer(PlayingActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.bidRowFrame.getVisibility() == View.VISIBLE) {
            activity.bidRowFrame.setVisibility(View.GONE);
            activity.setControlsEnabled(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
