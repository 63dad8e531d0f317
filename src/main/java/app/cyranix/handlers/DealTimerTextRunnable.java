/*
 * Sets the deal screen's timer label to the seconds wording; it is posted during the last minute
 * of the countdown.
 */
package app.cyranix.handlers;

public class DealTimerTextRunnable implements Runnable {
    public final SpecialDealViews holder;

    public DealTimerTextRunnable(SpecialDealViews holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.timerView.setText("Deal ends in\nSeconds");
    }
}
