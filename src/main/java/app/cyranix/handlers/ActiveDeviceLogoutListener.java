/*
 * Handles the logout button on the active-on-another-device screen: it plays a click, sends the
 * user to the login screen in a fresh task, then ends the app's own process.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.view.View;

import com.welritia.cyranix.ActiveOnAnotherDevice;
import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.R;

public class ActiveDeviceLogoutListener implements View.OnClickListener {
    public final ActiveOnAnotherDevice device;

    public ActiveDeviceLogoutListener(ActiveOnAnotherDevice device) {
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        device.soundManager.playButtonClick();
        Intent i = new Intent(device, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the login screen as the root of a new task and
        // clears every activity already in that task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        device.startActivity(i);
        device.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        // The process is killed right after the launch request, and System.exit follows to stop
        // the VM as well.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
