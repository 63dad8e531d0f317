/*
 * Connects to the in-app billing service. On connect it stores the service interface on the
 * UnlockVIP screen and asks that screen to load details for its one product; on disconnect it
 * clears the reference.
 */
package app.cyranix.handlers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.welritia.cyranix.UnlockVIP;

import java.util.ArrayList;

public class BillingServiceConnection3 implements ServiceConnection {
    public final UnlockVIP owner;

    public BillingServiceConnection3(UnlockVIP unlockVIP) {
        this.owner = unlockVIP;
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        owner.billingService = IInAppBillingService.Stub.asInterface(service);
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(owner.productId);
        Bundle querySkus = new Bundle();
        // ITEM_ID_LIST is the bundle key the billing service reads product ids from when asked for
        // SKU details.
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        owner.loadSkuDetails(querySkus);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Code that uses billingService must expect null once the service drops.
        owner.billingService = null;
    }
}
