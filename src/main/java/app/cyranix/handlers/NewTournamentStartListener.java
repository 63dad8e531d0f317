/*
 * Starts a new tournament entry from the lobby. It clears the lost flag, hides the greeting,
 * resets every seat and table image, and dismisses the tournament dialog. It then either re-enters
 * with the last boot value or notifies the dashboard with message 2061.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.view.View;

import app.network.ApiRequests;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.NewTournament;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

public class NewTournamentStartListener implements View.OnClickListener {
    public final NewTournament tournament;

    public NewTournamentStartListener(NewTournament t) {
        this.tournament = t;
    }

    @Override
    public void onClick(View v) {
        tournament.audioManager.playButtonClick();
        tournament.tournamentLost = false;
        tournament.greetingText.setVisibility(View.INVISIBLE);
        for (int i = 0; i < tournament.seatGrid.length; i++) {
            for (int j = 0; j < tournament.seatGrid[i].length; j++) {
                tournament.seatGrid[i][j].reset();
            }
        }
        for (int k = 0; k < tournament.tableImages.length; k++) {
            // Table image 6 gets the winner group background, and every other index gets the plain
            // group background.
            if (k == 6) {
                tournament.tableImages[k].setBackgroundResource(R.drawable.user_group_win);
            } else {
                tournament.tableImages[k].setBackgroundResource(R.drawable.user_group);
            }
        }
        PreferenceManager.dismissDialogSafely(tournament.tournamentDialog);
        // A last boot value of 0 stops here with no entry request.
        if (PreferenceManager.getLastBv() != 0) {
            // Entry needs strictly more chips than the boot value, so 500 chips against a boot of
            // 500 goes to the 2061 message instead.
            if (PreferenceManager.getLastBv() < PreferenceManager.getChips()) {
                // The request is sent after 750 ms and reads the boot value again at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int bootvalue = PreferenceManager.getLastBv();
                        ApiRequests.sendEnterTournament(bootvalue);
                    }
                }, 750L);
            } else {
                if (DashBoard.messageHandler != null) {
                    DashBoard.messageHandler.sendEmptyMessage(2061);
                }
            }
        }
    }
}
