/*
 * Message callback for the notification screen. Two codes go to handleServerResponseOf under the
 * tags CSM and GN, and dismissal ids go to dismissNotificationOf. One code is forwarded to the
 * game screen's handler when that handler exists, and on teardown the screen clears its own static
 * handler before closing.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.MessageNotification;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;

public class NotificationHandler implements Handler.Callback {

    private final MessageNotification notification;

    public NotificationHandler(MessageNotification dlg) {
        this.notification = dlg;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2009:
                // Clearing queued messages and setting the static field to null before finish lets
                // senders such as the inbox relays see null and skip this screen.
                if (MessageNotification.messageHandler != null)
                    MessageNotification.messageHandler.removeCallbacksAndMessages(null);

                MessageNotification.messageHandler = null;
                notification.loadingDialog.dismissDialog();
                notification.finish();
                notification.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
            case 2029:
                MessageNotification.handleServerResponseOf(notification, "CSM", msg.obj.toString());
                break;
            case 2037:
                MessageNotification.dismissNotificationOf(notification, msg.obj.toString());
                break;
            case 1047:
                MessageNotification.handleServerResponseOf(notification, "GN", msg.obj.toString());
                break;
            case 1018:
                if (PlayingActivity.messageHandler != null) {
                    // A fresh Message is built because the received one cannot be sent again; any
                    // Bundle data is not copied.
                    Message mesg = new Message();
                    mesg.what = msg.what;
                    mesg.obj = msg.obj;
                    mesg.arg1 = msg.arg1;
                    mesg.arg2 = msg.arg2;
                    PlayingActivity.messageHandler.sendMessage(mesg);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
