/*
 * Holds the state of a four-seat card table screen: view references, timers, counters and flags,
 * all kept in public fields. The constructor fills the non-view defaults. These include the
 * hand-fan layout tables, the seat numbers, the card width scaled to the screen, and the touch,
 * click and popup-hiding callbacks. The many static helpers take the activity as an argument and
 * either return one of its fields or forward to one of its instance methods, so callers holding
 * only a reference can reach them. The back key opens and closes the menu panel, and the two
 * settings checkboxes save sound and music preferences and broadcast the change.
 */
package com.welritia.cyranix;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

import app.cyranix.handlers.BaseActivity;
import cards.callbreak.app.widgets.TableWidget;
import cards.manager.MessagePopup;
import cards.manager.ScreenConfig;
import cards.manager.SoundPlayer;
import cards.settings.SettingsNotifier;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * View, animation and timer fields are not set in the constructor and stay null until assigned.
 * Only the arrays, lists, maps and scalar defaults get values there.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public TableWidget tableWidget;
    public Animation zoomOutAnimation;
    public Timer countdownTimer;
    public FrameLayout cardLayer;
    public ImageView bottomAvatarImage;
    public ImageView popupIcon;
    public FrameLayout trickLayer;
    public ImageView leftAvatarImage;
    public TextView popupMessageText;
    public String tableId;
    public ImageView settingsButton;
    public ImageView topAvatarImage;
    public ImageView helpButton;
    public ImageView rightAvatarImage;
    public ImageView chatButton;
    public ImageView soundButton;
    public CheckBox soundCheckBox;
    public ImageView scoreboardButton;
    public CheckBox musicCheckBox;
    public Button playAgainButton;
    public Animation blinkAnimation;
    public Button exitButton;
    public TextView roundText;
    public TextView targetText;
    public TextView waitingText;
    public TextView timerText;
    public FrameLayout bidLayer;
    public TextView bottomScoreText;
    public TextView bidValueText;
    public ImageView deckImage;
    public Timer turnTimer;
    public TextView leftScoreText;
    public FrameLayout menuPanel;
    public ImageView bottomBidBadge;
    public ImageView leftBidBadge;
    public TextView topScoreText;
    public ImageView topBidBadge;
    public ImageView rightBidBadge;
    public TextView rightScoreText;
    public SoundPlayer soundPlayer;
    public ImageView bottomTrickPile;
    public MessagePopup messagePopup;
    public ImageView leftTrickPile;
    public ImageView topTrickPile;
    public ImageView bonusIconFirst;
    public ImageView bonusIconSecond;
    public ImageView bonusIconThird;
    public ImageView bonusIconFourth;
    public String playerId;
    public ImageView bonusIconFifth;
    public ImageView bonusIconSixth;
    public ImageView backgroundImage;
    public ImageView rightTrickPile;
    public ImageView tableImage;
    public ImageView bottomThrownCard;
    public ImageView logoImage;
    public ImageView leftThrownCard;
    public ImageView menuIcon;
    public ImageView topThrownCard;
    public ImageView trumpIcon;
    public ImageView rightThrownCard;
    public Timer bidTimer;
    public ImageView bottomCrown;
    public FrameLayout resultLayer;
    public ImageView leftCrown;
    public ImageView topCrown;
    public ImageView rightCrown;
    public ImageView closeButton;
    public ImageView infoButton;
    /**
     * Separate from selectedCard, which the constructor starts at -1; this field keeps the int
     * default of 0.
     */
    public int selectedCardIndex;
    public ImageView shareButton;
    public TextView titleText;
    public RelativeLayout bidPanel;
    public Animation menuShowAnimation;
    public TextView[] playerNameTexts;
    public RelativeLayout scorePanel;
    public Animation menuHideAnimation;
    public ImageView[] seatImages;
    public RelativeLayout resultPanel;
    public TextView[] playerBidTexts;
    public Group bidGroup;
    public ImageView bottomTurnIndicator;
    public ImageView leftTurnIndicator;
    public LinearLayout toastLayout;
    public ImageView topTurnIndicator;
    public TextView toastText;
    public ImageView rightTurnIndicator;
    public TextView popupTitleText;
    public Animation zoomInAnimation;
    /**
     * Built eagerly at declaration, so it is non-empty-safe to iterate even before any player is
     * added.
     */
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    /**
     * The game starts not over, playable and unpaused. All round, bid, trick and turn counters
     * below start from zero.
     */
    public boolean gameOver = false;
    public boolean canPlay = true;
    public boolean paused = false;
    public int roundNumber = 0;
    public int bidCount = 0;
    public int trickCount = 0;
    public int playedCount = 0;
    public int dealerIndex = 0;
    public int turnIndex = 0;
    public int leadSeat = 0;
    /**
     * Sized in the constructor: 13 slots per hand, matching the longest fanAngles row.
     */
    public ImageView[] handCards;
    public ImageView[] bottomStackImages;
    public ImageView[] leftStackImages;
    public ImageView[] topStackImages;
    public ImageView[] rightStackImages;
    public ImageView[] starImages;
    public ImageView[] emojiImages;
    public ImageView[] leftHandCards;
    public ImageView[] topHandCards;
    public ImageView[] rightHandCards;
    public String lastCard;
    public int[] handCardValues;
    public float maxDistance;
    public double remainingTime;
    public float cardScale;
    public boolean firstDeal;
    /**
     * The constructor sets -1, a value outside the 0..12 range of hand slots.
     */
    public int selectedCard;
    public ArrayList<String> bidValues;
    public ArrayList<String> playedCards;
    public boolean active;
    public boolean bidding;
    public boolean dealing;
    public boolean roundOver;
    /**
     * Seat numbers run 1 to 4, going bottom, left, top, right as set in the constructor.
     */
    public int seatBottom;
    public int seatLeft;
    public int seatTop;
    public int seatRight;
    /**
     * Millisecond delays: dealDelay starts at 100 and throwDelay at 200.
     */
    public long dealDelay;
    public ArrayList<String> cardQueue;
    public int currentRound;
    public long throwDelay;
    public String autoPlayFlag;
    public boolean leaving;
    public HashMap<String, String> userInfo;
    public int dimColor;
    public int clearColor;
    public String winnerName;
    public int retryCount;
    public boolean tutorial;
    public boolean online;
    public boolean reconnecting;
    public String pendingEvent;
    public int progress;
    public int maxProgress;
    public boolean menuOpen;
    public boolean chatOpen;
    public int[] cardIds;
    public ScreenConfig screenConfig;
    public int bidValue;
    public boolean hasBid;
    public boolean hasThrown;
    public int dealIndex;
    public int animationIndex;
    public int winCount;
    public int[] cardPosition;
    public int speedFactor;
    public boolean undoUsed;
    public boolean hintUsed;
    /**
     * Created empty in the constructor, never null at construction.
     */
    public HashMap<Integer, Integer> cardIndexMap;
    public boolean permissionAsked;
    public boolean sharing;
    public long lastClickTime;
    public long startTime;
    public long endTime;
    public View.OnTouchListener cardSwipeListener;
    public View.OnClickListener cardClickListener;
    public Handler handler;
    public Runnable hidePopupRunnable;
    public int cardWidth;
    public boolean closing;

    /**
     * Both tables have 13 rows, and row i holds 13 - i entries. Row 0 lays out a full 13-card hand
     * and row 12 a single card. The centre entries are 0 in both angle and offset.
     */
    public PlayingActivity() {
        // Fan angles and vertical offsets of a hand, one row per hand size from 13 cards down to 1
        int[][] fanAngles = {{-13, -11, -9, -7, -5, -3, 0, 3, 5, 7, 9, 11, 13}, {-13, -11, -9, -7, -5, -3, 0, 3, 5, 7, 9, 11},
                {-11, -9, -7, -5, -3, 0, 3, 5, 7, 9, 11}, {-11, -9, -7, -5, -3, 0, 3, 5, 7, 9},
                {-9, -7, -5, -3, 0, 3, 5, 7, 9}, {-9, -7, -5, -3, 0, 3, 5, 7}, {-7, -5, -3, 0, 3, 5, 7},
                {-7, -5, -3, 0, 3, 5}, {-5, -3, 0, 3, 5}, {-6, -4, 3, 4}, {-3, 0, 3}, {0, 0}, {0}};
        // Parallel to fanAngles: every row has exactly as many entries as the matching angle row.
        // For example, row 8 has five angles (-5..5) and five offsets (30, 11, 0, 11, 30).
        int[][] fanOffsets = {{195, 130, 85, 55, 30, 11, 0, 11, 30, 55, 85, 130, 195},
                {195, 130, 85, 55, 30, 11, 0, 11, 30, 55, 85, 130}, {130, 85, 55, 30, 11, 0, 11, 30, 55, 85, 130},
                {130, 85, 55, 30, 11, 0, 11, 30, 55, 85}, {85, 55, 30, 11, 0, 11, 30, 55, 85},
                {85, 55, 30, 11, 0, 11, 30, 55}, {55, 30, 11, 0, 11, 30, 55}, {55, 30, 11, 0, 11, 30},
                {30, 11, 0, 11, 30}, {30, 11, 0, 11}, {11, 0, 11}, {0, 0}, {0}};
        handCards = new ImageView[13];
        bottomStackImages = new ImageView[3];
        leftStackImages = new ImageView[3];
        topStackImages = new ImageView[3];
        rightStackImages = new ImageView[3];
        // Ten star slots and six emoji slots. The three-slot stack arrays above cover each of the
        // four seats.
        starImages = new ImageView[10];
        emojiImages = new ImageView[6];
        leftHandCards = new ImageView[13];
        topHandCards = new ImageView[13];
        rightHandCards = new ImageView[13];
        lastCard = "";
        handCardValues = new int[13];
        // remainingTime and cardScale start at zero, and firstDeal is true so the first deal can
        // be told apart from later ones.
        maxDistance = 20000.0F;
        remainingTime = 0.0;
        cardScale = 0.0F;
        firstDeal = true;
        selectedCard = -1;
        bidValues = new ArrayList<>();
        playedCards = new ArrayList<>();
        active = true;
        bidding = false;
        dealing = false;
        roundOver = false;
        seatBottom = 1;
        seatLeft = 2;
        seatTop = 3;
        seatRight = 4;
        // Delays are in milliseconds; throwing a card waits twice as long as each dealing step.
        dealDelay = 100L;
        cardQueue = new ArrayList<>();
        currentRound = 0;
        throwDelay = 200L;
        autoPlayFlag = "N";
        leaving = false;
        userInfo = new HashMap<>();
        // Partly transparent grey, with alpha 150 of 255, for dimming. clearColor below has alpha
        // 0 and is fully transparent.
        dimColor = Color.argb(150, 77, 77, 77);
        clearColor = Color.argb(0, 0, 0, 0);
        winnerName = "";
        retryCount = 0;
        tutorial = false;
        online = false;
        reconnecting = false;
        pendingEvent = "";
        progress = 0;
        maxProgress = 100;
        menuOpen = false;
        chatOpen = false;
        // Thirteen consecutive values, 27 through 39, one per hand slot.
        cardIds = new int[]{27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39};
        // Must be fetched before cardWidth is computed at the end of the constructor, which reads
        // screenWidth from it.
        screenConfig = ScreenConfig.getInstance();
        bidValue = 0;
        hasBid = false;
        hasThrown = false;
        dealIndex = 0;
        animationIndex = 0;
        winCount = 0;
        cardPosition = new int[]{0, 0};
        speedFactor = 1;
        undoUsed = false;
        hintUsed = false;
        cardIndexMap = new HashMap<>();
        permissionAsked = false;
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        sharing = false;
        lastClickTime = 0L;
        startTime = 0L;
        endTime = 0L;
        // Swiping a card upwards selects it
        cardSwipeListener = new View.OnTouchListener() {
            // Holds the y of the last press; it stays -1 until the first press arrives.
            private int downY = -1;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Action 0 is MotionEvent.ACTION_DOWN: remember where the finger went down.
                if (event.getAction() == 0) {
                    downY = (int) event.getY();
                }
                // Action 1 is ACTION_UP. Screen y grows downward, so a smaller release y means an
                // upward swipe. For example, pressing at y=400 and releasing at y=350 selects the
                // card, while releasing at y=420 does nothing.
                if (event.getAction() == 1 && (int) event.getY() < downY) {
                    PlayingActivity.invokeCardSelected(PlayingActivity.this, view);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        };
        // A plain tap selects the card through the same path as a swipe.
        cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayingActivity.invokeCardSelected(PlayingActivity.this, view);
            }
        };
        // The no-argument Handler binds to the looper of the thread running the constructor.
        handler = new Handler();
        hidePopupRunnable = new Runnable() {
            @Override
            public void run() {
                // Hiding is routed through runOnUiThread so the popup is touched on the UI thread,
                // even if this runnable is run from a timer thread.
                PlayingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayingActivity.this.messagePopup.hide();
                    }
                });
            }
        };
        // Scales a 140-pixel card on a 1280-wide layout to the real screen width. Multiplying
        // before dividing keeps integer precision: 1920 * 140 / 1280 = 210, and 720 * 140 / 1280 =
        // 100800 / 1280 = 78 after truncation. If screenWidth is still 0 at this point, the card
        // width is 0.
        cardWidth = screenConfig.screenWidth * 140 / 1280;
        closing = false;
    }

    /**
     * Static helpers like this one take the activity explicitly and hand back a field as-is, with
     * no copy or null check.
     */
    public static int getDealIndex(PlayingActivity activity) {
        return activity.dealIndex;
    }

    /**
     * Post-increment returns the old value: with dealIndex at 5, this returns 5 and leaves the
     * field at 6.
     */
    public static int incrementDealIndex(PlayingActivity activity) {
        return activity.dealIndex++;
    }

    public static Button getPlayAgainButton(PlayingActivity activity) {
        return activity.playAgainButton;
    }

    public static String getPlayerId(PlayingActivity activity) {
        return activity.playerId;
    }

    /**
     * Forwarding helper: callers holding the activity reach its instance methods through these
     * static wrappers.
     */
    public static void invokeShowRoundResult(PlayingActivity activity) {
        activity.showRoundResult();
    }

    public static ImageView[] getHandCards(PlayingActivity activity) {
        return activity.handCards;
    }

    public static int getClearColor(PlayingActivity activity) {
        return activity.clearColor;
    }

    /**
     * Returns the live list itself as a raw ArrayList, so caller changes affect the activity's
     * state. The same holds for getPlayedCards and getUserInfo.
     */
    public static ArrayList getBidValues(PlayingActivity activity) {
        return activity.bidValues;
    }

    public static ArrayList getPlayedCards(PlayingActivity activity) {
        return activity.playedCards;
    }

    /**
     * Same post-increment pattern as incrementDealIndex: returns animationIndex before adding one.
     */
    public static int incrementAnimationIndex(PlayingActivity activity) {
        return activity.animationIndex++;
    }

    public static ImageView getBonusIconFirst(PlayingActivity activity) {
        return activity.bonusIconFirst;
    }

    public static ImageView getBonusIconFourth(PlayingActivity activity) {
        return activity.bonusIconFourth;
    }

    public static ImageView getBonusIconThird(PlayingActivity activity) {
        return activity.bonusIconThird;
    }

    public static ImageView getBonusIconFifth(PlayingActivity activity) {
        return activity.bonusIconFifth;
    }

    public static ImageView getBonusIconSixth(PlayingActivity activity) {
        return activity.bonusIconSixth;
    }

    public static ImageView getBonusIconSecond(PlayingActivity activity) {
        return activity.bonusIconSecond;
    }

    public static boolean invokeIsMyTurn(PlayingActivity activity) {
        return activity.isMyTurn();
    }

    public static void invokeStartTurnTimer(PlayingActivity activity) {
        activity.startTurnTimer();
    }

    public static Timer getBidTimer(PlayingActivity activity) {
        return activity.bidTimer;
    }

    /**
     * Raises the menu panel above its siblings so it draws over the table and card layers.
     */
    public static void bringMenuToFront(PlayingActivity activity) {
        activity.menuPanel.bringToFront();
    }

    public static Button getExitButton(PlayingActivity activity) {
        return activity.exitButton;
    }

    public static TextView getRightScoreText(PlayingActivity activity) {
        return activity.rightScoreText;
    }

    public static HashMap getUserInfo(PlayingActivity activity) {
        return activity.userInfo;
    }

    public static int getMaxProgress(PlayingActivity activity) {
        return activity.maxProgress;
    }

    public static TextView getLeftScoreText(PlayingActivity activity) {
        return activity.leftScoreText;
    }

    public static TextView getBottomScoreText(PlayingActivity activity) {
        return activity.bottomScoreText;
    }

    /**
     * Both the swipe listener and the click listener route here with the touched card view.
     */
    public static void invokeCardSelected(PlayingActivity activity, View view) {
        activity.onCardSelected(view);
    }

    public static TextView getTopScoreText(PlayingActivity activity) {
        return activity.topScoreText;
    }

    public static ImageView getLeftAvatarImage(PlayingActivity activity) {
        return activity.leftAvatarImage;
    }

    public static void invokeResetTable(PlayingActivity activity) {
        activity.resetTable();
    }

    public static ImageView getRightAvatarImage(PlayingActivity activity) {
        return activity.rightAvatarImage;
    }

    public static TextView getRoundText(PlayingActivity activity) {
        return activity.roundText;
    }

    /**
     * Forwards the flag to the activity's method that turns hand input on or off.
     */
    public static void invokeSetCardsEnabled(PlayingActivity activity, boolean enabled) {
        activity.setCardsEnabled(enabled);
    }

    public static TextView getTargetText(PlayingActivity activity) {
        return activity.targetText;
    }

    public static ScreenConfig getScreenConfig(PlayingActivity activity) {
        return activity.screenConfig;
    }

    public static ImageView getScoreboardButton(PlayingActivity activity) {
        return activity.scoreboardButton;
    }

    public static void invokeDealCards(PlayingActivity activity) {
        activity.dealCards();
    }

    public static String getTableId(PlayingActivity activity) {
        return activity.tableId;
    }

    public static Timer getTurnTimer(PlayingActivity activity) {
        return activity.turnTimer;
    }

    public static TextView getToastText(PlayingActivity activity) {
        return activity.toastText;
    }

    public static void invokeHideBidPanel(PlayingActivity activity) {
        activity.hideBidPanel();
    }

    public static LinearLayout getToastLayout(PlayingActivity activity) {
        return activity.toastLayout;
    }

    public static void invokeShowBidPanel(PlayingActivity activity) {
        activity.showBidPanel();
    }

    public static Animation getZoomInAnimation(PlayingActivity activity) {
        return activity.zoomInAnimation;
    }

    public static ImageView getTrumpIcon(PlayingActivity activity) {
        return activity.trumpIcon;
    }

    public static Animation getZoomOutAnimation(PlayingActivity activity) {
        return activity.zoomOutAnimation;
    }

    public static int getSeatBottom(PlayingActivity activity) {
        return activity.seatBottom;
    }

    /**
     * Reads the flag directly; it is false until something sets it.
     */
    public static boolean isGameOver(PlayingActivity activity) {
        return activity.gameOver;
    }

    public static int invokeGetDealerSeat(PlayingActivity activity) {
        return activity.getDealerSeat();
    }

    public static boolean isTutorial(PlayingActivity activity) {
        return activity.tutorial;
    }

    public static TextView getBidValueText(PlayingActivity activity) {
        return activity.bidValueText;
    }

    public static TextView getPopupMessageText(PlayingActivity activity) {
        return activity.popupMessageText;
    }

    public static void invokeStopTurnTimer(PlayingActivity activity) {
        activity.stopTurnTimer();
    }

    public static ImageView getPopupIcon(PlayingActivity activity) {
        return activity.popupIcon;
    }

    public static Timer getCountdownTimer(PlayingActivity activity) {
        return activity.countdownTimer;
    }

    public static Animation getBlinkAnimation(PlayingActivity activity) {
        return activity.blinkAnimation;
    }

    /**
     * Unlike getSeatBottom, which returns a fixed field, this asks the activity to work out the
     * current seat.
     */
    public static int invokeGetCurrentSeat(PlayingActivity activity) {
        return activity.getCurrentSeat();
    }

    public static TextView getPopupTitleText(PlayingActivity activity) {
        return activity.popupTitleText;
    }

    public static void invokeClearTrick(PlayingActivity activity) {
        activity.clearTrick();
    }

    public static ImageView getBottomAvatarImage(PlayingActivity activity) {
        return activity.bottomAvatarImage;
    }

    public static void invokeUpdateScoreBoard(PlayingActivity activity) {
        activity.updateScoreBoard();
    }

    public static ImageView getTopAvatarImage(PlayingActivity activity) {
        return activity.topAvatarImage;
    }

    public static Group getBidGroup(PlayingActivity activity) {
        return activity.bidGroup;
    }

    public static TextView getWaitingText(PlayingActivity activity) {
        return activity.waitingText;
    }

    public static int getCurrentRound(PlayingActivity activity) {
        return activity.currentRound;
    }

    public static ImageView getRightTurnIndicator(PlayingActivity activity) {
        return activity.rightTurnIndicator;
    }

    public static ImageView getBottomTurnIndicator(PlayingActivity activity) {
        return activity.bottomTurnIndicator;
    }

    public static ImageView getLeftTurnIndicator(PlayingActivity activity) {
        return activity.leftTurnIndicator;
    }

    public static ImageView getTopTurnIndicator(PlayingActivity activity) {
        return activity.topTurnIndicator;
    }

    public static SoundPlayer getSoundPlayer(PlayingActivity activity) {
        return activity.soundPlayer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // Back toggles the in-game menu panel
    @Override
    public void onBackPressed() {
        // Never calls super, so back does not leave the screen from here. It only toggles the
        // menu, using View.GONE as the closed state.
        if (menuPanel.getVisibility() == View.GONE) {
            soundPlayer.playClick();
            // Brought to the front first so the panel is drawn over the game views before it
            // becomes visible and animates in.
            menuPanel.bringToFront();
            menuPanel.setVisibility(View.VISIBLE);
            menuPanel.startAnimation(menuShowAnimation);
            // Game input stays disabled while the menu is open, so cards and buttons underneath
            // cannot be used through it.
            setGameInputEnabled(false);
        } else {
            soundPlayer.playClick();
            // The panel is hidden before the hide animation starts, then game input is turned back
            // on.
            menuPanel.setVisibility(View.GONE);
            menuPanel.startAnimation(menuHideAnimation);
            setGameInputEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // One listener serves both checkboxes, told apart by reference. Any other button is
        // ignored.
        if (button == soundCheckBox) {
            soundPlayer.playClick();
            // The preference is saved before the change notification, so listeners reading it see
            // the new value.
            PreferenceManager.setSoundEnabled(checked);
            SettingsNotifier.notifyChanged();
        } else if (button == musicCheckBox) {
            soundPlayer.playClick();
            PreferenceManager.setMusicEnabled(checked);
            // The music toggle also refreshes the player's music right away, which the sound
            // toggle does not need.
            soundPlayer.updateMusic(false);
            SettingsNotifier.notifyChanged();
        }
    }
}
