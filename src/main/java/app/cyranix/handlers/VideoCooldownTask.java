/*
 * Timer task that lowers DashBoard's shared video cooldown by one on each run. Once the count
 * reaches zero or below, it stops the board's timer and re-enables the watch button on the UI
 * thread.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.DashBoard;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoCooldownTask extends TimerTask {
    public final DashBoard board;

    public VideoCooldownTask(DashBoard dashBoard) {
        this.board = dashBoard;
    }

    @Override
    public void run() {
        // videoCooldownSeconds is static, so the decrement runs on the timer thread while reads happen
        // on the UI thread.
        DashBoard.videoCooldownSeconds--;
        board.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Minutes and seconds split the remaining count, e.g. 125 gives 2 and 5, formatted
                // as 02:05.
                int minutes = (DashBoard.videoCooldownSeconds / 60);
                int seconds = (DashBoard.videoCooldownSeconds % 60);
                String original = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                // The check uses <= rather than == because further runs may lower the count again
                // before this UI step executes.
                if(DashBoard.videoCooldownSeconds <= 0) {
                    Timer timer = board.videoCooldownTimer;
                    if(timer != null) {
                        try {
                            timer.cancel();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        board.videoCooldownTimer = null;
                    }
                    // Re-enabling also restores the button's normal look, with transparentColor as
                    // the filter and full opacity.
                    board.watchFrame.setEnabled(true);
                    board.watchFrame.setColorFilter(board.transparentColor);
                    board.watchFrame.setAlpha(1f);
                }
            }
        });
    }
}
