/*
 * Connects the binding to the in-app billing service with the chip store screen. On connect it
 * stores the service interface on the screen and asks for product details twice: first for every
 * chip pack, then for the single in-app item. On disconnect it clears that reference.
 */
package app.cyranix.handlers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.welritia.cyranix.BuyChips;

import java.util.ArrayList;

public class BillingServiceConnection implements ServiceConnection {
    public final BuyChips chips;

    public BillingServiceConnection(BuyChips c) {
        this.chips = c;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        chips.billingService = IInAppBillingService.Stub.asInterface(service);
        ArrayList<String> skuList = new ArrayList<String>();
        for (int i = 0; i < chips.packs.size(); i++) {
            // Every pack must carry a "sku_id" value, and IDs are lowercased before the query, so
            // "Pack_100" is requested as "pack_100".
            skuList.add(chips.packs.get(i).get("sku_id").toLowerCase());
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        chips.querySkuDetails(querySkus);
        ArrayList<String> skuList2 = new ArrayList<String>();
        skuList2.add(chips.inAppId);
        Bundle querySkus2 = new Bundle();
        querySkus2.putStringArrayList("ITEM_ID_LIST", skuList2);
        chips.querySkuDetails(querySkus2);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so the screen no longer holds the interface of a binder that has gone away.
        chips.billingService = null;
    }
}
