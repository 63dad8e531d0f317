/*
 * Closes the special-deal screen. It unregisters the screen as the dashboard's active listener, so
 * countdown ticks stop reaching it, then finishes the activity, clears SpecialDeal.dealActive and
 * sets the closing animation.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.R;
import com.welritia.cyranix.SpecialDeal;

public class FinishDealRunnable implements Runnable {
    public final SpecialDealViews holder;

    public FinishDealRunnable(SpecialDealViews holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        DashBoard.activeListener = null;
        this.holder.deal.finish();
        SpecialDeal.dealActive = false;
        this.holder.deal.overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
    }
}
