/*
 * Connects the billing service to the special deal screen. On connect it stores the service
 * interface and queries the price of the single deal.sku through loadSkuPrices; on disconnect it
 * sets billingService back to null.
 */
package app.cyranix.handlers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.welritia.cyranix.SpecialDeal;

import java.util.ArrayList;

public class SpecialDealServiceConnection implements ServiceConnection {
    private final SpecialDeal deal;

    public SpecialDealServiceConnection(SpecialDeal deal) {
        this.deal = deal;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        deal.billingService = IInAppBillingService.Stub.asInterface(service);

        ArrayList<String> skuList = new ArrayList<>();
        // The sku is added as is, without the lowercasing the coin store applies to its ids.
        skuList.add(deal.sku);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        deal.loadSkuPrices(querySkus);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        deal.billingService = null;
    }
}
