/*
 * Binds the in-app billing service into the coin store. On connect it stores the service interface
 * on the store, builds a lowercased SKU list from inAppIds and hands it to fetchSkuDetails; on
 * disconnect it sets billingService back to null.
 */
package app.cyranix.handlers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.welritia.cyranix.CoinStore;

import java.util.ArrayList;

public class CoinStoreServiceConnection implements ServiceConnection {
    private final CoinStore store;

    public CoinStoreServiceConnection(CoinStore store) {
        this.store = store;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        store.billingService = IInAppBillingService.Stub.asInterface(service);

        ArrayList<String> skuList = new ArrayList<>();
        for (int i = 0; i < store.inAppIds.length; i++) {
            // Ids are lowercased before the query, so mixed-case entries in inAppIds are looked up
            // in lower case.
            skuList.add(store.inAppIds[i].toLowerCase());
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        store.fetchSkuDetails(querySkus);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        new StringBuilder("SERVICE DISCONNECT: ").append(name.toString()).toString();
        store.billingService = null;
    }
}
