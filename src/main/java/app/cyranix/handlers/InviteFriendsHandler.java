/*
 * Dispatches server messages for the invite-friends screen by their what code. Three reply types,
 * 1038, 2076 and 2032, are each cached in their own field and mark their "en" value in
 * selectionMap. Once the map holds three keys, all three lists are rendered together and the
 * all-players tab is shown. Other codes close the progress dialog, show the invite result, forward
 * a message to the playing screen or close the screen.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welritia.cyranix.InviteFriends;
import com.welritia.cyranix.PlayingActivity;

import org.json.JSONObject;

public class InviteFriendsHandler implements Handler.Callback {
    public final InviteFriends friends;

    public InviteFriendsHandler(InviteFriends inviteFriends) {
        this.friends = inviteFriends;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1038) {
            try {
                // "en" is read before anything is cached, so a reply without it throws, is caught
                // and leaves both the map and the cache untouched.
                String string = new JSONObject(message.obj.toString()).getString("en");
                friends.selectionMap.put(string, Boolean.valueOf(true));
                friends.cachedPayload = new JSONObject(message.obj.toString());
                // The check is for exactly three keys, so three replies with distinct "en" values
                // trigger the render. A repeated value only overwrites its entry, so the count
                // doesn't grow.
                if (friends.selectionMap.size() == 3) {
                    friends.progressHelper.dismissDialog();
                    // Each cached field goes to a fixed renderer: cachedPayload (1038) to offline,
                    // cachedState (2076) to Facebook and cachedResponse (2032) to all players.
                    // Whichever reply arrives last triggers the render.
                    friends.onOfflinePlayersResponse(friends.cachedPayload.toString());
                    friends.onFacebookPlayersResponse(friends.cachedState.toString());
                    friends.onAllPlayersResponse(friends.cachedResponse.toString());
                    // After rendering, only the all-players grid is left visible and only its tab
                    // is marked selected.
                    friends.invitableGrid.setVisibility(View.GONE);
                    friends.facebookGrid.setVisibility(View.GONE);
                    friends.offlineGrid.setVisibility(View.GONE);
                    friends.allPlayersGrid.setVisibility(View.VISIBLE);
                    friends.allPlayersTab.setSelected(true);
                    friends.facebookTab.setSelected(false);
                    friends.offlineTab.setSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.what == 2076) {
            try {
                String string = new JSONObject(message.obj.toString()).getString("en");
                friends.selectionMap.put(string, Boolean.valueOf(true));
                friends.cachedState = new JSONObject(message.obj.toString());
                if (friends.selectionMap.size() == 3) {
                    friends.progressHelper.dismissDialog();
                    friends.onOfflinePlayersResponse(friends.cachedPayload.toString());
                    friends.onFacebookPlayersResponse(friends.cachedState.toString());
                    friends.onAllPlayersResponse(friends.cachedResponse.toString());
                    friends.invitableGrid.setVisibility(View.GONE);
                    friends.facebookGrid.setVisibility(View.GONE);
                    friends.offlineGrid.setVisibility(View.GONE);
                    friends.allPlayersGrid.setVisibility(View.VISIBLE);
                    friends.allPlayersTab.setSelected(true);
                    friends.facebookTab.setSelected(false);
                    friends.offlineTab.setSelected(false);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (message.what == 2032) {
            try {
                String string = new JSONObject(message.obj.toString()).getString("en");
                friends.selectionMap.put(string, Boolean.valueOf(true));
                friends.cachedResponse = new JSONObject(message.obj.toString());
                if (friends.selectionMap.size() == 3) {
                    friends.progressHelper.dismissDialog();
                    friends.onOfflinePlayersResponse(friends.cachedPayload.toString());
                    friends.onFacebookPlayersResponse(friends.cachedState.toString());
                    friends.onAllPlayersResponse(friends.cachedResponse.toString());
                    friends.invitableGrid.setVisibility(View.GONE);
                    friends.facebookGrid.setVisibility(View.GONE);
                    friends.offlineGrid.setVisibility(View.GONE);
                    friends.allPlayersGrid.setVisibility(View.VISIBLE);
                    friends.allPlayersTab.setSelected(true);
                    friends.facebookTab.setSelected(false);
                    friends.offlineTab.setSelected(false);
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        } else if (message.what == 1039) {
            friends.progressHelper.dismissDialog();
            // invitePending is set on the first 1039 and not cleared here, so later 1039 replies
            // only dismiss the dialog.
            if (!friends.invitePending) {
                friends.invitePending = true;
                try {
                    JSONObject jSONObject = new JSONObject(message.obj.toString());
                    // getBoolean throws if "err" is missing; that lands in the catch, which shows
                    // the same not-invited alert.
                    if (jSONObject.getBoolean("err")) {
                        friends.showAlertDialog("Message", "Friends not invited", "OK", true);
                    } else {
                        // On success the dialog text comes from the server, with data.title as the
                        // title and data.msg as the body.
                        String string2 = jSONObject.getJSONObject("data").getString("msg");
                        String string3 = jSONObject.getJSONObject("data").getString("title");
                        friends.showAlertDialog(string3, string2, "OK", true);
                    }
                } catch (Exception e222) {
                    friends.showAlertDialog("Message", "Friends not invited", "OK", true);
                    e222.printStackTrace();
                }
            }
        } else if (message.what == 1060) {
            friends.progressHelper.dismissDialog();
        } else if (message.what == 2010) {
            friends.progressHelper.dismissDialog();
        } else if (message.what == 2005) {
            friends.progressHelper.dismissDialog();
        } else if (message.what == 1006) {
            friends.progressHelper.dismissDialog();
        } else if (message.what == 1018) {
            // The incoming Message is still in use while it is being handled, so a copy with the
            // same what, obj and args is forwarded instead. Without a playing-screen handler, the
            // message is dropped.
            if (PlayingActivity.messageHandler != null) {
                Message message2 = new Message();
                message2.what = message.what;
                message2.obj = message.obj;
                message2.arg1 = message.arg1;
                message2.arg2 = message.arg2;
                PlayingActivity.messageHandler.sendMessage(message2);
            }
        } else if (message.what == 2009) {
            if (InviteFriends.handler != null) {
                // Pending callbacks and messages on the static handler are cleared before
                // finishing, so none of them is handled after the screen closes.
                InviteFriends.handler.removeCallbacksAndMessages(null);
            }
            friends.finish();
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
