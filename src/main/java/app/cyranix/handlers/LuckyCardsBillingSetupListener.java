/*
 * Reacts to billing setup for the lucky cards screen. A successful setup starts an inventory query
 * with the screen's queryListener; a failure shows a message with the result appended.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.LuckyCards;
import com.welritia.cyranix.R;

import app.billing.util.BillingHelper;
import app.billing.util.BillingResult;

public class LuckyCardsBillingSetupListener implements BillingHelper.BillingSetupListener {

    private final LuckyCards cards;

    public LuckyCardsBillingSetupListener(LuckyCards cards) {
        this.cards = cards;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (result.isSuccess()) {
            try {
                // The query is skipped silently unless setup is done, the helper is not disposed
                // and no async operation is running; an exception shows the plain problem message.
                if (cards.billingHelper.setupDone && !cards.billingHelper.disposed && !cards.billingHelper.asyncInProgress)
                    cards.billingHelper.queryInventoryAsync(cards.queryListener);
            } catch (Exception e) {
                cards.showMessageDialog(cards.getString(R.string.Problem_setting_up_inapp_billing));
            }
        } else {
            cards.showMessageDialog(cards.getString(R.string.Problem_setting_up_inapp_billing) + " : " + result);
        }
    }
}
