/*
 * Owned purchases keyed by sku, filled page by page by queryInventoryAsync, with one entry for
 * each sku.
 */
package app.billing.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases the user owns, by sku. */
public class BillingInventory {

    public Map<String, BillingPurchase> purchaseMap = new HashMap<>();

    public BillingPurchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }
}
