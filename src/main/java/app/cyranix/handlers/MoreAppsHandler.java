/*
 * Reacts only to message 2009: it clears everything queued on MoreApps.messageHandler, then calls
 * exitWithAd(false). All other messages are ignored.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.MoreApps;

public class MoreAppsHandler implements Handler.Callback {
    public final MoreApps apps;

    public MoreAppsHandler(MoreApps moreApps) {
        this.apps = moreApps;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 2009) {
            Handler handler = MoreApps.messageHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            this.apps.exitWithAd(false);
        }
        return false;
    }
}
