/*
 * Leaves the tournament lobby on the back control: it plays a click, finishes the activity, then
 * dismisses the lobby's tournament dialog through the shared helper.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.NewTournament;
import com.utils.PreferenceManager;

public class NewTournamentBackListener implements View.OnClickListener {
    public final NewTournament tournament;

    public NewTournamentBackListener(NewTournament n) {
        this.tournament = n;
    }

    @Override
    public void onClick(View v) {
        tournament.audioManager.playButtonClick();
        tournament.finish();
        PreferenceManager.dismissDialogSafely(tournament.tournamentDialog);
    }
}
