/*
 * Sets holder.titleView to the decimal text of value when run; for example, 250 becomes "250".
 */
package app.cyranix.handlers;

public class ScoreTextRunnable implements Runnable {
    private final SpecialDealViews holder;
    private final int value;

    public ScoreTextRunnable(SpecialDealViews holder, int value) {
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void run() {
        holder.titleView.setText("" + value);
    }
}
