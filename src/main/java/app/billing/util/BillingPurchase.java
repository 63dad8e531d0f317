package app.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it. originalJson and signature are sent to
 * the server, which verifies them.
 */
public class BillingPurchase {

    public final String orderId;
    public final String sku;
    public final String developerPayload;
    public final String token;
    public final String originalJson;
    public final String signature;

    public BillingPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }
}
