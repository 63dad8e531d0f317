/*
 * Stops any animation attached to the dashboard's chips frame; when none is attached, the call
 * does nothing.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.DashBoard;

public class ClearAnimationRunnable implements Runnable {
    public final DashBoard board;

    public ClearAnimationRunnable(DashBoard board) {
        this.board = board;
    }

    @Override
    public void run() {
        if (board.chipsFrame.getAnimation() != null) {
            board.chipsFrame.clearAnimation();
        }
    }
}
