/*
 * Declares the state of the card-table activity. Static fields are shared by every instance for as
 * long as the process lives. Instance fields hold view and layout references grouped by seat
 * position (bottom, right, top, left), timers and handlers for timed work, counters and flags for
 * the round in progress, and three 52-entry image tables. Those tables are parallel to cardLabels,
 * so one index found for a card code selects its normal, select or hukum drawable. Object fields
 * without an initializer stay null until assigned, so code that reads a view, array or map must
 * run only after it has been set.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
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
import androidx.constraintlayout.widget.Group;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.game.GameHelper;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.images.loader.core.DisplayOptions;
import com.utils.SquareProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Implementing both listener interfaces lets the activity itself be registered on clickable views
 * and on check boxes such as soundCheckBox and vibrationCheckBox. One instance then receives all
 * of those events on the main thread.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Because this Handler is static, it is shared by every instance of the activity and outlives
     * any single one. Messages posted to it reach whichever Handler object was assigned last.
     */
    public static Handler messageHandler;
    /**
     * Like the static fields below it, this value persists across activity instances for the life
     * of the process. A new game screen therefore sees whatever an earlier one left here unless it
     * resets the value.
     */
    public static String tableId = "";
    /**
     * The outer map is created once at class load and is never replaced in these declarations, so
     * the map itself needs no null check. A get for a key that has no entry still returns null
     * rather than an empty list.
     */
    public static HashMap<String, ArrayList<HashMap<String, String>>> chatHistoryByUser = new HashMap<>();
    /**
     * These three flags start false at class load. Being static, they keep their last value when
     * the activity is recreated, so code that needs a fresh state has to reset them explicitly.
     */
    public static boolean isGameFinished = false;
    public static boolean areNotificationsActive = false;
    public static boolean isRejoining = false;
    public GameHelper gameHelper;
    public ProgressBar leftPlayerProgress;
    public FrameLayout effectLayout;
    public int screenWidth;
    public Animation slideInAnimation;
    /**
     * java.util.Timer runs its tasks on its own background thread, so a task that touches any view
     * must hand that work to the main thread. A Timer cannot schedule new tasks after cancel(), so
     * each restart needs a new instance.
     */
    public Timer autoPlayTimer;
    public FrameLayout boardLayout;
    public ImageView bottomDealerIcon;
    public ImageView emojiView;
    public int screenHeight;
    public FrameLayout cardLayer;
    public ImageView rightDealerIcon;
    public TextView chatBoxText;
    public int cardWidth;
    public String currentPlayerId;
    public ImageView bottomAvatar;
    public ImageView topDealerIcon;
    public int cardHeight;
    public String hostId;
    public ImageView rightAvatar;
    public ImageView leftDealerIcon;
    public TextView receiverNameText;
    public int cardStartX;
    public ImageView topAvatar;
    public TextView bottomBidText;
    public TextView messageText;
    public int cardStartY;
    public int turnTime;
    public ImageView leftAvatar;
    public TextView rightBidText;
    public CheckBox soundCheckBox;
    public int dropMarginX;
    public int playerTurnTime;
    public ImageView arrowView;
    public TextView topBidText;
    public CheckBox vibrationCheckBox;
    public int dropMarginY;
    public Button actionButton;
    public TextView leftBidText;
    public TextView leaveHeaderText;
    public int cardSpacing;
    public Animation slideOutAnimation;
    public Button buyChipsButton;
    public SquareProgressView bottomSquareProgress;
    public TextView chipCountLabel;
    public int cardOffsetY;
    public Animation fadeInAnimation;
    public TextView timerText;
    public SquareProgressView rightSquareProgress;
    public ImageView cardFaceView;
    public float bidLayoutWidth;
    public TextView infoText;
    public SquareProgressView topSquareProgress;
    public TextView tableWinningAmountText;
    public float bidLayoutHeight;
    public TextView bootValueText;
    public SquareProgressView leftSquareProgress;
    public TextView afterGameAmountText;
    public float bannerWidth;
    public FrameLayout overlayLayer;
    public TextView bottomName;
    public TextView userActionTitleText;
    public float bannerHeight;
    public ImageView trumpCardView;
    public TextView rightName;
    public TextView tableRoundText;
    /**
     * The same Timer rules apply to roundTimer, newRoundTimer and chatHideTimer. Each one must be
     * cancelled on its own, because cancelling one leaves the others running.
     */
    public Timer roundTimer;
    public TextView topName;
    public FrameLayout magicBoxLayout;
    public ImageView bottomThrownCard;
    public TextView leftName;
    public LinearLayout userActionLevelLayout;
    public ImageView rightThrownCard;
    public TextView bottomChips;
    public ImageView userActionCheckMark;
    public ImageView topThrownCard;
    public TextView rightChips;
    public ImageView userActionSelectImage;
    public ImageView leftThrownCard;
    public TextView topChips;
    public ImageView tableWinningImage;
    public SoundManager soundManager;
    public ImageView bottomLevelFrame;
    public TextView leftChips;
    public ImageView trickWinnerImage;
    public LoadingDialog loadingDialog;
    public ImageView rightLevelFrame;
    public ImageView bottomBidBadge;
    public ImageView lastRoundCard;
    public ImageView topLevelFrame;
    public ImageView rightBidBadge;
    public ImageView previousRoundCard;
    public ImageView leftLevelFrame;
    public ImageView topBidBadge;
    public ImageView refreshIcon;
    /**
     * An Android CountDownTimer delivers onTick and onFinish on the thread that created it. It
     * keeps ticking until it finishes or cancel() is called.
     */
    public CountDownTimer countDownTimer;
    public ImageView bottomGiftIcon;
    public ImageView leftBidBadge;
    public TextView bottomBidLabel;
    public ImageView rightGiftIcon;
    public ImageView bottomChatBubble;
    public TextView rightBidLabel;
    public ImageView topGiftIcon;
    public ImageView rightChatBubble;
    public TextView topBidLabel;
    public String inviteTableId;
    public ImageView leftGiftIcon;
    public ImageView topChatBubble;
    public ImageView bottomEmoji;
    public ImageView leftChatBubble;
    public LinearLayout bidPanel;
    public int bidValue;
    public ImageView menuButton;
    public ImageView rightEmoji;
    public ImageView bottomTurnIndicator;
    public LinearLayout actionPanel;
    public ImageView chatButton;
    public ImageView topEmoji;
    public ImageView rightTurnIndicator;
    public LinearLayout bottomMenu;
    public ImageView giftButton;
    public ImageView leftEmoji;
    public ImageView topTurnIndicator;
    public ImageView scoreButton;
    public ImageView bottomStatusIcon;
    public ImageView leftTurnIndicator;
    public ImageView infoButton;
    public ImageView rightStatusIcon;
    public TranslateAnimation bottomSlideAnimation;
    public Timer newRoundTimer;
    public ImageView topStatusIcon;
    public TranslateAnimation rightSlideAnimation;
    public FrameLayout bidLayout;
    public ImageView leftStatusIcon;
    public TranslateAnimation topSlideAnimation;
    /**
     * This field is null until assigned. Assigning the array does not fill its elements: each
     * Button slot stays null until it is set.
     */
    public Button[] bidButtons;
    public ImageView bottomProfileBackground;
    public TranslateAnimation leftSlideAnimation;
    public TextView bottomScoreText;
    public ImageView rightProfileBackground;
    public ImageView bottomCardStack;
    public TextView rightScoreText;
    public ImageView topProfileBackground;
    public DisplayOptions avatarDisplayOptions;
    public TextView topScoreText;
    public Animation fadeOutAnimation;
    public ImageView leftProfileBackground;
    public TextView leftScoreText;
    public int selectedCardIndex;
    public ImageView watchModeIcon;
    /**
     * Each of these LayoutParams objects is read by the view it is attached to. Changing its
     * margins takes effect only after that view is laid out again, for example after requestLayout
     * or setLayoutParams.
     */
    public RelativeLayout.LayoutParams bottomCardParams;
    public TextView statusText;
    public RelativeLayout bottomSeatLayout;
    public Animation rotateAnimation;
    public RelativeLayout.LayoutParams rightCardParams;
    public TextView[] bidTextViews;
    public RelativeLayout rightSeatLayout;
    public Animation menuOpenAnimation;
    public RelativeLayout.LayoutParams topCardParams;
    public ImageView[] cardSlots;
    public RelativeLayout topSeatLayout;
    public TextView watchModeText;
    public RelativeLayout.LayoutParams leftCardParams;
    public FrameLayout.LayoutParams shareLayoutParams;
    public TextView[] scoreTexts;
    public RelativeLayout leftSeatLayout;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references. Toggling
     * cardGroup therefore overrides visibility set on those views one at a time.
     */
    public Group cardGroup;
    public int animationState;
    public ImageView bottomBonusIcon;
    public TextView tableIdText;
    public int cardsPlayed;
    public Dialog exitDialog;
    public ImageView rightBonusIcon;
    public LinearLayout emojiMenu;
    public int cardsDealt;
    public FrameLayout.LayoutParams bottomChatParams;
    public Dialog collectDialog;
    public ImageView topBonusIcon;
    public TextView bidTotalText;
    public int elapsedTime;
    public FrameLayout.LayoutParams rightChatParams;
    public int bidOffset;
    public ImageView leftBonusIcon;
    public ImageView shareIcon;
    public int bidAmount;
    public FrameLayout.LayoutParams topChatParams;
    public Dialog leaveDialog;
    public ProgressBar bottomPlayerProgress;
    public ImageView spectatorAvatar;
    public int currentRound;
    public FrameLayout.LayoutParams leftChatParams;
    public Dialog magicBoxDialog;
    public ProgressBar rightPlayerProgress;
    public TextView bottomText;
    public int roundNumber;
    public Timer chatHideTimer;
    public Handler updateProgressHandler;
    public ProgressBar topPlayerProgress;
    public FrameLayout giftLayout;
    public int disabledColor;
    public Animation hideMenuAnimation;
    /**
     * Unlike most collections here, this list is created empty at construction. It can be iterated
     * before any player data arrives, and each entry is one string-to-string map.
     */
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    /**
     * Initialised explicitly to false, which matches Java's default, so the starting state is
     * visible at the declaration.
     */
    public boolean hadCardDistributed = false;

    // Card codes, index-aligned with the drawable arrays below.
    public final String[] cardLabels =
            {
                    "S-14", "S-2", "S-3", "S-4", "S-5", "S-6", "S-7", "S-8", "S-9", "S-10", "S-11", "S-12", "S-13",
                    "F-14", "F-2", "F-3", "F-4", "F-5", "F-6", "F-7", "F-8", "F-9", "F-10", "F-11", "F-12", "F-13",
                    "K-14", "K-2", "K-3", "K-4", "K-5", "K-6", "K-7", "K-8", "K-9", "K-10", "K-11", "K-12", "K-13",
                    "L-14", "L-2", "L-3", "L-4", "L-5", "L-6", "L-7", "L-8", "L-9", "L-10", "L-11", "L-12", "L-13"
            };

    /**
     * There are four blocks of 13 drawables, each block ordered 1 to 13. They line up with the
     * four label blocks, whose ranks run 14, 2, 3 … 13, so label index i maps to drawable i. For
     * example, "K-5" sits at index 26 + 4 = 30, and cardDrawables[30] is card_k_5, while "K-14" at
     * index 26 pairs with card_k_1. Reordering or inserting an entry in any one array shifts the
     * pairing for every card after it.
     */
    public final int[] cardDrawables = {
            R.drawable.card_c_1, R.drawable.card_c_2, R.drawable.card_c_3, R.drawable.card_c_4, R.drawable.card_c_5,
            R.drawable.card_c_6, R.drawable.card_c_7, R.drawable.card_c_8, R.drawable.card_c_9, R.drawable.card_c_10,
            R.drawable.card_c_11, R.drawable.card_c_12, R.drawable.card_c_13,

            R.drawable.card_f_1, R.drawable.card_f_2, R.drawable.card_f_3, R.drawable.card_f_4, R.drawable.card_f_5,
            R.drawable.card_f_6, R.drawable.card_f_7, R.drawable.card_f_8, R.drawable.card_f_9, R.drawable.card_f_10,
            R.drawable.card_f_11, R.drawable.card_f_12, R.drawable.card_f_13,

            R.drawable.card_k_1, R.drawable.card_k_2, R.drawable.card_k_3, R.drawable.card_k_4, R.drawable.card_k_5,
            R.drawable.card_k_6, R.drawable.card_k_7, R.drawable.card_k_8, R.drawable.card_k_9, R.drawable.card_k_10,
            R.drawable.card_k_11, R.drawable.card_k_12, R.drawable.card_k_13,

            R.drawable.card_l_1, R.drawable.card_l_2, R.drawable.card_l_3, R.drawable.card_l_4, R.drawable.card_l_5,
            R.drawable.card_l_6, R.drawable.card_l_7, R.drawable.card_l_8, R.drawable.card_l_9, R.drawable.card_l_10,
            R.drawable.card_l_11, R.drawable.card_l_12, R.drawable.card_l_13
    };

    /**
     * This table uses the same 52-entry order as cardDrawables, so a card's index in cardLabels
     * also picks its card_select_ image. If the length ever differs from 52, an index that is
     * valid for cardLabels can fall out of range here.
     */
    public final int[] cardSelectDrawables = {
            R.drawable.card_select_c_1, R.drawable.card_select_c_2, R.drawable.card_select_c_3, R.drawable.card_select_c_4, R.drawable.card_select_c_5,
            R.drawable.card_select_c_6, R.drawable.card_select_c_7, R.drawable.card_select_c_8, R.drawable.card_select_c_9, R.drawable.card_select_c_10,
            R.drawable.card_select_c_11, R.drawable.card_select_c_12, R.drawable.card_select_c_13,
            R.drawable.card_select_f_1, R.drawable.card_select_f_2, R.drawable.card_select_f_3, R.drawable.card_select_f_4, R.drawable.card_select_f_5,
            R.drawable.card_select_f_6, R.drawable.card_select_f_7, R.drawable.card_select_f_8, R.drawable.card_select_f_9, R.drawable.card_select_f_10,
            R.drawable.card_select_f_11, R.drawable.card_select_f_12, R.drawable.card_select_f_13,
            R.drawable.card_select_k_1, R.drawable.card_select_k_2, R.drawable.card_select_k_3, R.drawable.card_select_k_4, R.drawable.card_select_k_5,
            R.drawable.card_select_k_6, R.drawable.card_select_k_7, R.drawable.card_select_k_8, R.drawable.card_select_k_9, R.drawable.card_select_k_10,
            R.drawable.card_select_k_11, R.drawable.card_select_k_12, R.drawable.card_select_k_13,
            R.drawable.card_select_l_1, R.drawable.card_select_l_2, R.drawable.card_select_l_3, R.drawable.card_select_l_4, R.drawable.card_select_l_5,
            R.drawable.card_select_l_6, R.drawable.card_select_l_7, R.drawable.card_select_l_8, R.drawable.card_select_l_9, R.drawable.card_select_l_10,
            R.drawable.card_select_l_11, R.drawable.card_select_l_12, R.drawable.card_select_l_13
    };

    /**
     * This is the third parallel table, in the same order. Index 13 ("F-14"), for example, selects
     * card_hukum_f_1, just as it selects card_f_1 and card_select_f_1 in the other two tables.
     */
    public final int[] cardHukumDrawables = {
            R.drawable.card_hukum_c_1, R.drawable.card_hukum_c_2, R.drawable.card_hukum_c_3, R.drawable.card_hukum_c_4, R.drawable.card_hukum_c_5,
            R.drawable.card_hukum_c_6, R.drawable.card_hukum_c_7, R.drawable.card_hukum_c_8, R.drawable.card_hukum_c_9, R.drawable.card_hukum_c_10,
            R.drawable.card_hukum_c_11, R.drawable.card_hukum_c_12, R.drawable.card_hukum_c_13,
            R.drawable.card_hukum_f_1, R.drawable.card_hukum_f_2, R.drawable.card_hukum_f_3, R.drawable.card_hukum_f_4, R.drawable.card_hukum_f_5,
            R.drawable.card_hukum_f_6, R.drawable.card_hukum_f_7, R.drawable.card_hukum_f_8, R.drawable.card_hukum_f_9, R.drawable.card_hukum_f_10,
            R.drawable.card_hukum_f_11, R.drawable.card_hukum_f_12, R.drawable.card_hukum_f_13,
            R.drawable.card_hukum_k_1, R.drawable.card_hukum_k_2, R.drawable.card_hukum_k_3, R.drawable.card_hukum_k_4, R.drawable.card_hukum_k_5,
            R.drawable.card_hukum_k_6, R.drawable.card_hukum_k_7, R.drawable.card_hukum_k_8, R.drawable.card_hukum_k_9, R.drawable.card_hukum_k_10,
            R.drawable.card_hukum_k_11, R.drawable.card_hukum_k_12, R.drawable.card_hukum_k_13,
            R.drawable.card_hukum_l_1, R.drawable.card_hukum_l_2, R.drawable.card_hukum_l_3, R.drawable.card_hukum_l_4, R.drawable.card_hukum_l_5,
            R.drawable.card_hukum_l_6, R.drawable.card_hukum_l_7, R.drawable.card_hukum_l_8, R.drawable.card_hukum_l_9, R.drawable.card_hukum_l_10,
            R.drawable.card_hukum_l_11, R.drawable.card_hukum_l_12, R.drawable.card_hukum_l_13
    };

    /**
     * isFirstRound is the only field in this group that starts true. The zero counters and the
     * false isPaused match Java's defaults, so those initializers only spell out the starting
     * values.
     */
    public boolean isFirstRound = true;
    public boolean isPaused = false;
    public int bidCount = 0;
    public int trickCount = 0;
    public int bonusCount = 0;
    public int penaltyCount = 0;
    public int bottomSeatIndex = 0;
    public int turnCount = 0;
    public int retryCount = 0;
    /**
     * These per-seat view arrays are null until assigned. A single index only refers to the same
     * seat across thrownCards, avatarViews, turnIndicators and similar arrays if every array is
     * filled in the same seat order.
     */
    public ImageView[] thrownCards;
    public ImageView[] bottomHandCards;
    public ImageView[] rightHandCards;
    public ImageView[] topHandCards;
    public ImageView[] leftHandCards;
    public ImageView[] giftImages;
    public ImageView[] bidBadges;
    public ImageView[] avatarViews;
    public ImageView[] profileBackgrounds;
    public ImageView[] turnIndicators;
    public String gameState;
    public int[] cardOffsets;
    public float progress;
    /**
     * currentBid is a double, while bidValue, bidAmount and totalBid are ints. Casting it to one
     * of them truncates, so 3.9 becomes 3.
     */
    public double currentBid;
    public float animatedValue;
    public boolean isAnimating;
    public int animationTime;
    /**
     * handCards, playedCards and pendingCards start null, unlike playerList. Calling add or size
     * on them before they are created throws a NullPointerException.
     */
    public ArrayList<String> handCards;
    public ArrayList<String> playedCards;
    public boolean hasLeftTable;
    public boolean isMyTurn;
    public boolean hasPlayed;
    public boolean hadBid;
    /**
     * These four seat fields, like bottomSeatIndex, default to 0. Until they are assigned, every
     * seat holds the same value and they cannot tell seats apart.
     */
    public int topSeat;
    public int rightSeat;
    public int bottomSeat;
    public int leftSeat;
    /**
     * Long fields default to 0. An elapsed time computed as the current clock minus one of them
     * before it is set measures from zero, so the result equals the whole clock reading.
     */
    public long startTime;
    public ArrayList<String> pendingCards;
    public int readyToStart;
    public long animationDuration;
    public String userId;
    public boolean isWatchMode;
    /**
     * seatInfo is null until a map is assigned, so reads need a prior assignment or a null check.
     */
    public HashMap<String, String> seatInfo;
    public int bottomCardMargin;
    public int sideCardMargin;
    public String dealerId;
    public int cardsHit;
    public boolean isDialogShowing;
    public boolean isTableLocked;
    public boolean isReconnecting;
    public String lastMessage;
    public int totalBid;
    public int totalTricks;
    public boolean isTableDeleted;
    public boolean isReloading;
    public int[] screenLocation;
    public DisplayScaler displayScaler;
    public int turnSeat;
    public boolean isExiting;
    public boolean isBotTurn;
    public int currentTurnIndex;
    public int dealerIndex;
    public int leaderSeat;
    public int[] imageIds;
    public int autoPlayCount;
    public boolean hasShownInvite;
    public boolean autoBidTriggered;
    /**
     * Keys and values are boxed Integers. A get on a missing key returns null, and unboxing that
     * null into an int throws a NullPointerException.
     */
    public HashMap<Integer, Integer> bidStatusMap;
    public boolean forfeitInProgress;
    public boolean hasReceivedCardSync;
    public long lastClickTime;
    public long turnStartTime;
    public long pausedAt;
    /**
     * These listener fields are null until assigned. Setting a null listener on a view removes any
     * listener it had before.
     */
    public View.OnTouchListener touchListener;
    public View.OnClickListener clickListener;
    /**
     * A Runnable posted to a Handler stays queued until it runs or is removed. removeCallbacks
     * only removes it when passed the same Runnable instance, so keeping both references here is
     * what allows a pending callback to be cancelled.
     */
    public Handler handler;
    public Runnable runnable;
    public int animationCount;
    /**
     * isLoaded starts false by default and stays false until code sets it.
     */
    public boolean isLoaded;
}
