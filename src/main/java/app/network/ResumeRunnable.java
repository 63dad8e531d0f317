package app.network;

import app.cyranix.config.LoadingDialog;

/**
 * Runs on the UI thread when a screen comes up while the socket is still reconnecting: shows the
 * "Reconnecting..." loader again on the new current activity.
 */
public class ResumeRunnable implements Runnable {

    @Override
    public void run() {
        LoadingDialog previous = SocketManager.reconnectDialog;
        if (previous != null && previous.isDialogShowing()) {
            try {
                previous.dismissDialog();
            } catch (Exception ex) {
            }
        }
        SocketManager.reconnectDialog = new LoadingDialog(SocketManager.currentActivity, previous);
        SocketManager.reconnectDialog.message = "Reconnecting...";
        SocketManager.reconnectDialog.show();
    }
}
