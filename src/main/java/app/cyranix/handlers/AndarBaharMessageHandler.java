/*
 * Handles messages posted to the Andar Bahar screen's handler. It picks a branch by the message's
 * what code and reads a JSON string from message.obj. Every branch first dismisses the progress
 * dialog through activity.soundManager. One reply fills activity.betQueue with card strings and,
 * after 200 ms, deals them through AndarBaharNextCardRunnable; another stores the round's chips,
 * dfab value and key on the activity and opens the begin dialog; a third builds a result object
 * and opens the result dialog. Codes that match no branch do nothing.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.Andar_Bahar;
import com.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its only state is the activity; every value it reads or writes lives on that Andar_Bahar
 * instance, so it must be built with the live screen.
 */
public class AndarBaharMessageHandler implements Handler.Callback {
    public final Andar_Bahar activity;

    public AndarBaharMessageHandler(Andar_Bahar activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {

        // Message 2009 finishes the screen, then drops every callback and message queued on the
        // static mainHandler so nothing queued there runs after the finish, and then resets the
        // board.
        if (message.what == 2009) {
            activity.soundManager.dismissDialog();
            activity.finish();
            // mainHandler is static and may be null, for example before it was ever set.
            if (Andar_Bahar.mainHandler != null) {
                Andar_Bahar.mainHandler.removeCallbacksAndMessages(null);
            }
            activity.resetBoard();

        } else if (message.what == 1060) {
            activity.soundManager.dismissDialog();

        } else if (message.what == 2104) {
            activity.soundManager.dismissDialog();
            try {
                // The payload must have the shape {data:{allCard:[...]}}. A missing key throws
                // JSONException, which is only printed, and betQueue then keeps its previous
                // contents because it has not yet been replaced.
                JSONObject allCardObj = new JSONObject(message.obj.toString());
                JSONArray allCardsArr = allCardObj.getJSONObject("data").getJSONArray("allCard");

                // A fresh list replaces the old queue, so entries from an earlier reply are never
                // mixed in. Each array entry is kept as a string; an array of three entries gives
                // a queue of size three, dealt from index 0.
                activity.betQueue = new ArrayList<>();
                for (int i = 0; i < allCardsArr.length(); i++) {
                    String cardVal = allCardsArr.getString(i);
                    activity.betQueue.add(cardVal);
                }

                // The deal start is deferred 200 ms on the looper of the thread that created this
                // Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.betIndex = 0;
                        // Any animation still attached to the flying card is cleared so the first
                        // deal starts from a still view.
                        if (activity.flyingCard.getAnimation() != null) {
                            activity.flyingCard.clearAnimation();
                        }
                        // The queue is checked again because a 2102 or 2103 reply during the delay
                        // clears it; an empty queue deals nothing.
                        if (activity.betQueue != null && activity.betQueue.size() > activity.betIndex) {
                            activity.flyingCard.post(new AndarBaharNextCardRunnable(activity));
                        }
                    }
                }, 200L);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (message.what == 2102) {
            activity.soundManager.dismissDialog();

            try {
                JSONObject confMsg = new JSONObject(message.obj.toString());
                // err is required: getBoolean throws when it is missing, and the queue is then
                // left uncleared.
                boolean hasError = confMsg.getBoolean("err");
                // The queue is cleared on both success and error, so a deal start still pending
                // from a 2104 reply finds nothing to deal.
                activity.betQueue.clear();
                if (!hasError) {
                    confMsg.getJSONObject("data").getLong("Coins");

                    // Chips is kept in gameState.interval, which the 2103 branch later passes to
                    // showResultDialog.
                    long chips = confMsg.getJSONObject("data").getLong("Chips");
                    activity.gameState.interval = chips;

                    // dfabValue is remembered here because a winning 2103 reply without isFree
                    // falls back to it for its dfab.
                    activity.gameState.dfabValue = confMsg.getJSONObject("data").getInt("dfab");
                    int cardVal = confMsg.getJSONObject("data").getInt("card");
                    activity.gameKey = confMsg.getJSONObject("data").getString("key");

                    activity.showBeginDialog(cardVal, chips);

                } else {
                    // Only an error text containing that exact sentence opens a dialog, matched by
                    // substring; any other error text shows nothing here.
                    String msg = confMsg.getJSONObject("data").getString("msg");
                    if (msg.contains("You don't have enough coins! Buy more coins to play!")) {
                        activity.showAlertDialog("Not Enough Coins!", confMsg.getJSONObject("data").getString("msg"), "Buy Coins!");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (message.what == 2103) {
            activity.soundManager.dismissDialog();
            try {
                JSONObject resultMsg = new JSONObject(message.obj.toString());
                boolean hasError = resultMsg.getBoolean("err");
                activity.betQueue.clear();
                if (!hasError) {
                    // win decides which dialog is shown and whether a result object is built; on a
                    // loss showResultDialog receives null in its place.
                    final boolean isWin = resultMsg.getJSONObject("data").getBoolean("win");

                    final JSONObject result = new JSONObject();

                    // The result object takes the shape of an incoming reply: top-level err, msg,
                    // en and title, and a data object with isFree, Coins, dfab, card, Chips, key
                    // and winc.
                    if (isWin) {
                        result.put("err", resultMsg.getBoolean("err"));
                        // A missing top-level msg throws here, so a win without it shows no dialog
                        // at all.
                        result.put("msg", resultMsg.getString("msg"));
                        result.put("en", "SAB");

                        JSONObject data = new JSONObject();

                        // isFree is copied as an int when present and stored as boolean false when
                        // absent. It is also read for dfab: a reply with isFree 1 gives dfab 1,
                        // and one without it takes gameState.dfabValue.
                        if (resultMsg.getJSONObject("data").has("isFree")) {
                            data.put("isFree", resultMsg.getJSONObject("data").getInt("isFree"));
                        } else {
                            data.put("isFree", false);
                        }

                        // Coins comes from the value stored in PreferenceManager, not from this
                        // reply.
                        data.put("Coins", PreferenceManager.getCoins());

                        // The next round is free only while the reply says a free play is left.
                        data.put("dfab", resultMsg.getJSONObject("data").optInt("isFree", activity.gameState.dfabValue));
                        // card, Chips and key are required in a winning reply; if any one is
                        // missing, the code throws and no result dialog is shown.
                        data.put("card", resultMsg.getJSONObject("data").getInt("card"));
                        data.put("Chips", resultMsg.getJSONObject("data").getInt("Chips"));
                        data.put("key", resultMsg.getJSONObject("data").getString("key"));
                        // winc is always written as 0 in this object.
                        data.put("winc", 0);

                        result.put("data", data);
                        result.put("title", "Alert");
                    }

                    // The dialog opens 50 ms later. isWin and result are final so that the
                    // runnable can capture them.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.showResultDialog(isWin, activity.gameState.interval, isWin ? result : null);
                        }
                    }, 50L);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
