package app.cyranix.handlers;

import com.welritia.cyranix.DashBoard;

import app.network.SocketManager;

/**
 * Connects the socket off the caller's thread; the task argument is not kept.
 */
public class DashBoardRunnable implements Runnable{

    private final c.g.l0.u callback;

    public DashBoardRunnable(DashBoard.DashBoardTask task, c.g.l0.u response){
        this.callback = response;
    }

    @Override
    public void run() {
        // false is passed through as given; its meaning belongs to SocketManager.connect.
        SocketManager.connect(false, callback);
    }
}
