/*
 * Message callback for the private table screen. One code opens the game screen as a private table
 * with the raw payload. Another applies a profile payload to stored preferences, drops the socket
 * and restarts at the login screen with a cleared task. Four other codes only dismiss the progress
 * dialog, and every handled code dismisses that dialog first.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.PrivateTable;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import app.network.SocketManager;

import org.json.JSONObject;

public class PrivateTableHandler implements Handler.Callback {

    private final PrivateTable privateTable;

    public PrivateTableHandler(PrivateTable dlg) {
        this.privateTable = dlg;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1018:
                privateTable.tableHelper.dismissDialog();
                Intent intent = new Intent(privateTable, PlayingActivity.class);
                intent.putExtra("IsPrivate", true);
                intent.putExtra("TUT", 0);
                intent.putExtra("DATA", msg.obj.toString());
                privateTable.startActivity(intent);
                privateTable.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                // finish comes after startActivity, so the private table screen leaves the back
                // stack once the game opens.
                privateTable.finish();
                break;
            case 1022:
                privateTable.tableHelper.dismissDialog();
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    // When err is true nothing further happens, and the screen stays open with the
                    // dialog dismissed.
                    if (!json.getBoolean("err")) {
                        JSONObject data = json.getJSONObject("data");
                        // pp, un, _id, chips and rfc are required; if any is missing, getString or
                        // getLong throws and the catch ends the update, leaving the fields stored
                        // before it saved.
                        PreferenceManager.setUserPicture(PreferenceManager.buildUrl(data.getString("pp")));
                        PreferenceManager.setUserName(data.getString("un"));
                        PreferenceManager.setUserId(data.getString("_id"));
                        PreferenceManager.setChips(data.getLong("chips"));
                        PreferenceManager.setReferenceCode(data.getString("rfc"));
                        // The name is read back from preferences right after being stored above.
                        privateTable.setTrackingKeys(PreferenceManager.getUserName(), PreferenceManager.getPlayerId());

                        if (data.has("uin")){
                            PreferenceManager.setUserUniqueId(data.getString("uin"));
                        }
                        // chellange is optional: 1 enables challenges and any other integer
                        // disables them. When the key is absent, the saved setting is left as it
                        // was.
                        if (data.has("chellange")){
                            if (data.getInt("chellange") == 1){
                                PreferenceManager.setChallengeEnabled(true);
                            }
                            else{
                                PreferenceManager.setChallengeEnabled(false);
                            }
                        }
                        // The socket is disconnected first. The flags then clear the existing
                        // task, so LoginActivity starts as the only activity.
                        PreferenceManager.isLoggedOut = false;
                        SocketManager.disconnect();
                        Intent intent1 = new Intent(privateTable, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        privateTable.startActivity(intent1);
                        privateTable.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                        privateTable.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case 1060:
                privateTable.tableHelper.dismissDialog();
                break;

            case 1006:
                privateTable.tableHelper.dismissDialog();
                break;

            case 2010:
                privateTable.tableHelper.dismissDialog();
                break;

            case 2005:
                privateTable.tableHelper.dismissDialog();
                break;

        }
        return false;
    }
}
