/*
 * Handles the VIP unlock screen's messages. Three codes only dismiss the loader, 1074 shows the
 * unlock result and 1053 is passed on to the dashboard.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.UnlockVIP;
import com.utils.PreferenceManager;

import org.json.JSONObject;

import app.cyranix.config.DisplayScaler;

public class UnlockVipHandler implements Handler.Callback {
    public final UnlockVIP vip;

    public UnlockVipHandler(UnlockVIP unlockVIP) {
        this.vip = unlockVIP;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1060) {
            this.vip.statsHelper.dismissDialog();
        } else if (message.what == 2010) {
            this.vip.statsHelper.dismissDialog();
        } else if (message.what == 2005) {
            this.vip.statsHelper.dismissDialog();
        } else if (message.what == 1074) {
            this.vip.statsHelper.dismissDialog();
            try {
                // getBoolean throws when "err" is missing, and a reply that doesn't parse throws
                // too. Both cases go to the catch and show the failed result.
                if (new JSONObject(message.obj.toString()).getBoolean("err")) {
                    this.vip.showResultDialog(false);
                } else {
                    vip.showSuccessDialog(DisplayScaler.cachedInt);
                    PreferenceManager.isBackgroundOn = false;
                }
            } catch (Exception e) {
                vip.showResultDialog(false);
                e.printStackTrace();
            }
        } else if (message.what == 1053) {
            // The new message carries only what, so the payload and args are not passed to the
            // dashboard.
            Message message2 = new Message();
            message2.what = 1053;
            DashBoard.messageHandler.sendMessage(message2);
        }
        return false;
    }
}
