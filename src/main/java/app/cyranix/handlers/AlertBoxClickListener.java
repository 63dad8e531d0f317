/*
 * Handles the button click on an AlertBox by choosing one action from the box's flags, checked in
 * a fixed order: retry, then internet, then a lost socket connection, then code 2012, then a
 * default. The retry and internet paths reconnect through SocketManager when the network is up.
 * The lost-connection and 2012 paths restart at LoginActivity and end the process. The default
 * path reports the box's code to its screen's handler.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welritia.cyranix.AlertBox;
import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import java.util.HashMap;

import app.network.SocketManager;

public class AlertBoxClickListener implements View.OnClickListener {
    public final AlertBox box;

    public AlertBoxClickListener(AlertBox box) {
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        box.soundManager.playButtonClick();
        if (box.retry) {
            // Without network, the box is replaced by a new AlertBox that carries code 2005, the
            // dialog texts and the internet extra set to true.
            if (AlertBox.isNetworkAvailable(box.getApplicationContext())) {
                SocketManager.connect(true, null);
                box.screenConfig.enabled = false;
                box.finish();
                box.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            } else {
                box.finish();
                HashMap<String, String> dialogData = new HashMap<>();
                dialogData.put("title", "Attention!");
                dialogData.put("message", "You know something like Internet, thats not available.");
                dialogData.put("btn", "Ok");
                Intent transition = new Intent(box, AlertBox.class);
                transition.putExtra("Code", 2005);
                transition.putExtra("DATA", dialogData);
                transition.putExtra("internet", true);
                box.startActivity(transition);
                box.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }
        } else if (box.internet) {
            // While the network is still down, the click does nothing and the box stays open.
            if (AlertBox.isNetworkAvailable(box.getApplicationContext())) {
                box.finish();
                SocketManager.connect(true, null);
            }
        } else if (!SocketManager.isConnected()) {
            PreferenceManager.isLoggedOut = false;
            SocketManager.disconnect();
            Intent dest = new Intent(box.getApplicationContext(), LoginActivity.class);
            dest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            box.startActivity(dest);
            box.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (box.code == 2012) {
            PreferenceManager.isLoggedOut = false;
            SocketManager.disconnect();
            Intent dest = new Intent(box.getApplicationContext(), LoginActivity.class);
            dest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            box.startActivity(dest);
            box.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // arg1 carries the box's code, and LoginActivityHandler disconnects the socket on 2006
            // when that code is 1060. With no handler set, the message is dropped but the box
            // still closes.
            Message msg = new Message();
            msg.what = 2006;
            msg.arg1 = box.code;
            Handler handler = box.screenConfig.handler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            box.screenConfig.enabled = false;
            box.finish();
            box.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
    }
}
