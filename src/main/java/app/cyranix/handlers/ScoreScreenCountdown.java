/*
 * Counts down on the solo score screen, showing the seconds until the next game on each tick. When
 * it ends, it closes the score screen. If the extras carry "time2", it then opens the tournament
 * lobby or the winner screen with result values taken from the extras.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.welritia.cyranix.NewTournament;
import com.welritia.cyranix.R;
import com.welritia.cyranix.ScoreScreenSolo;
import com.welritia.cyranix.WinnerScreenSolo;
import com.utils.PreferenceManager;

import java.util.Locale;

public class ScoreScreenCountdown extends CountDownTimer {
    public final ScoreScreenSolo solo;
    public final String gameName;
    /**
     * Extras of the finished game; they must not be null, because onFinish reads them directly.
     */
    public final Bundle extras;

    public ScoreScreenCountdown(ScoreScreenSolo solo, long millis, long interval, String gameName, Bundle b) {
        super(millis, interval);
        this.solo = solo;
        this.gameName = gameName;
        this.extras = b;
    }

    @Override
    public void onFinish() {
        solo.messageText.setVisibility(View.GONE);
        solo.finish();
        solo.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        // Without "time2", the countdown only closes the score screen.
        if (extras.containsKey("time2")) {
            Intent i;
            // The table code picks the next screen: tournament tables go to the lobby, and all
            // others go to the winner screen.
            if (PreferenceManager.isTournament(PreferenceManager.tableCode)) {
                i = new Intent(solo, NewTournament.class);
            } else {
                i = new Intent(solo, WinnerScreenSolo.class);
            }
            i.putExtra("data", extras.getString("data"));
            i.putExtra("time", extras.getInt("time2"));
            // Points and boot are copied inside a try, so a failure there is printed and the
            // launch still goes ahead.
            try {
                i.putExtra("points", extras.getString("points"));
                i.putExtra("boot", extras.getString("boot"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lost group 3 skips the launch and only finishes the screen again.
            if (PreferenceManager.getLostGroup() != 3) {
                solo.startActivity(i);
                solo.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            } else {
                solo.finish();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated by integer division, so 9,900 ms left shows 9.
        solo.messageText.setText(String.format(Locale.getDefault(), "New %s starts in %d Seconds", gameName, millisUntilFinished / 1000L));
    }
}
