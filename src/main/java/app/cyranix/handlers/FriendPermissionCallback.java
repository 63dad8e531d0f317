/*
 * Reads the Graph API permissions reply and looks for the user_friends entry. A granted status
 * shows the progress dialog and fetches invitable friends; any other status dismisses it and
 * starts Facebook login. If no entry names user_friends, the loop ends and nothing more is done.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.InviteFriends;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendPermissionCallback implements com.facebook.GraphRequest.Callback {
    public final InviteFriends friends;

    public FriendPermissionCallback(InviteFriends inviteFriends) {
        this.friends = inviteFriends;
    }

    @Override
    public void onCompleted(com.facebook.GraphResponse graphResponse) {
        try {
            JSONArray jSONArray = new JSONObject(graphResponse.getRawResponse()).getJSONArray("data");
            int i = 0;
            while (i < jSONArray.length()) {
                if (jSONArray.getJSONObject(i).getString("permission").equals("user_friends")) {
                    if (jSONArray.getJSONObject(i).getString("status").equals("granted")) {
                        friends.progressHelper.show();
                        friends.fetchInvitableFriends();
                        return;
                    }
                    friends.progressHelper.dismissDialog();
                    friends.loginWithFacebook();
                    return;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            friends.progressHelper.dismissDialog();
            friends.loginWithFacebook();
        }
    }
}
