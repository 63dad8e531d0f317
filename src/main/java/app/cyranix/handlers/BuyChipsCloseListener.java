/*
 * Closes the chip store screen when its close control is tapped, playing a click and clearing the
 * static visibility flag before the screen finishes.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.BuyChips;
import com.welritia.cyranix.R;

public class BuyChipsCloseListener implements View.OnClickListener {
    public final BuyChips chips;

    public BuyChipsCloseListener(BuyChips c) {
        this.chips = c;
    }

    @Override
    public void onClick(View v) {
        chips.eventTracker.playButtonClick();
        BuyChips.isVisible = false;
        chips.finish();
        chips.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
