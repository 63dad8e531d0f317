/*
 * Handler callback that calls dismissDialog on the daily bonus screen's bonusController for
 * message codes 1060, 2010 and 2005, and ignores all other codes.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.NewDailyBonus;

public class DailyBonusMessageHandler implements Handler.Callback {
    public final NewDailyBonus dailyBonus;

    public DailyBonusMessageHandler(NewDailyBonus newDailyBonus) {
        this.dailyBonus = newDailyBonus;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1060) {
            dailyBonus.bonusController.dismissDialog();
        } else if ((message.what == 2010)) {
            dailyBonus.bonusController.dismissDialog();
        } else if (message.what == 2005) {
            dailyBonus.bonusController.dismissDialog();
        }
        // Returning false means the Handler's own handleMessage also runs afterwards.
        return false;
    }
}
