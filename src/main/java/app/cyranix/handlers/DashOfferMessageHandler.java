/*
 * Handles messages for the DashOffer screen, testing each what code in its own if block. Code 1074
 * is a purchase reply: on success it turns ads off in preferences and shows the credited chips,
 * vChips, level and points, and on error or bad JSON it shows a failure message. Codes 2123 and
 * 2124 act only when the event's _id matches the _id in PreferenceManager.gameConfig: 2123 reads a
 * remaining Timer, and 2124 fills a claimed-percent bar. Either may close the screen. Code 2120
 * passes spinner data to DashOffer.showSpinnerResult.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welritia.cyranix.DashOffer;
import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DashOfferMessageHandler implements Handler.Callback {
    public final DashOffer offer;

    public DashOfferMessageHandler(DashOffer offer) {
        this.offer = offer;
    }

    @Override
    public boolean handleMessage(Message message) {

        if (message.what == 1074) {
            offer.purchaseHelper.dismissDialog();

            try {
                JSONObject response = new JSONObject(message.obj.toString());
                String s = "<<<<<<<<<<<<<<<<<<< playment details : " + response.toString();
                // optBoolean defaults to true, so a reply with no err field counts as a failure.
                if (!response.optBoolean("err", true)) {
                    // commit writes synchronously. SHOWADS becomes false on every successful
                    // reply, even one whose data lacks the fields checked below.
                    PreferenceManager.prefs.edit().putBoolean("SHOWADS", false).commit();
                    // A missing data key throws JSONException and shows the failure message. Data
                    // that is not an object, or that lacks any of the four fields, shows nothing.
                    if (response.get("data") instanceof JSONObject) {
                        JSONObject data = response.getJSONObject("data");
                        if (data.has("chips") && data.has("vChips") && data.has("vLevel") && data.has("point")) {
                            offer.showPurchaseSuccess
                            (
                                data.getLong("chips"),
                                data.getLong("vChips"),
                                data.getInt("vLevel"),
                                data.getLong("point")
                            );
                        }
                    }
                } else {
                    offer.showPurchaseError("Purchase failed, Please try again later.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                offer.showPurchaseError("Purchase failed, Please try again later.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (message.what == 2123) {
            try {
                JSONObject event = new JSONObject(message.obj.toString());
                JSONObject data = event.getJSONObject("data");
                String eventLog = "New OFFER LOGIC >>> Limited TIME >>> UPDATE >>> EVENT >>> " + event.toString();
                String dataLog = "New OFFER LOGIC >>> Limited TIME >>> UPDATE >>> DATA >>> " + data.toString();

                // Events without an _id are ignored.
                if (data.has("_id")) {
                    String offerId = data.getString("_id");
                    String idLog = "New OFFER LOGIC >>> Limited TIME >>> UPDATE >>> ID >>> " + offerId;
                    // gameConfig.getString is evaluated here, before the has check on the next
                    // line, so a gameConfig without _id throws and the event is dropped by the
                    // catch below.
                    String promoLog = "New OFFER LOGIC >>> Limited TIME >>> UPDATE >>> PROMOTIONAL ID >>> " + PreferenceManager.gameConfig.getString("_id");
                    // IDs are compared ignoring case.
                    if (PreferenceManager.gameConfig.has("_id") && PreferenceManager.gameConfig.getString("_id").equalsIgnoreCase(offerId)) {
                        // A missing Timer counts as 0, which closes the screen unless a purchase
                        // has been requested.
                        long currentTimerRemain = data.has("Timer") ? data.getLong("Timer") : 0L;

                        if (currentTimerRemain <= 0L && !offer.purchaseRequested) {
                            offer.finish();
                        }

                        // The four digit views are stored in static PreferenceManager fields on
                        // every matching event, including one that just called finish, so these
                        // statics can point at a closing screen's views.
                        PreferenceManager.digitOneView = offer.hourView1;
                        PreferenceManager.digitTwoView = offer.hourView2;
                        PreferenceManager.digitThreeView = offer.minuteView1;
                        PreferenceManager.digitFourView = offer.minuteView2;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (message.what == 2124) {
            try {
                JSONObject event = new JSONObject(message.obj.toString());
                JSONObject data = event.getJSONObject("data");
                String eventLog = "New OFFER LOGIC >>> Limited Stock >>> UPDATE AS >>> EVENT >>> " + event.toString();
                String dataLog = "New OFFER LOGIC >>> Limited Stock >>> UPDATE AS >>> DATA >>> " + data.toString();

                if (data.has("_id")) {
                    String offerId = data.getString("_id");
                    String idLog = "New OFFER LOGIC >>> Limited Stock >>> UPDATE AS >>> ID >>> " + offerId;
                    String promoLog = "New OFFER LOGIC >>> Limited Stock >>> UPDATE AS >>> PROMOTIONAL ID >>> " + PreferenceManager.gameConfig.getString("_id");
                    if (PreferenceManager.gameConfig.has("_id") && PreferenceManager.gameConfig.getString("_id").equalsIgnoreCase(offerId)) {

                        offer.claimedProgress.setVisibility(View.VISIBLE);
                        offer.claimedPercent.setVisibility(View.VISIBLE);
                        offer.claimedNote.setVisibility(View.VISIBLE);

                        // The percentage is timerEndMillis * 100 / timerStartMillis in long
                        // arithmetic, cast to int; for example, 450 and 600 give 75. Both values
                        // come from PreferenceManager, not from this event. A timerStartMillis of
                        // 0 throws ArithmeticException, which is caught and printed.
                        int percentage = (int) (PreferenceManager.timerEndMillis * 100L / PreferenceManager.timerStartMillis);
                        offer.claimedProgress.setMax(100);
                        offer.claimedProgress.setProgress(percentage);
                        offer.claimedPercent.setText(percentage + "%");

                        // Once the end value reaches the start value (100% or more), buying is
                        // disabled. The screen closes unless a purchase is requested; in that case
                        // purchaseRequested is reset and offerFlag is set.
                        if (PreferenceManager.timerEndMillis >= PreferenceManager.timerStartMillis) {
                            DashOffer.disableBuyButton(offer);
                            if (!offer.purchaseRequested) {
                                offer.finish();
                            } else {
                                offer.purchaseRequested = false;
                                offer.offerFlag = true;
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (message.what == 2120) {
            try {
                JSONObject event = new JSONObject(message.obj.toString());
                JSONObject data = event.getJSONObject("data");
                String eventLog = "New OFFER LOGIC >>> SPINNER >>> EVENT >>> " + event.toString();
                String dataLog = "New OFFER LOGIC >>> SPINNER >>> DATA >>> " + data.toString();

                // The data object is passed on as its serialized string.
                DashOffer.showSpinnerResult(offer, data.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
