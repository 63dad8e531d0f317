/*
 * Runs the Call Break table screen: it lays out and colours the local player's hand, decides which
 * cards may be played in the current trick, clears the played-card and turn-timer views between
 * turns, and shows the reward dialogs. State lives in public fields: handCards, playedCards,
 * leadSuit and the turn flags. The static helpers at the end let outside code set those fields or
 * forward a message into the matching instance method. When a round or game ends, openScoreScreen
 * tears the table down in a fixed order and then starts the score activity.
 */
package com.welritia.cyranix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.cyranix.handlers.BaseActivity;
import app.ads.InterstitialAdCallback;
import app.ads.InterstitialAdManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.ui.res.fonts.FontLoader;
import app.util.lang.text.Strings;

import com.utils.PreferenceManager;
import com.utils.SquareProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import org.json.JSONObject;

public class PlayingActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so it outlives any one activity instance; openScoreScreen sets it to null before
     * finishing on tournament tables.
     */
    public static Handler messageHandler;
    /**
     * Static and shared across instances; while true, layoutPlayerCards hides the hand instead of
     * laying it out.
     */
    public static boolean isGameFinished = false;
    public InterstitialAdManager adHelper;
    public TextView timerText;
    public ImageView arrowView;
    public Button actionButton;
    public TextView betText;
    public Button buyChipsButton;
    public SquareProgressView leftSquareProgress;
    public SquareProgressView rightSquareProgress;
    public float cardHeight;
    public SquareProgressView bottomSquareProgress;
    public TextView bidTotalText;
    public float cardWidth;
    public SquareProgressView bottomProgressView;
    public Timer roundTimer;
    public FrameLayout overlayLayer;
    public ImageView cardSlotE;
    public ImageView cardSlotF;
    public ImageView cardSlotG;
    public ImageView bottomCard;
    public SoundManager audioPlayer;
    public ImageView cardSlotI;
    public ImageView cardSlotJ;
    public ImageView cardSlotK;
    public CountDownTimer countDownTimer;
    public String selectedSuit;
    public ImageView avatarTop;
    public ImageView avatarLeft;
    public LinearLayout actionPanel;
    public ImageView avatarRight;
    public ImageView avatarBottom;
    public ImageView avatarCenter;
    public FrameLayout bidRowFrame;
    public ImageView emojiView;
    public ImageView bidMarker;
    public ImageView buddiesButton;
    public TextView bottomBidLabel;
    public ImageView bottomImage;
    public ImageView effectImage;
    public int topSeat;
    public ImageView bottomCardStack;
    public TextView[] scoreTexts;
    /**
     * The three arrays below are rebuilt by showTimerDialog, one entry per reward in
     * gameState.rewards.
     */
    public ImageView[] timerFrames;
    public TextView[] bidTextViews;
    public int bannerOffset;
    public Dialog collectDialog;
    public Dialog magicBoxDialog;
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    public boolean biddingDone = false;
    public boolean isActive = true;
    public boolean isPaused = false;
    public int pendingBid = 0;
    public int cardSpacing = 0;
    public int bidCount = 0;
    public int roundNumber = 0;
    public int bonusCount = 0;
    public int penaltyCount = 0;
    public int dealtCount = 0;
    /**
     * Indexed in parallel with handCards: view i shows card i. Views past handCards.size() are
     * hidden by layoutPlayerCards.
     */
    public ImageView[] handCardViews;
    public ImageView[] giftImages;
    public ImageView[] cardSlots;
    /**
     * Left margins for up to 13 card positions, filled by layoutPlayerCards only when the hand is
     * non-empty.
     */
    public int[] cardOffsets;
    public int animationState;
    public ArrayList<String> handCards;
    public boolean awaitingOwnTurn;
    public boolean isMyTurn;
    public boolean isBidding;
    public boolean turnReceived;
    public int currentRound;
    public int rightSeat;
    public ArrayList<String> playedCards;
    public int bidAmount;
    /**
     * The card-state code treats the value "N" as no lead suit yet, and then every card in hand is
     * playable.
     */
    public String leadSuit;
    public boolean isRoundOver;
    /**
     * The two colours are applied as view colour filters: disabledColor dims a card that cannot be
     * played, and enabledColor shows it normally.
     */
    public int disabledColor;
    public int enabledColor;
    public boolean autoPlay;
    public String roundType;
    public int bidValue;
    public DisplayScaler gameState;
    public int[] screenLocation;
    public boolean pendingRefresh;
    public long lastClickTime;
    public int tapCount;

    /**
     * Positions the hand as an overlapping fan anchored toward the left, so a short hand starts
     * further right. It assigns each card's image and refreshes which cards are playable. An
     * ArrayIndexOutOfBoundsException, for example from more than 13 cards or more cards than
     * views, is printed and ends the layout part way through.
     */
    public final void layoutPlayerCards() {
        int[] offsets;
        try {
            if (isGameFinished) {
                showHandCards(false);
            } else {
                // Written as -1 before any layout is done. The value is only assigned here.
                animationState = -1;
                int width = gameState.screenWidth;
                double d2 = width;
                try {
                    // The first card starts about a fifth of the screen from the left; with a 1080
                    // px wide screen this is 1080 / 5.3 = 203 px.
                    int left = (int) (d2 / 5.3d);
                    int offset = (int) (cardWidth / 4.0f);
                    // Each missing card out of 13 pushes the fan a quarter card width to the
                    // right. With cardWidth 100 and 10 cards this is 3 * 25 + 203 = 278 for
                    // cardOffsets[0].
                    int emptySlots = 13 - handCards.size();
                    if (handCards.size() > 0) {
                        cardOffsets = new int[13];
                        cardOffsets[0] = (emptySlots * offset) + left;
                        int i = 1;
                        while (true) {
                            offsets = cardOffsets;
                            if (i >= offsets.length) {
                                break;
                            }
                            // Each later card is cardWidth / 1.8 further right, so neighbouring
                            // cards overlap. With width 100 the second card sits at 278 + 55 =
                            // 333.
                            offsets[i] = (int) (((double) cardWidth) / 1.8d * ((double) i) + ((double) offsets[0]));
                            i++;
                        }
                    }
                    // Every hand view is hidden and its animation dropped first, so views left
                    // over from a larger previous hand do not stay on screen.
                    for (int j = 0; j < handCardViews.length; j++) {
                        if (handCardViews[j].getAnimation() != null)
                            handCardViews[j].clearAnimation();
                        handCardViews[j].setVisibility(View.GONE);
                    }
                    // The overlay is raised first, and each card view is then brought to the front
                    // after it, so the cards draw above the overlay in left-to-right order.
                    overlayLayer.bringToFront();
                    for (int c = 0; c < handCards.size(); c++) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight, Gravity.BOTTOM);

                        params.leftMargin = cardOffsets[c];
                        // bannerOffset lifts the hand off the bottom edge by that many pixels.
                        params.bottomMargin = bannerOffset;
                        handCardViews[c].setLayoutParams(params);
                        handCardViews[c].setVisibility(View.VISIBLE);
                        handCardViews[c].bringToFront();
                    }
                    // Positions are set before sorting, and images are assigned after it, so the
                    // view at each position shows the sorted card at the same index.
                    handCards = sortCards(handCards);
                    for (int u = 0; u < handCards.size(); u++) {
                        int g = 0;
                        // Takes the first entry of cardLabels that the card string contains. Cards
                        // containing "K" use the image from cardHukumDrawables, and all others use
                        // cardDrawables at the same index.
                        while (g < cardLabels.length) {
                            if (handCards.get(u).contains("K")) {
                                if (handCards.get(u).contains(cardLabels[g])) {
                                    handCardViews[u].setImageResource(cardHukumDrawables[g]);
                                    break;
                                }
                                g++;
                            } else {
                                if (handCards.get(u).contains(cardLabels[g])) {
                                    handCardViews[u].setImageResource(cardDrawables[g]);
                                    break;
                                }
                                g++;
                            }
                        }
                        // Runs once per card; the last call sees the fully imaged, sorted hand.
                        refreshCardStates();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Clears the table between tricks: it stops and hides the seven played-card slots and resets
     * every hand card to the normal colour. When a turn has already been received, it marks the
     * player's turn and dims the cards that do not follow leadSuit.
     */
    public final void resetCardViews() {
        // Turn state is reset here before the check on turnReceived below. isMyTurn therefore ends
        // up true only when a turn was already received.
        awaitingOwnTurn = true;
        isMyTurn = false;
        isBidding = false;
        if (cardSlotJ.getAnimation() != null) {
            cardSlotJ.clearAnimation();
        }
        if (cardSlotI.getAnimation() != null) {
            cardSlotI.clearAnimation();
        }
        if (cardSlotK.getAnimation() != null) {
            cardSlotK.clearAnimation();
        }
        if (bottomCard.getAnimation() != null) {
            bottomCard.clearAnimation();
        }
        if (cardSlotG.getAnimation() != null) {
            cardSlotG.clearAnimation();
        }
        if (cardSlotE.getAnimation() != null) {
            cardSlotE.clearAnimation();
        }
        if (cardSlotF.getAnimation() != null) {
            cardSlotF.clearAnimation();
        }


        cardSlotJ.setVisibility(View.GONE);
        cardSlotI.setVisibility(View.GONE);
        cardSlotK.setVisibility(View.GONE);
        bottomCard.setVisibility(View.GONE);
        cardSlotG.setVisibility(View.GONE);
        cardSlotE.setVisibility(View.GONE);
        cardSlotF.setVisibility(View.GONE);


        for (int i = 0; i < handCardViews.length; i++) {
            handCardViews[i].setColorFilter(enabledColor);
        }

        if (turnReceived) {
            isMyTurn = true;
            int i = 0;
            while (true) {
                if (i >= handCardViews.length)
                    break;
                // The loop runs over every view but only touches the ones that hold a card,
                // because hand views outnumber the cards late in a round.
                if (i < handCards.size()) {
                    if (handCards.get(i).contains(leadSuit)) {
                        handCardViews[i].setColorFilter(enabledColor);
                    } else if (containsTargetUser()) {
                        handCardViews[i].setColorFilter(disabledColor);
                    } else
                        handCardViews[i].setColorFilter(enabledColor);
                }

                i++;
            }
        }
    }

    /**
     * Shows the reward-collect dialog. Collecting plays a sound, sends gameState.slot16 with
     * sendTutorialStep, requests the balance board, runs the dealing animation and refreshes the
     * chip label. With ads switched on, all of this waits until the interstitial ad is closed.
     */
    public void showCollectDialog() {
        // Any earlier dialog is dismissed and dropped first, so only one collect dialog exists at
        // a time.
        if (collectDialog != null) {
            if (collectDialog.isShowing())
                collectDialog.dismiss();
            collectDialog = null;
        }

        collectDialog = new Dialog(this, R.style.Theme_Transparent);
        collectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        collectDialog.setContentView(R.layout.activity_magic_box_collector);

        collectDialog.setCancelable(true);
        collectDialog.setCanceledOnTouchOutside(true);

        Window window = collectDialog.getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the activity behind
        // it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the decor view closes the dialog. Returning false leaves
                // the event unconsumed.
                collectDialog.dismiss();
                return false;
            }
        });

        TextView tvBonus = collectDialog.findViewById(R.id.tvBonus);
        ImageView close_btn = collectDialog.findViewById(R.id.close_btn_Collect);
        TextView btnCollect = collectDialog.findViewById(R.id.btn_collect);
        ConstraintLayout frmMain = collectDialog.findViewById(R.id.frmMainCollect);

        btnCollect.setTypeface(FontLoader.getTypeface());

        btnCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Strings.builder("isAdOn::").append(PreferenceManager.isAdOn).toString();
                // The collect steps wait for the ad's onClosed callback and return early here.
                // Without ads, or with no adHelper, the same steps run directly below.
                if (PreferenceManager.isAdOn && adHelper != null) {
                    adHelper.showAd(new InterstitialAdCallback() {
                        @Override
                        public void onClosed() {
                            audioPlayer.playMagicCollect();
                            ApiRequests.sendTutorialStep(gameState.slot16);
                            gameState.loaded = false;
                            ApiRequests.requestBalanceBoard();

                            animateDealCards(PlayingActivity.this, true);

                            collectDialog.dismiss();
                            // When the retry counter reaches 4 it wraps to 0, and the timer label
                            // is reset to "00:00".
                            if (gameState.retries == 4) {
                                gameState.retries = 0;
                                timerText.setText("00:00");
                            }
                            buyChipsButton.setText(Strings.builder("").append(PreferenceManager.formatCompactCount(PreferenceManager.getChips())).toString());
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            adHelper.prepareAd();
                        }
                    });
                    return;
                }
                audioPlayer.playMagicCollect();
                ApiRequests.sendTutorialStep(gameState.slot16);
                gameState.loaded = false;
                ApiRequests.requestBalanceBoard();

                animateDealCards(PlayingActivity.this, true);

                collectDialog.dismiss();
                if (gameState.retries == 4) {
                    gameState.retries = 0;
                    timerText.setText("00:00");
                }
                buyChipsButton.setText(Strings.builder("").append(PreferenceManager.formatCompactCount(PreferenceManager.getChips())).toString());
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectDialog.dismiss();
            }
        });

        // The dialog is not shown while the activity is finishing, since a dialog needs a live
        // window.
        if (collectDialog != null && !isFinishing())
            collectDialog.show();
    }

    /**
     * Shows the reward timer dialog. It has one row per entry in gameState.rewards, with the wait
     * time and the chip amount, and rows already collected read "Collected". The dialog closes
     * itself after 4 seconds.
     */
    public void showTimerDialog() {
        if (magicBoxDialog != null) {
            if (magicBoxDialog.isShowing())
                magicBoxDialog.dismiss();
            magicBoxDialog = null;
        }

        magicBoxDialog = new Dialog(this, R.style.Theme_Transparent1);
        magicBoxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        magicBoxDialog.setContentView(R.layout.magic_box_timer);

        Window window = magicBoxDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                magicBoxDialog.dismiss();
                return false;
            }
        });

        scoreTexts = new TextView[gameState.rewards.size()];
        bidTextViews = new TextView[gameState.rewards.size()];
        timerFrames = new ImageView[gameState.rewards.size()];

        for (int i = 0; i < gameState.rewards.size(); i++) {

            // Views are looked up by resource name with the index appended, for example
            // "frm_time_0", "tv_timer_0" and "collect0". The layout must define one of each for
            // every reward, or findViewById returns null and the setTypeface calls below throw.
            timerFrames[i] = magicBoxDialog.findViewById(getResources().getIdentifier(Strings.concat("frm_time_", i), "id", getPackageName()));
            scoreTexts[i] = magicBoxDialog.findViewById(getResources().getIdentifier(Strings.concat("tv_timer_", i), "id", getPackageName()));
            bidTextViews[i] = magicBoxDialog.findViewById(getResources().getIdentifier(Strings.concat("collect", i), "id", getPackageName()));

            scoreTexts[i].setTypeface(FontLoader.getTypeface());
            bidTextViews[i].setTypeface(FontLoader.getTypeface());

            if (i < gameState.rewards.size()) {
                long rewardSeconds = gameState.rewards.get(i).seconds;

                long totalTime = rewardSeconds * 1000 / 1000;

                // Splits the reward time in seconds into minutes and seconds. For example, 125
                // becomes 2 and 5, and each is formatted by formatTwoDigits around the ":".
                long minutes = totalTime / 60;
                long seconds = totalTime % 60;

                scoreTexts[i].setText(formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds));
                bidTextViews[i].setText(gameState.rewards.get(i).chips + " Chips");

            } else {
                scoreTexts[i].setVisibility(View.GONE);
                bidTextViews[i].setVisibility(View.GONE);
            }

            // gameState.retries counts the rewards already collected. With a count of 2, the first
            // two rows show "Collected" instead of a chip amount.
            if (i < gameState.retries) {
                bidTextViews[i].setText("Collected");
            }
        }


        if (magicBoxDialog != null && !isFinishing())
            magicBoxDialog.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 4000);

        Handler handler = new Handler();
        // The Handler is created on the calling thread's looper, which is the UI thread when this
        // is called from the activity. After 4000 ms it dismisses the dialog if it is still open.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (magicBoxDialog != null) {
                    if (magicBoxDialog.isShowing())
                        magicBoxDialog.dismiss();
                }
            }
        }, 4000);
    }

    /**
     * Enables or disables each hand card for the current trick. The rank is the number after "-"
     * in the card string. The method compares the best lead-suit card and the best trump already
     * played with the first card in hand that beats each one. If it is not the player's turn,
     * every card keeps its normal colour but cannot be tapped.
     */
    public final void refreshCardStates() {
        int bestSpades, bestHearts, bestSpadesTracked, bestHeartsTracked;
        boolean hasHearts;
        if (isMyTurn) {
            if (leadSuit.equals("N")) {
                for (int i = 0; i < handCards.size(); i++) {
                    handCardViews[i].setColorFilter(enabledColor);
                    handCardViews[i].setEnabled(true);
                }
            } else {
                // Finds the highest lead-suit value and the highest trump value among the cards
                // already played in this trick; both stay 0 when nothing has been played.
                if (playedCards.size() > 0) {
                    int maxSpades, maxHearts;
                    maxSpades = maxHearts = 0;

                    try {
                        for (int i = 0; i < playedCards.size(); i++) {

                            // A card that matches leadSuit counts toward the lead maximum, even if
                            // it also contains "K". Only cards of other suits that contain "K"
                            // count as trump.
                            if (playedCards.get(i).contains(leadSuit) || playedCards.get(i).contains("K")) {
                                int cVal = Integer.parseInt(playedCards.get(i).split("-")[1]);
                                if (playedCards.get(i).contains(leadSuit)) {
                                    if (cVal > maxSpades)
                                        maxSpades = cVal;
                                } else if (cVal > maxHearts)
                                    maxHearts = cVal;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bestSpadesTracked = maxSpades;
                    bestHeartsTracked = maxHearts;
                } else {
                    bestSpadesTracked = 0;
                    bestHeartsTracked = 0;
                }

                // first card of the lead suit that beats the highest one already played
                try {
                    int maxSpades = 0;

                    // Takes the first match in hand order, not the smallest. With played lead
                    // cards 5 and 9 and a hand holding lead cards 3, 7 and 11, bestSpades becomes
                    // 11. It stays 0 when no card beats 9.
                    for (int i = 0; i < handCards.size(); i++) {
                        if (handCards.get(i).contains(leadSuit)) {
                            int cVal = Integer.parseInt(handCards.get(i).split("-")[1]);

                            if (cVal > 0 && bestSpadesTracked < cVal) {
                                maxSpades = cVal;
                                break;
                            }
                        }

                    }
                    bestSpades = maxSpades;
                } catch (Exception e) {
                    e.printStackTrace();
                    bestSpades = 0;
                }

                // first trump card that beats the highest trump already played
                try {
                    int maxHearts = 0;

                    for (int i = 0; i < handCards.size(); i++) {
                        if (handCards.get(i).contains("K")) {
                            int cVal = Integer.parseInt(handCards.get(i).split("-")[1]);
                            if (cVal > 0 && bestHeartsTracked < cVal) {
                                maxHearts = cVal;
                                break;
                            }
                        }
                    }
                    bestHearts = maxHearts;
                } catch (Exception e) {
                    e.printStackTrace();
                    bestHearts = 0;
                }

                // Records whether the hand holds any trump, which picks the middle branch of the
                // loop below.
                try {
                    hasHearts = false;
                    int i = 0;
                    while (i < handCards.size()) {
                        if (handCards.get(i).contains("K")) {
                            hasHearts = true;
                            break;
                        }
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hasHearts = false;
                }

                boolean userIsPlaying = containsTargetUser();
                int cVal;
                for (int i = 0; i < handCards.size(); i++) {
                    if (userIsPlaying) {
                        try {
                            if (handCards.get(i).contains(leadSuit)) {
                                cVal = Integer.parseInt(handCards.get(i).split("-")[1]);
                                // A lead-suit card below bestSpades is blocked only while no trump
                                // has been played in the trick. In the example, 3 and 7 are
                                // disabled and 11 is enabled. When bestSpades is 0, no card is
                                // below it, so every lead-suit card stays enabled.
                                if (cVal < bestSpades && bestHeartsTracked <= 0) {
                                    handCardViews[i].setColorFilter(disabledColor);
                                    handCardViews[i].setEnabled(false);
                                } else {
                                    handCardViews[i].setColorFilter(enabledColor);
                                    handCardViews[i].setEnabled(true);
                                }
                            } else {
                                handCardViews[i].setColorFilter(disabledColor);
                                handCardViews[i].setEnabled(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (hasHearts) {
                        try {
                            if (handCards.get(i).contains("K")) {
                                if (bestHearts != 0 && Integer.parseInt(handCards.get(i).split("-")[1]) < bestHearts) {
                                    handCardViews[i].setColorFilter(disabledColor);
                                    handCardViews[i].setEnabled(false);
                                } else {
                                    handCardViews[i].setColorFilter(enabledColor);
                                    handCardViews[i].setEnabled(true);
                                }
                            } else if (bestHearts == 0) {
                                handCardViews[i].setColorFilter(enabledColor);
                                handCardViews[i].setEnabled(true);
                            } else {
                                handCardViews[i].setColorFilter(disabledColor);
                                handCardViews[i].setEnabled(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        handCardViews[i].setColorFilter(enabledColor);
                        handCardViews[i].setEnabled(true);
                    }
                }
            }
        } else {
            for (int i = 0; i < handCards.size(); i++) {
                handCardViews[i].setColorFilter(enabledColor);
                handCardViews[i].setEnabled(false);
            }
        }
    }


    /**
     * Stops the bidding countdown, hides bidRowFrame and re-enables the controls. The work is
     * posted with runOnUiThread, so callers on a background thread can use it. Nothing changes
     * when no countdown is running.
     */
    public final void dismissCountdown() {
        runOnUiThread(() -> {
            try {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    bidRowFrame.setVisibility(View.GONE);
                    setControlsEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public final void clearTimerViews() {
        try {
            if (roundTimer != null) {
                // cancel drops any tasks still scheduled on the Timer, and purge removes them from
                // its queue. The field is then set to null so the timer check sees no active
                // timer.
                roundTimer.cancel();
                roundTimer.purge();
                roundTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The avatar animation is cancelled, reset and cleared before the view is hidden. Any
        // exception from this is ignored.
        if (avatarCenter.getAnimation() != null) {
            try {
                avatarCenter.getAnimation().cancel();
                avatarCenter.getAnimation().reset();
                avatarCenter.clearAnimation();
            } catch (Exception e) {
            }
        }

        avatarCenter.setVisibility(View.INVISIBLE);

        if (bidMarker.getAnimation() != null) {
            bidMarker.clearAnimation();
        }
        if (bottomCardStack.getAnimation() != null) {
            bottomCardStack.clearAnimation();
        }
        if (effectImage.getAnimation() != null) {
            effectImage.clearAnimation();
        }
        if (bottomImage.getAnimation() != null) {
            bottomImage.clearAnimation();
        }


        avatarCenter.setVisibility(View.INVISIBLE);

        // Hides all four turn-progress views, so no seat appears to be counting down between
        // turns.
        rightSquareProgress.setVisibility(View.GONE);
        leftSquareProgress.setVisibility(View.GONE);
        bottomSquareProgress.setVisibility(View.GONE);
        bottomProgressView.setVisibility(View.GONE);

        bottomCardStack.setVisibility(View.GONE);
        bidMarker.setVisibility(View.GONE);
        effectImage.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
    }


    /**
     * The static setters here each assign one field and return the value, so a caller can use the
     * assignment inside an expression.
     */
    public static String setRoundType(PlayingActivity c, String val) {
        c.roundType = val;
        return val;
    }

    public static void notifyRoundEvent(PlayingActivity c, String msg) {
        c.handleTableState(msg);
    }

    /**
     * Writes to bidAmount. openScoreScreen fills the same field with the round time in seconds.
     */
    public static int setRemainingSeconds(PlayingActivity c, int val) {
        c.bidAmount = val;
        return val;
    }

    /**
     * Writes to bidValue.
     */
    public static int setTimeBonus(PlayingActivity c, int val) {
        c.bidValue = val;
        return val;
    }

    public static void handleRoundResult(PlayingActivity c, String msg) {
        c.startNewRoundCountdown(msg);
    }

    public static String setSelectedSuit(PlayingActivity c, String val) {
        c.selectedSuit = val;
        return val;
    }

    public static void handleGameEvent(PlayingActivity c, String msg) {
        c.handleSeatTurn(msg);
    }

    public static void showRoundTitle(PlayingActivity c, String msg) {
        c.handlePlayEvent(msg);
    }

    /**
     * Ends a round: it stops the timers, marks the round over, resets and hides the cards, then
     * reads data.time (milliseconds) and data.game from the message. It starts ScoreScreenSolo
     * with the message and the timings. If the JSON cannot be parsed, the exception is printed and
     * no score screen opens, but the teardown above has already happened.
     */
    public static void openScoreScreen(PlayingActivity activity, String data) {
        activity.clearTimerViews();
        activity.isRoundOver = true;
        activity.resetRound(true);
        activity.resetCardViews();
        activity.showHandCards(false);
        try {
            JSONObject jObj = new JSONObject(data).getJSONObject("data");

            jObj.optString("type");
            String game = jObj.optString("game");
            int time = jObj.optInt("time");

            int time2 = 0;

            // Stores the time in whole seconds; for example, 9000 ms gives 9.
            activity.bidAmount = time / 1000;

            // "new" in data.game marks the end of the whole game, and any other value marks the
            // end of a single round; the same test picks the label passed to the score screen
            // below.
            if (game.equalsIgnoreCase("new"))
                activity.startNewRoundCountdown("Game");
            else
                activity.startNewRoundCountdown("Round");

            if (game.equalsIgnoreCase("new")) {
                // For a new game the time is split one third and two thirds. For example, 9000 ms
                // becomes 3000 for time2 and 6000 for time. Rounds keep the full time, and time2
                // stays 0.
                time2 = (time * 1) / 3;
                time = (time * 2) / 3;

                // On tournament tables the activity finishes and drops messageHandler. Execution
                // still continues below, so the score screen is started from the finishing
                // activity.
                if (PreferenceManager.isTournament(PreferenceManager.tableCode)) {
                    messageHandler = null;
                    activity.finish();
                    activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            }

            Intent intent = new Intent(activity, ScoreScreenSolo.class);
            intent.putExtra("data", data);
            intent.putExtra("time", time);
            intent.putExtra("game", game.equalsIgnoreCase("new") ? "Game" : "Round");
            intent.putExtra("clicked", false);
            // Ads on the score screen are turned off only for tournament tables.
            intent.putExtra("showAds", !PreferenceManager.isTournament(PreferenceManager.tableCode));
            intent.putExtra("boot", activity.betText.getText().toString());
            intent.putExtra("points", activity.bidTotalText.getText().toString());

            // time2 is sent only when it was set, which happens for a new game with a time of at
            // least 3 ms.
            if (time2 > 0)
                intent.putExtra("time2", time2);

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleNewRound(PlayingActivity c, String msg) {
        c.removeGiftIcon(msg);
    }

    public static boolean setBiddingDone(PlayingActivity c, boolean val) {
        c.biddingDone = val;
        return val;
    }

    public static boolean setAutoPlay(PlayingActivity c, boolean val) {
        c.autoPlay = val;
        return val;
    }
}
