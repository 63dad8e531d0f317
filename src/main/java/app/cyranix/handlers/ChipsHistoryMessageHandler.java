/*
 * Takes message 2036 on the chips history handler, dismisses the progress dialog and passes the
 * payload string to parseHistory. Other codes are ignored, and false is always returned.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.ChipsHistory;

public class ChipsHistoryMessageHandler implements Handler.Callback {
    public final ChipsHistory history;

    public ChipsHistoryMessageHandler(ChipsHistory history) {
        this.history = history;
    }

    @Override
    public boolean handleMessage(Message message) {

        if (message.what == 2036) {
            history.helper.dismissDialog();
            history.parseHistory(message.obj.toString());
        }

        return false;
    }
}
