/*
 * Handles code 2107 for the lucky cards screen: closes the loader and passes the reply text to
 * loadCardData. A JSONException is only printed, leaving the cards unloaded.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.LuckyCards;

import org.json.JSONException;

public class LuckyCardsHandler implements Handler.Callback {
    private final LuckyCards cards;

    public LuckyCardsHandler(LuckyCards cards) {
        this.cards = cards;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2107) {
            cards.loader.dismissDialog();
            try {
                cards.loadCardData(msg.obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
