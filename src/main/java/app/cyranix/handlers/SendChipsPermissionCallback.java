/*
 * Checks the Graph permissions reply for user_friends. When it is granted, it shows the loader and
 * loads friends; otherwise it closes the loader and calls loginPermission.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.SendChips;

import org.json.JSONArray;
import org.json.JSONObject;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class SendChipsPermissionCallback implements GraphRequest.Callback {
    private final SendChips chips;

    public SendChipsPermissionCallback(SendChips chips) {
        this.chips = chips;
    }

    @Override
    public void onCompleted(GraphResponse graphResponse) {
        try {
            JSONObject object = new JSONObject(graphResponse.getRawResponse());
            JSONArray jsonArray = object.getJSONArray("data");
            // Only the first user_friends entry counts; if none is present, nothing is called and
            // the loader keeps its state.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("permission").equals("user_friends")) {
                    if (jsonArray.getJSONObject(i).getString("status").equals("granted")) {
                        chips.loader.show();
                        chips.loadFriends();
                    } else {
                        chips.loader.dismissDialog();
                        chips.loginPermission();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // A null or malformed raw response lands here and closes the loader.
            e.printStackTrace();
            chips.loader.dismissDialog();
        }
    }
}
