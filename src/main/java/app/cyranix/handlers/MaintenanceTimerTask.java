/*
 * Counts down the maintenance screen. Each run decrements remainingSeconds and posts the new MM:SS
 * time into the static countdown label, using the up_in_time string with "##" replaced by the
 * time. When the count reaches zero, it cancels and drops countdownTimer, clears isLoggedOut,
 * disconnects the socket and starts LoginActivity in a fresh task. The task runs on the timer's
 * thread, so the label is changed only inside runOnUiThread.
 */
package app.cyranix.handlers;

import android.content.Intent;

import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.Maintenance;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import app.network.SocketManager;

import java.util.TimerTask;

public class MaintenanceTimerTask extends TimerTask {
    public final Maintenance activity;

    public MaintenanceTimerTask(Maintenance activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Decremented before the check, so a count of 1 reaches 0 on this run and ends maintenance
        // immediately.
        this.activity.remainingSeconds--;

        // Maintenance time is over: go back to the login screen
        if (this.activity.remainingSeconds <= 0) {
            if (this.activity.countdownTimer != null) {
                // Cancelling from within its own task lets this run finish, so the label update
                // below is still posted.
                this.activity.countdownTimer.cancel();
                this.activity.countdownTimer = null;
            }
            PreferenceManager.isLoggedOut = false;
            SocketManager.disconnect();

            Intent intent = new Intent(activity, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so the login
            // screen starts alone and Back does not return to maintenance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: 75 seconds left gives 1 and 15, so "##" becomes "01:15".
                int minutes = activity.remainingSeconds / 60;
                int seconds = activity.remainingSeconds % 60;
                String countdownText = String.format("%02d:%02d",
                        new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)});
                // A tick queued before onDestroy finds the label already released.
                if (Maintenance.countdownText == null) {
                    return;
                }
                Maintenance.countdownText.setText(
                        activity.getResources().getString(R.string.up_in_time).
                                replace("##", countdownText));
            }
        });
    }
}
