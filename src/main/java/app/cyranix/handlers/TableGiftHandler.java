/*
 * Drives the table-gift screen from its Handler. Code 2001 shows the loader and requests the gift
 * list, and 2114 closes the loader and loads the list. Code 2115 passes a result to the playing
 * screen and closes this screen. Other codes dismiss the loader, finish the screen or forward
 * 1018.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;
import com.welritia.cyranix.TableGift;

import app.network.ApiRequests;

public class TableGiftHandler implements Handler.Callback {
    public final TableGift gift;

    public TableGiftHandler(TableGift tableGift) {
        this.gift = tableGift;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 2114) {
            this.gift.activityHelper.dismissDialog();
            this.gift.loadGifts(message.obj.toString());
        } else if (message.what == 2115) {
            this.gift.activityHelper.dismissDialog();
            Message message2 = new Message();
            message2.what = 2115;
            // Only what and the payload as a String are passed on; arg1 and arg2 are not copied.
            message2.obj = message.obj.toString();
            if (PlayingActivity.messageHandler != null) {
                PlayingActivity.messageHandler.sendMessage(message2);
            }
            // The screen finishes after 2115 whether or not a playing-screen handler received the
            // copy.
            this.gift.finish();
            this.gift.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (message.what == 2001) {
            // Shows the loader and requests the gift list; 1060, 2010 and 2005 below hide it
            // again.
            this.gift.activityHelper.show();
            ApiRequests.requestGiftList();
        } else if (message.what == 1060) {
            this.gift.activityHelper.dismissDialog();
        } else if (message.what == 2010) {
            this.gift.activityHelper.dismissDialog();
        } else if (message.what == 2005) {
            this.gift.activityHelper.dismissDialog();
        } else if (message.what == 2009) {
            this.gift.activityHelper.dismissDialog();
            this.gift.finish();
            this.gift.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (message.what == 1018) {
            Message message3;
            // A copy with all four fields is forwarded because the incoming Message is still in
            // use. With no playing-screen handler, the message is dropped.
            if (PlayingActivity.messageHandler != null) {
                message3 = new Message();
                message3.what = message.what;
                message3.obj = message.obj;
                message3.arg1 = message.arg1;
                message3.arg2 = message.arg2;
                PlayingActivity.messageHandler.sendMessage(message3);
            }
        }
        return false;
    }
}
