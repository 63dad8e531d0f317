/*
 * Shows the shared web alert page full screen and acts on the links the page opens. A link with an
 * id and an InAppId starts a purchase through BillingHelper. The billing result comes back through
 * onActivityResult to purchaseListener, which reports the purchase to the server and then consumes
 * it. A link with only an id goes to handleCommand, which closes the screen, opens an offer
 * screen, or shows a missed-offer alert. The static uiHandler, SocketManager and DisplayScaler all
 * point at the live instance; finish clears the handler, and onResume points the other two back
 * here.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.InAppBillingListener;
import app.cyranix.handlers.InAppSetupRunnable;
import app.cyranix.handlers.WebActivityMessageHandler;
import app.dialog.ClickCallback;
import app.dialog.MessageDialog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;

import app.cyranix.util.DebugLog;

import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the shared web alert WebView inside this screen and turns its link clicks into commands or
 * in-app purchases. The WebView lives in PreferenceManager, so this activity borrows it rather
 * than owning it.
 */
public class WebActivitytwo extends BaseActivity {
    /**
     * Null if the BillingHelper constructor throws in onCreate. It can also be non-null but not
     * set up, so the purchase and result paths check setupDone first. It is disposed in onDestroy.
     */
    public BillingHelper mHelper;
    /**
     * Taken from the PlanId query parameter of the latest purchase link and passed to
     * reportPurchase; null when the link has no PlanId.
     */
    public String planId;
    /**
     * The frm_main container that holds the shared WebView. onDestroy compares the WebView's
     * parent with it to decide whether this screen still holds it.
     */
    public FrameLayout mainFrame;
    /**
     * Loading dialog that consumeListener and onDestroy dismiss; onDestroy also sets it to null.
     */
    public LoadingDialog helper;
    /**
     * Static, so only one instance can own it at a time. onCreate replaces it and also hands it to
     * sizeScaler; finish drops its queued messages and sets it to null, so other code must
     * null-check it.
     */
    public static Handler uiHandler;
    /**
     * SKU from the InAppId query parameter. purchaseListener handles only purchases whose sku
     * matches it, ignoring case, and inventoryListener consumes by it.
     */
    public String inAppId;
    /**
     * Set only when the link text contains "type"; otherwise it keeps the value from an earlier
     * link. reportPurchase sends it with the purchase.
     */
    public String offerType;
    public SoundManager adsManager;
    public DisplayScaler sizeScaler;

    /**
     * Built on the first success dialog call and reused afterwards, so views keep settings left
     * from earlier shows.
     */
    public Dialog successDialog;
    /**
     * Holds the most recent alert; the OK callback dismisses whatever this field holds at click
     * time.
     */
    public MessageDialog alertDialog;

    /**
     * Both singletons are fetched at construction, so they are ready before onCreate runs.
     */
    public WebActivitytwo() {
        adsManager = SoundManager.getInstance(this);
        sizeScaler = DisplayScaler.getInstance();
    }

    /**
     * Matches "close" ignoring case but "offer" and "miss" exactly; any other key does nothing.
     * "miss" shows an alert titled "Offer", whose OK releases the WebView but leaves the screen
     * open.
     */
    public final void handleCommand(String key) {
        String logLine = "<<<<<print key:" + key;

         // finish only schedules the close, so clearWebContainer still runs here and releases the
         // WebView right away.
         if(key.equalsIgnoreCase("close")){
            SoundManager.getInstance(this).playButtonClick();
            finish();
            overridePendingTransition(
                    R.anim.activity_transition_in,
                    R.anim.activity_transition_out);
            clearWebContainer();
        }else if (key.equals("offer")) {
            ApiRequests.requestTournamentPoints();

            // Routing: DashImage plus a PlanType of Limited Stock or Limited Edition (any case)
            // opens DashOffer with the whole config as JSON. Multi Offer opens WebActivitythree on
            // lastMessage with "?det=android" appended. DashImage with no PlanType opens BuyChips.
            // Any other PlanType opens nothing. An empty config, or one without DashImage, opens
            // BuyChips with a slide animation.
            if (PreferenceManager.gameConfig.length() > 0 && PreferenceManager.gameConfig.has("DashImage")) {
                try {
                    if (PreferenceManager.gameConfig.has("PlanType")) {
                        if (PreferenceManager.gameConfig.getString("PlanType").equalsIgnoreCase("Limited Stock") || PreferenceManager.gameConfig.getString("PlanType").equalsIgnoreCase("Limited Edition")) {
                            Intent intent = new Intent(WebActivitytwo.this, DashOffer.class);
                            intent.putExtra("promp", PreferenceManager.gameConfig.toString());
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        } else if (PreferenceManager.gameConfig.getString("PlanType").equalsIgnoreCase("Multi Offer")) {
                            Intent intent = new Intent(WebActivitytwo.this, WebActivitythree.class);
                            intent.putExtra("Multi Offer", true);
                            intent.putExtra("url", PreferenceManager.lastMessage + "?det=android");
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        }
                    } else {
                        Intent intent = new Intent(WebActivitytwo.this, BuyChips.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_transition_in,
                                R.anim.activity_transition_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }else{
            Intent intent = new Intent(WebActivitytwo.this, BuyChips.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        }
            // Runs after every offer branch, including one that opened no screen, so this screen
            // closes and gives the WebView back each time.
            finish();
            clearWebContainer();
        } else if (key.equals("miss")) {
            //show alert and close web if ok clck
            showAlert("Offer", "Oops you have missed the offer.");
        }
    }

    /**
     * Static entry used by the WebViewClient to pass a link's id into handleCommand.
     */
    public static void handleAction(WebActivitytwo mainActivity, String key) {
        mainActivity.handleCommand(key);
    }

    @Override
    public void finish() {
        // Clearing happens in finish rather than onDestroy, so messages posted after the screen
        // starts closing are dropped at once. removeCallbacksAndMessages(null) removes every
        // pending callback and message.
        if (WebActivitytwo.uiHandler != null) {
            WebActivitytwo.uiHandler.removeCallbacksAndMessages(null);
            WebActivitytwo.uiHandler = null;
        }
        super.finish();
    }

    /**
     * The container is emptied and the shared WebView's clients, which refer to this screen, are
     * reset; the WebView object itself stays alive for reuse.
     */
    public final void clearWebContainer() {
        try {
            // With no shared WebView the container is left untouched.
            if (PreferenceManager.webAlertView != null) {
                // A view can have only one parent, so the WebView must leave this frame before
                // another screen can add it.
                mainFrame.removeAllViews();
                PreferenceManager.webAlertView.setWebChromeClient(null);
                // A default WebViewClient keeps later navigation inside the WebView; with no
                // client set, Android would pass links to another app.
                PreferenceManager.webAlertView.setWebViewClient(new WebViewClient());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no helper, or a helper whose setup is not done, the result is dropped and super
        // never sees it. Request code 10001 from the purchase launch returns here.
        if (this.mHelper == null) return;
        // results are only passed on when the billing helper did not handle them
        if (this.mHelper.setupDone && !this.mHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Does not call super. finish clears the static handler, and onDestroy later releases the
        // WebView because it is still in mainFrame.
        finish();
        overridePendingTransition(R.anim.activity_transition_in,
                R.anim.activity_transition_out);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Window features must be requested before setContentView. The call is wrapped because
            // requestFeature throws once content exists.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_activitytwo);

        this.helper = new LoadingDialog(this, null);
        try {
            String base64EncodedPublicKey = getApplicationContext().getResources().getString(R.string.inapp_key);
            mHelper = new BillingHelper(this, base64EncodedPublicKey);
            // Any exception during setup is only printed, so mHelper can be null or left without
            // setupDone.
            mHelper.checkNotDisposed();
            mHelper.debugLogging = true;
            mHelper.startSetup(new InAppBillingListener(this));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mainFrame = (FrameLayout) this.findViewById(R.id.frm_main);
        // Empties the frame before the shared WebView is attached below.
        mainFrame.removeAllViews();

        WebActivitytwo.uiHandler = new Handler(new WebActivityMessageHandler(this));
        // Registered again in onResume so that coming back from another screen restores this
        // activity as the target.
        SocketManager.setActivity(this);
        this.sizeScaler.handler = WebActivitytwo.uiHandler;
        // Without a shared WebView nothing is attached, and the screen shows an empty frame.
        if (PreferenceManager.webAlertView != null) {

            PreferenceManager.webAlertView.setVisibility(View.VISIBLE);

            PreferenceManager.webAlertView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    DebugLog.concat("_WEB_VIEW : progress : ", progress);
                }
            });

            PreferenceManager.webAlertView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Shows the WebView again after each load, in case other code hid it.
                    PreferenceManager.webAlertView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Always returns true, so the WebView never follows a link itself, and links
                    // without an id do nothing. Example:
                    // "…?id=buy&InAppId=pack1&PlanId=7&type=gift" starts a purchase of pack1 with
                    // plan 7 and type gift. "…?id=close" becomes handleCommand("close").
                    Uri uri = Uri.parse(url);

                    if (uri != null && uri.getQueryParameter("id") != null) {
                        // A purchase needs both id and InAppId; id's value is then ignored.
                        if (uri.getQueryParameter("InAppId") != null && uri.getQueryParameter("id") != null) {
                            inAppId = uri.getQueryParameter("InAppId");

                            planId = uri.getQueryParameter("PlanId");

                            // calculate offer type as per url
                            if (uri.toString().contains("type")) {
                                offerType = uri.getQueryParameter("type");
                            }

                            try {
                                SoundManager.getInstance(WebActivitytwo.this).playButtonClick();
                                // If setup is unfinished or another billing call is running, the
                                // click only plays a sound. The listener receives the result after
                                // onActivityResult hands it to the helper.
                                if (mHelper != null && mHelper.setupDone == true && mHelper.asyncInProgress == false) {
                                    mHelper.launchPurchaseFlow(WebActivitytwo.this, inAppId, 10001, purchaseListener);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else {
                            WebActivitytwo.handleAction(WebActivitytwo.this, uri.getQueryParameter("id"));
                    }
                    }
                    return true;
                }

            });
            // removeAllViews clears every child of the old parent, not only the WebView, and must
            // run before addView, which throws for a view that still has a parent.
            ViewGroup parentViewGroup = (ViewGroup) PreferenceManager.webAlertView.getParent();
            if (parentViewGroup != null)
                parentViewGroup.removeAllViews();
            try {
                this.mainFrame.addView(PreferenceManager.webAlertView);
                mainFrame.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            // Layout params are set after addView, so the WebView fills the frame whatever params
            // it had in its last parent.
            PreferenceManager.webAlertView.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The back key leaves the shared WebView in this screen; the close and offer links have
            // already released it, and a WebView another screen holds or a new web alert is
            // loading stays as it is.
            if (PreferenceManager.webAlertView != null && PreferenceManager.webAlertView.getParent() == mainFrame) {
                clearWebContainer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The loading dialog is dismissed and dropped so it cannot outlive the window.
            if (this.helper != null) {
                this.helper.dismissDialog();
                this.helper = null;
            }

            try {
                // Disposing the helper ends billing for this instance; it is wrapped so a failure
                // does not skip the rest of teardown.
                if (mHelper != null)
                    mHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores this instance as the socket and scaler target after another screen replaced it.
        SocketManager.setActivity(this);
        this.sizeScaler.handler = WebActivitytwo.uiHandler;
    }

    /**
     * Called from the alert OK button when the title is "Offer". It releases the WebView but does
     * not finish the screen.
     */
    public static void onOfferAlertClosed(WebActivitytwo activity) {
        activity.clearWebContainer();
    }

    /**
     * Callback for when a purchase is finished
     */

    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            String logLine = "_PURCHASE_DATA :@ store " + purchase;

            // A failed purchase only shows an alert; nothing is reported or consumed.
            if (result.isFailure()) {
                WebActivitytwo.this.showAlert("Alert", WebActivitytwo.this.getResources().getString(R.string.There_is_some_problem_purchasing_this_pack));
                return;
            }

            // Purchases of other SKUs are neither reported nor consumed here.
            if (purchase.sku.equalsIgnoreCase(inAppId)) {
                // An empty orderId means the purchase token is sent as the identifier instead.
                if (purchase.orderId.equals("")) {
                    reportPurchase(purchase.token, planId, purchase);
                } else {
                    reportPurchase(purchase.orderId, planId, purchase);
                }

                try {
                    // Consumption is started only after reportPurchase has been called for the
                    // same purchase.
                    mHelper.consumeAsync(purchase, consumeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            // The loading dialog is dismissed whether consumption succeeds or fails; a failure
            // also shows the result text.
            helper.dismissDialog();

            if (!result.isSuccess()) {
                WebActivitytwo.this.showAlert("Alert", WebActivitytwo.this.getResources().getString(R.string.ErrorConsuming) + ": " + result);
            }
        }
    };


    // Listener that's called when we finish querying the items and subscriptions we own
    //also consume if purchased a consumable
    public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
            if (result.isFailure()) {
                WebActivitytwo.this.showAlert("Alert", WebActivitytwo.this.getResources().getString(R.string.Failed_to_query_inventory) + ": " + result);
                return;
            }

            try {
                // Consumes an owned purchase of the current inAppId without calling
                // reportPurchase.
                if (inventory.getPurchase(inAppId) != null) {
                    if (inventory.hasPurchase(inAppId)) {
                        mHelper.consumeAsync(inventory.getPurchase(inAppId), consumeListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final void showPurchaseSuccessDialog(long purchaseIncome, long specialChips, int imgId, long tournamentPoints){

        // The first call builds the dialog and always shows it. Later calls show it only if the
        // activity is not finishing, not destroyed (checked from API 17, where isDestroyed exists)
        // and the dialog is not already open. A second purchase while it is open returns here with
        // the text unchanged.
        boolean showDialog = false;

            try {
                    if (this.successDialog == null) {
                        this.successDialog = new Dialog(this, R.style.Theme_Transparent);
                        this.successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        this.successDialog.setContentView(R.layout.purchase_success);
                        successDialog.setCancelable(false);
                        WindowManager.LayoutParams wmlp =
                                successDialog.getWindow().getAttributes();
                        wmlp.windowAnimations = R.style.SmallDialogAnimation;
                        showDialog = true;
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= 17) {
                            if (!this.isFinishing() && !this.isDestroyed() && !this.successDialog.isShowing()) {
                                showDialog = true;
                            }
                        } else {
                            if (!this.isFinishing() && !this.successDialog.isShowing()) {
                                showDialog = true;
                            }
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }

        if (!showDialog) return;

        RelativeLayout mainFrameLayout = (RelativeLayout) this.successDialog.findViewById(R.id.main_frame);
        TextView title = (TextView) this.successDialog.findViewById(R.id.title);
        LinearLayout middleLayout = (LinearLayout) this.successDialog.findViewById(R.id.middle_linear);
        TextView subTitle1 = (TextView) this.successDialog.findViewById(R.id.subTitle1);
        TextView subTitle2 = (TextView) this.successDialog.findViewById(R.id.subTitle2);
        TextView subTitle3 = (TextView) this.successDialog.findViewById(R.id.subTitle3);
        ImageView subImage1 = (ImageView) this.successDialog.findViewById(R.id.subImage1);
        ImageView subImage2 = (ImageView) this.successDialog.findViewById(R.id.subImage2);
        TextView plusSign1 = (TextView) this.successDialog.findViewById(R.id.plusSign1);
        TextView plusSign2 = (TextView) this.successDialog.findViewById(R.id.plusSign2);
        FrameLayout subImage3Frame = (FrameLayout) this.successDialog.findViewById(R.id.subImage3Frame);
        ImageView imgLevel = (ImageView) this.successDialog.findViewById(R.id.img_level);
        ImageView imgVipBg = (ImageView) this.successDialog.findViewById(R.id.vip_bg);

        TextView txtMessage = (TextView) this.successDialog.findViewById(R.id.txtMessage);
        Button buttonOk = (Button) this.successDialog.findViewById(R.id.buttonOk);

        // Sizes and margins are given as design numbers that DisplayScaler converts to this
        // screen.
        this.sizeScaler.applySizeAndMargin(mainFrameLayout, 528, 843, 0, 0, 0, 0);
        this.sizeScaler.applySizeAndMargin(title, 74, 500, 0, 0, 0, 0);
        this.sizeScaler.applySizeAndMargin(middleLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 70, 40, 70, 0);
        this.sizeScaler.applySizeAndMargin(subTitle1, 64, 200, 0, 0, 0, 0);
        this.sizeScaler.applySizeAndMargin(subImage1, 90, 150, 0, 20, 0, 0);
        this.sizeScaler.applySizeAndMargin(subImage2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0);
        this.sizeScaler.applySizeAndMargin(subImage3Frame, 90, 90, 0, 20, 0, 0);
        this.sizeScaler.applySizeAndMargin(imgLevel, 50, 50, 0, 0, 0, 0);
        this.sizeScaler.applySizeAndMargin(imgVipBg, 83, 90, 0, 0, 0, 0);
        this.sizeScaler.applySizeAndMargin(txtMessage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 24, 0, 24);
        this.sizeScaler.applySizeAndMargin(buttonOk, 84, 259, 0, 0, 0, 0);

        // Sizes are in raw pixels scaled to screen width, so text follows screen width rather than
        // the user's font-size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeScaler.scaleToWidth(36));
        subTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeScaler.scaleToWidth(28));
        plusSign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeScaler.scaleToWidth(50));
        subTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeScaler.scaleToWidth(28));
        plusSign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeScaler.scaleToWidth(50));
        subTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeScaler.scaleToWidth(28));
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeScaler.scaleToWidth(28));

        buttonOk.setTypeface(
                DebugLog.applyTypefaceToAll(subTitle1,
                        DebugLog.sizeTextAndGetTypeface(this.sizeScaler, 40, buttonOk, TypedValue.COMPLEX_UNIT_PX, title),
                        subTitle2, subTitle3, txtMessage));

        subTitle1.setText(PreferenceManager.formatCompactCount(purchaseIncome) + " Coins");
        // Defaults used when the VIP JSON cannot be read or imgId is beyond the data array
        // (org.json throws JSONException for that index). In that case the text shows 0% and the
        // Garnet badge.
        int per = 0;
        String vipStatus="Garnet";
        try{
            JSONObject vipObject = new JSONObject(AppConfig.vipLevelsJson);
            // imgId is an index: imgId 2 reads data[2].benefits.chips_purchase and data[2].name.
            per = vipObject.getJSONArray("data").getJSONObject(imgId).getJSONObject("benefits").getInt("chips_purchase");
            vipStatus = vipObject.getJSONArray("data").getJSONObject(imgId).getString("name");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        subTitle2.setText(per+ "% REWARDS\n("+PreferenceManager.formatCompactCount(specialChips)+"Coins)");
        subTitle3.setText(tournamentPoints + "VIP\nPoints");

        // A name not in this list leaves the badge from the previous show, because the dialog is
        // reused.
        if (vipStatus.equals("Garnet")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_garnet);
        }else if (vipStatus.equals("Pearl")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
        }else if(vipStatus.equals("Emerald")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
        }else if(vipStatus.equals("Topaz")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
        }else if(vipStatus.equals("Blue Sapphire")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
        }else if(vipStatus.equals("Coral")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
        }else if(vipStatus.equals("Ruby")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
        }else if(vipStatus.equals("Diamond")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
        }else if(vipStatus.equals("Cat's Eye")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
        }else if(vipStatus.equals("Yellow Sapphire")){
            imgLevel.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
        }


        // Total coins are purchaseIncome plus specialChips; for example, 1000 and 100 are
        // formatted together as 1100.
        txtMessage.setText("Added "+PreferenceManager.formatCompactCount(purchaseIncome+specialChips)+" coins and "+tournamentPoints+" VIP points...");

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsManager.playButtonClick();
                PreferenceManager.dismissDialogSafely(successDialog);
                // The dashboard is told only if its static handler exists at click time.
                if (DashBoard.messageHandler != null) DashBoard.messageHandler.sendEmptyMessage(2111);
            }
        });

        PreferenceManager.showDialogSafely(this.successDialog);
    }

    public void reportPurchase(String data, String planId, BillingPurchase purchase) {
        try {
            // runOnUiThread runs the runnable at once on the UI thread, or posts it there from any
            // other thread. The server request below is sent either way.
            this.runOnUiThread(new InAppSetupRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // data is the order id, or the token when the order id was empty. offerType is the field
        // from the latest link, not a parameter.
        ApiRequests.sendPurchase(this.offerType, planId, data, purchase, false);
    }

    public void showAlert(String title, String message) {
        // Only the title "Offer" makes OK release the WebView, which is how the "miss" command
        // ends.
        final ClickCallback listener = new ClickCallback() {
            @Override
            public void onClick() {
                if (title.equals("Offer")) onOfferAlertClosed(WebActivitytwo.this);
                alertDialog.dismiss();
            }
        };
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
        builder.title = title;
        builder.message = message;
        builder.positiveText = "Ok";
        builder.positiveListener =listener;
        builder.activity = WebActivitytwo.this;
        // Each call builds a new dialog and replaces the field, so the dialog shown earlier is no
        // longer referenced here.
        alertDialog = new MessageDialog(builder, null);
        alertDialog.show();
    }
}
