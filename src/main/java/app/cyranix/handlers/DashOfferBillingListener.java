/*
 * Reacts to the end of billing setup for the DashOffer screen. A failed setup shows a cancellation
 * error. Then, if the helper reports setup done and no async job running, an inventory query
 * starts with the offer's initListener.
 */
package app.cyranix.handlers;

import app.billing.util.BillingHelper;
import app.billing.util.BillingResult;
import com.welritia.cyranix.DashOffer;
import com.welritia.cyranix.R;

public class DashOfferBillingListener implements BillingHelper.BillingSetupListener {

    public final DashOffer offer;

    public DashOfferBillingListener(DashOffer offer) {
        this.offer = offer;
    }

    @Override
    public void onSetupFinished(BillingResult billingResult) {
        if (!billingResult.isSuccess()) {
            offer.showPurchaseError("Transaction Cancelled");
        }
        try {
            if (offer.inAppHelper.setupDone && !offer.inAppHelper.asyncInProgress) {

                offer.inAppHelper.queryInventoryAsync(offer.initListener);
            }
        } catch (Exception e) {
            // Any exception from the query shows the setup-problem string instead.
            offer.showPurchaseError(offer.getResources().getString(R.string.Problem_setting_up_inapp_billing));
        }
    }
}
