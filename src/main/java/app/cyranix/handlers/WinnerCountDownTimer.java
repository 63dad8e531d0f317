/*
 * Counts down to the next game on the solo winner screen, writing the seconds left into
 * nextRoundMessage on each tick and finishing the activity when time runs out.
 */
package app.cyranix.handlers;

import android.os.CountDownTimer;

import com.welritia.cyranix.R;
import com.welritia.cyranix.WinnerScreenSolo;

import java.util.Locale;

public class WinnerCountDownTimer extends CountDownTimer {
    private final WinnerScreenSolo solo;

    public WinnerCountDownTimer(WinnerScreenSolo solo, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.solo = solo;
    }

    @Override
    public void onFinish() {
        solo.finish();
        solo.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds are truncated and zero-padded into the "##" slot, so 9500 ms shows "09".
        solo.nextRoundMessage.setText(solo.getResources().getString(R.string.new_game_starts).replace("##", String.format(Locale.getDefault(), "%02d", (millisUntilFinished / 1000))));
    }
}
