/*
 * Handles replies for the send chips screen by msg.what. Codes 1060, 2010, 2005 and 1006 close the
 * loader, 2009 clears the static uiHandler and finishes, and 1018 is passed on to
 * PlayingActivity's handler. Returning false lets the Handler's own handleMessage still run.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.SendChips;

public class SendChipsHandler implements Handler.Callback {
    private final SendChips chips;

    public SendChipsHandler(SendChips chips) {
        this.chips = chips;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1060)
            chips.loader.dismissDialog();
        else if (msg.what == 2010)
            chips.loader.dismissDialog();
        else if (msg.what == 2005)
            chips.loader.dismissDialog();
        else if (msg.what == 1006) {
            chips.loader.dismissDialog();
        } else if (msg.what == 2009) {
            if (SendChips.uiHandler != null)
                SendChips.uiHandler.removeCallbacksAndMessages(null);
            chips.finish();
        } else if (msg.what == 1018) {
            if (PlayingActivity.messageHandler != null) {
                // A fresh Message copies what, obj, arg1 and arg2, because the one being handled
                // is still in use by this dispatch and cannot be sent again.
                Message message = new Message();
                message.what = msg.what;
                message.obj = msg.obj;
                message.arg1 = msg.arg1;
                message.arg2 = msg.arg2;
                PlayingActivity.messageHandler.sendMessage(message);
            }
        }
        return false;
    }
}
