/*
 * Lays out the game table screen by scaling fixed design measurements to the current display and
 * the board's measured size. layoutElements reads sScaler's design width and height and
 * boardLayout's width and height. It positions card slots, seat boxes, badges, bid markers,
 * dialogs and buttons. It writes the results into the views' layout params and into public int and
 * float fields. It also builds four slide animations for one shared emojiView, each of which hides
 * that view two seconds after it ends. The views must be bound, the arrays allocated, sScaler set
 * and boardLayout measured before it runs, and every call appends a new set of gift views to the
 * four seat layouts.
 */
package com.welritia.cyranix;

import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.config.DisplayScaler;
import app.fonts.loader.core.FontLoader;
import app.layout.helper.util.LayoutParamsHelper;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that is its own click listener and checkbox listener; layoutElements registers it on
 * the sound and vibration checkboxes. Most fields are public view references or pixel values that
 * layoutElements fills in.
 */
public class PlayingActivity extends BaseActivity
        implements android.view.View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public ProgressBar avatarProgress;
    public FrameLayout magicBoxLayout;
    /**
     * Top margin of cardSlotI: the vertically centred card position plus a twentieth of the small
     * card height, 366 on a 1280 x 720 board.
     */
    public int cardTargetY;
    public FrameLayout boardLayout;
    public ImageView backBtn;
    public ImageView bottomRightAvatar;
    /**
     * Left margin shared by the stacked centre card views: half the board width minus half a small
     * card width, 598 on a 1280-wide board.
     */
    public int bottomIndex2;
    public ImageView topAvatar;
    /**
     * Top margin of the stacked centre card views, taken from the design height rather than the
     * board height; 360 when the design height is 720.
     */
    public int cardStartY;
    public ImageView cardFaceView;
    public ImageView leftAvatar;
    /**
     * Left margin of cardSlotJ: two thirds of the small card width, truncated (56 for an 85 px
     * card).
     */
    public int cardXOffsetD;
    public ImageView rightAvatar;
    public TextView bidText;
    /**
     * Left margin of cardSlotK, measured back from the board's right edge by one small card height
     * and two thirds of a small card width.
     */
    public int cardXOffsetE;
    public TextView bottomName;
    public TextView bidLabelTop;
    public int cardStartX;
    public int labelBoxWidth;
    public TextView topName;
    public CheckBox soundCheckBox;
    /**
     * Top margin shared by cardSlotJ and cardSlotK: 323 of the 720 design height units.
     */
    public int cardYOffsetG;
    public int labelBoxHeight;
    public TextView leftName;
    public CheckBox vibrationCheckBox;
    public int cardYOffsetH;
    public TextView rightName;
    /**
     * Top margin of cardSlotTop, a fixed 40 design height units below the top.
     */
    public int cardStartY2;
    public Button scoreButton;
    /**
     * Half of a 310-unit-wide box plus a tenth of the seat icon width; 158 at a design width of
     * 1280.
     */
    public int bidButtonsXOffset;
    /**
     * Large card size, taken from the board width: 110/1280 of it wide with a 110:154 aspect, so
     * 110 x 154 on a 1280-wide board.
     */
    public float cardHeight;
    public float cardWidth;
    /**
     * Bid marker height: the large card height divided by 1.7 and truncated to int before it is
     * stored, so it is always a whole number (90 for a 154 px card).
     */
    public float bannerHeightFloat;
    public FrameLayout bidLayout;
    public TextView bidLabelTwo;
    /**
     * Bid marker width in a 130:178 ratio to bannerHeightFloat, not truncated (about 65.7 for a 90
     * px height).
     */
    public float bannerWidthFloat;
    public ImageView backgroundView;
    public TextView scoreTextOne;
    public TextView watchModeText;
    public FrameLayout overlayLayer;
    public ImageView cardSlotE;
    public TextView scoreTextTwo;
    public ImageView cardSlotF;
    public ImageView bottomPlayerAvatar;
    public ImageView cardSlotG;
    public TextView scoreTextThree;
    public ImageView backButton;
    public ImageView cardSlotI;
    public ImageView chipIconTwo;
    public ImageView cardSlotTop;
    public TextView scoreTextFour;
    public ImageView chipIconThree;
    public ImageView cardSlotJ;
    public ImageView bidBadgeBottom;
    public ImageView chipIconFour;
    public ImageView cardSlotK;
    public ImageView bidBadgeRight;
    public ImageView chipIconFive;
    public ImageView centerCardOne;
    public ImageView bidBadgeLeft;
    public ImageView buyChipsButton;
    public ImageView cardSlotM;
    public ImageView bidBadgeTop;
    public TextView bidLabelThree;
    public ImageView centerAvatarOne;
    public ImageView dealerIconTop;
    public TextView bidLabelBottom;
    public ImageView centerCardTwo;
    public ImageView dealerIconSmall;
    public TextView bidLabelLast;
    public ImageView centerCardThree;
    public ImageView avatarBadge;
    public ImageView bottomAnimCard;
    public ImageView bottomLevelFrame;
    public LinearLayout headerLayout;
    public ImageView avatarTop;
    public ImageView dealCardView;
    public ImageView seatIndicatorOne;
    public LinearLayout actionLayout;
    public ImageView avatarLeft;
    public ImageView dealCardViewTwo;
    public ImageView seatIndicatorTwo;
    public LinearLayout actionPanel;
    public ImageView arrowView;
    public ImageView effectView3;
    public ImageView seatIndicatorThree;
    public ImageView avatarBottom;
    public ImageView animatedIcon1;
    public ImageView bottomCardTurn;
    public ImageView avatarCenter;
    public ImageView topBidMarker;
    /**
     * Slides emojiView from near the bottom-left to the table centre; like the other three gift
     * animations, it is built by layoutElements and hides emojiView two seconds after it finishes.
     */
    public TranslateAnimation giftSlideAnimation;
    public ImageView leftBidMarker;
    /**
     * Moves emojiView straight down from the top edge to the table centre.
     */
    public TranslateAnimation giftSlideAnimationFour;
    public FrameLayout bidSelectionFrame;
    public ImageView rightBidMarker;
    /**
     * Moves emojiView horizontally from the right edge to the table centre.
     */
    public TranslateAnimation giftSlideAnimationThree;
    /**
     * Every button here must be a child of a LinearLayout, because layoutElements casts each
     * button's params to LinearLayout.LayoutParams.
     */
    public Button[] bidButtons;
    public ImageView bottomBidMarker;
    /**
     * Moves emojiView horizontally from the left edge to the table centre.
     */
    public TranslateAnimation giftSlideAnimationTwo;
    public ImageView rightImage;
    public ImageView emojiView;
    public ImageView bottomImage;
    public ImageView topImage;
    public int currentRound;
    public ImageView leftImage;
    /**
     * After layoutElements these four fields alias the params objects owned by rightAvatar2,
     * topAvatar2, leftAvatar2 and bottomAvatar2 (One, Two, Three, Four), so editing them edits
     * those views.
     */
    public RelativeLayout.LayoutParams cardLayoutParamsOne;
    public TextView statusText2;
    public RelativeLayout rightSeatLayout;
    public RelativeLayout.LayoutParams cardLayoutParamsTwo;
    public RelativeLayout bottomSeatLayout;
    public RelativeLayout.LayoutParams cardLayoutParamsThree;
    public RelativeLayout topSeatLayout;
    public RelativeLayout.LayoutParams cardLayoutParamsFour;
    public TextView[] playerTextViews;
    public RelativeLayout leftSeatLayout;
    /**
     * Design height minus cardWidth2 plus a seventh of cardWidth2, using whatever cardWidth2 holds
     * when layoutElements runs; with cardWidth2 at 0 it is the full design height.
     */
    public int cardSpacing;
    public ImageView leftAvatar2;
    public TextView chipCountLabel;
    /**
     * Left margin of cardSlotG: one small card width plus a seventh of a small card height left of
     * the board centre, so the card's right edge stops short of the centre line.
     */
    public int leftCardMargin;
    public ImageView topAvatar2;
    public LinearLayout bidLayout2;
    /**
     * Left margin of cardSlotF, the mirror of cardSlotG: a seventh of a small card height right of
     * the board centre (658 on a 1280-wide board).
     */
    public int fourthXOffset;
    /**
     * Built and stored by layoutElements but not applied to a view there; chatLayoutTop,
     * chatLayoutRight and bottomLayoutParams are handled the same way.
     */
    public FrameLayout.LayoutParams chatLayoutLeft;
    public ImageView rightAvatar2;
    public int cardTargetX;
    public FrameLayout.LayoutParams bottomLayoutParams;
    /**
     * Negative fifth of the large card height, truncated toward zero: -30 for a 154 px card.
     */
    public int bannerOffset;
    public ImageView bottomAvatar2;
    public ImageView acceptButton;
    /**
     * Left margin that centres a small card horizontally on the board; cardTargetX and cardStartX
     * get the same value.
     */
    public int cardStartOffsetX;
    public FrameLayout.LayoutParams chatLayoutTop;
    public ProgressBar progressBarOne;
    public ImageView declineButton;
    /**
     * Top margin that centres a small card vertically on the board (297 on a 720-high board);
     * bottomCardMargin copies it for cardSlotF.
     */
    public int cardTopOffset;
    public FrameLayout.LayoutParams chatLayoutRight;
    public ProgressBar leftAvatarProgress;
    public TextView timerText3;
    public int bottomCardMargin;
    public ProgressBar progressBarThree;
    /**
     * Top margin of cardSlotE, placing that card above the vertical centre just as cardTargetY
     * places cardSlotI below it.
     */
    public int cardBottomOffset;
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    public boolean enabledState = true;
    public boolean readyState = false;
    /**
     * Seat box height, 197/124 of cardWidth3; every seat RelativeLayout and seat image receives
     * it.
     */
    public int bidValue2 = 0;
    /**
     * Seat box width, 124 of the 1280 design width units; stays 0 until layoutElements runs.
     */
    public int cardWidth3 = 0;
    /**
     * layoutElements fills this array with hidden gift views for the bottom seat, and its length
     * sets how many gift views each seat gets, so the Two, Three and Four arrays must be at least
     * as long.
     */
    public ImageView[] giftImageViewsOne;
    public ImageView[] giftImagesTwo;
    public ImageView[] giftImagesThree;
    public ImageView[] giftImagesFour;
    public ImageView[] settingsLabelImages;
    /**
     * Horizontal positions for a fanned row of cards: entry 0 is the board width divided by 5.3,
     * and each later entry adds a small card width divided by 1.8. It needs at least one slot
     * before layoutElements runs.
     */
    public int[] cardOffsets;
    /**
     * Supplies designWidth, designHeight and realWidth, and every design-unit size in
     * layoutElements is scaled through it, so it must be set first.
     */
    public DisplayScaler sScaler;
    /**
     * layoutElements reads this value for cardSpacing but never writes it.
     */
    public int cardWidth2;

    /**
     * Sizes and positions the table views relative to the board and the design resolution (1280 x 720).
     */
    public final void layoutElements() {

        // Must run after boardLayout has been measured; before that getWidth and getHeight return
        // 0 and every board-based size collapses to zero. Sizes from sScaler use a 1280 x 720
        // grid: n units become n * designWidth / 1280 across or n * designHeight / 720 down,
        // multiplying before dividing so truncation happens once.
        cardSpacing = ((sScaler.designHeight - cardWidth2) + (cardWidth2 / 7));
        // With designWidth 1280 this is 124, and bidValue2 becomes 124 * 197 / 124 = 197.
        cardWidth3 = (124 * sScaler.designWidth / 1280);
        bidValue2 = cardWidth3 * 197 / 124;

        // Card sizes follow the board's measured width, not the design width: on a 1280-wide board
        // the large card is 110 x 154 and the small card 85 x 127.
        int cardWidthBase = 110 * boardLayout.getWidth() / 1280;
        int cardHeightBase = cardWidthBase * 154 / 110;
        int cardWidthSmall = 85 * boardLayout.getWidth() / 1280;
        int cardHeightSmall = cardWidthSmall * 127 / 85;

        // Only the large size is kept in fields; every card slot below uses the small size.
        cardWidth = cardWidthBase;
        cardHeight = cardHeightBase;

        // Example on a 1280 x 720 board: 640 - 127 / 7 (18) - 85 = 537, and cardTopOffset = 360 -
        // 127 / 2 (63) = 297.
        leftCardMargin = (boardLayout.getWidth() / 2) - (cardHeightSmall / 7) - cardWidthSmall;
        cardTopOffset = boardLayout.getHeight() / 2 - cardHeightSmall / 2;

        FrameLayout.LayoutParams leftCardParams = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        leftCardParams.leftMargin = leftCardMargin;
        leftCardParams.topMargin = cardTopOffset;
        cardSlotG.setLayoutParams(leftCardParams);

        // The cast truncates 85 / 1.5 = 56.67 to 56; unlike the other slots, the top margin comes
        // from the design height rather than the board height.
        cardXOffsetD = (int) ((double) cardWidthSmall / 1.5);
        cardYOffsetG = sScaler.designHeight * 323 / 720;
        FrameLayout.LayoutParams leftBottomParams = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        leftBottomParams.leftMargin = cardXOffsetD;
        leftBottomParams.topMargin = cardYOffsetG;
        cardSlotJ.setLayoutParams(leftBottomParams);

        fourthXOffset = (boardLayout.getWidth() / 2) + (cardHeightSmall / 7);
        bottomCardMargin = cardTopOffset;
        FrameLayout.LayoutParams rightCardParams = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        rightCardParams.leftMargin = fourthXOffset;
        rightCardParams.topMargin = bottomCardMargin;
        cardSlotF.setLayoutParams(rightCardParams);

        // Multiplying by 1 leaves the value unchanged. Example: (1280 - 127) - 85 / 1.5 = 1153 -
        // 56.67 = 1096.33, which truncates to 1096.
        cardXOffsetE = (int) ((double) (boardLayout.getWidth() - cardHeightSmall) * 1 - (double) cardWidthSmall / 1.5);
        cardYOffsetH = cardYOffsetG;
        FrameLayout.LayoutParams cardSlotE_Params = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        cardSlotE_Params.leftMargin = cardXOffsetE;
        cardSlotE_Params.topMargin = cardYOffsetH;
        cardSlotK.setLayoutParams(cardSlotE_Params);

        cardStartOffsetX = (boardLayout.getWidth() / 2) - (cardWidthSmall / 2);

        int topMarginBase = cardTopOffset;
        int cardStartOffset = cardHeightSmall / 2;
        int hMarginAdjust = cardHeightSmall / 20;
        // Example: 297 + 63 + 6 = 366, so cardSlotI starts 6 px below the board's centre line at
        // 360.
        cardTargetY = topMarginBase + cardStartOffset + hMarginAdjust;

        FrameLayout.LayoutParams cardSlotI_Params = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        cardSlotI_Params.leftMargin = cardStartOffsetX;
        cardSlotI_Params.topMargin = cardTargetY;
        cardSlotI.setLayoutParams(cardSlotI_Params);

        cardTargetX = cardStartOffsetX;
        // Example: 63 - 127 - 6 + 297 = 227, so cardSlotE ends at 227 + 127 = 354, the same 6 px
        // above the centre line that cardSlotI's top (366) lies below it.
        cardBottomOffset = cardStartOffset - cardHeightSmall - hMarginAdjust + cardTopOffset;
        FrameLayout.LayoutParams cardSlot2_Params = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        cardSlot2_Params.topMargin = cardBottomOffset;
        cardSlot2_Params.leftMargin = cardTargetX;
        cardSlotE.setLayoutParams(cardSlot2_Params);

        cardStartX = (boardLayout.getWidth() / 2) - (cardWidthSmall / 2);

        // The top slot sits a fixed 40 design units down, whatever the board's height.
        int minHopStartY = (40 * sScaler.designHeight) / 720;
        cardStartY2 = minHopStartY;
        FrameLayout.LayoutParams cardSlot1_Params = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        cardSlot1_Params.leftMargin = cardStartX;
        cardSlot1_Params.topMargin = cardStartY2;
        cardSlotTop.setLayoutParams(cardSlot1_Params);
        double cardOffsetDeno = 5.3;
        // Throws if cardOffsets has length 0. On a 1280-wide board, 1280 / 5.3 = 241.5, which
        // truncates to 241.
        cardOffsets[0] = (int) ((double) boardLayout.getWidth() / cardOffsetDeno);
        // Each step adds 85 / 1.8 = 47.2 px to entry 0 and truncates per entry, so no rounding
        // error builds up: entries 1 and 2 are 288 and 335.
        for (int i = 1; i < cardOffsets.length; i++) {
            double originalCardWidth = (double) (cardWidthSmall);
            double move = 1.8;
            double cardOverlay = originalCardWidth / move;
            cardOffsets[i] = (int) ((double) cardOffsets[0] + cardOverlay * (double) i);
        }

        // The float product -30.8 is cast to int, which truncates toward zero to -30.
        bannerOffset = (int) (-cardHeight * 0.2F);

        // Called only after cardOffsets, cardWidth, cardHeight and bannerOffset are assigned, so
        // any of them it reads already hold this run's values.
        layoutPlayerCards();
        bottomIndex2 = (boardLayout.getWidth() / 2) - (cardWidthSmall / 2);

        int designHeight = sScaler.designHeight;
        cardStartY = (designHeight / 2 - cardHeightSmall / 2);
        int computedLayoutHeight = sScaler.designHeight;
        // With design height 720 and small height 127: (720 - 127) / 2 = 296, then 296 + 127 - 63
        // = 360.
        cardStartY = ((computedLayoutHeight - cardHeightSmall) / 2 + cardHeightSmall - cardHeightSmall / 2);
        // One params object is shared by all six views, so they sit on the same spot, and a later
        // change to this object would move every one of them.
        FrameLayout.LayoutParams cardSlotE2_Params = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        cardSlotE2_Params.leftMargin = bottomIndex2;
        cardSlotE2_Params.topMargin = cardStartY;
        centerCardOne.setLayoutParams(cardSlotE2_Params);
        cardSlotM.setLayoutParams(cardSlotE2_Params);
        centerCardThree.setLayoutParams(cardSlotE2_Params);
        centerAvatarOne.setLayoutParams(cardSlotE2_Params);
        centerCardTwo.setLayoutParams(cardSlotE2_Params);
        bottomAnimCard.setLayoutParams(cardSlotE2_Params);

        // A separate but identical params object for the four deal views, which then get the card
        // back drawable.
        FrameLayout.LayoutParams cardSlotI2_Params2 = new FrameLayout.LayoutParams(cardWidthSmall, cardHeightSmall);
        cardSlotI2_Params2.leftMargin = bottomIndex2;
        cardSlotI2_Params2.topMargin = cardStartY;
        dealCardView.setLayoutParams(cardSlotI2_Params2);
        dealCardViewTwo.setLayoutParams(cardSlotI2_Params2);
        effectView3.setLayoutParams(cardSlotI2_Params2);
        animatedIcon1.setLayoutParams(cardSlotI2_Params2);

        // Distribute card backgrounds
        dealCardView.setBackgroundResource(R.drawable.back_card);
        dealCardViewTwo.setBackgroundResource(R.drawable.back_card);
        effectView3.setBackgroundResource(R.drawable.back_card);
        animatedIcon1.setBackgroundResource(R.drawable.back_card);

        // Gift animation view
        int designWidth = sScaler.designWidth;
        // emojiView is sized to 378 x 254 design width units (378 x 254 px at width 1280); each
        // cleanup below applies the same size again.
        int endWidth = 378;
        int globalWidthBase = 1280;
        int finalWidth = endWidth * designWidth / globalWidthBase;
        int animatedGiftHeight = finalWidth * 254/378;
        FrameLayout.LayoutParams animatedGiftParams = new FrameLayout.LayoutParams(finalWidth, animatedGiftHeight);
        emojiView.setLayoutParams(animatedGiftParams);
        int designWidth2 = sScaler.designWidth;
        int endWidth2 = 514;
        int globalWidth = 1280;
        int gift2Width = endWidth2 * designWidth2 / globalWidth;
        int gift2Height = gift2Width * 265/514;
        FrameLayout.LayoutParams gift2Params = new FrameLayout.LayoutParams(gift2Width, gift2Height);
        // The operands are ints, so each quotient is truncated before the sum becomes a float: 85
        // / 10 + 127 / 2 = 8 + 63 = 71, not 71.5.
        final float fromX = cardWidthSmall / 10 + cardHeightSmall / 2;
        // These end values centre the gift: 640 - 189 = 451 across and 360 - 127 = 233 down at
        // 1280 x 720.
        final float toX = boardLayout.getWidth() / 2 - finalWidth / 2;
        final float toY = sScaler.designHeight / 2 - animatedGiftHeight / 2;

        // TranslateAnimation offsets are pixels relative to emojiView's laid-out spot, and its
        // params carry no margins. The start y is the design height minus half a small card height
        // (657), so the gift rises from the lower left to the centre.
        giftSlideAnimation = new TranslateAnimation(fromX, toX, sScaler.designHeight - cardHeightSmall / 2, toY);
        giftSlideAnimation.setDuration(500L);
        // fillAfter keeps emojiView drawn at its end offset until the cleanup below clears the
        // animation.
        giftSlideAnimation.setFillAfter(true);
        giftSlideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // No action needed on start
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // emojiView is raised first and overlayLayer second, so the overlay ends up drawn
                // above the gift.
                emojiView.bringToFront();
                overlayLayer.bringToFront();

                // The no-argument Handler binds to the looper of the thread running this callback,
                // and the runnable fires 2000 ms after the slide ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread runs the body at once when already on the UI thread and
                        // otherwise posts it there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the animation drops the fillAfter offset, so the view
                                // returns to its laid-out spot before it is hidden.
                                if (emojiView.getAnimation() != null) {
                                    emojiView.clearAnimation();
                                }

                                // The params are rebuilt from scratch, which discards any margin
                                // set on emojiView since layoutElements, and then the view is set
                                // GONE.
                                int designWidth = sScaler.designWidth;
                                int endWidth = 378;
                                int globalWidthBase = 1280;
                                int finalWidth = endWidth * designWidth / globalWidthBase;
                                int animatedGiftHeight = finalWidth * 254/378;
                                FrameLayout.LayoutParams animatedGiftParams = new FrameLayout.LayoutParams(finalWidth, animatedGiftHeight);
                                emojiView.setLayoutParams(animatedGiftParams);

                                emojiView.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 2000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // No action needed on repeat
            }
        });

        final float toX2 = boardLayout.getWidth() / 2 - finalWidth / 2;
        final float fromY2 = sScaler.designHeight / 2  - animatedGiftHeight / 2;
        final float toY2 = sScaler.designHeight / 2 - animatedGiftHeight / 2;

        // Starts at x 0, the left edge, with equal start and end y (233), so the move is purely
        // horizontal; the listener repeats the first animation's end handling.
        giftSlideAnimationTwo = new TranslateAnimation(0.0F, toX2, fromY2, toY2);
        giftSlideAnimationTwo.setDuration(500L);
        giftSlideAnimationTwo.setFillAfter(true);
        giftSlideAnimationTwo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // No action needed on start
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                emojiView.bringToFront();
                overlayLayer.bringToFront();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (emojiView.getAnimation() != null) {
                                    emojiView.clearAnimation();
                                }

                                int designWidth = sScaler.designWidth;
                                int endWidth = 378;
                                int globalWidthBase = 1280;
                                int finalWidth = endWidth * designWidth / globalWidthBase;
                                int animatedGiftHeight = finalWidth * 254/378;
                                FrameLayout.LayoutParams animatedGiftParams = new FrameLayout.LayoutParams(finalWidth, animatedGiftHeight);
                                emojiView.setLayoutParams(animatedGiftParams);

                                emojiView.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 2000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // No action needed on repeat
            }
        });

        // Starts with the gift's centre on the board's right edge (1280 - 189 = 1091) and slides
        // left to 451 at a constant height.
        final float fromX3 = boardLayout.getWidth() - finalWidth / 2;
        final float toX3 = boardLayout.getWidth() / 2 - finalWidth / 2;
        final float fromY3 = sScaler.designHeight / 2  - animatedGiftHeight / 2;
        final float toY3 = sScaler.designHeight / 2 - animatedGiftHeight / 2;

        giftSlideAnimationThree = new TranslateAnimation(fromX3, toX3, fromY3, toY3);
        giftSlideAnimationThree.setDuration(500L);
        giftSlideAnimationThree.setFillAfter(true);
        giftSlideAnimationThree.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // No action needed on start
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                emojiView.bringToFront();
                overlayLayer.bringToFront();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (emojiView.getAnimation() != null) {
                                    emojiView.clearAnimation();
                                }

                                int designWidth = sScaler.designWidth;
                                int endWidth = 378;
                                int globalWidthBase = 1280;
                                int finalWidth = endWidth * designWidth / globalWidthBase;
                                int animatedGiftHeight = finalWidth * 254/378;
                                FrameLayout.LayoutParams animatedGiftParams = new FrameLayout.LayoutParams(finalWidth, animatedGiftHeight);
                                emojiView.setLayoutParams(animatedGiftParams);

                                emojiView.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 2000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // No action needed on repeat
            }
        });

        // Start and end x are both 451, so the gift drops straight from the top edge (y 0) to 233.
        final float fromX4 = boardLayout.getWidth() / 2 - finalWidth / 2;
        final float toX4 = boardLayout.getWidth() / 2 - finalWidth / 2;
        final float fromY4 = 0;
        final float toY4 = sScaler.designHeight / 2 - animatedGiftHeight / 2;

        giftSlideAnimationFour = new TranslateAnimation(fromX4, toX4, fromY4, toY4);
        giftSlideAnimationFour.setDuration(500L);
        giftSlideAnimationFour.setFillAfter(true);
        giftSlideAnimationFour.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // No action needed on start
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                emojiView.bringToFront();
                overlayLayer.bringToFront();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (emojiView.getAnimation() != null) {
                                    emojiView.clearAnimation();
                                }

                                int designWidth = sScaler.designWidth;
                                int endWidth = 378;
                                int globalWidthBase = 1280;
                                int finalWidth = endWidth * designWidth / globalWidthBase;
                                int animatedGiftHeight = finalWidth * 254/378;
                                FrameLayout.LayoutParams animatedGiftParams = new FrameLayout.LayoutParams(finalWidth, animatedGiftHeight);
                                emojiView.setLayoutParams(animatedGiftParams);

                                emojiView.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 2000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // No action needed on repeat
            }
        });

        FrameLayout.LayoutParams gameScreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The header is centred horizontally, 20 design height units from the top.
        gameScreenParams.topMargin = 20 * sScaler.designHeight / 720;
        headerLayout.setLayoutParams(gameScreenParams);

        // The cast throws ClassCastException unless avatarCenter's parent is a FrameLayout; the
        // same holds for every getLayoutParams cast in this method, each matched to the view's
        // parent type.
        FrameLayout.LayoutParams centerAvatarParams = (FrameLayout.LayoutParams) avatarCenter.getLayoutParams();
        centerAvatarParams.height = centerAvatarParams.width = (140 * sScaler.designWidth / 1280);

        FrameLayout.LayoutParams actionLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        // actionLayout and actionPanel mirror each other: both are 225 units down, 20 units in
        // from the left and the right edge.
        actionLayoutParams.topMargin = 225 * sScaler.designHeight / 720;
        actionLayoutParams.leftMargin = 20 * sScaler.designWidth / 1280;
        actionLayout.setLayoutParams(actionLayoutParams);

        FrameLayout.LayoutParams actionPanelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        actionPanelParams.topMargin = 225 * sScaler.designHeight / 720;
        actionPanelParams.rightMargin = 20 * sScaler.designWidth / 1280;
        actionPanel.setLayoutParams(actionPanelParams);

        double scaleFactor = 1.3;
        // 129 units scaled, then enlarged by 1.3 and truncated: 129 * 1.3 = 167.7 gives 167 at
        // width 1280. The three chat params below reuse this width.
        int scaledWidth = (int) ((double) (129 * sScaler.designWidth / 1280) * scaleFactor);
        bottomLayoutParams = new FrameLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        bottomLayoutParams.leftMargin = 165 * sScaler.designWidth / 1280;
        bottomLayoutParams.bottomMargin = 175 * sScaler.designHeight / 720;

        // The seat layouts and their images all get the same cardWidth3 x bidValue2 box (124 x 197
        // at width 1280); only the margins differ by side. These params are the views' own
        // objects, edited in place.
        RelativeLayout.LayoutParams seatLayoutParams = (RelativeLayout.LayoutParams) bottomSeatLayout.getLayoutParams();
        seatLayoutParams.height = bidValue2;
        seatLayoutParams.width = cardWidth3;
        seatLayoutParams.leftMargin = 40 * sScaler.designWidth / 1280;
        seatLayoutParams.bottomMargin = 15 * sScaler.designHeight / 720;

        FrameLayout.LayoutParams bottomImageParams = (FrameLayout.LayoutParams) bottomImage.getLayoutParams();
        bottomImageParams.height = bidValue2;
        bottomImageParams.width = cardWidth3;
        bottomImageParams.leftMargin = 40 * sScaler.designWidth / 1280;
        bottomImageParams.bottomMargin = 15 * sScaler.designHeight / 720;

        RelativeLayout.LayoutParams topSeatParams = (RelativeLayout.LayoutParams) topSeatLayout.getLayoutParams();
        topSeatParams.height = bidValue2;
        topSeatParams.width = cardWidth3;
        topSeatParams.topMargin = 10 * sScaler.designHeight / 720;

        FrameLayout.LayoutParams topImageParams = (FrameLayout.LayoutParams) topImage.getLayoutParams();
        topImageParams.height = bidValue2;
        topImageParams.width = cardWidth3;
        topImageParams.topMargin = 40 * sScaler.designHeight / 720;

        // Anchored from the right edge 715 units in, so at width 1280 the box's right edge lands
        // left of the centre.
        chatLayoutTop = new FrameLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        chatLayoutTop.rightMargin = 715 * sScaler.designWidth / 1280;
        chatLayoutTop.topMargin = 125 * sScaler.designHeight / 720;

        chatLayoutLeft = new FrameLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        chatLayoutLeft.leftMargin = 165 * sScaler.designWidth / 1280;
        chatLayoutLeft.topMargin = 260 * sScaler.designHeight / 720;

        RelativeLayout.LayoutParams leftSeatParams = (RelativeLayout.LayoutParams) leftSeatLayout.getLayoutParams();
        leftSeatParams.height = bidValue2;
        leftSeatParams.width = cardWidth3;
        leftSeatParams.leftMargin = 40 * sScaler.designWidth / 1280;

        FrameLayout.LayoutParams leftImageParams = (FrameLayout.LayoutParams) leftImage.getLayoutParams();
        leftImageParams.height = bidValue2;
        leftImageParams.width = cardWidth3;
        leftImageParams.leftMargin = 40 * sScaler.designWidth / 1280;

        chatLayoutRight = new FrameLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        chatLayoutRight.rightMargin = 155 * sScaler.designWidth / 1280;
        chatLayoutRight.topMargin = 275 * sScaler.designHeight / 720;

        RelativeLayout.LayoutParams rightSeatParams = (RelativeLayout.LayoutParams) rightSeatLayout.getLayoutParams();
        rightSeatParams.height = bidValue2;
        rightSeatParams.width = cardWidth3;
        // The right seat uses a 28-unit right margin, while its image uses 25.
        rightSeatParams.rightMargin = 28 * sScaler.designWidth / 1280;

        FrameLayout.LayoutParams rightImageParams = (FrameLayout.LayoutParams) rightImage.getLayoutParams();
        rightImageParams.height = bidValue2;
        rightImageParams.width = cardWidth3;
        rightImageParams.rightMargin = 25 * sScaler.designWidth / 1280;

        // Pads all four sides of each seat progress bar by 20 width units.
        int padding = 20 * sScaler.designWidth / 1280;
        progressBarThree.setPadding(padding, padding, padding, padding);
        leftAvatarProgress.setPadding(padding, padding, padding, padding);
        progressBarOne.setPadding(padding, padding, padding, padding);
        avatarProgress.setPadding(padding, padding, padding, padding);

        // The views' own params are stored in fields and edited in place: each becomes 98 x 100
        // units with a top margin of 2% of its height (100 * 2 / 100 = 2 at width 1280).
        cardLayoutParamsOne = (RelativeLayout.LayoutParams) rightAvatar2.getLayoutParams();
        cardLayoutParamsThree = (RelativeLayout.LayoutParams) leftAvatar2.getLayoutParams();
        cardLayoutParamsTwo = (RelativeLayout.LayoutParams) topAvatar2.getLayoutParams();
        cardLayoutParamsFour = (RelativeLayout.LayoutParams) bottomAvatar2.getLayoutParams();

        int topAvatarWidth = 98 * sScaler.designWidth / 1280;
        int topAvatarHeight = 100 * topAvatarWidth / 98;

        cardLayoutParamsOne.height = topAvatarHeight;
        cardLayoutParamsTwo.height = topAvatarHeight;
        cardLayoutParamsFour.height = topAvatarHeight;
        cardLayoutParamsThree.height = topAvatarHeight;

        cardLayoutParamsOne.width = topAvatarWidth;
        cardLayoutParamsTwo.width = topAvatarWidth;
        cardLayoutParamsFour.width = topAvatarWidth;
        cardLayoutParamsThree.width = topAvatarWidth;

        int topMargin = topAvatarHeight * 2 / 100;
        cardLayoutParamsOne.topMargin = topMargin;
        cardLayoutParamsTwo.topMargin = topMargin;
        cardLayoutParamsFour.topMargin = topMargin;
        cardLayoutParamsThree.topMargin = topMargin;

        // Badges alternate between a 44-unit square pulled 20 units outward and a 24-unit square
        // pulled 10 units; the negative margins let them overhang the seat box edge. Every size
        // and margin here uses the width scale, top margins included.
        RelativeLayout.LayoutParams bidBadgeBottomParams = (RelativeLayout.LayoutParams) bidBadgeBottom.getLayoutParams();
        int badgeSize = 44 * sScaler.designWidth / 1280;
        bidBadgeBottomParams.width = bidBadgeBottomParams.height = badgeSize;
        bidBadgeBottomParams.leftMargin = bidBadgeBottomParams.topMargin = -20 * sScaler.designWidth / 1280;

        RelativeLayout.LayoutParams bidBadgeRightParams = (RelativeLayout.LayoutParams) bidBadgeRight.getLayoutParams();
        badgeSize = 24 * sScaler.designWidth / 1280;
        bidBadgeRightParams.width = bidBadgeRightParams.height = badgeSize;
        bidBadgeRightParams.topMargin = bidBadgeRightParams.leftMargin = -10 * sScaler.designWidth / 1280;

        RelativeLayout.LayoutParams bidBadgeLeftParams = (RelativeLayout.LayoutParams) bidBadgeLeft.getLayoutParams();
        badgeSize = 44 * sScaler.designWidth / 1280;
        bidBadgeLeftParams.width = bidBadgeLeftParams.height = badgeSize;
        // The left seat's large badge overhangs its right side instead of its left.
        bidBadgeLeftParams.rightMargin = bidBadgeLeftParams.topMargin = -20 * sScaler.designWidth / 1280;

        RelativeLayout.LayoutParams bidBadgeTopParams = (RelativeLayout.LayoutParams) bidBadgeTop.getLayoutParams();
        badgeSize = 24 * sScaler.designWidth / 1280;
        bidBadgeTopParams.width = bidBadgeTopParams.height = badgeSize;
        bidBadgeTopParams.rightMargin = bidBadgeTopParams.topMargin = -10 * sScaler.designWidth / 1280;

        RelativeLayout.LayoutParams dealerIconTopParams = (RelativeLayout.LayoutParams) dealerIconTop.getLayoutParams();
        badgeSize = 44 * sScaler.designWidth / 1280;
        dealerIconTopParams.width = dealerIconTopParams.height = badgeSize;
        dealerIconTopParams.leftMargin = dealerIconTopParams.topMargin = -20 * sScaler.designWidth / 1280;

        RelativeLayout.LayoutParams dealerIconSmallParams = (RelativeLayout.LayoutParams) dealerIconSmall.getLayoutParams();
        badgeSize = 24 * sScaler.designWidth / 1280;
        dealerIconSmallParams.width = dealerIconSmallParams.height = badgeSize;
        dealerIconSmallParams.topMargin = dealerIconSmallParams.leftMargin = -10 * sScaler.designWidth / 1280;

        RelativeLayout.LayoutParams avatarBadgeParams = (RelativeLayout.LayoutParams) avatarBadge.getLayoutParams();
        badgeSize = 44 * sScaler.designWidth / 1280;
        avatarBadgeParams.width = avatarBadgeParams.height = badgeSize;
        avatarBadgeParams.leftMargin = avatarBadgeParams.topMargin = -20 * sScaler.designWidth / 1280;

        RelativeLayout.LayoutParams bottomLevelFrameParams = (RelativeLayout.LayoutParams) bottomLevelFrame.getLayoutParams();
        badgeSize = 24 * sScaler.designWidth / 1280;
        bottomLevelFrameParams.width = bottomLevelFrameParams.height = badgeSize;
        bottomLevelFrameParams.topMargin = bottomLevelFrameParams.leftMargin = -10 * sScaler.designWidth / 1280;

        badgeSize = 46 * sScaler.designWidth / 1280;
        badgeSize = 45 * badgeSize / 46;

        RelativeLayout.LayoutParams scoreTextOneParams = (RelativeLayout.LayoutParams) scoreTextOne.getLayoutParams();
        RelativeLayout.LayoutParams scoreTextFourParams = (RelativeLayout.LayoutParams) scoreTextFour.getLayoutParams();
        RelativeLayout.LayoutParams scoreTextThreeParams = (RelativeLayout.LayoutParams) scoreTextThree.getLayoutParams();
        RelativeLayout.LayoutParams scoreTextTwoParams = (RelativeLayout.LayoutParams) scoreTextTwo.getLayoutParams();

        // Label height is 33/197 of the seat height read back from rightSeatParams, so it tracks
        // bidValue2: 33 * 197 / 197 = 33 at width 1280, and the top margin is then 3 * 33 / 33 =
        // 3.
        int labelHeight = 33 * rightSeatParams.height / 197;
        scoreTextThreeParams.height = labelHeight;
        scoreTextOneParams.height = labelHeight;
        scoreTextTwoParams.height = labelHeight;
        scoreTextFourParams.height = labelHeight;

        int labelMargin = 3 * scoreTextThreeParams.height / 33;
        scoreTextThreeParams.topMargin = labelMargin;
        scoreTextOneParams.topMargin = labelMargin;
        scoreTextTwoParams.topMargin = labelMargin;
        scoreTextFourParams.topMargin = labelMargin;
        int labelPadding = 4;
        // Each score label gets 4 height units of top padding, 4 px at height 720.
        scoreTextFour.setPadding(0, labelPadding * sScaler.designHeight / 720, 0, 0);
        scoreTextTwo.setPadding(0, labelPadding * sScaler.designHeight / 720, 0, 0);
        scoreTextOne.setPadding(0, labelPadding * sScaler.designHeight / 720, 0, 0);
        scoreTextThree.setPadding(0, labelPadding * sScaler.designHeight / 720, 0, 0);

        // Gift icons are 87 x 105 units, left-aligned and vertically centred; one params object
        // serves every gift view the loop below creates.
        int giftWidth = 87 * sScaler.designWidth / 1280;
        int giftHeight = giftWidth * 105 / 87;
        FrameLayout.LayoutParams giftImageParams = new FrameLayout.LayoutParams(giftWidth, giftHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // backBtn, rightAvatar, leftAvatar and topAvatar all become 80-unit squares 45 units down,
        // pulled 38 units outward by a negative margin.
        RelativeLayout.LayoutParams backBtnParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
        RelativeLayout.LayoutParams avatarRightLayoutParams = (RelativeLayout.LayoutParams) rightAvatar.getLayoutParams();
        RelativeLayout.LayoutParams leftAvatarLayoutParams = (RelativeLayout.LayoutParams) leftAvatar.getLayoutParams();
        RelativeLayout.LayoutParams topAvatarLayoutParams = (RelativeLayout.LayoutParams) topAvatar.getLayoutParams();

        // Right avatar
        avatarRightLayoutParams.width = avatarRightLayoutParams.height = (80 * sScaler.designWidth / 1280);
        avatarRightLayoutParams.topMargin = (45 * sScaler.designHeight / 720);
        avatarRightLayoutParams.leftMargin = (-38 * sScaler.designWidth / 1280);

        //BackBtn params
        backBtnParams.width = backBtnParams.height = (80 * sScaler.designWidth / 1280);
        backBtnParams.topMargin = (45 * sScaler.designHeight / 720);
        backBtnParams.rightMargin = (-38 * sScaler.designWidth / 1280);

        //Left Avatar
        leftAvatarLayoutParams.width = leftAvatarLayoutParams.height = (80 * sScaler.designWidth / 1280);
        leftAvatarLayoutParams.topMargin = (45 * sScaler.designHeight / 720);
        leftAvatarLayoutParams.rightMargin = (-38 * sScaler.designWidth / 1280);

        //Top Avatar
        topAvatarLayoutParams.width = topAvatarLayoutParams.height = (80 * sScaler.designWidth / 1280);
        topAvatarLayoutParams.topMargin = (45 * sScaler.designHeight / 720);
        topAvatarLayoutParams.rightMargin = (-38 * sScaler.designWidth / 1280);

        RelativeLayout.LayoutParams avatarBottomLayoutParams = (RelativeLayout.LayoutParams) avatarBottom.getLayoutParams();
        RelativeLayout.LayoutParams avatarTopLayoutParams = (RelativeLayout.LayoutParams) avatarTop.getLayoutParams();
        RelativeLayout.LayoutParams arrowImageViewLayoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams avatarLeftLayoutParams = (RelativeLayout.LayoutParams) avatarLeft.getLayoutParams();

        //avatar width
        int avatarWidth = 39 * sScaler.designWidth / 1280;
        avatarBottomLayoutParams.width = avatarWidth;
        avatarBottomLayoutParams.height = avatarWidth;

        avatarLeftLayoutParams.width = avatarWidth;
        avatarLeftLayoutParams.height = avatarWidth;

        arrowImageViewLayoutParams.width = avatarWidth;
        arrowImageViewLayoutParams.height = avatarWidth;

        avatarTopLayoutParams.width = avatarWidth;
        avatarTopLayoutParams.height = avatarWidth;


        int avatarMargin = 70 * sScaler.designHeight / 720;
        avatarBottomLayoutParams.topMargin = avatarMargin;
        arrowImageViewLayoutParams.topMargin = avatarMargin;

        avatarLeftLayoutParams.topMargin = avatarMargin;
        avatarTopLayoutParams.topMargin = avatarMargin;

        // A margin of -15 width units pushes each icon past its anchor edge; the top icon takes it
        // as rightMargin instead of leftMargin.
        int avatarRightMargin = -15 * sScaler.designWidth / 1280;
        avatarBottomLayoutParams.leftMargin = avatarRightMargin;
        arrowImageViewLayoutParams.leftMargin = avatarRightMargin;

        avatarLeftLayoutParams.leftMargin = avatarRightMargin;
        avatarTopLayoutParams.rightMargin = avatarRightMargin;

        // Hidden gift images for each seat
        for (int i = 0; i < giftImageViewsOne.length; i++) {
            giftImageViewsOne[i] = new ImageView(getApplicationContext());
            giftImageViewsOne[i].setLayoutParams(giftImageParams);
            giftImageViewsOne[i].setImageResource(R.drawable.gift);
            bottomSeatLayout.addView(giftImageViewsOne[i]);
            giftImageViewsOne[i].setVisibility(View.INVISIBLE);

            giftImagesTwo[i] = new ImageView(getApplicationContext());
            giftImagesTwo[i].setLayoutParams(giftImageParams);
            giftImagesTwo[i].setImageResource(R.drawable.gift);
            leftSeatLayout.addView(giftImagesTwo[i]);
            giftImagesTwo[i].setVisibility(View.INVISIBLE);

            giftImagesThree[i] = new ImageView(getApplicationContext());
            giftImagesThree[i].setLayoutParams(giftImageParams);
            giftImagesThree[i].setImageResource(R.drawable.gift);
            topSeatLayout.addView(giftImagesThree[i]);
            giftImagesThree[i].setVisibility(View.INVISIBLE);

            giftImagesFour[i] = new ImageView(getApplicationContext());
            giftImagesFour[i].setLayoutParams(giftImageParams);
            giftImagesFour[i].setImageResource(R.drawable.gift);
            rightSeatLayout.addView(giftImagesFour[i]);
            giftImagesFour[i].setVisibility(View.INVISIBLE);
        }

        // bringToFront puts each of these views last in its parent's drawing order, which matters
        // after gift views were appended as new children.
        rightAvatar.bringToFront();
        backBtn.bringToFront();
        topAvatar.bringToFront();
        leftAvatar.bringToFront();

        // invalidate asks each seat layout to redraw with its new children and drawing order.
        rightSeatLayout.invalidate();
        bottomSeatLayout.invalidate();
        topSeatLayout.invalidate();
        leftSeatLayout.invalidate();

        // One local variable is reused to give all four name labels a 5-unit top margin.
        RelativeLayout.LayoutParams rightNameParams = (RelativeLayout.LayoutParams) rightName.getLayoutParams();
        rightNameParams.topMargin = (5 * sScaler.designHeight / 720);
        rightNameParams = (RelativeLayout.LayoutParams) bottomName.getLayoutParams();
        rightNameParams.topMargin = (5 * sScaler.designHeight / 720);
        rightNameParams = (RelativeLayout.LayoutParams) leftName.getLayoutParams();
        rightNameParams.topMargin = (5 * sScaler.designHeight / 720);
        rightNameParams = (RelativeLayout.LayoutParams) topName.getLayoutParams();
        rightNameParams.topMargin = (5 * sScaler.designHeight / 720);

        // Bid markers beside each seat
        bannerHeightFloat = (int) ((double) cardHeightBase / 1.7);
        bannerWidthFloat = 130.0F * bannerHeightFloat / 178.0F;
        FrameLayout.LayoutParams bidMarkerParams2;
        bidMarkerParams2 = new FrameLayout.LayoutParams((int) (bannerWidthFloat), (int) (bannerHeightFloat));
        // markerSpacing = 39 / 10 = 3; markerOffsetX ≈ 102.7, cardDrop ≈ 128.3 and cardRise ≈
        // 25.7, so cardRise plus cardDrop always equals one large card height.
        int markerSpacing = avatarWidth / 10;
        double markerOffsetX = (double) cardHeightBase / 1.5;
        double cardDrop = (double) cardHeightBase / 1.2;
        double cardRise = (double) cardHeightBase - cardDrop;
        bidMarkerParams2.leftMargin = (int) (markerSpacing + markerOffsetX);
        // Bottom marker: 720 - 25.7 - 45 - 64.2 = 585.2, truncated to 585; its left margin is
        // (int)(3 + 102.7) = 105.
        bidMarkerParams2.topMargin = (int) ((double) sScaler.designHeight - cardRise - bannerHeightFloat / 2.0F - cardDrop / 2.0);
        bottomBidMarker.setLayoutParams(bidMarkerParams2);

        bidMarkerParams2 = new FrameLayout.LayoutParams((int) (bannerWidthFloat), (int) (bannerHeightFloat));
        // designHeight / 2 is integer division, then subtracting the float half height gives
        // 315.0; lifting that by cardDrop / 1.9 ≈ 67.5 gives a top margin of 247, which the right
        // marker shares.
        double markerSideY = sScaler.designHeight / 2 - bannerHeightFloat / 2.0F;
        double markerSideLift = cardDrop / 1.9;
        // avatarWidth / 2 truncates to 19 before 102.7 is added, giving 121.
        bidMarkerParams2.leftMargin = (int) (avatarWidth / 2 + markerOffsetX);
        bidMarkerParams2.topMargin = (int) (markerSideY - markerSideLift);
        leftBidMarker.setLayoutParams(bidMarkerParams2);

        bidMarkerParams2 = new FrameLayout.LayoutParams((int) (bannerWidthFloat), (int) (bannerHeightFloat));
        // The top marker sits just right of the design centre: 39 / 12 = 3 plus 640 is 643, and
        // its top margin 154 - 25.7 - 45 - 64.2 ≈ 19.2 becomes 19.
        bidMarkerParams2.leftMargin = avatarWidth / 12 + sScaler.designWidth / 2;
        bidMarkerParams2.topMargin = (int) ((double) cardHeightBase - cardRise - bannerHeightFloat / 2.0F - cardDrop / 2.0);
        topBidMarker.setLayoutParams(bidMarkerParams2);

        bidMarkerParams2 = new FrameLayout.LayoutParams((int) (bannerWidthFloat), (int) (bannerHeightFloat));
        double markerRightY = sScaler.designHeight / 2 - bannerHeightFloat / 2.0F;
        // The right marker counts back from the design width: (1280 - 39) - 39 / 3.2 = 1241 -
        // 12.19 = 1228.8, truncated to 1228.
        bidMarkerParams2.leftMargin = (int) ((double) (sScaler.designWidth - avatarWidth) - (double) avatarWidth / 3.2);
        bidMarkerParams2.topMargin = (int) (markerRightY - markerSideLift);
        rightBidMarker.setLayoutParams(bidMarkerParams2);

        int designWidth3 = sScaler.designWidth;
        // bottomCardTurn and the three seat indicators become 48-unit squares.
        int size = 48 * designWidth3 / 1280;

        FrameLayout.LayoutParams giftAnimParams = new FrameLayout.LayoutParams(size, size,
                Gravity.CENTER);

        RelativeLayout.LayoutParams dealerIconParams = (RelativeLayout.LayoutParams) bottomCardTurn.getLayoutParams();
        dealerIconParams.width = dealerIconParams.height = size;

        RelativeLayout.LayoutParams scoreIconTopParams = (RelativeLayout.LayoutParams) seatIndicatorTwo.getLayoutParams();
        scoreIconTopParams.width = scoreIconTopParams.height = size;

        RelativeLayout.LayoutParams scoreIconRightParams = (RelativeLayout.LayoutParams) seatIndicatorThree.getLayoutParams();
        scoreIconRightParams.width = scoreIconRightParams.height = size;

        RelativeLayout.LayoutParams scoreIconBottomParams = (RelativeLayout.LayoutParams) seatIndicatorOne.getLayoutParams();
        scoreIconBottomParams.width = scoreIconBottomParams.height = size;

        designWidth3 = sScaler.designWidth;
        // Only half of this 310-unit width is used: bidButtonsXOffset = 155 + 3 = 158 at width
        // 1280.
        int width = 310 * designWidth3 / 1280;

        int height = 150 * width / 310;

        int halfWidth = width / 2;

        bidButtonsXOffset = halfWidth + markerSpacing;

        // cardFaceView gets LinearLayout params of 84 x 83 units, so it must sit in a
        // LinearLayout.
        int shieldWidth = 84 * sScaler.designWidth / 1280;
        int shieldHeight = shieldWidth * 83/84;

        LinearLayout.LayoutParams shieldParams = new LinearLayout.LayoutParams(shieldWidth, shieldHeight);
        cardFaceView.setLayoutParams(shieldParams);

        //set Layout for score button
        int bidButtonWidth = 250 * sScaler.designWidth / 1280;
        // A 250 x 83 unit box: bidLayout gets it as LinearLayout params and scoreButton as centred
        // FrameLayout params.
        int bidButtonHeight = bidButtonWidth * 83/250;

        LinearLayout.LayoutParams bidButtonParams =
                new LinearLayout.LayoutParams(bidButtonWidth, bidButtonHeight);

        bidLayout.setLayoutParams(bidButtonParams);

        FrameLayout.LayoutParams bidButtonParams2 =
                new FrameLayout.LayoutParams(bidButtonWidth, bidButtonHeight, Gravity.CENTER);

        // A late edit to rightImage's params gives it a 4-unit bottom margin on top of the 25-unit
        // right margin set earlier.
        rightImageParams.bottomMargin = 4 * sScaler.designHeight / 720;

        scoreButton.setLayoutParams(bidButtonParams2);
        // statusText2 takes the score button's width, and its margins come from sScaler's
        // scaledHeight and scaledWidth helpers rather than the inline 1280/720 formula.
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) statusText2.getLayoutParams();
        lParams.width = bidButtonWidth;
        lParams.topMargin = (int) sScaler.scaledHeight(150.0F);
        lParams.leftMargin = (int) sScaler.scaledWidth(100.0F);

        // 37 x 34 units, left-aligned and vertically centred, 22 units in from the left.
        int backLabelWidth = 37 * sScaler.designWidth / 1280;
        int backLabelHeight = backLabelWidth * 34 / 37;

        FrameLayout.LayoutParams rChatLayParams =
                new FrameLayout.LayoutParams(backLabelWidth, backLabelHeight
                        , Gravity.CENTER_VERTICAL | Gravity.LEFT);

        rChatLayParams.leftMargin = 22 * sScaler.designWidth / 1280;
        backgroundView.setLayoutParams(rChatLayParams);

        // 347 x 66 units enlarged by 1.2 and truncated: 416.4 x 79.2 becomes 416 x 79 at width
        // 1280.
        int bidInfoWidth = 347 * sScaler.designWidth / 1280;
        int bidInfoHeight = bidInfoWidth * 66 / 347;
        FrameLayout.LayoutParams lBackLabelParams =
                new FrameLayout.LayoutParams((int) ((double) bidInfoWidth * 1.2d), (int) ((double) bidInfoHeight * 1.2d),
                        Gravity.TOP | Gravity.LEFT);

        lBackLabelParams.topMargin = 103 * sScaler.designHeight / 720;
        lBackLabelParams.leftMargin = 50 * sScaler.designWidth / 1280;

        bidLayout2.setLayoutParams(lBackLabelParams);

        //Timer relative layout
        FrameLayout.LayoutParams timerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The timer text is centred horizontally, 155 height units above the bottom.
        timerLayoutParams.bottomMargin = 155 * sScaler.designHeight / 720;
        timerText3.setLayoutParams(timerLayoutParams);

        // Accept and decline buttons
        int yesNoWidth = 33 * sScaler.designWidth / 1280;
        // Height equals width here; both are enlarged by 1.2 and truncated, so 33 * 1.2 = 39.6
        // becomes 39.
        int yesNoHeight = 33 * yesNoWidth / 33;

        int scaledYesNoWidth = (int) ((double) yesNoWidth * 1.2d);
        int scaledYesNoHeight = (int) ((double) yesNoHeight * 1.2d);

        LinearLayout.LayoutParams yesNoLayout = new LinearLayout.LayoutParams(
                scaledYesNoWidth, scaledYesNoHeight);
        // The returned params go to declineButton with a left margin of a quarter of the unscaled
        // width (33 / 4 = 8), which spaces it from acceptButton.
        LinearLayout.LayoutParams declineLayout =
                LayoutParamsHelper.applyAndCreate(acceptButton, yesNoLayout, scaledYesNoWidth, scaledYesNoHeight);
        declineLayout.leftMargin = yesNoWidth / 4;
        declineButton.setLayoutParams(declineLayout);

        int designHeight4 = sScaler.designHeight;
        // bidLabelTwo and watchModeText are half the design width by 75 height units, centred,
        // then pushed down by 100 and 250 height units.
        int height2 = 75 * designHeight4 / 720;

        int designWidth7 = sScaler.designWidth / 2;
        FrameLayout.LayoutParams lParams1 = new FrameLayout.LayoutParams(designWidth7, height2, Gravity.CENTER);
        lParams1.topMargin = sScaler.designHeight * 100 / 720;
        bidLabelTwo.setLayoutParams(lParams1);

        int designWidth8 = sScaler.designWidth / 2;
        FrameLayout.LayoutParams lParams4 = new FrameLayout.LayoutParams(designWidth8, height2, Gravity.CENTER);
        lParams4.topMargin = sScaler.designHeight * 250 / 720;
        watchModeText.setLayoutParams(lParams4);

        // chipCountLabel is 184 units wide with an 83:84 aspect (181 tall at width 1280), placed
        // 804 units from the left and 195 from the top.
        int opponentMessageWidth = 184 * sScaler.designWidth / 1280;
        int opponentMessageHeight = opponentMessageWidth * 83 / 84;

        FrameLayout.LayoutParams chatBoxLayoutParams = new FrameLayout.LayoutParams(
                opponentMessageWidth, opponentMessageHeight,
                Gravity.TOP | Gravity.LEFT);

        chatBoxLayoutParams.leftMargin = 804 * sScaler.designWidth / 1280;
        chatBoxLayoutParams.topMargin = 195 * sScaler.designHeight / 720;
        chipCountLabel.setLayoutParams(chatBoxLayoutParams);

        int tableWidth = sScaler.realWidth * 1119 / 1280;
        int tableHeight = sScaler.designHeight * 500 / 720;

        labelBoxWidth = sScaler.designWidth * 143 / 1280;
        labelBoxHeight = sScaler.designHeight * 37 / 720;

        //set Layout for bottom avatar
        int bstBoxWidth = 75 * sScaler.designWidth / 1280;
        bstBoxWidth = bstBoxWidth * 76/75;
        // bottomPlayerAvatar is 84 x 83 units with left, top and bottom margins of a seventh, a
        // seventh and a sixth of its size (12, 11 and 13 px at width 1280).
        int avatarBoxWidth = 84 * sScaler.designWidth / 1280;
        int avatarBoxHeight = avatarBoxWidth * 83/84;

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(avatarBoxWidth, avatarBoxHeight);

        layoutParams.leftMargin = avatarBoxWidth / 7;
        layoutParams.topMargin = avatarBoxHeight / 7;
        layoutParams.bottomMargin = avatarBoxHeight / 6;

        bottomPlayerAvatar.setLayoutParams(layoutParams);

        //layoutParam for back button
        int backButtonWidth = 50 * sScaler.designWidth / 1280;
        int backButtonHeight = 50 * sScaler.designWidth / 1280;

        // One 50-unit square params object with 10-unit side margins is shared by backButton and
        // the four chip icons.
        layoutParams = new LinearLayout.LayoutParams(backButtonWidth, backButtonHeight);

        layoutParams.rightMargin = layoutParams.leftMargin = 10 * sScaler.designWidth / 1280;

        backButton.setLayoutParams(layoutParams);
        chipIconTwo.setLayoutParams(layoutParams);
        chipIconThree.setLayoutParams(layoutParams);
        chipIconFive.setLayoutParams(layoutParams);
        chipIconFour.setLayoutParams(layoutParams);

        int buyChipButtonWidth = 38 * sScaler.designWidth / 1280;
        int buyChipButtonHeight = 38 * sScaler.designWidth / 1280;

        //buyChipsButton
        layoutParams = new LinearLayout.LayoutParams(buyChipButtonWidth, buyChipButtonHeight);

        // buyChipsButton is a 38-unit square with a 50-unit right margin.
        layoutParams.rightMargin = 50 * sScaler.designWidth / 1280;

        buyChipsButton.setLayoutParams(layoutParams);

        layoutParams.rightMargin = 40 * sScaler.designWidth / 1280;

        // Every settings label image shares this one params object, 365 units wide with a
        // wrap-content height.
        int soundButtonBitmapWidth = 365 * sScaler.designWidth / 1280;
        int soundButtonBitmapHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        layoutParams =
                new LinearLayout.LayoutParams(soundButtonBitmapWidth, soundButtonBitmapHeight);
        for (int i = 0; i < settingsLabelImages.length; i++)
        {
            settingsLabelImages[i].setLayoutParams(layoutParams);
        }

        // The bid selection frame is resized in place to 837 x 377 units.
        FrameLayout.LayoutParams bidSelectionParams = (FrameLayout.LayoutParams) this.bidSelectionFrame.getLayoutParams();
        final int bidSelectionWidth = 837 * sScaler.designWidth / 1280;

        bidSelectionParams.height = 377 * bidSelectionWidth / 837;
        bidSelectionParams.width = bidSelectionWidth;

        //layoutParam for Line Bid Select imageView
        layoutParams = (LinearLayout.LayoutParams)
                findViewById(R.id.bid_selection_title_line).getLayoutParams();

        // The title line is 293 x 7 units with a 10-unit gap below; the cast fails unless
        // findViewById finds it inside a LinearLayout.
        int bidSelectionTitleLineWidth = 293 * sScaler.designWidth / 1280;
        int bidSelectionLineHeight = 7 * bidSelectionTitleLineWidth / 293;
        layoutParams.height = bidSelectionLineHeight;
        layoutParams.width = bidSelectionTitleLineWidth;
        layoutParams.bottomMargin = 10 * sScaler.designHeight / 720;

        //set layoutParams for score container
        layoutParams = (LinearLayout.LayoutParams)
                findViewById(R.id.bids_button_linear1).getLayoutParams();
        // Leaves 30 height units below the first row of bid buttons.
        layoutParams.bottomMargin = 30 * sScaler.designHeight / 720;

        //layoutParams for score button
        int bidButtonWidth2 = 79 * sScaler.designWidth / 1280;
        int bidButtonHeight2 = bidButtonWidth2;
        // Each bid button becomes a 79-unit square with a 15-unit right gap. Its text size is
        // given in raw pixels from sScaler.scaledHeight(30), so it ignores the system font scale.
        for (int i = 0; i < bidButtons.length; i++) {
            layoutParams = (LinearLayout.LayoutParams) bidButtons[i].getLayoutParams();
            layoutParams.width = bidButtonWidth2;
            layoutParams.height = bidButtonHeight2;
            layoutParams.rightMargin = 15 * sScaler.designWidth / 1280;
            bidButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, sScaler.scaledHeight(30.0F));
            //typeface
            bidButtons[i].setTypeface(FontLoader.getTypeface());
        }
        //set scoreSelection card Layout
        int bidHeight = 78 * sScaler.designHeight / 720;
        // Full width with weight 1.0 and a fixed 78-unit height; bidText and the four bid labels
        // share this one object.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                bidHeight, 1.0F);
        bidText.setLayoutParams(layoutParams);
        bidLabelTop.setLayoutParams(layoutParams);
        bidLabelThree.setLayoutParams(layoutParams);
        bidLabelBottom.setLayoutParams(layoutParams);
        bidLabelLast.setLayoutParams(layoutParams);

        // Checkboxes are 67 x 42 units; cbBottomMargin (42 / 3 = 14 at width 1280) is used as the
        // right margin.
        int cbWidth = 67 * sScaler.designWidth / 1280;
        int cbHeight = 42 * cbWidth / 67;
        int cbBottomMargin = cbHeight / 3;
        layoutParams =
                new LinearLayout.LayoutParams(cbWidth, cbHeight);

        layoutParams.rightMargin = cbBottomMargin;

        soundCheckBox.setLayoutParams(layoutParams);

        layoutParams.rightMargin = 40 * sScaler.designWidth / 1280;

        vibrationCheckBox.setLayoutParams(layoutParams);

        // The listeners are attached before setChecked, so restoring the saved states below calls
        // onCheckedChanged for any box whose state changes.
        soundCheckBox.setOnCheckedChangeListener(this);
        vibrationCheckBox.setOnCheckedChangeListener(this);

        soundCheckBox.setChecked(PreferenceManager.isVibrateOn());
        vibrationCheckBox.setChecked(PreferenceManager.isSoundOn());

        // The magic box is 190 x 85 units; its margins come from scaledWidthInt(350) and
        // scaleWidth(13) instead of the inline formula.
        int magicboxWidth = 190 * sScaler.designWidth / 1280;
        int magicboxHeight = magicboxWidth * 85 / 190;

        FrameLayout.LayoutParams magicboxLayoutParams =
                new FrameLayout.LayoutParams(magicboxWidth, magicboxHeight,
                        Gravity.LEFT);
        magicboxLayoutParams.leftMargin = sScaler.scaledWidthInt(350.0F);
        magicboxLayoutParams.topMargin = scaleWidth(13);
        magicBoxLayout.setLayoutParams(magicboxLayoutParams);

        // bottomRightAvatar gets LinearLayout params of 75 x 76 units, so it must sit in a
        // LinearLayout.
        int jcdWidth = 75 * sScaler.designWidth / 1280;
        int jcdHeight = jcdWidth * 76 / 75;

        layoutParams =
                new LinearLayout.LayoutParams(jcdWidth, jcdHeight);

        bottomRightAvatar.setLayoutParams(layoutParams);
    }
}
