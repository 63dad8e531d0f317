/*
 * Handles messages for the WebActivitythree screen. Code 1074 carries a purchase result in JSON.
 * An error flag shows a failure message. A non-empty Spinner id sends game setup data with the
 * order id and in-app ids instead of showing success. Otherwise, a data object with all four
 * reward keys shows the purchase success view. Code 2120 opens the spinner with the event's data
 * object, and any other code is copied and passed to DashBoard's static handler when that handler
 * exists.
 */
package app.cyranix.handlers;

import android.os.Message;

import app.network.ApiRequests;
import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.WebActivitythree;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivityHandler implements android.os.Handler.Callback {

    public final WebActivitythree activity;

    public WebActivityHandler(WebActivitythree activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 1074) {
            // The loading dialog is dismissed before parsing, so it closes even when the payload
            // is bad.
            activity.loadingHelper.dismissDialog();
            try {
                String storeRes = msg.obj.toString();

                JSONObject json = new JSONObject(storeRes);
                String ser = "<<<<<<<<<<<<<<<<<<< playment details " + json.toString();
                boolean error = json.getBoolean("err");

                if (error) {
                    activity.showMessage("Buy Chips", "Purchase failed, Please try again later.", "Ok");
                } else {
                    // If data is not an object, or lacks any of the four reward keys, the user
                    // sees nothing beyond the dismissed dialog.
                    if (json.get("data") instanceof JSONObject) {

                        JSONObject jsons = json.getJSONObject("data");

                        // An absent or empty Spinner value falls through to the reward check.
                        if (jsons.has("Spinner") && !jsons.getString("Spinner").equalsIgnoreCase("")) {
                            try {
                                String spinnerId = jsons.getString("Spinner");
                                // A missing OrderId throws a JSONException, which the catch below
                                // treats as a failed purchase.
                                String orderId = jsons.getString("OrderId");

                                String spin = "SPINNER SpinnerId : " + spinnerId;
                                String order = "SPINNER Oreder_id : " + orderId;

                                try {
                                    // The in-app argument joins inAppId and linkedInAppId with an
                                    // underscore, so 101 and 202 give "101_202".
                                    ApiRequests.sendGameSetupData(spinnerId,
                                            0, orderId,
                                            activity.inAppId + "_" + activity.linkedInAppId, activity.multiOfferPrefix, -1);
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                activity.showMessage("Buy Chips", "Purchase failed, Please try again later.", "Ok");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                activity.showMessage("Buy Chips", "Purchase failed, Please try again later.", "Ok");
                            }
                            // Returning here skips the reward dialog for spinner purchases, even
                            // when the setup call has failed.
                            return false;
                        }

                        if (jsons.has("chips") && jsons.has("vChips") && jsons.has("vLevel") && jsons.has("point")) {
                            activity.showPurchaseSuccess(jsons.getLong("chips"), jsons.getLong("vChips"), jsons.getInt("vLevel"), jsons.getLong("point"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showMessage("Buy Chips", "Purchase failed, Please try again later.", "Ok");
            } catch (Exception e1) {
                e1.printStackTrace();
                activity.showMessage("Buy Chips", "Purchase failed, Please try again later.", "Ok");
            }
        } else if (msg.what == 2120) {
            try {
                JSONObject storeRes = new JSONObject(msg.obj.toString());

                // A missing or non-object data field throws and is only logged, so no spinner
                // opens.
                JSONObject eventData = storeRes.getJSONObject("data");

                String name = "New OFFER LOGIC >>> WEBVIEW >>> SPINNER >>> EVENT >>> " + storeRes.toString();
                String data = "New OFFER LOGIC >>> WEBVIEW >>> SPINNER >>> DATA >>> " + eventData.toString();

                WebActivitythree.openSpinner(activity, eventData.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            Message m1 = new Message();
            // copyFrom carries the fields, including any data Bundle, into a new Message, because
            // the one being dispatched cannot be sent again.
            m1.copyFrom(msg);
            if (DashBoard.messageHandler != null) {
                DashBoard.messageHandler.sendMessage(m1);
            }
        }

        return false;
    }
}
