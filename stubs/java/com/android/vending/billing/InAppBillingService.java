// Stands in for the Play Store's billing service (action com.android.vending.billing.InAppBillingService.BIND): answers unpaid, prices from system properties billing.price.<sku> / billing.price.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            try {
                for (String sku : skus == null ? new ArrayList<String>() : skus) {
                    // Each entry has only productId, type, title and price; Play's SKU details
                    // also carry description, price_amount_micros and price_currency_code.
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("title", sku)
                            .put("price", System.getProperty("billing.price." + sku, System.getProperty("billing.price", "$0.99"))).toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle result = response(OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return response(USER_CANCELED); // no one here pays
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = response(OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return ITEM_NOT_OWNED; }
    };

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public IBinder onBind(Intent intent) { return binder; }
}
