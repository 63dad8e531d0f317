/*
 * Runs the card-table screen of a four-seat card game. Server messages arrive as JSON strings and
 * go to handlers that animate played cards, show chat bubbles and mark the dealer, while
 * resetTable returns every seat widget to its empty state. Each screen side is tied to a seat
 * number through leftSeat, topSeat, rightSeat and bottomSeat, and every handler compares the seat
 * in a message against these four. A played card flies on a temporary image, and the static
 * played-card view replaces it when the flight ends, or at once when animations are off. Shared
 * fields such as currentSuit, hasPlayedCard and animationPending carry state from one play event
 * to the next.
 */
package com.welritia.cyranix;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import app.cyranix.handlers.BaseActivity;
import c.k.a.b.d_2;
import app.cyranix.config.SoundManager;
import app.cyranix.config.DisplayScaler;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class PlayingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so its contents outlive any single instance; resetTable clears it only when keepChat
     * is false.
     */
    public static HashMap<String, ArrayList<HashMap<String, String>>> imageList = new HashMap<>();
    /**
     * Static flag: while set, the player's own plays go through animateLeadCard, the hand stays
     * hidden and no chat bubbles are shown.
     */
    public static boolean isGameFinished = false;
    public ProgressBar avatarProgress;
    public int bottomCardTargetY;
    public ImageView bottomGift;
    public FrameLayout cardLayer;
    public ImageView topGift;
    public ImageView arrowView;
    public ImageView leftGift;
    public ImageView rightGift;
    /**
     * Start point of the top player's flying card; animateTopPlayedCard moves the card by target
     * minus start on each axis.
     */
    public int topCardStartX;
    public TextView topName;
    public TextView leftName;
    public Button actionButton;
    public TextView rightName;
    public int topCardStartY;
    public TextView chatCountText;
    public TextView rightChips;
    public TextView watchModeText;
    public TextView leftChips;
    public FrameLayout overlayLayer;
    public ImageView topPlayedCard;
    public ImageView leftPlayedCard;
    public TextView topChips;
    public ImageView rightPlayedCard;
    public ImageView bottomPlayedCard;
    public SoundManager audioPlayer;
    public ImageView topAnimCard;
    public ImageView bidBadgeBottom;
    public ImageView bidBadgeRight;
    public ImageView bottomRightAvatar;
    public ImageView bidBadgeLeft;
    public CountDownTimer countDownTimer;
    public ImageView cardSlotM;
    public ImageView bidBadgeTop;
    public ImageView centerAvatarOne;
    public ImageView bottomSeatFrame;
    public ImageView centerAvatarTwo;
    public ImageView rightSeatFrame;
    public ImageView centerAvatarThree;
    public ImageView leftSeatFrame;
    public ImageView bottomAnimCard;
    public ImageView topSeatFrame;
    public int screenWidth;
    public ImageView dealerIconRight;
    public ImageView bidLabelBottom;
    public ImageView dealerIconTop;
    public ImageView bidLabelLeft;
    public LinearLayout actionPanel;
    public ImageView dealerIconLeft;
    public ImageView bidLabelRight;
    public ImageView dealerIconBottom;
    public ImageView bidLabelTop;
    public ImageView avatarCenter;
    public ImageView animatedIcon1;
    public TranslateAnimation timeoutSlideBottom;
    public ImageView animatedIcon2;
    public TranslateAnimation timeoutSlideTop;
    public FrameLayout bidRowFrame;
    public ImageView animatedIcon3;
    public TranslateAnimation timeoutSlideRight;
    public ImageView animatedIcon4;
    public TranslateAnimation timeoutSlideLeft;
    public ImageView timeoutIcon;
    public int bidAmount;
    public RelativeLayout rightSeatLayout;
    public RelativeLayout topSeatLayout;
    public TextView chatBox;
    public RelativeLayout leftSeatLayout;
    public Group cardGroup;
    /**
     * Y position shared by all hand cards; together with handCardX it gives the start point of the
     * bottom player's flying card.
     */
    public int handCardY;
    public ImageView topAvatar2;
    public ImageView leftAvatar2;
    public FrameLayout.LayoutParams chatLayoutLeft;
    public ImageView rightAvatar2;
    public int topCardTargetX;
    public FrameLayout.LayoutParams chatLayoutBottom;
    public ImageView bottomAvatar2;
    public int bottomCardTargetX;
    public FrameLayout.LayoutParams chatLayoutTop;
    public ProgressBar progressBarOne;
    public FrameLayout.LayoutParams chatLayoutRight;
    public ProgressBar leftAvatarProgress;
    public Timer chatHideTimer;
    public ProgressBar progressBarThree;
    public int topCardTargetY;
    public ArrayList<HashMap<String, String>> chatMessages = new ArrayList<>();
    /**
     * When false, played cards skip the flight and appear directly in their table slot.
     */
    public boolean animationsEnabled = true;
    public boolean isPaused = false;
    public int dealtCount = 0;
    public int currentRound = 0;
    /**
     * Index 6 also serves as the flying card in animateLeadCard.
     */
    public ImageView[] handCardViews;
    public int[] handCardX;
    /**
     * Set when the bottom player's card starts moving and cleared when the played-card view is
     * shown, so that swap happens only once.
     */
    public boolean animationPending;
    public ArrayList<String> handCards;
    public boolean awaitingOwnTurn;
    public boolean isMyTurn;
    /**
     * Once true, later play events for the bottom seat are ignored, so a repeated message cannot
     * animate the same card twice.
     */
    public boolean hasPlayedCard;
    public int bottomSeat;
    public int leftSeat;
    public int topSeat;
    public int rightSeat;
    public ArrayList<String> playedCards;
    public int bidOffset;
    /**
     * Length of a card flight in milliseconds; the spin starts 50 ms late and runs 50 ms shorter,
     * so both parts end together.
     */
    public long animationDuration;
    /**
     * Suit code taken from the cs field; the value "N" makes the next play event call
     * resetCardViews first.
     */
    public String currentSuit;
    /**
     * Maps keys such as bottom_user_id to user ids; showChatMessage shows a bubble only for
     * senders found here.
     */
    public HashMap<String, String> seatInfo;
    public int bidUpdate;
    public DisplayScaler displayScaler;
    public int unreadChatCount;
    public boolean isActionVisible;

    /**
     * Marks the dealer's seat with the dealer icon and hides the icon on the other three sides. It
     * returns early unless countOtherPlayers reports at least four, and it posts the view work to
     * the UI thread, so it can be called from a message thread. A seat that matches none of the
     * four numbers still resets the backgrounds but leaves every icon's visibility unchanged.
     */
    public final void showDealer(int seat) {
        if (countOtherPlayers() < 4) {
            return;
        }
        runOnUiThread(() -> {
            dealerIconLeft.setBackgroundResource(R.drawable.ic_dealer);
            dealerIconTop.setBackgroundResource(R.drawable.ic_dealer);
            dealerIconRight.setBackgroundResource(R.drawable.ic_dealer);
            dealerIconBottom.setBackgroundResource(R.drawable.ic_dealer);
            if (seat == leftSeat) {
                dealerIconLeft.setVisibility(View.VISIBLE);
                dealerIconLeft.bringToFront();
                dealerIconTop.setVisibility(View.INVISIBLE);
                dealerIconRight.setVisibility(View.INVISIBLE);
                dealerIconBottom.setVisibility(View.INVISIBLE);
            } else if (seat == topSeat) {
                dealerIconLeft.setVisibility(View.INVISIBLE);
                dealerIconTop.setVisibility(View.VISIBLE);
                dealerIconTop.bringToFront();
                dealerIconRight.setVisibility(View.INVISIBLE);
                dealerIconBottom.setVisibility(View.INVISIBLE);
            } else if (seat == rightSeat) {
                dealerIconLeft.setVisibility(View.INVISIBLE);
                dealerIconTop.setVisibility(View.INVISIBLE);
                dealerIconRight.setVisibility(View.VISIBLE);
                dealerIconRight.bringToFront();
                dealerIconBottom.setVisibility(View.INVISIBLE);
            } else if (seat == bottomSeat) {
                dealerIconLeft.setVisibility(View.INVISIBLE);
                dealerIconTop.setVisibility(View.INVISIBLE);
                dealerIconRight.setVisibility(View.INVISIBLE);
                dealerIconBottom.setVisibility(View.VISIBLE);
                dealerIconBottom.bringToFront();
            }
        });
    }

    /**
     * Animates the top opponent's card from its start point to the table slot while turning it
     * half a turn, then reveals topPlayedCard in its place. The old animation is cleared and the
     * played view hidden first, so the previous card does not show during the flight.
     */
    public final void animateTopPlayedCard(String playedCardID) {
        if (topPlayedCard.getAnimation() != null) {
            topPlayedCard.clearAnimation();
        }
        topPlayedCard.setVisibility(View.GONE);

        // Uses the drawable at the index of the first label contained in the id; ids containing K
        // take their image from cardHukumDrawables. If no label matches, both views keep their
        // previous images.
        for (int i = 0; i < cardLabels.length; i++) {
            if (playedCardID.contains(cardLabels[i])) {
                if (playedCardID.contains("K")) {
                    topAnimCard.setBackgroundResource(cardHukumDrawables[i]);
                    topPlayedCard.setImageResource(cardHukumDrawables[i]);

                } else {
                    topAnimCard.setBackgroundResource(cardDrawables[i]);
                    topPlayedCard.setImageResource(cardDrawables[i]);

                }
                break;
            }
        }

        AnimationSet animationSet = new AnimationSet(true);


        // Half a turn about the card's centre. For example, with animationDuration 400 the spin
        // runs from 50 to 400 ms, matching the flight.
        RotateAnimation spin = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setStartOffset(50);
        spin.setDuration(animationDuration - 50);
        animationSet.addAnimation(spin);

        // The deltas are relative to the view's laid-out position: a start of 300,100 and a target
        // of 340,260 move the card by 40 and 160 pixels.
        float deltaX = topCardTargetX - topCardStartX;
        float deltaY = topCardTargetY - topCardStartY;

        TranslateAnimation translate = new TranslateAnimation(0, deltaX, 0, deltaY);
        translate.setDuration(animationDuration);
        animationSet.addAnimation(translate);
        // Without fill-after the card snaps back at the end, so the end listener hides it and
        // shows the static played view.
        animationSet.setFillAfter(false);
        cardLayer.bringToFront();
        topAnimCard.setVisibility(View.VISIBLE);
        if (animationsEnabled)
        {
            topAnimCard.startAnimation(animationSet);
        } else {
            topAnimCard.setVisibility(View.GONE);
            topPlayedCard.setVisibility(View.VISIBLE);
            bringCardsToFront();
        }
        // The overlay is raised after the card layer so it stays above the flying card.
        overlayLayer.bringToFront();

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                topAnimCard.setVisibility(View.GONE);
                topPlayedCard.setVisibility(View.VISIBLE);
                bringCardsToFront();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

    }

    /**
     * Handles a card-played message. It reads seat, card and cs from the data object, updates
     * currentSuit, animates the card from the matching side, records it in playedCards and plays
     * the throw sound. Any parse failure is printed and ends the method, so neither the card nor
     * the sound is handled.
     */
    public final void handlePlayEvent(String message) {
        try {
            // If currentSuit still holds N from the previous event, the card views are reset
            // before this card is shown.
            if (currentSuit.equals("N")) {
                resetCardViews();
            }
            audioPlayer.pauseMusic(false);
            JSONObject jSON = (new JSONObject(message)).getJSONObject("data");

            int seat = jSON.getInt("seat");
            String card = jSON.getString("card");
            currentSuit = jSON.getString("cs");
            chatBox.setVisibility(View.GONE);

            if (jSON.has("hs")) {
                jSON.getInt("hs");
            }

            // The bottom seat's own play is handled only once; hasPlayedCard blocks repeats, and
            // the running timers are stopped first.
            if (seat == bottomSeat) {
                if (!hasPlayedCard) {
                    stopTimers();
                    // Position of the card in the hand: the last match wins, and 0 is kept when
                    // the card is not found.
                    int cardIndex = 0;
                    for (int i = 0; i < handCards.size(); i++) {
                        if (card.equals(handCards.get(i))) {
                            cardIndex = i;
                        }
                    }
                    hasPlayedCard = true;
                    animationPending = true;
                    awaitingOwnTurn = false;

                    // While isGameFinished is set, the card flies from hand slot 6; otherwise the
                    // view at the card's own hand index is animated.
                    if (isGameFinished) {
                        animateLeadCard(card);
                    } else {

                        animateCardPlay(cardIndex);
                    }

                    // A time_out of 1 shows the timeout icon half a second later, with the slide
                    // animation for this seat's side.
                    if (jSON.has("time_out")) {
                        if (jSON.getInt("time_out") == 1) {
                            new Handler().postDelayed(() -> runOnUiThread(() -> {
                                timeoutIcon.bringToFront();
                                timeoutIcon.setVisibility(View.VISIBLE);
                                timeoutIcon.startAnimation(timeoutSlideBottom);
                                overlayLayer.bringToFront();
                            }), 500);
                        }
                    }
                    // Recorded only when the play was accepted, so ignored repeats are not added
                    // twice.
                    playedCards.add(card);
                }
            } else if (seat == leftSeat) {
                // Opponent seats have no repeat guard: each message animates and records the card.
                animateLeftPlayedCard(card);
                if (jSON.has("time_out")) {
                    if (jSON.getInt("time_out") == 1) {
                        new Handler().postDelayed(() -> runOnUiThread(() -> {
                            timeoutIcon.bringToFront();
                            timeoutIcon.setVisibility(View.VISIBLE);
                            timeoutIcon.startAnimation(timeoutSlideLeft);
                            overlayLayer.bringToFront();
                        }), 500);
                    }
                }
                playedCards.add(card);

            } else if (seat == rightSeat) {
                animateRightPlayedCard(card);
                if (jSON.has("time_out")) {
                    if (jSON.getInt("time_out") == 1) {
                        new Handler().postDelayed(() -> runOnUiThread(() -> {
                            timeoutIcon.bringToFront();
                            timeoutIcon.setVisibility(View.VISIBLE);
                            timeoutIcon.startAnimation(timeoutSlideRight);
                            overlayLayer.bringToFront();
                        }), 500);
                    }
                }
                playedCards.add(card);
            } else if (seat == topSeat) {
                animateTopPlayedCard(card);
                if (jSON.has("time_out")) {
                    if (jSON.getInt("time_out") == 1) {
                        new Handler().postDelayed(() -> runOnUiThread(() -> {
                            timeoutIcon.bringToFront();
                            timeoutIcon.setVisibility(View.VISIBLE);
                            timeoutIcon.startAnimation(timeoutSlideTop);
                            overlayLayer.bringToFront();
                        }), 500);
                    }
                }
                playedCards.add(card);
            }
            audioPlayer.playThrowCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static setter that also returns the value, so a caller can assign and use it in one
     * expression.
     */
    public static int setBidUpdate(PlayingActivity activity, int value) {
        activity.bidUpdate = value;
        return value;
    }

    public static void showDealer(PlayingActivity activity, int seat) {
        activity.showDealer(seat);
    }

    /**
     * Stops the bid countdown if one is running. Only in that case are the bid row hidden and the
     * controls re-enabled; the timer views are cleared either way.
     */
    public static void cancelBidTimer(PlayingActivity activity) {
        CountDownTimer timer = activity.countDownTimer;
        if (timer != null) {
            timer.cancel();
            activity.countDownTimer = null;
            activity.bidRowFrame.setVisibility(View.GONE);
            activity.setControlsEnabled(true);
        }
        activity.clearTimerViews();
    }

    /**
     * Handles a chat message. It counts the message as unread unless it came from this user,
     * stores the name and text in chatMessages and, while the game runs, shows a bubble beside the
     * sender's seat. A missing s_id falls back to an empty string. A missing s_name ends the
     * method after the unread count is updated but before the entry is stored.
     */
    public final void showChatMessage(String message) {
        try {
            JSONObject jSON = new JSONObject(message).getJSONObject("data");
            String userMessage = jSON.getString("msg");
            String senderId = jSON.has("s_id") ? jSON.getString("s_id") : "";

            if (!senderId.equals(PreferenceManager.getUserId())) {
                unreadChatCount++;
            }
            // The badge is hidden only while the count is zero, for example after resetTable sets
            // it back.
            if (unreadChatCount == 0) {
                chatCountText.setVisibility(View.GONE);
            } else {
                chatCountText.setVisibility(View.VISIBLE);
                chatCountText.setText("" + unreadChatCount);

            }
            HashMap<String, String> chatEntry = new HashMap<>();
            chatEntry.put("name", jSON.getString("s_name"));
            chatEntry.put("msg", userMessage);
            chatMessages.add(chatEntry);

            // A bubble is shown only when the sender is listed in seatInfo under one of the four
            // user-id keys; other senders still get a history entry.
            if (!isGameFinished &&
                    ((seatInfo.containsKey("bottom_user_id") && seatInfo.get("bottom_user_id").equals(senderId)) ||
                            (seatInfo.containsKey("top_user_id") && seatInfo.get("top_user_id").equals(senderId)) ||
                            (seatInfo.containsKey("left_user_id") && seatInfo.get("left_user_id").equals(senderId)) ||
                            (seatInfo.containsKey("right_user_id") && seatInfo.get("right_user_id").equals(senderId)))) {

                // Bottom and left bubbles use the plain background, top and right the mirrored
                // one, and each side has its own prepared layout params.
                if (getSeatForUserId(senderId) == bottomSeat) {
                    chatBox.setBackgroundResource(R.drawable.play_chat_box);
                    chatBox.setTextColor(Color.parseColor("#ffffff"));
                    chatBox.setText("" + userMessage);
                    chatBox.setVisibility(View.VISIBLE);
                    chatBox.setLayoutParams(chatLayoutBottom);
                } else if (getSeatForUserId(senderId) == leftSeat) {
                    chatBox.setBackgroundResource(R.drawable.play_chat_box);
                    chatBox.setTextColor(Color.parseColor("#ffffff"));
                    chatBox.setText("" + userMessage);
                    chatBox.setVisibility(View.VISIBLE);
                    chatBox.setLayoutParams(chatLayoutLeft);
                } else if (getSeatForUserId(senderId) == topSeat) {
                    chatBox.setBackgroundResource(R.drawable.i_bet_mirror);
                    chatBox.setTextColor(Color.parseColor("#ffffff"));
                    chatBox.setText("" + userMessage);
                    chatBox.setVisibility(View.VISIBLE);
                    chatBox.setLayoutParams(chatLayoutTop);
                } else if (getSeatForUserId(senderId) == rightSeat) {
                    chatBox.setBackgroundResource(R.drawable.i_bet_mirror);
                    chatBox.setTextColor(Color.parseColor("#ffffff"));
                    chatBox.setText("" + userMessage);
                    chatBox.setVisibility(View.VISIBLE);
                    chatBox.setLayoutParams(chatLayoutRight);
                }

                // Any earlier hide timer is cancelled, so a new message gets the full two seconds
                // before it is hidden.
                if (chatHideTimer != null) {
                    chatHideTimer.cancel();
                    chatHideTimer = null;
                }

                // The TimerTask runs on a background thread, so it needs runOnUiThread. It repeats
                // every 2 seconds, hiding the bubble each time, until the next message cancels it.
                chatHideTimer = new Timer();
                chatHideTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> chatBox.setVisibility(View.INVISIBLE));
                    }
                }, 2000, 2000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the player's hand, and always hides it while isGameFinished is set. Showing
     * sorts handCards with sortCards, gives each card its image and then makes the hand views
     * visible.
     */
    public final void showHandCards(boolean show) {
        if (isGameFinished){
            show=false;
        }
        if (show) {
            handCards = sortCards(handCards);
            for (int i = 0; i < handCards.size(); i++) {
                // Cards are matched by containment, so the first label in cardLabels that the card
                // id contains decides its image, and the order of cardLabels matters.
                for (int j = 0; j < cardLabels.length; j++) {
                    if (i <= handCardViews.length) {

                        if (handCards.get(i).contains(cardLabels[j])) {
                            try {
                                handCardViews[i].setImageResource(cardDrawables[j]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }

            }

            // A second pass replaces the image of each card containing K with the drawable from
            // cardHukumDrawables at the matching index.
            for (int i = 0; i < handCards.size(); i++) {
                for (int j = 0; j < cardLabels.length; j++) {
                    if (handCards.get(i).contains("K")) {
                        if (i <= handCardViews.length) {
                            if (handCards.get(i).contains(cardLabels[j])) {
                                try {
                                    handCardViews[i].setImageResource(cardHukumDrawables[j]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }


                }

            }
            // Every hand view is made visible, including views beyond the number of cards held.
            for (int i = 0; i < handCardViews.length; i++) {
                handCardViews[i].setVisibility(View.VISIBLE);
            }

        } else {
            for (int i = 0; i < handCardViews.length; i++) {
                handCardViews[i].setVisibility(View.GONE);
            }

        }

    }

    /**
     * Returns the table to its empty state. It clears the hand, unread count, timers and bid row,
     * resets the three opponent seats to the invite look and hides badges, played cards and
     * animated icons. With keepChat true, chatMessages and the static imageList survive.
     */
    public final void resetTable(boolean keepChat) {
        watchModeText.setVisibility(View.GONE);
        if (handCards != null){
            handCards.clear();
        }
        unreadChatCount = 0;
        d_2.f().a(bottomAvatar2);
        d_2.f().a(leftAvatar2);
        d_2.f().a(rightAvatar2);
        d_2.f().a(topAvatar2);
        leftAvatarProgress.setVisibility(View.GONE);
        progressBarThree.setVisibility(View.GONE);
        progressBarOne.setVisibility(View.GONE);
        avatarProgress.setVisibility(View.GONE);
        // The cancel is wrapped so that a failure there does not stop the rest of the reset.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isMyTurn = false;
        clearTimerViews();
        bidRowFrame.setVisibility(View.GONE);
        setControlsEnabled(true);
        if (!keepChat) {
            chatMessages.clear();
            imageList.clear();
        }
        // Only the opponents' names and avatars are reset; the bottom seat keeps its own.
        topName.setText("Invite");
        rightName.setText("Invite");
        leftName.setText("Invite");
        bidLabelBottom.setVisibility(View.INVISIBLE);
        bidLabelLeft.setVisibility(View.INVISIBLE);
        bidLabelRight.setVisibility(View.INVISIBLE);
        bidLabelTop.setVisibility(View.INVISIBLE);
        bidBadgeTop.setBackgroundResource(0);
        topSeatFrame.setBackgroundResource(0);
        rightSeatFrame.setBackgroundResource(0);
        bidBadgeRight.setBackgroundResource(0);
        bidBadgeBottom.setVisibility(View.INVISIBLE);
        bidBadgeRight.setVisibility(View.INVISIBLE);
        bidBadgeLeft.setVisibility(View.INVISIBLE);
        bidBadgeTop.setVisibility(View.INVISIBLE);
        bottomSeatFrame.setVisibility(View.INVISIBLE);
        rightSeatFrame.setVisibility(View.INVISIBLE);
        leftSeatFrame.setVisibility(View.INVISIBLE);
        topSeatFrame.setVisibility(View.INVISIBLE);
        rightChips.setText("");
        leftChips.setText("");
        topChips.setText("");
        clearTimerViews();
        bottomGift.setImageResource(R.drawable.gift);
        leftGift.setImageResource(R.drawable.gift);
        topGift.setImageResource(R.drawable.gift);
        rightGift.setImageResource(R.drawable.gift);
        // Only the bottom gift stays visible after a reset.
        bottomGift.setVisibility(View.VISIBLE);
        leftGift.setVisibility(View.INVISIBLE);
        topGift.setVisibility(View.INVISIBLE);
        rightGift.setVisibility(View.INVISIBLE);
        topAvatar2.setImageResource(R.drawable.invite_play);
        leftAvatar2.setImageResource(R.drawable.invite_play);
        rightAvatar2.setImageResource(R.drawable.invite_play);
        topSeatLayout.setBackgroundResource(0);
        rightSeatLayout.setBackgroundResource(0);
        leftSeatLayout.setBackgroundResource(0);
        // A fresh empty map, so chat bubbles stop appearing until seat ids are filled in again.
        seatInfo = new HashMap<>();
        showHandCards(false);
        rightPlayedCard.setVisibility(View.GONE);
        leftPlayedCard.setVisibility(View.GONE);
        topPlayedCard.setVisibility(View.GONE);
        bottomPlayedCard.setVisibility(View.GONE);
        bottomRightAvatar.setVisibility(View.GONE);
        cardSlotM.setVisibility(View.GONE);
        centerAvatarTwo.setVisibility(View.GONE);
        centerAvatarOne.setVisibility(View.GONE);
        centerAvatarThree.setVisibility(View.GONE);
        bottomAnimCard.setVisibility(View.GONE);
        // Running animations on the four icons are cleared before the icons are hidden.
        if (animatedIcon2.getAnimation() != null) {
            animatedIcon2.clearAnimation();
        }
        if (animatedIcon1.getAnimation() != null) {
            animatedIcon1.clearAnimation();
        }
        if (animatedIcon3.getAnimation() != null) {
            animatedIcon3.clearAnimation();
        }
        if (animatedIcon4.getAnimation() != null) {
            animatedIcon4.clearAnimation();
        }
        animatedIcon2.setVisibility(View.GONE);
        animatedIcon4.setVisibility(View.GONE);
        animatedIcon1.setVisibility(View.GONE);
        animatedIcon3.setVisibility(View.GONE);
        cardGroup.setVisibility(View.GONE);
        resetCardViews();
    }

    // Scales a value given for a 720-wide layout to the screen width.
    public final int scaleWidth(int value) {
        // Multiplies before dividing so the integer truncation happens only once: on a
        // 1080-pixel-wide screen, 100 gives 1080*100/720 = 150.
        return screenWidth * value / 720;
    }

    // Scales a value given for a 1280-high layout to the screen height.
    public final int scaleHeight(int value) {
        // On a 1920-pixel-high screen, 64 gives 1920*64/1280 = 96.
        return displayScaler.screenHeight * value / 1280;
    }

    /**
     * Animates the player's own card from hand slot 6 to the bottom table slot; the play handler
     * uses it while isGameFinished is set. Slot 6 takes the card's image for the flight, and
     * bottomPlayedCard, invisible meanwhile, is swapped in when the flight ends.
     */
    public final void animateLeadCard(String card) {
        animationPending = true;

        bottomPlayedCard.setVisibility(View.INVISIBLE);
        handCardViews[6].setVisibility(View.VISIBLE);

        // Takes the first label the card contains; here the K test is made on the matched label.
        for (int i = 0; i < cardLabels.length; i++) {
            if (card.contains(cardLabels[i])) {
                if (cardLabels[i].contains("K")) {
                    handCardViews[6].setImageResource(cardHukumDrawables[i]);

                    bottomPlayedCard.setImageResource(cardHukumDrawables[i]);
                } else {
                    handCardViews[6].setImageResource(cardDrawables[i]);

                    bottomPlayedCard.setImageResource(cardDrawables[i]);

                }
                // If no suit is set yet, the suit becomes the part of the label before its first
                // hyphen.
                if (currentSuit.equals("N")) {
                    currentSuit = cardLabels[i].split("-")[0];
                }
                break;
            }
        }

        AnimationSet animationSet = new AnimationSet(true);

        RotateAnimation spin = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setStartOffset(50);
        spin.setDuration(animationDuration - 50);
        animationSet.addAnimation(spin);

        // The flight starts at slot 6's X from handCardX and the shared hand Y.
        float deltaX = bottomCardTargetX - handCardX[6];
        float deltaY = bottomCardTargetY - handCardY;
        TranslateAnimation translate = new TranslateAnimation(0, deltaX, 0, deltaY);
        translate.setDuration(animationDuration);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(false);

        // animationPending was just set to true, so with animations off the swap happens at once
        // and the end listener never runs.
        if (animationsEnabled)
        {
            handCardViews[6].startAnimation(animationSet);
        } else if (animationPending) {
            animationPending = false;
            bottomPlayedCard.setVisibility(View.VISIBLE);
            handCardViews[6].setVisibility(View.GONE);
            bottomPlayedCard.bringToFront();
        }
        // Halfway through the flight, slot 6 is raised above other views and the overlay above it,
        // for example at 200 ms for a 400 ms flight.
        new Handler().postDelayed(() -> {
            handCardViews[6].bringToFront();
            overlayLayer.bringToFront();
        }, animationDuration/2);
        bringCardsToFront();

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pending check makes the swap run only once.
                if (animationPending) {
                    animationPending = false;
                    bottomPlayedCard.setVisibility(View.VISIBLE);
                    handCardViews[6].setVisibility(View.GONE);
                    bottomPlayedCard.bringToFront();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

}
