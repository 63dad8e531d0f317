/*
 * Shows one purchasable offer: it reads the item counts, price, store product ID and offer ID from
 * the JSON in the "promp" intent extra, sizes each view to a frame fitted to the display, and
 * fills the price, bonus and total labels. Plan and spinner settings come from static
 * PreferenceManager state. The offer and wheel images load asynchronously, and the countdown or
 * claimed-progress views are shown again once both image flags are set. Buying goes through
 * BillingHelper: onCreate starts setup, the buy button launches the purchase flow,
 * onActivityResult passes the store result back, and purchaseListener reports the order through
 * ApiRequests before consuming it, after which consumeListener closes the loading dialog. The
 * static offerHandler and DashBoard.messageHandler carry messages between screens, and finish
 * clears the former so queued messages no longer reach a closed screen.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.DashOfferDismissListener;
import app.cyranix.handlers.DashOfferBillingListener;
import app.cyranix.handlers.DashOfferClickListener;
import app.cyranix.handlers.DashOfferMessageHandler;
import app.cyranix.handlers.ScaleAnimationRunner;
import app.dialog.MessageDialog;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.cyranix.util.DebugLog;

import com.utils.PreferenceManager;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles offer claiming and in-app purchases.
 * Displays offer details, countdown timer, spinner image, and processes purchases.
 */
public class DashOffer extends BaseActivity implements View.OnClickListener {

    /** Global handler for offer-related messages */
    public static Handler offerHandler;
    /** Scales views based on device display dimensions */
    public DisplayScaler layoutScaler = DisplayScaler.getInstance();

    // --- Core dimension fields ---
    public int displayWidth;
    /**
     * Width and height in pixels of the offer frame that onCreate fits to the screen; each child
     * view size in onCreate is a fraction of these two.
     */
    public int displayHeight;
    /**
     * Loading dialog that handlePurchaseResult shows while the order goes to the server;
     * consumeListener or onDestroy closes it, and onDestroy also sets it to null.
     */
    public LoadingDialog purchaseHelper;
    public SoundManager offerHelper;

    // --- Purchase/billing fields ---
    public BillingHelper inAppHelper;
    /**
     * Store product ID of the offer, lowercased in readOfferData; the purchase flow, the inventory
     * lookup and the SKU match in purchaseListener all use it.
     */
    public String inAppId;
    /**
     * Bonus item count from the offer JSON key FreeItems; 0 when the key is absent.
     */
    public long freeItemCount;
    /**
     * Paid item count from the offer JSON key Items; it is the divisor in computeCoinValue.
     */
    public long itemCount;
    /**
     * Price text as received; it is shown after "$ " on the labels and the buy button, and
     * onCreate parses it with Double.valueOf.
     */
    public String price;
    /**
     * Server ID of the offer (_id); purchaseListener passes it to handlePurchaseResult as the
     * product ID sent to the server.
     */
    public String offerId;

    // --- View references: progress, labels, buttons ---
    public TextView claimedNote;
    public TextView claimedPercent;
    public ProgressBar claimedProgress;
    public TextView noteView;
    public TextView buyButton;
    public TextView savedAmount;
    public TextView totalChipAmount;
    public ImageView chipIcon;
    public ImageView youGetImage;
    public ImageView bottomBgPrice;
    public TextView chipAmount2;
    public TextView chipPrice1;
    public TextView chipAmount1;
    public ImageView priceBg;
    /**
     * Spinner wheel; taps go to DashOfferClickListener, and it spins through startWheelRotation
     * once its image has loaded.
     */
    public ImageView wheelImage;
    /**
     * Glow behind the wheel; applyOfferPlan starts its pulse, and it is hidden together with the
     * wheel when the wheel image fails or is cancelled.
     */
    public ImageView glowImage;
    public TextView minLabel;
    public TextView hrLabel;
    /**
     * The two hour digits and two minute digits of the countdown; for Limited Edition offers
     * applyOfferPlan stores them in PreferenceManager.
     */
    public TextView minuteView2;
    public TextView minuteView1;
    public TextView hourView2;
    public TextView hourView1;
    public ImageView endsInImage;
    /**
     * Main offer picture, loaded from PreferenceManager.pendingSessionId; the flag set when it
     * completes gates the reveal in loadOfferImage.
     */
    public ImageView dynamicImage;
    public ImageView transBg;
    public ImageView closeButton;
    public TextView titleView;
    public TextView spinnerMessage;

    /**
     * Set when the offer image finishes loading; together with wheelImageLoaded it decides when
     * the plan's countdown or claimed-progress views appear.
     */
    public boolean dynamicImageLoaded = false;
    /**
     * Starts true and nothing in this class sets it false, so the reveal in loadOfferImage waits
     * only on dynamicImageLoaded.
     */
    public boolean wheelImageLoaded = true;

    public AVLoadingIndicatorView loadingIndicator;

    public boolean offerFlag;

    /**
     * Built on the first showPurchaseSuccess call and reused by every later call.
     */
    public Dialog successDialog;
    /**
     * Holds the error dialog from the latest showPurchaseError call; each call replaces it.
     */
    public MessageDialog errorDialog;
    /** Set once the buy button has been pressed while the offer is active */
    public boolean purchaseRequested = false;

    /**
     * Title text; applyOfferPlan sets it from gameConfig OfferHeader.
     */
    public String offerHeader = "";

    /**
     * Opaque dark grey that disableBuyButton multiplies into the buy button background; MULTIPLY
     * scales each colour channel by 77/255, so a white background turns this grey.
     */
    public int disabledColor = Color.argb(255, 77, 77, 77);

    /** Receives the store inventory and consumes a pending purchase of this offer */
    public BillingHelper.InventoryListener initListener = new BillingHelper.InventoryListener() {
        // A failed query shows an error with the result text. If the inventory holds a purchase
        // for inAppId, it is consumed and consumeListener takes over. When no purchase is pending
        // nothing happens, and an exception during the check is only printed.
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
            if (result.isFailure()) {
                showPurchaseError(getResources().getString(R.string.Failed_to_query_inventory) + ": " + result);
            } else {
                /** Check for unconsumed purchases and consume them if found */
                try {

                    if (inventory.getPurchase(inAppId) != null && inventory.hasPurchase(inAppId)) {
                        /** Consume any pending purchase */
                        inAppHelper.consumeAsync(inventory.getPurchase(inAppId), consumeListener);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /** Listener invoked after a pending purchase is consumed */
    public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        // Runs after consumeAsync from either initListener or purchaseListener. It closes the
        // loading dialog before checking the result, so the screen is usable again even when
        // consumption failed, and then reports the failure.
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            purchaseHelper.dismissDialog();
            if (!result.isSuccess()) {
                showPurchaseError(getResources().getString(R.string.ErrorConsuming) + ": " + result);
            }
        }
    };

    /** Listener invoked when a purchase flow finishes (success or failure) */
    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            String purchaseMsg="_PURCHASE_DATA :@ store "+purchase;
            // A failed purchase shows only a generic message. A successful one is acted on only
            // when its SKU equals inAppId ignoring case; purchases of other SKUs are neither
            // reported nor consumed here.
            if (result.isFailure()) {
                showPurchaseError(getResources().getString(R.string.There_is_some_problem_purchasing_this_pack));
            } else if (purchase.sku.equalsIgnoreCase(inAppId)) {
                // The order ID is the preferred receipt reference; when the store gives an empty
                // order ID, the purchase token is sent instead.
                if(purchase.orderId.equals(""))
                    handlePurchaseResult(purchase.token, offerId, purchase);
                else
                    handlePurchaseResult(purchase.orderId, offerId, purchase);


                // Consuming comes after the report to the server, so the same product can be
                // bought again; an exception here is only printed.
                try {
                    inAppHelper.consumeAsync(purchase, consumeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Static entry point for spinner result callbacks from other classes.
     * Delegates to {@link #launchSpinnerActivity(String)} to display the spin result.
     *
     * @param offerActivity the DashOffer instance handling the result
     * @param result        the spin result payload as a JSON string
     */
    public static void showSpinnerResult(DashOffer offerActivity, String result) {
        // Static so that code holding only a DashOffer reference can route a spin result; the
        // instance passed must not be null.
        offerActivity.launchSpinnerActivity(result);
    }

    /**
     * Launches Activity_Spinner to display the spin result and finishes the offer
     * if the spinner reward is not a preview.
     * @param result JSON string containing spinner reward data
     */
    public final void launchSpinnerActivity(String result) {
        // The spinner screen starts before the JSON is checked, so it opens even when the payload
        // cannot be parsed.
        Intent spinIntent = new Intent(this, Activity_Spinner.class);
        spinIntent.putExtra("data", result);
        startActivity(spinIntent);
        try {
            // Only an ispreview value of exactly 0 closes this screen; an absent key, any other
            // value or a parse error leaves the offer open behind the spinner.
            JSONObject resultJson = new JSONObject(result);
            JSONObject dataJson = resultJson.getJSONObject("data");
            /** If the spinner result is a real reward (not preview), close the offer screen */
            if (dataJson.has("ispreview")) {
                int isPreview = dataJson.getInt("ispreview");
                if (isPreview == 0) {
                    finish();
                }
            }
        } catch (JSONException j) {
            j.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an error dialog for failed purchases.
     *
     * @param message the error message to display
     */
    public void showPurchaseError(String message) {
        // Each call builds a new MessageDialog titled "Purchase Failed" with an Ok button whose
        // DashOfferDismissListener holds this activity, and shows it at once.
        MessageDialog.MessageDialogBuilder messageBuilder = new MessageDialog.MessageDialogBuilder();
        messageBuilder.title = "Purchase Failed";
        messageBuilder.message = message;
        DashOfferDismissListener errorListener = new DashOfferDismissListener(DashOffer.this);
        messageBuilder.positiveText = "Ok";
        messageBuilder.positiveListener = errorListener;
        messageBuilder.activity = DashOffer.this;
        errorDialog = new MessageDialog(messageBuilder, null);
        errorDialog.show();
    }

    /** Releases the static offer handler before finishing the Activity */
    @Override
    public void finish() {
        // The handler field is static and shared; removing its pending callbacks and setting it to
        // null keeps queued messages from reaching a closed screen and drops its hold on this
        // activity.
        if (offerHandler != null) {
            offerHandler.removeCallbacksAndMessages(null);
            offerHandler = null;
        }
        super.finish();
    }

    /**
     * Applies configuration to the offer UI based on the active plan type
     * (limited edition vs limited stock) and configures the offer and spinner images.
     */
    public final void applyOfferPlan() throws JSONException {
        /** Apply plan-specific settings (limited edition / limited stock) */
        offerHeader = "Only for";
        // Plan settings apply only when gameConfig has PlanType. editionName is then matched
        // ignoring case, and any other edition leaves both the countdown and progress views as
        // they are.
        if (PreferenceManager.gameConfig.has("PlanType")) {

            if (PreferenceManager.editionName.equalsIgnoreCase("Limited Edition")) {
                /** Hide the countdown until the images are loaded and hand its views to PreferenceManager */
                endsInImage.setVisibility(View.GONE);
                hourView1.setVisibility(View.GONE);
                hourView2.setVisibility(View.GONE);
                minuteView1.setVisibility(View.GONE);
                minuteView2.setVisibility(View.GONE);
                hrLabel.setVisibility(View.GONE);
                minLabel.setVisibility(View.GONE);
                // Storing the views in static PreferenceManager fields makes them reachable
                // without a reference to this activity; they keep pointing at these views until
                // replaced.
                PreferenceManager.digitOneView=hourView1;
                PreferenceManager.digitTwoView=hourView2;
                PreferenceManager.digitThreeView=minuteView1;
                PreferenceManager.digitFourView=minuteView2;
                PreferenceManager.label_hours=hrLabel;
                PreferenceManager.label_minutes=minLabel;
                noteView.setText("*For Limited time only!");
            } else if (PreferenceManager.editionName.equalsIgnoreCase("Limited Stock")) {
                /** Hide the claimed progress until the images are loaded and set its value */
                claimedProgress.setVisibility(View.GONE);
                claimedPercent.setVisibility(View.GONE);
                claimedNote.setVisibility(View.GONE);

                // The percentage is timerEndMillis times 100 divided by timerStartMillis,
                // truncated: 30000 and 120000 give 3000000 / 120000 = 25, shown as " 25% ".
                // timerStartMillis must be non-zero, because long division by zero throws and
                // onCreate's catch then skips the rest of this method.
                long timeRemaining = PreferenceManager.timerEndMillis;
                long totalDuration = PreferenceManager.timerStartMillis;
                int progressPercent = (int) (timeRemaining * 100L / totalDuration);
                claimedProgress.setMax(100);
                claimedProgress.setProgress(progressPercent);

                String progressStr = String.format(" %d%% ", progressPercent);
                claimedPercent.setText(progressStr);

                noteView.setText("*For Limited stock only!");
            }
        }
        /** Load offer image if configured */
        if (PreferenceManager.pendingSessionId != null && !PreferenceManager.pendingSessionId.equals("") && !PreferenceManager.pendingSessionId.contains("null")) {
            // pendingSessionId serves as the offer image URL. A null or empty value, or one
            // containing "null", skips the load, so dynamicImageLoaded stays false and
            // loadOfferImage never reaches its reveal step.
            loadOfferImage(PreferenceManager.pendingSessionId, dynamicImage, "img");
        }
        // The header falls back to "Offer" when OfferHeader is absent and gets one space on each
        // side.
        offerHeader = PreferenceManager.gameConfig.optString("OfferHeader", "Offer");
        String headerText = " " + offerHeader + " ";
        titleView.setText(headerText);
        /** Configure spinner wheel or hide it if no spinner is configured */
        if (PreferenceManager.gameConfig.has("Spinner") && PreferenceManager.gameConfig.getString("Spinner").length() > 0) {
            // The wheel loads only when Spinner is a non-empty string and SpinnerImage exists.
            // With Spinner set but no SpinnerImage, neither branch runs, so the spinner message
            // keeps its layout visibility.
            if (PreferenceManager.gameConfig.has("SpinnerImage")) {
                loadOfferImage(PreferenceManager.gameConfig.getString("SpinnerImage"), wheelImage, "SpinnerImage");
                // The pulse is posted to a new Handler on the calling thread's looper and starts
                // 2000 ms after this call.
                glowImage.setVisibility(View.VISIBLE);
                /** Start a pulse animation on the glow behind the spinner wheel */
                new Handler().postDelayed(
                        new ScaleAnimationRunner(
                                DashOffer.this,
                                0.9f, 1.1f, 0.9f, 1.1f, 500, glowImage),
                        2000);
            }
        } else {
            // Without a spinner there is no wheel image to wait for, so the wheel flag counts as
            // done.
            spinnerMessage.setVisibility(View.GONE);
            wheelImageLoaded = true;
        }
    }

    /**
     * Handles return from the purchase intent.
     * Once billing setup is done, results the helper does not handle go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Without a helper, or before its setup is done, the result is dropped and does not reach
        // super.
        if (inAppHelper == null) return;

        if (inAppHelper.setupDone) {
            // A false return means the helper did not take this result, so it goes to super; the
            // purchase request code 10001 from onClick is the one the helper expects.
            if (!inAppHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Handles click on close button (dismiss offer) or buy button (initiate purchase).
     */
    @Override
    public void onClick(View v) {

        // Closing plays the click sound, finishes, then sets a slide-right exit;
        // overridePendingTransition has to follow finish to affect this exit.
        if (v == closeButton) {
            SoundManager.getInstance(this).playButtonClick();
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        if (v == buyButton) {
            SoundManager.getInstance(this).playButtonClick();
            /** Blocks purchase if the offer is no longer active */
            if (!PreferenceManager.tournamentActive) {
                // When tournamentActive is false, the user gets an error, DashBoard is sent
                // message 2118 if its handler exists, and no purchase starts.
                showPurchaseError("Oops you have missed the offer");
                if (DashBoard.messageHandler != null)
                    DashBoard.messageHandler.sendEmptyMessage(2118);
                return;
            }
            // The flag is set before the helper checks, so it is true even when no flow launches
            // because setup is not done or another async call is running.
            purchaseRequested = true;
            if (inAppHelper != null) {
                if (inAppHelper.setupDone) {
                    // The flow launches only after setup and with no async call running; request
                    // code 10001 comes back through onActivityResult to the helper.
                    if (!inAppHelper.asyncInProgress)
                        inAppHelper.launchPurchaseFlow(this, inAppId, 10001, purchaseListener);
                }
            }
        }
    }

    /** Initializes the offer screen UI components, image loading, and billing setup */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view must be set before findViewById, and readOfferData must
        // fill the counts and price before the labels below read them.
        super.onCreate(savedInstanceState);
        purchaseHelper = new LoadingDialog(this, purchaseHelper);
        setContentView(R.layout.offer_layout);
        // Each instance replaces the static handler, so the most recently created offer screen
        // receives offerHandler messages.
        offerHandler = new Handler(new DashOfferMessageHandler(this));
        try {

            // If the "promp" extra is absent or not valid JSON, the exception is printed and the
            // offer fields keep their default values.
            readOfferData(new JSONObject(getIntent().getStringExtra("promp")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        claimedNote = findViewById(R.id.txtOfferClaimedNote);
        claimedPercent = findViewById(R.id.txtOfferClaimed);
        claimedProgress = findViewById(R.id.prgClaimed);
        ConstraintLayout mainLayout = findViewById(R.id.consMain);
        noteView = findViewById(R.id.txtOfferNote);
        buyButton = findViewById(R.id.btnBuy);
        savedAmount = findViewById(R.id.txtSavedAmount);
        TextView savedLabel = findViewById(R.id.txtYouSave);
        totalChipAmount = findViewById(R.id.txtTotalChipAmount);
        chipIcon = findViewById(R.id.imgChipIcon);
        youGetImage = findViewById(R.id.imgYouGet);
        bottomBgPrice = findViewById(R.id.imgBottomBgPrice);
        TextView chipPrice2 = findViewById(R.id.txtChipPrice2);
        chipAmount2 = findViewById(R.id.txtChipAmount2);
        chipPrice1 = findViewById(R.id.txtChipPrice1);
        chipAmount1 = findViewById(R.id.txtChipAmount1);
        priceBg = findViewById(R.id.imgPriceBg);
        wheelImage = findViewById(R.id.imgOfferWheel);
        glowImage = findViewById(R.id.imgOfferGlow);
        minLabel = findViewById(R.id.txtMinLabel);
        hrLabel = findViewById(R.id.txtHrLabel);
        minuteView2 = findViewById(R.id.txtOfferMinute2);
        minuteView1 = findViewById(R.id.txtOfferMinute1);
        hourView2 = findViewById(R.id.txtOfferHour2);
        hourView1 = findViewById(R.id.txtOfferHour1);
        endsInImage = findViewById(R.id.imgOfferEndsIn);
        dynamicImage = findViewById(R.id.imgOfferDynamic);
        transBg = findViewById(R.id.imgTransBg);
        closeButton = findViewById(R.id.imgCloseButton);
        titleView = findViewById(R.id.txtTitle);
        spinnerMessage = findViewById(R.id.txtSpinnerMessage);
        // The claimed-progress views start hidden for every plan; the Limited Stock reveal in
        // loadOfferImage is what shows them.
        claimedProgress.setVisibility(View.GONE);
        claimedPercent.setVisibility(View.GONE);
        claimedNote.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        loadingIndicator = findViewById(R.id.avi);
        loadingIndicator.setIndicator("LineSpinFadeLoaderIndicator");
        wheelImage.setOnClickListener(new DashOfferClickListener(this));

        /** Fit the 901x502 offer frame into the screen, keeping its aspect ratio */
        displayWidth = (int) Math.ceil(layoutScaler.designWidth * 901.0f / 1280.0f);
        displayHeight = (int) Math.ceil(displayWidth * 502.0f / 901.0f);
        float requiredHeight = displayWidth * 720.0f / 901.0f;
        float screenHeight = layoutScaler.designHeight;
        // The frame is 901 of 1280 design units wide with a 901x502 shape, and the full layout
        // needs 720 units of height per 901 of width. A 1280x720 design size gives 901x502 with a
        // required height of 720, which fits. With a design height of 600, 720 exceeds it, so the
        // height becomes ceil(600*502/720) = 419 and the width ceil(419*901/502) = 753.
        if (requiredHeight > screenHeight) {
            displayHeight = (int) Math.ceil(screenHeight * 502.0f / 720.0f);
            displayWidth = (int) Math.ceil(displayHeight * 901.0f / 502.0f);
        }
        // Each size below is the view's size in the 901x502 design scaled to the frame in integer
        // arithmetic that truncates; at width 753 the close button gets 753*94/901 = 78 pixels.
        int baseWidth = 901;
        int baseHeight = 502;

        /** Scale and position title banner */
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.height = displayHeight * 86 / baseHeight;
        titleParams.topMargin = displayHeight * 30 / baseHeight;

        // The title may grow to 1000/901 of the frame width, slightly wider than the frame itself.
        titleView.setMaxWidth(displayWidth * 1000 / baseWidth);

        /** Scale close button */
        ConstraintLayout.LayoutParams closeParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.width = displayWidth * 94 / baseWidth;
        closeParams.height = displayHeight * 90 / baseHeight;
        closeParams.rightMargin = displayWidth * 30 / baseWidth;

        /** Scale trans background to the offer frame */
        ConstraintLayout.LayoutParams transParams = (ConstraintLayout.LayoutParams) transBg.getLayoutParams();
        transParams.width = displayWidth;
        transParams.height = displayHeight;

        /** Scale dynamic image */
        ConstraintLayout.LayoutParams dynamicParams = (ConstraintLayout.LayoutParams) dynamicImage.getLayoutParams();
        dynamicParams.width = displayWidth * 433 / baseWidth;
        dynamicParams.height = displayHeight * 460 / baseHeight;

        /** Scale "ends in" label */
        ConstraintLayout.LayoutParams endsInParams = (ConstraintLayout.LayoutParams) endsInImage.getLayoutParams();
        endsInParams.width = displayWidth * 140 / baseWidth;
        endsInParams.height = displayHeight * 58 / baseHeight;

        /** Scale countdown hour digits */
        ConstraintLayout.LayoutParams h1Params = (ConstraintLayout.LayoutParams) hourView1.getLayoutParams();
        h1Params.width = displayWidth * 20 / baseWidth;
        h1Params.height = displayHeight * 25 / baseHeight;

        ConstraintLayout.LayoutParams h2Params = (ConstraintLayout.LayoutParams) hourView2.getLayoutParams();
        h2Params.width = displayWidth * 20 / baseWidth;
        h2Params.height = displayHeight * 25 / baseHeight;

        /** Scale countdown minute digits */
        ConstraintLayout.LayoutParams m1Params = (ConstraintLayout.LayoutParams) minuteView1.getLayoutParams();
        m1Params.width = displayWidth * 21 / baseWidth;
        m1Params.height = displayHeight * 25 / baseHeight;

        ConstraintLayout.LayoutParams m2Params = (ConstraintLayout.LayoutParams) minuteView2.getLayoutParams();
        m2Params.width = displayWidth * 21 / baseWidth;
        m2Params.height = displayHeight * 25 / baseHeight;

        /** Scale offer wheel */
        ConstraintLayout.LayoutParams wheelParams = (ConstraintLayout.LayoutParams) wheelImage.getLayoutParams();
        wheelParams.width = displayWidth * 120 / baseWidth;
        wheelParams.height = displayHeight * 120 / baseHeight;

        /** Scale glow around wheel */
        ConstraintLayout.LayoutParams glowParams = (ConstraintLayout.LayoutParams) glowImage.getLayoutParams();
        glowParams.width = displayWidth * 160 / baseWidth;
        glowParams.height = displayHeight * 160 / baseHeight;

        /** Scale price background */
        ConstraintLayout.LayoutParams priceBgParams = (ConstraintLayout.LayoutParams) priceBg.getLayoutParams();
        priceBgParams.width = displayWidth * 425 / baseWidth;
        priceBgParams.height = displayHeight * 197 / baseHeight;

        /** Scale bottom price strip */
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) bottomBgPrice.getLayoutParams();
        bottomParams.width = displayWidth * 423 / baseWidth;
        bottomParams.height = displayHeight * 262 / baseHeight;

        /** Scale "You Get" summary image */
        ConstraintLayout.LayoutParams youGetParams = (ConstraintLayout.LayoutParams) youGetImage.getLayoutParams();
        youGetParams.width = displayWidth * 356 / baseWidth;
        youGetParams.height = displayHeight * 127 / baseHeight;

        /** Scale chip icon */
        ConstraintLayout.LayoutParams chipIconParams = (ConstraintLayout.LayoutParams) chipIcon.getLayoutParams();
        chipIconParams.width = displayWidth * 60 / baseWidth;
        chipIconParams.height = displayHeight * 60 / baseHeight;

        /** Scale buy button */
        ConstraintLayout.LayoutParams buyParams = (ConstraintLayout.LayoutParams) buyButton.getLayoutParams();
        buyParams.width = displayWidth * 228 / baseWidth;
        buyParams.height = displayHeight * 63 / baseHeight;

        /** Scale claimed progress bar */
        ConstraintLayout.LayoutParams progressParams = (ConstraintLayout.LayoutParams) claimedProgress.getLayoutParams();
        progressParams.width = displayWidth * 208 / baseWidth;
        progressParams.height = displayHeight * 21 / baseHeight;

        ConstraintLayout.LayoutParams percentParams = (ConstraintLayout.LayoutParams) claimedPercent.getLayoutParams();
        percentParams.topMargin = displayHeight * 21 / baseHeight;

        // Counts pass through formatCompactCount; the total adds paid and free items, so 100000
        // and 50000 show the compact form of 150000.
        chipAmount1.setText(String.format("%s", PreferenceManager.formatCompactCount(itemCount)));

        chipPrice1.setText(String.format("$ %s", price));

        // price must parse as a double here; this step is not inside a try.
        Double coinValue = Double.valueOf(price);

        savedAmount.setText(computeCoinValue(coinValue));

        chipAmount2.setText(String.format("%s", PreferenceManager.formatCompactCount(freeItemCount)));

        long totalChips = itemCount + freeItemCount;
        totalChipAmount.setText(String.format(" %s ", PreferenceManager.formatCompactCount(totalChips)));

        buyButton.setText(String.format("$ %s", price));

        // Placeholder title; applyOfferPlan, called next, overwrites it with the header unless it
        // throws before reaching that step.
        titleView.setText(" 0 ");


        // applyOfferPlan runs after all views are found and sized, because it hides, fills and
        // loads into them; its JSON errors are printed and leave the rest of the screen as set up.
        try {
            applyOfferPlan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (inAppHelper == null) {
                // The helper is created only once. DashOfferBillingListener gets the setup result.
                inAppHelper = new BillingHelper(this, getApplicationContext().getResources().getString(R.string.inapp_key));
                inAppHelper.checkNotDisposed();
                inAppHelper.debugLogging = true;
                inAppHelper.startSetup(new DashOfferBillingListener(this));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /** Cleans up the purchase dialog and disposes the billing helper */
    @Override
    public void onDestroy() {
        // super.onDestroy runs first, then the loading dialog is closed and released before the
        // helper is disposed. The inner try keeps a dispose failure apart, while an exception from
        // dismissDialog skips dispose.
        super.onDestroy();
        try {
            if (null != purchaseHelper) {
                purchaseHelper.dismissDialog();
                purchaseHelper = null;
            }
            try {
                if (inAppHelper != null) {
                    inAppHelper.dispose();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /** Rebinds the scaler to this handler and registers the activity with the socket manager. */
    @Override
    public void onResume() {
        super.onResume();
        // offerHandler is static, so this points the shared scaler at the handler made by the
        // newest onCreate; after finish it is null.
        layoutScaler.handler = offerHandler;
        SocketManager.setActivity(this);
    }

    /**
     * Parses the offer details from a JSON object received via intent.
     */
    public final void readOfferData(JSONObject offerData) {
        // The opt getters do not throw: absent Items or FreeItems read as 0, and absent strings as
        // empty.
        itemCount = offerData.optLong("Items");
        freeItemCount = offerData.optLong("FreeItems");
        price = offerData.optString("Price");
        String basePrice = offerData.optString("BasePrice");
        inAppId = offerData.optString("InAppId");
        // Lowercased once here, so the purchase flow and the inventory lookup both use the same
        // lowercase ID.
        inAppId = inAppId.toLowerCase();
        offerId = offerData.optString("_id");
        long bonusPercent = freeItemCount * 100 / itemCount;
    }

    /**
     * Calculates the coin value equivalent of the free bonus items.
     * Free Coin Value = Price * (FreeItems / Items)
     */
    public final String computeCoinValue(Double price) {
        // The bonus is priced at the paid rate: price times FreeItems over Items. Price 10.0 with
        // Items 100000 and FreeItems 25000 gives 10.0 * 25000 / 100000 = 2.5, shown as "$ " plus
        // roundToTwoDecimals(2.5). The parameter shadows the String field of the same name;
        // onCreate passes the parsed field. Because the division is in doubles, Items of 0 yields
        // Infinity or NaN rather than an exception.
        double freeRatio = (double) freeItemCount;
        double totalRatio = (double) itemCount;
        Double freeCoinValue =price * freeRatio / totalRatio;

        try
        {
            return String.valueOf("$ "+PreferenceManager.roundToTwoDecimals(freeCoinValue.doubleValue()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If rounding throws, the unrounded value is shown after "$ ".
            return String.valueOf("$ "+freeCoinValue);
        }
    }

    /**
     * Shows the purchase success dialog with the credited coins, bonus and VIP points.
     * Does nothing if the dialog is already showing or the activity is finishing.
     */
    public final void showPurchaseSuccess(final long totalChips, final long bonusChips, final int vipLevel, final long vipPoints) {
        // The dialog is built on the first call only, and that call skips the finishing and
        // showing checks. Later calls return early when the activity is finishing, destroyed
        // (checked from API 17, where isDestroyed exists) or the dialog is already showing.
        boolean canShowDialog = true;
        try {
            if (successDialog == null) {
                successDialog = new Dialog(this, R.style.Theme_Transparent);
                successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                successDialog.setContentView(R.layout.purchase_success);
                successDialog.setCancelable(false);
                WindowManager.LayoutParams successLp = successDialog.getWindow().getAttributes();
                successLp.windowAnimations = R.style.SmallDialogAnimation;
            } else {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (isFinishing() || isDestroyed() || successDialog.isShowing())
                        canShowDialog = false;
                } else if (isFinishing() || successDialog.isShowing())
                    canShowDialog = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            canShowDialog = false;
        }
        if (!canShowDialog) return;
        RelativeLayout successContainer = successDialog.findViewById(R.id.main_frame);
        TextView infoTitle = successDialog.findViewById(R.id.title);
        LinearLayout statsContainer = successDialog.findViewById(R.id.middle_linear);
        TextView coinsEarnedText = successDialog.findViewById(R.id.subTitle1);
        TextView bonusChipsText = successDialog.findViewById(R.id.subTitle2);
        TextView vipPointsText = successDialog.findViewById(R.id.subTitle3);
        ImageView coinIconImage = successDialog.findViewById(R.id.subImage1);
        ImageView bonusIconImage = successDialog.findViewById(R.id.subImage2);
        TextView plusLabel1 = successDialog.findViewById(R.id.plusSign1);
        TextView plusLabel2 = successDialog.findViewById(R.id.plusSign2);
        FrameLayout vipContainer = successDialog.findViewById(R.id.subImage3Frame);
        ImageView badgeImage = successDialog.findViewById(R.id.img_level);
        ImageView vipIconImage = successDialog.findViewById(R.id.vip_bg);
        TextView statusMessage = successDialog.findViewById(R.id.txtMessage);
        Button confirmButton = successDialog.findViewById(R.id.buttonOk);
        // Sizes and margins are given in design units and scaled by layoutScaler; text sizes use
        // scaleToWidth in raw pixels so they follow the same scale.
        layoutScaler.applySizeAndMargin(successContainer, 528, 843, 0, 0, 0, 0);
        layoutScaler.applySizeAndMargin(infoTitle, 74, 500, 0, 0, 0, 0);
        layoutScaler.applySizeAndMargin(statsContainer, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 70, 40, 70, 0);
        layoutScaler.applySizeAndMargin(coinsEarnedText, 64, 200, 0, 0, 0, 0);
        layoutScaler.applySizeAndMargin(coinIconImage, 90, 150, 0, 20, 0, 0);
        layoutScaler.applySizeAndMargin(bonusIconImage, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0);
        layoutScaler.applySizeAndMargin(vipContainer, 90, 90, 0, 20, 0, 0);
        layoutScaler.applySizeAndMargin(badgeImage, 50, 50, 0, 0, 0, 0);
        layoutScaler.applySizeAndMargin(vipIconImage, 83, 90, 0, 0, 0, 0);
        layoutScaler.applySizeAndMargin(statusMessage, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 24, 0, 24);
        layoutScaler.applySizeAndMargin(confirmButton, 84, 259, 0, 0, 0, 0);
        infoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleToWidth(36));
        coinsEarnedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleToWidth(28));
        plusLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleToWidth(50));
        bonusChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleToWidth(28));
        plusLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleToWidth(50));
        vipPointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleToWidth(28));
        statusMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleToWidth(28));
        confirmButton.setTypeface(DebugLog.applyTypefaceToAll(
                coinsEarnedText,
                DebugLog.sizeTextAndGetTypeface(layoutScaler, 40, confirmButton, TypedValue.COMPLEX_UNIT_PX, infoTitle),
                bonusChipsText,
                vipPointsText,
                statusMessage
        ));
        coinsEarnedText.setText(PreferenceManager.formatCompactCount(totalChips) + " Coins");
        String vip = "Garnet";
        int bonusPercent = 0;
        // vipLevel indexes the data array of AppConfig.vipLevelsJson directly: that entry's
        // benefits.chips_purchase is the bonus percent and its name picks the badge. A parse error
        // or an out-of-range index throws JSONException, leaving the defaults for whatever was not
        // yet read.
        try {
            JSONObject VipObj = new JSONObject(AppConfig.vipLevelsJson);
            JSONObject obj = VipObj.getJSONArray("data").getJSONObject(vipLevel);
            bonusPercent = obj.getJSONObject("benefits").getInt("chips_purchase");
            vip = obj.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bonusChipsText.setText(bonusPercent + "% REWARDS\n(" + PreferenceManager.formatCompactCount(bonusChips) + "Coins)");
        vipPointsText.setText(vipPoints + "VIP" + "\n" + "Points");


        // Names match exactly and case-sensitively; a name with no match leaves the badge
        // background as the layout set it.
        if (vip.equals("Garnet")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_garnet);
        } else if (vip.equals("Pearl")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
        } else if (vip.equals("Emerald")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
        } else if (vip.equals("Topaz")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
        } else if (vip.equals("Blue Sapphire")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
        } else if (vip.equals("Coral")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
        } else if (vip.equals("Ruby")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
        } else if (vip.equals("Diamond")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
        } else if (vip.equals("Cat's Eye")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
        } else if (vip.equals("Yellow Sapphire")) {
            badgeImage.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
        }
        // The summary adds the bonus to the base coins: 100000 and 10000 with 50 VIP points reads
        // "Added " plus the compact form of 110000, then " coins and 50 VIP points...".
        statusMessage.setText(new StringBuilder("Added ").append(PreferenceManager.formatCompactCount(totalChips + bonusChips)).append(" coins and ").append(vipPoints).append(" VIP points...").toString());
        // OK closes the dialog and, if DashBoard's handler exists, sends it message 2111; this
        // screen stays open.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(DashOffer.this).playButtonClick();
                PreferenceManager.dismissDialogSafely(successDialog);
                if (DashBoard.messageHandler != null)
                    DashBoard.messageHandler.sendEmptyMessage(2111);
            }
        });
        PreferenceManager.showDialogSafely(successDialog);


    }

    /**
     * Shows the loading dialog and reports the purchase to the server under chip_store with the
     * offer ID and the order reference that purchaseListener chose. The dialog stays up until
     * consumeListener runs after the consume that purchaseListener starts next.
     */
    public void handlePurchaseResult(String orderId, String productId, BillingPurchase purchase) {
        purchaseHelper.show();

        String purchaseMsg="<< purchase token " +purchase.token;
        ApiRequests.sendPurchase("chip_store", productId, orderId,purchase, false);

    }


    /**
     * Static, so it takes the activity as an argument; it disables the buy button and, when the
     * button has a background, darkens it by multiplying in disabledColor.
     */
    public static void disableBuyButton(DashOffer  Activity_DashOffer) {
        Activity_DashOffer.buyButton.setEnabled(false);
        if (Activity_DashOffer.buyButton.getBackground() != null)
            Activity_DashOffer.buyButton.getBackground().setColorFilter(Activity_DashOffer.disabledColor, PorterDuff.Mode.MULTIPLY);

    }



    /**
     * Loads an offer image using ImageLoader with progress indication.
     *
     * @param url          the image URL to load
     * @param targetView   the ImageView or layout to apply the loaded bitmap
     * @param identifier   a label for logging/debugging purposes
     */
    public final void loadOfferImage(String url, final View targetView, final String identifier) {
        // An empty URL gets the offer_icon placeholder and no load. A URL without "http" counts as
        // relative and goes through PreferenceManager.buildUrl. The loaded bitmap becomes the
        // view's background, not its image source.
        if (url.length() > 0) {
            if (!url.contains("http")) url = PreferenceManager.buildUrl(url);
            String logMsg = "SetImageUsingImageLoder DD >>>> " + identifier + " URL >>>> " + url;
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.show();
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, FailReason failReason) {
                    new StringBuilder("SetImageUsingImageLoder DD >>>> ").append(identifier).append(" Loading Failed ").toString();
                    // Failure hides the loading spinner, sets the store_offer placeholder and, for
                    // the wheel, hides the wheel and glow; no loaded flag is set, so a failure
                    // never triggers the reveal below.
                    loadingIndicator.setVisibility(View.GONE);
                    loadingIndicator.hide();
                    targetView.setBackgroundResource(R.drawable.store_offer);
                    if (targetView == wheelImage) {
                        wheelImage.setVisibility(View.GONE);
                        glowImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    new StringBuilder("SetImageUsingImageLoder DD >>>> ").append(identifier).append(" Loading Complete ").toString();
                    // getResources gives the drawable the screen density; setBackground exists
                    // from API 16, and older devices use setBackgroundDrawable.
                    Drawable bitmapDrawable = new BitmapDrawable(getResources(), loadedImage);
                    if (Build.VERSION.SDK_INT >= 16) {
                        targetView.setBackground(bitmapDrawable);
                    } else {
                        targetView.setBackgroundDrawable(bitmapDrawable);
                    }
                    // A loaded wheel is shown and spun. The loading spinner is hidden only when
                    // the offer image completes, so it stays up until that load ends.
                    if (targetView == wheelImage) {
                        wheelImage.setVisibility(View.VISIBLE);
                        glowImage.setVisibility(View.VISIBLE);
                        startWheelRotation(wheelImage);
                        wheelImageLoaded = true;
                        try {
                            // The spinner message follows the Spinner config as read when the load
                            // completes, not when it started.
                            if (PreferenceManager.gameConfig.has("Spinner") && PreferenceManager.gameConfig.getString("Spinner").length() > 0) {
                                spinnerMessage.setVisibility(View.VISIBLE);
                            } else {
                                spinnerMessage.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (targetView == dynamicImage) {
                        dynamicImageLoaded = true;
                        loadingIndicator.setVisibility(View.GONE);
                        loadingIndicator.hide();
                    }
                    // These casts need targetView to be an ImageView; each call in this class
                    // passes one.
                    if ((ImageView) targetView == dynamicImage) {
                        dynamicImageLoaded = true;
                    } else if ((ImageView) targetView == wheelImage) {
                        wheelImageLoaded = true;
                    }
                    // This reveal runs on every completion where both flags are true, so with
                    // wheelImageLoaded starting true the offer image completing is enough. Each
                    // plan shows its own views and hides the other plan's.
                    if (dynamicImageLoaded && wheelImageLoaded) {
                        dynamicImage.setVisibility(View.VISIBLE);
                        if (PreferenceManager.gameConfig.has("PlanType")) {
                            new StringBuilder("SPINNER ISSUE :  HAS PLAN TYPE: ").append(PreferenceManager.editionName).toString();
                            if (PreferenceManager.editionName.equalsIgnoreCase("Limited Edition")) {
                                endsInImage.setVisibility(View.VISIBLE);
                                hourView1.setVisibility(View.VISIBLE);
                                hourView2.setVisibility(View.VISIBLE);
                                minuteView1.setVisibility(View.VISIBLE);
                                minuteView2.setVisibility(View.VISIBLE);
                                hrLabel.setVisibility(View.VISIBLE);
                                minLabel.setVisibility(View.VISIBLE);
                                claimedProgress.setVisibility(View.GONE);
                                claimedPercent.setVisibility(View.GONE);
                                claimedNote.setVisibility(View.GONE);
                            } else if (PreferenceManager.editionName.equalsIgnoreCase("Limited Stock")) {
                                claimedProgress.setVisibility(View.VISIBLE);
                                claimedPercent.setVisibility(View.VISIBLE);
                                claimedNote.setVisibility(View.VISIBLE);
                                endsInImage.setVisibility(View.GONE);
                                hourView1.setVisibility(View.GONE);
                                hourView2.setVisibility(View.GONE);
                                minuteView1.setVisibility(View.GONE);
                                minuteView2.setVisibility(View.GONE);
                                hrLabel.setVisibility(View.GONE);
                                minLabel.setVisibility(View.GONE);
                            }
                        }


                    }
                }

                @Override
                public void onLoadingCancelled(final String imageUri, final View view) {
                    new StringBuilder("SetImageUsingImageLoder DD >>>> ").append(identifier).append(" Loading Cancel ").toString();
                    loadingIndicator.setVisibility(View.GONE);
                    loadingIndicator.hide();
                    // Cancellation uses the offer_icon placeholder instead of store_offer and
                    // otherwise matches the failure path.
                    targetView.setBackgroundResource(R.drawable.offer_icon);
                    if (targetView == wheelImage) {
                        wheelImage.setVisibility(View.GONE);
                        glowImage.setVisibility(View.GONE);
                    }
                }

            });

        } else {
            targetView.setBackgroundResource(R.drawable.offer_icon);
        }
    }

    /**
     * Creates and starts an infinite rotation animation on the offer wheel image.
     * 1440° = 4 full rotations (360° x 4) per spin cycle.
     */
    public final void startWheelRotation(ImageView view) {
        // The wheel turns about its centre in 5000 ms per cycle, about 288 degrees per second on
        // average, easing in and out each cycle and restarting without end. Since the end angle is
        // a whole number of turns, restarting at 0 shows no jump; setFillAfter keeps the last
        // transform, and the first cycle starts 500 ms after this call.
        RotateAnimation rotate = new RotateAnimation(0.0f, 1440.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setStartOffset(500);
        rotate.setDuration(5000);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(rotate);
    }
}
