/*
 * Nothing happens when either the profile object or the response is null. A JSON error on a
 * required field stops the sequence at that point, so the later preference writes, the server call
 * and the screen switch are all skipped.
 */
package app.cyranix.handlers;

import android.content.Intent;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.InviteFriends;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import app.cyranix.config.DisplayScaler;
import app.network.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile result callback that stores Facebook details, sends the login (SP) with them and then opens
 * the invite screen.
 */
public class GotoFacebookCallback implements com.facebook.GraphRequest.GraphJSONObjectCallback {

    private final DashBoard.DashBoardMenu menu;

    public GotoFacebookCallback(DashBoard.DashBoardMenu dashBoardMenu){
        this.menu = dashBoardMenu;
    }

    @Override
    public void onCompleted(JSONObject object, com.facebook.GraphResponse response) {
            /* handle the result */
        if(object != null && response != null) {
            menu.dashBoard.screenScale = DisplayScaler.getInstance();
            try {
                // A missing email key stores an empty string, which replaces any email saved
                // earlier.
                if (object.has("email") && object.getString("email") != null) {
                    PreferenceManager.setUserEmail(object.getString("email"));
                } else {
                    PreferenceManager.setUserEmail("");
                }
                // id and name are required: getString throws if either is absent, and by then the
                // email is already stored.
                String userId = object.getString("id");
                String userName = object.getString("name");
                // The picture address comes from the id alone, at a fixed 140 by 140 size, so no
                // extra graph request is needed.
                String picUrl = "https://graph.facebook.com/" + userId + "/picture?width=140&height=140";
                PreferenceManager.setFbId(userId);
                PreferenceManager.setUserName(userName);
                PreferenceManager.setUserPicture(picUrl);
                PreferenceManager.setLoginType("FB");
                // The server links the account to this Facebook login, as the login screen's SP does.
                ApiRequests.sendProfileUpdate(true);
                Intent intent = new Intent(menu.dashBoard, InviteFriends.class);
                intent.putExtra("Facebook", true);
                menu.dashBoard.startActivity(intent);
                menu.dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
