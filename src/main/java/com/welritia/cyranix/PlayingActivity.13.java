/*
 * Runs the table screen of a four-seat card game. It shows each player's bid and profile data in
 * the left, top, right or bottom seat, animates a card leaving the hand, marks whose turn it is
 * and animates the bet label. Every seat-based method compares a server seat number against
 * leftSeat, topSeat, rightSeat and bottomSeat in that order, so those four fields must be set
 * before server data arrives. handCards, handCardViews and cardOffsets share one index, and a
 * played card passes from animateCardPlay through removePlayedCard to layoutPlayerCards. Server
 * messages arrive as JSON, and each handler logs a parse failure and leaves the views it had not
 * reached unchanged.
 */
package com.welritia.cyranix;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;

import com.utils.PreferenceManager;
import com.utils.SquareProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // ==================== UI Components ====================
    public FrameLayout boardLayout, overlayLayer;
    public ImageView[] handCardViews; // Card ImageViews
    public ImageView[] tableCardViews;
    /**
     * Still copy of the bottom player's played card. animateCardPlay sets it to the same image and
     * hides it, and removePlayedCard shows it again.
     */
    public ImageView bottomCard;
    public ImageView emojiView, effectView, iconView, markerView, bannerView, badgeView, frameView, glowView;
    public LinearLayout actionPanel;
    public RelativeLayout leftSeatLayout, topSeatLayout, rightSeatLayout, bottomSeatLayout;
    public ImageView leftTurnIndicator, topTurnIndicator, rightTurnIndicator, bottomTurnIndicator;
    public ImageView leftProfileImage, topProfileImage, rightProfileImage, bottomProfileImage;
    public ProgressBar leftAvatarProgress, topAvatarProgress, rightAvatarProgress, bottomAvatarProgress;
    public ImageView leftPlayerIcon, topPlayerIcon, rightPlayerIcon, bottomPlayerIcon;
    public TextView leftName, topName, rightName, bottomName;
    public TextView leftChips, topChips, rightChips, bottomChips;
    public TextView betText;
    public SquareProgressView leftSquareProgress, topSquareProgress, rightSquareProgress, bottomSquareProgress;

    // ==================== Bid Views ====================
    public TextView leftBidLabel, topBidLabel, rightBidLabel, bottomBidLabel;
    public TextView leftBidScore, topBidScore, rightBidScore, bottomBidScore;

    // ==================== VIP Badge Views ====================
    public ImageView leftVipIcon, leftVipFrame, topVipIcon, topVipFrame;
    public ImageView rightVipIcon, rightVipFrame, bottomVipIcon, bottomVipFrame;

    // ==================== Data Fields ====================
    public DisplayScaler gameState;
    public SoundManager audioPlayer;
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    /**
     * Seat numbers as the server sends them. Each handler maps an incoming seat number to a screen
     * position by comparing it with these four. currentBet is multiplied by 4 for the final bet
     * text.
     */
    public int bottomSeat, topSeat, leftSeat, rightSeat, roundNumber, currentBet, bidAmount;
    /**
     * Card codes of the local hand, in the same order as handCardViews and cardOffsets.
     * removePlayedCard deletes by position, so every later index shifts down by one.
     */
    public ArrayList<String> handCards;
    /**
     * Maps a seat number to 1 when that player's "bs" flag was true and to 0 when it was false.
     * Seats whose data lacked "bs" have no entry.
     */
    public HashMap<Integer, Integer> bidStatusMap;
    /**
     * Flat string map filled by bindPlayerSeat, with keys such as "left_user_name", "top_user_id"
     * and "bottom_user_chips".
     */
    public HashMap<String, String> seatInfo;
    /**
     * Holds "N" until the first card of a trick is played. animateCardPlay then replaces it with
     * the part of that card's label before the first hyphen.
     */
    public String trickSuit;
    /**
     * The "data" string from the last turn message addressed to the bottom seat.
     */
    public String turnCardData;

    // ==================== State Flags ====================
    public boolean isActive = true;
    /**
     * Set when the bottom seat's turn arrives while the app is in the background or the keyguard
     * is locked.
     */
    public boolean backgroundBidPending = false;
    /**
     * Guard that makes the played card be removed exactly once, either by the animation-end
     * callback or by the inactive path.
     */
    public boolean animationPending;
    public boolean isPaused;

    // ==================== Counters ====================
    public int bidValue = 0;
    /**
     * Incremented once per bindPlayerSeat call whose seat number matches one of the four seats.
     */
    public int bidCount = 0;
    public int dealtCount = 0;

    // ==================== Animation & Layout ====================
    public int cardStartOffsetX, cardTargetY, cardSpacing;
    public int[] cardOffsets;
    /**
     * Length of the card flight in milliseconds. The flip, the re-stacking and the next-round call
     * are all timed from it.
     */
    public long animationDuration;
    /**
     * Receives the "t" value from each turn message.
     */
    public float animationDelay;
    /**
     * Reused two-element buffer that getLocationOnScreen fills for the seat whose turn it is. It
     * must be allocated before handleTurnUpdate runs.
     */
    public int[] screenLocation;

    /**
     * Plays the card at index from the bottom hand: it resolves the card's image, slides and flips
     * the view, removes the card from the hand, and schedules the stacking and next-round steps.
     * With animationDuration 400, the flip starts at 50 ms and lasts 350 ms, so both motions end
     * at 400 ms. The view is raised at 200 ms and startNextRound runs at 400 - 40 = 360 ms.
     */
    public final void animateCardPlay(int index) {
        // Set before anything starts so that either the listener or the inactive branch below can
        // claim the single removal.
        animationPending = true;
        final ImageView cardView = handCardViews[index];

        cardView.setDrawingCacheEnabled(true);
        String cardCode = handCards.get(index);
        int cardIndex = 0;

        // The first label in cardLabels that the code contains wins, so label order matters. If no
        // label matches, cardIndex stays 0 and the first drawable is shown.
        for (int i = 0; i < cardLabels.length; i++) {
            if (cardCode.contains(cardLabels[i])) {
                cardIndex = i;
                // Only the first card of a trick sets the suit; later cards leave trickSuit as it
                // is.
                if (trickSuit.equals("N")) {
                    trickSuit = cardLabels[i].split("-")[0];
                }
                break;
            }
        }

        bottomCard.setVisibility(View.INVISIBLE);

        // Codes containing "K" take their image from cardHukumDrawables and all others from
        // cardDrawables, at the same index.
        if (cardCode.contains("K")) {
            cardView.setImageResource(cardHukumDrawables[cardIndex]);
            bottomCard.setImageResource(cardHukumDrawables[cardIndex]);
        } else {
            cardView.setImageResource(cardDrawables[cardIndex]);
            bottomCard.setImageResource(cardDrawables[cardIndex]);
        }

        // bottomCard stays out of the layout during the flight; removePlayedCard makes it visible
        // when the card lands.
        bottomCard.setVisibility(View.GONE);

        // true makes the rotation and the translation share the set's linear interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());

        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The 50 ms start offset is taken off the rotation's duration so the flip ends at the same
        // moment as the slide.
        rotateAnimation.setStartOffset(50L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(animationDuration - 50);
        animationSet.addAnimation(rotateAnimation);

        // The translation is relative to the card's current place. For example, with
        // cardStartOffsetX 600 and cardOffsets[index] 250, the card moves 350 px to the right.
        float translateX = cardStartOffsetX - cardOffsets[index];
        float translateY = cardTargetY - cardSpacing;

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, translateX, 0.0f, translateY);
        translateAnimation.setDuration(animationDuration);
        translateAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(translateAnimation);
        // Without fill-after the moving view returns to its start when the set ends, and
        // removePlayedCard then drops it from the hand and re-lays the cards.
        animationSet.setFillAfter(false);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}

            public void onAnimationEnd(Animation animation) {
                // The flag check stops a second removal if the inactive branch already removed the
                // card.
                if (animationPending) {
                    animationPending = false;
                    removePlayedCard(index);
                }
            }
        });

        // When the screen is not active, the animation is skipped and the card is removed
        // immediately. Both delayed tasks below still run in either case.
        if (isActive) {
            cardView.startAnimation(animationSet);
        } else if (animationPending) {
            animationPending = false;
            removePlayedCard(index);
        }


        // Halfway through the flight, the card view is raised and then the overlay, so the card
        // passes over the other hand cards while the overlay stays on top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cardView.bringToFront();
                overlayLayer.bringToFront();
            }
        }, animationDuration/2);



        // Starts the next step just before the flight ends, at nine tenths of animationDuration
        // using integer division.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startNextRound(PlayingActivity.this);
            }
        }, animationDuration - (animationDuration / 10));

        // Runs synchronously, before either delayed task.
        bringCardsToFront();
    }


    /**
     * Places the "i bid" text at a fixed position for the seat and shows that seat's "0 / bid"
     * score, then hides the text after 1.5 s. Positions are scaled from a 1280x720 layout with
     * integer division. On a 1920x1080 screen the left text goes to x = 1920*165/1280 = 247 and y
     * = 1080*260/720 = 390. An unmatched seat number falls back to the bottom views placed at (0,
     * 0).
     */
    public final void showBid(int playerSeat, String bidAmount) {
        int xPos = 0, yPos = 0;
        TextView bidWord = bottomBidLabel;
        TextView bidAmountTxt = bottomBidScore;

        // getLocationOnScreen fills this array, but the positions below are computed from the
        // screen size alone.
        int[] location = {0, 0};

        if (playerSeat == leftSeat) {
            leftSeatLayout.getLocationOnScreen(location);
            xPos = gameState.screenWidth * 165 / 1280;
            yPos = gameState.screenHeight * 260 / 720;
            bidWord = leftBidLabel;
            bidAmountTxt = leftBidScore;
        } else if (playerSeat == topSeat) {
            topSeatLayout.getLocationOnScreen(location);
            // The top and right positions subtract the label's measured width and height, so the
            // label's bottom-right corner lands on the scaled point. This offset only applies once
            // the label has been measured.
            int[] textSize2 = {bottomBidLabel.getMeasuredWidth(), bottomBidLabel.getMeasuredHeight()};
            xPos = gameState.realWidth * 575 / 1280 - textSize2[0];
            yPos = gameState.screenHeight * 125 / 720 - textSize2[1];
            bidWord = topBidLabel;
            bidAmountTxt = topBidScore;
        } else if (playerSeat == rightSeat) {
            rightSeatLayout.getLocationOnScreen(location);
            int[] textSize2 = {rightBidLabel.getMeasuredWidth(), rightBidLabel.getMeasuredHeight()};
            xPos = gameState.realWidth * 1125 / 1280 - textSize2[0];
            yPos = gameState.screenHeight * 320 / 720 - textSize2[1];
            bidWord = rightBidLabel;
            bidAmountTxt = rightBidScore;
        } else if (playerSeat == bottomSeat) {
            // The bottom seat also shows the hand cards again.
            showHandCards(true);
            bottomSeatLayout.getLocationOnScreen(location);
            xPos = gameState.screenWidth * 162 / 1280;
            yPos = gameState.screenHeight * 510 / 720;
            bidWord = bottomBidLabel;
            bidAmountTxt = bottomBidScore;
        }

        bidWord.setX(xPos);
        bidWord.setY(yPos);

        // The "##" placeholder in the string is replaced by the bid, with "nil" shown as "00". A
        // bid of "nil" therefore gives "0 / 00" in the score label.
        bidWord.setText(getResources().getString(R.string.i_bid).replace("##", bidAmount.replace("nil", "00")));
        bidAmountTxt.setText("0" + " / " + bidAmount.replace("nil", "00"));

        bidWord.setVisibility(View.VISIBLE);

        final TextView bidWord2 = bidWord;
        // The visibility check runs on the handler's thread and the hide is posted to the UI
        // thread. A label that other code already hid is left alone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bidWord2.getVisibility() == View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bidWord2.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }, 1500);

    }

    /**
     * Counts the bet label up from 0 to fromAmount over 500 ms. At 600 ms it overwrites the label
     * with currentBet * 4, so the final text does not depend on fromAmount. For example, with
     * currentBet 250 the label ends at the compact form of 1000, whatever value was animated.
     */
    public final void animateBetAmount(int fromAmount) {
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, fromAmount);
        animator.setDuration(500L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                String amount = String.valueOf(animator.getAnimatedValue());
                betText.setText(getResources().getString(R.string.bet)
                        .replace("####", PreferenceManager.formatCompactString(amount)));
            }
        });
        animator.start();

        // Sets the final value 100 ms after the count-up ends, posted to the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        betText.setText(getResources().getString(R.string.bet)
                                .replace("####", PreferenceManager.formatCompactString(String.valueOf(currentBet * 4))));
                    }
                });
            }
        }, 600);
    }
    /**
     * Called once the played card has landed. It shows bottomCard and keeps the overlay above it,
     * then deletes the card code at cardIndex and re-lays the remaining cards. A failed removal or
     * an out-of-range index during layout is logged, and the method returns normally.
     */
    public final void removePlayedCard(int cardIndex) {
        bottomCard.setVisibility(View.VISIBLE);
        bottomCard.bringToFront();
        overlayLayer.bringToFront();

        try {
            handCards.remove(cardIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            layoutPlayerCards();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }



    /**
     * Marks the seat whose turn the message names: it clears earlier timers, shows that seat's
     * square progress, pulses its indicator and starts a timer of turnTimeSeconds. The message is
     * JSON with a "data" object carrying "s_no" and "t". If either key is missing, the exception
     * is logged after the timers are cleared, so no seat is marked. Only the bottom seat reads the
     * inner "data" string, plays the turn sound, and can vibrate or notify.
     */
    public final void handleTurnUpdate(String message, int turnTimeSeconds) {
        try {
            // Runs first so that only one seat's timer shows at a time, even when the message
            // fails to parse.
            clearTimerViews();
            JSONObject turnData = new JSONObject(message).getJSONObject("data");

            int turnSeat = turnData.getInt("s_no");
            // "t" is read as a long and stored in a float field.
            animationDelay = turnData.getLong("t");

            if (turnSeat == leftSeat) {
                leftSquareProgress.setVisibility(View.VISIBLE);
                // Refreshes screenLocation with the seat's position on screen.
                leftSeatLayout.getLocationOnScreen(screenLocation);
                startPulseAnimation(leftTurnIndicator);
                startTurnTimer(leftSquareProgress, turnTimeSeconds, leftSeatLayout);
            } else if (turnSeat == topSeat) {
                topSquareProgress.setVisibility(View.VISIBLE);
                topSeatLayout.getLocationOnScreen(screenLocation);
                startPulseAnimation(topTurnIndicator);
                startTurnTimer(topSquareProgress, turnTimeSeconds, topSeatLayout);
            } else if (turnSeat == rightSeat) {
                rightSquareProgress.setVisibility(View.VISIBLE);
                rightSeatLayout.getLocationOnScreen(screenLocation);
                startPulseAnimation(rightTurnIndicator);
                startTurnTimer(rightSquareProgress, turnTimeSeconds, rightSeatLayout);
            } else if (turnSeat == bottomSeat) {
                turnCardData = turnData.getString("data");

                audioPlayer.playUserTurnsCome();

                bottomSquareProgress.setVisibility(View.VISIBLE);
                bottomSeatLayout.getLocationOnScreen(screenLocation);
                startPulseAnimation(bottomTurnIndicator);
                startTurnTimer(bottomSquareProgress, turnTimeSeconds, bottomSeatLayout);

                // When the app is not in the foreground or the keyguard is locked, the pending
                // flag is set, the trick layout is reset and a notification is posted.
                if (!isAppInForeground() || isKeyguardLocked()) {
                    backgroundBidPending = true;
                    resetTrickLayout();
                    showNotification("Select your bid...");
                }

                // Vibrates for 500 ms, and only when vibration is enabled in preferences.
                if (PreferenceManager.isVibrateOn()) {
                    vibrate(500);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts an endless pulse-and-spin on imageView: it scales from 0.75 to 1.2 and back about its
     * centre every 500 ms while turning a full circle each second. Any animation already on the
     * view is cancelled first, so repeated calls do not stack.
     */
    public final void startBlinkAnimation(ImageView imageView) {
        if (imageView.getAnimation() != null) {
            try {
                imageView.getAnimation().cancel();
                imageView.getAnimation().reset();
                imageView.clearAnimation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // false lets each child keep its own interpolator, so the spin stays linear while the
        // scale uses the default.
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.75f, 1.2f, 0.75f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500L);
        // -1 is Animation.INFINITE and mode 2 is Animation.REVERSE, so the scale grows and then
        // shrinks instead of jumping back to 0.75.
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setRepeatMode(2);
        animationSet.addAnimation(scaleAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        animationSet.addAnimation(rotateAnimation);

        imageView.startAnimation(animationSet);
    }

    /**
     * Sets each given view's text size in raw pixels, because unit 0 is
     * TypedValue.COMPLEX_UNIT_PX. The size is whatever gameState.scaleToWidth returns for
     * baseTextSize.
     */
    public final void applyTextSize(int baseTextSize, TextView... textViews) {
        for (TextView tv : textViews) {
            tv.setTextSize(0, gameState.scaleToWidth(baseTextSize));
        }
    }

    /**
     * Shows cardImageView with the image for cardIndex, taken from cardHukumDrawables when
     * cardName contains "K" and from cardDrawables otherwise. cardIndex must be in range for
     * whichever array is chosen.
     */
    public final void setCardImage(ImageView cardImageView, int cardIndex, String cardName) {
        cardImageView.setVisibility(View.VISIBLE);
        if (cardName.contains("K")) {
            cardImageView.setImageResource(cardHukumDrawables[cardIndex]);
        } else {
            cardImageView.setImageResource(cardDrawables[cardIndex]);
        }
    }



    /**
     * Fills one seat from data.getJSONObject(playerIndex): bid score and status, name, chips,
     * avatar, VIP badge and gift. The four branches repeat the same steps, each with its own views
     * and its own seatInfo key prefix. A missing key after the bid step aborts the rest of the
     * branch, leaving earlier views already updated. A seat number that matches no seat changes
     * nothing.
     */
    @SuppressLint("SetTextI18n")
    public final void bindPlayerSeat(int seatNo, JSONObject data, String playerIndex) {
        try {
            if (seatNo == leftSeat) {
                int bidNum = 0;
                try {
                    // "cbid" is parsed with "nil" as 0. A missing or non-numeric value leaves 0.
                    bidNum = Integer.parseInt(data.getJSONObject(playerIndex).getString("cbid").replace("nil", "0"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // A true "bs" marks the seat 1 in bidStatusMap and shows "cbid / bid"; for
                // example, cbid "2" and bid "4" give "2 / 4". A false "bs" marks 0 and leaves the
                // text. With no "bs" key, both are left untouched.
                if (data.getJSONObject(playerIndex).has("bs")) {
                    if (data.getJSONObject(playerIndex).getBoolean("bs")) {
                        bidStatusMap.put(seatNo, 1);
                        leftBidScore.setText(String.valueOf(bidNum) + " / " + data.getJSONObject(playerIndex).getString("bid").replace("nil", "00"));
                    } else {
                        bidStatusMap.put(seatNo, 0);
                    }
                }

                try {
                    Integer.parseInt(data.getJSONObject(playerIndex).getString("bid").replace("nil", "0"));
                } catch (Exception e13) {
                    e13.printStackTrace();
                }
                // Counted even if a later field in this branch is missing.
                ++bidCount;

                // Only the first token of the name is shown; seatInfo keeps the full name.
                leftName.setText(PreferenceManager.firstToken(data.getJSONObject(playerIndex).getString("name")));

                // A player without "chips" is stored and shown as 0.
                long leftChipValue = 0;

                if (data.getJSONObject(playerIndex).has("chips")) {
                    leftChipValue = data.getJSONObject(playerIndex).getLong("chips");
                }

                seatInfo.put("left_user_chips", String.valueOf(leftChipValue));
                seatInfo.put("left_user_name", data.getJSONObject(playerIndex).getString("name"));
                seatInfo.put("left_user_id", data.getJSONObject(playerIndex).getString("id"));

                String url = data.getJSONObject(playerIndex).getString("pp");

                loadPlayerAvatar(leftProfileImage, PreferenceManager.buildUrl(url), leftAvatarProgress);
                // The id "comp" hides the VIP frame, VIP icon and player icon. Any other id shows
                // them before setVipBadge applies "v_level".
                if (data.getJSONObject(playerIndex).getString("id").equals("comp")) {
                    leftVipFrame.setVisibility(View.INVISIBLE);
                    leftVipIcon.setVisibility(View.INVISIBLE);
                    leftPlayerIcon.setVisibility(View.INVISIBLE);
                } else {
                    leftVipFrame.setVisibility(View.VISIBLE);
                    leftVipIcon.setVisibility(View.VISIBLE);
                    leftPlayerIcon.setVisibility(View.VISIBLE);
                }

                if (data.getJSONObject(playerIndex).has("v_level")) {
                    setVipBadge(leftVipIcon, leftVipFrame, data.getJSONObject(playerIndex).getInt("v_level"));
                }

                // The chips text is blank for "comp" and the compact count otherwise.
                if (!data.getJSONObject(playerIndex).getString("id").equals("comp")) {
                    leftChips.setText(PreferenceManager.formatCompactCount( leftChipValue));
                } else {
                    leftChips.setText("");
                }

                // A gift animation plays only when "sp_gift" is present and not empty. Its path
                // goes through buildUrl, like the avatar's.
                if (data.getJSONObject(playerIndex).has("sp_gift")) {
                    if (!data.getJSONObject(playerIndex).getString("sp_gift").equals("")) {
                        showGiftAnimation(data.getJSONObject(playerIndex).getString("id"), PreferenceManager.buildUrl(data.getJSONObject(playerIndex).getString("sp_gift")), null  );
                    }
                }

            } else if (seatNo == topSeat) {
                // Same steps as the left seat, using the top views and "top_user_" keys.
                int score = 0;
                try {
                    score = Integer.parseInt(data.getJSONObject(playerIndex).getString("cbid").replace("nil", "0"));
                } catch (Exception e15) {
                    e15.printStackTrace();
                }
                if (data.getJSONObject(playerIndex).has("bs")) {
                    if (data.getJSONObject(playerIndex).getBoolean("bs")) {
                        bidStatusMap.put(seatNo, 1);
                        topBidScore.setText(String.valueOf(score) + " / " + data.getJSONObject(playerIndex).getString("bid").replace("nil", "00"));
                    } else {
                        bidStatusMap.put(seatNo, 0);
                    }
                }
                try {
                    Integer.parseInt(data.getJSONObject(playerIndex).getString("bid").replace("nil", "0"));
                } catch (Exception e17) {
                    e17.printStackTrace();
                }
                ++bidCount;

                topName.setText(PreferenceManager.firstToken(data.getJSONObject(playerIndex).getString("name")));

                long topChipValue = 0;

                if (data.getJSONObject(playerIndex).has("chips")) {
                    topChipValue = data.getJSONObject(playerIndex).getLong("chips");
                }

                seatInfo.put("top_user_chips", String.valueOf(topChipValue));
                seatInfo.put("top_user_name", data.getJSONObject(playerIndex).getString("name"));
                seatInfo.put("top_user_id", data.getJSONObject(playerIndex).getString("id"));

                String url2 = data.getJSONObject(playerIndex).getString("pp");
                loadPlayerAvatar(topProfileImage, PreferenceManager.buildUrl(url2), topAvatarProgress);
                if (data.getJSONObject(playerIndex).getString("id").equals("comp")) {
                    topVipFrame.setVisibility(View.INVISIBLE);
                    topVipIcon.setVisibility(View.INVISIBLE);
                    topPlayerIcon.setVisibility(View.INVISIBLE);
                } else {
                    topVipFrame.setVisibility(View.VISIBLE);
                    topVipIcon.setVisibility(View.VISIBLE);
                    topPlayerIcon.setVisibility(View.VISIBLE);
                }

                if (data.getJSONObject(playerIndex).has("v_level")) {
                    setVipBadge( topVipIcon, topVipFrame, data.getJSONObject(playerIndex).getInt("v_level"));
                }

                if (!data.getJSONObject(playerIndex).getString("id").equals("comp")) {
                    topChips.setText(PreferenceManager.formatCompactCount( topChipValue));
                } else {
                    topChips.setText("");
                }

                if (data.getJSONObject(playerIndex).has("sp_gift")) {
                    if (!data.getJSONObject(playerIndex).getString("sp_gift").equals("")) {
                        showGiftAnimation(data.getJSONObject(playerIndex).getString("id"), PreferenceManager.buildUrl(data.getJSONObject(playerIndex).getString("sp_gift")), null);
                    }
                }


            } else if (seatNo == rightSeat) {
                // Same steps, using the right views and "right_user_" keys.
                int myScore = 0;
                try {
                    myScore = Integer.parseInt((data.getJSONObject(playerIndex).getString("cbid")).replace("nil", "0"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (data.getJSONObject(playerIndex).has("bs")) {
                    if (data.getJSONObject(playerIndex).getBoolean("bs")) {
                        bidStatusMap.put(seatNo, 1);
                        rightBidScore.setText(String.valueOf(myScore) + " / " + data.getJSONObject(playerIndex).getString("bid").replace("nil", "00"));
                    } else {
                        bidStatusMap.put(seatNo, 0);
                    }
                }

                try {
                    Integer.parseInt(data.getJSONObject(playerIndex).getString("bid").replace("nil", "0"));
                } catch (Exception parseError) {
                    parseError.printStackTrace();
                }
                ++bidCount;

                rightName.setText(PreferenceManager.firstToken(data.getJSONObject(playerIndex).getString("name")));
                long rightChipValue = 0;
                if (data.getJSONObject(playerIndex).has("chips")) {
                    rightChipValue = data.getJSONObject(playerIndex).getLong("chips");
                }

                seatInfo.put("right_user_chips", String.valueOf(rightChipValue));
                seatInfo.put("right_user_name", data.getJSONObject(playerIndex).getString("name"));
                seatInfo.put("right_user_id", data.getJSONObject(playerIndex).getString("id"));

                String url3 = data.getJSONObject(playerIndex).getString("pp");
                loadPlayerAvatar(rightProfileImage, PreferenceManager.buildUrl(url3), rightAvatarProgress);
                if (data.getJSONObject(playerIndex).getString("id").equals("comp")) {
                    rightVipFrame.setVisibility(View.INVISIBLE);
                    rightVipIcon.setVisibility(View.INVISIBLE);
                    rightPlayerIcon.setVisibility(View.INVISIBLE);
                } else {
                    rightVipFrame.setVisibility(View.VISIBLE);
                    rightVipIcon.setVisibility(View.VISIBLE);
                    rightPlayerIcon.setVisibility(View.VISIBLE);
                }

                if (data.getJSONObject(playerIndex).has("v_level")) {
                    setVipBadge( rightVipIcon, rightVipFrame, data.getJSONObject(playerIndex).getInt("v_level"));
                }

                if (!data.getJSONObject(playerIndex).getString("id").equals("comp")) {
                    rightChips.setText(PreferenceManager.formatCompactCount( rightChipValue));
                } else {
                    rightChips.setText("");
                }

                if (data.getJSONObject(playerIndex).has("sp_gift")) {
                    if (!data.getJSONObject(playerIndex).getString("sp_gift").equals("")) {
                        showGiftAnimation(data.getJSONObject(playerIndex).getString("id"), PreferenceManager.buildUrl(data.getJSONObject(playerIndex).getString("sp_gift")), null);
                    }
                }

            } else if (seatNo == bottomSeat) {
                // Same steps, using the bottom views and "bottom_user_" keys. Here the name and id
                // are stored in seatInfo before the chips.
                int myScore = 0;
                try {
                    myScore = Integer.parseInt((data.getJSONObject(playerIndex).getString("cbid")).replace("nil", "0"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (data.getJSONObject(playerIndex).has("bs")) {
                    if (data.getJSONObject(playerIndex).getBoolean("bs")) {
                        bidStatusMap.put(seatNo, 1);
                        bottomBidScore.setText(String.valueOf(myScore) + " / " + data.getJSONObject(playerIndex).getString("bid").replace("nil", "00"));
                    } else {
                        bidStatusMap.put(seatNo, 0);
                    }
                }

                try {
                    Integer.parseInt(data.getJSONObject(playerIndex).getString("bid").replace("nil", "0"));
                } catch (Exception parseError) {
                    parseError.printStackTrace();
                }
                ++bidCount;

                bottomName.setText(PreferenceManager.firstToken(data.getJSONObject(playerIndex).getString("name")));

                seatInfo.put("bottom_user_name", data.getJSONObject(playerIndex).getString("name"));
                seatInfo.put("bottom_user_id", data.getJSONObject(playerIndex).getString("id"));
                long bottomChipValue = 0;
                if (data.getJSONObject(playerIndex).has("chips")) {
                    bottomChipValue = data.getJSONObject(playerIndex).getLong("chips");
                }
                seatInfo.put("bottom_user_chips", String.valueOf(bottomChipValue));
                String url4 = data.getJSONObject(playerIndex).getString("pp");
                loadPlayerAvatar(bottomProfileImage, PreferenceManager.buildUrl(url4), bottomAvatarProgress);
                if (data.getJSONObject(playerIndex).getString("id").equals("comp")) {
                    bottomVipFrame.setVisibility(View.INVISIBLE);
                    bottomVipIcon.setVisibility(View.INVISIBLE);
                    bottomPlayerIcon.setVisibility(View.INVISIBLE);
                } else {
                    bottomPlayerIcon.setVisibility(View.VISIBLE);
                }

                if (data.getJSONObject(playerIndex).has("v_level")) {
                    setVipBadge( bottomVipIcon, bottomVipFrame, data.getJSONObject(playerIndex).getInt("v_level"));
                }

                if (!data.getJSONObject(playerIndex).getString("id").equals("comp")) {
                    bottomChips.setText(PreferenceManager.formatCompactCount( bottomChipValue));
                }

                if (data.getJSONObject(playerIndex).has("sp_gift")) {
                    if (!data.getJSONObject(playerIndex).getString("sp_gift").equals("")) {
                        showGiftAnimation(data.getJSONObject(playerIndex).getString("id"), PreferenceManager.buildUrl(data.getJSONObject(playerIndex).getString("sp_gift")), null);
                    }
                }


            }
        } catch (Exception error) {
            // Any JSON failure outside the inner parses lands here and stops the current branch.
            error.printStackTrace();
        }
    }


}
