/*
 * Handles the spin result reply (message 2122) on the spinner screen. It dismisses the loading
 * dialog and stores any positive chip and coin totals from the reply. It then shows the win dialog
 * or, when a second item is named, starts a coin animation one second later. Missing fields fall
 * back to "Alert" and "Message", and a parse error is printed with no dialog shown.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.Activity_Spinner;
import com.utils.PreferenceManager;

import org.json.JSONObject;

public class SpinnerMessageHandler implements Handler.Callback {
    public final Activity_Spinner spinner;

    public SpinnerMessageHandler(Activity_Spinner s) {
        this.spinner = s;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2122: {
                spinner.loadingDialog.dismissDialog();
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String msg1 = "Message";
                    String title = "Alert";
                    // With no "data" object, the balance is refreshed and a dialog with the
                    // default texts is shown.
                    if (object.has("data")) {
                        object = object.getJSONObject("data");
                        if (object.has("dialogTitle")) {
                            title = object.getString("dialogTitle");
                        }
                        if (object.has("msg")) {
                            msg1 = object.getString("msg");
                        }
                        // Totals are saved only when above 0, so a chips value of 0 or less leaves
                        // the stored balance as it was.
                        if (object.has("chips") && object.getLong("chips") > 0) {
                            PreferenceManager.setChips(object.getLong("chips"));
                        }
                        if (object.has("coin") && object.getLong("coin") > 0) {
                            PreferenceManager.setCoins(object.getLong("coin"));
                        }
                        // An empty item2 counts as absent and takes the dialog path.
                        if (object.has("item2") && !object.getString("item2").equals("")) {
                            String item2 = object.getString("item2");
                            // Title and message are copied into final locals so the delayed
                            // Runnable can capture them.
                            String finalTitle = title;
                            String finalMessage = msg1;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Activity_Spinner.startCoinAnimation(spinner, finalTitle, finalMessage, item2);
                                }
                            }, 1000L);
                        } else {
                            spinner.updateBalance();
                            spinner.showWinDialog(title, msg1);
                        }
                    } else {
                        spinner.updateBalance();
                        spinner.showWinDialog("Alert", "Message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return false;
    }
}
