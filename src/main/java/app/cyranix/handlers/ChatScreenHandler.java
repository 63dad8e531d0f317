/*
 * Handles messages for the chat screen. Codes 1060, 2010 and 2005 only close its dialog. 2009
 * clears the shared ChatScreen.uiHandler and closes the screen. 1018 is relayed to
 * PlayingActivity's static handler when one exists. Returning false lets the Handler's own
 * handleMessage run as well.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.ChatScreen;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;

public class ChatScreenHandler implements Handler.Callback {
    public final ChatScreen screen;

    public ChatScreenHandler(ChatScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1060) {
            screen.helper.dismissDialog();
        } else if (msg.what == 2010) {
            screen.helper.dismissDialog();
        } else if (msg.what == 2005) {
            screen.helper.dismissDialog();
        } else if (msg.what == 2009) {
            if (ChatScreen.uiHandler != null) {
                // All pending callbacks and messages are purged before the handler is nulled, so
                // no queued work runs once the screen has finished.
                ChatScreen.uiHandler.removeCallbacksAndMessages(null);
            }
            ChatScreen.uiHandler = null;
            screen.helper.dismissDialog();
            screen.finish();
            screen.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (msg.what == 1018 && PlayingActivity.messageHandler != null) {
            // forward the message to the playing screen
            Message copy = new Message();
            // A fresh Message is built because the one being dispatched is still in use and cannot
            // be sent again.
            copy.what = msg.what;
            copy.obj = msg.obj;
            copy.arg1 = msg.arg1;
            copy.arg2 = msg.arg2;
            PlayingActivity.messageHandler.sendMessage(copy);
        }
        return false;
    }
}
