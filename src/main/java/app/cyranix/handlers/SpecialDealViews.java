/*
 * Holds the special-deal screen with its title and timer labels. CountdownTask casts
 * DashBoard.activeListener to this type to reach that screen and its labels from the timer thread.
 */
package app.cyranix.handlers;

import android.widget.TextView;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.SpecialDeal;

public class SpecialDealViews implements DashBoard.DashBoardListener {
    public final SpecialDeal deal;
    public final TextView titleView;
    public final TextView timerView;

    public SpecialDealViews(SpecialDeal deal, TextView titleView, TextView timerView) {
        this.deal = deal;
        this.titleView = titleView;
        this.timerView = timerView;
    }
}
