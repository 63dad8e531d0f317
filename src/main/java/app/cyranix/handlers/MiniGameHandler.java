/*
 * Message callback for the mini game screen. One code parses a start payload, stores chips and
 * dfab on the screen, builds a fresh AndarBaharPanel bound to this handler and opens its bet
 * dialog. The other codes dismiss the progress dialog, show out-of-coins alerts, or close the
 * screen and reset its handler; one of these first sends a message to the dashboard.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.MiniGame;
import com.welritia.cyranix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniGameHandler implements Handler.Callback {

    private final MiniGame miniGame;
    public MiniGameHandler(MiniGame game){
        this.miniGame = game;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1060:
                try{
                    miniGame.gameHelper.dismissDialog();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 2009:
                try{
                    miniGame.gameHelper.dismissDialog();
                    MiniGame.resetHandler(miniGame);
                    miniGame.finish();
                    miniGame.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 2102:
                miniGame.gameHelper.dismissDialog();
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    // A missing err key throws JSONException, which is caught below after the
                    // dialog has already been dismissed.
                    if(!json.getBoolean("err")) {
                        // read only to fail early when "Coins" is missing
                        json.getJSONObject("data").getLong("Coins");
                        long chips = json.getJSONObject("data").getLong("Chips");
                        // The chip count is stored in the screen's interval field and is also
                        // passed to updateCards below.
                        miniGame.screen.interval = chips;
                        miniGame.screen.dfabValue = json.getJSONObject("data").getInt("dfab");
                        int card = json.getJSONObject("data").getInt("card");
                        // Each such message replaces any earlier panel with a new one bound to
                        // this handler.
                        miniGame.andarBaharPanel = miniGame.new AndarBaharPanel(this);
                        miniGame.andarBaharPanel.betKey = json.getJSONObject("data").getString("key");
                        miniGame.andarBaharPanel.showBetDialog();
                        miniGame.andarBaharPanel.updateCards(card, chips);

                    }
                    else{
                        // On error, an alert appears only when the server message contains that
                        // exact coins sentence; any other error text is dropped without notice.
                        if(json.getJSONObject("data").getString("msg").contains("You don't have enough coins! Buy more coins to play!")){
                            String message = json.getJSONObject("data").getString("msg");
                            miniGame.showAlertDialog("Not Enough Coins!", message,"Ok");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2098:

                // The alert text is fixed here and is not taken from the message.
                MiniGame.showAlert(miniGame,"Out Of Coins","You don't have enough Coins! Buy more coins"+" to play!","Ok");

                break;
            case 1006:
                miniGame.gameHelper.dismissDialog();
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    int errorCode = json.getInt("errcode");
                    // Only errcode 1111 is acted on: the dashboard gets code 2009 with arg1 8,
                    // then this screen finishes. Other codes only dismiss the dialog.
                    if(errorCode == 1111){
                        Message msg1 = new Message();
                            msg1.what = 2009;
                            msg1.arg1 = 8;
                        DashBoard.messageHandler.sendMessage(msg1);
                        miniGame.finish();
                        MiniGame.resetHandler(miniGame);
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                break;
        }
        return false;
    }
}
