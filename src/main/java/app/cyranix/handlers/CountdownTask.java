/*
 * Runs one tick of the dashboard's special-deal countdown on refreshTimer's thread, with
 * board.rewardCount holding the seconds left. While time remains, it writes "Special Deal MM:SS"
 * on the dashboard and, if a deal screen is registered, updates that screen's timer text. At zero
 * or below, it closes the deal screen, cancels and drops the timer, clears specialDealData and
 * hides the spinner holder. Every view change goes through runOnUiThread, because a TimerTask runs
 * off the main thread.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.DashBoard;

import java.util.Locale;
import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public final DashBoard board;

    public CountdownTask(DashBoard board) {
        this.board = board;
    }

    @Override
    public void run() {
        if (board.rewardCount <= 0) {
            DashBoard.DashBoardListener currentListener = DashBoard.activeListener;
            if (currentListener != null) {
                // The cast requires the registered listener to be a SpecialDealViews.
                SpecialDealViews dealViews = (SpecialDealViews) currentListener;
                dealViews.deal.runOnUiThread(new FinishDealRunnable(dealViews));
            }

            // Cancelling from inside a running task lets this run finish but schedules no further
            // runs.
            board.refreshTimer.cancel();
            board.refreshTimer.purge();
            board.refreshTimer = null;
            board.specialDealData = null;
            // The deal widget is hidden here, not through 2113, whose handler cancels the timer
            // this task has just cleared.
            board.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    board.spinnerHolder.setVisibility(View.GONE);
                }
            });
        } else {
            // Example: a rewardCount of 125 gives 2 and 5, shown as "02:05".
            int minutes = board.rewardCount / 60;
            int seconds = board.rewardCount % 60;
            final String timeLeft = String.format(Locale.getDefault(), "%02d:%02d",
                    Integer.valueOf(minutes), Integer.valueOf(seconds));

            board.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    board.dealText.setText("Special Deal " + timeLeft);
                }
            });

            DashBoard.DashBoardListener currentListener = DashBoard.activeListener;
            if (currentListener != null) {
                // Under one minute, the deal screen's label switches to seconds and the screen is
                // given the seconds count; from one minute up, it is given the whole minutes.
                if (minutes < 1) {
                    SpecialDealViews dealViews1 = (SpecialDealViews) currentListener;
                    dealViews1.deal.runOnUiThread(new DealTimerTextRunnable(dealViews1));

                    SpecialDealViews dealViews2 = (SpecialDealViews) currentListener;
                    dealViews2.deal.runOnUiThread(new ScoreTextRunnable(dealViews2, seconds));
                } else {
                    SpecialDealViews dealViews3 = (SpecialDealViews) currentListener;
                    dealViews3.deal.runOnUiThread(new ScoreTextRunnable(dealViews3, minutes));
                }
            }
        }

        // Decremented on every run, including the run that ends the deal.
        board.rewardCount--;
    }
}
