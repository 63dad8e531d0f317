package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.MessageNotification;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;

/**
 * Handler callback for the notification screen; returns false for every case.
 */
public class NotificationHandler implements Handler.Callback {

    private final MessageNotification notification;

    public NotificationHandler(MessageNotification dlg) {
        this.notification = dlg;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2009:
                // Queued work is dropped before the static reference is cleared, so late messages
                // find no handler.
                if (MessageNotification.notificationHandler != null)
                    MessageNotification.notificationHandler.removeCallbacksAndMessages(null);

                MessageNotification.notificationHandler = null;
                notification.tracker.hide();
                notification.finish();
                notification.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
            case 2029:
                // 2029 and 1047 show the same typed notification with different type tags, "CSM"
                // and "GN".
                MessageNotification.showTypedNotification(notification, "CSM", msg.obj.toString());
                break;
            case 2037:
                MessageNotification.showNotification(notification, msg.obj.toString());
                break;
            case 1047:
                MessageNotification.showTypedNotification(notification, "GN", msg.obj.toString());
                break;
            case 1018:
                // 1018 is passed on as a copy only when the playing screen's handler exists;
                // otherwise it is dropped.
                if (PlayingActivity.playingHandler != null) {
                    Message mesg = new Message();
                    mesg.what = msg.what;
                    mesg.obj = msg.obj;
                    mesg.arg1 = msg.arg1;
                    mesg.arg2 = msg.arg2;
                    PlayingActivity.playingHandler.sendMessage(mesg);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
