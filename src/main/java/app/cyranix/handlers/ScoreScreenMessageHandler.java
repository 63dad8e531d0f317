/*
 * Closes the solo score screen on message 2009, first removing pending work from its static shared
 * handler and then clearing that field.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.R;
import com.welritia.cyranix.ScoreScreenSolo;

public class ScoreScreenMessageHandler implements Handler.Callback {
    public final ScoreScreenSolo screen;

    public ScoreScreenMessageHandler(ScoreScreenSolo s) {
        this.screen = s;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2009) {
            if (ScoreScreenSolo.sharedHandler != null) {
                ScoreScreenSolo.sharedHandler.removeCallbacksAndMessages(null);
            }
            // Once this is null, the tournament lobby's 1018 case no longer posts its close
            // message here.
            ScoreScreenSolo.sharedHandler = null;
            screen.finish();
            screen.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
