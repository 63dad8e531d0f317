/*
 * Closes the level info screen when message 2009 arrives, after removing all pending work from the
 * screen's static handler and clearing that field.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.LevelInfo;
import com.welritia.cyranix.R;

public class LevelInfoMessageHandler implements Handler.Callback {
    public final LevelInfo info;

    public LevelInfoMessageHandler(LevelInfo levelInfo) {
        this.info = levelInfo;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2009) {
            if (LevelInfo.handler != null) {
                LevelInfo.handler.removeCallbacksAndMessages(null);
                // Nulling the static field drops the screen's handler, so it is not kept after the
                // screen finishes.
                LevelInfo.handler = null;
            }
            info.finish();
            info.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
