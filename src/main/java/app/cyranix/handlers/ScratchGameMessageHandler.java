/*
 * Dispatches scratch game messages by code. 2009 dismisses the dialog and finishes the game, while
 * 1060 and 1006 only dismiss it. 2085 parses a JSON response that sets the scratch key, the chip
 * display and an optional dscl value, then auto-starts play or sets up the play state. 2086 parses
 * the rewards response into game state and refreshes the rewards. 1053 refreshes the chip display
 * from stored coins, and 2098 shows an out-of-coins dialog.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.ScratchGame;
import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchGameMessageHandler implements Handler.Callback
{
    public final ScratchGame game;

    public ScratchGameMessageHandler(ScratchGame game) {
        this.game = game;
    }

    @Override
    public boolean handleMessage(Message msg) {
        final int what = msg.what;
        // The nested != checks act as one chain, so each code takes at most one branch and unknown
        // codes do nothing.
        if (what != 2009) {
            if (what != 1060) {
                if (what != 1006) {
                    if (what == 2085) {
                        // Dismissed before parsing, so the dialog closes even on a bad payload; a
                        // response with err set does nothing more.
                        game.gameController.dismissDialog();
                        try {
                            final JSONObject object = new JSONObject(msg.obj.toString());
                            if (!object.getBoolean("err")) {
                                final JSONObject data = object.getJSONObject("data");
                                (game).scratchKey = data.getString("key");
                                // The chip display is refreshed with the Coins value from the
                                // response.
                                ScratchGame.refreshUserChips(this.game, data.getLong("Coins"));
                                // dscl is optional, and the settings keep their old value when it
                                // is missing.
                                if (data.has("dscl")) {
                                    game.settings.dsclValue = data.getInt("dscl");
                                }
                                // With isAutoStart a tap on the start button is simulated, so play
                                // starts without user input.
                                if (game.isAutoStart) {
                                    game.onClick(this.game.startButtonLayout);
                                }
                                else {
                                    game.setupPlayState(false);
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (what == 2086) {
                        game.gameController.dismissDialog();
                        try {
                            final JSONObject object = new JSONObject(msg.obj.toString());
                            // rewardsReady is set before the data fields are read, so it is
                            // already true if a later field throws.
                            if (!object.getBoolean("err")) {
                                (game).rewardsReady = true;
                                final JSONObject data = object.getJSONObject("data");
                                // The uc value becomes the stored chip balance.
                                PreferenceManager.setChips(data.getLong("uc"));
                                (game).freePlay = data.getInt("isFree") == 1;
                                (game).rewardsArray = data.getJSONArray("slots");
                                (game).rewards = new long[data.getJSONArray("slots").length()];
                                if (data.has("dscl")) {
                                    game.settings.dsclValue = data.getInt("dscl");
                                }
                                if (data.has("picture")) {
                                    (game).sharePicUrl = data.getString("picture");
                                }
                                // rewards is sized to the slots array, all zero at first; e.g. 6
                                // slots give a long[6].
                                ScratchGame.refreshRewards(this.game);
                                // If resultReady is already set, the reveal check runs now with
                                // the new rewards.
                                if (game.resultReady) {
                                    ScratchGame.checkRevealResult(this.game);
                                }
                            }
                        }
                        catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    else if (what == 1053) {
                        // Uses the stored coin balance, not a value from the message.
                        ScratchGame.refreshUserChips(this.game, PreferenceManager.getCoins());
                    }
                    else if (what == 2098) {
                        ScratchGame.showResultDialogFor(this.game, "Out Of Coins", "You don't have enough Coins! Buy more coins to play!", "Ok");
                    }
                }
                else {
                    game.gameController.dismissDialog();
                }
            }
            else {
                game.gameController.dismissDialog();
            }
        }
        else {
            // Dismissed before finish so the dialog does not outlive the activity.
            game.gameController.dismissDialog();
            game.finish();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
