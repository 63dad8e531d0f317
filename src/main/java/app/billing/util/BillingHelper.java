/*
 * Wraps the in-app billing service behind a bind-then-call lifecycle. startSetup binds the service
 * and sets setupDone once isBillingSupported returns 0. Every later operation checks the disposed
 * and setup flags first. queryInventoryAsync, launchPurchaseFlow and consumeAsync each claim the
 * single asyncInProgress slot through flagStartAsync, so only one can run at a time. The purchase
 * is split in two: launchPurchaseFlow stores the request code and listener, and
 * handleActivityResult matches that code and reports. Results from worker threads reach listeners
 * on the main looper through handler.
 */
package app.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing (API 3) helper: binds the Play billing service, queries owned purchases, launches
 * the purchase flow and consumes purchases. Listeners are called on the main thread. The public key
 * is not used here: purchases are sent with their signature to the server, which verifies them.
 */
public class BillingHelper {

    /**
     * Codes 0 and 3 are read from service replies; the negative codes are produced only by this
     * class, for local failures.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int ERROR_REMOTE_EXCEPTION = -1001;
    public static final int ERROR_BAD_RESPONSE = -1002;
    public static final int ERROR_SEND_INTENT_FAILED = -1004;
    public static final int ERROR_USER_CANCELLED = -1005;
    public static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
    /**
     * Product type passed to every service call, so subscriptions are never queried or bought
     * here.
     */
    static final String ITEM_TYPE = "inapp";

    /**
     * Set true only when the service reports billing supported; dispose clears it.
     */
    public boolean setupDone;
    /**
     * Shared by the three async operations: flagStartAsync sets it, and each operation clears it
     * when it reports, failure included.
     */
    public boolean asyncInProgress;
    public boolean disposed;
    public boolean debugLogging;
    /**
     * Request code of the pending purchase flow; handleActivityResult treats a result with any
     * other code as not its own.
     */
    public int requestCode;
    /**
     * Stored by launchPurchaseFlow and read by handleActivityResult; dispose nulls it.
     */
    public OnPurchaseFinishedListener purchaseListener;

    /**
     * The application context is used for binding, unbinding and the package name, so no activity
     * is held.
     */
    Context context;
    IInAppBillingService service;
    ServiceConnection serviceConnection;
    /**
     * Tied to the main looper, so posted results reach listeners on the UI thread, whatever thread
     * posts them.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public interface BillingSetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface ConsumeListener {
        void onConsumeFinished(BillingPurchase purchase, BillingResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
    }

    void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("Billing is not set up. Can't perform operation: " + operation);
    }

    /**
     * Throws rather than queues, so a caller must wait for the previous listener before starting
     * another operation.
     */
    void flagStartAsync(String operation) {
        if (asyncInProgress) throw new IllegalStateException("Can't start " + operation + " while another async operation is in progress.");
        asyncInProgress = true;
    }

    BillingResult logged(BillingResult result) {
        if (debugLogging) Log.d("BillingHelper", result.toString());
        return result;
    }

    /**
     * A null bundle or a missing RESPONSE_CODE counts as success (0). Any Number is accepted, so
     * Integer and Long both work; a bundle holding 7 gives 7.
     */
    static int responseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o == null ? RESULT_OK : ((Number) o).intValue();
    }

    /** Binds the billing service and reports whether in-app billing is supported. */
    public void startSetup(final BillingSetupListener listener) {
        checkNotDisposed();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so no listener runs on a
                // disposed helper.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                BillingResult result;
                try {
                    // asInterface gives null for a null binder, and then setup reports code 3
                    // without calling the service; the 3 passed to isBillingSupported is the
                    // billing API version.
                    int response = service == null ? RESULT_BILLING_UNAVAILABLE
                            : service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE);
                    // Any nonzero response leaves setupDone false, so later operations throw from
                    // checkSetupDone.
                    setupDone = response == RESULT_OK;
                    result = new BillingResult(response, setupDone ? "Setup successful." : "Billing v3 is not supported.");
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                if (listener != null) listener.onSetupFinished(logged(result));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage makes the intent explicit, which bindService requires on Android 5.0 and
        // later.
        intent.setPackage("com.android.vending");
        // When no service resolves or binding fails, the listener gets code 3 at once on the
        // calling thread, and no connection is kept for dispose.
        if (!context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                && context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = connection;
        } else if (listener != null) {
            listener.onSetupFinished(logged(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.")));
        }
    }

    /** Queries the owned in-app purchases on a worker thread. */
    public void queryInventoryAsync(final InventoryListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingInventory inventory = new BillingInventory();
                BillingResult result = new BillingResult(RESULT_OK, "Inventory refresh successful.");
                // Null for the first page; each later page passes the token from the previous
                // reply.
                String continuation = null;
                try {
                    do {
                        Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE, continuation);
                        int response = responseCode(owned);
                        // An error on any page stops paging, and the listener then gets a null
                        // inventory, so purchases already read are dropped.
                        if (response != RESULT_OK) {
                            result = new BillingResult(response, "Error refreshing inventory (querying owned items).");
                            break;
                        }
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // A page without a data list adds nothing; signatures are paired with data
                        // entries by index.
                        for (int i = 0; data != null && i < data.size(); i++) {
                            BillingPurchase purchase = new BillingPurchase(data.get(i), signatures.get(i));
                            // Keyed by sku, so a later purchase with the same sku replaces an
                            // earlier one.
                            inventory.purchaseMap.put(purchase.sku, purchase);
                        }
                        // A null or empty token ends the loop.
                        continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
                    } while (continuation != null && continuation.length() > 0);
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // Cleared before posting, so the listener can start another operation from its
                // callback.
                asyncInProgress = false;
                final BillingResult finalResult = logged(result);
                final BillingInventory finalInventory = result.isSuccess() ? inventory : null;
                // disposed is read on the worker thread when posting; a dispose after the post
                // still lets the callback run.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    });
                }
            }
        }).start();
    }

    /** Asks the billing service for a buy intent and starts it; the result comes to handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        BillingResult failure;
        try {
            // The last argument is an empty developer payload.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE, "");
            int response = responseCode(buyIntentBundle);
            if (response == RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the intent starts, so handleActivityResult can match the reply;
                // asyncInProgress stays set until that reply comes.
                this.requestCode = requestCode;
                purchaseListener = listener;
                // The three zeros are flagsMask, flagsValues and extraFlags.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new BillingResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            failure = new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // On any failure the slot is freed here, and the listener is called on the calling thread
        // with a null purchase.
        asyncInProgress = false;
        if (listener != null) listener.onPurchaseFinished(logged(failure), null);
    }

    /** Handles the purchase flow's result; returns false when the request code is not this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the disposed and setup checks, so results for other request codes return
        // false without throwing.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        asyncInProgress = false;
        BillingResult result;
        BillingPurchase purchase = null;
        // Cases are tried in this order: no data, OK with response 0, OK with another code,
        // cancel, then anything else. For example, RESULT_OK with RESPONSE_CODE 7 in the extras
        // reports 7, and RESULT_OK with no RESPONSE_CODE counts as success.
        if (data == null) {
            result = new BillingResult(ERROR_BAD_RESPONSE, "Null data in billing activity result.");
        } else if (resultCode == Activity.RESULT_OK && responseCode(data.getExtras()) == RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                purchase = new BillingPurchase(purchaseData, signature);
                result = new BillingResult(RESULT_OK, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new BillingResult(responseCode(data.getExtras()), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(ERROR_USER_CANCELLED, "User canceled.");
        } else {
            result = new BillingResult(ERROR_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        // Runs on the thread that delivered the activity result; the stored listener is not
        // cleared.
        if (purchaseListener != null) purchaseListener.onPurchaseFinished(logged(result), purchase);
        return true;
    }

    /** Consumes a purchase on a worker thread so that it can be bought again. */
    public void consumeAsync(final BillingPurchase purchase, final ConsumeListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    // Consumes by the purchase's token; the service's response code goes into the
                    // result unchanged.
                    int response = service.consumePurchase(3, context.getPackageName(), purchase.token);
                    result = new BillingResult(response, (response == RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.sku);
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.sku);
                }
                asyncInProgress = false;
                final BillingResult finalResult = logged(result);
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The same purchase object is handed back, so the listener knows which
                            // one was consumed.
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    });
                }
            }
        }).start();
    }

    /** Unbinds the billing service; the helper can't be used afterwards. */
    public void dispose() {
        setupDone = false;
        // Unbinds only when startSetup stored a connection, that is, only when binding succeeded.
        if (serviceConnection != null) context.unbindService(serviceConnection);
        // After this, every public operation throws, and worker threads skip posting their
        // callbacks.
        disposed = true;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }
}
