package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;
import com.welritia.cyranix.DashBoard;

/**
 * Message callback for the buddies screen; every code it handles ends by closing the progress
 * loader or finishing the screen. It always returns false.
 */
public class BuddiesHubHandler implements Handler.Callback {
    public final BuddiesHub hub;

    public BuddiesHubHandler(BuddiesHub hub) {
        this.hub = hub;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1006:
            case 1054:
                hub.loadingDialog.dismissDialog();
                break;
            case 1067:
                hub.loadingDialog.dismissDialog();
                // A list that arrives while the requests tab is up (as after Accept or Reject)
                // refills that tab rather than switching to the online buddies.
                boolean onRequests = hub.frameSelect.getVisibility() == View.GONE;
                hub.showBuddiesTab(msg.obj.toString());
                if (onRequests) {
                    hub.lastClickTime = 0;
                    hub.onClick(hub.optRequests);
                }
                break;
            // Copies the fields into a fresh Message instead of forwarding msg, because msg
            // belongs to the looper that is dispatching it and cannot be sent again while in use.
            case 1018:
                hub.loadingDialog.dismissDialog();
                // Pass a copy of the message on to the dashboard before closing
                if (DashBoard.messageHandler != null) {
                    Message message = new Message();
                    message.what = msg.what;
                    message.obj = msg.obj;
                    message.arg1 = msg.arg1;
                    message.arg2 = msg.arg2;
                    DashBoard.messageHandler.sendMessage(message);
                }
                hub.finish();
                break;
            case 2009:
                // Pending callbacks and messages on the static handler are dropped before
                // finishing, so none of them run against the closed screen.
                if (BuddiesHub.handler != null) {
                    BuddiesHub.handler.removeCallbacksAndMessages(null);
                }
                hub.finish();
                break;
        }
        return false;
    }
}
