/*
 * Connects the offer screen to the in-app billing service. On connect it stores the service
 * interface on the SpecialOffer and asks it to load details for the offer's single item id. On
 * disconnect it clears that reference, so later code finds it null.
 */
package app.cyranix.handlers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.welritia.cyranix.SpecialOffer;

import java.util.ArrayList;

public class BillingServiceConnection2 implements ServiceConnection {

    private final SpecialOffer specialOffer;
    public BillingServiceConnection2(SpecialOffer offer) {
        this.specialOffer = offer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Set before the query, so the interface is already in place when loadSkuDetails runs.
        specialOffer.billingService = IInAppBillingService.Stub.asInterface(service);
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(specialOffer.inAppId);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", itemList);
        specialOffer.loadSkuDetails(querySkus);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        specialOffer.billingService = null;
    }
}
