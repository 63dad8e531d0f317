/*
 * Reacts to the end of billing setup. A failed result is shown as an error dialog that includes
 * the result text. A successful one starts an asynchronous inventory query whose results go to the
 * manager's inventory listener.
 */
package app.cyranix.handlers;

import app.billing.util.BillingHelper;
import app.billing.util.BillingResult;

import com.welritia.cyranix.DashBoard;

public class BillingSetupListener implements BillingHelper.BillingSetupListener {
    public final DashBoard.BillingManager owner;

    public BillingSetupListener(DashBoard.BillingManager manager)
    {
        this.owner = manager;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            owner.showErrorDialog("Problem setting up in-app billing: " + result);
        } else {
            try {
                owner.iabHelper.queryInventoryAsync(owner.inventoryListener);
            } catch (Exception e) {
                owner.showErrorDialog("Problem setting up In-App Billing");
            }
        }
    }
}
