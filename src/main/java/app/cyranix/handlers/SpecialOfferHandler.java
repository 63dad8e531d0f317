/*
 * Message callback for the special offer screen. Several codes dismiss the billing progress dialog
 * or close the screen. One parses a purchase result and either shows a success dialog with the new
 * balances or opens EarnFreeChips. Two codes drive a table-invite banner that slides in, hides
 * itself after seven seconds, and can also be dismissed with a server notice using the stored
 * requestKey.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.EarnFreeChips;
import com.welritia.cyranix.R;
import com.welritia.cyranix.SpecialOffer;
import com.utils.PreferenceManager;

import app.network.ApiRequests;

import org.json.JSONObject;

public class SpecialOfferHandler implements Handler.Callback {

    private final SpecialOffer specialOffer;

    public SpecialOfferHandler(SpecialOffer dlg) {
        this.specialOffer = dlg;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1060:
                specialOffer.billingHelperHolder.dismissDialog();
                break;
            case 2010:
                specialOffer.billingHelperHolder.dismissDialog();
                break;
            case 2009:
                specialOffer.finish();
                break;
            case 2005:
                specialOffer.billingHelperHolder.dismissDialog();
                break;
            case 1074:
                specialOffer.billingHelperHolder.dismissDialog();
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    // err true, or any parse error caught below, shows the failure dialog.
                    if (json.getBoolean("err")) {
                        specialOffer.showResultDialog(false);
                    } else {
                        // The success dialog needs data to be an object holding all four of chips,
                        // vChips, vLevel and point; otherwise EarnFreeChips opens with Referell 3
                        // and items + freeItems as DATA.
                        if (json.get("data") instanceof JSONObject) {
                            JSONObject data = json.getJSONObject("data");
                            if (data.has("chips") && data.has("vChips") && data.has("vLevel") && data.has("point")) {
                                specialOffer.showPurchaseSuccessDialog(data.getLong("chips"), data.getLong("vChips"), data.getInt("vLevel"), data.getLong("point"));
                            } else {
                                Intent intent = new Intent(specialOffer, EarnFreeChips.class);
                                intent.putExtra("Referell", 3);
                                intent.putExtra("DATA", specialOffer.items + specialOffer.freeItems);
                                specialOffer.startActivity(intent);
                                specialOffer.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                            }
                        } else {
                            Intent intent = new Intent(specialOffer, EarnFreeChips.class);
                            intent.putExtra("Referell", 3);
                            intent.putExtra("DATA", specialOffer.items + specialOffer.freeItems);
                            specialOffer.startActivity(intent);
                            specialOffer.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                        }
                        // Runs on either success path: the background flag is cleared and
                        // removeAdsText is hidden.
                        PreferenceManager.isBackgroundOn = false;
                        specialOffer.removeAdsText.setVisibility(View.INVISIBLE);

                    }
                } catch (Exception e) {
                    specialOffer.showResultDialog(false);
                    e.printStackTrace();
                }
                break;
            case 1053:
                // A new message carrying only the code is sent, so the payload is not forwarded to
                // the dashboard.
                Message msg1 = new Message();
                msg1.what = 1053;
                DashBoard.messageHandler.sendMessage(msg1);
                break;
            case 1055:

                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // name, t_id, nid and index are required; a missing key throws before the
                    // banner is shown, and any fields assigned before the failing one keep their
                    // new values.
                    JSONObject dta = obj.getJSONObject("data");
                    String name = dta.getString("name");
                    specialOffer.chipStoreKey = dta.getString("t_id");
                    specialOffer.requestKey = dta.getString("nid");
                    specialOffer.joinTableCode = dta.getString("index");
                    specialOffer.requestText.setText(PreferenceManager.shortenName(name) + " request you to join the table");
                    specialOffer.requestFrame.setVisibility(View.VISIBLE);
                    specialOffer.requestFrame.startAnimation(specialOffer.slideInRightAnim);

                    // new Handler() uses the looper of the thread handling this message. The hide
                    // runs 7000 ms later and acts only if the banner is still visible, so an
                    // earlier dismiss makes it do nothing, and each such message schedules its own
                    // hide.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (specialOffer.requestFrame.getVisibility() == View.VISIBLE) {
                                specialOffer.requestFrame.setVisibility(View.GONE);
                                specialOffer.requestFrame.startAnimation(specialOffer.slideInLeftAnim);
                            }
                        }
                    }, 7000);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 1072:

                // Because of the visibility check, a dismiss with no banner showing sends no
                // server request.
                if (specialOffer.requestFrame.getVisibility() == View.VISIBLE) {
                    ApiRequests.dismissNotification(specialOffer.requestKey);
                    specialOffer.requestFrame.setVisibility(View.GONE);
                    specialOffer.requestFrame.startAnimation(specialOffer.slideInLeftAnim);
                }


                break;
        }
        return false;
    }
}
