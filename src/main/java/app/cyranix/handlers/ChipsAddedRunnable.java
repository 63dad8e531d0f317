/*
 * Shakes the dashboard's chips frame and shows a "+N Chips Added" message. It then animates the
 * chip counter up to the stored chip total, starting from that total minus the board's rewardMax.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.DashBoard;
import com.utils.PreferenceManager;

public class ChipsAddedRunnable implements Runnable {

    public final DashBoard board;
    public final int chips;

    public ChipsAddedRunnable(DashBoard board, int chips) {
        this.board = board;
        this.chips = chips;
    }

    @Override
    public void run() {
        board.chipsFrame.startAnimation(board.shakeAnimation);
        board.showMessage("+" + chips + " " + "Chips Added");
        board.animateChips((int) PreferenceManager.getChips() - board.rewardMax, (int) PreferenceManager.getChips());
    }
}
