/*
 * Handles messages for the table screen. 1018 opens PlayingActivity with the payload and closes
 * this screen, 1041 fills the table, and 1042 may show an error dialog. 1060, 2010 and 2005 only
 * close the loader. Every handled code except 2006 first dismisses tableLoader.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.PlayOnTable;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;

import org.json.JSONObject;

import app.network.SocketManager;

public class PlayOnTableHandler implements Handler.Callback {

    public final PlayOnTable table;

    public PlayOnTableHandler(PlayOnTable table) {
        this.table = table;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1018) {
            table.tableLoader.dismissDialog();
            // TUT is passed as 0, and DATA carries the raw payload string for PlayingActivity.
            Intent intent = new Intent(table, PlayingActivity.class);
            intent.putExtra("TUT", 0);
            intent.putExtra("DATA", msg.obj.toString());
            table.startActivity(intent);
            table.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            table.finish();
            table.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (msg.what == 1042) {
            table.tableLoader.dismissDialog();
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                // Both err and errcode must exist. A missing key throws into the catch and no
                // dialog appears, even when err is false.
                boolean failed = json.getBoolean("err");
                int code = json.getInt("errcode");
                if (failed) {
                    // With err true, errcode 1111 opens showOutOfChipsDialog. Any other code shows
                    // the server's title and msg in an alert with an Ok button.
                    if (code == 1111) {
                        SocketManager.showOutOfChipsDialog(table, false, false, false);
                    } else {
                        String content = json.getString("msg");
                        String heading = json.getString("title");
                        table.showAlert(heading, content, "Ok");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2006) {
            // this message is ignored here
        } else if (msg.what == 1041) {
            table.tableLoader.dismissDialog();
            table.populateTable(msg.obj.toString());
        } else if (msg.what == 1060) {
            table.tableLoader.dismissDialog();
        } else if (msg.what == 2010) {
            table.tableLoader.dismissDialog();
        } else if (msg.what == 2005) {
            table.tableLoader.dismissDialog();
        }
        return false;
    }
}
