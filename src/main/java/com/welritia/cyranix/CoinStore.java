/*
 * Runs a coin store screen that lists coin packs and sells them through in-app billing. Store
 * items arrive as a JSON message through loadStoreItems and parseStoreItems, which fill six
 * parallel arrays (skuIds, prices, inAppIds, coinAmounts, vipPoints, available) sharing one index
 * per row, build the CoinAdapter and only then create the service connection and call
 * setupBilling. Tapping a row starts the purchase flow, and onActivityResult hands the result to
 * the BillingHelper, which reports back through purchaseListener. A successful purchase is sent to
 * the server by recordPurchase and then consumed, while inventory queries from setup, onStart and
 * onResume consume any store item still owned.
 */
package com.welritia.cyranix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.CoinStoreCloseListener;
import app.cyranix.handlers.CoinStoreIntroRunnable;
import app.cyranix.handlers.CoinStoreMessageHandler;
import app.cyranix.handlers.CoinStoreServiceConnection;
import app.cyranix.util.DebugLog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

import com.android.vending.billing.IInAppBillingService;
import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinStore extends BaseActivity {

    /**
     * Filled by parseStoreItems from each item's "_id", in reversed server order; purchaseListener
     * passes the entry at the matched index to recordPurchase.
     */
    public String[] skuIds;
    /**
     * Starts as the currency symbol plus the server "Price" text; fetchSkuDetails may overwrite
     * entries with the billing service's own price string, and the adapter shows these values on
     * each row.
     */
    public String[] prices;
    /**
     * Billing product ids, compared case-insensitively with purchase and SKU detail ids; a row
     * whose id is empty does nothing when tapped.
     */
    public String[] inAppIds;

    /**
     * Coin count per row, shown in the list and copied to pendingCoins when its row is tapped.
     */
    public int[] coinAmounts;
    public int[] vipPoints;
    /**
     * Set to true for every parsed row and passed to each CoinAdapter that is built.
     */
    public boolean[] available;

    public DisplayScaler screenSize = DisplayScaler.getInstance();

    public TextView youHaveText;
    public ImageView coinDrawable;
    public TextView userCoinText;
    public TextView coinTitle;
    public ImageView coinTitleBackground;
    public TextView purchaseText;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public CoinAdapter adapter;
    public ImageView closeButton;
    public LoadingDialog progressHelper;

    /**
     * Holds the SoundManager singleton; in the code shown it is used only to play the button click
     * sound.
     */
    public SoundManager billingHelper;
    public Dialog loadingDialog;

    /**
     * Set to the tapped row's coin amount just before the purchase flow is launched.
     */
    public int pendingCoins = 0;
    public Dialog successDialog;
    public BillingHelper iabHelper;

    /**
     * Replaced by the bundle returned from getSkuDetails in fetchSkuDetails.
     */
    public Bundle skuDetailsBundle = new Bundle();
    /**
     * Read by fetchSkuDetails; onDestroy unbinds serviceConnection only when this is non-null.
     */
    public IInAppBillingService billingService;
    public ServiceConnection serviceConnection;

    /**
     * Static so code outside this instance can reach it; onCreate builds it around a
     * CoinStoreMessageHandler, and onCreate and onResume also store it in the shared
     * DisplayScaler.
     */
    public static Handler uiHandler;


    /**
     * On failure shows the failure dialog; on success, checks every inAppIds entry, and for each
     * one that matches the purchased sku it reports the purchase to the server and then starts
     * consuming it.
     */
    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            if (result.isFailure()) {
                String message = "Error purchasing: " + result;
                onPurchaseFailed();
                return;
            }

            for (int i = 0; i < inAppIds.length; i++) {
                if (purchase.sku.toString().equalsIgnoreCase(inAppIds[i])) {
                    // An empty order id makes the purchase token serve as the identifier sent to
                    // the server.
                    if (purchase.orderId.equals("")) {
                        recordPurchase(purchase.token, skuIds[i], purchase);
                    } else {
                        recordPurchase(purchase.orderId, skuIds[i], purchase);
                    }
                    try {
                        // Consuming a purchase lets the same product be bought again; a failure to
                        // start the consume is only logged.
                        iabHelper.consumeAsync(purchase, consumeListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Consumes owned products that are sold in this store; it reads inAppIds, which stays null
     * until parseStoreItems has run, and any exception is caught and logged.
     */
    public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
            try {
                if (result.isFailure()) {
                    showError("Failed to query inventory: " + result);
                } else {
                    // consume the first owned item that is sold in this store
                    for (int i = 0; i < inAppIds.length; i++) {
                        if (inventory.getPurchase(inAppIds[i]) != null && inventory.hasPurchase(inAppIds[i])) {
                            // The return means at most one owned product is consumed per query;
                            // any others wait for a later query from onStart or onResume.
                            iabHelper.consumeAsync(inventory.getPurchase(inAppIds[i]), consumeListener);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            if (!result.isSuccess()) {
                showError("Error while consuming: " + result);
            }
        }
    };

    /**
     * Builds a plain alert with one OK button that dismisses it.
     */
    public void showMessage(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Showing a dialog from a finishing activity can fail because its window is going away, so
        // the alert is skipped then.
        if (!isFinishing()) {
            bld.create().show();
        }
    }

    public void showError(String errorDescription) {
        showMessage("Error: " + errorDescription);
    }

    /**
     * Shows the custom purchase dialog in its failure form.
     */
    public void onPurchaseFailed() {
        showPurchaseDialog(false);
    }

    /**
     * Exceptions from the loading dialog are logged and not rethrown, so callers need no guards.
     */
    public final void showProgress() {
        try {
            progressHelper.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideProgress() {
        try {
            progressHelper.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs serviceConnection to be assigned first, which parseStoreItems does just before calling
     * this. It binds the billing service, then builds the BillingHelper with the key string from
     * resources and starts its asynchronous setup.
     */
    public final void setupBilling() {

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit; Android rejects bindService with implicit
        // service intents on newer versions.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        String base64EncodedPublicKey = getResources().getString(R.string.inapp_key);
        iabHelper = new BillingHelper(CoinStore.this, base64EncodedPublicKey);
        iabHelper.checkNotDisposed();
        iabHelper.debugLogging = true;

        iabHelper.startSetup(new BillingHelper.BillingSetupListener() {

            @Override
            public void onSetupFinished(BillingResult result) {

                // If setup fails, iabHelper keeps the helper but setupDone stays unset, so
                // queryInventory will not use it.
                if (!result.isSuccess()) {
                    showError("Problem setting up in-app billing: " + result);
                    return;
                }
                try {
                    // Starting a query only when setup has finished, the helper is not disposed
                    // and no other asynchronous operation is running.
                    if (iabHelper.setupDone && !iabHelper.disposed && !iabHelper.asyncInProgress) {
                        iabHelper.queryInventoryAsync(inventoryListener);
                    }

                } catch (Exception e) {
                    showError("Problem setting up In-App Billing");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing until setupBilling has created the helper and its setup has completed. Because
     * onStart and onResume both call this, the second call is skipped while the first query is
     * still running.
     */
    public final void queryInventory() {
        if (iabHelper != null && iabHelper.setupDone && !iabHelper.disposed && !iabHelper.asyncInProgress) {
            iabHelper.queryInventoryAsync(inventoryListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        try {
            if (iabHelper != null) {
                iabHelper.requestCode = requestCode;
                iabHelper.purchaseListener = purchaseListener;
                if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_store_new);

        // The LoadingDialog receives the field's current value, which is still null on a fresh
        // instance.
        progressHelper = new LoadingDialog(this, progressHelper);
        billingHelper = SoundManager.getInstance(getApplicationContext());

        youHaveText = (TextView) findViewById(R.id.text_you_have);
        coinDrawable = (ImageView) findViewById(R.id.coin_drawable);
        userCoinText = (TextView) findViewById(R.id.user_coin);
        coinTitle = (TextView) findViewById(R.id.coin_title);
        coinTitleBackground = (ImageView) findViewById(R.id.coin_per_title_bk);
        purchaseText = (TextView) findViewById(R.id.purchase_txt);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        closeButton = (ImageView) findViewById(R.id.close_btn_coin);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The purchase caption is removed from the layout entirely when the background flag in
        // PreferenceManager is off.
        if (!PreferenceManager.isBackgroundOn) {
            purchaseText.setVisibility(View.GONE);
        }

        // Text sizes are given in pixels, scaled from design units by DisplayScaler.
        youHaveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleWidthPx(30));
        youHaveText.setTypeface(FontLoader.getTypeface());

        coinTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleWidthPx(50));
        coinTitle.setTypeface(FontLoader.getTypeface());

        purchaseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToWidth(28));
        purchaseText.setTypeface(FontLoader.getTypeface());

        userCoinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToHeight(30));
        userCoinText.setTypeface(FontLoader.getTypeface());
        userCoinText.setText(PreferenceManager.formatCompactCount(PreferenceManager
                .getCoins()));

        closeButton.setOnClickListener(new CoinStoreCloseListener(this));

        // The view's own LayoutParams object is changed in place, which works without
        // setLayoutParams because the first layout pass has not run yet.
        ConstraintLayout.LayoutParams lp_Title_back = (ConstraintLayout.LayoutParams) coinTitleBackground.getLayoutParams();
        lp_Title_back.height = screenSize.scaleHeightPx(40);
        lp_Title_back.width = screenSize.scaleWidthPx(900);

        ConstraintLayout.LayoutParams lp_RecyclerView = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        lp_RecyclerView.width = screenSize.scaleWidthPx(1000);

        // Horizontal padding uses the height scale and vertical padding uses the width scale, both
        // for 4 design units.
        int additionalPadding = screenSize.scaleHeightPx(4);
        int additionalPaddingHeight_var = screenSize.scaleWidthPx(4);

        purchaseText.setPadding(additionalPadding, additionalPaddingHeight_var, additionalPadding, additionalPaddingHeight_var);
        coinDrawable.setPadding(additionalPadding, additionalPaddingHeight_var, additionalPadding, additionalPaddingHeight_var);
        userCoinText.setPadding(additionalPadding, additionalPaddingHeight_var, additionalPadding, additionalPaddingHeight_var);

        ConstraintLayout.LayoutParams lp_Close = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        lp_Close.width = screenSize.scaleWidthPx(84);

        progressHelper.show();

        // The handler must exist before the intro runnable and server calls that follow, because
        // it is stored in DisplayScaler here.
        uiHandler = new Handler(new CoinStoreMessageHandler(this));
        screenSize.handler = uiHandler;
        SocketManager.setActivity(this);
        ApiRequests.requestNotificationStatus();
        runOnUiThread(new CoinStoreIntroRunnable(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (iabHelper != null) {
                iabHelper.dispose();
            }

            if (billingService != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dismissing dialogs here keeps them from outliving the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            PreferenceManager.dismissDialogSafely(loadingDialog);
            loadingDialog = null;
        }
        try {
            if (progressHelper != null) {
                progressHelper.dismissDialog();
                progressHelper = null;
            }
            // Clearing the close button's background releases its drawable.
            closeButton.setBackgroundResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            userCoinText.setText(PreferenceManager.formatCompactCount(PreferenceManager
                    .getCoins()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        screenSize.handler = uiHandler;
        SocketManager.setActivity(this);
        queryInventory();
    }

    @Override
    public void onStart() {
        super.onStart();
        queryInventory();
    }

    /**
     * Static so it keeps no hidden reference to the activity; all row data comes from arrays
     * copied in the constructor.
     */
    public static class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.ViewHolder> {

        public String skus[];
        public int[] coinAmounts;
        public int[] vipPoints;
        public ItemClickListener clickListener;


        // data is passed into the constructor
        public CoinAdapter(String[] data, int[] data2, boolean[] data3, int[] data4, ItemClickListener listener) {
            skus = new String[data.length];
            coinAmounts = new int[data2.length];
            vipPoints = new int[data4.length];
            boolean[] available = new boolean[data3.length];

            skus = data.clone();
            coinAmounts = data2.clone();
            vipPoints = data4.clone();
            available = data3.clone();
            clickListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_store_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.coinsText.setText(PreferenceManager.formatInt(coinAmounts[position]));
            holder.percentText.setText(skus[position]);
            holder.pointsText.setText(vipPoints[position] + " VIP Points");
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return skus.length;
        }

        @Override
        public long getItemId(int position) {
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView coinsText, percentText, pointsText;
            public ImageView coinImage;
            public ConstraintLayout mainLayout;
            public ConstraintLayout.LayoutParams cardLayoutParams = null;
            public RecyclerView.LayoutParams rowLayoutParams = null;
            public DisplayScaler rowScreenSize = DisplayScaler.getInstance();


            /**
             * Looks up the row's views and applies fonts, scaled text sizes, heights and spacing
             * once per holder.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                mainLayout = (ConstraintLayout) itemView.findViewById(R.id.main_cons);

                coinsText = (TextView) itemView.findViewById(R.id.ad_co_coins);
                percentText = (TextView) itemView.findViewById(R.id.ad_co_per);
                pointsText = (TextView) itemView.findViewById(R.id.ad_co_point);
                coinImage = (ImageView) itemView.findViewById(R.id.ad_coin_store_image);


                coinsText.setTypeface(FontLoader.getTypeface());
                percentText.setTypeface(FontLoader.getTypeface());
                pointsText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);

                coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowScreenSize.scaleToWidth(34));
                percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowScreenSize.scaleToWidth(34));
                pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowScreenSize.scaleToWidth(34));


                rowLayoutParams = (RecyclerView.LayoutParams) mainLayout.getLayoutParams();
                // The row height of 100 design units is written into the row's existing
                // RecyclerView params.
                rowLayoutParams.height = rowScreenSize.scaleHeightPx(100);

                cardLayoutParams = (ConstraintLayout.LayoutParams) coinImage.getLayoutParams();
                cardLayoutParams.height = rowScreenSize.scaleHeightPx(76);


                // A 10-unit width-scaled value used both as the coin text padding and as all four
                // margins of the price label.
                int padding = (int) (rowScreenSize.scaleToWidth(10));

                coinsText.setPadding(padding, padding, padding, padding);
                // cardLayoutParams is reused, so once the constructor ends it refers to the price
                // label's params, not the image's.
                cardLayoutParams = (ConstraintLayout.LayoutParams) percentText.getLayoutParams();
                cardLayoutParams.rightMargin = padding;
                cardLayoutParams.leftMargin = padding;
                cardLayoutParams.topMargin = padding;
                cardLayoutParams.bottomMargin = padding;

            }
        }

        // parent activity will implement this method to respond to click events
        public interface ItemClickListener {
            /**
             * Receives the adapter position of the tapped row; CoinStore uses it to index inAppIds
             * and coinAmounts.
             */
            void onItemClick(int position);
        }
    }

    /**
     * Static entry point that hides the given activity's loading dialog.
     */
    public static void hideProgressFor(CoinStore activity, int arg1) {
        activity.hideProgress();
    }

    /**
     * Static entry point that passes a server message to the given activity's parseStoreItems.
     */
    public static void loadStoreItems(CoinStore activity, String message) {
        activity.parseStoreItems(message);
    }

    /**
     * A missing "data" array shows a toast and closes the screen. An empty array returns with the
     * loading dialog still up and billing never set up. A JSONException is logged and returns
     * before billing setup as well. Otherwise it fills the arrays, attaches a new adapter,
     * dismisses the loading dialog and starts billing.
     */
    public final void parseStoreItems(String message) {
        try {
            JSONObject data = new JSONObject(message);
            JSONArray jsonArray = data.optJSONArray("data");
            if (jsonArray == null) {
                Toast.makeText(CoinStore.this, "Something went to Wrong try again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            if (jsonArray.length() <= 0) {
                return;
            }

            skuIds = new String[jsonArray.length()];
            prices = new String[jsonArray.length()];
            inAppIds = new String[jsonArray.length()];

            coinAmounts = new int[jsonArray.length()];
            vipPoints = new int[jsonArray.length()];
            available = new boolean[jsonArray.length()];

            ArrayList<String> arrayList_skus = new ArrayList<String>();
            ArrayList<Integer> arrayList_coinAmounts = new ArrayList<Integer>();
            ArrayList<String> arrayList_priceList = new ArrayList<String>();
            ArrayList<String> arrayList_inAppIds = new ArrayList<String>();
            ArrayList<Integer> arrayList_vipPoints = new ArrayList<Integer>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // org.json's optString returns an empty string and optInt returns 0 for a missing
                // key, so a missing InAppId gives a row that cannot be bought.
                arrayList_skus.add(jsonArray.getJSONObject(i)
                        .optString("_id"));
                arrayList_coinAmounts.add(jsonArray.getJSONObject(i)
                        .optInt("Items"));
                arrayList_priceList.add(jsonArray.getJSONObject(i).optString(
                        "Price"));
                arrayList_inAppIds.add(jsonArray.getJSONObject(i).optString(
                        "InAppId"));
                arrayList_vipPoints.add(jsonArray.getJSONObject(i).optInt(
                        "vip_point"));
            }

            // Every list is reversed the same way, so indices stay aligned: server items A, B, C
            // become rows C, B, A, with C's price, id and points all at index 0.
            Collections.reverse(arrayList_skus);
            Collections.reverse(arrayList_coinAmounts);
            Collections.reverse(arrayList_priceList);
            Collections.reverse(arrayList_inAppIds);
            Collections.reverse(arrayList_vipPoints);

            for (int j = 0; j < jsonArray.length(); j++) {
                skuIds[j] = (String) arrayList_skus.get(j);
                coinAmounts[j] = (Integer) arrayList_coinAmounts.get(j);
                // The currency symbol comes from resources and is joined directly to the server's
                // price text.
                prices[j] = getString(R.string.currency_symbol)
                        + (String) arrayList_priceList.get(j);
                inAppIds[j] = (String) arrayList_inAppIds.get(j);
                available[j] = true;
                vipPoints[j] = (Integer) arrayList_vipPoints.get(j);
            }

            recyclerView.setAdapter(null);
            // The old adapter is detached first; the new one gets copies of the arrays as they are
            // at this moment.
            adapter = new CoinAdapter(prices, coinAmounts, available, vipPoints, new CoinAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        billingHelper.playButtonClick();

                        // Purchases start only when billing exists and the row has a product id;
                        // 10001 is the request code that comes back through onActivityResult.
                        if (iabHelper != null && purchaseListener != null && inAppIds[position].length() > 0) {
                            pendingCoins = coinAmounts[position];
                            iabHelper.launchPurchaseFlow(CoinStore.this, inAppIds[position], 10001, purchaseListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            // The loading dialog is dismissed only on this successful path.
            progressHelper.dismissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            // The connection is built after the items are parsed, so inAppIds is filled by the
            // time setup triggers the first inventory query.
            serviceConnection = new CoinStoreServiceConnection(this);
            setupBilling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable message dialog whose text depends on success. Sizes come from integer
     * math on design dimensions of 1280 by 720, computed left to right. For example, with
     * designWidth 1920 the main block is 975 wide, the divider is 814 by 44, and the button is 265
     * by 115 with a top margin of 23.
     */
    public final void showPurchaseDialog(final boolean success) {
        final Dialog dialog = new Dialog(CoinStore.this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes();
        ImageView dialogBackground = (ImageView) dialog
                .findViewById(R.id.background_image);
        dialogBackground.setImageBitmap(PreloaderBitmapLoader.getInstance(this).getBackgroundBitmap(this));
        FrameLayout frame = (FrameLayout) dialog.findViewById(R.id.main_frame);
        LinearLayout main = (LinearLayout) dialog.findViewById(R.id.main_linear);
        TextView customTitle = (TextView) dialog.findViewById(R.id.title);
        ImageView image = (ImageView) dialog.findViewById(R.id.line);
        TextView customMessage1 = (TextView) dialog.findViewById(R.id.message);
        Button yes = (Button) dialog.findViewById(R.id.button1);

        // Here We Are Scaling The Elements

        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screenSize.scaleToWidth(40));
        customMessage1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screenSize.scaleToWidth(30));
        // Applies sizing and a typeface through DebugLog, and the message then reuses the typeface
        // that call returns.
        Typeface typeFace = DebugLog.sizeTextAndGetTypeface(screenSize, 30, yes, TypedValue.COMPLEX_UNIT_PX, customTitle);
        customMessage1.setTypeface(typeFace);
        yes.setTypeface(FontLoader.getTypeface());
        customTitle.setText("Message");
        yes.setText("Ok");
        if (success) {
            customMessage1.setText("Purchase success.\nCoins added in your account.");
        } else {
            customMessage1.setText("Your coins could not be added.\nPlease try again");
        }

        // The frame takes the full design width and height, centered.
        DebugLog.setFrameParams(screenSize.designWidth * 1280 / 1280,
                screenSize.designHeight * 720 / 720, Gravity.CENTER, frame);
        DebugLog.setFrameParams(screenSize.designWidth * 650 / 1280,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, main);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                screenSize.designWidth * 543 / 1280,
                screenSize.designWidth * 543 / 1280 * 30 / 543);
        // These 15-pixel margins are raw pixels and are not scaled.
        param.bottomMargin = 15;
        param.topMargin = 15;
        LinearLayout.LayoutParams messageParams = DebugLog.setParamsAndCreate(image, param, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = messageParams.bottomMargin = screenSize.designHeight * 15 / 720;
        customMessage1.setLayoutParams(messageParams);

        LinearLayout.LayoutParams no_lay = new LinearLayout.LayoutParams(
                screenSize.designWidth * 177 / 1280,
                screenSize.designWidth * 177 / 1280 * 77 / 177);
        // The button's top margin is one fifth of its scaled height.
        no_lay.topMargin = screenSize.designWidth * 177 / 1280 * 77 / 177 / 5;

        yes.setLayoutParams(no_lay);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                billingHelper.playButtonClick();
                try {
                    PreferenceManager.dismissDialogSafely(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Skipped while the activity is finishing so the dialog is not attached to a window that
        // is closing.
        if (!isFinishing()) {
            PreferenceManager.showDialogSafely(dialog);
        }
    }

    /**
     * successDialog is built once and then reused. It is shown the first time, and later only if
     * the activity is not finishing or destroyed and the dialog is not already showing. Any
     * exception during the check cancels the display.
     */
    public final void showPurchaseSuccess(long purchaseCoins, long addedCashPoints, int level, long vipPoints) {

        boolean shouldShowDialog = false;
        try {
            if (successDialog == null) {
                successDialog = new Dialog(this, R.style.Theme_Transparent);
                successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                successDialog.setContentView(R.layout.purchase_success);
                successDialog.setCancelable(false);
                successDialog.getWindow().getAttributes().windowAnimations = R.style.SmallDialogAnimation;
                shouldShowDialog = true;
            } else if (!(Build.VERSION.SDK_INT >= 17 ? isFinishing() || isDestroyed() || successDialog.isShowing()
                    : isFinishing() || successDialog.isShowing())) {
                shouldShowDialog = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            shouldShowDialog = false;
        }
        if (!shouldShowDialog) {
            return;
        }

        RelativeLayout mainFrame = (RelativeLayout) successDialog.findViewById(R.id.main_frame);
        TextView title = (TextView) successDialog.findViewById(R.id.title);
        LinearLayout linearLayout = (LinearLayout) successDialog.findViewById(R.id.middle_linear);
        TextView subTitle1 = (TextView) successDialog.findViewById(R.id.subTitle1);
        TextView subTitle2 = (TextView) successDialog.findViewById(R.id.subTitle2);
        TextView subTitle3 = (TextView) successDialog.findViewById(R.id.subTitle3);
        ImageView subImage1 = (ImageView) successDialog.findViewById(R.id.subImage1);
        ImageView subImage2 = (ImageView) successDialog.findViewById(R.id.subImage2);
        TextView plusSign1 = (TextView) successDialog.findViewById(R.id.plusSign1);
        TextView plusSign2 = (TextView) successDialog.findViewById(R.id.plusSign2);

        FrameLayout subImage3Frame = (FrameLayout) successDialog.findViewById(R.id.subImage3Frame);
        ImageView vipImage = (ImageView) successDialog.findViewById(R.id.img_level);
        ImageView vipImageBg = (ImageView) successDialog.findViewById(R.id.vip_bg);


        TextView msg = (TextView) successDialog.findViewById(R.id.txtMessage);


        Button buttonOk = (Button) successDialog.findViewById(R.id.buttonOk);

        // Applies design-unit sizes and margins to each dialog view through DisplayScaler.
        screenSize.applySizeAndMargin(mainFrame, 528, 843, 0, 0, 0, 0);
        screenSize.applySizeAndMargin(title, 74, 500, 0, 0, 0, 0);
        screenSize.applySizeAndMargin(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 70, 40, 70, 0);
        screenSize.applySizeAndMargin(subTitle1, 64, 200, 0, 0, 0, 0);
        screenSize.applySizeAndMargin(subImage1, 90, 150, 0, 20, 0, 0);
        screenSize.applySizeAndMargin(subImage2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0);
        screenSize.applySizeAndMargin(subImage3Frame, 90, 90, 0, 20, 0, 0);
        screenSize.applySizeAndMargin(vipImage, 50, 50, 0, 0, 0, 0);
        screenSize.applySizeAndMargin(vipImageBg, 83, 90, 0, 0, 0, 0);
        screenSize.applySizeAndMargin(msg, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 24, 0, 24);
        screenSize.applySizeAndMargin(buttonOk, 84, 259, 0, 0, 0, 0);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToWidth(36));
        subTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToWidth(28));
        plusSign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToWidth(50));
        subTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToWidth(28));
        plusSign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToWidth(50));
        subTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToWidth(28));
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.scaleToWidth(28));
        buttonOk.setTypeface(DebugLog.applyTypefaceToAll(subTitle1, DebugLog.sizeTextAndGetTypeface(screenSize, 40, buttonOk, TypedValue.COMPLEX_UNIT_PX, title), subTitle2, subTitle3, msg));


        subTitle1.setText(PreferenceManager.formatCompactCount(purchaseCoins) + " Coins");

        // Reads the reward percent and level name from data[level] in AppConfig.vipLevelsJson. A
        // JSONException, including an out-of-range level, falls back to the name "Garnet". The
        // percent stays 0 unless it was read before the exception, for example when only "name" is
        // missing.
        int percentRewardText = 0;
        String vipLevel;
        try {
            JSONObject vipData = new JSONObject(AppConfig.vipLevelsJson);
            percentRewardText = vipData.getJSONArray("data").getJSONObject(level).getJSONObject("benefits").getInt("chips_purchase");
            vipLevel = vipData.getJSONArray("data").getJSONObject(level).getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
            vipLevel = "Garnet";
        }

        subTitle2.setText(percentRewardText + "% REWARDS\n(" + PreferenceManager.formatCompactCount(addedCashPoints) + "Coins)");
        subTitle3.setText(vipPoints + "VIP\nPoints");

        // Picks the badge from the exact level name; any name not listed leaves the image
        // background unchanged.
        if (vipLevel.equals("Garnet")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_garnet);
        } else if (vipLevel.equals("Pearl")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
        } else if (vipLevel.equals("Emerald")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
        } else if (vipLevel.equals("Topaz")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
        } else if (vipLevel.equals("Blue Sapphire")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
        } else if (vipLevel.equals("Coral")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
        } else if (vipLevel.equals("Ruby")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
        } else if (vipLevel.equals("Diamond")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
        } else if (vipLevel.equals("Cat's Eye")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
        } else if (vipLevel.equals("Yellow Sapphire")) {
            vipImage.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
        }


        // The total shown is purchaseCoins plus addedCashPoints; for example, 1000 and 100 are
        // formatted together as 1100.
        msg.setText(new StringBuilder("Added ").append(PreferenceManager.formatCompactCount(purchaseCoins + addedCashPoints)).append(" coins and ").append(vipPoints).append(" VIP points...").toString());

        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // After dismissing, message 2111 goes to the dashboard handler if one exists.
                billingHelper.playButtonClick();
                PreferenceManager.dismissDialogSafely(successDialog);
                if (DashBoard.messageHandler != null) {
                    DashBoard.messageHandler.sendEmptyMessage(2111);
                }
            }
        });

        PreferenceManager.showDialogSafely(successDialog);
    }

    /**
     * Runs on the UI thread and asks the bound service for in-app SKU details. Response code 0
     * means success. Each returned productId is matched case-insensitively against inAppIds, its
     * price is copied into prices, and the adapter is rebuilt, because the old adapter holds its
     * own copy of the price array. Any failure, including an unbound service, is logged.
     */
    public final void fetchSkuDetails(final Bundle skuDetail) {
        runOnUiThread(new Runnable() {

            public void run() {
                try {
                    skuDetailsBundle = billingService.getSkuDetails(3, CoinStore.this.getPackageName(), "inapp", skuDetail);
                    int response = skuDetailsBundle.getInt("RESPONSE_CODE");
                    String result = "RESPONSE: " + response;
                    if (response == 0) {
                        ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
                        result = "RESPONSE LIST: " + responseList.toString();
                        for (int i = 0; i < responseList.size(); i++) {
                            JSONObject object = new JSONObject(responseList.get(i));
                            String price = object.getString("price");
                            String inappItemId = object.getString("productId");
                            for (int j = 0; j < inAppIds.length; j++) {
                                if (inappItemId.equalsIgnoreCase(inAppIds[j])) {
                                    prices[j] = price;
                                    result = "PRODUCT ID: " + inappItemId + " >>>>> SET PRICE: " + prices[j];
                                    // Only the first matching row takes the store price for each
                                    // returned product.
                                    break;
                                }
                            }

                        }
                        recyclerView.setAdapter(null);
                        adapter = new CoinAdapter(prices, coinAmounts, available, vipPoints, new CoinAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                try {
                                    billingHelper.playButtonClick();

                                    if (iabHelper != null && purchaseListener != null && inAppIds[position].length() > 0) {
                                        pendingCoins = coinAmounts[position];
                                        iabHelper.launchPurchaseFlow(CoinStore.this, inAppIds[position], 10001, purchaseListener);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Shows the loading dialog, then sends the purchase to the server under the "coin_store" tag;
     * purchaseListener passes the matching skuIds entry as packageName and the order id or token
     * as orderId.
     */
    public void recordPurchase(String orderId, String packageName,
                               BillingPurchase purchase) {
        showProgress();
        ApiRequests.sendPurchase("coin_store", packageName, orderId, purchase, false);
    }
}
