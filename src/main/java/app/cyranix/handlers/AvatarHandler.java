/*
 * Handles replies posted to the avatar screen's Handler, choosing by msg.what and reading msg.obj
 * as JSON text. Every listed code first closes the progress dialog. Code 1043 then stores the new
 * user name and shows it in the title, and 1046 saves the selected avatar's picture URL and closes
 * the screen. Returning false lets the Handler's own handleMessage run too.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.AvatarScreen;
import com.utils.PreferenceManager;

import org.json.JSONObject;

public class AvatarHandler implements Handler.Callback {
    private final AvatarScreen screen;

    public AvatarHandler(AvatarScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1060)
            screen.gridHelper.dismissDialog();
        else if (msg.what == 2010)
            screen.gridHelper.dismissDialog();
        else if (msg.what == 2005)
            screen.gridHelper.dismissDialog();
        else if (msg.what == 1043) {
            screen.gridHelper.dismissDialog();
            try {
                // A null obj or malformed JSON throws into the catch, so the dialog is closed but
                // nothing else changes.
                JSONObject json = new JSONObject(msg.obj.toString());
                boolean err = json.getBoolean("err");
                if (!err) {
                    JSONObject data = json.getJSONObject("data");
                    String name = data.getString("name");
                    PreferenceManager.setUserName(name);
                    screen.titleView.setText(PreferenceManager.getUserName());
                } else {
                    screen.showAlert("Message", "UserName Not Changed", "OK");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (msg.what == 1046) {
            screen.gridHelper.dismissDialog();
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                boolean err = json.getBoolean("err");
                if (!err) {
                    JSONObject data = json.getJSONObject("data");
                    // Only flag 1 saves and finishes; any other flag leaves the screen open with
                    // no feedback.
                    if (data.getInt("flag") == 1) {
                        // selectedIndex must still name the tapped avatar when this reply arrives.
                        PreferenceManager.setUserPicture(PreferenceManager.buildUrl(screen.avatars.get(screen.selectedIndex).get("image")));
                        screen.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
