/*
 * Handles messages for the NewTournamentWinner screen. Code 2023 dismisses the animator dialog and
 * hands the payload string to handleTournamentData. Code 1018 is copied, what and obj only, to
 * DashBoard's static handler if one exists, and then the screen finishes.
 */
package app.cyranix.handlers;

import android.os.Message;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.NewTournamentWinner;
import com.welritia.cyranix.R;

public class TournamentWinnerHandler implements android.os.Handler.Callback {

    public final NewTournamentWinner winner;

    public TournamentWinnerHandler(NewTournamentWinner winner) {
        this.winner = winner;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {

        if (msg.what == 2023) {
            winner.winnerAnimator.dismissDialog();
            winner.handleTournamentData(msg.obj.toString());
        } else if (msg.what == 1018) {
            winner.winnerAnimator.dismissDialog();
            // A fresh Message is needed because the one being dispatched cannot be sent again.
            Message m1 = new Message();
            m1.what = msg.what;
            m1.obj = msg.obj;
            if (DashBoard.messageHandler != null) {
                DashBoard.messageHandler.sendMessage(m1);
            }
            winner.finish();
            winner.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }

        return false;
    }
}
