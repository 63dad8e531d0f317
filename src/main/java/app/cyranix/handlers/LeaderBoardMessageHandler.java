/*
 * Handler callback for the leaderboard screen. Code 1036 closes the requester's dialog and fills
 * the list from the message payload, and codes 1060, 2010 and 2005 only close the dialog. Code
 * 1018 is passed on to the playing screen's handler, and 2009 clears pending work and closes the
 * screen.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.LeaderBoard;
import com.welritia.cyranix.PlayingActivity;

public class LeaderBoardMessageHandler implements Handler.Callback {
    public final LeaderBoard leaderBoard;

    public LeaderBoardMessageHandler(LeaderBoard leaderBoard) {
        this.leaderBoard = leaderBoard;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1036) {

            leaderBoard.requester.dismissDialog();
            // message.obj must be non-null for code 1036, since its string form is the list data.
            leaderBoard.populateList(message.obj.toString());

        } else if (message.what == 1060) {

            leaderBoard.requester.dismissDialog();

        } else if (message.what == 2010) {
            leaderBoard.requester.dismissDialog();

        } else if ((message.what == 2005)) {
            leaderBoard.requester.dismissDialog();

        } else if (message.what == 1018){
            if(PlayingActivity.messageHandler != null){
                // A new Message is built because the one being dispatched is still in use and
                // cannot be sent again; nothing is passed on when no playing screen handler
                // exists.
                Message msg = new Message();
                msg.what = message.what;
                msg.obj = message.obj;
                msg.arg1 = message.arg1;
                msg.arg2 = message.arg2;
                PlayingActivity.messageHandler.sendMessage(msg);
            }
        } else if (message.what == 2009){
            if(LeaderBoard.handler != null){
                LeaderBoard.handler.removeCallbacksAndMessages(null);
            }
            leaderBoard.finish();
        }
        return false;
    }
}
