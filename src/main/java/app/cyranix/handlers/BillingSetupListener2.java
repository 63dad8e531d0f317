/*
 * Runs when in-app billing setup finishes for WebActivitythree. A failed result shows the
 * purchase-failed message, and an inventory query is still tried whatever that result was.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.R;
import com.welritia.cyranix.WebActivitythree;

import app.billing.util.BillingHelper;
import app.billing.util.BillingResult;

public class BillingSetupListener2 implements BillingHelper.BillingSetupListener {
    public final WebActivitythree activity;

    public BillingSetupListener2(WebActivitythree activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {

        if (!result.isSuccess()) {
            activity.showPurchaseFailed();
        }

        try {
            // The inventory query starts only when setup is done and no other async call is in
            // progress; any exception here also shows purchase failed.
            if (activity.mHelper.setupDone &&
                    !activity.mHelper.asyncInProgress) {

                activity.mHelper.queryInventoryAsync(activity.mGotInventoryListener);
            }

        } catch (Exception e) {
            activity.getResources().getString(R.string.Problem_setting_up_inapp_billing);
            activity.showPurchaseFailed();
        }
    }
}
