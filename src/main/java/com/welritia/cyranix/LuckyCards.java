/*
 * Runs the lucky card screen, where the player picks one playing card from a suit and then buys it
 * through in-app billing or claims it for free, and where three tabs show buying, owned cards and
 * the draw's winners. onCreate binds and scales the views and shows the loader, and onResume asks
 * the server for the card data once. loadCardData later fills every tab from the JSON reply and
 * creates the billing helper. The selection lives in the Boolean tags of the views in suitCards,
 * and resolveSelectedCard turns it into an id string before a claim or purchase. The
 * reloadToMyCard flag carries from a claim or purchase over to the next loadCardData call.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.LuckyCardsBillingSetupListener;
import app.cyranix.handlers.LuckyCardsHandler;
import app.cyranix.handlers.LuckyCardsNextClick;
import app.cyranix.handlers.LuckyCardsPrevClick;
import app.cyranix.handlers.LuckyCardsScrollLeftListener;
import app.cyranix.handlers.ScrollRightClickListener;
import app.ads.InterstitialAdCallback;
import app.ads.InterstitialAdManager;
import app.cyranix.util.DebugLog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The activity is its own click listener for the close, buy and play buttons and for every
 * generated suit card, and its own checked-change listener for both the tab group and the suit
 * group, so onClick and onCheckedChanged tell the sources apart by view identity or by id.
 */
public class LuckyCards extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Built around a LuckyCardsHandler in onCreate; onResume also hands it to the shared
     * DisplayScaler, and onDestroy clears and drops it only when the activity is finishing.
     */
    public Handler handler;
    public Button buyButton, playNowSecondButton, inviteButton, playNowButton;
    /**
     * Loading overlay shown in onCreate before any data exists; loadCardData never dismisses it,
     * while queryListener, the play button path and the buy path do.
     */
    public LoadingDialog loader;
    public ImageView btn_close, arrow_prev, arrow_next;
    public LinearLayout cardList, myCardContainer, myCardList, winnerLayout, buyCardLayout;
    public RelativeLayout myCardLayout;
    public RadioButton rdb_buycard, rdb_mycard, rdb_winner;
    public HorizontalScrollView cardScroller, myCardScroller;
    /**
     * The selectable cards of the current suit, replaced by every populateSuitCards call; each
     * view's tag is a Boolean that onClick sets true for the tapped card only.
     */
    public ArrayList<ImageView> suitCards;
    public DisplayScaler screenHelper = DisplayScaler.getInstance();
    public SoundManager drawManager;
    /**
     * Cards the player already owns, each a suit letter, a hyphen and a rank in either case, such
     * as "k-7"; empty until the first loadCardData, so at first no card is hidden from the suit
     * row.
     */
    public JSONArray cardsArray = new JSONArray();
    public RadioGroup tabGroup, suitGroup;
    public TextView playNowText, myCardDesc, buyCardDesc, titleText, winnerText, userNameText, congratsText, youWonText, myCardNoData;
    /**
     * The selected card gets a yellow tint with alpha 150 through setColorFilter, while every
     * other card gets a colour with alpha 0, which leaves its image unchanged.
     */
    public int highlightColor = Color.argb(150, 255, 216, 74), transparentColor = Color.argb(0, 0, 0, 0);
    public InterstitialAdManager interstitial;
    /**
     * Each dialog is created on its first use from the alert_dialog layout and reused afterwards,
     * so every one of these fields belongs to one kind of message only.
     */
    public Dialog alertDialog = null, messageDialog, purchaseDialog;
    public ImageView myCardPrev, myCardNext, winnerCard, secondWinCard;
    /**
     * Created in the first loadCardData call and null before it, so a tap on the buy button before
     * the server data arrives starts no purchase flow.
     */
    public BillingHelper billingHelper;
    /**
     * Set by resolveSelectedCard and empty when no card is selected; the play and buy paths test
     * its length to decide between sending a request and showing the select-card alert.
     */
    public String selectedCardId = "";
    public ListView winnerList;
    public ImageView userWinImage;
    public FrameLayout otherWinnerFrame;
    public LinearLayout userWinLayout;

    /**
     * Set when a claim or purchase starts; the next loadCardData call clears it and checks the My
     * Card tab, so the player lands on the list that now holds the new card.
     */
    public boolean reloadToMyCard = false;

    /**
     * Called once a lucky-draw purchase has been consumed; a success needs no feedback, and only a
     * failure is reported, with the result text appended to the localized message.
     */
    public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {

            if (!result.isSuccess()) {
                showMessageDialog(getResources().getString(R.string.ErrorConsuming) + ": " + result);
            }
        }
    };

    /**
     * Handles an inventory query: a failure is shown and stops here, an owned lucky-draw item is
     * consumed through consumeListener, and when there is nothing to consume the loader is closed.
     */
    public BillingHelper.InventoryListener queryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult ir, BillingInventory inventory) {

            if (ir.isFailure()) {
                String massage = getString(R.string.Failed_to_query_inventory) + " : " + ir;
                showMessageDialog(massage);
                return;
            } else {
                try {
                    // The lookup by SKU gives null when the item is not owned, and the same key is
                    // then checked again, so both tests must pass before the consume starts.
                    BillingPurchase secondPurchase = inventory.purchaseMap.get("callbreakluckydraw");
                    if (secondPurchase != null && inventory.purchaseMap.containsKey("callbreakluckydraw")) {
                        try {
                            BillingPurchase firstPurchase = inventory.purchaseMap.get("callbreakluckydraw");
                            billingHelper.consumeAsync(firstPurchase, consumeListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only this branch closes the loader; when a consume starts, the overlay
                        // stays as it is.
                        LuckyCards.this.loader.dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    public boolean isFreeCard = false;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        loader = new LoadingDialog(LuckyCards.this, null);
        drawManager = SoundManager.getInstance(getApplicationContext());
        interstitial = InterstitialAdManager.getInstance(this);

        // A handler is only created when the field is empty, so this instance never replaces one
        // it already holds.
        if (handler == null) {
            handler = new Handler(new LuckyCardsHandler(this));
        }
        loader.show();
        setContentView(R.layout.lucky_draw);

        // Load background
        ImageView bgImage = (ImageView) findViewById(R.id.background_image);
        // The same preloaded background bitmap is used here and in all three dialogs.
        Bitmap bgBitmap = PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
        bgImage.setImageBitmap(bgBitmap);

        cardList = (LinearLayout) findViewById(R.id.card_list);
        playNowText = (TextView) findViewById(R.id.luckydraw_playnow_txt);
        playNowButton = (Button) findViewById(R.id.luckydraw_playnow);
        myCardList = (LinearLayout) findViewById(R.id.mycard_list);
        myCardNoData = (TextView) findViewById(R.id.mycard_nodata);
        myCardContainer = (LinearLayout) findViewById(R.id.mycard_container);
        tabGroup = (RadioGroup) findViewById(R.id.rdg_btn);
        winnerLayout = (LinearLayout) findViewById(R.id.winner_layout);
        buyCardLayout = (LinearLayout) findViewById(R.id.buycard_layout);
        myCardLayout = (RelativeLayout) findViewById(R.id.mycard_layout);
        titleText = (TextView) findViewById(R.id.luckydraw_title);
        myCardScroller = (HorizontalScrollView) findViewById(R.id.mycard_scroller);
        myCardPrev = (ImageView) findViewById(R.id.mycard_prev);
        myCardNext = (ImageView) findViewById(R.id.mycard_next);
        winnerText = (TextView) findViewById(R.id.winner_txt);
        suitGroup = (RadioGroup) findViewById(R.id.rdg_suit);
        winnerCard = (ImageView) findViewById(R.id.winner_card);
        winnerList = (ListView) findViewById(R.id.winner_listview);
        cardScroller = (HorizontalScrollView) findViewById(R.id.card_scroller);
        arrow_prev = (ImageView) findViewById(R.id.arrow_pre);
        arrow_next = (ImageView) findViewById(R.id.arrow_next);
        btn_close = (ImageView) findViewById(R.id.close_btn);
        buyButton = (Button) findViewById(R.id.buybtn);
        // Looks up the same id as playNowButton, so both fields point at one Button and its click
        // listener is set twice.
        playNowSecondButton = (Button) findViewById(R.id.luckydraw_playnow);
        inviteButton = (Button) findViewById(R.id.luckydraw_inviteFrd);

        // The buy tab is checked before the listener is attached below, so this call plays no
        // click sound and does not run selectTab; the panels stay as the layout shows them until
        // loadCardData calls selectTab.
        tabGroup.check(R.id.rdb_buycard);

        otherWinnerFrame = (FrameLayout) findViewById(R.id.other_winner_frm);
        userWinLayout = (LinearLayout) findViewById(R.id.userWinLinear);
        secondWinCard = (ImageView) findViewById(R.id.winCard2);
        userWinImage = (ImageView) findViewById(R.id.userImageWin);
        FrameLayout userCardFrame = (FrameLayout) findViewById(R.id.userCardFrame);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        congratsText = (TextView) findViewById(R.id.txtCongratulations);
        youWonText = (TextView) findViewById(R.id.txtYouWon);
        buyCardDesc = (TextView) findViewById(R.id.buycard_desc);
        FrameLayout luckydraw_frm1 = (FrameLayout) findViewById(R.id.luckydraw_frm1);
        LinearLayout lucydraw_lin1 = (LinearLayout) findViewById(R.id.lucydraw_lin1);
        RelativeLayout luckydraw_rel1 = (RelativeLayout) findViewById(R.id.luckydraw_rel1);
        RadioButton rdb_heart = (RadioButton) findViewById(R.id.rdb_heart);
        RadioButton rdb_diamond = (RadioButton) findViewById(R.id.rdb_diamond);
        RadioButton rdb_spade = (RadioButton) findViewById(R.id.rdb_spade);
        LinearLayout luckydraw_lin2 = (LinearLayout) findViewById(R.id.luckydraw_lin1);
        TextView luckydraw_extra = (TextView) findViewById(R.id.luckydraw_extra);
        TextView textor = (TextView) findViewById(R.id.textor);
        TextView textor1 = (TextView) findViewById(R.id.textor1);
        TextView luckydraw_inviteFrd_txt = (TextView) findViewById(R.id.luckydraw_inviteFrd_txt);
        RelativeLayout luckydraw_rel2 = (RelativeLayout) findViewById(R.id.luckydraw_rel2);
        myCardDesc = (TextView) findViewById(R.id.mycard_desc);
        ImageView chip_img = (ImageView) findViewById(R.id.chipimg);
        rdb_mycard = (RadioButton) findViewById(R.id.rdb_mycard);
        rdb_buycard = (RadioButton) findViewById(R.id.rdb_buycard);
        rdb_winner = (RadioButton) findViewById(R.id.rdb_winner);

        tabGroup.setOnCheckedChangeListener(this);
        suitGroup.setOnCheckedChangeListener(this);
        btn_close.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        playNowSecondButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        playNowButton.setOnClickListener(this);

        try {
            // Also creates suitCards, which onClick and resolveSelectedCard read, so this call has
            // to happen before any suit card or button can be tapped; a JSON error is only
            // printed.
            populateSuitCards(suitGroup.getCheckedRadioButtonId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The four arrow handlers are separate classes that get this activity, so they can reach
        // the scroll views held in its public fields.
        arrow_next.setOnClickListener(new ScrollRightClickListener(this));
        arrow_prev.setOnClickListener(new LuckyCardsScrollLeftListener(this));
        myCardNext.setOnClickListener(new LuckyCardsNextClick(this));
        myCardPrev.setOnClickListener(new LuckyCardsPrevClick(this));

        // Every size and margin below is a fixed number that DisplayScaler turns into layout
        // values for the current screen; changing one changes only that view.
        screenHelper.applySizeAndMargin(buyCardDesc, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 10.0f, 0, 0);
        screenHelper.applySizeAndMargin(luckydraw_frm1, LinearLayout.LayoutParams.WRAP_CONTENT, 1100, 10.0f, 10.0f, 10.0f, 10.0f);
        screenHelper.applySizeAndMargin(buyCardLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 170, 0, 0);
        screenHelper.applySizeAndMargin(lucydraw_lin1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f, 0, 0);
        screenHelper.applyMargins(arrow_prev, new float[]{0, 0, 0, 30.0f});
        screenHelper.applyMargins(arrow_next, new float[]{0, 0, 0, 30.0f});
        screenHelper.applyMargins(luckydraw_rel1, new float[]{10.0f, 0.0f, 10.0f, 0.0f});
        screenHelper.applySizeAndMargin(rdb_heart, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20.0f, 0, 0, 0);
        screenHelper.applySizeAndMargin(rdb_diamond, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20.0f, 0, 0, 0);
        screenHelper.applySizeAndMargin(rdb_spade, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20.0f, 0, 0, 0);
        screenHelper.applySizeAndMargin(cardScroller, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 20.0f, 0, 0);
        screenHelper.applySizeAndMargin(cardList, 130, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
        screenHelper.applySizeAndMargin(luckydraw_lin2, WRAP_CONTENT, WRAP_CONTENT, 0, 20, 0, 0);
        screenHelper.applySizeAndMargin(buyButton, 68, 232, 0, 0, 0, 0);
        screenHelper.applySizeAndMargin(textor, WRAP_CONTENT, WRAP_CONTENT, 10.0f, 10.0f, 10.0f, 0);
        screenHelper.applySizeAndMargin(playNowButton, 68, 232, 0, 0, 0, 0);
        screenHelper.applySizeAndMargin(textor1, WRAP_CONTENT, WRAP_CONTENT, 10.0f, 0, 10.0f, 0);
        screenHelper.applySizeAndMargin(myCardLayout, WRAP_CONTENT, WRAP_CONTENT, 0, 150.0f, 0, 0);
        screenHelper.applySizeAndMargin(myCardNoData, WRAP_CONTENT, WRAP_CONTENT, 0, 45.0f, 0, 0);
        screenHelper.applySizeAndMargin(luckydraw_rel2, WRAP_CONTENT, WRAP_CONTENT, 20.0f, 0, 20.0f, 0);
        screenHelper.applySizeAndMargin(myCardScroller, WRAP_CONTENT, WRAP_CONTENT, 0, 20.0f, 0, 0);
        screenHelper.applySizeAndMargin(myCardDesc, WRAP_CONTENT, WRAP_CONTENT, 0, 10.0f, 0, 0);
        screenHelper.applySizeAndMargin(chip_img, 213, 345, 0, 0, 0, 0);
        screenHelper.applySizeAndMargin(winnerLayout, MATCH_PARENT, WRAP_CONTENT, 0, 180, 0, 0);
        screenHelper.applySizeAndMargin(winnerCard, 95, 70, 0, 12.0f, 0, 0);
        screenHelper.applySizeAndMargin(winnerList, WRAP_CONTENT, 900, 0, 0, 0, 0);
        screenHelper.applySizeAndMargin(titleText, WRAP_CONTENT, WRAP_CONTENT, 0, 10.0f, 0, 0);
        // The tab group gets the longer applyFullLayout call with more values than the
        // size-and-margin calls; its three radio buttons fill it completely.
        screenHelper.applyFullLayout(tabGroup, 125, 951, 0, 66, 0, 0, 50, 0, 56, 24);
        screenHelper.applyFullLayout(rdb_mycard, MATCH_PARENT, MATCH_PARENT, 0, 0, 0, 0, 0, 0, 0, 6);
        screenHelper.applyFullLayout(rdb_buycard, MATCH_PARENT, MATCH_PARENT, 0, 0, 0, 0, 0, 0, 0, 6);
        screenHelper.applyFullLayout(rdb_winner, MATCH_PARENT, MATCH_PARENT, 0, 0, 0, 0, 0, 0, 0, 6);
        screenHelper.applySizeAndMargin(btn_close, 83, 84, 0, 20.0f, 20.0f, 0);
        screenHelper.applySizeAndMargin(myCardPrev, 65, 38, 0, 0, 0, 0);
        screenHelper.applySizeAndMargin(myCardNext, 65, 38, 0, 0, 0, 0);

        screenHelper.applySizeAndMargin(otherWinnerFrame, 249, 327, 0, 0, 0, 0);
        screenHelper.applySizeAndMargin(userCardFrame, 160, 160, 0, 0, 70, 0);

        screenHelper.applySizeAndMargin(secondWinCard, 68, 50, 0, 0, 0, 0);
        screenHelper.applySizeAndMargin(userWinImage, 100, 100, 0, 50, 25, 0);
        screenHelper.applySizeAndMargin(findViewById(R.id.cardFrameWin), WRAP_CONTENT, WRAP_CONTENT, 0, 10, 30, 0);

        // Text sizes are given in raw pixels, with each value taken from screenHelper.scaleToWidth
        // of a fixed design size, so the text follows the same scaling as the views.
        buyCardDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(22.0f));
        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(30.0f));
        luckydraw_extra.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(24.0f));
        textor.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(36.0f));
        playNowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(30.0f));
        playNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(24.0f));
        textor1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(36.0f));
        inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        luckydraw_inviteFrd_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        myCardDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(24.0f));
        winnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(50.0f));
        myCardNoData.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        rdb_mycard.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        rdb_buycard.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        rdb_winner.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        congratsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));
        youWonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(28.0f));

        // Every text view on the screen uses the one typeface from FontLoader; a view added to the
        // layout needs its own line here to match.
        buyCardDesc.setTypeface(FontLoader.getTypeface());
        buyButton.setTypeface(FontLoader.getTypeface());
        luckydraw_extra.setTypeface(FontLoader.getTypeface());
        textor.setTypeface(FontLoader.getTypeface());
        playNowButton.setTypeface(FontLoader.getTypeface());
        playNowText.setTypeface(FontLoader.getTypeface());
        textor1.setTypeface(FontLoader.getTypeface());
        inviteButton.setTypeface(FontLoader.getTypeface());
        luckydraw_inviteFrd_txt.setTypeface(FontLoader.getTypeface());
        myCardDesc.setTypeface(FontLoader.getTypeface());
        winnerText.setTypeface(FontLoader.getTypeface());
        titleText.setTypeface(FontLoader.getTypeface());
        myCardNoData.setTypeface(FontLoader.getTypeface());
        rdb_mycard.setTypeface(FontLoader.getTypeface());
        rdb_buycard.setTypeface(FontLoader.getTypeface());
        rdb_winner.setTypeface(FontLoader.getTypeface());
        userNameText.setTypeface(FontLoader.getTypeface());
        congratsText.setTypeface(FontLoader.getTypeface());
        youWonText.setTypeface(FontLoader.getTypeface());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        drawManager.playButtonClick();
        if (group == tabGroup) {
            selectTab(checkedId);
        }
        if (group == suitGroup) {
            try {
                populateSuitCards(checkedId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with SocketManager on every resume and shares the handler with
        // the scaler, so both point at this screen again after returning from another one.
        SocketManager.setActivity(this);
        screenHelper.handler = handler;
        // The lucky cards are requested only on the first resume, not on every return to the
        // screen.
        if (firstResume) {
            firstResume = false;
            ApiRequests.requestLuckyCards();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cleared by the first onResume, so the card request is sent once per activity instance; a
     * recreated activity starts with it true again and sends it anew.
     */
    public boolean firstResume = true;
    /**
     * Plan id sent with a purchase; stays empty until loadCardData reads "PlanId".
     */
    public String planId = "";
    /**
     * Shown on the buy button; loadCardData replaces this default with the server's "Price" before
     * the button text is set.
     */
    public double price = 0.99f;
    /**
     * Replaced by the server's "extra" value and put into the two descriptions in place of the
     * multiplier placeholder.
     */
    public int multiplier = 5;

    /**
     * A failed purchase shows a message. A success is acted on only for the lucky-draw SKU,
     * compared without regard to case: it is reported to the server with the selected card,
     * consumed, and followed by a thank-you dialog. Any other SKU is ignored.
     */
    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result,
                                       BillingPurchase purchase) {
            if (result.isFailure()) {
                String massage = getResources().getString(R.string.There_is_some_problem_purchasing_this_pack);
                showMessageDialog(massage);
            } else if (purchase.sku.toString().equalsIgnoreCase("callbreakluckydraw")) {
                // The loader is shown and closed again in either branch before the request goes
                // out, so no overlay covers the screen while the server handles the purchase.
                loader.show();
                // With an empty order id the purchase token goes in its place, so the server
                // receives the token in the slot that otherwise holds the order id.
                if (purchase.orderId.equals("")) {
                    loader.dismissDialog();
                    ApiRequests.sendPurchaseWithCard("other_store", planId, purchase.token, purchase, selectedCardId);
                } else {
                    loader.dismissDialog();
                    ApiRequests.sendPurchaseWithCard("other_store", planId, purchase.orderId, purchase, selectedCardId);
                }

                try {
                    BillingPurchase secondPurchase = purchase;
                    // Consuming right after the report lets the same item be bought again; a
                    // failure comes back through consumeListener as a message.
                    billingHelper.consumeAsync(secondPurchase, consumeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With this flag false, exitScreen finishes at once without an interstitial for as
                // long as the flag stays false.
                PreferenceManager.isBackgroundOn = false;
                showPurchaseThanks();
            }

        }
    };

    /**
     * Parses the server reply and refreshes all three tabs. The string must be a JSON object whose
     * "data" object holds gp, buyFree, lucky_gp, PlanId, Price, extra, reward, Card and wCard; a
     * missing key throws JSONException out of this method, possibly after some views have already
     * changed. "users" is optional and taken as an empty list when absent.
     */
    public void loadCardData(String data)
            throws JSONException {

        JSONObject mainObject = new JSONObject(data);
        JSONObject dataObject = mainObject.getJSONObject("data");
        int gp = dataObject.getInt("gp");
        int buyFree = dataObject.getInt("buyFree");
        int lucky_gp = dataObject.getInt("lucky_gp");

        planId = dataObject.getString("PlanId");
        price = dataObject.getDouble("Price");
        multiplier = dataObject.getInt("extra");

        // The placeholders are replaced in the text the view holds now, so only the first call
        // finds them and later replies keep the first values. With reward 5000 and extra 5,
        // "%%winchips%%" becomes "5000" and "%%multiplier%%" becomes "5".
        buyCardDesc.setText(buyCardDesc.getText().toString().replace("%%winchips%%", String.valueOf(dataObject.getLong("reward"))).replace("%%multiplier%%", String.valueOf(multiplier)));
        myCardDesc.setText(myCardDesc.getText().toString().replace("%%winchips%%", String.valueOf(dataObject.getLong("reward"))).replace("%%multiplier%%", String.valueOf(multiplier)));
        // The double is appended as it is, so a price of 0.99 shows "Buy $0.99".
        String buyText = "Buy $" + price;
        buyButton.setText(buyText);

        try {
            // Billing is created only on the first reply, with the public key from the inapp_key
            // resource; later replies reuse the helper, and the setup result goes to
            // LuckyCardsBillingSetupListener.
            if (billingHelper == null) {
                String publicKey = getResources().getString(R.string.inapp_key);
                billingHelper = new BillingHelper(LuckyCards.this, publicKey);
                billingHelper.checkNotDisposed();
                billingHelper.setupDone = true;
                billingHelper.startSetup(new LuckyCardsBillingSetupListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cardsArray = dataObject.getJSONArray("Card");
        // Shows games played against games needed, for example gp 3 and lucky_gp 10 give "Game :
        // 3/10".
        playNowText.setText("Game : " + gp + "/" + lucky_gp);
        // A buyFree of 0 makes the play button leave for a game; any other value turns it into a
        // free-card claim, and isFreeCard is what onClick checks.
        if (buyFree == 0) {
            playNowButton.setText("Play Now");
            isFreeCard = false;
        } else {
            playNowButton.setText(getString(R.string.GetFreeCard));
            isFreeCard = true;
        }

        // Populate my card
        myCardList.removeAllViews();
        // Set on every call, but it is only visible when the owned list is empty.
        myCardNoData.setText(getString(R.string.NoCards));

        if (cardsArray.length() > 0) {
            for (int i = 0; i < cardsArray.length(); i++) {
                // An owned card "L-11" becomes the drawable name "card_l_11"; getIdentifier
                // returns 0 when no drawable has that name.
                String name = "card_" + cardsArray.getString(i).replace("-", "_").toLowerCase();

                ImageView card = new ImageView(this);
                // Card width follows the design width and height keeps the 110 by 164 ratio: at
                // designWidth 1280 a card is 110 by 164, and at 1920 it is 165 by 246 after
                // integer division.
                int width = screenHelper.designWidth * 110 / 1280;
                int height = width * 164 / 110;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                        height);
                // scaleDp(5) is 10 px on a normal screen with density 2, and 14 px on a large
                // screen, where 5 becomes 7 before the density is applied.
                int margin_right = scaleDp(5);
                params.setMargins(0, 0, margin_right, 0);
                card.setLayoutParams(params);
                int id = getResources().getIdentifier(name, "drawable",
                        getPackageName());
                card.setImageResource(id);
                if (myCardList != null)
                    myCardList.addView(card);
            }
            myCardNoData.setVisibility(View.GONE);
            myCardContainer.setVisibility(View.VISIBLE);
        } else {
            myCardContainer.setVisibility(View.INVISIBLE);
            myCardNoData.setVisibility(View.VISIBLE);
        }

        // check() does nothing when the buy tab is already checked, because RadioGroup reports
        // only changes, so selectTab is called directly to reset the title and panel. The suit row
        // is then rebuilt against the new cardsArray so newly owned cards drop out of it.
        tabGroup.check(R.id.rdb_buycard);
        selectTab(R.id.rdb_buycard);
        populateSuitCards(suitGroup.getCheckedRadioButtonId());

        // This local list shadows the ListView field; further down, this.winnerList is the view
        // and winnerList is the JSON array.
        JSONArray winnerList;
        if (dataObject.has("users")) {
            winnerList = dataObject.getJSONArray("users");
        } else {
            winnerList = new JSONArray();
        }

        // The winning card, for example "H-5", becomes "card_h_5" and is shown both on the winner
        // tab and in the player's own win layout.
        String wCard = "card_" + dataObject.getString("wCard").toLowerCase().replace("-", "_");
        int wCardId = getResources().getIdentifier(wCard, "drawable", getPackageName());
        winnerCard.setImageResource(wCardId);
        secondWinCard.setImageResource(wCardId);

        userNameText.setText(PreferenceManager.shortenName(PreferenceManager.getUserName()));

        // The player's avatar is cached on disk only and drawn with rounded corners whose radius
        // comes from the scaled height value.
        ImageLoader imageLoader = ImageLoader.getInstance();
        String personalImage = PreferenceManager.getUserPicture();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer((int) screenHelper.scaleToHeight(15.0f)))
                .build();
        imageLoader.displayImage(personalImage, userWinImage, options);
        // The reward is shortened by formatCompactCount before " Chips" is added, and the same
        // reward value also fills the descriptions above.
        String reward = PreferenceManager.formatCompactCount(dataObject.getLong("reward")) + " Chips";
        youWonText.setText("You won " + reward);

        // The player counts as a winner when any entry's "_id" equals the stored player id; the
        // first match shows the personal win layout and ends the scan, and without a match the
        // other-winner frame is shown instead.
        boolean isUserWin = false;
        for (int i = 0; i < winnerList.length(); i++) {
            JSONObject obj = winnerList.getJSONObject(i);
            if (obj.getString("_id").equals(PreferenceManager.getPlayerId())) {
                userWinLayout.setVisibility(View.VISIBLE);
                otherWinnerFrame.setVisibility(View.GONE);
                isUserWin = true;
                break;
            }
        }

        if (!isUserWin) {
            userWinLayout.setVisibility(View.GONE);
            otherWinnerFrame.setVisibility(View.VISIBLE);
        }

        // Hidden here even when the list is empty; showPanel shows it again when the winner tab is
        // opened while winnerCount is 0.
        winnerText.setVisibility(View.GONE);
        winnerCount = winnerList.length();
        // With no winners this call sets no adapter, and showPanel switches to the empty-state
        // text instead.
        if (winnerCount > 0) {
            WinnerAdapter madpter = new WinnerAdapter(winnerList);
            this.winnerList.setAdapter(madpter);

        }

        // The buy tab was checked just above, so this check is a real change: it fires
        // onCheckedChanged, which plays the click sound and runs selectTab for My Card.
        if (reloadToMyCard){
            reloadToMyCard = false;
            tabGroup.check(R.id.rdb_mycard);
        }
    }

    /**
     * Count of winner entries from the latest loadCardData; showPanel reads it to choose the empty
     * winner view.
     */
    public int winnerCount = 0;

    /**
     * When isBackgroundOn is set and an ad manager exists, the activity closes only after the
     * interstitial is closed or fails, with the same transition in both cases; otherwise it closes
     * at once.
     */
    public final void exitScreen() {
        if (PreferenceManager.isBackgroundOn && interstitial != null) {
            interstitial.showAd(new InterstitialAdCallback() {
                @Override
                public void onClosed() {
                    finish();
                    overridePendingTransition(R.anim.activity_transition_in,
                            R.anim.activity_transition_out);
                }

                @Override
                public void onFailed() {
                    finish();
                    overridePendingTransition(R.anim.activity_transition_in,
                            R.anim.activity_transition_out);
                }
            });

        } else {
            finish();
            overridePendingTransition(R.anim.activity_transition_in,
                    R.anim.activity_transition_out);
        }
    }

    /**
     * Tells the player to pick a card when buy or claim finds no selection. The dialog is built on
     * the first call; on later calls it is reused only if the activity is not finishing or
     * destroyed and the dialog is not already showing, so repeated taps do not stack it.
     * isDestroyed exists from API 17 only, hence the version check, and any exception in these
     * checks cancels the dialog.
     */
    public final void showSelectCardAlert() {
        boolean isActive;
        try {
            if (alertDialog == null) {
                alertDialog = new Dialog(LuckyCards.this,
                        R.style.Theme_Transparent);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.alert_dialog);
                alertDialog.setCancelable(false);
                isActive = true;
            } else {
                if (Build.VERSION.SDK_INT >= 17) {
                    isActive = !isFinishing() && !isDestroyed() && !alertDialog.isShowing();
                } else {
                    isActive = !isFinishing() && !alertDialog.isShowing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isActive = false;
        }

        if (!isActive) {
            return;
        }

        // Load background image
        ImageView bgImage = (ImageView) alertDialog.findViewById(R.id.background_image);
        Bitmap bgBitmap = PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
        bgImage.setImageBitmap(bgBitmap);

        FrameLayout frameLayout = (FrameLayout) alertDialog.findViewById(R.id.main_frame);
        LinearLayout mainLinear = (LinearLayout) alertDialog.findViewById(R.id.main_linear);
        TextView title = (TextView) alertDialog.findViewById(R.id.title);
        ImageView line = (ImageView) alertDialog.findViewById(R.id.line);
        TextView message = (TextView) alertDialog.findViewById(R.id.message);
        Button button1 = (Button) alertDialog.findViewById(R.id.button1);
        Button button2 = (Button) alertDialog.findViewById(R.id.button2);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(40.0f));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(30.0f));
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(30.0f));

        // The message typeface comes from DebugLog.sizeTextAndGetTypeface, which is also given
        // button2, the pixel unit and the title.
        message.setTypeface(DebugLog.sizeTextAndGetTypeface(screenHelper, 30.0f, button2, TypedValue.COMPLEX_UNIT_PX, title));
        button1.setTypeface(FontLoader.getTypeface());
        button2.setTypeface(FontLoader.getTypeface());

        title.setText("Alert");
        // button2 is made visible and given text, then ends as GONE, so only button1 is shown.
        button2.setVisibility(View.VISIBLE);
        message.setText("Please select a Lucky Card");
        button1.setText("Ok");
        button2.setText("No");
        button2.setVisibility(View.GONE);

        // The factors 1280/1280 and 720/720 keep the full design width and height for the frame,
        // while the inner panel takes 650/1280 of the width, which is 650 at designWidth 1280.
        DebugLog.setFrameParams(screenHelper.designWidth * 1280 / 1280, screenHelper.designHeight * 720 / 720, Gravity.CENTER,
                frameLayout);
        DebugLog.setFrameParams(screenHelper.designWidth * 650 / 1280, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER, mainLinear);

        // The divider keeps a 543 by 30 ratio: at designWidth 1280 it is 543 by 30, and at 1920 it
        // is 814 by 44 after integer division.
        int w = (int) (screenHelper.designWidth * 543) / 1280;
        int h = (int) (w * 30) / 543;
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(w, h);
        lineParam.bottomMargin = 15;
        lineParam.topMargin = 15;
        // The fixed 15 px margins go on the params passed in; the params returned here get margins
        // scaled from the height, 15 at designHeight 720, and are applied to the message view.
        lineParam = (LinearLayout.LayoutParams) DebugLog.setParamsAndCreate(line,
                lineParam, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lineParam.topMargin = lineParam.bottomMargin = (int) (screenHelper.designHeight * 15) / 720;
        message.setLayoutParams(lineParam);

        // Buttons keep a 177 by 77 ratio; at designWidth 1280 that is 177 by 77, with a top margin
        // of 77 / 5 = 15 and a left margin of 17.
        w = (int) (screenHelper.designWidth * 177) / 1280;
        h = (int) (w * 77) / 177;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
        param.topMargin = h / 5;
        param = (LinearLayout.LayoutParams) DebugLog.setParamsAndCreate(button1,
                param, w, h);
        param.topMargin = h / 5;
        param.leftMargin = w / 10;
        button2.setLayoutParams(param);

        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                drawManager.playButtonClick();
                // Closing goes through PreferenceManager's helper; the dialog object stays in
                // alertDialog for the next call.
                PreferenceManager.dismissDialogSafely(alertDialog);
            }
        });

        // The dialog is shown through PreferenceManager's helper instead of calling show()
        // directly.
        PreferenceManager.showDialogSafely(alertDialog);
    }

    /**
     * Same build-and-reuse rule as showSelectCardAlert, but with its own dialog, so an alert and a
     * message can be open together. A message that arrives while this dialog is still showing is
     * dropped, not queued.
     */
    public void showMessageDialog(String text) {

        boolean isActive;
        try {
            if (messageDialog == null) {
                messageDialog = new Dialog(LuckyCards.this,
                        R.style.Theme_Transparent);
                messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                messageDialog.setContentView(R.layout.alert_dialog);
                messageDialog.setCancelable(false);
                isActive = true;
            } else {
                if (Build.VERSION.SDK_INT >= 17) {
                    isActive = !isFinishing() && !isDestroyed() && !messageDialog.isShowing();
                } else {
                    isActive = !isFinishing() && !messageDialog.isShowing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isActive = false;
        }

        if (!isActive) {
            return;
        }

        ImageView msgBgImage = (ImageView) messageDialog.findViewById(R.id.background_image);
        Bitmap msgBgBitmap = PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
        msgBgImage.setImageBitmap(msgBgBitmap);

        FrameLayout frameLayout = (FrameLayout) messageDialog.findViewById(R.id.main_frame);
        LinearLayout mainLinear = (LinearLayout) messageDialog.findViewById(R.id.main_linear);
        TextView title = (TextView) messageDialog.findViewById(R.id.title);
        ImageView line = (ImageView) messageDialog.findViewById(R.id.line);
        TextView message = (TextView) messageDialog.findViewById(R.id.message);
        Button button1 = (Button) messageDialog.findViewById(R.id.button1);
        Button button2 = (Button) messageDialog.findViewById(R.id.button2);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(40.0f));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(30.0f));
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(30.0f));

        message.setTypeface(DebugLog.sizeTextAndGetTypeface(screenHelper, 30.0f, button2, TypedValue.COMPLEX_UNIT_PX, title));
        button1.setTypeface(FontLoader.getTypeface());
        button2.setTypeface(FontLoader.getTypeface());

        title.setText("Lucky Draw");
        button2.setVisibility(View.VISIBLE);
        // Any text can be passed, such as a billing error with the BillingResult appended by the
        // billing listeners.
        message.setText(text);
        button1.setText("OK");
        button2.setText("No");
        button2.setVisibility(View.GONE);

        DebugLog.setFrameParams(screenHelper.designWidth * 1280 / 1280, screenHelper.designHeight * 720 / 720, Gravity.CENTER,
                frameLayout);
        DebugLog.setFrameParams(screenHelper.designWidth * 650 / 1280, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER, mainLinear);

        int w = (int) (screenHelper.designWidth * 543) / 1280;
        int h = (int) (w * 30) / 543;
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(w, h);
        lineParam.bottomMargin = 15;
        lineParam.topMargin = 15;
        lineParam = (LinearLayout.LayoutParams) DebugLog.setParamsAndCreate(line,
                lineParam, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lineParam.topMargin = lineParam.bottomMargin = (int) (screenHelper.designHeight * 15) / 720;
        message.setLayoutParams(lineParam);

        w = (int) (screenHelper.designWidth * 177) / 1280;
        h = (int) (w * 77) / 177;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
        param.topMargin = h / 5;
        param = (LinearLayout.LayoutParams) DebugLog.setParamsAndCreate(button1,
                param, w, h);
        param.topMargin = h / 5;
        param.leftMargin = w / 10;
        button2.setLayoutParams(param);

        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The OK button only closes the dialog; no follow-up action is tied to any
                // message.
                PreferenceManager.dismissDialogSafely(messageDialog);
            }

        });

        PreferenceManager.showDialogSafely(messageDialog);

    }

    /**
     * Thanks the player after a successful purchase, following the same build-and-reuse rule with
     * its own purchaseDialog; the text comes from a string resource.
     */
    public final void showPurchaseThanks() {
        boolean isActive;
        try {
            if (purchaseDialog == null) {
                purchaseDialog = new Dialog(LuckyCards.this,
                        R.style.Theme_Transparent);
                purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                purchaseDialog.setContentView(R.layout.alert_dialog);
                purchaseDialog.setCancelable(false);
                isActive = true;
            } else {
                if (Build.VERSION.SDK_INT >= 17) {
                    isActive = !isFinishing() && !isDestroyed() && !purchaseDialog.isShowing();
                } else {
                    isActive = !isFinishing() && !purchaseDialog.isShowing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isActive = false;
        }

        if (!isActive) {
            return;
        }

        // Load background image
        ImageView bgImage = (ImageView) purchaseDialog.findViewById(R.id.background_image);
        Bitmap bgBitmap = PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
        bgImage.setImageBitmap(bgBitmap);

        FrameLayout frameLayout = (FrameLayout) purchaseDialog.findViewById(R.id.main_frame);
        LinearLayout mainLinear = (LinearLayout) purchaseDialog.findViewById(R.id.main_linear);
        TextView title = (TextView) purchaseDialog.findViewById(R.id.title);
        ImageView line = (ImageView) purchaseDialog.findViewById(R.id.line);
        TextView message = (TextView) purchaseDialog.findViewById(R.id.message);
        Button button1 = (Button) purchaseDialog.findViewById(R.id.button1);
        Button button2 = (Button) purchaseDialog.findViewById(R.id.button2);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(40.0f));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(30.0f));
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHelper.scaleToWidth(30.0f));

        message.setTypeface(DebugLog.sizeTextAndGetTypeface(screenHelper, 30.0f, button2, TypedValue.COMPLEX_UNIT_PX, title));
        button1.setTypeface(FontLoader.getTypeface());
        button2.setTypeface(FontLoader.getTypeface());

        title.setText("Lucky Draw");
        button2.setVisibility(View.VISIBLE);
        // The localized thank-you text from resources is the only part that differs from the other
        // two dialogs.
        message.setText(getResources().getString(R.string.Thanks_for_the_purchase_You));
        button1.setText("OK");
        button2.setText("No");
        button2.setVisibility(View.GONE);

        DebugLog.setFrameParams(screenHelper.designWidth * 1280 / 1280, screenHelper.designHeight * 720 / 720, Gravity.CENTER,
                frameLayout);
        DebugLog.setFrameParams(screenHelper.designWidth * 650 / 1280, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER, mainLinear);

        int w = (int) (screenHelper.designWidth * 543) / 1280;
        int h = (int) (w * 30) / 543;
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(w, h);
        lineParam.bottomMargin = 15;
        lineParam.topMargin = 15;
        lineParam = (LinearLayout.LayoutParams) DebugLog.setParamsAndCreate(line,
                lineParam, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lineParam.topMargin = lineParam.bottomMargin = (int) (screenHelper.designHeight * 15) / 720;
        message.setLayoutParams(lineParam);

        w = (int) (screenHelper.designWidth * 177) / 1280;
        h = (int) (w * 77) / 177;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
        param.topMargin = h / 5;
        param = (LinearLayout.LayoutParams) DebugLog.setParamsAndCreate(button1,
                param, w, h);
        param.topMargin = h / 5;
        param.leftMargin = w / 10;
        button2.setLayoutParams(param);

        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only closes the dialog; reloadToMyCard, set in the buy path, is what later moves
                // the screen to My Card.
                PreferenceManager.dismissDialogSafely(purchaseDialog);
            }

        });
        PreferenceManager.showDialogSafely(purchaseDialog);
    }

    @Override
    public void onClick(View arg0) {
        if (String.valueOf(arg0.getId()).length() <= 3) {
            drawManager.playButtonClick();
            ImageView img = (ImageView) arg0;
            for (int i = 0; i < suitCards.size(); i++) {
                if (img.getId() == suitCards.get(i).getId()) {
                    suitCards.get(i).setTag(true);
                    suitCards.get(i).setColorFilter(highlightColor);
                } else {
                    suitCards.get(i).setTag(false);
                    suitCards.get(i).setColorFilter(transparentColor);
                }
            }

        } else if (arg0 == btn_close) {
            drawManager.playButtonClick();
            exitScreen();

        } else if (arg0 == playNowButton) {
            drawManager.playButtonClick();
            // The loader stays up while a free-card claim is waiting on the server. It is
            // dismissed here when no card is selected or when the screen closes.
            loader.show();
            // The selection is read again on every tap, so a card chosen and then lost through a
            // suit change ends as an empty id.
            resolveSelectedCard();
            try {
                if (isFreeCard) {
                    // A free claim with a card sends the request and sets reloadToMyCard; the
                    // loader shown above stays up meanwhile.
                    if (selectedCardId.length() > 0) {
                        reloadToMyCard = true;

                        ApiRequests.claimFreeLuckyCard(selectedCardId);
                    } else {
                        loader.dismissDialog();
                        showSelectCardAlert();
                    }
                } else {
                    // Without a free card the button closes this screen and, when DashBoard's
                    // handler exists, sends it message 2108.
                    loader.dismissDialog();
                    finish();
                    overridePendingTransition(R.anim.activity_transition_in,
                            R.anim.activity_transition_out);

                    if (DashBoard.messageHandler != null) {
                        DashBoard.messageHandler.sendEmptyMessage(2108);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (arg0 == buyButton) {
            drawManager.playButtonClick();
            // Unlike the play path, the loader is closed here before anything else, so no overlay
            // stays up during the billing flow.
            loader.dismissDialog();
            resolveSelectedCard();
            if (selectedCardId.length() > 0) {
                reloadToMyCard = true;
                try {
                    if (billingHelper != null) {
                        // Starts the purchase with request code 10001; onActivityResult passes the
                        // outcome to billingHelper, and purchaseListener gets the result.
                        billingHelper.launchPurchaseFlow(this, "callbreakluckydraw",
                                10001, purchaseListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showSelectCardAlert();
            }

        }
    }

    /**
     * Turns the first card with a true tag into an id string. For card id 211 the first digit
     * gives suit 2 and the rest gives rank 11, so "l-" and 11 go to DebugLog.concat. The result
     * stays empty when no card is tagged or the digit is not 1 to 4. The tag cast works because
     * populateSuitCards gives every card a Boolean tag when it is created.
     */
    public final void resolveSelectedCard() {
        selectedCardId = "";
        for (int i = 0; i < suitCards.size(); i++) {
            if ((boolean) suitCards.get(i).getTag()) {
                String cardId = "" + suitCards.get(i).getId();
                int suitId = Integer.parseInt(String.valueOf(cardId.charAt(0)));
                int cardNum = Integer.parseInt(cardId.substring(1,
                        cardId.length()));
                if (suitId == 1) {
                    selectedCardId = DebugLog.concat("f-", cardNum);
                } else if (suitId == 2) {
                    selectedCardId = DebugLog.concat("l-", cardNum);
                } else if (suitId == 3) {
                    selectedCardId = DebugLog.concat("c-", cardNum);
                } else if (suitId == 4) {
                    selectedCardId = DebugLog.concat("k-", cardNum);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper == null) {
            return;
        }
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingHelper != null)
            billingHelper.dispose();
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (handler != null) {
            if (isFinishing()) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }

    }

    /**
     * Hides all three panels and shows the given one. For the winner panel with winnerCount 0 it
     * also forces the other-winner frame and shows winnerText, overriding the layout that
     * loadCardData chose.
     */
    public final void showPanel(View view) {
        myCardLayout.setVisibility(View.GONE);
        buyCardLayout.setVisibility(View.GONE);
        winnerLayout.setVisibility(View.GONE);

        if (view == winnerLayout) {
            view.setVisibility(View.VISIBLE);
            if (winnerCount == 0) {
                otherWinnerFrame.setVisibility(View.VISIBLE);
                userWinLayout.setVisibility(View.GONE);
                winnerText.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * For the chosen tab it sets the title, shows the panel, swaps the tab group background to
     * profile_tab_1, 2 or 3, and colours that tab's text white and the others yellow. An id that
     * matches none of the three tabs changes nothing.
     */
    public final void selectTab(int id) {
        if (id == R.id.rdb_mycard) {
            showPanel(myCardLayout);
            titleText.setText(getString(R.string.MyCard));
            // The arrows get full opacity only when the list can scroll both ways; at the left
            // edge, or when the cards fit without scrolling, both are dimmed to 0.6.
            boolean flag = myCardScroller.canScrollHorizontally(1) && myCardScroller.canScrollHorizontally(-1);
            if (flag) {
                myCardPrev.setAlpha(1.0f);
                myCardNext.setAlpha(1.0f);
            } else {
                myCardPrev.setAlpha(0.6f);
                myCardNext.setAlpha(0.6f);
            }

            winnerText.setVisibility(View.GONE);
            tabGroup.setBackgroundResource(R.drawable.profile_tab_1);
            rdb_mycard.setTextColor(getResources().getColor(R.color.text_white));
            rdb_buycard.setTextColor(getResources().getColor(R.color.text_yellow));
            rdb_winner.setTextColor(getResources().getColor(R.color.text_yellow));
        }

        if (id == R.id.rdb_buycard) {
            titleText.setText(getString(R.string.BuyCard));
            showPanel(buyCardLayout);
            winnerText.setVisibility(View.GONE);
            rdb_buycard.setTextColor(getResources().getColor(R.color.text_white));
            rdb_mycard.setTextColor(getResources().getColor(R.color.text_yellow));
            rdb_winner.setTextColor(getResources().getColor(R.color.text_yellow));
            tabGroup.setBackgroundResource(R.drawable.profile_tab_2);
        }

        if (id == R.id.rdb_winner) {
            titleText.setText(getString(R.string.luck_card_and_winner));
            showPanel(winnerLayout);
            tabGroup.setBackgroundResource(R.drawable.profile_tab_3);
            rdb_winner.setTextColor(getResources().getColor(R.color.text_white));
            rdb_buycard.setTextColor(getResources().getColor(R.color.text_yellow));
            rdb_mycard.setTextColor(getResources().getColor(R.color.text_yellow));
        }
    }

    /**
     * Maps the checked suit button to a letter and a digit: club is "f" and 1, heart "l" and 2,
     * diamond "c" and 3, spade "k" and 4. It then rebuilds the row with ranks 1 to 13, leaving out
     * owned cards. An owned "K-7", lowercased and without the hyphen, is "k7" and equals "k" plus
     * rank 7, so that card is skipped.
     */
    public final void populateSuitCards(int id) throws JSONException {

        String suit = "";
        int suitId = 0;

        if (id == R.id.rdb_club) {
            suit = "f";
            suitId = 1;
        }

        if (id == R.id.rdb_heart) {
            suit = "l";
            suitId = 2;
        }

        if (id == R.id.rdb_diamond) {
            suit = "c";
            suitId = 3;
        }

        if (id == R.id.rdb_spade) {
            suit = "k";
            suitId = 4;
        }

        cardList.removeAllViews();
        // A new list replaces the old one, so any earlier selection is gone together with the old
        // card views.
        suitCards = new ArrayList<ImageView>();

        for (int i = 0; i < 13; i++) {
            boolean isThere = false;
            // For each of the 13 ranks the whole owned list is scanned, so the work grows with 13
            // times the number of owned cards.
            for (int j = 0; j < cardsArray.length(); j++) {
                String card = cardsArray.getString(j).toLowerCase()
                        .replace("-", "");
                String carname = suit + "" + (i + 1);
                if (card.equals(carname)) {
                    isThere = true;
                    break;
                }
            }
            if (!isThere) {
                ImageView x = new ImageView(this);
                // Card width comes from scaleDp(50) while the height fills the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaleDp(50), LayoutParams.MATCH_PARENT);
                int margin_right = scaleDp(5);
                params.setMargins(0, 0, margin_right, 0);
                x.setLayoutParams(params);
                // Every card starts unselected; resolveSelectedCard relies on this tag never being
                // null.
                x.setTag(false);
                int id2 = getResources().getIdentifier("card_" + suit + "_" + (i + 1),
                        "drawable", getPackageName());
                x.setImageResource(id2);
                // The id is the suit digit followed by the rank, so spade 12 gets 412; onClick's
                // length test and resolveSelectedCard both depend on this form.
                x.setId(Integer.parseInt(suitId + "" + (i + 1)));
                suitCards.add(x);
                if (cardList != null)
                    cardList.addView(x);
            }
        }

        // Listeners are attached after the whole row is built, once per card.
        for (int i = 0; i < suitCards.size(); i++) {
            suitCards.get(i).setOnClickListener(this);
        }

    }


    /*
     *
     * This Class is used for Showing the WInner List
     */

    public class WinnerAdapter extends BaseAdapter implements View.OnTouchListener {

        /**
         * The winner entries from the server reply, read by position in getView; the array passed
         * to the constructor is kept as it is.
         */
        public JSONArray winners;
        public LayoutInflater inflater = null;
        public ViewHolder holder;

        /**
         * Takes the winners array and the layout inflater from the activity, so the adapter can
         * only live inside a LuckyCards instance.
         */
        public WinnerAdapter(JSONArray winnerList) {
            winners = winnerList;
            inflater = (LayoutInflater) LuckyCards.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One row for each winner entry.
            return winners.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            holder = new ViewHolder();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_luckydraw_winner, null);
                holder.userNameView = (TextView) convertView.findViewById(R.id.username);
                holder.chipsText = (TextView) convertView.findViewById(R.id.totle_chips);
                holder.avatar = (ImageView) convertView.findViewById(R.id.pic);
                holder.rankText = (TextView) convertView.findViewById(R.id.rank);

                holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
                holder.userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
                // The name size is set twice and the last call wins, so names use the value for 30
                // while the rank uses the value for 36.
                holder.userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
                holder.userNameView.setTypeface(FontLoader.getTypeface());
                holder.chipsText.setTypeface(FontLoader.getTypeface());
                holder.userNameView.setTypeface(FontLoader.getTypeface());
                holder.rankText.setTypeface(FontLoader.getTypeface());
                convertView.setTag(holder);

                View adContainer = convertView.findViewById(R.id.lucky_draw_ad_lin1);
                RelativeLayout.LayoutParams adContainerParams = (RelativeLayout.LayoutParams) adContainer
                        .getLayoutParams();
                adContainerParams.leftMargin = scaleWidth(20);
                adContainerParams.rightMargin = scaleWidth(20);
                // The bottom margin scales with height instead of width, 10 px at designHeight
                // 720.
                adContainerParams.bottomMargin = screenHelper.designHeight * 10 / 720;

                LinearLayout.LayoutParams rLayout = (LinearLayout.LayoutParams) convertView
                        .findViewById(R.id.rank).getLayoutParams();
                rLayout.width = scaleWidth(80);

                LinearLayout.LayoutParams pLayout = (LinearLayout.LayoutParams) convertView
                        .findViewById(R.id.pic).getLayoutParams();
                pLayout.width = scaleWidth(80);
                pLayout.height = scaleWidth(80);


                LinearLayout.LayoutParams nLayout = (LinearLayout.LayoutParams) convertView
                        .findViewById(R.id.username).getLayoutParams();
                nLayout.leftMargin = scaleWidth(10);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The options are built anew for every row. The default rounded avatar is shown while
            // loading, for an empty address and on failure, and a corner radius far beyond the
            // avatar size draws the picture fully rounded.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer((int) screenHelper.scaleToHeight(1000.0f)))
                    .showImageOnLoading(R.drawable.user_default_rounded)
                    .showImageForEmptyUri(R.drawable.user_default_rounded)
                    .showImageOnFail(R.drawable.user_default_rounded)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisk(true).build();

            try {
                JSONObject winner = winners.getJSONObject(position);
                String picture = winner.getString("pp");
                String name = winner.getString("un");
                long chips = winner.getLong("chips");

                // The "pp" value goes through PreferenceManager.buildUrl before loading, so the
                // entry holds only part of the image address.
                ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(picture), holder.avatar, options);

                // The rank comes from the row position alone, so the first entry is "#1" and the
                // server's list order is the ranking.
                holder.rankText.setText("#" + (position + 1));
                holder.userNameView.setText(name);
                holder.chipsText.setText(PreferenceManager.formatCompactCount(chips) + "");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            return false;
        }

        /**
         * Holds the four views of one row so a recycled row skips the findViewById lookups.
         */
        public class ViewHolder {
            public ImageView avatar;
            public TextView userNameView, chipsText, rankText;
        }


        /**
         * Scales a design pixel value from a 1280 wide design to designWidth, for example 80
         * becomes 120 at designWidth 1920; integer division drops any fraction.
         */
        public final int scaleWidth(int pixels) {
            return (int) screenHelper.designWidth * (pixels) / 1280;
        }
    }

    /**
     * Doubles dp on extra-large screens and multiplies it by 1.5 on large ones, truncating, then
     * applies the display density and rounds. For example 5 dp on a large screen with density 2
     * becomes 7, then 14 px.
     */
    public final int scaleDp(int dp) {
        final boolean isLarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        final boolean isXLarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

        if (isXLarge) {
            dp = dp * 2;
        }
        if (isLarge) {
            dp = (int) (dp * 1.5);
        }

        return Math.round(dp * getApplicationContext().getResources().getDisplayMetrics().density);
    }

}
