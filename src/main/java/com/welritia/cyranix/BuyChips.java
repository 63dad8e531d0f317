/*
 * Runs the chip store screen and its in-app billing. onCreate sizes the views through
 * DisplayScaler and then gets store data in one of two ways: it shows the loading dialog and calls
 * ApiRequests.requestChipStore, or it posts the cached AppConfig.csData to its handler as message
 * 1044. parseStoreJson fills the offer panel and the packs list that ChipsAdapter shows in the
 * grid, and then binds the billing service and starts BillingHelper, which queries the inventory.
 * A buy click sets the shared fields skuId, packId, price and chipCount, then launches the
 * purchase flow with request code 10001. onActivityResult passes the result to BillingHelper,
 * which reports to purchaseListener; that listener records the purchase with the server and
 * consumes it. handleOwnedPurchases consumes and records purchases already owned, and onDestroy
 * disposes billing and clears the views.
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
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.BillingServiceConnection;
import app.cyranix.handlers.BuyChipsCloseListener;
import app.cyranix.handlers.BuyChipsHandler;
import app.cyranix.handlers.BuyChipsRevealAnimation;
import app.cyranix.util.DebugLog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

import com.android.vending.billing.IInAppBillingService;
import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements in-app billing functionality for purchasing chips.
 * Displays the store page where users can browse and purchase different chip packages.
 */
public class BuyChips extends BaseActivity {
    /**
     * Static, so it can be read without a reference to the activity; onCreate sets it true and
     * onDestroy sets it false.
     */
    public static boolean isVisible = false;

    // Chip pack images indexed 0-5 for different tiers
    public int[] chipImages = {
            R.drawable.ic_store_chip1,
            R.drawable.ic_store_chip2,
            R.drawable.ic_store_chip3,
            R.drawable.ic_store_chip4,
            R.drawable.ic_store_chip5,
            R.drawable.ic_store_chip6
    };

    /**
     * Built in onCreate around a BuyChipsHandler. onResume hands it to sizeScaler.handler, and
     * onDestroy sets this field to null.
     */
    public Handler handler;
    /**
     * SoundManager singleton, used here only to play the click sound on every button.
     */
    public SoundManager eventTracker;
    /**
     * Created in parseStoreJson just before setupBilling passes it to bindService. onDestroy
     * unbinds it only when billingService is non-null.
     */
    public ServiceConnection serviceConnection;
    /**
     * querySkuDetails calls getSkuDetails on this from a background thread, and its being non-null
     * gates unbindService in onDestroy.
     */
    public IInAppBillingService billingService;
    public TextView vipText, noteText, titleText, userChips, specialChips1, specialChips2, totalChips, noOfferText, offLabelText, youHaveText;
    public ImageView chipsIcon, specialIcon1, specialIcon2;
    public Button buySpecialButton;
    public ConstraintLayout storeContainer;
    public GridView gridStore;
    /**
     * Built once by showPurchaseDialog and reused on later calls; onDestroy dismisses it if it is
     * showing.
     */
    public Dialog alertDialog;
    public LoadingDialog progressHelper;
    /**
     * Set by every buy click to the total chips of the chosen pack, and holds 100 until the first
     * click.
     */
    public int chipCount = 100;
    /**
     * Numeric price of the chosen pack, set on each buy click. onPurchaseFailed sends this value
     * with sendPriceCheck.
     */
    public double price = 0.0;
    public double offerPrice = 0.0;
    
    /**
     * One string map per store list entry, with keys _id, sku_id, base_price, price, chips,
     * discount, tag, image, vip_point and tagLine. ChipsAdapter holds this same list object.
     */
    public ArrayList<HashMap<String, String>> packs = new ArrayList<>();
    /**
     * Filled in the same loop as packs; the grid click reads the price for a position from here as
     * a double.
     */
    public ArrayList<Double> prices = new ArrayList<>();
    public DisplayScaler sizeScaler = DisplayScaler.getInstance();
    /**
     * Built once by showSuccessDialog and reused, with the same guard as alertDialog.
     */
    public Dialog purchaseDialog;
    /**
     * True only when the launching intent carries the boolean extra "show" set to true.
     */
    public boolean fromDashboard = false;
    /**
     * Product id of the special offer, copied into a final local when its button listener is
     * built.
     */
    public String inAppId = "";
    /**
     * The chosen pack's server "_id". recordPurchase receives it from purchaseListener, and
     * handleOwnedPurchases looks it up first in the inventory.
     */
    public String packId = "";
    /**
     * Product id of the chosen pack. purchaseListener acts only on a purchase whose sku matches
     * it.
     */
    public String skuId = "";
    /**
     * The last inventory passed to handleOwnedPurchases. The success dialog's OK button passes it
     * back in to handle further owned purchases.
     */
    public BillingInventory inventory = null;
    /**
     * BillingHelper calls this when a purchase flow ends, and onActivityResult assigns it to the
     * helper again before each result is handled.
     */
    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        public int attempts;

        @Override
        public void onPurchaseFinished(BillingResult billingResult, BillingPurchase billingPurchase) {
            // On failure, the listener shows an error message when attempts equals 7. In every
            // other case it calls onPurchaseFailed, which reports the price and shows the failure
            // dialog.
            if (billingResult.isFailure()) {

                if (attempts == 7) {
                    showError("There is some problem purchasing this pack");
                    return;
                }
                onPurchaseFailed();
                return;
            }

            // Only a purchase whose sku matches skuId, ignoring case, is handled; any other
            // purchase reaching this listener is neither recorded nor consumed. The server
            // receives the purchase token when developerPayload is empty, and the payload
            // otherwise.
            if (skuId.equalsIgnoreCase(billingPurchase.sku)) {

                if (billingPurchase.developerPayload.equals(""))
                {
                    recordPurchase(billingPurchase.token, packId, billingPurchase);
                }
                else
                {
                    recordPurchase(billingPurchase.developerPayload, packId, billingPurchase);
                }
                // Consuming runs asynchronously after the record call has been made.
                // consumeListener reports only errors.
                billingHelper.consumeAsync(billingPurchase, consumeListener);

            }
        }
    };
    public BillingHelper billingHelper;
    /**
     * Receives the result of the queryInventoryAsync started in setupBilling. A null result counts
     * as success, and the inventory goes to handleOwnedPurchases.
     */
    public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inv) {
            if (result != null && result.isFailure()) {
                showError("Failed to query inventory: " + result);
                return;
            }
            handleOwnedPurchases(BuyChips.this, inv);

        }
    };
    /**
     * A failed consume shows an error dialog; a successful one does nothing visible.
     */
    public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            if (!result.isSuccess()) {
                showError("Error while consuming: " + result);
            }

        }
    };
    /**
     * Stamped in onDestroy just before recycleViews. recycleViews does nothing once more than 8000
     * ms have passed since this time.
     */
    public long pausedAt = 0;
    /**
     * Replaced by each querySkuDetails call with the bundle that getSkuDetails returns.
     */
    public Bundle skuDetails = new Bundle();

    /**
     * Static wrapper that runs parseStoreJson on the given activity.
     */
    public static void parseStoreData(BuyChips pActivity, String pStoreData) {
        pActivity.parseStoreJson(pStoreData);
    }

    /**
     * Expects an object with boolean "err" and a "data" object holding a "list" array and an
     * optional "offer". When "err" is true it returns without touching the UI. Any missing key or
     * bad type throws, and the outer catch only prints it, so the UI can be left half filled and
     * billing is not set up.
     */
    public final void parseStoreJson(String pJsonStr) {

        try {

            JSONObject root = new JSONObject(pJsonStr);
            boolean isError = root.getBoolean("err");
            if (isError) {
                return;
            }
            // Clearing first makes a second parse replace the grid entries instead of adding to
            // them.
            packs.clear();
            JSONArray array = root.getJSONObject("data").getJSONArray("list");
            // When there is an offer, the offer container is shown and the no-offer text is
            // hidden; without one, the reverse.
            if (root.getJSONObject("data").has("offer")) {
                storeContainer.setVisibility(View.VISIBLE);
                noOfferText.setVisibility(View.INVISIBLE);
                JSONObject offerObj = root.getJSONObject("data").getJSONObject("offer");


                int items = offerObj.getInt("Items");
                String offerId = offerObj.getString("_id");
                int tag = offerObj.getInt("Tag");
                // Price is read twice: as a string for the button text and as a double for
                // offerPrice, which the click copies into price.
                String prieString = offerObj.getString("Price");
                offerPrice = offerObj.getDouble("Price");
                String planImg = offerObj.getString("PlanImage");
                int basePrice = offerObj.getInt("BasePrice");
                int discount = offerObj.getInt("Discount");
                int freeItems = offerObj.getInt("FreeItems");
                inAppId = offerObj.getString("InAppId");
                int vip_point = offerObj.getInt("vip_point");
                // For example, a vip_point of 50 shows "+50 Vip".
                vipText.setText("+" + String.valueOf(vip_point) + " Vip");


                // The same plan image is loaded into both offer icons.
                ImageLoader.getInstance().displayImage(
                        PreferenceManager.buildUrl(planImg),
                        this.specialIcon1
                );
                ImageLoader.getInstance().displayImage(
                        PreferenceManager.buildUrl(planImg),
                        this.specialIcon2
                );

                specialChips1.setText(PreferenceManager.formatCompactCount((long) items));
                specialChips2.setText(PreferenceManager.formatCompactCount((long) freeItems));

                // Shows the sum of both counts; for example, Items 1000 and FreeItems 200 give
                // formatCompactCount(1200) followed by a space.
                totalChips.setText(
                        PreferenceManager.formatCompactCount((long) (items + freeItems)) + " "
                );


                // Shows the currency symbol resource, a space and the Price string as sent.
                // querySkuDetails may later replace this text with the store's own formatted
                // price.
                buySpecialButton.setText(getResources().getString(R.string.currency_symbol)
                        + " " + prieString);
                // The anonymous listener needs an effectively final local, so the click uses
                // inAppId as it was at this parse.
                String finalInAppId = inAppId;
                buySpecialButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared fields are set before the purchase flow starts, so
                        // purchaseListener and onPurchaseFailed see this offer. When billingHelper
                        // is still null, the click plays the sound and sets the fields but
                        // launches nothing, and a launch exception is only printed.
                        eventTracker.playButtonClick();

                        String skuId = finalInAppId;
                        packId = offerId;
                        BuyChips.this.skuId = finalInAppId;
                        price = offerPrice;
                        chipCount = items + freeItems;
                        try {
                            if (billingHelper != null) {
                                billingHelper.launchPurchaseFlow(
                                        BuyChips.this,
                                        skuId,
                                        10001,
                                        purchaseListener
                                );
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });


            } else {
                storeContainer.setVisibility(View.INVISIBLE);
                noOfferText.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < array.length(); i++) {

                JSONObject dataObj = array.getJSONObject(i);
                String id = dataObj.getString("_id");
                String skuId = dataObj.getString("InAppId");
                String basePrice = dataObj.getString("BasePrice");
                // getDouble throws when Price is not numeric, which ends the whole parse through
                // the outer catch.
                String price = dataObj.getString("Price");
                prices.add(dataObj.getDouble("Price"));
                String chips = dataObj.getString("Items");
                String disc = dataObj.getString("Discount");

                // The grid image URL is built here from SocketManager.serverUrl, and then passed
                // through buildUrl again in getView. The offer image above goes only through
                // buildUrl.
                String img = SocketManager.serverUrl + "/" + dataObj.getString("PlanImage");
                String vip_point = dataObj.getString("vip_point");
                String tagLine = "";
                if (dataObj.has("tagLine")) {
                    tagLine = dataObj.getString("tagLine");
                }

                // Keeps only the part of the discount before the first dot; for example, "12.5"
                // becomes "12".
                if (disc.contains(".")) {
                    String[] discArr = disc.split("\\.");
                    disc = discArr[0];
                }
                // Tag defaults to "0" and tagLine to "" when a list entry lacks them, so the
                // adapter can compare tagLine without a null check.
                String tag = "0";
                if (dataObj.has("Tag")) {
                    tag = dataObj.getString("Tag");
                }
                HashMap<String, String> pack = new HashMap<String, String>();
                pack.put("_id", id);
                pack.put("sku_id", skuId);
                pack.put("base_price", basePrice);
                // The stored price already carries the currency symbol, for example the symbol
                // followed by " 99".
                pack.put("price", getResources().getString(R.string.currency_symbol)
                        + " " + price);
                pack.put("chips", chips);
                pack.put("discount", disc);
                pack.put("tag", tag);
                pack.put("image", img);
                pack.put("vip_point", vip_point);
                pack.put("tagLine", tagLine);

                packs.add(pack);
            }

            // The adapter is given the packs list itself, so querySkuDetails updates the map
            // objects it reads.
            ChipsAdapter chipsAdap = new ChipsAdapter(packs);
            gridStore.setAdapter(chipsAdap);
            // Fills "##" in the subtitle with the first pack's truncated discount. With an empty
            // list, packs.get(0) throws and the outer catch skips billing setup.
            offLabelText.setText(
                    getResources().getString(R.string.store_sub_title)
                            .replace("##", packs.get(0).get("discount"))
            );

            // Billing starts only after a parse has got this far. The connection object must exist
            // before setupBilling passes it to bindService.
            try {
                serviceConnection = new BillingServiceConnection(this);
                setupBilling();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an OK-only alert. It is not shown while the activity is finishing, since showing a
     * dialog for a finishing activity can fail.
     */
    public void showMessage(String msg) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(msg);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            bld.create().show();
        }
    }

    /**
     * Every error dialog in this class goes through here with the "Error: " prefix.
     */
    public void showError(String message) {
        showMessage("Error: " + message);
    }

    /**
     * Every path that calls finish, including onBackPressed, sends the "Closing Store" alert after
     * the activity is finishing.
     */
    @Override
    public void finish() {
        super.finish();
        ApiRequests.sendWebAlert("Closing Store");
    }

    /**
     * Reports the numeric price of the chosen pack, then shows the failure dialog.
     */
    public void onPurchaseFailed() {
        ApiRequests.sendPriceCheck(price);
        showPurchaseDialog(false);
    }

    /**
     * Binds the billing service and creates and starts BillingHelper. The bind intent names the
     * Play Store package explicitly, because Android 5 and later reject implicit service intents.
     */
    public final void setupBilling() {

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // The in-app key string resource goes to BillingHelper unchanged.
        String base64EncodedPublicKey = BuyChips.this.getResources().getString(R.string.inapp_key);

        billingHelper = new BillingHelper(this, base64EncodedPublicKey);

        billingHelper.checkNotDisposed();
        billingHelper.debugLogging = true;
        // Setup finishes asynchronously. The inventory query runs only if setup succeeded and the
        // helper reports that setup is done, that it is not disposed and that no other async
        // operation is in progress.
        billingHelper.startSetup(new BillingHelper.BillingSetupListener() {

            @Override
            public void onSetupFinished(BillingResult result) {

                if (!result.isSuccess()) {
                    showError("Problem setting up in-app billing : " + result);
                    return;
                }
                try {

                    if (billingHelper.setupDone && !billingHelper.disposed && !billingHelper.asyncInProgress) {
                        billingHelper.queryInventoryAsync(inventoryListener);
                    }
                } catch (Exception e) {

                    showError("Problem setting up In-App Billing");
                    e.printStackTrace();
                }
            }
        });
        // Runs as soon as startSetup returns, not when setup finishes.
        progressHelper.dismissDialog();
    }


    /**
     * The request code and purchaseListener are put back on the helper before the result is handed
     * over, so the result reaches this activity's listener. super.onActivityResult runs only when
     * handleActivityResult returns true, and any exception is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        try {
            if (billingHelper != null) {
                billingHelper.requestCode = requestCode;
                billingHelper.purchaseListener = purchaseListener;

                if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Closes the store with the app's in and out transition animations.
     */
    @Override
    public void onBackPressed() {
        BuyChips.this.finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    /**
     * Builds the screen in this order: extras, window flag, loading dialog, view lookups, scaled
     * sizes and fonts, handler, store data, then the reveal animation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_new);
        isVisible = true;

        // An absent "show" extra, or one set to false, leaves fromDashboard false.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("show")) {
            if (getIntent().getExtras().getBoolean("show")) {
                fromDashboard = true;
            }
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progressHelper = new LoadingDialog(this, progressHelper);

        eventTracker = SoundManager.getInstance(getApplicationContext());


        youHaveText = findViewById(R.id.text_you_have);
        chipsIcon = findViewById(R.id.chips_drawable);
        userChips = findViewById(R.id.user_chips);
        titleText = findViewById(R.id.title);
        ImageView titleVerticalSeperator = findViewById(R.id.title_line);
        Button closeButton = findViewById(R.id.close);
        noOfferText = findViewById(R.id.no_offer_text);
        storeContainer = findViewById(R.id.store_container);
        specialChips1 = findViewById(R.id.special_chips1);
        specialIcon1 = findViewById(R.id.special_icon1);
        TextView plusSymbolText = findViewById(R.id.plus_sign);
        specialChips2 = findViewById(R.id.special_chips2);
        specialIcon2 = findViewById(R.id.special_icon2);
        vipText = findViewById(R.id.specialVIPText);
        TextView getText = findViewById(R.id.you_get2);
        ImageView buyChipsIcon = findViewById(R.id.buy_chips_ic);
        totalChips = findViewById(R.id.total_chips);
        TextView injustText = findViewById(R.id.in_just);
        buySpecialButton = findViewById(R.id.buy_special);
        noteText = findViewById(R.id.note);
        ImageView verticalSeperator = findViewById(R.id.vertical_saperator);
        View decor1 = findViewById(R.id.decor1);
        offLabelText = findViewById(R.id.label_off_text);
        View decor2 = findViewById(R.id.decor2);
        gridStore = findViewById(R.id.grid_store);


        // The note is shown only while PreferenceManager.isBackgroundOn is true. INVISIBLE keeps
        // its layout space either way.
        if (PreferenceManager.isBackgroundOn) {
            noteText.setVisibility(View.VISIBLE);
        } else {
            noteText.setVisibility(View.INVISIBLE);
        }
        gridStore.setVerticalSpacing((int) sizeScaler.scaleToHeight(10));

        // Shows the compact chip count from preferences; onResume refreshes it again.
        userChips.setText(PreferenceManager.formatCompactCount(PreferenceManager.getChips()));

        // Text sizes are design values turned into pixels by DisplayScaler. Some are scaled by
        // screen height and some by width, as each call shows.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(60));
        titleText.setTypeface(FontLoader.getTypeface());
        specialChips1.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(28));
        specialChips1.setTypeface(FontLoader.getTypeface());
        specialChips2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(28));
        specialChips2.setTypeface(FontLoader.getTypeface());
        noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(24));
        noteText.setTypeface(FontLoader.getTypeface());
        getText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(28));
        getText.setTypeface(FontLoader.getTypeface());
        plusSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(60));
        plusSymbolText.setTypeface(FontLoader.getTypeface());
        totalChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(23));
        totalChips.setTypeface(FontLoader.getTypeface());
        injustText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(23));
        injustText.setTypeface(FontLoader.getTypeface());
        buySpecialButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(28));
        buySpecialButton.setTypeface(FontLoader.getTypeface());
        offLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(28));
        offLabelText.setTypeface(FontLoader.getTypeface());

        noOfferText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(40));
        noOfferText.setTypeface(FontLoader.getTypeface());
        youHaveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(26));
        youHaveText.setTypeface(FontLoader.getTypeface());
        userChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(26));
        userChips.setTypeface(FontLoader.getTypeface());
        vipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(24));
        vipText.setTypeface(FontLoader.getTypeface());

        closeButton.setOnClickListener(
                new BuyChipsCloseListener(this)
        );

        // Sets design-unit sizes and four margins on the decorative views and both buttons.
        sizeScaler.applySizeAndMargin(titleVerticalSeperator, 40, 800, 0, 0, 0, 0);
        sizeScaler.applySizeAndMargin(decor1, 20, 50, 0, 0, 0, 0);
        sizeScaler.applySizeAndMargin(decor2, 20, 50, 0, 0, 0, 0);
        sizeScaler.applySizeAndMargin(closeButton, 83, 84, 0, 10, 18, 0);
        sizeScaler.applySizeAndMargin(buySpecialButton, 70, 180, 0, 0, 0, 0);

        // The offer container gets its design size of 240 by 460, converted to pixels.
        ConstraintLayout.LayoutParams storeParams = (ConstraintLayout.LayoutParams) storeContainer.getLayoutParams();
        storeParams.height = sizeScaler.scaleHeightPx(240);
        storeParams.width = sizeScaler.scaleWidthPx(460);

        // Paddings of 10 and 4 design units, each scaled separately by height and by width, so the
        // spacing follows both axes.
        int padding = sizeScaler.scaleHeightPx(10);
        int paddingH = sizeScaler.scaleWidthPx(10);
        specialIcon1.setPadding(paddingH, padding, paddingH, padding);
        specialIcon2.setPadding(paddingH, padding, paddingH, padding);
        offLabelText.setPadding(paddingH, padding, paddingH, padding);

        int pad = sizeScaler.scaleHeightPx(4);
        int padW = sizeScaler.scaleWidthPx(4);
        chipsIcon.setPadding(padW, pad, padW, pad);
        vipText.setPadding(padW, pad, padW, pad);


        ConstraintLayout.LayoutParams closeLayoutParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        closeLayoutParams.height = sizeScaler.scaleHeightPx(84);

        int pd = sizeScaler.scaleHeightPx(40);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) verticalSeperator.getLayoutParams();
        layoutParams.width = sizeScaler.scaleWidthPx(10);
        verticalSeperator.setPadding(0, pd, 0, pd);


        // The handler must exist before the cached-data branch below posts message 1044 to it.
        handler = new Handler(new BuyChipsHandler(this));


        Handler handler = this.handler;
        LoadingDialog loadingDialog = this.progressHelper;
        // An empty AppConfig.csData means no cached store data, so the loading dialog is shown and
        // the store is requested. Otherwise the cached string is posted as message 1044, and no
        // new request is made.
        if (AppConfig.csData.length() <= 0) {
            loadingDialog.show();

            ApiRequests.requestChipStore();
        } else {
            Message msg = new Message();
            msg.what = 1044;
            msg.obj = AppConfig.csData;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        // onCreate runs on the UI thread, so runOnUiThread runs the animation at once, before
        // onCreate returns.
        runOnUiThread(new BuyChipsRevealAnimation(this));

    }


    /**
     * Tears down in this order: the dashboard message, isVisible, billing helper and service
     * binding, the alert dialog, the handler field, then the view recycling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sends 2060 to the dashboard only when the store was opened with the "show" extra and
        // the login's vtr (sizeScaler.vtrValue) is 1.
        if (fromDashboard) {
            if (DashBoard.messageHandler != null) {
                if (sizeScaler.vtrValue == 1) {
                    DashBoard.messageHandler.sendEmptyMessage(
                            2060
                    );
                }
            }
        }
        isVisible = false;
        try {
            // The helper is disposed before the service is unbound. Nulling it afterwards makes
            // any later buy click skip launchPurchaseFlow.
            if (billingHelper != null) {
                billingHelper.dispose();
            }
            if (billingService != null) {
                unbindService(serviceConnection);
            }

            billingHelper = null;

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {

            if (alertDialog != null && alertDialog.isShowing()) {
                PreferenceManager.dismissDialogSafely(alertDialog);
            }

        } catch (Exception e2) {

            e2.printStackTrace();
        }


        if (handler != null) {
            handler = null;
        }
        try {

            // pausedAt is stamped just before recycleViews, so the 8000 ms check in recycleViews
            // passes and the views are cleared.
            pausedAt = SystemClock.elapsedRealtime();
            recycleViews(findViewById(R.id.main_frame));
        } catch (Exception e2) {

            e2.printStackTrace();
        }
    }


    /**
     * Refreshes the chip count, which may have changed while the activity was paused. It also
     * points sizeScaler.handler and SocketManager at this instance.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            userChips.setText(PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        sizeScaler.handler = handler;
        SocketManager.setActivity(this);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the loading dialog and sends the purchase to the server with source "chip_store".
     * Nothing in this method dismisses the dialog.
     */
    public final void recordPurchase(String token, String productId, BillingPurchase purchase) {
        progressHelper.show();
        ApiRequests.sendPurchase("chip_store", productId, token, purchase, false);
    }


    /**
     * The dialog is built on first use. On later calls it opens only if the activity is not
     * finishing and the dialog is not already showing, and on API 17 or later also only if the
     * activity is not destroyed, since isDestroyed exists only from API 17. Any exception while
     * building it cancels the show.
     */
    public final void showSuccessDialog(long chips, long reward, int item, long vip) {
        boolean canOpen = true;

        try {
            if (purchaseDialog == null) {
                purchaseDialog = new Dialog(BuyChips.this, R.style.Theme_Transparent);
                purchaseDialog.requestWindowFeature(1);
                purchaseDialog.setContentView(R.layout.purchase_success);
                purchaseDialog.setCancelable(false);
                purchaseDialog.getWindow().getAttributes().windowAnimations = R.style.SmallDialogAnimation;
            } else {
                if (Build.VERSION.SDK_INT >= 17) {
                    canOpen = !isFinishing() && !isDestroyed() && !purchaseDialog.isShowing();
                } else {
                    canOpen = !isFinishing() && !purchaseDialog.isShowing();
                }
            }
        } catch (Exception e) {
            canOpen = false;

            e.printStackTrace();
        }

        if (!canOpen) {
            return;
        }


        RelativeLayout main_frame = (RelativeLayout) purchaseDialog.findViewById(R.id.main_frame);
        TextView title = (TextView) purchaseDialog.findViewById(R.id.title);
        LinearLayout middle_linear_layout = (LinearLayout) purchaseDialog.findViewById(R.id.middle_linear);
        TextView ddTitle1 = (TextView) purchaseDialog.findViewById(R.id.subTitle1);
        TextView ddTitle2 = (TextView) purchaseDialog.findViewById(R.id.subTitle2);
        TextView ddTitle3 = (TextView) purchaseDialog.findViewById(R.id.subTitle3);
        ImageView ddImg1 = (ImageView) purchaseDialog.findViewById(R.id.subImage1);
        ImageView ddImg2 = (ImageView) purchaseDialog.findViewById(R.id.subImage2);
        TextView plusSign1 = (TextView) purchaseDialog.findViewById(R.id.plusSign1);
        TextView plusSign2 = (TextView) purchaseDialog.findViewById(R.id.plusSign2);
        FrameLayout ddFram = (FrameLayout) purchaseDialog.findViewById(R.id.subImage3Frame);
        ImageView ddImg3 = (ImageView) purchaseDialog.findViewById(R.id.img_level);
        ImageView ddImg = (ImageView) purchaseDialog.findViewById(R.id.vip_bg);
        TextView txtMsg = (TextView) purchaseDialog.findViewById(R.id.txtMessage);
        Button btnOk = (Button) purchaseDialog.findViewById(R.id.buttonOk);


        // Sets design-unit sizes and margins on each part of the success layout. WRAP_CONTENT and
        // MATCH_PARENT pass through as layout constants.
        sizeScaler.applySizeAndMargin(main_frame, 528, 843, 0, 0, 0, 0);
        sizeScaler.applySizeAndMargin(title, 74, 500, 0, 0, 0, 0);
        sizeScaler.applySizeAndMargin(middle_linear_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 70, 40, 70, 0);
        sizeScaler.applySizeAndMargin(ddTitle1, 64, 200, 0, 0, 0, 0);
        sizeScaler.applySizeAndMargin(ddImg1, 90, 150, 0, 20, 0, 0);
        sizeScaler.applySizeAndMargin(ddImg2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0);
        sizeScaler.applySizeAndMargin(ddFram, 90, 90, 0, 20, 0, 0);
        sizeScaler.applySizeAndMargin(ddImg3, 50, 50, 0, 0, 0, 0);
        sizeScaler.applySizeAndMargin(ddImg, 83, 90, 0, 0, 0, 0);
        sizeScaler.applySizeAndMargin(txtMsg, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 24, 0, 24);
        sizeScaler.applySizeAndMargin(btnOk, 84, 259, 0, 0, 0, 0);


        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(36));
        ddTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(28));
        plusSign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(50));
        ddTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(28));
        plusSign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(50));
        ddTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(28));
        txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(28));


        Typeface faceThin = DebugLog.sizeTextAndGetTypeface(sizeScaler, 40, btnOk, TypedValue.COMPLEX_UNIT_PX, title);
        btnOk.setTypeface(DebugLog.applyTypefaceToAll(ddTitle1, faceThin, ddTitle2, ddTitle3, txtMsg));

        ddTitle1.setText(PreferenceManager.formatCompactCount(chips) + " Chips");

        // These defaults stay when the VIP lookup below fails.
        String name = "Garnet";
        int percentage = 0;
        try {

            JSONObject response = new JSONObject(AppConfig.vipLevelsJson);

            // item indexes the "data" array in AppConfig.vipLevelsJson. A bad index or bad JSON leaves
            // the Garnet and 0% defaults, and only JSONException is caught.
            percentage = response.getJSONArray("data").getJSONObject(item).getJSONObject("benefits").getInt("chips_purchase");
            name = response.getJSONArray("data").getJSONObject(item).getString("name");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, a percentage of 10 and a reward of 500 give "10% REWARDS", a newline, then
        // "(" + formatCompactCount(500) + "Chips)".
        ddTitle2.setText(percentage + "% REWARDS" + "\n" + "(" + PreferenceManager.formatCompactCount(reward) + "Chips" + ")");
        ddTitle3.setText(vip + "VIP" + "\n" + "Points");

        // Picks the badge by exact name match. A name outside this list leaves ddImg3's background
        // as it was.
        if (name.equals("Garnet")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_garnet);
        } else if (name.equals("Pearl")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
        } else if (name.equals("Emerald")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
        } else if (name.equals("Topaz")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
        } else if (name.equals("Blue Sapphire")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
        } else if (name.equals("Coral")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
        } else if (name.equals("Ruby")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
        } else if (name.equals("Diamond")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
        } else if (name.equals("Cat's Eye")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
        } else if (name.equals("Yellow Sapphire")) {
            ddImg3.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
        }
        // The message shows chips plus reward; for example, 1000 and 100 give "Added " +
        // formatCompactCount(1100) + " chips and ...".
        txtMsg.setText(DebugLog.newBuilder("Added ").append(PreferenceManager.formatCompactCount(chips + reward))
                .append(" chips and ").append(vip).append(" VIP points...").toString());

        // The OK button closes the dialog, passes the saved inventory through handleOwnedPurchases
        // again, and sends message 2111 to the dashboard when its handler exists. A null inventory
        // throws inside handleOwnedPurchases, where the exception is only printed.
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                eventTracker.playButtonClick();

                PreferenceManager.dismissDialogSafely(purchaseDialog);
                handleOwnedPurchases(BuyChips.this, inventory);
                Handler msgHandler = DashBoard.messageHandler;
                if (msgHandler != null) {
                    msgHandler.sendEmptyMessage(2111);
                }
            }
        });

        PreferenceManager.showDialogSafely(purchaseDialog);
    }

    /**
     * Handles at most one owned purchase per call. It first checks the inventory under packId;
     * otherwise it scans packs in list order and takes the first sku_id found in the inventory,
     * consumes it, records it and returns. When nothing is owned, it only dismisses the loading
     * dialog.
     */
    public static void handleOwnedPurchases(BuyChips pActivity, BillingInventory pInventory) {

        pActivity.inventory = pInventory;
        try {

            if (!pInventory.hasPurchase(pActivity.packId)) {

                for (int i = 0; i < pActivity.packs.size(); i++) {

                    String productId = pActivity.packs.get(i).get("sku_id");
                    if (pInventory.hasPurchase(productId)) {

                        String msg = "We have gas. Consuming it. : " + productId;

                        BillingPurchase piPurchase = pInventory.getPurchase(productId);
                        // Here the consume starts before the purchase is recorded, and the record
                        // call uses the purchase's own sku as the product id, unlike
                        // purchaseListener, which passes packId.
                        pActivity.billingHelper.consumeAsync(piPurchase, pActivity.consumeListener);
                        if (piPurchase.developerPayload.equals(""))
                        {
                            pActivity.recordPurchase(piPurchase.token, piPurchase.sku, piPurchase);

                        }
                        else
                        {
                            pActivity.recordPurchase(piPurchase.developerPayload, piPurchase.sku, piPurchase);
                        }
                        return;
                    }
                }

                pActivity.progressHelper.dismissDialog();

            } else {
                String msg = "We have gas. Consuming it. : " + pActivity.packId;

                // packId is used both as the lookup key and for getPurchase, and the
                // token-or-payload rule is the same as in the scan branch.
                BillingPurchase piPurchase = pInventory.getPurchase(pActivity.packId);
                pActivity.billingHelper.consumeAsync(piPurchase, pActivity.consumeListener);
                if (piPurchase.developerPayload.equals(""))
                {
                    pActivity.recordPurchase(piPurchase.token, piPurchase.sku, piPurchase);

                }
                else
                {
                    pActivity.recordPurchase(piPurchase.developerPayload, piPurchase.sku, piPurchase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clears image and background resources of the child views, only shortly after onDestroy
    public void recycleViews(ViewGroup viewGroup) {
        // Walks the tree depth-first, visiting children from last to first. It clears the image of
        // each ImageView and the background of each view that is not a group. A nested group is
        // recursed into, but its own background is kept, and any exception from one child is
        // printed without stopping the walk.
        if ((SystemClock.elapsedRealtime() - pausedAt) > 8000) {
            return;
        }

        if (viewGroup == null) {
            return;
        }

        int count = viewGroup.getChildCount();

        for (int i = count - 1; i >= 0; i--) {
            View child = viewGroup.getChildAt(i);

            if (child instanceof ViewGroup) {
                recycleViews((ViewGroup) child);
            } else if (child != null) {
                try {
                    if (child instanceof ImageView) {
                        try {
                            ((ImageView) child).setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    child.setBackgroundResource(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls getSkuDetails with API version 3 and type "inapp" on a new thread, because it is a
     * blocking service call. Only RESPONSE_CODE 0 goes on, with the UI changes posted to the main
     * thread. Any exception, including a null billingService, is only printed.
     */
    public final void querySkuDetails(final Bundle querySkus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    skuDetails = billingService.getSkuDetails(
                            3,
                            getPackageName(),
                            "inapp",
                            querySkus
                    );
                    if (skuDetails.getInt("RESPONSE_CODE") == 0) {

                        final ArrayList<String> responseList
                                = skuDetails.getStringArrayList("DETAILS_LIST");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (responseList != null) {

                                    String response =
                                            DebugLog.newBuilder("RESPONSE LIST: ")
                                                    .append(responseList.toString())
                                                    .toString();
                                    // A single detail is treated as the offer and its price goes
                                    // on the special button. A price string of 10 or more
                                    // characters, such as "USD 123.45", drops the text size to 25
                                    // width units.
                                    if (responseList.size() == 1) {
                                        try {

                                            JSONObject object = new JSONObject(
                                                    responseList.get(0)
                                            );
                                            String price = object.getString("price");
                                            buySpecialButton.setText(price);
                                            if (price.length() >= 10) {
                                                buySpecialButton.setTextSize(
                                                        TypedValue.COMPLEX_UNIT_PX,
                                                        sizeScaler.scaleToWidth(25)
                                                );
                                            }
                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                        }
                                    } else {
                                        // With several details, each price replaces the stored
                                        // price of the pack whose sku_id matches its productId,
                                        // ignoring case. A detail with no matching pack changes
                                        // nothing.
                                        for (int i = 0; i < responseList.size(); i++) {
                                            try {
                                                JSONObject object = new JSONObject(
                                                        responseList.get(i)
                                                );
                                                String price = object.getString("price");
                                                String productId = object.getString("productId");

                                                for (int j = 0; j < packs.size(); j++) {
                                                    if (productId.equalsIgnoreCase(
                                                            packs.get(j).get("sku_id")
                                                    )) {
                                                        HashMap<String, String> hashMap = packs.
                                                                get(j);
                                                        // Replaces the currency-prefixed server price with
                                                        // the store's formatted price string.
                                                        hashMap.put("price", price);
                                                        packs
                                                                .set(j, hashMap);
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {

                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // A fresh adapter is set even when the list is null, so the grid
                                // is rebuilt from packs in every case that reaches here.
                                gridStore.setAdapter(new ChipsAdapter(packs));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ).start();
    }

    /**
     * Follows the same build-once and guard rule as showSuccessDialog. The status argument only
     * chooses between the success and failure messages.
     */
    public final void showPurchaseDialog(boolean status) {

        boolean canOpen = true;

        try {
            if (alertDialog == null) {
                alertDialog = new Dialog(BuyChips.this, R.style.Theme_Transparent);
                alertDialog.requestWindowFeature(1);
                alertDialog.setContentView(R.layout.alert_dialog);
                alertDialog.setCancelable(false);
            } else {
                if (Build.VERSION.SDK_INT >= 17) {
                    canOpen = !isFinishing() && !isDestroyed() && !alertDialog.isShowing();
                } else {
                    canOpen = !isFinishing() && !alertDialog.isShowing();
                }
            }
        } catch (Exception e) {
            canOpen = false;

            e.printStackTrace();
        }

        if (!canOpen) {
            return;
        }

        // The dialog background is the bitmap from PreloaderBitmapLoader, set again each time the
        // dialog opens.
        ImageView backgroundImage = (ImageView) alertDialog.findViewById(R.id.background_image);
        backgroundImage.setImageBitmap(
                PreloaderBitmapLoader.getInstance(
                        getApplicationContext()
                ).getBackgroundBitmap(
                        getApplicationContext()
                )
        );

        FrameLayout mainFrame = (FrameLayout) alertDialog.findViewById(R.id.main_frame);
        LinearLayout mainLinear = (LinearLayout) alertDialog.findViewById(R.id.main_linear);
        TextView title = (TextView) alertDialog.findViewById(R.id.title);
        ImageView line = (ImageView) alertDialog.findViewById(R.id.line);
        TextView message = (TextView) alertDialog.findViewById(R.id.message);
        Button btn = (Button) alertDialog.findViewById(R.id.button1);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(35));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(30));

        Typeface createTypeface = DebugLog.sizeTextAndGetTypeface(sizeScaler, 30, btn, TypedValue.COMPLEX_UNIT_PX, title);

        message.setTypeface(createTypeface);
        btn.setTypeface(FontLoader.getTypeface());

        title.setText("Buy Chips");
        btn.setText("Ok");
        if (status) {
            message.setText("Purchase success.\nChips added in your account.");
        } else {
            message.setText("Your chips could not be added.\nPlease try again");
        }

        // Sizes come from DisplayScaler's design size and a 1280 by 720 base. For example, with
        // designWidth 1920 the inner panel is 1920*650/1280 = 975 px wide.
        DebugLog.setFrameParams(
                (sizeScaler.designWidth * 1280) / 1280,
                (sizeScaler.designHeight * 720) / 720,
                17,
                mainFrame
        );
        DebugLog.setFrameParams(
                (sizeScaler.designWidth * 650) / 1280,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                17,
                mainLinear
        );
        // With designWidth 1920, the line is 1920*543/1280 = 814 px wide (truncated from 814.5)
        // and 814*30/543 = 44 px tall, which keeps its 543:30 ratio.
        int lineWidth = (sizeScaler.designWidth * 543) / 1280;
        int lineHeight = (lineWidth * 30) / 543;
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
        lineParams.bottomMargin = 15;
        lineParams.topMargin = 15;
        LinearLayout.LayoutParams layoutLine =
                DebugLog.setParamsAndCreate(
                        line, lineParams, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );

        // These margins are scaled by height, replacing any fixed ones; designHeight 1080 gives
        // 1080*15/720 = 22 px. The resulting params go on the message.
        layoutLine.topMargin = layoutLine.bottomMargin = (sizeScaler.designHeight * 15) / 720;
        message.setLayoutParams(layoutLine);

        // With designWidth 1920, the button is 265 px wide, 265*77/177 = 115 px tall, with a top
        // margin of 115/5 = 23 px.
        int buttonWidth = (sizeScaler.designWidth * 177) / 1280;
        int buttonHeight = (buttonWidth * 77) / 177;
        LinearLayout.LayoutParams buttonLayout =
                new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonLayout.topMargin = buttonHeight / 5;
        btn.setLayoutParams(buttonLayout);

        // OK only dismisses the dialog, and only while it is showing.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                eventTracker.playButtonClick();
                if (alertDialog != null && alertDialog.isShowing()) {
                    PreferenceManager.dismissDialogSafely(alertDialog);
                }
            }
        });

        // Shown only when not already showing, so a repeat call does not stack a second show.
        if (alertDialog != null && !alertDialog.isShowing()) {
            PreferenceManager.showDialogSafely(alertDialog);
        }
    }


    /**
     * Binds one grid cell per entry of the shared packs list. getItem returns the position itself
     * rather than the map.
     */
    public class ChipsAdapter extends BaseAdapter {

        public ArrayList<HashMap<String, String>> packs;

        public ChipsAdapter(ArrayList<HashMap<String, String>> packs) {
            this.packs = packs;
        }

        @Override
        public int getCount() {
            return packs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder viewHolder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.store_item_new, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // chipImages has six entries, so the position must stay below six. The local drawable
            // is set first, then displayImage loads the pack's URL into the same view.
            viewHolder.packImage.setImageResource(chipImages[position]);

            viewHolder.chipsText.setText(
                    PreferenceManager.formatNumberString(packs.get(position).get("chips"))
            );

            // The size depends on the length of the raw chips string: 11 or more characters use 17
            // width units, exactly 10 such as "1000000000" use 19, and shorter strings use 24
            // height units.
            if (packs.get(position).get("chips").length() >= 11) {
                viewHolder.chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(17));
            } else if (packs.get(position).get("chips").length() >= 10) {
                viewHolder.chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToWidth(19));
            } else {
                viewHolder.chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScaler.scaleToHeight(24));
            }
            viewHolder.buyButton.setText(packs.get(position).get("price"));

            viewHolder.vipPointText.setText(DebugLog.newBuilder("+").append(packs.get(position).get("vip_point")).append(" VIP").toString());

            // The tag is shown only for a non-empty tagLine; ViewHolder starts it as GONE.
            if (!packs.get(position).get("tagLine").equals("")) {
                viewHolder.tagText.setVisibility(View.VISIBLE);
                viewHolder.tagText.setText(packs.get(position).get("tagLine"));
            }


            ImageLoader.getInstance().displayImage(
                    PreferenceManager.buildUrl(packs.get(position).get("image")),
                    viewHolder.packImage
            );
            // A new listener replaces the old one on every bind and captures this position.
            // Integer.valueOf needs chips to be a plain integer string such as "5000", and it runs
            // before the try.
            viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    eventTracker.playButtonClick();

                    String skuId = packs.get(position).get("sku_id");
                    chipCount = Integer.valueOf(packs.get(position).get("chips"));

                    price = prices.get(position);
                    packId = packs.get(position).get("_id");
                    BuyChips.this.skuId = packs.get(position).get("sku_id");
                    try {
                        if (billingHelper != null) {
                            billingHelper.launchPurchaseFlow(
                                    BuyChips.this,
                                    skuId,
                                    10001,
                                    purchaseListener
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return view;
        }


        /**
         * Finds the cell's views once per inflated layout and sets their font, so recycled cells
         * skip both lookups.
         */
        public class ViewHolder {
            public TextView chipsText;
            public TextView vipPointText;
            public ImageView packImage;
            public Button buyButton;
            public TextView tagText;

            public ViewHolder(View view) {
                ConstraintLayout mainCons = view.findViewById(R.id.main_cons);
                ImageView imageBox = view.findViewById(R.id.bg_box);
                chipsText = view.findViewById(R.id.total_chips);
                vipPointText = view.findViewById(R.id.txt_vippoint);
                packImage = view.findViewById(R.id.middle_image);
                buyButton = view.findViewById(R.id.btn_buy);
                tagText = view.findViewById(R.id.txtOfferTag);

                chipsText.setTypeface(FontLoader.getTypeface());
                vipPointText.setTypeface(FontLoader.getTypeface());
                buyButton.setTypeface(FontLoader.getTypeface());
                tagText.setTypeface(FontLoader.getTypeface());
                tagText.setVisibility(View.GONE);
            }
        }
    }

}
