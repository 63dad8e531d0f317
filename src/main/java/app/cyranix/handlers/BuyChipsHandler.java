/*
 * Routes messages posted to the chip store screen's handler into actions on the wrapped BuyChips
 * activity, keyed only on msg.what. Store data goes to BuyChips.parseStoreData. Purchase results
 * in JSON lead to a success dialog, an error dialog or a launch of EarnFreeChips. Several codes
 * close the screen after dismissing its progress dialog. Code 1018 is copied on to
 * PlayingActivity's static handler, and 1053 refreshes the shown chip count from
 * PreferenceManager. Every branch returns false, so the Handler's own handleMessage still runs
 * after this callback.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.welritia.cyranix.BuyChips;
import com.welritia.cyranix.EarnFreeChips;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import app.cyranix.util.DebugLog;

import org.json.JSONObject;

public class BuyChipsHandler implements android.os.Handler.Callback {

    public final BuyChips chips;

    public BuyChipsHandler(BuyChips chips) {
        this.chips = chips;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // msg.obj is turned into a string before parsing, so a null obj throws a
        // NullPointerException here.
        if (msg.what == 1044) {
            DebugLog.newBuilder("DATA TO SET: ").append(msg.obj).toString();
            BuyChips.parseStoreData(chips, msg.obj.toString());
        } else if (msg.what == 1060) {
            // Codes 1060 and 2010 finish before dismissing the dialog. The dismissal still runs,
            // because finish only schedules the close.
            chips.finish();
            chips.progressHelper.dismissDialog();
        } else if (msg.what == 2010) {
            chips.finish();
            chips.progressHelper.dismissDialog();
        } else if (msg.what == 2005) {
            chips.progressHelper.dismissDialog();
        } else if(msg.what==1074){

            chips.progressHelper.dismissDialog();

            // A parse failure, a missing "err" key or any exception in the branches below ends in
            // the catch, which shows the failure dialog.
            try {
                JSONObject storeRes=new JSONObject(msg.obj.toString());

                boolean error=storeRes.getBoolean("err");

                if(error)  chips.showPurchaseDialog(false);
                else {

                    // When "data" is not an object, or is an object missing any of the four keys,
                    // the user is sent to EarnFreeChips with Referell 3 and the current chipCount.
                    if(storeRes.get("data") instanceof JSONObject){
                        JSONObject json=storeRes.getJSONObject("data");

                        // All four keys must be present for the success dialog: {chips:500,
                        // vChips:20, vLevel:2, point:10} shows it, while the same object without
                        // point does not.
                        if(json.has("chips") && json.has("vChips") && json.has("vLevel") && json.has("point")) {
                            chips.showSuccessDialog(json.getLong("chips"),json.getLong("vChips"),json.getInt("vLevel"),json.getLong("point"));
                        }

                        else
                        {
                            Intent intent = new Intent(chips, EarnFreeChips.class);
                            intent.putExtra("Referell", 3);
                            intent.putExtra("DATA", chips.chipCount);
                            chips.startActivity(intent);
                            chips.overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
                        }
                    }
                     
                    else{
                        Intent intent = new Intent(chips, EarnFreeChips.class);
                        intent.putExtra("Referell", 3);
                        intent.putExtra("DATA", chips.chipCount);
                        chips.startActivity(intent);
                        chips.overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
                    }
                    // These two lines run after either outcome of the data check, whenever "err"
                    // is false.
                    PreferenceManager.isBackgroundOn = false;
                    chips.noteText.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception e)
            {
                chips.showPurchaseDialog(false);
                e.printStackTrace();
            }

        } else if (msg.what == 2009) {
            // Clearing pending callbacks and nulling the reference stops queued work on that
            // handler from running after the screen finishes.
            if (chips.handler != null) chips.handler.removeCallbacksAndMessages(null);
            chips.handler = null;
            chips.progressHelper.dismissDialog();
            chips.finish();
            chips.overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
        } else if (msg.what == 1018) {
            // forward a copy to the playing screen
            if (PlayingActivity.messageHandler != null) {
                // A new Message is built because the one being dispatched cannot be sent again.
                // Only what, obj, arg1 and arg2 are carried over.
                Message m1 = new Message();
                m1.what = msg.what;
                m1.obj = msg.obj;
                m1.arg1 = msg.arg1;
                m1.arg2 = msg.arg2;
                PlayingActivity.messageHandler.sendMessage(m1);
            }
        } else if (msg.what == 1053) {
            chips.userChips.setText(PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
        }

        return false;
    }
}
