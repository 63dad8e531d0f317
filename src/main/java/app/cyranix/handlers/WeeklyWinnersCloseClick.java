/*
 * Closes the weekly winners screen on tap, after playing the click sound through
 * SoundManager.getInstance with the application context, and applies the standard transition.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.R;
import com.welritia.cyranix.WeeklyWinners;

import app.cyranix.config.SoundManager;

public class WeeklyWinnersCloseClick implements View.OnClickListener {
    private final WeeklyWinners winners;

    public WeeklyWinnersCloseClick(WeeklyWinners winners) {
        this.winners = winners;
    }

    @Override
    public void onClick(View v) {
        // Play button sound when close button is clicked
        SoundManager.getInstance(winners.getApplicationContext()).playButtonClick();
        
        winners.finish();
        winners.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
