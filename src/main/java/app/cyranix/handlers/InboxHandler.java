/*
 * Message callback for the inbox screen that routes incoming codes between screens. Some codes are
 * relayed unchanged to the notification screen, one is forwarded to the game screen before the
 * inbox closes, and one tears the inbox down. Another parses a conversation payload into chatData,
 * reverses its message order, passes notification ids on and refreshes the visible chat. Each
 * relay goes through a static handler field that may be null, so every send is guarded and is
 * skipped when the target is absent.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welritia.cyranix.Inbox;
import com.welritia.cyranix.MessageNotification;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;

import app.network.ApiRequests;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxHandler implements Handler.Callback {

    private final Inbox inbox;

    public InboxHandler(Inbox dlg) {
        this.inbox = dlg;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1047:
            case 2029:
                if (MessageNotification.messageHandler != null) {
                    // A new Message is built because the received one is still in use by the
                    // looper and cannot be sent again; copyFrom carries over what, args, obj and
                    // data.
                    Message mesg = new Message();
                    mesg.copyFrom(msg);
                    MessageNotification.messageHandler.sendMessage(mesg);
                }
                break;
            case 1018:
                inbox.tracker.dismissDialog();
                if (PlayingActivity.messageHandler != null) {
                    // Fields are copied by hand instead of with copyFrom, so any Bundle data on
                    // the original is not carried over.
                    Message m = new Message();
                    m.what = msg.what;
                    m.obj = msg.obj;
                    m.arg1 = msg.arg1;
                    m.arg2 = msg.arg2;
                    PlayingActivity.messageHandler.sendMessage(m);
                }
                inbox.finish();
                break;
            case 2009:
                // Queued messages are cleared and the static field is set to null before
                // finishing, so code that checks Inbox.messageHandler for null treats the inbox as
                // gone.
                if (Inbox.messageHandler != null)
                    Inbox.messageHandler.removeCallbacksAndMessages(null);
                Inbox.messageHandler = null;
                inbox.tracker.dismissDialog();
                inbox.finish();
                inbox.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
            case 2030:
                inbox.tracker.dismissDialog();
                try {
                    // chatData is replaced before the rest is parsed, so if a later step throws,
                    // the new payload stays stored but the view is not refreshed.
                    inbox.chatData = new JSONObject(msg.obj.toString());

                    JSONArray arr = new JSONArray();
                    if (inbox.chatData.getJSONObject("data").has("msg") &&
                            inbox.chatData.getJSONObject("data").getJSONArray("msg").length() > 0) {
                        JSONArray msgArr = inbox.chatData.getJSONObject("data").getJSONArray("msg");
                        // Copies the messages back to front, so [m1, m2, m3] becomes [m3, m2, m1],
                        // and the reversed array then replaces data.msg.
                        for (int i = msgArr.length() - 1; i >= 0; i--) {
                            JSONObject rec = msgArr.getJSONObject(i);
                            arr.put(rec);
                        }

                        inbox.chatData.getJSONObject("data").put("msg", arr);
                    }
                    // response is the same data object that now holds the reversed list, so the
                    // check on index 0 below looks at what was the last entry of the original
                    // array.
                    JSONObject response = inbox.chatData.getJSONObject("data");
                    if (response.has("notiArr")) {
                        // Errors in the notification ids are caught here, so the chat refresh
                        // below still runs.
                        try {
                            JSONArray notiArr = response.getJSONArray("notiArr");
                            for (int j = 0; j < notiArr.length(); j++) {
                                if (MessageNotification.messageHandler != null) {
                                    Message m = new Message();
                                    m.what = 2037;
                                    m.obj = notiArr.getString(j);
                                    MessageNotification.messageHandler.sendMessage(m);
                                } else {
                                    inbox.logMessage(notiArr.getString(j));
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // For an ordinary opponent, the chat reloads only when the user panel is
                    // visible and the first entry after reversal has type other. For the admin id,
                    // the message text comes from the shortMessage intent extra instead.
                    if(!inbox.opponentId.equals("admin")) {
                        if (inbox.userLayout.getVisibility() == View.VISIBLE) {
                            if (response.has("msg") && response.has("user") && response.has("opp")
                                    && response.getJSONArray("msg").length() > 0 &&
                                    ((JSONObject) response.getJSONArray("msg").get(0)).get("type").equals("other")) {
                                inbox.loadMessages(inbox.chatData);
                            }
                        }
                    }
                    else{
                        String message = inbox.getIntent().getExtras().getString("shortMessage");
                        inbox.setMessageText(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 2097:
                try {
                    JSONObject opponent = new JSONObject(msg.obj.toString());
                    // A missing "err" key skips the conversation request, but the message is still
                    // relayed below.
                    if (opponent.has("err") && !opponent.getBoolean("err")) {
                        JSONObject dataObj = opponent.getJSONObject("data");
                        if (dataObj.getString("sid").equals(inbox.opponentId)) {
                            ApiRequests.requestConversation(inbox.opponentId);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                if (MessageNotification.messageHandler != null) {
                    Message mesg = new Message();
                    mesg.copyFrom(msg);
                    MessageNotification.messageHandler.sendMessage(mesg);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
