/*
 * Handles messages for WebActivitytwo's handler. Code 1074 is a purchase reply: a false err turns
 * ads off and, if data holds chips, vChips, vLevel and point, shows the purchase success dialog; a
 * true err or unparsable JSON shows a failure alert. Code 1044 only dismisses the progress dialog.
 * Every other code is copied and forwarded to DashBoard.messageHandler when that static handler is
 * set.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.WebActivitytwo;
import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivityMessageHandler implements Handler.Callback {
    public final WebActivitytwo activity;

    public WebActivityMessageHandler(WebActivitytwo activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {

        JSONObject obj;

        if (message.what == 1074) {
            if (activity.helper != null) {
                activity.helper.dismissDialog();
            }

            try {
                obj = new JSONObject(message.obj.toString());
                String str = "<<<<<<<<<<<<<<<<<<< playment details " + obj.toString();

                // getBoolean throws when err is missing, so such a reply shows the failure alert
                // through the JSONException branch.
                if (obj.getBoolean("err") == false) {
                    PreferenceManager.prefs.edit().putBoolean("SHOWADS", false).commit();
                    if (obj.get("data") instanceof JSONObject) {
                        JSONObject data = obj.getJSONObject("data");
                        if (data.has("chips") && data.has("vChips") && data.has("vLevel") && data.has("point")) {
                            activity.showPurchaseSuccessDialog(data.getLong("chips"), data.getLong("vChips"),
                                    data.getInt("vLevel"), data.getLong("point"));
                        }
                    }
                } else {
                    activity.showAlert("Buy Chips", "Purchase failed, Please try again later.");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                activity.showAlert("Buy Chips", "Purchase failed, Please try again later.");

            } catch (Exception e2) {
                e2.printStackTrace();
            }

        } else if (message.what == 1044) {
            if (activity.helper != null) {
                activity.helper.dismissDialog();
            }
        } else {
            // The message being dispatched is still in use by the Looper and cannot be sent again,
            // so a copy is forwarded instead.
            Message msg = new Message();
            msg.copyFrom(message);
            if (DashBoard.messageHandler != null) {
                DashBoard.messageHandler.sendMessage(msg);
            }
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
