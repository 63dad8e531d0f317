/*
 * Billing setup callback for WebActivitytwo. A failed result shows a Transaction Cancelled alert.
 * After that, if the helper reports setup done and no async operation running, it starts an
 * inventory query with the activity's inventory listener.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.R;
import com.welritia.cyranix.WebActivitytwo;

import app.billing.util.BillingHelper;
import app.billing.util.BillingResult;

public class InAppBillingListener implements BillingHelper.BillingSetupListener
{
    public final WebActivitytwo activity;

    public InAppBillingListener(final WebActivitytwo webActivitytwo) {
        activity = webActivitytwo;
    }

    @Override
    public void onSetupFinished(final BillingResult billingResult) {
        if (!billingResult.isSuccess()) {
            activity.showAlert("Alert", "Transaction Cancelled");
        }
        // This check also runs after a failed result, and setupDone decides whether the query
        // starts; any exception shows the billing setup problem alert instead.
        try {
            if ((activity).mHelper.setupDone && !activity.mHelper.asyncInProgress) {
                (activity).mHelper.queryInventoryAsync((activity).inventoryListener);
            }
        }
        catch (Exception e) {
            (activity).showAlert("Alert", (activity).getResources().getString(R.string.Problem_setting_up_inapp_billing));
        }
    }

}
