/*
 * Handles only message 2022: the payload string goes to TournamentOptions.applyOptions with this
 * screen, and the refresh dialog is dismissed once that call returns.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.TournamentOptions;

public class TournamentOptionsHandler implements Handler.Callback {
    public final TournamentOptions options;

    public TournamentOptionsHandler(TournamentOptions tournamentOptions) {
        this.options = tournamentOptions;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 2022) {
            TournamentOptions.applyOptions(this.options, message.obj.toString());
            this.options.dataRefresher.dismissDialog();
        }
        return false;
    }
}
