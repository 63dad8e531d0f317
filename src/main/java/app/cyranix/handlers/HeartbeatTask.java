package app.cyranix.handlers;

import com.welritia.cyranix.DashBoard;
import com.utils.PreferenceManager;

import java.util.TimerTask;

import app.network.ApiRequests;
import app.network.SocketManager;

/**
 * Timer step that sends a heartbeat and gives up once the step count passes
 * PreferenceManager.pingCount.
 */
public class HeartbeatTask extends TimerTask {
    public final DashBoard dashboard;

    public HeartbeatTask(DashBoard dashBoard) {
        this.dashboard = dashBoard;
    }

    @Override
    public void run() {
        this.dashboard.retryCount++;
        ApiRequests.sendHeartbeat();
        // With pingCount 3, the fourth run is the first to disconnect.
        if (this.dashboard.retryCount > PreferenceManager.pingCount) {
            SocketManager.disconnect();
            PreferenceManager.isTournamentOpen = false;
            SocketManager.showDisconnectedAlert(true);
            // Cancel and clear the timer so this task does not fire again after the disconnect.
            if (this.dashboard.keepAliveTimer != null) {
                try {
                    this.dashboard.keepAliveTimer.cancel();
                    this.dashboard.keepAliveTimer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
