/*
 * Ends the challenge screen according to the reply code in msg.what. Code 1018 opens
 * PlayingActivity with the reply text as DATA, and 1006 and 1054 just close the screen. Code 2009
 * closes it and, when arg1 is 2041, also opens BuyChips. Returning false lets the Handler's own
 * handleMessage still run.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.BuyChips;
import com.welritia.cyranix.GotChallenged;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;

public class GotChallengedHandler implements Handler.Callback {
    private final GotChallenged challenged;

    public GotChallengedHandler(GotChallenged challenged) {
        this.challenged = challenged;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1018) {
            challenged.dialogHelper.dismissDialog();
            Intent intent = new Intent(challenged, PlayingActivity.class);
            intent.putExtra("TUT", 0);
            // msg.obj must be non-null here; its string form is what the game screen receives.
            intent.putExtra("DATA", msg.obj.toString());
            challenged.startActivity(intent);
            challenged.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            // Clearing the static pending handler drops its queued callbacks and messages so they
            // do not run after this screen closes.
            if (GotChallenged.pendingHandler != null) GotChallenged.pendingHandler.removeCallbacksAndMessages(null);
            challenged.finish();
            // Each transition override applies to the start or finish call just before it.
            challenged.overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
        } else if (msg.what == 1006) {
            challenged.dialogHelper.dismissDialog();
            challenged.finish();
        } else if (msg.what == 1054) {
            challenged.dialogHelper.dismissDialog();
            challenged.finish();
        } else if (msg.what == 2009) {
            challenged.dialogHelper.dismissDialog();
            if (GotChallenged.pendingHandler != null)
                GotChallenged.pendingHandler.removeCallbacksAndMessages(null);
            challenged.finish();
            if (msg.arg1 == 2041) {
                Intent intent = new Intent(challenged, BuyChips.class);
                challenged.startActivity(intent);
                challenged.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }
        }
        return false;
    }
}
