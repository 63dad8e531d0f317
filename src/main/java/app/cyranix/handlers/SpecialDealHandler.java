/*
 * Handles replies for the special deal screen by msg.what. Codes 1060, 2010 and 2005 close the
 * progress dialog, 1074 is the purchase reply parsed from msg.obj, and 1053 is passed on to
 * DashBoard's handler. Returning false lets the Handler's own handleMessage still run.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.EarnFreeChips;
import com.welritia.cyranix.R;
import com.welritia.cyranix.SpecialDeal;
import com.utils.PreferenceManager;

import org.json.JSONObject;

public class SpecialDealHandler implements Handler.Callback {
    private final SpecialDeal deal;

    public SpecialDealHandler(SpecialDeal deal) {
        this.deal = deal;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1060)
            deal.progressHelper.dismissDialog();
        else if (msg.what == 2010)
            deal.progressHelper.dismissDialog();
        else if (msg.what == 2005)
            deal.progressHelper.dismissDialog();
        else if (msg.what == 1074) {
            deal.progressHelper.dismissDialog();
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                boolean err = json.getBoolean("err");
                if (!err) {
                    // data may not be an object, for example a string or array. In that case, as
                    // with an object missing any of the four keys, the EarnFreeChips screen opens
                    // instead of the success dialog.
                    if (json.get("data") instanceof JSONObject) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("chips") && data.has("vChips") && data.has("vLevel") && data.has("point")) {
                            deal.showPurchaseSuccess(data.getLong("chips"), data.getLong("vChips"), data.getInt("vLevel"), data.getLong("point"));
                        } else {
                            Intent intent = new Intent(deal, EarnFreeChips.class);
                            intent.putExtra("Referell", 3);
                            // Both fallback branches build the same intent, so a change to its
                            // extras must be made in both.
                            intent.putExtra("DATA", deal.chipItems + deal.extraChips);
                            deal.startActivity(intent);
                            deal.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                        }
                    } else {
                        Intent intent = new Intent(deal, EarnFreeChips.class);
                        intent.putExtra("Referell", 3);
                        intent.putExtra("DATA", deal.chipItems + deal.extraChips);
                        deal.startActivity(intent);
                        deal.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                    // Cleared on both success paths after the dialog or new screen is started. An
                    // err reply or a parse failure leaves it unchanged and reopens the deal dialog
                    // with false.
                    PreferenceManager.isBackgroundOn = false;
                } else {
                    deal.showDealDialog(false);
                }
            } catch (Exception e) {
                deal.showDealDialog(false);
                e.printStackTrace();
            }
        } else if (msg.what == 1053) {
            // The new message carries only code 1053; obj and args are not forwarded, and
            // DashBoard.messageHandler must be set when this arrives.
            Message message = new Message();
            message.what = 1053;
            DashBoard.messageHandler.sendMessage(message);
        }
        return false;
    }
}
