/*
 * Stops any animation on the dashboard's magic box icon and sets the icon's background back to the
 * magic_dash drawable; if no animation is attached, only the background is set.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.R;

public class ResetBackgroundRunnable implements Runnable {
    public final DashBoard board;

    public ResetBackgroundRunnable(DashBoard board) {
        this.board = board;
    }

    @Override
    public void run() {
        if (board.magicBoxIcon.getAnimation() != null) {
            board.magicBoxIcon.clearAnimation();
        }
        board.magicBoxIcon.setBackgroundResource(R.drawable.magic_dash);
    }
}
