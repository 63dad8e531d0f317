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

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.NotificationCompat;
import app.ads.InterstitialAdCallback;
import app.ads.InterstitialAdManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.BuyChipsClickListener;
import app.cyranix.handlers.PlayingActivityAnimEndListener;
import app.cyranix.handlers.PlayingActivityAnimListener;
import app.cyranix.handlers.PlayingActivityDialogClick;
import app.cyranix.handlers.PlayingActivityResetRunnable;
import app.cyranix.handlers.PlayingActivityRunnable;
import app.cyranix.handlers.PlayingMessageHandler;
import app.cyranix.handlers.TurnTimer;
import app.cyranix.util.DebugLog;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.PreferenceManager;
import com.utils.SquareProgressView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
     * Set when a watchMode snapshot or the isWatchingMode extra arrives; cleared when the player
     * takes a seat and when the screen closes. While true,
     * rejoin packets skip the rejoin branch, the switch-table row stays hidden, chip views stay
     * hidden and the bet label shows four times the boot value.
     */
    public static boolean isWatchingMode = false;
    /**
     * Set true as the very first step of onCreate, before super.onCreate runs.
     */
    public static boolean areNotificationsActive = false;
    public static boolean isRejoining = false;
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
    // ==================== UI Components ====================
    public FrameLayout boardLayout;
    public ImageView bottomDealerIcon;
    public ImageView emojiView;
    public int screenHeight;
    public FrameLayout cardLayer;
    public ImageView rightDealerIcon;
    public TextView chatBoxText;
    public float cardWidth;
    public String currentPlayerId;
    public ImageView bottomAvatar;
    public ImageView topDealerIcon;
    /**
     * Large card size, taken from the board width: 110/1280 of it wide with a 110:154 aspect, so
     * 110 x 154 on a 1280-wide board.
     */
    public float cardHeight;
    public String hostId;
    public ImageView rightAvatar;
    public ImageView leftDealerIcon;
    public TextView receiverNameText;
    /**
     * Together with cardStartY2, the target point for the top seat, despite the "start" in its
     * name.
     */
    public int cardStartX;
    public ImageView topAvatar;
    public TextView bottomBidText;
    public TextView messageText;
    /**
     * Top margin of the stacked centre card views, taken from the design height rather than the
     * board height; 360 when the design height is 720.
     */
    public int cardStartY;
    /**
     * Turn length exactly as received in "time" (milliseconds); it is echoed back as the "t" field
     * of the locally built bid request.
     */
    public int turnTime;
    public ImageView leftAvatar;
    public TextView rightBidText;
    public CheckBox soundCheckBox;
    /**
     * Root-relative drop point that the first mode of animateDealCards moves every card to.
     */
    public int dropMarginX;
    public int playerTurnTime;
    public ImageView arrowView;
    public TextView topBidText;
    public CheckBox vibrationCheckBox;
    public int dropMarginY;
    public Button actionButton;
    public TextView leftBidText;
    public TextView leaveHeaderText;
    /**
     * Design height minus cardWidth2 plus a seventh of cardWidth2, using whatever cardWidth2 holds
     * when layoutElements runs; with cardWidth2 at 0 it is the full design height.
     */
    public int cardSpacing = 0;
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
    public SoundManager audioPlayer;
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
    /**
     * Sets the chip threshold for switching tables: the player needs bidValue / 10 + 110 chips,
     * using integer division.
     */
    public int bidValue = 0;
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
     * Every button here must be a child of a LinearLayout, because layoutElements casts each
     * button's params to LinearLayout.LayoutParams.
     */
    public Button[] bidButtons;
    public ImageView bottomProfileBackground;
    public TranslateAnimation leftSlideAnimation;
    public TextView bottomScoreText;
    public ImageView rightProfileBackground;
    public ImageView bottomCardStack;
    public TextView rightScoreText;
    public ImageView topProfileBackground;
    public DisplayImageOptions avatarDisplayOptions;
    public TextView topScoreText;
    public Animation fadeOutAnimation;
    public ImageView leftProfileBackground;
    public TextView leftScoreText;
    /**
     * Separate from selectedCard, which the constructor starts at -1; this field keeps the int
     * default of 0.
     */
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
    /**
     * Indexed by gameState.retries when the magic box countdown writes its mm:ss text.
     */
    public TextView[] scoreTexts;
    public RelativeLayout leftSeatLayout;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references. Toggling
     * cardGroup therefore overrides visibility set on those views one at a time.
     */
    public Group cardGroup;
    /**
     * Index of the raised hand card. selectCard compares it with the tapped index to tell a first
     * tap from a second one; -1 means no card is raised.
     */
    public int animationState;
    public ImageView bottomBonusIcon;
    public TextView tableIdText;
    /**
     * Incremented once per trick result; cardsDealt, by contrast, is reset to 0 at that time.
     */
    public int cardsPlayed;
    /**
     * Created lazily on the first out-of-chips tap and reused after that, so its views are looked
     * up again on every showing.
     */
    public Dialog exitDialog;
    public ImageView rightBonusIcon;
    public LinearLayout emojiMenu;
    /**
     * A seat value, not a count: bringCardsToFront compares it against the four seat fields, and
     * animateSeatCards sets it back to 0.
     */
    public int cardsDealt;
    public FrameLayout.LayoutParams bottomChatParams;
    public Dialog collectDialog;
    public ImageView topBonusIcon;
    public TextView bidTotalText;
    public long elapsedTime;
    public FrameLayout.LayoutParams rightChatParams;
    public int bidOffset;
    public ImageView leftBonusIcon;
    public ImageView shareIcon;
    /**
     * Used as the number of seconds left in startNewRoundCountdown. It must be set before that
     * method is called, and it counts down to -1.
     */
    public int bidAmount = 0;
    public FrameLayout.LayoutParams topChatParams;
    /**
     * Created on the first exit attempt outside watch mode and then reused; its button
     * listeners are replaced on each showExitConfirm call.
     */
    public Dialog leaveDialog;
    public ProgressBar bottomPlayerProgress;
    public ImageView spectatorAvatar;
    public int currentRound = 0;
    public FrameLayout.LayoutParams leftChatParams;
    public Dialog magicBoxDialog;
    public ProgressBar rightPlayerProgress;
    public TextView bottomText;
    public int roundNumber = 0;
    public Timer chatHideTimer;
    public Handler updateProgressHandler;
    public ProgressBar topPlayerProgress;
    public FrameLayout giftLayout;
    /**
     * The four seat fields hold the server seat number drawn at each position and are compared
     * with the "s_no" and "seat" values. bidCount2 goes up on each matched addPlayer and is not
     * lowered in this code. cardsDealt takes the first turn's seat number while leadSuit is "N".
     */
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
    /**
     * Counts bids replayed from the pending slots. The action button is enabled only when the
     * count equals exactly 4; later increments do not repeat that step.
     */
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
    /**
     * Horizontal positions for a fanned row of cards: entry 0 is the board width divided by 5.3,
     * and each later entry adds a small card width divided by 1.8.
     */
    public int[] cardOffsets = new int[13];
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
     * Card codes of the local hand, in the same order as handCardViews and cardOffsets.
     * removePlayedCard deletes by position, so every later index shifts down by one.
     */
    public ArrayList<String> handCards = new ArrayList<>();
    public ArrayList<String> playedCards;
    public boolean hasLeftTable;
    /**
     * isMyTurn and turnPending are cleared on every turn and set true only on the bottom seat's
     * turn with two or more cards. isExiting and isBotTurn, both true together, select the exit
     * branch in updateSeatState.
     */
    public boolean isMyTurn;
    public boolean hasPlayed;
    public boolean hadBid;
    /**
     * These four seat fields, like bottomSeatIndex, default to 0. Until they are assigned, every
     * seat holds the same value and they cannot tell seats apart.
     */
    public int topSeat;
    public int rightSeat;
    /**
     * Server seat numbers from 1 to 4. bottomSeat is the local player's seat, and the other three
     * are derived from it in handleTableState so that left, top and right are one, two and three
     * seats after it, wrapping from 4 back to 1.
     */
    public int bottomSeat;
    public int leftSeat;
    /**
     * Long fields default to 0. An elapsed time computed as the current clock minus one of them
     * before it is set measures from zero, so the result equals the whole clock reading.
     */
    public long startTime;
    /**
     * Cards held aside while a trick animates; resetTrickLayout appends them to handCards in order
     * and then empties this list.
     */
    public ArrayList<String> pendingCards = new ArrayList<>();
    public int readyToStart;
    /**
     * Length in milliseconds of each card translation in animateSeatCards; the rotations start 50
     * ms later and run for animationDuration minus 50, so turning and moving end together.
     */
    public long animationDuration = 400L;
    public String userId;
    /**
     * Seat details keyed as "<side>_user_name" and "<side>_user_id", where side is bottom, left,
     * top or right. A user id of "comp" means no profile or gift can be opened for that seat.
     */
    public HashMap<String, String> seatInfo = new HashMap<>();
    /**
     * Start Y of cardSlotD. Each of the four table cards has a start X/Y pair, subtracted from a
     * seat's target point to get its travel: bottomCard (cardStartOffsetX, cardTargetY), cardSlotG
     * (leftCardMargin, cardTopOffset), cardSlotE (cardTargetX, cardBottomOffset), cardSlotD
     * (fourthXOffset, bottomCardMargin).
     */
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
    /**
     * Set when onResume finishes the screen for a ReloadData relaunch, so onDestroy keeps the
     * shared gameState and static handler for the next instance.
     */
    public boolean isReloading;
    /**
     * Reused two-element buffer that getLocationOnScreen fills for the seat whose turn it is.
     */
    public int[] screenLocation = new int[2];
    /**
     * Its offsetX and offsetY zero checks hide the offer and bid labels. slot13 and slot23 are
     * passed to sendTutorialStep, its three non-empty strings are passed to addPlayer, and level
     * receives the seated-player count.
     */
    public DisplayScaler gameState;
    public int turnSeat;
    /**
     * Also blocks layoutPlayerCards in onResume; written through setTableReady.
     */
    public boolean isExiting;
    /**
     * Marks a held-back join request; when set, flushPendingReport sends pendingTableId with
     * bidOffset and then resets all three fields.
     */
    public boolean isBotTurn;
    public int currentTurnIndex;
    public int dealerIndex = 0;
    public int leaderSeat;
    public int[] imageIds;
    public int autoPlayCount;
    /**
     * Keeps the InviteFriends screen and its tutorial step to once per activity instance on "PR"
     * tables.
     */
    public boolean hasShownInvite;
    public boolean autoBidTriggered;
    /**
     * Keys and values are boxed Integers. A get on a missing key returns null, and unboxing that
     * null into an int throws a NullPointerException.
     */
    public HashMap<Integer, Integer> bidStatusMap = new HashMap<>();
    public boolean forfeitInProgress;
    public boolean hasReceivedCardSync;
    /**
     * Time from SystemClock.elapsedRealtime() of the last tap that got past both debounce checks.
     */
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
    public Runnable runnable;
    public int animationCount;
    /**
     * isLoaded starts false by default and stays false until code sets it.
     */
    public boolean isLoaded;

    /*
     * Holds the state of a four-seat card table screen: view references, timers, counters and flags,
     * all kept in public fields. The constructor fills the non-view defaults. These include the
     * hand-fan layout tables, the seat numbers, the card width scaled to the screen, and the touch,
     * click and popup-hiding callbacks. The many static helpers take the activity as an argument and
     * either return one of its fields or forward to one of its instance methods, so callers holding
     * only a reference can reach them. The back key opens and closes the menu panel, and the two
     * settings checkboxes save sound and vibration preferences and send them to the server.
     */
    /*
     * View, animation and timer fields are not set in the constructor and stay null until assigned.
     * Only the arrays, lists, maps and scalar defaults get values there.
     */
    public Animation zoomOutAnimation;
    public Timer countdownTimer;
    public ImageView bottomAvatarImage;
    public ImageView popupIcon;
    public FrameLayout trickLayer;
    public ImageView leftAvatarImage;
    public TextView popupMessageText;
    public ImageView settingsButton;
    public ImageView topAvatarImage;
    public ImageView helpButton;
    public ImageView rightAvatarImage;
    public ImageView soundButton;
    public ImageView scoreboardButton;
    public Button playAgainButton;
    public Animation blinkAnimation;
    public Button exitButton;
    public TextView roundText;
    public TextView targetText;
    public TextView waitingText;
    public FrameLayout bidLayer;
    public TextView bidValueText;
    public ImageView deckImage;
    public Timer turnTimer;
    public ImageView bottomTrickPile;
    public Dialog messagePopup;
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
    public ImageView logoImage;
    public ImageView menuIcon;
    public ImageView trumpIcon;
    public Timer bidTimer;
    public ImageView bottomCrown;
    public FrameLayout resultLayer;
    public ImageView leftCrown;
    public ImageView topCrown;
    public ImageView rightCrown;
    public ImageView closeButton;
    public ImageView shareButton;
    public TextView titleText;
    public TextView[] playerNameTexts;
    public RelativeLayout scorePanel;
    public ImageView[] seatImages;
    public RelativeLayout resultPanel;
    public TextView[] playerBidTexts;
    public Group bidGroup;
    public LinearLayout toastLayout;
    public TextView toastText;
    public TextView popupTitleText;
    public Animation zoomInAnimation;
    /**
     * The game starts not over, playable and unpaused. All round, bid, trick and turn counters
     * below start from zero.
     */
    public boolean gameOver = false;
    public boolean canPlay = true;
    public boolean paused = false;
    public int playedCount = 0;
    public int turnIndex = 0;
    public int leadSeat = 0;
    /**
     * Indexed like handCards and cardOffsets; selectCard walks all three with one index, so this
     * array and cardOffsets must be at least as long as handCards.
     */
    public ImageView[] handCardViews;
    public ImageView[] bottomStackImages;
    public ImageView[] leftStackImages;
    public ImageView[] topStackImages;
    public ImageView[] rightStackImages;
    public ImageView[] starImages;
    public ImageView[] emojiImages;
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
    public long throwDelay;
    public String autoPlayFlag;
    public boolean leaving;
    public HashMap<String, String> userInfo;
    public int enabledColor;
    public String winnerName;
    public boolean tutorial;
    public boolean online;
    public boolean reconnecting;
    public String pendingEvent;
    public int maxProgress;
    public boolean menuOpen;
    public boolean chatOpen;
    /**
     * Read at index cardsPlayed whenever a card is played, so it needs an entry for each play.
     */
    public int[] cardIds;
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
    public long endTime;
    public View.OnTouchListener cardSwipeListener;
    public View.OnClickListener cardClickListener;
    public Runnable hidePopupRunnable;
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
        handCardViews = new ImageView[13];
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
        // Partly transparent grey, with alpha 150 of 255, for dimming. enabledColor below has alpha
        // 0 and is fully transparent.
        disabledColor = Color.argb(150, 77, 77, 77);
        enabledColor = Color.argb(0, 0, 0, 0);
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
        gameState = DisplayScaler.getInstance();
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
                // On ACTION_DOWN remember where the finger went down.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = (int) event.getY();
                }
                // On ACTION_UP: screen y grows downward, so a smaller release y means an
                // upward swipe. For example, pressing at y=400 and releasing at y=350 selects the
                // card, while releasing at y=420 does nothing.
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < downY) {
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
        cardWidth = gameState.designWidth * 140 / 1280;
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
        activity.openScoreScreen(activity.scoreData, true);
    }

    public static ArrayList<String> getHandCards(PlayingActivity activity) {
        return activity.handCards;
    }

    public static int getClearColor(PlayingActivity activity) {
        return activity.enabledColor;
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
        return activity.isMyTurn;
    }

    public static Timer getBidTimer(PlayingActivity activity) {
        return activity.bidTimer;
    }

    /**
     * Raises the menu panel above its siblings so it draws over the table and card layers.
     */
    public static void bringMenuToFront(PlayingActivity activity) {
        activity.overlayLayer.bringToFront();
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
        activity.onCardClicked(view);
    }

    public static TextView getTopScoreText(PlayingActivity activity) {
        return activity.topScoreText;
    }

    public static ImageView getLeftAvatarImage(PlayingActivity activity) {
        return activity.leftAvatarImage;
    }

    public static void invokeResetTable(PlayingActivity activity) {
        activity.resetTable(false);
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

    public static DisplayScaler getScreenConfig(PlayingActivity activity) {
        return activity.gameState;
    }

    public static ImageView getScoreboardButton(PlayingActivity activity) {
        return activity.scoreboardButton;
    }

    public static void invokeDealCards(PlayingActivity activity) {
        activity.showDealtCards();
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
        activity.dismissCountdown();
    }

    public static LinearLayout getToastLayout(PlayingActivity activity) {
        return activity.toastLayout;
    }

    public static void invokeShowBidPanel(PlayingActivity activity) {
        activity.bidRowFrame.setVisibility(View.VISIBLE);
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
        return activity.dealerIndex;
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
        activity.clearTimerViews();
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
        return activity.turnIndex;
    }

    public static TextView getPopupTitleText(PlayingActivity activity) {
        return activity.popupTitleText;
    }

    public static void invokeClearTrick(PlayingActivity activity) {
        activity.resetCardViews();
    }

    public static ImageView getBottomAvatarImage(PlayingActivity activity) {
        return activity.bottomAvatarImage;
    }

    public static void invokeUpdateScoreBoard(PlayingActivity activity) {
        activity.bringCardsToFront();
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

    public static SoundManager getSoundPlayer(PlayingActivity activity) {
        return activity.audioPlayer;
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
        if (overlayLayer.getVisibility() == View.GONE) {
            audioPlayer.playButtonClick();
            // Brought to the front first so the panel is drawn over the game views before it
            // becomes visible and animates in.
            overlayLayer.bringToFront();
            overlayLayer.setVisibility(View.VISIBLE);
            overlayLayer.startAnimation(menuOpenAnimation);
            // Game input stays disabled while the menu is open, so cards and buttons underneath
            // cannot be used through it.
            setControlsEnabled(false);
        } else {
            audioPlayer.playButtonClick();
            // The panel is hidden before the hide animation starts, then game input is turned back
            // on.
            overlayLayer.setVisibility(View.GONE);
            overlayLayer.startAnimation(hideMenuAnimation);
            setControlsEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // One listener serves both checkboxes, told apart by reference. Any other button is
        // ignored.
        if (button == soundCheckBox) {
            audioPlayer.playButtonClick();
            // The preference is saved before the change notification, so listeners reading it see
            // the new value.
            PreferenceManager.setSoundEnabled(checked);
            ApiRequests.sendSettings();
        } else if (button == vibrationCheckBox) {
            audioPlayer.playButtonClick();
            PreferenceManager.setVibrate(checked);
            ApiRequests.sendSettings();
        }
    }

    /*
     * Runs the game table screen with four seats (bottom, left, top, right). onCreate sets up the
     * layout, sound, loading dialog, ads and a static message Handler, reads the launch extras
     * (watching mode, lost group) and sizes the magic box views. onClick is the one click handler for
     * every view on the screen. It drops taps that come too soon after the last click or the last
     * socket activity, then picks a branch by view identity: menu, table switch, help, chat, buddies,
     * profiles, gifts, invites and invite notifications. Seat data comes from seatInfo, keyed by side,
     * and the static fields let other screens reach this one.
     */
    public InterstitialAdManager adHelper;
    public String inviteNotificationId;
    public ImageView backBtn;
    public String inviteJoinData;
    public ImageView cardSlotC;
    public ImageView buddiesButton;
    public ImageView bidIcon;
    public TextView timerText2;
    public ImageView bottomPlayerAvatar;
    public ImageView backButton;
    public ImageView chipIconTwo;
    public ImageView chipIconFive;
    public ImageView chipIconSix;
    public TextView backLabel;
    public TextView bidLabelTwo;
    public TextView helpLabel;
    public String scoreData;
    public LinearLayout secondaryLayout;
    public ImageView cornerImage;
    public ImageView overlayImage;
    public ImageView highlightImage;
    public TextView infoText1;
    public TextView infoText3;
    public TextView infoText4;
    /**
     * After layoutElements these four fields alias the params objects owned by rightAvatar2,
     * topAvatar2, leftAvatar2 and bottomAvatar2 (One, Two, Three, Four), so editing them edits
     * those views.
     */
    public RelativeLayout.LayoutParams cardLayoutParamsOne;
    public RelativeLayout.LayoutParams cardLayoutParamsTwo;
    public ImageView topAvatar2;
    public ImageView leftAvatar2;
    public LinearLayout bidLayout2;
    public ImageView rightAvatar2;
    public ImageView bottomAvatar2;
    public ImageView chipIconSeven;
    public ImageView acceptButton;
    public TextView infoLabel;
    public boolean isPaused3 = false;
    public int dealtCardsCount = 0;
    /**
     * Starts at 0 and isn't changed anywhere in this class.
     */
    public int viewToRemove = 0;
    public int roundCounter;
    public int unreadChatCount;

    /**
     * Dispatch happens in two chains. The first acts on the tapped view. The second, below it,
     * closes the overlay menu if it is still showing, or otherwise handles the remaining views.
     * The out-of-chips path returns early, so it skips the second chain.
     */
            @Override
    public void onClick(View v) {

        // Ignore clicks within a second of the last click or of the last socket activity
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        // lastClickTime is updated only when both checks pass, so rejected taps never extend the
        // lockout. For example, with an accepted tap at 5000 ms, taps at 5400 and 5900 are dropped
        // and a tap at 6000 goes through.
        if (SystemClock.elapsedRealtime() - SocketManager.lastActivityTime < 1000)
            return;
        else
            lastClickTime = SystemClock.elapsedRealtime();

        // Closes the overlay menu and turns the table controls back on. This runs before the
        // second chain, so that chain sees the overlay already gone.
        if (v == bottomPlayerAvatar) {
            audioPlayer.playButtonClick();
            overlayLayer.setVisibility(View.GONE);
            overlayLayer.startAnimation(hideMenuAnimation);
            setControlsEnabled(true);
        } else if (v == backButton || v == backLabel) {
            audioPlayer.playButtonClick();
            // Asks to confirm going back to the lobby, closes the menu and sends a "Back To Lobby"
            // web alert.
            showExitConfirm(false);
            overlayLayer.setVisibility(View.GONE);
            overlayLayer.startAnimation(hideMenuAnimation);
            setControlsEnabled(true);
            ApiRequests.sendWebAlert("Back To Lobby");

        } else if (v == chipIconTwo || v == bidLabelTwo) {

            // Switching tables needs bidValue / 10 + 110 chips. For example, bidValue 500 needs 50
            // + 110 = 160 chips, and bidValue 95 needs 9 + 110 = 119 because of integer division.
            if (PreferenceManager.getChips() < ((bidValue / 10) + 110)) {
                int playerLimit = (bidValue / 10) + 110;
                String message = "You must have " + playerLimit + " chips to play on other table.";
                boolean showDialog = true;
                try {
                    if (exitDialog == null) {
                        // The dialog is built only the first time. On later taps the existing one
                        // is reused, unless the activity is finishing or destroyed or the dialog
                        // is already up.
                        exitDialog = new Dialog(PlayingActivity.this, R.style.Theme_Transparent);
                        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        exitDialog.setContentView(R.layout.alert_dialog);
                        exitDialog.setCancelable(false);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isFinishing() || isDestroyed() || exitDialog.isShowing())
                            showDialog = false;
                    } else {
                        if (isFinishing() || exitDialog.isShowing())
                            showDialog = false;
                    }

                } catch (Exception e) {
                    // If building or checking the dialog fails, it isn't shown, and the method
                    // still returns at the end of this branch.
                    e.printStackTrace();
                    showDialog = false;
                }
                if (showDialog) {
                    final ImageView backImage = exitDialog.findViewById(R.id.background_image);
                    backImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

                    exitDialog.setCancelable(false);
                    String popTitle = "";
                    String popYesTxt = "";

                    final FrameLayout main_frame = exitDialog.findViewById(R.id.main_frame);
                    final LinearLayout main_linear = exitDialog.findViewById(R.id.main_linear);
                    final TextView main_title = exitDialog.findViewById(R.id.title);
                    final ImageView line = exitDialog.findViewById(R.id.line);
                    final TextView main_text = exitDialog.findViewById(R.id.message);
                    final Button but_yes = exitDialog.findViewById(R.id.button1);
                    final Button but_no = exitDialog.findViewById(R.id.button2);

                    // Text sizes are given in pixels (COMPLEX_UNIT_PX) and scaled through
                    // gameState, so they follow the scaled layout instead of the user's font-size
                    // setting.
                    main_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(40.0F));
                    main_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30.0F));
                    but_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30.0F));

                    main_text.setTypeface(DebugLog.sizeTextAndGetTypeface(gameState, 30.0F, but_no, TypedValue.COMPLEX_UNIT_PX, main_title));
                    but_yes.setTypeface(FontLoader.getTypeface());
                    but_no.setTypeface(FontLoader.getTypeface());

                    main_title.setText("" + popTitle + "Out Of Chips");
                    main_text.setText("" + message);
                    but_yes.setText("" + popYesTxt + "Ok");
                    but_no.setText("Buy Chips");

                    but_no.setVisibility(View.VISIBLE);

                    int parentWidth = (1280 * gameState.designWidth) / 1280;
                    int parentheight = (720 * gameState.designHeight) / 720;
                    DebugLog.setFrameParams(parentWidth, parentheight, Gravity.CENTER, main_frame);

                    // The dialog body gets 650/1280 of designWidth. For example, designWidth 1920
                    // gives 975 px, and the height wraps its content.
                    int pBodyWidth = (650 * gameState.designWidth) / 1280;
                    int pBodyHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                    DebugLog.setFrameParams(pBodyWidth, pBodyHeight, Gravity.CENTER, main_linear);

                    // The divider keeps a 543:30 ratio. designWidth 1280 gives 543 x 30, and 1920
                    // gives 814 x 44 after integer division. Its height is also used for the top
                    // and bottom margins.
                    int tempWidth = (gameState.designWidth * 543) / 1280;
                    int tempHeight = (tempWidth * 30) / 543;
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(tempWidth, tempHeight);
                    lineParams.bottomMargin = tempHeight;
                    lineParams.topMargin = tempHeight;

                    lineParams = DebugLog.setParamsAndCreate(line, lineParams,
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // These margins replace the ones set above and scale with designHeight: 720
                    // gives 15 and 1080 gives 22. The params are then applied to the message text.
                    lineParams.topMargin = lineParams.bottomMargin = (gameState.designHeight * 15) / 720;

                    main_text.setLayoutParams(lineParams);

                    // Buttons keep a 177:77 ratio. designWidth 1920 gives 265 x 115, with a top
                    // margin of 115 / 5 = 23 and a left margin of 265 / 10 = 26 on the Buy Chips
                    // button.
                    int pButtonWidth = (gameState.designWidth * 177) / 1280;
                    int pButtonHeight = (pButtonWidth * 77) / 177;

                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(pButtonWidth, pButtonHeight);
                    buttonParams.topMargin = pButtonHeight / 5;
                    // The params returned for the Ok button get the margins below and are then set
                    // on the Buy Chips button, so both use the computed button size.
                    buttonParams = DebugLog.setParamsAndCreate(but_yes, buttonParams, pButtonWidth, pButtonHeight);

                    buttonParams.topMargin = pButtonHeight / 5;
                    buttonParams.leftMargin = pButtonWidth / 10;
                    but_no.setLayoutParams(buttonParams);

                    // Both buttons get handlers built with this activity. The Ok button uses
                    // PlayingActivityDialogClick and Buy Chips uses BuyChipsClickListener.
                    but_yes.setOnClickListener(new PlayingActivityDialogClick(this));

                    but_no.setOnClickListener(new BuyChipsClickListener(this));
                    PreferenceManager.showDialogSafely(exitDialog);
                }
                // Returning here skips the second chain, so an open overlay menu stays open behind
                // the dialog.
                return;

            } else {
                // The player has enough chips, so the table switch starts. DashBoard's handler, if
                // any, gets message 2099, and the gameState strings are cleared. Local table state
                // is reset and the loading dialog is shown before the request goes out.
                if (DashBoard.messageHandler != null) {
                    DashBoard.messageHandler.sendEmptyMessage(2099);
                }
                isPaused3 = true;
                gameState.pendingNewUser1 = "";
                gameState.pendingNewUser2 = "";
                gameState.pendingNewUser3 = "";
                gameState.pendingSeatTurn = "";
                resetTable(false);
                ApiRequests.sendTutorialStep(gameState.slot20);
                audioPlayer.playButtonClick();
                clearTimerViews();
                loadingDialog.show();
                // Marks that this screen is on its way out while the switch request is pending.
                isExiting = true;
                try {

                    // Sends {"en":"SWITCH","data":{"id":<user id>}} over the socket. A JSON or
                    // send failure is only printed, and the overlay below still closes.
                    JSONObject jo = new JSONObject();
                    JSONObject jo1 = new JSONObject();
                    jo1.put("id", PreferenceManager.getPlayerId());
                    jo.put("en", "SWITCH");
                    jo.put("data", jo1);
                    SocketManager.sendRequest(jo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                overlayLayer.setVisibility(View.GONE);
                overlayLayer.startAnimation(hideMenuAnimation);
                setControlsEnabled(true);
            }

        } else if (v == chipIconFive || v == helpLabel || v == chipIconSix) {
            // Opens the help screen with DATA false and closes the overlay menu.
            audioPlayer.playButtonClick();

            Intent intent = new Intent(this, HelpInfo.class);
            intent.putExtra("DATA", false);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            overlayLayer.setVisibility(View.GONE);
            overlayLayer.startAnimation(hideMenuAnimation);
            setControlsEnabled(true);

        } else if (v == magicBoxLayout) {
            audioPlayer.playButtonClick();
            // Once gameState.loaded is set, the magic box opens the collect dialog. Before that, a
            // timer popup is shown and dismissed after a delay, but only if gameState.rewards is
            // non-empty; otherwise the tap only plays a sound.
            if (gameState.loaded) {
                ApiRequests.sendTutorialStep(gameState.slot16);
                showCollectDialog();
            } else {
                audioPlayer.playButtonClick();
                if (gameState.rewards.size() > 0) {
                    showTimerDialog();
                    dismissPopupDelayed();
                }
            }
        }

        // Second chain: any accepted tap while the overlay is visible closes it. The menu button
        // opens the overlay only when it is hidden, bringing it to the front and turning off the
        // table controls while it is open.
        if (overlayLayer.getVisibility() == View.VISIBLE) {
            audioPlayer.playButtonClick();
            overlayLayer.setVisibility(View.GONE);
            overlayLayer.startAnimation(hideMenuAnimation);
            setControlsEnabled(true);
        } else if (v == backBtn) {
            audioPlayer.playButtonClick();
            overlayLayer.bringToFront();
            overlayLayer.setVisibility(View.VISIBLE);
            overlayLayer.startAnimation(menuOpenAnimation);
            setControlsEnabled(false);
        } else if (v == buyChipsButton) {

            audioPlayer.playButtonClick();
            startActivity(new Intent(PlayingActivity.this, BuyChips.class));
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (v == actionButton) {
            // With saved score data, this button reopens the score screen. Otherwise it sends a
            // score sheet request for the current table.
            if (scoreData != null && scoreData.length() > 0) {
                openScoreScreen(scoreData, true);
            } else {
                ApiRequests.requestScoreSheet(tableId);
            }
        } else if (v == cardSlotC) {
            ApiRequests.sendTutorialStep(gameState.slot17);
            audioPlayer.playButtonClick();
            // Opens public chat with the table's chat history, using the current user id as rid.
            Intent int2 = new Intent(this, ChatScreen.class);
            int2.putExtra("DATA", chatMessages);
            int2.putExtra("type", "public");
            int2.putExtra("other", chatMessages);
            int2.putExtra("rid", PreferenceManager.getPlayerId());
            startActivity(int2);
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            // The unread counter is reset before the check, so the badge is hidden here.
            unreadChatCount = 0;
            if (unreadChatCount == 0) timerText2.setVisibility(View.GONE);
            else {
                timerText2.setVisibility(View.VISIBLE);
                timerText2.setText("" + unreadChatCount);
            }
        } else if (v == buddiesButton) {

            audioPlayer.playButtonClick();

            Intent iii = new Intent(this, BuddiesHub.class);
            iii.putExtra("Playing", true);
            // The seat extra is an int (bottomSeat) during play but the String "W" in watching
            // mode, so readers of "seat" get a different type depending on isWatchingMode.
            if (!isWatchingMode) {
                iii.putExtra("TableId", tableId);
                iii.putExtra("seat", bottomSeat);
            } else {
                iii.putExtra("TableId", tableId);
                iii.putExtra("seat", "W");
            }
            startActivity(iii);
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (v == bidIcon) {
            audioPlayer.playButtonClick();
            // Opens the notification list, marked as coming from a game in progress.
            Intent iii = new Intent(this, MessageNotification.class);
            iii.putExtra("Playing", true);
            startActivity(iii);
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (v == bottomAvatar2) {

            audioPlayer.playButtonClick();
            // A seated player opens the profile, an empty seat joins or invites
            if (seatInfo.containsKey("bottom_user_name")) {
                if (seatInfo.containsKey("bottom_user_id") && !seatInfo.get("bottom_user_id").equals("comp")) {
                    // In watching mode the bottom seat belongs to someone else, so their profile
                    // opens by id. During play it is the user's own profile (MyProfile true).
                    if (isWatchingMode) {
                        Intent ii1 = new Intent(this, ProfileScreen.class);
                        ii1.putExtra("watchMode", isWatchingMode);
                        ii1.putExtra("MyProfile", false);
                        ii1.putExtra("ID", seatInfo.get("bottom_user_id"));
                        ii1.putExtra("user", 0);
                        startActivity(ii1);
                        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

                    } else {
                        Intent iii = new Intent(this, ProfileScreen.class);
                        iii.putExtra("watchMode", isWatchingMode);
                        iii.putExtra("MyProfile", true);
                        iii.putExtra("FromWhere", true);
                        iii.putExtra("user", 0);
                        startActivity(iii);
                        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                }
            } else {
                // Taking an empty seat in watching mode shows the loading dialog and leaves
                // watching mode (isWatchingMode false, hasLeftTable true). It then asks to join the
                // current table with 100 as the third argument.
                if (isWatchingMode) {
                    loadingDialog.show();
                    isWatchingMode = false;
                    hasLeftTable = true;
                    ApiRequests.sendJoinTable(tableId, "", 100);
                } else {
                    // During play an empty seat opens the invite screen, with INDEX set to that
                    // side's seat number.
                    ApiRequests.sendTutorialStep(gameState.slot22);
                    Intent ii1 = new Intent(this, InviteFriends.class);
                    ii1.putExtra("Facebook", false);
                    ii1.putExtra("INDEX", bottomSeat);
                    startActivity(ii1);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

                }
            }
        } else if (v == leftAvatar2) {
            if (seatInfo.containsKey("left_user_name")) {
                if (seatInfo.containsKey("left_user_id") && !seatInfo.get("left_user_id").equals("comp")) {
                    audioPlayer.playButtonClick();
                    Intent iii = new Intent(this, ProfileScreen.class);
                    iii.putExtra("watchMode", isWatchingMode);
                    iii.putExtra("MyProfile", false);
                    iii.putExtra("ID", seatInfo.get("left_user_id"));
                    // The user extra numbers the sides 0 to 3 for bottom, left, top and right,
                    // matching the other profile and invite branches.
                    iii.putExtra("user", 1);
                    startActivity(iii);

                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } else {
                audioPlayer.playButtonClick();
                if (isWatchingMode) {
                    loadingDialog.show();
                    isWatchingMode = false;
                    hasLeftTable = true;
                    ApiRequests.sendJoinTable(tableId, "", 100);
                } else {
                    ApiRequests.sendTutorialStep(gameState.slot22);
                    Intent ii1 = new Intent(this, InviteFriends.class);
                    ii1.putExtra("Facebook", false);
                    ii1.putExtra("INDEX", leftSeat);
                    startActivity(ii1);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            }
        } else if (v == topAvatar2) {
            if (seatInfo.containsKey("top_user_name")) {
                if (seatInfo.containsKey("top_user_id") && !seatInfo.get("top_user_id").equals("comp")) {
                    audioPlayer.playButtonClick();
                    Intent iii = new Intent(this, ProfileScreen.class);
                    iii.putExtra("watchMode", isWatchingMode);
                    iii.putExtra("MyProfile", false);
                    iii.putExtra("ID", seatInfo.get("top_user_id"));
                    iii.putExtra("user", 2);
                    startActivity(iii);

                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } else {
                audioPlayer.playButtonClick();
                if (isWatchingMode) {
                    loadingDialog.show();
                    isWatchingMode = false;
                    hasLeftTable = true;
                    ApiRequests.sendJoinTable(tableId, "", 100);
                } else {
                    ApiRequests.sendTutorialStep(gameState.slot22);
                    Intent ii1 = new Intent(this, InviteFriends.class);
                    ii1.putExtra("Facebook", false);
                    ii1.putExtra("INDEX", topSeat);
                    startActivity(ii1);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            }
        } else if (v == rightAvatar2) {
            if (seatInfo.containsKey("right_user_name")) {
                if (seatInfo.containsKey("right_user_id") && !seatInfo.get("right_user_id").equals("comp")) {
                    audioPlayer.playButtonClick();
                    Intent iii = new Intent(this, ProfileScreen.class);
                    iii.putExtra("watchMode", isWatchingMode);
                    iii.putExtra("MyProfile", false);
                    iii.putExtra("ID", seatInfo.get("right_user_id"));
                    iii.putExtra("user", 3);
                    startActivity(iii);

                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } else {
                audioPlayer.playButtonClick();
                if (isWatchingMode) {
                    loadingDialog.show();
                    isWatchingMode = false;
                    hasLeftTable = true;
                    ApiRequests.sendJoinTable(tableId, "", 100);
                } else {
                    ApiRequests.sendTutorialStep(gameState.slot22);
                    Intent ii1 = new Intent(this, InviteFriends.class);
                    ii1.putExtra("Facebook", false);
                    ii1.putExtra("INDEX", rightSeat);
                    startActivity(ii1);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            }
        } else if (v == bottomAvatar) {
            // Tapping an inner avatar opens the gift screen, but only during play and only for a
            // non-"comp" user. gameState.level is set to countOtherPlayers() right before it
            // opens.
            if (!isWatchingMode) {
                if (seatInfo.containsKey("bottom_user_id") && !seatInfo.get("bottom_user_id").equals("comp")) {
                    audioPlayer.playButtonClick();
                    gameState.level = countOtherPlayers();
                    Intent ii1 = new Intent(this, TableGift.class);
                    ii1.putExtra("DATA", seatInfo.get("bottom_user_id"));
                    // The bottom seat is the user, so the gift screen shows "You" instead of a
                    // stored name.
                    ii1.putExtra("USERNAME", "You");
                    ii1.putExtra("MODE", PreferenceManager.tableCode);
                    startActivity(ii1);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            }
        } else if (v == leftAvatar) {
            if (!isWatchingMode) {
                if (seatInfo.containsKey("left_user_id") && !seatInfo.get("left_user_id").equals("comp")) {
                    audioPlayer.playButtonClick();
                    gameState.level = countOtherPlayers();
                    Intent ii1 = new Intent(this, TableGift.class);
                    ii1.putExtra("DATA", seatInfo.get("left_user_id"));
                    ii1.putExtra("USERNAME", seatInfo.get("left_user_name"));
                    ii1.putExtra("MODE", PreferenceManager.tableCode);
                    startActivity(ii1);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            }
        } else if (v == topAvatar) {
            if (!isWatchingMode) {
                if (seatInfo.containsKey("top_user_id") && !seatInfo.get("top_user_id").equals("comp")) {
                    audioPlayer.playButtonClick();
                    gameState.level = countOtherPlayers();
                    Intent ii1 = new Intent(this, TableGift.class);
                    ii1.putExtra("DATA", seatInfo.get("top_user_id"));
                    ii1.putExtra("USERNAME", seatInfo.get("top_user_name"));
                    ii1.putExtra("MODE", PreferenceManager.tableCode);
                    startActivity(ii1);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            }
        } else if (v == rightAvatar) {
            if (!isWatchingMode) {
                if (seatInfo.containsKey("right_user_id") && !seatInfo.get("right_user_id").equals("comp")) {
                    audioPlayer.playButtonClick();
                    gameState.level = countOtherPlayers();
                    Intent ii1 = new Intent(this, TableGift.class);
                    ii1.putExtra("DATA", seatInfo.get("right_user_id"));
                    ii1.putExtra("USERNAME", seatInfo.get("right_user_name"));
                    ii1.putExtra("MODE", PreferenceManager.tableCode);
                    startActivity(ii1);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            }
        } else if (v == acceptButton) {
            audioPlayer.playButtonClick();
            loadingDialog.show();
            isExiting = true;
            // Joins the table from the pending invite, using its stored table id and data with 0
            // as the third argument. It then dismisses the invite notification and hides the
            // invite panel.
            ApiRequests.sendJoinTable(inviteTableId, inviteJoinData, 0);
            ApiRequests.dismissNotification(inviteNotificationId);

            bidLayout2.setVisibility(View.GONE);
            bidLayout2.startAnimation(slideInAnimation);
        } else if (v == chipIconSeven) {
            audioPlayer.playButtonClick();
            // Dismisses the same invite notification and hides the panel without joining.
            ApiRequests.dismissNotification(inviteNotificationId);
            bidLayout2.setVisibility(View.GONE);
            bidLayout2.startAnimation(slideInAnimation);
        } else if (Arrays.asList(bidButtons).contains(v)) {
            // A bid button sends its number as the bid for the token of the last bid turn (SBT).
            audioPlayer.playButtonClick();
            ApiRequests.sendTableBid(turnData, ((Button) v).getText().toString());
            dismissCountdown();
        } else if (v == infoText1) v.setVisibility(View.INVISIBLE);
        else if (v == infoText3) v.setVisibility(View.INVISIBLE);
        else if (v == infoText4) v.setVisibility(View.INVISIBLE);
        else if (v == bottomBidLabel) v.setVisibility(View.INVISIBLE);

    }

    /**
     * The order matters. The static flag is set before super.onCreate, the layout before the view
     * lookups, initViews before magicBoxLayout is used, and the handler before the extras are
     * read.
     */
            @Override
    public void onCreate(Bundle savedInstanceState) {

        areNotificationsActive = true;
        super.onCreate(savedInstanceState);

        // Sets a process-wide system property, so it affects every later sort in the process on
        // runtimes that read it, not just this screen.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Tells DashBoard, if its handler exists, with message 2077 that this screen is starting.
        if (DashBoard.messageHandler != null) {
            DashBoard.messageHandler.sendEmptyMessage(2077);
        }

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        // The interstitial ad manager is fetched and prepared before the layout is set.
        adHelper = InterstitialAdManager.getInstance(this);
        adHelper.prepareAd();
        setContentView(R.layout.playing_screen);

        final ImageView backImage = findViewById(R.id.background_image);
        backImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        // If the app isn't in the foreground, the task is sent to the back right away, so the
        // screen is built without being shown.
        if (!PreferenceManager.isAppForeground) {
            moveTaskToBack(true);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On a new instance loadingDialog is still null here, so the LoadingDialog gets null as its
        // second argument.
        loadingDialog = new LoadingDialog(this, loadingDialog);

        audioPlayer = SoundManager.getInstance(getApplicationContext());
        // Tells GotChallenged's pending handler, if present, with message 2009.
        if (GotChallenged.pendingHandler != null) {
            GotChallenged.pendingHandler.sendEmptyMessage(2009);
        }

        initViews();

        // Only the first PlayingActivity builds the handler. Later instances reuse it as it is.
        if (messageHandler == null) {
            messageHandler = new Handler(new PlayingMessageHandler(this));
        }
        magicBoxLayout.setVisibility(View.VISIBLE);

        try {
            // Clears all of the app's notifications once the table opens. Any failure is printed
            // and startup carries on.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Watching mode is turned on only when isWatchingMode is present and true. It is never
            // turned off here, so a value left from an earlier table stays.
            if (b.containsKey("isWatchingMode") && b.getBoolean("isWatchingMode")) {
                isWatchingMode = true;
            }
        }

        // DATA must be JSON with a "data" object. If that object has "group", it is stored as
        // LOST_GROUP with commit(), which writes synchronously. A parse error is printed and
        // skipped.
        if (b != null && b.containsKey("DATA") && b.containsKey("TUT")) {

            String msg = b.getString("DATA");
            try {
                if (new JSONObject(msg).getJSONObject("data").has("group")) {
                    int group = new JSONObject(msg).getJSONObject("data").getInt("group");
                    PreferenceManager.prefs.edit().putInt("LOST_GROUP", group).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // These params are changed in place during onCreate, before the first layout pass, so the
        // new sizes and margins apply when the views are first laid out.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.magic_box_layout).getLayoutParams();
        layoutParams.width = scaleHeight(201);
        layoutParams.height = scaleWidth(86);
        layoutParams.leftMargin = scaleHeight(351);
        // Size for the green glow image inside the magic box, placed with its own left and top
        // margins below.
        int ivW = scaleHeight(139);
        int ivH = scaleWidth(67);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.iv_green_glow).getLayoutParams();
        params.width = ivW;
        params.height = ivH;
        params.leftMargin = scaleHeight(55);
        params.topMargin = scaleWidth(13);

        // Only the left margin of the magic box text is adjusted. Its size stays as the layout
        // sets it.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.magic_box_text).getLayoutParams();
        params1.leftMargin = scaleHeight(5);

        // layoutElements needs the measured board, so it runs once after the first layout pass.
        boardLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutElements();
            }
        });
    }

    /*
     * Drives the in-game table screen by tying its lifecycle to a shared DisplayScaler state object,
     * the socket layer and static handlers that other screens also use. onResume registers this
     * instance with SocketManager and refreshes the chip, badge and bid counters. On its first resume
     * it also uses the launch extras to rejoin, join or relaunch the screen. Static helpers let
     * outside code set flags such as isBotTurn, isInitialized and isPaused2, which later gate
     * flushPendingReport, finishMagicBox and card layout. onDestroy cancels notifications and timers,
     * releases drawables and, unless a reload is under way, wipes the shared state and the static
     * handler.
     */
    public ImageView avatarTwo;
    public String lastLaunchData;
    public ImageView tableIconOne;
    public String pendingJoinData;
    public ImageView tableIconTwo;
    public ImageView frontCardImage;
    public TextView buddiesText;
    public TextView bidLabel;
    public ImageView backgroundView;
    public ImageView cardSlotOne;
    public ImageView cardSlotTwo;
    public ImageView cardSlotThree;
    /**
     * Still copy of the bottom player's played card. animateCardPlay sets it to the same image and
     * hides it, and removePlayedCard shows it again.
     */
    public ImageView bottomCard;
    public ImageView cardSlotFour;
    public TextView bidText;
    public ImageView cardSlotFive;
    public ImageView bidBadgeBottom;
    public ImageView cardSlotSix;
    public ImageView bidBadgeRight;
    public ImageView bottomRightAvatar;
    public ImageView bidBadgeLeft;
    public ImageView cardSlotSeven;
    public ImageView bidBadgeTop;
    public ImageView centerAvatarOne;
    public ImageView dealerIconTop;
    public ImageView centerAvatarTwo;
    public ImageView levelFrameImage;
    public ImageView centerAvatarThree;
    public ImageView avatarBadge;
    public ImageView bottomAnimCard;
    public ImageView avatarTop;
    public ImageView avatarLeft;
    public ImageView effectView2;
    public ImageView effectView3;
    public ImageView avatarBottom;
    public ImageView bottomCardTurn;
    public ImageView seatImage;
    public ImageView animatedIcon1;
    public ImageView animatedIcon2;
    public FrameLayout bidRowFrame;
    public ImageView animatedIcon3;
    public ImageView animatedIcon4;
    public ImageView bidMarker;
    public ImageView bottomImage;
    public ImageView effectImage;
    public int currentIndex;
    public TextView[] seatTexts;
    public boolean isActionPending = false;
    public boolean isAppRunning = true;
    public boolean isStarted = false;
    /**
     * layoutElements fills this array with hidden gift views for the bottom seat, and its length
     * sets how many gift views each seat gets, so the Two, Three and Four arrays must be at least
     * as long.
     */
    public ImageView[] giftImageViewsOne;
    /**
     * The views moved by animateDealCards; its second mode always uses indexes 0 to 6, so this
     * array needs at least seven entries.
     */
    public ImageView[] cardImages;
    public int cardIndex = 0;
    /**
     * Gates the PlayingActivityRunnable that animateDealCards schedules after its second mode.
     */
    public boolean isPaused2 = false;
    /**
     * leadSuit must be non-null before handleSeatTurn runs, since it is compared with "N" at the
     * start of every turn.
     */
    public String pendingMessage;
    public String pendingTableId;
    /**
     * Makes sure the launch extras are acted on at most once per instance, even though onResume
     * runs every time the screen returns.
     */
    public boolean handledIntent;
    /**
     * Shown in timerText2 by onResume; a value of zero hides that label.
     */
    public int badgeCount;
    /**
     * Start of the 8-second window in which clearViewImages does any work.
     */
    public long lastClickTime2;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public Runnable pendingRunnable;
    /**
     * Gates finishMagicBox: the countdown finishes the box only while this is true, and
     * finishMagicBox clears it so the finish runs once.
     */
    public boolean isInitialized;

    /**
     * Static writer so code outside the instance can set pendingMessage; it returns the value so
     * the call can be used inline.
     */
    public static String setPendingMessage(PlayingActivity activity, String message) {
        activity.pendingMessage = message;
        return message;
    }

    public static String setLastLaunchData(PlayingActivity activity, String data) {
        activity.lastLaunchData = data;
        return data;
    }

    public static String setPendingJoinData(PlayingActivity activity, String data) {
        activity.pendingJoinData = data;
        return data;
    }

    /**
     * Forwards the text to showChatMessage on the given activity.
     */
    public static void showStatusText(PlayingActivity activity, String text) {
        activity.showChatMessage(text);
    }

    /**
     * Stores the value in hasPlayed and returns it unchanged.
     */
    public static boolean setAutoStartEnabled(PlayingActivity activity, boolean value) {
        activity.hasPlayed = value;
        return value;
    }

    /**
     * Stores the value in isPaused2, which onResume checks before laying out cards.
     */
    public static boolean setRejoinPending(PlayingActivity activity, boolean value) {
        activity.isPaused2 = value;
        return value;
    }

    public static LoadingDialog getPlayerController(PlayingActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Forwards the flag to resetTable.
     */
    public static void setWaitingForPlayers(PlayingActivity activity, boolean value) {
        activity.resetTable(value);
    }

    /**
     * Passes the command string on to addPlayer.
     */
    public static void showPlayerMessage(PlayingActivity activity, String command) {
        activity.addPlayer(command);
    }

    /**
     * Passes the command string on to updateSeatState.
     */
    public static void hidePlayerMessage(PlayingActivity activity, String command) {
        activity.updateSeatState(command);
    }

    /**
     * Stores the value in isExiting; while it is true, onResume does not lay out cards.
     */
    public static boolean setTableReady(PlayingActivity activity, boolean value) {
        activity.isExiting = value;
        return value;
    }

    /**
     * Forwards to setEffectsVisible; onResume calls this with false 2100 ms after every resume.
     */
    public static void setBiddingVisible(PlayingActivity activity, boolean value) {
        activity.setEffectsVisible(value);
    }

    /**
     * Stores the value in isBotTurn, which decides whether flushPendingReport sends anything.
     */
    public static boolean setPendingReport(PlayingActivity activity, boolean value) {
        activity.isBotTurn = value;
        return value;
    }

    /**
     * Stores the value in isInitialized; the countdown calls finishMagicBox only while it is true.
     */
    public static boolean setMagicBoxRunning(PlayingActivity activity, boolean value) {
        activity.isInitialized = value;
        return value;
    }

    /**
     * Forwards the flag to returnToDashboard.
     */
    public static void setRoundActive(PlayingActivity activity, boolean value) {
        activity.returnToDashboard(value);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        areNotificationsActive = false;
        try {
            // Cancels every notification this app has posted, including the id 0 one from
            // showNotification; a failure is only logged.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // Informs the dashboard handler, when it exists, that the table screen is closing.
        if (DashBoard.messageHandler != null) {
            DashBoard.messageHandler.sendEmptyMessage(2099);
            DashBoard.messageHandler.sendEmptyMessage(2111);
        }
        if (DashBoard.messageHandler != null) {
            DashBoard.messageHandler.sendEmptyMessage(2099);
        }

        try {
            // Each release step sits in its own try, so one failure does not stop the steps after
            // it.
            this.loadingDialog.dismissDialog();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Stops and blanks every card image; this loop is outside any try, so cardImages must be
        // set before the screen is destroyed.
        for (ImageView animation : this.cardImages) {
            if (animation.getAnimation() != null) {
                animation.clearAnimation();
            }
            animation.setImageResource(0);
        }

        try {
            if (this.leaveDialog != null && this.leaveDialog.isShowing()) {
                PreferenceManager.dismissDialogSafely(this.leaveDialog);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        try {
            if (this.exitDialog != null && this.exitDialog.isShowing()) {
                PreferenceManager.dismissDialogSafely(this.exitDialog);
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }

        isWatchingMode = false;
        // On a normal close the shared DisplayScaler fields and the static handler are wiped; on a
        // ReloadData close they are kept for the relaunched screen.
        if (!isReloading) {
            this.gameState.pendingNewUser1 = "";
            this.gameState.pendingNewUser2 = "";
            this.gameState.pendingNewUser3 = "";
            this.gameState.pendingSeatTurn = "";
            this.gameState.entries.clear();
            messageHandler = null;
            isReloading = false;
            if (this.roundTimer != null) {
                this.roundTimer.cancel();
                this.roundTimer.purge();
                this.roundTimer = null;
            }
        }

        try {
            this.audioPlayer.pauseMusic(false);
        } catch (Exception e5) {
            e5.printStackTrace();
        }

        try {
            releaseViews();
        } catch (Exception e6) {
            e6.printStackTrace();
        }

        // Stops the magic box countdown so its ticks no longer reach this destroyed instance.
        if (this.autoPlayTimer != null) {
            this.autoPlayTimer.cancel();
            this.autoPlayTimer = null;
        }
        // The chat bubble's hide timer repeats until cancelled, so it stops here too.
        if (this.chatHideTimer != null) {
            this.chatHideTimer.cancel();
            this.chatHideTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here and set back to true in onResume.
        isAppRunning = false;
        this.audioPlayer.pauseMusic(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reads the player's level from the cached config JSON to choose the VIP badge; a
            // malformed config, or one without a level, only skips the badge.
            JSONObject obj = new JSONObject(AppConfig.vipLevelJson);
            int userLevel = obj.getInt("level");
            setVipBadge(this.avatarBadge, this.bottomLevelFrame, userLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Hides the bidding effects 2100 ms after every resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBiddingVisible(PlayingActivity.this, false);
                    }
                });
            }
        }, 2100L);

        isAppRunning = true;
        // Routes socket traffic to this instance and its static handler; this has to happen before
        // the pcData replay at the end of the method.
        this.gameState.handler = messageHandler;
        SocketManager.setActivity(this);
        this.buddiesText.setText("" + this.gameState.offsetX);
        this.buyChipsButton.setText("" + PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
        if (this.bidText != null && !isWatchingMode) {
            // Bottom chips show the player's own balance only when the bottom seat holds a real
            // user; a "comp" seat or a missing id gets an empty label.
            if (this.seatInfo.containsKey("bottom_user_id") && !this.seatInfo.get("bottom_user_id").equals("comp")) {
                this.bottomChips.setText("" + PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
            } else {
                this.bottomChips.setText("");
            }
        }

        // Fetches the reference again from the shared DisplayScaler instance before offsetY is
        // read.
        this.gameState = DisplayScaler.getInstance();
        // Example: offsetY 3 shows the bid icon with the label "3", while 0 hides both views.
        if (this.gameState.offsetY == 0) {
            this.bidLabel.setVisibility(View.GONE);
            this.bidIcon.setVisibility(View.GONE);
        } else {
            this.bidIcon.setImageResource(R.drawable.notification_play);
            this.bidLabel.setVisibility(View.VISIBLE);
            this.bidIcon.setVisibility(View.VISIBLE);
            this.bidIcon.setEnabled(true);
            this.bidLabel.setText("" + this.gameState.offsetY);
        }

        if (this.badgeCount == 0) {
            this.timerText2.setVisibility(View.GONE);
        } else {
            this.timerText2.setVisibility(View.VISIBLE);
            this.timerText2.setText("" + this.badgeCount);
        }

        if (this.gameState.offsetX == 0) {
            this.buddiesText.setVisibility(View.GONE);
        } else {
            this.buddiesText.setVisibility(View.VISIBLE);
        }

        // Card layout is skipped while a rejoin or table-ready flag is set; index and null errors
        // from a half-built table are logged and ignored.
        if (!this.isPaused2 && !this.isExiting) {
            try {
                layoutPlayerCards();
            } catch (ArrayIndexOutOfBoundsException e3) {
                e3.printStackTrace();
            } catch (NullPointerException e4) {
                e4.printStackTrace();
            }
        }

        // ReloadData, set by showNotification's intent, finishes this instance and sets
        // isReloading so onDestroy keeps the shared state. Otherwise the DATA extra goes to
        // updateGameState for a rejoin or to handleTableState for a fresh join; the tutorial,
        // started without DATA, sends its PLAY.
        if (!this.handledIntent && getIntent().getExtras() != null) {
            this.handledIntent = true;
            if (getIntent().hasExtra("ReloadData")) {
                isReloading = true;
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            } else {
                // The card layer is made visible and the hand hidden before the table state is
                // applied.
                this.cardLayer.setVisibility(View.VISIBLE);
                showHandCards(false);
                if (getIntent().hasExtra("Rejoin")) {
                    updateGameState(getIntent().getExtras().getString("DATA"));
                } else if (!getIntent().hasExtra("DATA")) {
                    // The tutorial (TUT without DATA) asks for its table; the GTI reply opens it (1018).
                    ApiRequests.sendPlay(getIntent().getIntExtra("TUT", 1), 1, "solo");
                } else {
                    handleTableState(getIntent().getExtras().getString("DATA"));
                }
            }
        }

        if (DashBoard.messageHandler != null) {
            DashBoard.messageHandler.sendEmptyMessage(2042);
        }

        // Replays buffered pcData from the socket layer to this screen's handler as message 1016,
        // but only when a handler exists and the buffer is not empty.
        if (messageHandler != null && SocketManager.pcData != null && SocketManager.pcData.length() > 0) {
            Message msg = new Message();
            msg.what = 1016;
            msg.obj = SocketManager.pcData;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Posts the same empty message to each screen whose static handler is not null; screens that
     * are not open hold null and are skipped.
     */
    public final void notifyAllScreens() {
        if (Inbox.messageHandler != null) {
            Inbox.messageHandler.sendEmptyMessage(2009);
        }
        if (ProfileScreen.profileHandler != null) {
            ProfileScreen.profileHandler.sendEmptyMessage(2009);
        }
        if (ScoreScreenSolo.sharedHandler != null) {
            ScoreScreenSolo.sharedHandler.sendEmptyMessage(2009);
        }
        if (MessageNotification.messageHandler != null) {
            MessageNotification.messageHandler.sendEmptyMessage(2009);
        }
        if (ChatScreen.uiHandler != null) {
            ChatScreen.uiHandler.sendEmptyMessage(2009);
        }
        if (BuddiesHub.handler != null) {
            BuddiesHub.handler.sendEmptyMessage(2009);
        }
        if (LevelInfo.handler != null) {
            LevelInfo.handler.sendEmptyMessage(2009);
        }
        if (Inbox.messageHandler != null) {
            Inbox.messageHandler.sendEmptyMessage(2009);
        }
        if (TableGift.handler != null) {
            TableGift.handler.sendEmptyMessage(2009);
        }
    }

    public final void resetTrickLayout() {
        // Merges held-back cards into the hand first, so layoutPlayerCards sees the full hand.
        if (this.pendingCards.size() > 0) {
            for (int i = 0; i < this.pendingCards.size(); i++) {
                this.handCards.add(this.pendingCards.get(i));
            }
            this.pendingCards.clear();
        }
        this.bottomAnimCard.setVisibility(View.GONE);
        this.bottomRightAvatar.setVisibility(View.GONE);
        // Animations are cleared and then detached with setAnimation(null), so no trick animation
        // restarts or stays attached to the hidden views.
        if (this.centerAvatarTwo.getAnimation() != null) {
            this.centerAvatarTwo.clearAnimation();
        }
        if (this.centerAvatarThree.getAnimation() != null) {
            this.centerAvatarThree.clearAnimation();
        }
        if (this.bottomAnimCard.getAnimation() != null) {
            this.bottomAnimCard.clearAnimation();
        }

        if (this.centerAvatarOne.getAnimation() != null) {
            this.centerAvatarOne.clearAnimation();
        }

        this.centerAvatarOne.setAnimation(null);
        this.centerAvatarOne.setVisibility(View.GONE);
        this.centerAvatarThree.setAnimation(null);
        this.centerAvatarThree.setVisibility(View.GONE);
        this.bottomAnimCard.setAnimation(null);
        this.bottomAnimCard.setVisibility(View.GONE);
        this.centerAvatarTwo.setAnimation(null);
        this.centerAvatarTwo.setVisibility(View.GONE);


        // Lays out the cards and shows the hand only after every trick view has been reset.
        layoutPlayerCards();
        showHandCards(true);

    }

    /**
     * Counts the seat name keys present in seatInfo, whatever their values; for example, right and
     * bottom present gives 2, and all four gives 4.
     */
    public final int countActivePlayers() {
        int count = 0;
        if (this.seatInfo.containsKey("right_user_name")) {
            count = 1;
        }
        if (this.seatInfo.containsKey("left_user_name")) {
            count++;
        }
        if (this.seatInfo.containsKey("top_user_name")) {
            count++;
        }
        if (this.seatInfo.containsKey("bottom_user_name")) {
            return count + 1;
        }
        return count;
    }

    /**
     * Gives the same 0 to 4 count as countActivePlayers, checking the seats in a different order.
     */
    public final int countOtherPlayers() {
        int count = 0;
        if (this.seatInfo.containsKey("left_user_name")) {
            count = 1;
        }
        if (this.seatInfo.containsKey("top_user_name")) {
            count++;
        }
        if (this.seatInfo.containsKey("right_user_name")) {
            count++;
        }
        if (this.seatInfo.containsKey("bottom_user_name")) {
            return count + 1;
        }
        return count;
    }

    public final boolean isKeyguardLocked() {
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Returns false when the keyguard service is unavailable.
        return kgMgr != null ? kgMgr.inKeyguardRestrictedInputMode() : false;
    }

    // Sends the request held back while the flag was set, then clears it.
    public final boolean flushPendingReport() {
        boolean hadPending = false;
        if (this.isBotTurn) {
            hadPending = true;
            // Because the table id and offset are cleared after the send, a second call finds
            // isBotTurn false and returns false without sending.
            ApiRequests.sendJoinTable(this.pendingTableId, "", this.bidOffset);
            this.isBotTurn = false;
            this.pendingTableId = "";
            this.bidOffset = 0;
        }
        return hadPending;
    }

    public final void releaseViews() {
        // Drops drawable references from every table view. All steps share one try, so a null view
        // skips the rest, including the gift views and clearViewImages.
        try {
            this.overlayLayer.setBackgroundResource(0);
            this.bidRowFrame.setBackgroundResource(0);
            this.buyChipsButton.setBackgroundResource(0);
            this.backgroundView.setBackgroundResource(0);
            this.actionButton.setBackgroundResource(0);
            this.bidIcon.setBackgroundResource(0);
            this.frontCardImage.setImageResource(0);
            this.buddiesButton.setImageResource(0);
            this.cardSlotFour.setBackgroundResource(0);
            this.cardSlotFive.setBackgroundResource(0);
            this.cardSlotSix.setBackgroundResource(0);
            this.bottomCard.setBackgroundResource(0);
            this.effectImage.setBackgroundResource(0);
            this.bottomCardStack.setBackgroundResource(0);
            this.bidMarker.setBackgroundResource(0);
            this.bottomImage.setBackgroundResource(0);
            this.topSeatLayout.setBackgroundResource(0);
            this.rightSeatLayout.setBackgroundResource(0);
            this.leftSeatLayout.setBackgroundResource(0);
            this.bottomSeatLayout.setBackgroundResource(0);
            this.topAvatar.setImageResource(0);
            this.bottomAvatar.setImageResource(0);
            this.leftAvatar.setImageResource(0);
            this.rightAvatar.setImageResource(0);
            this.avatarLeft.setImageResource(0);
            this.arrowView.setImageResource(0);
            this.avatarBottom.setImageResource(0);
            this.avatarTop.setImageResource(0);
            this.levelFrameImage.setBackgroundResource(0);
            this.dealerIconTop.setBackgroundResource(0);
            this.bottomLevelFrame.setBackgroundResource(0);
            this.avatarBadge.setBackgroundResource(0);
            this.bidBadgeBottom.setBackgroundResource(0);
            this.bidBadgeRight.setBackgroundResource(0);
            this.bidBadgeTop.setBackgroundResource(0);
            this.bidBadgeLeft.setBackgroundResource(0);
            this.cardSlotOne.setBackgroundResource(0);
            this.cardSlotTwo.setBackgroundResource(0);
            this.cardSlotThree.setBackgroundResource(0);
            this.bottomCard.setBackgroundResource(0);
            this.bottomRightAvatar.setBackgroundResource(0);
            this.cardSlotSeven.setBackgroundResource(0);
            this.centerAvatarOne.setImageResource(0);
            this.centerAvatarTwo.setImageResource(0);
            this.centerAvatarThree.setImageResource(0);
            this.bottomAnimCard.setImageResource(0);
            this.cardFaceView.setBackgroundResource(0);
            this.effectView2.setBackgroundResource(0);
            this.effectView3.setBackgroundResource(0);
            this.bottomCardTurn.setBackgroundResource(0);
            this.animatedIcon1.setBackgroundResource(0);
            this.animatedIcon2.setBackgroundResource(0);
            this.animatedIcon3.setBackgroundResource(0);
            this.animatedIcon4.setBackgroundResource(0);
            this.cardGroup.setBackgroundResource(0);
            this.chipCountLabel.setBackgroundResource(0);
            // Listener references are cleared so they no longer point back at this activity.
            this.clickListener = null;
            this.touchListener = null;
            int i = 0;
            while (i < this.giftImageViewsOne.length) {
                this.giftImageViewsOne[i].setImageResource(0);
                this.giftImageViewsOne[i].setBackgroundResource(0);
                i++;
            }
            try {
                this.lastClickTime2 = SystemClock.elapsedRealtime();
                // clearViewImages runs last, over the whole board, inside its own try so a failure
                // there is only logged.
                clearViewImages(this.boardLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public boolean isLargeScreen() {
        // Masks the size bits of screenLayout; 3 and 4 are the platform's large and xlarge sizes,
        // so small and normal screens return false.
        int screenLayout = getResources().getConfiguration().screenLayout & 15;
        return screenLayout == 4 || screenLayout == 3;
    }

    public final void stopTimers() {
        try {
            if (uiHandler != null) {
                // Removes the pending runnable and then every queued callback and message on
                // uiHandler; the Timer objects are not touched here.
                uiHandler.removeCallbacks(pendingRunnable);
                uiHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call is outside the try, so a failure to dismiss the loading dialog reaches the
        // caller.
        this.loadingDialog.dismissDialog();
    }

    public final void disableClickForUser(String userId) {
        // Checks the left, top and right seats in that order and disables only the first avatar
        // whose seat id matches; the bottom seat and unknown ids leave every avatar clickable.
        if (this.seatInfo.containsKey("left_user_id") && this.seatInfo.get("left_user_id").equals(userId)) {
            this.leftAvatar.setClickable(false);
        } else if (this.seatInfo.containsKey("top_user_id") && this.seatInfo.get("top_user_id").equals(userId)) {
            this.topAvatar.setClickable(false);
        } else if (this.seatInfo.containsKey("right_user_id") && this.seatInfo.get("right_user_id").equals(userId)) {
            this.rightAvatar.setClickable(false);
        }
    }

    // Counts the magic box down once a second and shows the remaining time in its dialog.
    public final void startMagicBoxTimer() {
        try {
            // Any running countdown is cancelled first; two live timers would each decrement
            // frameIndex, so the count would run twice as fast.
            if (this.autoPlayTimer != null) {
                this.autoPlayTimer.cancel();
                this.autoPlayTimer = null;
            }
            // loaded stays false while counting and becomes true again in finishMagicBox.
            this.gameState.loaded = false;
            if (this.avatarTwo.getAnimation() != null) {
                this.avatarTwo.clearAnimation();
            }
            this.avatarTwo.setBackgroundResource(R.drawable.magic_dash);
            this.autoPlayTimer = new Timer();
            // The first tick runs at once and the rest every 1000 ms on the timer thread. The
            // decrement happens there and stops at zero, while UI work is posted to the main
            // thread.
            this.autoPlayTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (PlayingActivity.this.gameState.frameIndex > 0) {
                        DisplayScaler aFP = PlayingActivity.this.gameState;
                        aFP.frameIndex--;

                    }
                    PlayingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // At zero the count is pinned to 0 and the box finishes only if
                            // isInitialized is still true, so later zero ticks do nothing more.
                            if (PlayingActivity.this.gameState.frameIndex <= 0) {
                                PlayingActivity.this.gameState.frameIndex = 0;
                                if (PlayingActivity.this.isInitialized) {
                                    PlayingActivity.this.finishMagicBox();
                                }
                            } else {
                                PlayingActivity.this.updateTimerText("");
                                // The mm:ss text is written only while the dialog is showing and
                                // rewards exist; for example, 125 seconds gives 125/60 = 2 and
                                // 125%60 = 5, shown as "02:05".
                                if (PlayingActivity.this.magicBoxDialog != null && PlayingActivity.this.magicBoxDialog.isShowing() && PlayingActivity.this.gameState.rewards.size() > 0) {
                                    int seconds = PlayingActivity.this.gameState.frameIndex;
                                    PlayingActivity.this.scoreTexts[PlayingActivity.this.gameState.retries].setText("" + String.format("%02d:%02d", new Object[]{Integer.valueOf(seconds / 60), Integer.valueOf(seconds % 60)}));
                                }
                            }
                        }
                    });
                }
            }, 0L, 1000L);
        } catch (Exception e) {
            Log.e("PLAYING", "MagicBoxTimer: ", e);
        }
    }

    public final void showNotification(String body) {
        try {
            // Does nothing unless push notifications are switched on in preferences.
            if (PreferenceManager.isPushNotificationOn()) {
                String CHANNEL_ID = getResources().getString(R.string.default_notification_channel_id);
                String CHANNEL_NAME = getResources().getString(R.string.default_notification_channel_name);
                Intent intent = new Intent(this, PlayingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Tapping the notification brings this extra to onResume, which then finishes the
                // screen as a reload.
                intent.putExtra("ReloadData", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                Notification notification = buildNotification(this, body, pendingIntent, CHANNEL_ID);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // On API 26 and above the channel must exist before posting; importance 4 is the
                // platform's high importance level.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, 4);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Sound and vibration only when the ringer is in normal mode.
                if (!(am == null || am.getRingerMode() == 0 || am.getRingerMode() == 1)) {
                    notification.defaults |= 1;
                    notification.defaults |= 2;
                }
                if (notificationManager != null) {
                    // A fixed id of 0 means each new notification replaces the one before it.
                    notificationManager.notify(0, notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isInitialized so the countdown cannot finish the box again, marks the box loaded,
     * labels the timer "Collect" and plays the full-box sound.
     */
    public final void finishMagicBox() {
        this.isInitialized = false;
        this.gameState.loaded = true;
        this.timerText.setText("Collect");
        this.audioPlayer.playMagicFull();
    }

    /*
     * Runs the Call Break table screen: it lays out and colours the local player's hand, decides which
     * cards may be played in the current trick, clears the played-card and turn-timer views between
     * turns, and shows the reward dialogs. State lives in public fields: handCards, playedCards,
     * leadSuit and the turn flags. The static helpers at the end let outside code set those fields or
     * forward a message into the matching instance method. When a round or game ends, openScoreScreen
     * tears the table down in a fixed order and then starts the score activity.
     */
    public TextView betText;
    public SquareProgressView bottomProgressView;
    public ImageView cardSlotE;
    public ImageView cardSlotF;
    public ImageView cardSlotG;
    public ImageView cardSlotI;
    public ImageView cardSlotJ;
    public ImageView cardSlotK;
    public String selectedSuit;
    public ImageView avatarRight;
    public ImageView avatarCenter;
    /**
     * The three arrays below are rebuilt by showTimerDialog, one entry per reward in
     * gameState.rewards.
     */
    public ImageView[] timerFrames;
    /**
     * Negative fifth of the large card height, truncated toward zero: -30 for a 154 px card.
     */
    public int bannerOffset;
    public boolean biddingDone = false;
    /**
     * Chooses how a trick result clears the table: true animates the played cards toward the
     * winner's seat, false resets the card views at once.
     */
    public boolean isActive = true;
    public int pendingBid = 0;
    public int dealtCount = 0;
    /**
     * A tap reaches selectCard only while this, isMyTurn and the card view's enabled state are all
     * true; selectCard clears both flags once a card is played.
     */
    public boolean awaitingOwnTurn;
    /**
     * While true, a second tap on the raised card does not play it; any new selection clears it.
     */
    public boolean isBidding;
    public boolean turnReceived;
    /**
     * The card-state code treats the value "N" as no lead suit yet, and then every card in hand is
     * playable.
     */
    public String leadSuit = "N";
    public boolean isRoundOver;
    public boolean autoPlay;
    public String roundType;
    public boolean pendingRefresh;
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
            if (isWatchingMode) {
                showHandCards(false);
            } else {
                // Written as -1 before any layout is done. The value is only assigned here.
                animationState = -1;
                int width = gameState.designWidth;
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
     * sendTutorialStep, requests the magic box, runs the dealing animation and refreshes the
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

                // The collect steps wait for the ad's onClosed callback and return early here.
                // Without ads, or with no adHelper, the same steps run directly below.
                if (PreferenceManager.isAdEnabled() && adHelper != null) {
                    adHelper.showAd(new InterstitialAdCallback() {
                        @Override
                        public void onClosed() {
                            audioPlayer.playMagicCollect();
                            ApiRequests.sendTutorialStep(gameState.slot16);
                            gameState.loaded = false;
                            ApiRequests.requestMagicBox();

                            animateDealCards(PlayingActivity.this, true);

                            collectDialog.dismiss();
                            // When the retry counter reaches 4 it wraps to 0, and the timer label
                            // is reset to "00:00".
                            if (gameState.retries == 4) {
                                gameState.retries = 0;
                                timerText.setText("00:00");
                            }
                            buyChipsButton.setText(DebugLog.newBuilder("").append(PreferenceManager.formatCompactCount(PreferenceManager.getChips())).toString());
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
                ApiRequests.requestMagicBox();

                animateDealCards(PlayingActivity.this, true);

                collectDialog.dismiss();
                if (gameState.retries == 4) {
                    gameState.retries = 0;
                    timerText.setText("00:00");
                }
                buyChipsButton.setText(DebugLog.newBuilder("").append(PreferenceManager.formatCompactCount(PreferenceManager.getChips())).toString());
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
            timerFrames[i] = magicBoxDialog.findViewById(getResources().getIdentifier(DebugLog.concat("frm_time_", i), "id", getPackageName()));
            scoreTexts[i] = magicBoxDialog.findViewById(getResources().getIdentifier(DebugLog.concat("tv_timer_", i), "id", getPackageName()));
            bidTextViews[i] = magicBoxDialog.findViewById(getResources().getIdentifier(DebugLog.concat("collect", i), "id", getPackageName()));

            scoreTexts[i].setTypeface(FontLoader.getTypeface());
            bidTextViews[i].setTypeface(FontLoader.getTypeface());

            if (i < gameState.rewards.size()) {
                long rewardSeconds = gameState.rewards.get(i).time;

                long totalTime = rewardSeconds * 1000 / 1000;

                // Splits the reward time in seconds into minutes and seconds. For example, 125
                // becomes 2 and 5, and each is formatted by paddingZero around the ":".
                long minutes = totalTime / 60;
                long seconds = totalTime % 60;

                scoreTexts[i].setText(paddingZero(minutes) + ":" + paddingZero(seconds));
                bidTextViews[i].setText(gameState.rewards.get(i).bonus + " Chips");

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
        topSquareProgress.setVisibility(View.GONE);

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

    /*
     * Runs the card-table screen of a four-seat card game. Server messages arrive as JSON strings and
     * go to handlers that animate played cards, show chat bubbles and mark the dealer, while
     * resetTable returns every seat widget to its empty state. Each screen side is tied to a seat
     * number through leftSeat, topSeat, rightSeat and bottomSeat, and every handler compares the seat
     * in a message against these four. A played card flies on a temporary image, and the static
     * played-card view replaces it when the flight ends, or at once when animations are off. Shared
     * fields such as leadSuit, hasPlayedCard and animationPending carry state from one play event
     * to the next.
     */
    public ProgressBar avatarProgress;
    public ImageView bottomGift;
    public ImageView topGift;
    public ImageView leftGift;
    public ImageView rightGift;
    public TextView chatCountText;
    public ImageView topPlayedCard;
    public ImageView leftPlayedCard;
    public ImageView rightPlayedCard;
    public ImageView bottomPlayedCard;
    public ImageView topAnimCard;
    public ImageView cardSlotM;
    public ImageView bottomSeatFrame;
    public ImageView rightSeatFrame;
    public ImageView leftSeatFrame;
    public ImageView topSeatFrame;
    public ImageView dealerIconRight;
    public ImageView bidLabelBottom;
    public ImageView bidLabelLeft;
    public ImageView dealerIconLeft;
    public ImageView bidLabelRight;
    public ImageView dealerIconBottom;
    public ImageView bidLabelTop;
    public TranslateAnimation timeoutSlideBottom;
    public TranslateAnimation timeoutSlideTop;
    public TranslateAnimation timeoutSlideRight;
    public TranslateAnimation timeoutSlideLeft;
    public ImageView timeoutIcon;
    public TextView chatBox;
    /**
     * Built and stored by layoutElements but not applied to a view there; chatLayoutTop,
     * chatLayoutRight and bottomLayoutParams are handled the same way.
     */
    public FrameLayout.LayoutParams chatLayoutLeft;
    public FrameLayout.LayoutParams chatLayoutBottom;
    public FrameLayout.LayoutParams chatLayoutTop;
    public ProgressBar progressBarOne;
    public FrameLayout.LayoutParams chatLayoutRight;
    public ProgressBar leftAvatarProgress;
    public ProgressBar progressBarThree;
    public ArrayList<HashMap<String, String>> chatMessages = new ArrayList<>();
    /**
     * When false, played cards skip the flight and appear directly in their table slot.
     */
    public boolean animationsEnabled = true;
    /**
     * Set when the bottom player's card starts moving and cleared when the played-card view is
     * shown, so that swap happens only once.
     */
    public boolean animationPending;
    /**
     * Once true, later play events for the bottom seat are ignored until the trick ends, so a
     * repeated message cannot animate the same card twice.
     */
    public boolean hasPlayedCard;
    /**
     * Suit code taken from the cs field; the value "N" makes the next play event call
     * resetCardViews first.
     */
    public int bidUpdate;
    public boolean isActionVisible;

    /**
     * Marks the dealer's seat with the dealer icon and hides the icon on the other three sides. It
     * returns early unless countOtherPlayers reports at least four, and it posts the view work to
     * the UI thread, so it can be called from a message thread. A seat that matches none of the
     * four numbers still resets the backgrounds but leaves every icon's visibility unchanged.
     */
    public final void showDealer(int seat) {
        dealerIndex = seat;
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
        float deltaX = cardTargetX - cardStartX;
        float deltaY = cardBottomOffset - cardStartY2;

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
     * leadSuit, animates the card from the matching side, records it in playedCards and plays
     * the throw sound. Any parse failure is printed and ends the method, so neither the card nor
     * the sound is handled.
     */
    public final void handlePlayEvent(String message) {
        try {
            // If leadSuit still holds N from the previous event, the card views are reset
            // before this card is shown.
            if (leadSuit.equals("N")) {
                resetCardViews();
            }
            audioPlayer.pauseMusic(false);
            JSONObject jSON = (new JSONObject(message)).getJSONObject("data");

            int seat = jSON.getInt("seat");
            String card = jSON.getString("card");
            leadSuit = jSON.getString("cs");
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

                    // While isWatchingMode is set, the card flies from hand slot 6; otherwise the
                    // view at the card's own hand index is animated.
                    if (isWatchingMode) {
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
     * stores the name and text in chatMessages and, outside watch mode, shows a bubble beside the
     * sender's seat. A missing s_id falls back to an empty string. A missing s_name ends the
     * method after the unread count is updated but before the entry is stored.
     */
    public final void showChatMessage(String message) {
        try {
            JSONObject jSON = new JSONObject(message).getJSONObject("data");
            String userMessage = jSON.getString("msg");
            String senderId = jSON.has("s_id") ? jSON.getString("s_id") : "";

            if (!senderId.equals(PreferenceManager.getPlayerId())) {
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
            if (!isWatchingMode &&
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
                    chatBox.setLayoutParams(bottomLayoutParams);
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
     * Shows or hides the player's hand, and always hides it while isWatchingMode is set. Showing
     * sorts handCards with sortCards, gives each card its image and then makes the hand views
     * visible.
     */
    public final void showHandCards(boolean show) {
        if (isWatchingMode){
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
     * animated icons. With keepChat true, chatMessages and the static chatHistoryByUser survive.
     */
    public final void resetTable(boolean keepChat) {
        watchModeText.setVisibility(View.GONE);
        if (handCards != null){
            handCards.clear();
        }
        unreadChatCount = 0;
        ImageLoader.getInstance().cancelDisplayTask(bottomAvatar2);
        ImageLoader.getInstance().cancelDisplayTask(leftAvatar2);
        ImageLoader.getInstance().cancelDisplayTask(rightAvatar2);
        ImageLoader.getInstance().cancelDisplayTask(topAvatar2);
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
            chatHistoryByUser.clear();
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
        return gameState.designHeight * value / 1280;
    }

    /**
     * Animates the player's own card from hand slot 6 to the bottom table slot; the play handler
     * uses it while isWatchingMode is set. Slot 6 takes the card's image for the flight, and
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
                if (leadSuit.equals("N")) {
                    leadSuit = cardLabels[i].split("-")[0];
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

        // The flight starts at slot 6's X from cardOffsets and the shared hand Y.
        float deltaX = cardStartOffsetX - cardOffsets[6];
        float deltaY = cardTargetY - cardSpacing;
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

    /*
     * Lays out the game table screen by scaling fixed design measurements to the current display and
     * the board's measured size. layoutElements reads gameState's design width and height and
     * boardLayout's width and height. It positions card slots, seat boxes, badges, bid markers,
     * dialogs and buttons. It writes the results into the views' layout params and into public int and
     * float fields. It also builds four slide animations for one shared emojiView, each of which hides
     * that view two seconds after it ends. The views must be bound, the arrays allocated, gameState set
     * and boardLayout measured before it runs, and every call appends a new set of gift views to the
     * four seat layouts.
     */
    /*
     * Activity that is its own click listener and checkbox listener; layoutElements registers it on
     * the sound and vibration checkboxes. Most fields are public view references or pixel values that
     * layoutElements fills in.
     */
    /**
     * Top margin of cardSlotI: the vertically centred card position plus a twentieth of the small
     * card height, 366 on a 1280 x 720 board.
     */
    public int cardTargetY;
    /**
     * Left margin shared by the stacked centre card views: half the board width minus half a small
     * card width, 598 on a 1280-wide board.
     */
    public int bottomIndex2;
    /**
     * cardXOffsetD with cardYOffsetG is the left-seat target, and cardXOffsetE with cardYOffsetH
     * is the right-seat target.
     */
    public int cardXOffsetD;
    /**
     * Left margin of cardSlotK, measured back from the board's right edge by one small card height
     * and two thirds of a small card width.
     */
    public int cardXOffsetE;
    public int labelBoxWidth;
    /**
     * Top margin shared by cardSlotJ and cardSlotK: 323 of the 720 design height units.
     */
    public int cardYOffsetG;
    public int labelBoxHeight;
    public int cardYOffsetH;
    /**
     * Top margin of cardSlotTop, a fixed 40 design height units below the top.
     */
    public int cardStartY2;
    /**
     * Half of a 310-unit-wide box plus a tenth of the seat icon width; 158 at a design width of
     * 1280.
     */
    public int bidButtonsXOffset;
    /**
     * Bid marker height: the large card height divided by 1.7 and truncated to int before it is
     * stored, so it is always a whole number (90 for a 154 px card).
     */
    public float bannerHeightFloat;
    /**
     * Bid marker width in a 130:178 ratio to bannerHeightFloat, not truncated (about 65.7 for a 90
     * px height).
     */
    public float bannerWidthFloat;
    public TextView scoreTextOne;
    public TextView scoreTextTwo;
    public TextView scoreTextThree;
    public ImageView cardSlotTop;
    public TextView scoreTextFour;
    public ImageView chipIconThree;
    public ImageView chipIconFour;
    public ImageView centerCardOne;
    public TextView bidLabelThree;
    public ImageView centerCardTwo;
    public ImageView dealerIconSmall;
    public TextView bidLabelLast;
    public ImageView centerCardThree;
    public LinearLayout headerLayout;
    public ImageView dealCardView;
    public ImageView seatIndicatorOne;
    public LinearLayout actionLayout;
    public ImageView dealCardViewTwo;
    public ImageView seatIndicatorTwo;
    public ImageView seatIndicatorThree;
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
    public ImageView bottomBidMarker;
    /**
     * Moves emojiView horizontally from the left edge to the table centre.
     */
    public TranslateAnimation giftSlideAnimationTwo;
    public ImageView rightImage;
    public ImageView topImage;
    public ImageView leftImage;
    public TextView statusText2;
    public RelativeLayout.LayoutParams cardLayoutParamsThree;
    public RelativeLayout.LayoutParams cardLayoutParamsFour;
    public TextView[] playerTextViews;
    /**
     * Left margin of cardSlotG: one small card width plus a seventh of a small card height left of
     * the board centre, so the card's right edge stops short of the centre line.
     */
    public int leftCardMargin;
    /**
     * Left margin of cardSlotF, the mirror of cardSlotG: a seventh of a small card height right of
     * the board centre (658 on a 1280-wide board).
     */
    public int fourthXOffset;
    public int cardTargetX;
    public FrameLayout.LayoutParams bottomLayoutParams;
    /**
     * Left margin that centres a small card horizontally on the board; cardTargetX and cardStartX
     * get the same value.
     */
    public int cardStartOffsetX;
    public ImageView declineButton;
    /**
     * Top margin that centres a small card vertically on the board (297 on a 720-high board);
     * bottomCardMargin copies it for cardSlotF.
     */
    public int cardTopOffset;
    public TextView timerText3;
    /**
     * Top margin of cardSlotE, placing that card above the vertical centre just as cardTargetY
     * places cardSlotI below it.
     */
    public int cardBottomOffset;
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
    public ImageView[] giftImagesTwo;
    public ImageView[] giftImagesThree;
    public ImageView[] giftImagesFour;
    public ImageView[] settingsLabelImages;
    /**
     * layoutElements reads this value for cardSpacing but never writes it.
     */
    public int cardWidth2;

    /**
     * Sizes and positions the table views relative to the board and the design resolution (1280 x 720).
     */
    public final void layoutElements() {

        // Must run after boardLayout has been measured; before that getWidth and getHeight return
        // 0 and every board-based size collapses to zero. Sizes from gameState use a 1280 x 720
        // grid: n units become n * designWidth / 1280 across or n * designHeight / 720 down,
        // multiplying before dividing so truncation happens once.
        cardSpacing = ((gameState.designHeight - cardWidth2) + (cardWidth2 / 7));
        // With designWidth 1280 this is 124, and bidValue2 becomes 124 * 197 / 124 = 197.
        cardWidth3 = (124 * gameState.designWidth / 1280);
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
        cardYOffsetG = gameState.designHeight * 323 / 720;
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
        int minHopStartY = (40 * gameState.designHeight) / 720;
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

        int designHeight = gameState.designHeight;
        cardStartY = (designHeight / 2 - cardHeightSmall / 2);
        int computedLayoutHeight = gameState.designHeight;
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
        int designWidth = gameState.designWidth;
        // emojiView is sized to 378 x 254 design width units (378 x 254 px at width 1280); each
        // cleanup below applies the same size again.
        int endWidth = 378;
        int globalWidthBase = 1280;
        int finalWidth = endWidth * designWidth / globalWidthBase;
        int animatedGiftHeight = finalWidth * 254/378;
        FrameLayout.LayoutParams animatedGiftParams = new FrameLayout.LayoutParams(finalWidth, animatedGiftHeight);
        emojiView.setLayoutParams(animatedGiftParams);
        int designWidth2 = gameState.designWidth;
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
        final float toY = gameState.designHeight / 2 - animatedGiftHeight / 2;

        // TranslateAnimation offsets are pixels relative to emojiView's laid-out spot, and its
        // params carry no margins. The start y is the design height minus half a small card height
        // (657), so the gift rises from the lower left to the centre.
        giftSlideAnimation = new TranslateAnimation(fromX, toX, gameState.designHeight - cardHeightSmall / 2, toY);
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
                                int designWidth = gameState.designWidth;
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
        final float fromY2 = gameState.designHeight / 2  - animatedGiftHeight / 2;
        final float toY2 = gameState.designHeight / 2 - animatedGiftHeight / 2;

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

                                int designWidth = gameState.designWidth;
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
        final float fromY3 = gameState.designHeight / 2  - animatedGiftHeight / 2;
        final float toY3 = gameState.designHeight / 2 - animatedGiftHeight / 2;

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

                                int designWidth = gameState.designWidth;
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
        final float toY4 = gameState.designHeight / 2 - animatedGiftHeight / 2;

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

                                int designWidth = gameState.designWidth;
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
        gameScreenParams.topMargin = 20 * gameState.designHeight / 720;
        headerLayout.setLayoutParams(gameScreenParams);

        // The cast throws ClassCastException unless avatarCenter's parent is a FrameLayout; the
        // same holds for every getLayoutParams cast in this method, each matched to the view's
        // parent type.
        FrameLayout.LayoutParams centerAvatarParams = (FrameLayout.LayoutParams) avatarCenter.getLayoutParams();
        iconSize = centerAvatarParams.height = centerAvatarParams.width = (140 * gameState.designWidth / 1280);

        FrameLayout.LayoutParams actionLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        // actionLayout and actionPanel mirror each other: both are 225 units down, 20 units in
        // from the left and the right edge.
        actionLayoutParams.topMargin = 225 * gameState.designHeight / 720;
        actionLayoutParams.leftMargin = 20 * gameState.designWidth / 1280;
        actionLayout.setLayoutParams(actionLayoutParams);

        FrameLayout.LayoutParams actionPanelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        actionPanelParams.topMargin = 225 * gameState.designHeight / 720;
        actionPanelParams.rightMargin = 20 * gameState.designWidth / 1280;
        actionPanel.setLayoutParams(actionPanelParams);

        double scaleFactor = 1.3;
        // 129 units scaled, then enlarged by 1.3 and truncated: 129 * 1.3 = 167.7 gives 167 at
        // width 1280. The three chat params below reuse this width.
        int scaledWidth = (int) ((double) (129 * gameState.designWidth / 1280) * scaleFactor);
        bottomLayoutParams = new FrameLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        bottomLayoutParams.leftMargin = 165 * gameState.designWidth / 1280;
        bottomLayoutParams.bottomMargin = 175 * gameState.designHeight / 720;

        // The seat layouts and their images all get the same cardWidth3 x bidValue2 box (124 x 197
        // at width 1280); only the margins differ by side. These params are the views' own
        // objects, edited in place.
        RelativeLayout.LayoutParams seatLayoutParams = (RelativeLayout.LayoutParams) bottomSeatLayout.getLayoutParams();
        seatLayoutParams.height = bidValue2;
        seatLayoutParams.width = cardWidth3;
        seatLayoutParams.leftMargin = 40 * gameState.designWidth / 1280;
        seatLayoutParams.bottomMargin = 15 * gameState.designHeight / 720;

        FrameLayout.LayoutParams bottomImageParams = (FrameLayout.LayoutParams) bottomImage.getLayoutParams();
        bottomImageParams.height = bidValue2;
        bottomImageParams.width = cardWidth3;
        bottomImageParams.leftMargin = 40 * gameState.designWidth / 1280;
        bottomImageParams.bottomMargin = 15 * gameState.designHeight / 720;

        RelativeLayout.LayoutParams topSeatParams = (RelativeLayout.LayoutParams) topSeatLayout.getLayoutParams();
        topSeatParams.height = bidValue2;
        topSeatParams.width = cardWidth3;
        topSeatParams.topMargin = 10 * gameState.designHeight / 720;

        FrameLayout.LayoutParams topImageParams = (FrameLayout.LayoutParams) topImage.getLayoutParams();
        topImageParams.height = bidValue2;
        topImageParams.width = cardWidth3;
        topImageParams.topMargin = 40 * gameState.designHeight / 720;

        // Anchored from the right edge 715 units in, so at width 1280 the box's right edge lands
        // left of the centre.
        chatLayoutTop = new FrameLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        chatLayoutTop.rightMargin = 715 * gameState.designWidth / 1280;
        chatLayoutTop.topMargin = 125 * gameState.designHeight / 720;

        chatLayoutLeft = new FrameLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        chatLayoutLeft.leftMargin = 165 * gameState.designWidth / 1280;
        chatLayoutLeft.topMargin = 260 * gameState.designHeight / 720;

        RelativeLayout.LayoutParams leftSeatParams = (RelativeLayout.LayoutParams) leftSeatLayout.getLayoutParams();
        leftSeatParams.height = bidValue2;
        leftSeatParams.width = cardWidth3;
        leftSeatParams.leftMargin = 40 * gameState.designWidth / 1280;

        FrameLayout.LayoutParams leftImageParams = (FrameLayout.LayoutParams) leftImage.getLayoutParams();
        leftImageParams.height = bidValue2;
        leftImageParams.width = cardWidth3;
        leftImageParams.leftMargin = 40 * gameState.designWidth / 1280;

        chatLayoutRight = new FrameLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        chatLayoutRight.rightMargin = 155 * gameState.designWidth / 1280;
        chatLayoutRight.topMargin = 275 * gameState.designHeight / 720;

        RelativeLayout.LayoutParams rightSeatParams = (RelativeLayout.LayoutParams) rightSeatLayout.getLayoutParams();
        rightSeatParams.height = bidValue2;
        rightSeatParams.width = cardWidth3;
        // The right seat uses a 28-unit right margin, while its image uses 25.
        rightSeatParams.rightMargin = 28 * gameState.designWidth / 1280;

        FrameLayout.LayoutParams rightImageParams = (FrameLayout.LayoutParams) rightImage.getLayoutParams();
        rightImageParams.height = bidValue2;
        rightImageParams.width = cardWidth3;
        rightImageParams.rightMargin = 25 * gameState.designWidth / 1280;

        // Pads all four sides of each seat progress bar by 20 width units.
        int padding = 20 * gameState.designWidth / 1280;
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

        int topAvatarWidth = 98 * gameState.designWidth / 1280;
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
        int badgeSize = 44 * gameState.designWidth / 1280;
        bidBadgeBottomParams.width = bidBadgeBottomParams.height = badgeSize;
        bidBadgeBottomParams.leftMargin = bidBadgeBottomParams.topMargin = -20 * gameState.designWidth / 1280;

        RelativeLayout.LayoutParams bidBadgeRightParams = (RelativeLayout.LayoutParams) bidBadgeRight.getLayoutParams();
        badgeSize = 24 * gameState.designWidth / 1280;
        bidBadgeRightParams.width = bidBadgeRightParams.height = badgeSize;
        bidBadgeRightParams.topMargin = bidBadgeRightParams.leftMargin = -10 * gameState.designWidth / 1280;

        RelativeLayout.LayoutParams bidBadgeLeftParams = (RelativeLayout.LayoutParams) bidBadgeLeft.getLayoutParams();
        badgeSize = 44 * gameState.designWidth / 1280;
        bidBadgeLeftParams.width = bidBadgeLeftParams.height = badgeSize;
        // The left seat's large badge overhangs its right side instead of its left.
        bidBadgeLeftParams.rightMargin = bidBadgeLeftParams.topMargin = -20 * gameState.designWidth / 1280;

        RelativeLayout.LayoutParams bidBadgeTopParams = (RelativeLayout.LayoutParams) bidBadgeTop.getLayoutParams();
        badgeSize = 24 * gameState.designWidth / 1280;
        bidBadgeTopParams.width = bidBadgeTopParams.height = badgeSize;
        bidBadgeTopParams.rightMargin = bidBadgeTopParams.topMargin = -10 * gameState.designWidth / 1280;

        RelativeLayout.LayoutParams dealerIconTopParams = (RelativeLayout.LayoutParams) dealerIconTop.getLayoutParams();
        badgeSize = 44 * gameState.designWidth / 1280;
        dealerIconTopParams.width = dealerIconTopParams.height = badgeSize;
        dealerIconTopParams.leftMargin = dealerIconTopParams.topMargin = -20 * gameState.designWidth / 1280;

        RelativeLayout.LayoutParams dealerIconSmallParams = (RelativeLayout.LayoutParams) dealerIconSmall.getLayoutParams();
        badgeSize = 24 * gameState.designWidth / 1280;
        dealerIconSmallParams.width = dealerIconSmallParams.height = badgeSize;
        dealerIconSmallParams.topMargin = dealerIconSmallParams.leftMargin = -10 * gameState.designWidth / 1280;

        RelativeLayout.LayoutParams avatarBadgeParams = (RelativeLayout.LayoutParams) avatarBadge.getLayoutParams();
        badgeSize = 44 * gameState.designWidth / 1280;
        avatarBadgeParams.width = avatarBadgeParams.height = badgeSize;
        avatarBadgeParams.leftMargin = avatarBadgeParams.topMargin = -20 * gameState.designWidth / 1280;

        RelativeLayout.LayoutParams bottomLevelFrameParams = (RelativeLayout.LayoutParams) bottomLevelFrame.getLayoutParams();
        badgeSize = 24 * gameState.designWidth / 1280;
        bottomLevelFrameParams.width = bottomLevelFrameParams.height = badgeSize;
        bottomLevelFrameParams.topMargin = bottomLevelFrameParams.leftMargin = -10 * gameState.designWidth / 1280;

        badgeSize = 46 * gameState.designWidth / 1280;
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
        scoreTextFour.setPadding(0, labelPadding * gameState.designHeight / 720, 0, 0);
        scoreTextTwo.setPadding(0, labelPadding * gameState.designHeight / 720, 0, 0);
        scoreTextOne.setPadding(0, labelPadding * gameState.designHeight / 720, 0, 0);
        scoreTextThree.setPadding(0, labelPadding * gameState.designHeight / 720, 0, 0);

        // Gift icons are 87 x 105 units, left-aligned and vertically centred; one params object
        // serves every gift view the loop below creates.
        int giftWidth = 87 * gameState.designWidth / 1280;
        int giftHeight = giftWidth * 105 / 87;
        FrameLayout.LayoutParams giftImageParams = new FrameLayout.LayoutParams(giftWidth, giftHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // backBtn, rightAvatar, leftAvatar and topAvatar all become 80-unit squares 45 units down,
        // pulled 38 units outward by a negative margin.
        RelativeLayout.LayoutParams backBtnParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
        RelativeLayout.LayoutParams avatarRightLayoutParams = (RelativeLayout.LayoutParams) rightAvatar.getLayoutParams();
        RelativeLayout.LayoutParams leftAvatarLayoutParams = (RelativeLayout.LayoutParams) leftAvatar.getLayoutParams();
        RelativeLayout.LayoutParams topAvatarLayoutParams = (RelativeLayout.LayoutParams) topAvatar.getLayoutParams();

        // Right avatar
        avatarRightLayoutParams.width = avatarRightLayoutParams.height = (80 * gameState.designWidth / 1280);
        avatarRightLayoutParams.topMargin = (45 * gameState.designHeight / 720);
        avatarRightLayoutParams.leftMargin = (-38 * gameState.designWidth / 1280);

        //BackBtn params
        backBtnParams.width = backBtnParams.height = (80 * gameState.designWidth / 1280);
        backBtnParams.topMargin = (45 * gameState.designHeight / 720);
        backBtnParams.rightMargin = (-38 * gameState.designWidth / 1280);

        //Left Avatar
        leftAvatarLayoutParams.width = leftAvatarLayoutParams.height = (80 * gameState.designWidth / 1280);
        leftAvatarLayoutParams.topMargin = (45 * gameState.designHeight / 720);
        leftAvatarLayoutParams.rightMargin = (-38 * gameState.designWidth / 1280);

        //Top Avatar
        topAvatarLayoutParams.width = topAvatarLayoutParams.height = (80 * gameState.designWidth / 1280);
        topAvatarLayoutParams.topMargin = (45 * gameState.designHeight / 720);
        topAvatarLayoutParams.rightMargin = (-38 * gameState.designWidth / 1280);

        RelativeLayout.LayoutParams avatarBottomLayoutParams = (RelativeLayout.LayoutParams) avatarBottom.getLayoutParams();
        RelativeLayout.LayoutParams avatarTopLayoutParams = (RelativeLayout.LayoutParams) avatarTop.getLayoutParams();
        RelativeLayout.LayoutParams arrowImageViewLayoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams avatarLeftLayoutParams = (RelativeLayout.LayoutParams) avatarLeft.getLayoutParams();

        //avatar width
        int avatarWidth = 39 * gameState.designWidth / 1280;
        avatarBottomLayoutParams.width = avatarWidth;
        avatarBottomLayoutParams.height = avatarWidth;

        avatarLeftLayoutParams.width = avatarWidth;
        avatarLeftLayoutParams.height = avatarWidth;

        arrowImageViewLayoutParams.width = avatarWidth;
        arrowImageViewLayoutParams.height = avatarWidth;

        avatarTopLayoutParams.width = avatarWidth;
        avatarTopLayoutParams.height = avatarWidth;


        int avatarMargin = 70 * gameState.designHeight / 720;
        avatarBottomLayoutParams.topMargin = avatarMargin;
        arrowImageViewLayoutParams.topMargin = avatarMargin;

        avatarLeftLayoutParams.topMargin = avatarMargin;
        avatarTopLayoutParams.topMargin = avatarMargin;

        // A margin of -15 width units pushes each icon past its anchor edge; the top icon takes it
        // as rightMargin instead of leftMargin.
        int avatarRightMargin = -15 * gameState.designWidth / 1280;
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
        rightNameParams.topMargin = (5 * gameState.designHeight / 720);
        rightNameParams = (RelativeLayout.LayoutParams) bottomName.getLayoutParams();
        rightNameParams.topMargin = (5 * gameState.designHeight / 720);
        rightNameParams = (RelativeLayout.LayoutParams) leftName.getLayoutParams();
        rightNameParams.topMargin = (5 * gameState.designHeight / 720);
        rightNameParams = (RelativeLayout.LayoutParams) topName.getLayoutParams();
        rightNameParams.topMargin = (5 * gameState.designHeight / 720);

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
        bidMarkerParams2.topMargin = (int) ((double) gameState.designHeight - cardRise - bannerHeightFloat / 2.0F - cardDrop / 2.0);
        bottomBidMarker.setLayoutParams(bidMarkerParams2);

        bidMarkerParams2 = new FrameLayout.LayoutParams((int) (bannerWidthFloat), (int) (bannerHeightFloat));
        // designHeight / 2 is integer division, then subtracting the float half height gives
        // 315.0; lifting that by cardDrop / 1.9 ≈ 67.5 gives a top margin of 247, which the right
        // marker shares.
        double markerSideY = gameState.designHeight / 2 - bannerHeightFloat / 2.0F;
        double markerSideLift = cardDrop / 1.9;
        // avatarWidth / 2 truncates to 19 before 102.7 is added, giving 121.
        bidMarkerParams2.leftMargin = (int) (avatarWidth / 2 + markerOffsetX);
        bidMarkerParams2.topMargin = (int) (markerSideY - markerSideLift);
        leftBidMarker.setLayoutParams(bidMarkerParams2);

        bidMarkerParams2 = new FrameLayout.LayoutParams((int) (bannerWidthFloat), (int) (bannerHeightFloat));
        // The top marker sits just right of the design centre: 39 / 12 = 3 plus 640 is 643, and
        // its top margin 154 - 25.7 - 45 - 64.2 ≈ 19.2 becomes 19.
        bidMarkerParams2.leftMargin = avatarWidth / 12 + gameState.designWidth / 2;
        bidMarkerParams2.topMargin = (int) ((double) cardHeightBase - cardRise - bannerHeightFloat / 2.0F - cardDrop / 2.0);
        topBidMarker.setLayoutParams(bidMarkerParams2);

        bidMarkerParams2 = new FrameLayout.LayoutParams((int) (bannerWidthFloat), (int) (bannerHeightFloat));
        double markerRightY = gameState.designHeight / 2 - bannerHeightFloat / 2.0F;
        // The right marker counts back from the design width: (1280 - 39) - 39 / 3.2 = 1241 -
        // 12.19 = 1228.8, truncated to 1228.
        bidMarkerParams2.leftMargin = (int) ((double) (gameState.designWidth - avatarWidth) - (double) avatarWidth / 3.2);
        bidMarkerParams2.topMargin = (int) (markerRightY - markerSideLift);
        rightBidMarker.setLayoutParams(bidMarkerParams2);

        int designWidth3 = gameState.designWidth;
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

        designWidth3 = gameState.designWidth;
        // Only half of this 310-unit width is used: bidButtonsXOffset = 155 + 3 = 158 at width
        // 1280.
        int width = 310 * designWidth3 / 1280;

        int height = 150 * width / 310;

        int halfWidth = width / 2;

        bidButtonsXOffset = halfWidth + markerSpacing;

        // cardFaceView gets LinearLayout params of 84 x 83 units, so it must sit in a
        // LinearLayout.
        int shieldWidth = 84 * gameState.designWidth / 1280;
        int shieldHeight = shieldWidth * 83/84;

        LinearLayout.LayoutParams shieldParams = new LinearLayout.LayoutParams(shieldWidth, shieldHeight);
        cardFaceView.setLayoutParams(shieldParams);

        //set Layout for score button
        int bidButtonWidth = 250 * gameState.designWidth / 1280;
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
        rightImageParams.bottomMargin = 4 * gameState.designHeight / 720;

        scoreButton.setLayoutParams(bidButtonParams2);
        // statusText2 takes the score button's width, and its margins come from gameState's
        // scaledHeight and scaledWidth helpers rather than the inline 1280/720 formula.
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) statusText2.getLayoutParams();
        lParams.width = bidButtonWidth;
        lParams.topMargin = (int) gameState.scaleToHeight(150.0F);
        lParams.leftMargin = (int) gameState.scaleToWidth(100.0F);

        // 37 x 34 units, left-aligned and vertically centred, 22 units in from the left.
        int backLabelWidth = 37 * gameState.designWidth / 1280;
        int backLabelHeight = backLabelWidth * 34 / 37;

        FrameLayout.LayoutParams rChatLayParams =
                new FrameLayout.LayoutParams(backLabelWidth, backLabelHeight
                        , Gravity.CENTER_VERTICAL | Gravity.LEFT);

        rChatLayParams.leftMargin = 22 * gameState.designWidth / 1280;
        backgroundView.setLayoutParams(rChatLayParams);

        // 347 x 66 units enlarged by 1.2 and truncated: 416.4 x 79.2 becomes 416 x 79 at width
        // 1280.
        int bidInfoWidth = 347 * gameState.designWidth / 1280;
        int bidInfoHeight = bidInfoWidth * 66 / 347;
        FrameLayout.LayoutParams lBackLabelParams =
                new FrameLayout.LayoutParams((int) ((double) bidInfoWidth * 1.2d), (int) ((double) bidInfoHeight * 1.2d),
                        Gravity.TOP | Gravity.LEFT);

        lBackLabelParams.topMargin = 103 * gameState.designHeight / 720;
        lBackLabelParams.leftMargin = 50 * gameState.designWidth / 1280;

        bidLayout2.setLayoutParams(lBackLabelParams);

        //Timer relative layout
        FrameLayout.LayoutParams timerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The timer text is centred horizontally, 155 height units above the bottom.
        timerLayoutParams.bottomMargin = 155 * gameState.designHeight / 720;
        timerText3.setLayoutParams(timerLayoutParams);

        // Accept and decline buttons
        int yesNoWidth = 33 * gameState.designWidth / 1280;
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
                DebugLog.setParamsAndCreate(acceptButton, yesNoLayout, scaledYesNoWidth, scaledYesNoHeight);
        declineLayout.leftMargin = yesNoWidth / 4;
        declineButton.setLayoutParams(declineLayout);

        int designHeight4 = gameState.designHeight;
        // bidLabelTwo and watchModeText are half the design width by 75 height units, centred,
        // then pushed down by 100 and 250 height units.
        int height2 = 75 * designHeight4 / 720;

        int designWidth7 = gameState.designWidth / 2;
        FrameLayout.LayoutParams lParams1 = new FrameLayout.LayoutParams(designWidth7, height2, Gravity.CENTER);
        lParams1.topMargin = gameState.designHeight * 100 / 720;
        bidLabelTwo.setLayoutParams(lParams1);

        int designWidth8 = gameState.designWidth / 2;
        FrameLayout.LayoutParams lParams4 = new FrameLayout.LayoutParams(designWidth8, height2, Gravity.CENTER);
        lParams4.topMargin = gameState.designHeight * 250 / 720;
        watchModeText.setLayoutParams(lParams4);

        // chipCountLabel is 184 units wide with an 83:84 aspect (181 tall at width 1280), placed
        // 804 units from the left and 195 from the top.
        int opponentMessageWidth = 184 * gameState.designWidth / 1280;
        int opponentMessageHeight = opponentMessageWidth * 83 / 84;

        FrameLayout.LayoutParams chatBoxLayoutParams = new FrameLayout.LayoutParams(
                opponentMessageWidth, opponentMessageHeight,
                Gravity.TOP | Gravity.LEFT);

        chatBoxLayoutParams.leftMargin = 804 * gameState.designWidth / 1280;
        chatBoxLayoutParams.topMargin = 195 * gameState.designHeight / 720;
        chipCountLabel.setLayoutParams(chatBoxLayoutParams);

        int tableWidth = gameState.realWidth * 1119 / 1280;
        int tableHeight = gameState.designHeight * 500 / 720;

        labelBoxWidth = gameState.designWidth * 143 / 1280;
        labelBoxHeight = gameState.designHeight * 37 / 720;

        //set Layout for bottom avatar
        int bstBoxWidth = 75 * gameState.designWidth / 1280;
        bstBoxWidth = bstBoxWidth * 76/75;
        // bottomPlayerAvatar is 84 x 83 units with left, top and bottom margins of a seventh, a
        // seventh and a sixth of its size (12, 11 and 13 px at width 1280).
        int avatarBoxWidth = 84 * gameState.designWidth / 1280;
        int avatarBoxHeight = avatarBoxWidth * 83/84;

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(avatarBoxWidth, avatarBoxHeight);

        layoutParams.leftMargin = avatarBoxWidth / 7;
        layoutParams.topMargin = avatarBoxHeight / 7;
        layoutParams.bottomMargin = avatarBoxHeight / 6;

        bottomPlayerAvatar.setLayoutParams(layoutParams);

        //layoutParam for back button
        int backButtonWidth = 50 * gameState.designWidth / 1280;
        int backButtonHeight = 50 * gameState.designWidth / 1280;

        // One 50-unit square params object with 10-unit side margins is shared by backButton and
        // the four chip icons.
        layoutParams = new LinearLayout.LayoutParams(backButtonWidth, backButtonHeight);

        layoutParams.rightMargin = layoutParams.leftMargin = 10 * gameState.designWidth / 1280;

        backButton.setLayoutParams(layoutParams);
        chipIconTwo.setLayoutParams(layoutParams);
        chipIconThree.setLayoutParams(layoutParams);
        chipIconFive.setLayoutParams(layoutParams);
        chipIconFour.setLayoutParams(layoutParams);

        int buyChipButtonWidth = 38 * gameState.designWidth / 1280;
        int buyChipButtonHeight = 38 * gameState.designWidth / 1280;

        //buyChipsButton
        layoutParams = new LinearLayout.LayoutParams(buyChipButtonWidth, buyChipButtonHeight);

        // buyChipsButton is a 38-unit square with a 50-unit right margin.
        layoutParams.rightMargin = 50 * gameState.designWidth / 1280;

        buyChipsButton.setLayoutParams(layoutParams);

        layoutParams.rightMargin = 40 * gameState.designWidth / 1280;

        // Every settings label image shares this one params object, 365 units wide with a
        // wrap-content height.
        int soundButtonBitmapWidth = 365 * gameState.designWidth / 1280;
        int soundButtonBitmapHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        layoutParams =
                new LinearLayout.LayoutParams(soundButtonBitmapWidth, soundButtonBitmapHeight);
        for (int i = 0; i < settingsLabelImages.length; i++)
        {
            settingsLabelImages[i].setLayoutParams(layoutParams);
        }

        // The bid selection frame is resized in place to 837 x 377 units.
        FrameLayout.LayoutParams bidSelectionParams = (FrameLayout.LayoutParams) this.bidSelectionFrame.getLayoutParams();
        final int bidSelectionWidth = 837 * gameState.designWidth / 1280;

        bidSelectionParams.height = 377 * bidSelectionWidth / 837;
        bidSelectionParams.width = bidSelectionWidth;

        //layoutParam for Line Bid Select imageView
        layoutParams = (LinearLayout.LayoutParams)
                findViewById(R.id.bid_selection_title_line).getLayoutParams();

        // The title line is 293 x 7 units with a 10-unit gap below; the cast fails unless
        // findViewById finds it inside a LinearLayout.
        int bidSelectionTitleLineWidth = 293 * gameState.designWidth / 1280;
        int bidSelectionLineHeight = 7 * bidSelectionTitleLineWidth / 293;
        layoutParams.height = bidSelectionLineHeight;
        layoutParams.width = bidSelectionTitleLineWidth;
        layoutParams.bottomMargin = 10 * gameState.designHeight / 720;

        //set layoutParams for score container
        layoutParams = (LinearLayout.LayoutParams)
                findViewById(R.id.bids_button_linear1).getLayoutParams();
        // Leaves 30 height units below the first row of bid buttons.
        layoutParams.bottomMargin = 30 * gameState.designHeight / 720;

        //layoutParams for score button
        int bidButtonWidth2 = 79 * gameState.designWidth / 1280;
        int bidButtonHeight2 = bidButtonWidth2;
        // Each bid button becomes a 79-unit square with a 15-unit right gap. Its text size is
        // given in raw pixels from gameState.scaleToHeight(30), so it ignores the system font scale.
        for (int i = 0; i < bidButtons.length; i++) {
            layoutParams = (LinearLayout.LayoutParams) bidButtons[i].getLayoutParams();
            layoutParams.width = bidButtonWidth2;
            layoutParams.height = bidButtonHeight2;
            layoutParams.rightMargin = 15 * gameState.designWidth / 1280;
            bidButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToHeight(30.0F));
            //typeface
            bidButtons[i].setTypeface(FontLoader.getTypeface());
        }
        //set scoreSelection card Layout
        int bidHeight = 78 * gameState.designHeight / 720;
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
        int cbWidth = 67 * gameState.designWidth / 1280;
        int cbHeight = 42 * cbWidth / 67;
        int cbBottomMargin = cbHeight / 3;
        layoutParams =
                new LinearLayout.LayoutParams(cbWidth, cbHeight);

        layoutParams.rightMargin = cbBottomMargin;

        soundCheckBox.setLayoutParams(layoutParams);

        layoutParams.rightMargin = 40 * gameState.designWidth / 1280;

        vibrationCheckBox.setLayoutParams(layoutParams);

        // The listeners are attached before setChecked, so restoring the saved states below calls
        // onCheckedChanged for any box whose state changes.
        soundCheckBox.setOnCheckedChangeListener(this);
        vibrationCheckBox.setOnCheckedChangeListener(this);

        soundCheckBox.setChecked(PreferenceManager.isSoundOn());
        vibrationCheckBox.setChecked(PreferenceManager.isVibrateOn());

        // The magic box is 190 x 85 units; its margins come from scaleWidthPx(350) and
        // scaleWidth(13) instead of the inline formula.
        int magicboxWidth = 190 * gameState.designWidth / 1280;
        int magicboxHeight = magicboxWidth * 85 / 190;

        FrameLayout.LayoutParams magicboxLayoutParams =
                new FrameLayout.LayoutParams(magicboxWidth, magicboxHeight,
                        Gravity.LEFT);
        magicboxLayoutParams.leftMargin = gameState.scaleWidthPx(350.0F);
        magicboxLayoutParams.topMargin = scaleWidth(13);
        magicBoxLayout.setLayoutParams(magicboxLayoutParams);

        // bottomRightAvatar gets LinearLayout params of 75 x 76 units, so it must sit in a
        // LinearLayout.
        int jcdWidth = 75 * gameState.designWidth / 1280;
        int jcdHeight = jcdWidth * 76 / 75;

        layoutParams =
                new LinearLayout.LayoutParams(jcdWidth, jcdHeight);

        bottomRightAvatar.setLayoutParams(layoutParams);
    }

    /*
     * Drives the screen for one four-seat card table from server packets. handleTableState applies a
     * full table snapshot: it replays one bid that arrived early, maps the server's seat numbers onto
     * bottom, left, top and right positions, and sets which labels show for the table's mode.
     * onHandResult applies the outcome of one trick, and startNewRoundCountdown shows a
     * once-per-second countdown before the next round. The methods share the seat numbers, per-trick
     * flags, counters and three timers, so a table-state packet must set the seats before any trick
     * result can update a score label.
     */
    /*
     * Most instance state is public and is changed both by instance methods and by the static helpers
     * below, which take the activity as their first argument.
     */
    public ImageView compIcon;
    public TextView bootValueTitleText;
    public TextView offerLabel;
    public ImageView betIcon;
    public TextView infoTextTwo;
    public TextView infoTextThree;
    /**
     * Null means no score sheet is asked for yet; when the fourth replayed bid arrives and this
     * is still null, a score sheet request is sent for the current tableId.
     */
    public int enterSwitch = 0;
    /**
     * Only index 2 is toggled here, hidden for "PR" tables and shown for other table types unless
     * in watch mode.
     */
    public ImageView[] tableIcons;
    public boolean handActive;

    /**
     * Forwards the flag to showExitConfirm on the given activity and changes no field.
     */
    public static void setTableActive(PlayingActivity activity, boolean isActive) {
        activity.showExitConfirm(isActive);
    }

    /**
     * Stores the timer and returns it, so a caller can assign and use it in one expression. Any
     * previous timer is dropped without being cancelled, so callers replacing a running timer must
     * cancel it first.
     */
    public static Timer setNewRoundTimer(PlayingActivity activity, Timer timer) {
        activity.newRoundTimer = timer;
        return timer;
    }

    /**
     * The per-trick state is reset before the packet is parsed, so even a malformed packet leaves
     * the flags, the played-card list and the counters ready for the next trick. The packet must
     * carry data.w (winner's seat) and data.hc (that seat's hand count).
     */
    public static void onHandResult(PlayingActivity activity, String packet) {
        activity.cardsPlayed++;
        activity.cardsDealt = 0;
        activity.playedCards.clear();
        activity.awaitingOwnTurn = true;
        activity.isMyTurn = false;
        activity.isBidding = false;
        activity.leadSuit = "N";
        activity.hasPlayedCard = false;
        activity.audioPlayer.pauseMusic(false);
        try {
            JSONObject jsonObject = new JSONObject(packet).getJSONObject("data");
            int winnerSeat = jsonObject.getInt("w");
            int handCount = jsonObject.getInt("hc");
            // Card views are cleared before the score label is updated and before the timer views
            // are cleared.
            if (activity.isActive) {
                activity.animateSeatCards(winnerSeat);
            } else {
                activity.resetCardViews();
            }
            activity.audioPlayer.playHathComing();
            activity.clearTimerViews();
            // Score labels read "won / bid". The label's bid half is kept, "nil" becomes "00", and
            // the won half is replaced. For example, "2 / 4" with hc 3 splits to " 4", trims to
            // "4" and becomes "3 / 4", while "1 / nil" becomes "1 / 00". A label without a slash
            // throws on index 1; the catch below leaves the label unchanged. A winner matching
            // none of the four seats changes no label.
            if (winnerSeat == activity.bottomSeat) {
                activity.bidText.setText(String.valueOf(handCount) + " / " + activity.bidText.getText().toString().split("/")[1].replace("nil", "00").trim());
            } else if (winnerSeat == activity.leftSeat) {
                activity.infoTextTwo.setText(String.valueOf(handCount) + " / " + activity.infoTextTwo.getText().toString().split("/")[1].replace("nil", "00").trim());
            } else if (winnerSeat == activity.rightSeat) {
                activity.bottomText.setText(String.valueOf(handCount) + " / " + activity.bottomText.getText().toString().split("/")[1].replace("nil", "00").trim());
            } else if (winnerSeat == activity.topSeat) {
                activity.infoTextThree.setText(String.valueOf(handCount) + " / " + activity.infoTextThree.getText().toString().split("/")[1].replace("nil", "00").trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in this order: cancel the auto-play timer, clear the hand, then parse; the early
     * bids are replayed after that. Watch, rejoin and reconnect snapshots are handed to
     * updateGameState, and any other snapshot resets and rebuilds the whole table. Any exception
     * after parsing starts aborts the rest of the rebuild, but the earlier steps remain applied.
     */
    public final void handleTableState(String packet) {
        try {
            if (autoPlayTimer != null) {
                autoPlayTimer.cancel();
                autoPlayTimer = null;
                timerText.setText("00:00");
            }
            // Apply the bid packets that arrived before the table state, once this state has
            // mapped the seats (posted after it)
            new Handler().post(new Runnable() {
            @Override
            public void run() {
            try {
                // Every non-empty slot among the four is replayed. A slot is emptied only after
                // showBid returns, so a JSON failure leaves it filled while bidCount has already
                // been incremented.
                if (PreferenceManager.pendingBid1.length() > 0) {
                    try {
                        bidCount++;
                        // Reaching four replayed bids enables the action button and, if no score
                        // sheet is held yet, asks the server for one.
                        if (bidCount == 4) {
                            actionButton.setEnabled(true);
                            if (scoreData == null) {
                                ApiRequests.requestScoreSheet(tableId);
                            }
                        }
                        clearTimerViews();
                        JSONObject jsonObject = new JSONObject(PreferenceManager.pendingBid1).getJSONObject("data");
                        String bid = jsonObject.getString("bid");
                        showBid(jsonObject.getInt("s_no"), bid);
                        PreferenceManager.pendingBid1 = "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (PreferenceManager.pendingBid2.length() > 0) {
                    try {
                        bidCount++;
                        if (bidCount == 4) {
                            actionButton.setEnabled(true);
                            if (scoreData == null) {
                                ApiRequests.requestScoreSheet(tableId);
                            }
                        }
                        clearTimerViews();
                        JSONObject jsonObject = new JSONObject(PreferenceManager.pendingBid2).getJSONObject("data");
                        String bid = jsonObject.getString("bid");
                        showBid(jsonObject.getInt("s_no"), bid);
                        PreferenceManager.pendingBid2 = "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (PreferenceManager.pendingBid3.length() > 0) {
                    try {
                        bidCount++;
                        if (bidCount == 4) {
                            actionButton.setEnabled(true);
                            if (scoreData == null) {
                                ApiRequests.requestScoreSheet(tableId);
                            }
                        }
                        clearTimerViews();
                        JSONObject jsonObject = new JSONObject(PreferenceManager.pendingBid3).getJSONObject("data");
                        String bid = jsonObject.getString("bid");
                        showBid(jsonObject.getInt("s_no"), bid);
                        PreferenceManager.pendingBid3 = "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (PreferenceManager.pendingBid4.length() > 0) {
                    try {
                        bidCount++;
                        if (bidCount == 4) {
                            actionButton.setEnabled(true);
                            if (scoreData == null) {
                                ApiRequests.requestScoreSheet(tableId);
                            }
                        }
                        clearTimerViews();
                        JSONObject jsonObject = new JSONObject(PreferenceManager.pendingBid4).getJSONObject("data");
                        String bid = jsonObject.getString("bid");
                        showBid(jsonObject.getInt("s_no"), bid);
                        PreferenceManager.pendingBid4 = "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            });
            // handCards may still be null before the first deal, hence the check; the hand is
            // cleared before the snapshot is parsed.
            if (handCards != null) {
                handCards.clear();
            }
            JSONObject jsonObject = new JSONObject(packet).getJSONObject("data");
            if (jsonObject.has("round")) {
                roundNumber = jsonObject.getInt("round");
                bidTotalText.setText(" " + String.valueOf(roundNumber));
            }
            // t_id is required: without it a JSONException skips everything below, including the
            // seat mapping.
            tableId = jsonObject.getString("t_id");
            // The order of checks matters. A watch packet that is also flagged rejoin takes this
            // branch and sets isWatchingMode, and later rejoin packets then fall through to the
            // reconnect check or to a full rebuild. All three branches skip resetTable and leave
            // the rebuild to updateGameState.
            if (jsonObject.has("watchMode") && jsonObject.getBoolean("watchMode")) {
                isWatchingMode = true;
                updateGameState(packet);
                return;
            } else if (jsonObject.has("rejoin") && !isWatchingMode && jsonObject.getBoolean("rejoin")) {
                updateGameState(packet);
                return;
            } else if (jsonObject.has("reconnect") && jsonObject.getBoolean("reconnect")) {
                updateGameState(packet);
                return;
            }
            // Clears the table before seats are filled, so players from a previous table do not
            // remain.
            resetTable(false);
            if (!isWatchingMode) {
                findViewById(R.id.switch_table_linear).setVisibility(View.VISIBLE);
            }
            // The mode is stored and then read back through getTableCode. The tournament checks
            // therefore use this packet's mode when present, and otherwise the last stored one.
            if (jsonObject.has("mode")) {
                PreferenceManager.setTableCode(jsonObject.getString("mode"));
            }
            // Tournament tables hide the offer, buddies and bid views. Other tables show or hide
            // the offer and bid views depending on whether offsetX and offsetY are zero.
            if (PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                offerLabel.setVisibility(View.GONE);
                buddiesButton.setVisibility(View.GONE);
                bidLabel.setVisibility(View.GONE);
                bidIcon.setVisibility(View.GONE);
            } else {
                if (gameState.offsetX == 0) {
                    offerLabel.setVisibility(View.GONE);
                } else {
                    offerLabel.setVisibility(View.VISIBLE);
                }
                if (gameState.offsetY == 0) {
                    bidLabel.setVisibility(View.GONE);
                    bidIcon.setVisibility(View.GONE);
                } else {
                    bidLabel.setVisibility(View.VISIBLE);
                    bidIcon.setVisibility(View.VISIBLE);
                }
                buddiesButton.setVisibility(View.VISIBLE);
            }
            // The group comes from the packet, or else from SocketManager.tournamentRound plus one.
            // Group 3 shows the final-round title and leaves betText untouched. Any other group
            // shows the round title with the number, for example group 2 gives " 2".
            if (PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                findViewById(R.id.switch_table_linear).setVisibility(View.GONE);
                int group;
                if (jsonObject.has("group")) {
                    group = jsonObject.getInt("group");
                } else {
                    group = SocketManager.tournamentRound + 1;
                }
                if (group == 3) {
                    bootValueTitleText.setText(getResources().getString(R.string.final_round));
                } else {
                    bootValueTitleText.setText(getResources().getString(R.string.round) + " :");
                    betText.setText(" " + String.valueOf(group));
                }
                betText.setTextColor(getResources().getColor(R.color.text_white));
                betIcon.setVisibility(View.GONE);
            } else {
                // Non-tournament tables show the bet title in yellow with the bet icon; the amount
                // itself is filled in only when a point block is present.
                if (!isWatchingMode) {
                    findViewById(R.id.switch_table_linear).setVisibility(View.VISIBLE);
                }
                bootValueTitleText.setText(getResources().getString(R.string.bet_title));
                betText.setTextColor(getResources().getColor(R.color.text_yellow));
                betIcon.setVisibility(View.VISIBLE);
            }
            // Kept from the previous packet when bv is absent, so the bet label may show an older
            // value.
            if (jsonObject.has("bv")) {
                bidValue = jsonObject.getInt("bv");
            }
            if (jsonObject.has("speed")) {
                jsonObject.getInt("speed");
            }
            if (jsonObject.has("category")) {
                jsonObject.getString("category");
            }
            // "####" in the bet string is replaced with the compact boot value. After the game
            // finishes it shows four times the value, so bv 500 would show the compact form of
            // 2000. A tournament that is not finished leaves betText showing the round number set
            // above.
            if (jsonObject.has("point")) {
                if (isWatchingMode) {
                    betText.setText(getResources().getString(R.string.bet).replace("####", PreferenceManager.formatCompactString("" + (bidValue * 4))));
                } else if (!PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                    betText.setText(getResources().getString(R.string.bet).replace("####", PreferenceManager.formatCompactString("" + bidValue)));
                }
                cardGroup.setVisibility(View.VISIBLE);
                jsonObject.getJSONObject("point").getInt("min");
                jsonObject.getJSONObject("point").getInt("max");
            }
            // Tables without a type field keep whatever chip-view visibility they already had.
            if (jsonObject.has("type")) {
                if (jsonObject.getString("type").equals("PR")) {
                    chipCountLabel.setVisibility(View.VISIBLE);
                    chipIconTwo.setVisibility(View.GONE);
                    bidLabelTwo.setVisibility(View.GONE);
                    tableIcons[2].setVisibility(View.GONE);
                    // The tutorial step is sent before InviteFriends opens, and the flag is set
                    // before startActivity, so a second "PR" snapshot does not open it again.
                    if (!hasShownInvite) {
                        ApiRequests.sendTutorialStep(gameState.slot13);
                        hasShownInvite = true;
                        Intent intent = new Intent(this, InviteFriends.class);
                        intent.putExtra("Facebook", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                } else {
                    chipCountLabel.setVisibility(View.GONE);
                    // Chip views are restored only outside watch mode; in watch mode they
                    // stay as they were.
                    if (!isWatchingMode) {
                        chipIconTwo.setVisibility(View.VISIBLE);
                        bidLabelTwo.setVisibility(View.VISIBLE);
                        tableIcons[2].setVisibility(View.VISIBLE);
                    }
                }
            }
            // Each of the four seat blocks checks whether its id is the local user's and, if so,
            // claims the bottom seat. If no seat matches, bottomSeat keeps its earlier value,
            // which starts at 0, and then no other seat is mapped or bound below.
            if (jsonObject.getJSONObject("s1").has("id")) {
                if (jsonObject.getJSONObject("s1").getString("id").equals(PreferenceManager.getPlayerId())) {
                    bottomSeat = 1;
                    bottomName.setText(PreferenceManager.firstToken(jsonObject.getJSONObject("s1").getString("name")));
                    seatInfo.put("bottom_user_name", jsonObject.getJSONObject("s1").getString("name"));
                    seatInfo.put("bottom_user_id", jsonObject.getJSONObject("s1").getString("id"));
                    seatInfo.put("bottom_user_chips", String.valueOf(jsonObject.getJSONObject("s1").getLong("chips")));
                    // The local player's avatar comes from the stored user picture, not from the
                    // packet.
                    loadPlayerAvatar(bottomAvatar2, PreferenceManager.getUserPicture(), avatarProgress);
                    bottomLevelFrame.setVisibility(View.VISIBLE);
                    avatarBadge.setVisibility(View.VISIBLE);
                    if (jsonObject.getJSONObject("s1").has("v_level")) {
                        setVipBadge(avatarBadge, bottomLevelFrame, jsonObject.getJSONObject("s1").getInt("v_level"));
                    }
                    // A seat whose id is "comp" gets an empty chip label instead of a count.
                    if (jsonObject.getJSONObject("s1").has("id") && !jsonObject.getJSONObject("s1").getString("id").equals("comp")) {
                        bottomChips.setText(PreferenceManager.formatCompactCount(jsonObject.getJSONObject("s1").getLong("chips")));
                    } else {
                        bottomChips.setText("");
                    }
                    // An empty sp_gift string counts as no gift, so the animation is started only
                    // for a non-empty value.
                    if (jsonObject.getJSONObject("s1").has("sp_gift") && !jsonObject.getJSONObject("s1").getString("sp_gift").equals("")) {
                        showGiftAnimation(jsonObject.getJSONObject("s1").getString("id"), PreferenceManager.buildUrl(jsonObject.getJSONObject("s1").getString("sp_gift")), null);
                    }
                }
                // Only seat 1 is checked for a "comp" id; when it holds one, compIcon is hidden
                // whether or not it is the local seat.
                if (jsonObject.getJSONObject("s1").getString("id").equals("comp")) {
                    compIcon.setVisibility(View.GONE);
                }
            }
            // Same handling as seat 1, for seat 2, without the compIcon check.
            if (jsonObject.getJSONObject("s2").has("id")) {
                if (jsonObject.getJSONObject("s2").getString("id").equals(PreferenceManager.getPlayerId())) {
                    bottomSeat = 2;
                    bottomName.setText(PreferenceManager.firstToken(jsonObject.getJSONObject("s2").getString("name")));
                    seatInfo.put("bottom_user_chips", String.valueOf(jsonObject.getJSONObject("s2").getLong("chips")));
                    seatInfo.put("bottom_user_name", jsonObject.getJSONObject("s2").getString("name"));
                    seatInfo.put("bottom_user_id", jsonObject.getJSONObject("s2").getString("id"));
                    loadPlayerAvatar(bottomAvatar2, PreferenceManager.getUserPicture(), avatarProgress);
                    bottomLevelFrame.setVisibility(View.VISIBLE);
                    avatarBadge.setVisibility(View.VISIBLE);
                    if (jsonObject.getJSONObject("s2").has("v_level")) {
                        setVipBadge(avatarBadge, bottomLevelFrame, jsonObject.getJSONObject("s2").getInt("v_level"));
                    }
                    if (jsonObject.getJSONObject("s2").has("id") && !jsonObject.getJSONObject("s2").getString("id").equals("comp")) {
                        bottomChips.setText(PreferenceManager.formatCompactCount(jsonObject.getJSONObject("s2").getLong("chips")));
                    } else {
                        bottomChips.setText("");
                    }
                    if (jsonObject.getJSONObject("s2").has("sp_gift") && !jsonObject.getJSONObject("s2").getString("sp_gift").equals("")) {
                        showGiftAnimation(jsonObject.getJSONObject("s2").getString("id"), PreferenceManager.buildUrl(jsonObject.getJSONObject("s2").getString("sp_gift")), null);
                    }
                }
            }
            // Same handling for seat 3.
            if (jsonObject.getJSONObject("s3").has("id")) {
                if (jsonObject.getJSONObject("s3").getString("id").equals(PreferenceManager.getPlayerId())) {
                    bottomSeat = 3;
                    bottomName.setText(PreferenceManager.firstToken(jsonObject.getJSONObject("s3").getString("name")));
                    seatInfo.put("bottom_user_chips", String.valueOf(jsonObject.getJSONObject("s3").getLong("chips")));
                    seatInfo.put("bottom_user_name", jsonObject.getJSONObject("s3").getString("name"));
                    seatInfo.put("bottom_user_id", jsonObject.getJSONObject("s3").getString("id"));
                    loadPlayerAvatar(bottomAvatar2, PreferenceManager.getUserPicture(), avatarProgress);
                    bottomLevelFrame.setVisibility(View.VISIBLE);
                    avatarBadge.setVisibility(View.VISIBLE);
                    if (jsonObject.getJSONObject("s3").has("v_level")) {
                        setVipBadge(avatarBadge, bottomLevelFrame, jsonObject.getJSONObject("s3").getInt("v_level"));
                    }
                    if (jsonObject.getJSONObject("s3").has("id") && !jsonObject.getJSONObject("s3").getString("id").equals("comp")) {
                        bottomChips.setText(PreferenceManager.formatCompactCount(jsonObject.getJSONObject("s3").getLong("chips")));
                    } else {
                        bottomChips.setText("");
                    }
                    if (jsonObject.getJSONObject("s3").has("sp_gift") && !jsonObject.getJSONObject("s3").getString("sp_gift").equals("")) {
                        showGiftAnimation(jsonObject.getJSONObject("s3").getString("id"), PreferenceManager.buildUrl(jsonObject.getJSONObject("s3").getString("sp_gift")), null);
                    }
                }
            }
            // Same handling for seat 4.
            if (jsonObject.getJSONObject("s4").has("id")) {
                if (jsonObject.getJSONObject("s4").getString("id").equals(PreferenceManager.getPlayerId())) {
                    bottomSeat = 4;
                    bottomName.setText(PreferenceManager.firstToken(jsonObject.getJSONObject("s4").getString("name")));
                    seatInfo.put("bottom_user_chips", String.valueOf(jsonObject.getJSONObject("s4").getLong("chips")));
                    seatInfo.put("bottom_user_name", jsonObject.getJSONObject("s4").getString("name"));
                    seatInfo.put("bottom_user_id", jsonObject.getJSONObject("s4").getString("id"));
                    loadPlayerAvatar(bottomAvatar2, PreferenceManager.getUserPicture(), avatarProgress);
                    bottomLevelFrame.setVisibility(View.VISIBLE);
                    avatarBadge.setVisibility(View.VISIBLE);
                    if (jsonObject.getJSONObject("s4").has("v_level")) {
                        setVipBadge(avatarBadge, bottomLevelFrame, jsonObject.getJSONObject("s4").getInt("v_level"));
                    }
                    if (jsonObject.getJSONObject("s4").has("id") && !jsonObject.getJSONObject("s4").getString("id").equals("comp")) {
                        bottomChips.setText(PreferenceManager.formatCompactCount(jsonObject.getJSONObject("s4").getLong("chips")));
                    } else {
                        bottomChips.setText("");
                    }
                    if (jsonObject.getJSONObject("s4").has("sp_gift") && !jsonObject.getJSONObject("s4").getString("sp_gift").equals("")) {
                        showGiftAnimation(jsonObject.getJSONObject("s4").getString("id"), PreferenceManager.buildUrl(jsonObject.getJSONObject("s4").getString("sp_gift")), null);
                    }
                }
            }
            // Sent on every full snapshot, after the local seat is resolved and before the other
            // seats are bound.
            ApiRequests.sendTutorialStep(gameState.slot23);
            // Map the other seats relative to the local player's seat
            if (bottomSeat == 1) {
                leftSeat = 2;
                topSeat = 3;
                rightSeat = 4;
            } else if (bottomSeat == 2) {
                rightSeat = 1;
                leftSeat = 3;
                topSeat = 4;
            } else if (bottomSeat == 3) {
                topSeat = 1;
                rightSeat = 2;
                leftSeat = 4;
            } else if (bottomSeat == 4) {
                leftSeat = 1;
                topSeat = 2;
                rightSeat = 3;
            }
            // Only seats whose lock is 1 are bound to their screen position. Every seat object
            // must carry a lock field, or getInt throws and the rest of the method is skipped.
            if (bottomSeat == 1) {
                if (jsonObject.getJSONObject("s2").getInt("lock") == 1) {
                    bindPlayerSeat(leftSeat, jsonObject, "s2");
                }
                if (jsonObject.getJSONObject("s3").getInt("lock") == 1) {
                    bindPlayerSeat(topSeat, jsonObject, "s3");
                }
                if (jsonObject.getJSONObject("s4").getInt("lock") == 1) {
                    bindPlayerSeat(rightSeat, jsonObject, "s4");
                }
            } else if (bottomSeat == 2) {
                if (jsonObject.getJSONObject("s3").getInt("lock") == 1) {
                    bindPlayerSeat(leftSeat, jsonObject, "s3");
                }
                if (jsonObject.getJSONObject("s4").getInt("lock") == 1) {
                    bindPlayerSeat(topSeat, jsonObject, "s4");
                }
                if (jsonObject.getJSONObject("s1").getInt("lock") == 1) {
                    bindPlayerSeat(rightSeat, jsonObject, "s1");
                }
            } else if (bottomSeat == 3) {
                if (jsonObject.getJSONObject("s4").getInt("lock") == 1) {
                    bindPlayerSeat(leftSeat, jsonObject, "s4");
                }
                if (jsonObject.getJSONObject("s1").getInt("lock") == 1) {
                    bindPlayerSeat(topSeat, jsonObject, "s1");
                }
                if (jsonObject.getJSONObject("s2").getInt("lock") == 1) {
                    bindPlayerSeat(rightSeat, jsonObject, "s2");
                }
            } else if (bottomSeat == 4) {
                if (jsonObject.getJSONObject("s1").getInt("lock") == 1) {
                    bindPlayerSeat(leftSeat, jsonObject, "s1");
                }
                if (jsonObject.getJSONObject("s2").getInt("lock") == 1) {
                    bindPlayerSeat(topSeat, jsonObject, "s2");
                }
                if (jsonObject.getJSONObject("s3").getInt("lock") == 1) {
                    bindPlayerSeat(rightSeat, jsonObject, "s3");
                }
            }
            // Each non-empty string is passed to addPlayer in the fixed order pendingNewUser1,
            // pendingNewUser2, pendingNewUser3.
            if (!gameState.pendingNewUser1.equals("")) {
                addPlayer(gameState.pendingNewUser1);
            }
            if (!gameState.pendingNewUser2.equals("")) {
                addPlayer(gameState.pendingNewUser2);
            }
            if (!gameState.pendingNewUser3.equals("")) {
                addPlayer(gameState.pendingNewUser3);
            }
            // The DLR seat number is passed to showDealer only when the packet carries one.
            if (jsonObject.has("DLR")) {
                showDealer(jsonObject.getInt("DLR"));
            }
            // The count is stored on gameState first. Any count other than 4 shows the waiting
            // message, which stays visible until other code hides it.
            gameState.level = countOtherPlayers();
            if (countOtherPlayers() != 4) {
                statusText.setText("Waiting for other players...");
                statusText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any running countdown is cancelled first, so repeated calls never leave two timers changing
     * bidAmount. The timer thread decrements the value and the UI thread shows it. For example,
     * with bidAmount 5 the first tick fires at once and shows 4, and so on until it reaches -1,
     * when the timer stops and the text is hidden.
     */
    public final void startNewRoundCountdown(final String roundName) {
        if (newRoundTimer != null) {
            newRoundTimer.cancel();
            newRoundTimer = null;
        }
        Log.e("PLAYING", "NewRoundTime 2:: " + bidAmount);
        // Brought to the front so the message is drawn above the table and card views.
        statusText.bringToFront();
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("New " + roundName + " starts in " + bidAmount + " Seconds");
        newRoundTimer = new Timer();
        newRoundTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // Runs on the Timer's background thread; the value is then read on the UI thread
                // inside the posted Runnable.
                bidAmount--;
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e("PLAYING", "NewRoundTime 3:: " + bidAmount);
                        // The label is hidden when the value drops below zero; the text line below
                        // still runs and sets "-1" on the hidden view.
                        if (bidAmount < 0) {
                            if (newRoundTimer != null) {
                                newRoundTimer.cancel();
                                newRoundTimer = null;
                            }
                            statusText.setVisibility(View.GONE);
                        }
                        statusText.setText("New " + roundName + " starts in " + bidAmount + " Seconds");
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Same as setNewRoundTimer but for roundTimer: the reference is replaced without cancelling
     * the old timer.
     */
    public static Timer setRoundTimer(PlayingActivity activity, Timer timer) {
        activity.roundTimer = timer;
        return timer;
    }

    /*
     * Holds the live state of a card-table screen: seat avatars, bid buttons, card slot views, turn
     * timers and round counters. Server messages arrive as JSON strings and reach instance methods
     * through static forwarding methods that take the activity as their first argument. resetRound
     * clears counters, texts, animations and the pending new-round timer between rounds.
     * handleTurnMessage opens bidding and starts a countdown only when the turn belongs to bottomSeat;
     * otherwise it stops a running countdown. Delayed popup dismissal runs on a main-looper Handler,
     * and auto play runs on a Timer that cancelAutoTimer stops.
     */
    public String roundValue;
    public LinearLayout containerLayout;
    public RelativeLayout.LayoutParams cardLayoutParams;
    public ImageView[] cardSlots1;
    public ImageView[] cardSlots2;
    public ImageView[] cardSlots3;
    public String turnData;
    public int trickCounter;
    public int roundStep;
    public boolean isWaiting;

    public final void resetRound(boolean clearAllAvatars) {

		// Reset flags and data
		roundStep = 0;
		isMyTurn = false;
		bidCount = 0;

		actionButton.setEnabled(false);

		if (handCards != null) {
			handCards.clear();
		}

		roundValue = null;

		// When true, hides the arrow and the left, top and bottom avatars on top of the per-round
		// reset.
		if (clearAllAvatars) {
			arrowView.setVisibility(View.INVISIBLE);
			avatarLeft.setVisibility(View.INVISIBLE);
			avatarTop.setVisibility(View.INVISIBLE);
			avatarBottom.setVisibility(View.INVISIBLE);
		}

		trickCounter = 0;
		hasPlayed = false;
		cardsPlayed = 0;

		emojiView.setVisibility(View.INVISIBLE);
		emojiView.setBackgroundResource(0);

		clearTimerViews();
		bidText.setText("");
		infoTextTwo.setText("");
		bottomText.setText("");
		infoTextThree.setText("");
		bottomBidLabel.setVisibility(View.INVISIBLE);
		infoText1.setVisibility(View.INVISIBLE);
		infoText3.setVisibility(View.INVISIBLE);
		infoText4.setVisibility(View.INVISIBLE);

		if (animatedIcon4.getAnimation() != null) {
			animatedIcon4.clearAnimation();
		}

		if (animatedIcon2.getAnimation() != null) {
			animatedIcon2.clearAnimation();
		}

		if (animatedIcon1.getAnimation() != null) {
			animatedIcon1.clearAnimation();
		}

		if (animatedIcon3.getAnimation() != null) {
			animatedIcon3.clearAnimation();
		}

		animatedIcon4.setVisibility(View.GONE);
		animatedIcon2.setVisibility(View.GONE);
		animatedIcon1.setVisibility(View.GONE);
		animatedIcon3.setVisibility(View.GONE);

		leadSuit = "N";

		// Cancelled and nulled so a scheduled new-round task cannot fire after the reset; a
		// cancelled java.util.Timer accepts no new tasks, so a new one must be created later.
		if (newRoundTimer != null) {
			newRoundTimer.cancel();
			newRoundTimer = null;
		}

		// The loop is bounded by cardSlots2 only, so cardSlots1 and cardSlots3 must be at least as
		// long or indexing throws.
		for (int index = 0; index < cardSlots2.length; index++) {
			cardSlots2[index].setVisibility(View.GONE);
			cardSlots1[index].setVisibility(View.GONE);
			cardSlots3[index].setVisibility(View.GONE);
		}
	}

    // Static entry points used by the helper classes of this screen
	public static void parseHandCards(PlayingActivity activity, JSONObject object) {
		activity.parseHandCards(object);
	}

    /**
	 * The third argument is ignored; screenParam is passed on unchanged.
	 */
	public static void handleTurnMessage(PlayingActivity activity, Message message, int unused, int screenParam) {
		activity.handleTurnMessage(message, screenParam);
	}

    public void dismissPopupDelayed() {
		if (uiHandler == null) {
			uiHandler = new Handler(getMainLooper());
		}

		// Removing every callback and message on this handler restarts the 4-second window on each
		// call: calls at 0 s and 3 s close the dialog at 7 s.
		uiHandler.removeCallbacksAndMessages(null);

		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = PlayingActivity.this.magicBoxDialog;
				if (dialog != null) {
					if (dialog.isShowing()) {
						PlayingActivity.this.magicBoxDialog.dismiss();
					}
					// Cleared even if the dialog was already hidden, so later runs find nothing to
					// dismiss.
					PlayingActivity.this.magicBoxDialog = null;
				}
			}
		}, 4000L);
	}

    public static void refreshBoard(PlayingActivity activity, int unusedFirst, int unusedSecond) {
		activity.clearTimerViews();
	}

    public final void setEffectsVisible(boolean visible) {
		// Running animations are cleared before the visibility change, so the views start from a
		// still state whether shown or hidden.
		if (bottomCardTurn.getAnimation() != null) {
			bottomCardTurn.clearAnimation();
		}
		if (effectView2.getAnimation() != null) {
			effectView2.clearAnimation();
		}
		if (cardFaceView.getAnimation() != null) {
			cardFaceView.clearAnimation();
		}

		if (effectView3.getAnimation() != null) {
			effectView3.clearAnimation();
		}

		if (visible) {
			bottomCardTurn.setVisibility(View.VISIBLE);
			effectView2.setVisibility(View.VISIBLE);
			cardFaceView.setVisibility(View.VISIBLE);
			effectView3.setVisibility(View.VISIBLE);
		} else {
			bottomCardTurn.setVisibility(View.GONE);
			effectView2.setVisibility(View.GONE);
			cardFaceView.setVisibility(View.GONE);
			effectView3.setVisibility(View.GONE);
		}
	}

    public static void handleUserUpdate(PlayingActivity activity, String first, String second, String third) {
		activity.showGiftAnimation(first, second, third);
	}

    /**
	 * Returns its argument so the caller can use the assignment inside an expression.
	 */
	public static long setElapsedTime(PlayingActivity activity, long elapsedTime) {
		activity.elapsedTime = elapsedTime;
		return elapsedTime;
	}

    /**
	 * Removes the gift icon of the user named in the message
	 */
	public final void removeGiftIcon(String giftJson) {
		try {
			// Parse the gift JSON to get the user ID
			JSONObject rootObj = new JSONObject(giftJson);
			JSONObject dataObj = rootObj.getJSONObject("data");
			String uid = dataObj.getString("uid");

			ImageView targetView = topAvatar; // Default target

			// Match the user ID with the seat user IDs
			if (seatInfo.containsKey("bottom_user_id") && seatInfo.get("bottom_user_id").equals(uid)) {
				targetView = bottomAvatar;
			} else if (seatInfo.containsKey("left_user_id") && seatInfo.get("left_user_id").equals(uid)) {
				targetView = leftAvatar;
			} else if (seatInfo.containsKey("top_user_id") && seatInfo.get("top_user_id").equals(uid)) {
				targetView = topAvatar;
			} else if (seatInfo.containsKey("right_user_id") && seatInfo.get("right_user_id").equals(uid)) {
				targetView = rightAvatar;
			}
			// If not matched, it defaults to topAvatar

			if (targetView != bottomAvatar) {
				targetView.setVisibility(View.INVISIBLE);
			} else {
				targetView.setImageResource(R.drawable.gift);
				targetView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    // Replaces the hand with the cards in the message and lays them out again
	public final void parseHandCards(JSONObject jsonObject2) {
		try {
			JSONArray cardList = jsonObject2.getJSONObject("data")
											.getJSONArray("card");
			// The clear runs only after data.card is found, so a message without it leaves the old
			// hand intact; a failure inside the loop leaves a partial hand.
			handCards.clear();

			for (int i = 0; i < cardList.length(); i++) {
				String cardId = cardList.getString(i);
				handCards.add(cardId);
			}

			// Layout runs once, after the whole list is filled.
			layoutPlayerCards();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    public final void handleTurnMessage(Message msg, int screenParam) {
		JSONObject dataObj;
		String typeId;

		try {
			// The same raw string is parsed again by handleTurnUpdate at the end.
			JSONObject rootJson = new JSONObject(msg.obj.toString());
			dataObj = rootJson.getJSONObject("data");

			turnData = dataObj.getString("data");
			typeId = dataObj.getString("s_no");
			int duration = dataObj.getInt("t");
			// The value is unused, but a missing "mode" key throws and aborts the whole handler,
			// including handleTurnUpdate.
			dataObj.getString("mode");

			// A non-numeric s_no throws NumberFormatException, which the broad catch below
			// swallows.
			if (bottomSeat == Integer.parseInt(typeId) && !isWatchingMode) {
				notifyAllScreens();
				for (int i = 0; i < bidButtons.length; i++) {
					bidButtons[i].setEnabled(true);
				}

				showHandCards(true);

				bidRowFrame.setVisibility(View.VISIBLE);
				setControlsEnabled(false);
				showHandCards(true);

				// The countdown lasts the "t" value from the message and ticks every 1000 ms.
				countDownTimer = new TurnTimer(this, duration, 1000L);
				countDownTimer.start();

			} else if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
				bidRowFrame.setVisibility(View.GONE);
				setControlsEnabled(true);
			}

			// Runs on both paths, after any bidding setup, and receives the full message rather
			// than only dataObj.
			handleTurnUpdate(msg.obj.toString(), screenParam);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    public void cancelAutoTimer() {
		// The null check and reset make repeat calls harmless.
		if (autoPlayTimer != null) {
			autoPlayTimer.cancel();
			autoPlayTimer = null;
		}
	}

    /*
     * Applies a full table snapshot received as JSON to the game screen, in two phases inside
     * updateGameState. The first phase reads the "data" object: it resets the table for watch mode or
     * reconnection, sets up the tournament or cash header, and scans seats s1 to s4. From those seats
     * it finds the local player, collects bid statuses into bidStatusMap and rotates the seat numbers
     * so the local player always sits at the bottom. It then rebuilds and lays out the hand. The
     * second phase restores the turn owner and timer, the cards already on the table, the scoreboard
     * and hand controls, and finally the magic box countdown or collect state. Seat numbers
     * must be settled before any turn or card position is compared against them, which is why the
     * phases run in this order.
     */
    /*
     * Game screen for a four-seat table; also receives check-change callbacks. The static fields are
     * shared with other screens, and most instance fields are overwritten from each snapshot passed to
     * updateGameState.
     */
    public SquareProgressView rightProgress;
    public SquareProgressView topProgress;
    public SquareProgressView bottomProgress;
    public SquareProgressView leftProgress;
    public ImageView animatedCardOne;
    public ImageView animatedCardGlow;
    public ImageView animatedCardTwo;
    public ImageView animatedCardThree;
    public String sortOrder;
    public ImageView animatedCardFour;
    public ImageView animatedCardFive;
    public LinearLayout seatLayout;
    public ImageView rightTurnGlow;
    public ImageView profileImage;
    public ImageView bottomTurnGlow;
    public ImageView topTurnGlow;
    public int cardsLeft;
    public ImageView leftTurnGlow;
    public TextView[] scoreTextViews;
    public boolean isFirstDeal = false;
    public boolean tableLoaded = false;
    public int bidTotal = 0;
    public ImageView[] tableTypeViews;
    public ImageView[] dealCardViews;
    public ImageView[] collectCardViews;
    public boolean canThrowCard;
    public int lastBid;
    public boolean cardThrown;
    public boolean isCashTable;
    public boolean isBidDone;
    public boolean isSwitching;

    /**
     * Rebuilds the whole table from a server snapshot string whose top-level object holds "data".
     * Any JSON error in the first phase prints the trace and returns before turn state is touched;
     * an error in the second phase stops the rest of that phase. The method is fully driven by the
     * snapshot and by fields set in earlier calls, such as leadSuit, handCards and the seat
     * views.
     */
    public final void updateGameState(String gameState) {
        // Recreated on every call so bid statuses from an earlier snapshot never carry over into
        // this one.
        this.bidStatusMap = new HashMap<>();
        JSONObject data;
        int pendingSeat;
        try {
            if (DashBoard.messageHandler != null) {
                // Tells the dashboard screen, when its handler exists, with the message code 2100.
                DashBoard.messageHandler.sendEmptyMessage(2100);
            }
            this.statusText.setVisibility(View.GONE);
            this.watchModeText.setVisibility(View.GONE);
            // getJSONObject throws when "data" is absent, which sends control to the catch below
            // and ends the method.
            data = new JSONObject(gameState).getJSONObject("data");
            // Watch mode sets isWatchingMode for this screen and clears the table with
            // resetTable(false); a reconnect clears it with resetTable(true) and remembers the
            // reconnect for the hand controls at the end.
            if (data.has("watchMode") && data.getBoolean("watchMode")) {
                isWatchingMode = true;
                findViewById(R.id.switch_table_linear).setVisibility(View.GONE);
                resetTable(false);
            }
            if (data.has("reconnect") && data.getBoolean("reconnect")) {
                this.isReconnecting = true;
                resetTable(true);
            }
            // Shows the switch-table row for normal play; the tournament branch below hides it
            // again.
            if (!isWatchingMode) {
                findViewById(R.id.switch_table_linear).setVisibility(View.VISIBLE);
            }
            // Stores the table mode first, because every isTournament check that follows reads it
            // back from PreferenceManager.
            if (data.has("mode")) {
                PreferenceManager.setTableCode(data.getString("mode"));
            }
            if (PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                this.buddiesText.setVisibility(View.GONE);
                this.buddiesButton.setVisibility(View.GONE);
                this.bidLabel.setVisibility(View.GONE);
                this.bidIcon.setVisibility(View.GONE);
            } else {
                // On non-tournament tables the buddies text is shown only when offsetX is
                // non-zero, and the bid label and icon only when offsetY is non-zero.
                if (this.gameState.offsetX == 0) {
                    this.buddiesText.setVisibility(View.GONE);
                } else {
                    this.buddiesText.setVisibility(View.VISIBLE);
                }
                if (this.gameState.offsetY == 0) {
                    this.bidLabel.setVisibility(View.GONE);
                    this.bidIcon.setVisibility(View.GONE);
                } else {
                    this.bidLabel.setVisibility(View.VISIBLE);
                    this.bidIcon.setVisibility(View.VISIBLE);
                }
                this.buddiesButton.setVisibility(View.VISIBLE);
            }
            if (PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                findViewById(R.id.switch_table_linear).setVisibility(View.GONE);
                // Tournament group comes from "group", otherwise from tournamentRound + 1; for
                // example a tournamentRound of 1 gives group 2 and the header "Round : 2", while
                // group 3 shows the final-round text instead.
                int group = data.has("group") ? data.getInt("group") : SocketManager.tournamentRound + 1;
                if (group == 3) {
                    this.bidTotalText.setText(getResources().getString(R.string.final_round));
                } else {
                    this.bidTotalText.setText(getResources().getString(R.string.round) + " :");
                    this.betText.setText(" " + String.valueOf(group));
                }
                this.betText.setTextColor(getResources().getColor(R.color.text_white));
                this.betIcon.setVisibility(View.GONE);
                this.isCashTable = false;
            } else {
                if (!isWatchingMode) {
                    findViewById(R.id.switch_table_linear).setVisibility(View.VISIBLE);
                }
                this.bidTotalText.setText(getResources().getString(R.string.bet_title));
                this.betText.setTextColor(getResources().getColor(R.color.text_yellow));
                this.betIcon.setVisibility(View.VISIBLE);
            }
            if (data.has("round")) {
                this.roundNumber = data.getInt("round");
                this.roundText.setText(String.valueOf(this.roundNumber));
            }
            if (data.has("t_id")) {
                tableId = data.getString("t_id");
            }
            boolean bidReceived = false;
            if (data.has("bid")) {
                // When the snapshot carries "bid", it is taken as the finished-bid count and the
                // per-seat scan below does not add to it. A count of 4 means bidding is over, so
                // the score sheet is requested (sortOrder is never set) and the action button
                // is enabled.
                this.bidCount = data.getInt("bid");
                if (this.bidCount == 4) {
                    if (this.sortOrder == null) {
                        ApiRequests.requestScoreSheet(tableId);
                    }
                    this.actionButton.setEnabled(true);
                }
                bidReceived = true;
            }
            if (data.has("bv")) {
                this.bidValue = data.getInt("bv");
            }
            // Non-tournament tables show four times the bid value in the bet text, compacted by
            // formatCompactString; for example bv 250 places "1000" into the "####" slot of the
            // bet string.
            if (data.has("point")) {
                if (!PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                    TextView textView = this.betText;
                    String string = getResources().getString(R.string.bet);
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append(this.bidValue * 4);
                    textView.setText(string.replace("####", PreferenceManager.formatCompactString(sb.toString())));
                }
                this.cardGroup.setVisibility(View.VISIBLE);
                data.getJSONObject("point").getInt("min");
                data.getJSONObject("point").getInt("max");
            }
            this.isCashTable = !PreferenceManager.isTournament(PreferenceManager.getTableCode());
            this.cardGroup.setVisibility(View.VISIBLE);
            // hasLeftTable is cleared here so this runs once per flag. On non-tournament tables
            // the block below rewrites betText with the four-times amount.
            if (this.hasLeftTable) {
                this.hasLeftTable = false;
                TextView textView2 = this.betText;
                String string2 = getResources().getString(R.string.bet);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("");
                sb2.append(this.bidValue);
                textView2.setText(string2.replace("####", PreferenceManager.formatCompactString(sb2.toString())));
            }
            if (!PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                TextView textView3 = this.betText;
                String string3 = getResources().getString(R.string.bet);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("");
                sb3.append(this.bidValue * 4);
                textView3.setText(string3.replace("####", PreferenceManager.formatCompactString(sb3.toString())));
            }
            if (data.has("speed")) {
                data.getInt("speed");
            }
            if (data.has("category")) {
                data.getString("category");
            }
            if (data.has("type")) {
                // Table type "PR" shows the chip-count label and hides the second chip icon,
                // second bid label and third table-type view. Other types show those three views,
                // unless the game is in watch mode.
                if (data.getString("type").equals("PR")) {
                    this.chipCountLabel.setVisibility(View.VISIBLE);
                    this.chipIconTwo.setVisibility(View.GONE);
                    this.bidLabelTwo.setVisibility(View.GONE);
                    this.tableTypeViews[2].setVisibility(View.GONE);
                } else {
                    this.chipCountLabel.setVisibility(View.GONE);
                    if (!isWatchingMode) {
                        this.chipIconTwo.setVisibility(View.VISIBLE);
                        this.bidLabelTwo.setVisibility(View.VISIBLE);
                        this.tableTypeViews[2].setVisibility(View.VISIBLE);
                    }
                }
            }
            // Seat s1 starts pendingSeat: 1 when it has not bid, otherwise -1, including when it
            // has no id or no "bs". Seats s2 to s4 only overwrite pendingSeat when they have not
            // bid, so it ends as the highest-numbered seat still bidding. For example, s1 and s3
            // not yet bid gives 3. It is used below only when the snapshot names no turn.
            if (data.getJSONObject("s1").has("id")) {
                if (data.getJSONObject("s1").has("bs")) {
                    if (!data.getJSONObject("s1").getBoolean("bs")) {
                        this.bidStatusMap.put(1, 0);
                        pendingSeat = 1;
                    } else {
                        // Without a "bid" count in the snapshot, each seat that has bid adds one
                        // to the bidCount already held from earlier calls.
                        if (!bidReceived) {
                            this.bidCount++;
                        }
                        this.bidStatusMap.put(1, 1);
                        pendingSeat = -1;
                    }
                } else {
                    pendingSeat = -1;
                }
                // Only the seat whose id matches the stored user id fills the bottom (local) views
                // and sets bottomSeat.
                if (data.getJSONObject("s1").getString("id").equals(PreferenceManager.getPlayerId())) {
                    this.bottomSeat = 1;
                    int currentBid;
                    try {
                        // "nil" is mapped to "0" so a nil bid parses; any other non-numeric value
                        // falls back to 0 through the catch.
                        currentBid = Integer.parseInt(data.getJSONObject("s1").getString("cbid").replace("nil", "0"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentBid = 0;
                    }
                    try {
                        Integer.parseInt(data.getJSONObject("s1").getString("bid").replace("nil", "0"));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // isBidDone keeps its previous value when the seat has no "bs" flag.
                    if (data.getJSONObject("s1").has("bs")) {
                        this.isBidDone = data.getJSONObject("s1").getBoolean("bs");
                    }
                    this.bottomLevelFrame.setVisibility(View.VISIBLE);
                    this.avatarBadge.setVisibility(View.VISIBLE);
                    if (data.getJSONObject("s1").has("v_level")) {
                        setVipBadge(this.avatarBadge, this.bottomLevelFrame, data.getJSONObject("s1").getInt("v_level"));
                    }
                    // A seat whose id is "comp" shows an empty chip label; any other id shows its
                    // chips compacted by formatCompactCount.
                    if (!data.getJSONObject("s1").getString("id").equals("comp")) {
                        this.bottomChips.setText(PreferenceManager.formatCompactCount(data.getJSONObject("s1").getLong("chips")));
                    } else {
                        this.bottomChips.setText("");
                    }
                    // After bidding, the label reads "current / bid" with a nil bid shown as "00";
                    // for example cbid "2" and bid "nil" give "2 / 00".
                    if (this.isBidDone) {
                        TextView textView6 = this.bidText;
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(currentBid);
                        sb4.append(" / ");
                        sb4.append(data.getJSONObject("s1").getString("bid").replace("nil", "00"));
                        textView6.setText(sb4.toString());
                    }
                    this.bottomName.setText(PreferenceManager.firstToken(data.getJSONObject("s1").getString("name")));
                    HashMap<String, String> hashMap = this.seatInfo;
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append(data.getJSONObject("s1").getLong("chips"));
                    sb5.append("");
                    hashMap.put("bottom_user_chips", sb5.toString());
                    this.seatInfo.put("bottom_user_name", data.getJSONObject("s1").getString("name"));
                    this.seatInfo.put("bottom_user_id", data.getJSONObject("s1").getString("id"));
                    // The bottom avatar is loaded from the locally stored user picture rather than
                    // from the seat data.
                    loadPlayerAvatar(this.bottomAvatar, PreferenceManager.getUserPicture(), this.avatarProgress);
                    // A non-empty "sp_gift" is turned into a URL and played as a gift animation
                    // for this seat's user.
                    if (data.getJSONObject("s1").has("sp_gift") && !data.getJSONObject("s1").getString("sp_gift").equals("")) {
                        String userId = data.getJSONObject("s1").getString("id");
                        showGiftAnimation(userId, PreferenceManager.buildUrl(data.getJSONObject("s1").getString("sp_gift")), null);
                    }
                }
            } else {
                pendingSeat = -1;
            }
            if (data.getJSONObject("s2").has("id")) {
                // Unlike s1, a missing "bs" on this seat leaves pendingSeat as it was.
                if (data.getJSONObject("s2").has("bs")) {
                    if (data.getJSONObject("s2").getBoolean("bs")) {
                        this.bidStatusMap.put(2, 1);
                        if (!bidReceived) {
                            this.bidCount++;
                        }
                    } else {
                        this.bidStatusMap.put(2, 0);
                        pendingSeat = 2;
                    }
                }
                // Same local-player handling as s1, for seat 2.
                if (data.getJSONObject("s2").getString("id").equals(PreferenceManager.getPlayerId())) {
                    this.bottomSeat = 2;
                    int currentBid;
                    try {
                        currentBid = Integer.parseInt(data.getJSONObject("s2").getString("cbid").replace("nil", "0"));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        currentBid = 0;
                    }
                    try {
                        Integer.parseInt(data.getJSONObject("s2").getString("bid").replace("nil", "0"));
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    if (data.getJSONObject("s2").has("bs")) {
                        this.isBidDone = data.getJSONObject("s2").getBoolean("bs");
                    }
                    this.bottomLevelFrame.setVisibility(View.VISIBLE);
                    this.avatarBadge.setVisibility(View.VISIBLE);
                    if (data.getJSONObject("s2").has("v_level")) {
                        setVipBadge(this.avatarBadge, this.bottomLevelFrame, data.getJSONObject("s2").getInt("v_level"));
                    }
                    if (!data.getJSONObject("s2").getString("id").equals("comp")) {
                        this.bottomChips.setText(PreferenceManager.formatCompactCount(data.getJSONObject("s2").getLong("chips")));
                    } else {
                        this.bottomChips.setText("");
                    }
                    if (this.isBidDone) {
                        TextView textView9 = this.bidText;
                        StringBuilder sb6 = new StringBuilder();
                        sb6.append(currentBid);
                        sb6.append(" / ");
                        sb6.append(data.getJSONObject("s2").getString("bid").replace("nil", "00"));
                        textView9.setText(sb6.toString());
                    }
                    this.bottomName.setText(PreferenceManager.firstToken(data.getJSONObject("s2").getString("name")));
                    HashMap<String, String> hashMap2 = this.seatInfo;
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append(data.getJSONObject("s2").getLong("chips"));
                    sb7.append("");
                    hashMap2.put("bottom_user_chips", sb7.toString());
                    this.seatInfo.put("bottom_user_name", data.getJSONObject("s2").getString("name"));
                    this.seatInfo.put("bottom_user_id", data.getJSONObject("s2").getString("id"));
                    loadPlayerAvatar(this.bottomAvatar, PreferenceManager.getUserPicture(), this.avatarProgress);
                    if (data.getJSONObject("s2").has("sp_gift") && !data.getJSONObject("s2").getString("sp_gift").equals("")) {
                        String userId = data.getJSONObject("s2").getString("id");
                        showGiftAnimation(userId, PreferenceManager.buildUrl(data.getJSONObject("s2").getString("sp_gift")), null);
                    }
                }
            }
            if (data.getJSONObject("s3").has("id")) {
                if (data.getJSONObject("s3").has("bs")) {
                    if (data.getJSONObject("s3").getBoolean("bs")) {
                        this.bidStatusMap.put(3, 1);
                        if (!bidReceived) {
                            this.bidCount++;
                        }
                    } else {
                        this.bidStatusMap.put(3, 0);
                        pendingSeat = 3;
                    }
                }
                // Same local-player handling as s1, for seat 3; here the bid label is written
                // before the badge and chips, which does not change the result.
                if (data.getJSONObject("s3").getString("id").equals(PreferenceManager.getPlayerId())) {
                    this.bottomSeat = 3;
                    int currentBid;
                    try {
                        currentBid = Integer.parseInt(data.getJSONObject("s3").getString("cbid").replace("nil", "0"));
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        currentBid = 0;
                    }
                    try {
                        Integer.parseInt(data.getJSONObject("s3").getString("bid").replace("nil", "0"));
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                    if (data.getJSONObject("s3").has("bs")) {
                        this.isBidDone = data.getJSONObject("s3").getBoolean("bs");
                    }
                    if (this.isBidDone) {
                        TextView textView12 = this.bidText;
                        StringBuilder sb8 = new StringBuilder();
                        sb8.append(currentBid);
                        sb8.append(" / ");
                        sb8.append(data.getJSONObject("s3").getString("bid").replace("nil", "00"));
                        textView12.setText(sb8.toString());
                    }
                    this.bottomLevelFrame.setVisibility(View.VISIBLE);
                    this.avatarBadge.setVisibility(View.VISIBLE);
                    if (data.getJSONObject("s3").has("v_level")) {
                        setVipBadge(this.avatarBadge, this.bottomLevelFrame, data.getJSONObject("s3").getInt("v_level"));
                    }
                    if (!data.getJSONObject("s3").getString("id").equals("comp")) {
                        this.bottomChips.setText(PreferenceManager.formatCompactCount(data.getJSONObject("s3").getLong("chips")));
                    } else {
                        this.bottomChips.setText("");
                    }
                    this.bottomName.setText(PreferenceManager.firstToken(data.getJSONObject("s3").getString("name")));
                    HashMap<String, String> hashMap3 = this.seatInfo;
                    StringBuilder sb9 = new StringBuilder();
                    sb9.append(data.getJSONObject("s3").getLong("chips"));
                    sb9.append("");
                    hashMap3.put("bottom_user_chips", sb9.toString());
                    this.seatInfo.put("bottom_user_name", data.getJSONObject("s3").getString("name"));
                    this.seatInfo.put("bottom_user_id", data.getJSONObject("s3").getString("id"));
                    loadPlayerAvatar(this.bottomAvatar, PreferenceManager.getUserPicture(), this.avatarProgress);
                    if (data.getJSONObject("s3").has("sp_gift") && !data.getJSONObject("s3").getString("sp_gift").equals("")) {
                        String userId = data.getJSONObject("s3").getString("id");
                        showGiftAnimation(userId, PreferenceManager.buildUrl(data.getJSONObject("s3").getString("sp_gift")), null);
                    }
                }
            }
            if (data.getJSONObject("s4").has("id")) {
                if (data.getJSONObject("s4").has("bs")) {
                    if (data.getJSONObject("s4").getBoolean("bs")) {
                        this.bidStatusMap.put(4, 1);
                        if (!bidReceived) {
                            this.bidCount++;
                        }
                    } else {
                        this.bidStatusMap.put(4, 0);
                        pendingSeat = 4;
                    }
                }
                // Same local-player handling as s1, for seat 4.
                if (data.getJSONObject("s4").getString("id").equals(PreferenceManager.getPlayerId())) {
                    this.bottomSeat = 4;
                    int currentBid;
                    try {
                        currentBid = Integer.parseInt(data.getJSONObject("s4").getString("cbid").replace("nil", "0"));
                    } catch (Exception e7) {
                        e7.printStackTrace();
                        currentBid = 0;
                    }
                    try {
                        Integer.parseInt(data.getJSONObject("s4").getString("bid").replace("nil", "0"));
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                    if (data.getJSONObject("s4").has("bs")) {
                        this.isBidDone = data.getJSONObject("s4").getBoolean("bs");
                    }
                    this.bottomLevelFrame.setVisibility(View.VISIBLE);
                    this.avatarBadge.setVisibility(View.VISIBLE);
                    if (data.getJSONObject("s4").has("v_level")) {
                        setVipBadge(this.avatarBadge, this.bottomLevelFrame, data.getJSONObject("s4").getInt("v_level"));
                    }
                    if (!data.getJSONObject("s4").getString("id").equals("comp")) {
                        this.bottomChips.setText(PreferenceManager.formatCompactCount(data.getJSONObject("s4").getLong("chips")));
                    } else {
                        this.bottomChips.setText("");
                    }
                    if (this.isBidDone) {
                        TextView textView15 = this.bidText;
                        StringBuilder sb10 = new StringBuilder();
                        sb10.append(currentBid);
                        sb10.append(" / ");
                        sb10.append(data.getJSONObject("s4").getString("bid").replace("nil", "00"));
                        textView15.setText(sb10.toString());
                    }
                    this.bottomName.setText(PreferenceManager.firstToken(data.getJSONObject("s4").getString("name")));
                    HashMap<String, String> hashMap4 = this.seatInfo;
                    StringBuilder sb11 = new StringBuilder();
                    sb11.append(data.getJSONObject("s4").getLong("chips"));
                    sb11.append("");
                    hashMap4.put("bottom_user_chips", sb11.toString());
                    this.seatInfo.put("bottom_user_name", data.getJSONObject("s4").getString("name"));
                    this.seatInfo.put("bottom_user_id", data.getJSONObject("s4").getString("id"));
                    loadPlayerAvatar(this.bottomAvatar, PreferenceManager.getUserPicture(), this.avatarProgress);
                    if (data.getJSONObject("s4").has("sp_gift") && !data.getJSONObject("s4").getString("sp_gift").equals("")) {
                        String userId = data.getJSONObject("s4").getString("id");
                        showGiftAnimation(userId, PreferenceManager.buildUrl(data.getJSONObject("s4").getString("sp_gift")), null);
                    }
                }
            }
            // Reports the current tutorial step to the server on every snapshot.
            ApiRequests.sendTutorialStep(this.gameState.slot23);
            // place the other seats relative to the local player's seat; a watcher, whose id no
            // seat holds, sees the table from the first seat
            if (this.bottomSeat == 0) {
                this.bottomSeat = 1;
            }
            if (this.bottomSeat == 1) {
                // Each mapping follows left = bottom+1, top = bottom+2, right = bottom+3, wrapping
                // past 4 back to 1; for example bottom 3 gives left 4, top 1, right 2. If no seat
                // matched the user id, bottomSeat keeps its earlier value.
                this.leftSeat = 2;
                this.topSeat = 3;
                this.rightSeat = 4;
            } else if (this.bottomSeat == 2) {
                this.rightSeat = 1;
                this.leftSeat = 3;
                this.topSeat = 4;
            } else if (this.bottomSeat == 3) {
                this.topSeat = 1;
                this.rightSeat = 2;
                this.leftSeat = 4;
            } else if (this.bottomSeat == 4) {
                this.leftSeat = 1;
                this.topSeat = 2;
                this.rightSeat = 3;
            }
            if (isWatchingMode) {
                // In watch mode the local seat's views are also bound through bindPlayerSeat with
                // its own "s" key.
                bindPlayerSeat(this.bottomSeat, data, "s" + this.bottomSeat);
            }
            // Only seats whose "lock" is 1 are bound to the left, top and right views, using the
            // same rotation as above. getInt throws when a seat lacks "lock", which ends the
            // method through the outer catch.
            if (this.bottomSeat == 1) {
                if (data.getJSONObject("s2").getInt("lock") == 1) {
                    bindPlayerSeat(this.leftSeat, data, "s2");
                }
                if (data.getJSONObject("s3").getInt("lock") == 1) {
                    bindPlayerSeat(this.topSeat, data, "s3");
                }
                if (data.getJSONObject("s4").getInt("lock") == 1) {
                    bindPlayerSeat(this.rightSeat, data, "s4");
                }
            } else if (this.bottomSeat == 2) {
                if (data.getJSONObject("s3").getInt("lock") == 1) {
                    bindPlayerSeat(this.leftSeat, data, "s3");
                }
                if (data.getJSONObject("s4").getInt("lock") == 1) {
                    bindPlayerSeat(this.topSeat, data, "s4");
                }
                if (data.getJSONObject("s1").getInt("lock") == 1) {
                    bindPlayerSeat(this.rightSeat, data, "s1");
                }
            } else if (this.bottomSeat == 3) {
                if (data.getJSONObject("s4").getInt("lock") == 1) {
                    bindPlayerSeat(this.leftSeat, data, "s4");
                }
                if (data.getJSONObject("s1").getInt("lock") == 1) {
                    bindPlayerSeat(this.topSeat, data, "s1");
                }
                if (data.getJSONObject("s2").getInt("lock") == 1) {
                    bindPlayerSeat(this.rightSeat, data, "s2");
                }
            } else if (this.bottomSeat == 4) {
                if (data.getJSONObject("s1").getInt("lock") == 1) {
                    bindPlayerSeat(this.leftSeat, data, "s1");
                }
                if (data.getJSONObject("s2").getInt("lock") == 1) {
                    bindPlayerSeat(this.topSeat, data, "s2");
                }
                if (data.getJSONObject("s3").getInt("lock") == 1) {
                    bindPlayerSeat(this.rightSeat, data, "s3");
                }
            }
            // In watch mode only the banner is shown; the hand and its layout are left untouched.
            if (isWatchingMode) {
                this.watchModeText.setVisibility(View.VISIBLE);
            } else {
                // All 13 hand views are greyed and disabled first; the second phase re-enables
                // them only when the local seat has the turn.
                for (int i7 = 0; i7 < this.handCardViews.length; i7++) {
                    this.handCardViews[i7].setColorFilter(this.disabledColor);
                    this.handCardViews[i7].setEnabled(false);
                }
                if (this.handCards != null) {
                    this.handCards.clear();
                }
                if (data.has("user_card")) {
                    JSONArray jSONArrayCard = data.getJSONArray("user_card");
                    for (int i8 = 0; i8 < jSONArrayCard.length(); i8++) {
                        String cardValue = jSONArrayCard.getString(i8);
                        this.handCards.add(cardValue);
                    }
                }
                if (this.handCards != null) {
                    this.handCards.clear();
                }
                // The hand is rebuilt from the "card" array, and its final size drives the left
                // margins computed below.
                if (data.has("card")) {
                    JSONArray jSONArrayCard2 = data.getJSONArray("card");
                    for (int i9 = 0; i9 < jSONArrayCard2.length(); i9++) {
                        String cardValue2 = jSONArrayCard2.getString(i9);
                        this.handCards.add(cardValue2);
                    }
                }
                // hand is laid out from the left, shifted right by a quarter card per missing card
                this.cardOffsets = new int[13];
                // Each missing card shifts the first card right by a quarter card width, and later
                // cards follow at cardWidth / 1.8 steps. For example, cardWidth 80, designWidth
                // 1280 and 10 cards give overlap 20 and missing 3, so the first margin is 60 + 241
                // = 301, the second 345 and the third 389.
                int cardOverlap = (int) (this.cardWidth / 4.0F);
                int missingCards = 13 - this.handCards.size();
                this.cardOffsets[0] = missingCards * cardOverlap + (int) (this.gameState.designWidth / 5.3);
                for (int i12 = 1; i12 < this.cardOffsets.length; i12++) {
                    this.cardOffsets[i12] = (int) (this.cardWidth / 1.8 * i12 + this.cardOffsets[0]);
                }
                // With designHeight 720 and cardHeight 112 this gives 720 - 112 + 16 = 624.
                this.cardSpacing = this.gameState.designHeight - (int) this.cardHeight + (int) this.cardHeight / 7;
                for (int i15 = 0; i15 < this.handCardViews.length; i15++) {
                    // Every one of the 13 views gets a cardWidth by cardHeight box anchored with
                    // gravity 80 (bottom), lifted by bannerOffset.
                    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) this.cardWidth, (int) this.cardHeight, 80);
                    layoutParam.leftMargin = this.cardOffsets[i15];
                    layoutParam.bottomMargin = this.bannerOffset;
                    this.handCardViews[i15].setLayoutParams(layoutParam);
                }
            }
        } catch (Exception e14) {
            e14.printStackTrace();
            // Returning here lets data and pendingSeat be used below as definitely assigned, and
            // keeps a half-read snapshot from reaching the turn logic.
            return;
        }
        try {
            // Marks the table as loaded and the local throw as not yet made before the turn state
            // is rebuilt.
            this.tableLoaded = true;
            this.cardThrown = false;
            // Stops and hides any card-deal or throw animation left from before the snapshot, so
            // the restored table does not show stale motion.
            if (this.animatedCardOne.getAnimation() != null) {
                this.animatedCardOne.clearAnimation();
            }
            if (this.animatedCardThree.getAnimation() != null) {
                this.animatedCardThree.clearAnimation();
            }
            if (this.animatedCardTwo.getAnimation() != null) {
                this.animatedCardTwo.clearAnimation();
            }
            if (this.animatedCardFour.getAnimation() != null) {
                this.animatedCardFour.clearAnimation();
            }
            if (this.animatedCardFive.getAnimation() != null) {
                this.animatedCardFive.clearAnimation();
            }
            this.animatedCardThree.setVisibility(View.GONE);
            this.animatedCardTwo.setVisibility(View.GONE);
            this.animatedCardFour.setVisibility(View.GONE);
            this.animatedCardFive.setVisibility(View.GONE);
            this.animatedCardOne.setVisibility(View.GONE);
            this.animatedCardGlow.setVisibility(View.GONE);
            this.statusText.setVisibility(View.GONE);
            if (data.has("cs")) {
                // leadSuit must be non-null by the equals check below, either from this "cs"
                // value or from an earlier call.
                this.leadSuit = data.getString("cs");
            }
            dismissCountdown();
            this.audioPlayer.pauseMusic(false);
            clearTimerViews();
            // The turn seat comes from "turn"; when that is absent, the last seat still bidding
            // (pendingSeat) is used, and -1 means no seat owns the turn.
            int turn = -1;
            if (data.has("turn")) {
                turn = data.getInt("turn");
            }
            if (turn == -1 && pendingSeat != -1) {
                turn = pendingSeat;
            }
            // Status "N" clears the cards in the middle and makes the turn seat the trick leader.
            if (this.leadSuit.equals("N")) {
                resetCardViews();
                this.cardsDealt = turn;
            }
            // Both turn flags start false and are set again below only for the local seat's
            // throwing turn.
            this.isMyTurn = false;
            this.canThrowCard = false;
            // Turn length defaults to 20 seconds when "time" is absent. For example, time 15000
            // and turnTimer 6000 give turnSeconds 15, remainingSeconds 9 and progress 60 percent.
            // Without "turnTimer", or when time has already run out, progress is 0.
            int turnSeconds = 20;
            if (data.has("time")) {
                int time = data.getInt("time");
                this.turnTime = time;
                turnSeconds = time / 1000;
            }
            // startTurnTimer ticks every turnTimeMs / 500 ms, and a rejoin can come before any
            // turn message has set it.
            this.turnTimeMs = turnSeconds * 1000;
            int remainingSeconds;
            if (data.has("turnTimer")) {
                remainingSeconds = turnSeconds - data.getInt("turnTimer") / 1000;
            } else {
                remainingSeconds = 0;
            }
            int progress;
            if (remainingSeconds > 0) {
                progress = remainingSeconds * 100 / turnSeconds;
            } else {
                progress = 0;
            }
            // The seat owning the turn gets its progress square, glow and timer. Each turn branch
            // also records that seat layout's screen position in screenLocation.
            if (turn == this.leftSeat) {
                this.leftProgress.setVisibility(View.VISIBLE);
                startBlinkAnimation(this.leftTurnGlow);
                startTurnTimer(this.leftProgress, progress, this.leftSeatLayout);
                // Each layout pass refreshes screenLocation for this seat. The listener removes
                // itself one second after a pass, so the position tracks the layout as it settles.
                // Unlike the top and right branches, the left seat's position is only captured
                // here.
                this.leftSeatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        PlayingActivity activity = PlayingActivity.this;
                        activity.leftSeatLayout.getLocationOnScreen(activity.screenLocation);
                        ViewTreeObserver.OnGlobalLayoutListener listener = this;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlayingActivity.this.leftSeatLayout.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(listener);
                            }
                        }, 1000L);
                    }
                });
            } else if (turn == this.topSeat) {
                this.topProgress.setVisibility(View.VISIBLE);
                this.topSeatLayout.getLocationOnScreen(this.screenLocation);
                startBlinkAnimation(this.topTurnGlow);
                startTurnTimer(this.topProgress, progress, this.topSeatLayout);
                this.topSeatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        PlayingActivity activity = PlayingActivity.this;
                        activity.topSeatLayout.getLocationOnScreen(activity.screenLocation);
                        ViewTreeObserver.OnGlobalLayoutListener listener = this;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlayingActivity.this.topSeatLayout.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(listener);
                            }
                        }, 1000L);
                    }
                });
            } else if (turn == this.rightSeat) {
                this.rightProgress.setVisibility(View.VISIBLE);
                this.rightSeatLayout.getLocationOnScreen(this.screenLocation);
                startBlinkAnimation(this.rightTurnGlow);
                startTurnTimer(this.rightProgress, progress, this.rightSeatLayout);
                this.rightSeatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        PlayingActivity activity = PlayingActivity.this;
                        activity.rightSeatLayout.getLocationOnScreen(activity.screenLocation);
                        ViewTreeObserver.OnGlobalLayoutListener listener = this;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlayingActivity.this.rightSeatLayout.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(listener);
                            }
                        }, 1000L);
                    }
                });
            } else if (turn == this.bottomSeat) {
                // Local seat's turn: the turn sound plays whether the player must bid or throw.
                this.audioPlayer.playUserTurnsCome();
                // Bid id sent in the request when the snapshot has no "bid_id".
                String bidId = "570245f4fc40c5413179cb0e-570248befc40c5413179cb72-1";
                if (data.has("bid_id")) {
                    bidId = data.getString("bid_id");
                }
                // Status 0 means the local player has not bid yet, so the bid request is rebuilt
                // locally instead of starting a throwing turn.
                if (this.bidStatusMap.get(this.bottomSeat) != null && this.bidStatusMap.containsKey(this.bottomSeat)
                        && this.bidStatusMap.get(Integer.valueOf(this.bottomSeat)).intValue() == 0) {
                    // local player still has to bid: replay the bid request locally
                    Message message = new Message();
                    message.what = 2016;
                    // Payload in the shape of an "SBT" event: bid id, local seat number, turnTime,
                    // b 5000, the table mode and part 0.
                    message.obj = "{\"data\":{\"data\":\"" + bidId + "\",\"s_no\":\"" + this.bottomSeat + "\",\"t\":" + this.turnTime
                            + ",\"b\":5000,\"mode\":\"" + PreferenceManager.getTableCode() + "\",\"part\":0},\"en\":\"SBT\"}";
                    // arg1 carries the remaining time in milliseconds and arg2 the progress
                    // percent, so the bid timer resumes where the server left it.
                    message.arg1 = remainingSeconds * 1000;
                    message.arg2 = progress;
                    if (messageHandler != null) {
                        messageHandler.sendMessage(message);
                    }
                } else {
                    // Throwing turn: the local player may play a card, and the bottom timer and
                    // glow start from the restored progress.
                    this.canThrowCard = true;
                    this.isMyTurn = true;
                    // A card tap also needs awaitingOwnTurn, which a new screen that joins mid-trick
                    // has not had set by resetCardViews.
                    this.awaitingOwnTurn = true;
                    this.bottomSeatLayout.getLocationOnScreen(this.screenLocation);
                    this.bottomProgress.setVisibility(View.VISIBLE);
                    startBlinkAnimation(this.bottomTurnGlow);
                    startTurnTimer(this.bottomProgress, progress, this.bottomSeatLayout);
                    this.bottomSeatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            PlayingActivity activity = PlayingActivity.this;
                            activity.bottomSeatLayout.getLocationOnScreen(activity.screenLocation);
                            ViewTreeObserver.OnGlobalLayoutListener listener = this;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayingActivity.this.bottomSeatLayout.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(listener);
                                }
                            }, 1000L);
                        }
                    });
                    // A notification is shown when the app is not visible or the screen is off,
                    // and a 500 ms vibration when the vibration setting is on.
                    if (!isAppInForeground() || isKeyguardLocked()) {
                        showNotification("Take your turn...");
                    }
                    if (PreferenceManager.isVibrateOn()) {
                        vibrate(500);
                    }
                }
            }
            // Every seat, rotated into bottom, top, left and right, must have status 1 for bidding
            // to count as finished; bidCount is then set to 4 and the action button enabled.
            // Otherwise isMyTurn is forced back to false.
            if (this.bidStatusMap.get(this.bottomSeat) != null && this.bidStatusMap.containsKey(this.bottomSeat)
                    && this.bidStatusMap.get(Integer.valueOf(this.bottomSeat)).intValue() == 1
                    && this.bidStatusMap.get(this.topSeat) != null && this.bidStatusMap.containsKey(this.topSeat)
                    && this.bidStatusMap.get(Integer.valueOf(this.topSeat)).intValue() == 1
                    && this.bidStatusMap.get(this.leftSeat) != null && this.bidStatusMap.containsKey(this.leftSeat)
                    && this.bidStatusMap.get(Integer.valueOf(this.leftSeat)).intValue() == 1
                    && this.bidStatusMap.get(this.rightSeat) != null && this.bidStatusMap.containsKey(this.rightSeat)
                    && this.bidStatusMap.get(Integer.valueOf(this.rightSeat)).intValue() == 1) {
                this.bidCount = 4;
                this.actionButton.setEnabled(true);
            } else {
                this.isMyTurn = false;
            }
            if (turn == this.bottomSeat) {
                // Only the local turn re-enables the hand. Otherwise the first handCards.size()
                // views stay greyed and disabled.
                refreshCardStates();
            } else {
                for (int i7 = 0; i7 < this.handCards.size(); i7++) {
                    this.handCardViews[i7].setColorFilter(this.disabledColor);
                    this.handCardViews[i7].setEnabled(false);
                }
            }
            JSONArray array = new JSONArray();
            // "cc" lists one entry per seat, indexed from seat 1; an absent "cc" leaves the array
            // empty, so no trick leader or thrown card is restored from it.
            if (data.has("cc")) {
                array = data.getJSONArray("cc");
            }
            // the trick starts after the last run of "U" entries
            for (int i7 = 0; i7 < array.length(); i7++) {
                // The first "U" entry followed by a non-"U" entry, or by the end, fixes the leader
                // as the seat after it. For example ["U","U","KH","U"] stops at index 1 and gives
                // seat 3, while ["5S","U","U","U"] gives 5, which is wrapped to 1 below.
                if (array.get(i7).toString().contains("U")) {
                    int next = i7 + 1;
                    if (next >= array.length() || !array.get(next).toString().contains("U")) {
                        this.cardsDealt = i7 + 2;
                        break;
                    }
                }
            }
            // Non-"U" entries are appended to playedCards.
            int i7 = 0;
            try {
                for (; i7 < array.length(); i7++) {
                    if (!array.opt(i7).toString().contains("U")) {
                        this.playedCards.add(array.opt(i7).toString());
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // Seat numbers run 1 to 4, so a computed leader of 5 means seat 1.
            if (this.cardsDealt >= 5) {
                this.cardsDealt = 1;
            }
            // Entry k belongs to seat k+1 and is shown at the view that seat occupies for this
            // bottomSeat. For each card label, the first position checked in bottom, left, top,
            // right order whose entry contains the label gets setCardImage with that label
            // index. A non-empty "cc" needs all four entries, because getString throws on a
            // missing index and ends the method through the catch.
            if (this.bottomSeat == 1) {
                for (int i8 = 0; i8 < this.cardLabels.length; i8++) {
                    for (int i9 = 0; i9 < array.length(); i9++) {
                        if (array.getString(0).contains(this.cardLabels[i8])) {
                            setCardImage(this.bottomThrownCard, i8, array.getString(0));
                            break;
                        }
                        if (array.getString(1).contains(this.cardLabels[i8])) {
                            setCardImage(this.leftThrownCard, i8, array.getString(1));
                            break;
                        }
                        if (array.getString(2).contains(this.cardLabels[i8])) {
                            setCardImage(this.topThrownCard, i8, array.getString(2));
                            break;
                        }
                        if (array.getString(3).contains(this.cardLabels[i8])) {
                            setCardImage(this.rightThrownCard, i8, array.getString(3));
                            break;
                        }
                    }
                }
            } else if (this.bottomSeat == 2) {
                for (int i8 = 0; i8 < this.cardLabels.length; i8++) {
                    for (int i9 = 0; i9 < array.length(); i9++) {
                        if (array.getString(1).contains(this.cardLabels[i8])) {
                            setCardImage(this.bottomThrownCard, i8, array.getString(1));
                            break;
                        }
                        if (array.getString(2).contains(this.cardLabels[i8])) {
                            setCardImage(this.leftThrownCard, i8, array.getString(2));
                            break;
                        }
                        if (array.getString(3).contains(this.cardLabels[i8])) {
                            setCardImage(this.topThrownCard, i8, array.getString(3));
                            break;
                        }
                        if (array.getString(0).contains(this.cardLabels[i8])) {
                            setCardImage(this.rightThrownCard, i8, array.getString(0));
                            break;
                        }
                    }
                }
            } else if (this.bottomSeat == 3) {
                for (int i8 = 0; i8 < this.cardLabels.length; i8++) {
                    for (int i9 = 0; i9 < array.length(); i9++) {
                        if (array.getString(2).contains(this.cardLabels[i8])) {
                            setCardImage(this.bottomThrownCard, i8, array.getString(2));
                            break;
                        }
                        if (array.getString(3).contains(this.cardLabels[i8])) {
                            setCardImage(this.leftThrownCard, i8, array.getString(3));
                            break;
                        }
                        if (array.getString(0).contains(this.cardLabels[i8])) {
                            setCardImage(this.topThrownCard, i8, array.getString(0));
                            break;
                        }
                        if (array.getString(1).contains(this.cardLabels[i8])) {
                            setCardImage(this.rightThrownCard, i8, array.getString(1));
                            break;
                        }
                    }
                }
            } else if (this.bottomSeat == 4) {
                for (int i8 = 0; i8 < this.cardLabels.length; i8++) {
                    for (int i9 = 0; i9 < array.length(); i9++) {
                        if (array.getString(3).contains(this.cardLabels[i8])) {
                            setCardImage(this.bottomThrownCard, i8, array.getString(3));
                            break;
                        }
                        if (array.getString(0).contains(this.cardLabels[i8])) {
                            setCardImage(this.leftThrownCard, i8, array.getString(0));
                            break;
                        }
                        if (array.getString(1).contains(this.cardLabels[i8])) {
                            setCardImage(this.topThrownCard, i8, array.getString(1));
                            break;
                        }
                        if (array.getString(2).contains(this.cardLabels[i8])) {
                            setCardImage(this.rightThrownCard, i8, array.getString(2));
                            break;
                        }
                    }
                }
            }
            // Once the trick is restored, the scores are refreshed and any pending table message
            // is shown.
            bringCardsToFront();
            if (!this.gameState.pendingSeatTurn.equals("")) {
                handleSeatTurn(this.gameState.pendingSeatTurn);
            }
            // On reconnect the hand controls follow whether the local player has already bid; in
            // normal play they are always shown, and in watch mode they are left as they are.
            if (this.isReconnecting) {
                if (this.isBidDone) {
                    showHandCards(true);
                } else {
                    showHandCards(false);
                }
            } else if (!isWatchingMode) {
                showHandCards(true);
            }
            layoutPlayerCards();
            // "DLR" gives the dealer's seat number to showDealer.
            if (data.has("DLR")) {
                showDealer(data.getInt("DLR"));
            }
            // With no magic box time left and no box ready, a new time bonus is requested.
            if (this.gameState.frameIndex <= 0 && !this.gameState.loaded) {
                ApiRequests.requestMagicBox();
                return;
            }
            if (!this.gameState.loaded) {
                // While time is left the box counts down. The timer starts only when none exists
                // yet and all four seats are filled; otherwise isInitialized stays set for later.
                this.isInitialized = true;
                if (this.autoPlayTimer == null && countActivePlayers() == 4) {
                    startMagicBoxTimer();
                }
                return;
            }
            // A box that is already ready is shown as collectable.
            finishMagicBox();
        } catch (Exception e15) {
            e15.printStackTrace();
        }
    }

    /*
     * Reacts to table events for a four-seat card game screen. Each handler takes a raw JSON message
     * string, reads its "data" object, and matches the seat number in it against leftSeat, topSeat,
     * rightSeat and bottomSeat to pick the on-screen position to update. addPlayer fills a position
     * with a joined player, handleSeatTurn starts the turn timer and pulse for the position that must
     * act, and updateSeatState clears or reassigns a position and, for the bottom one, may leave the
     * screen. The seat fields, seatInfo, handCards and screenLocation must be set before any message
     * arrives, and parse or view errors are caught and printed, so a bad message can leave the screen
     * partly updated.
     */
    /*
     * Implements both listener interfaces, so an instance can be registered directly as a view's click
     * or checked-change listener. Its public fields are the view references and game state that the
     * handlers below read and change.
     */
    public TextView bottomStatusText;
    public ImageView avatarImage;
    public ImageView topPulseImage;
    public ImageView[] seatCardImages;
    /**
     * Filled from the message's "time" value, which is read as a long and then stored as a float.
     */
    public float turnTimeMs;
    public boolean isJoinedTable = false;
    public boolean turnPending;
    public int lastSeat;
    public int bidCount2 = 0;

    /**
	 * Handles a join. If "pp" is missing the default avatar URL is used, if "sp_gift" is missing
	 * the gift level is empty, and if "v_level" is missing vLevel is -1. Example: with leftSeat 2,
	 * data {"id":"42","name":"Ann Lee","chips":1500,"s_no":2} shows the first token of the name,
	 * the compact chip count and both left badges. A seat matching no position still triggers the
	 * recount and the gift animation.
	 */
	public final void addPlayer(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			json = json.getJSONObject("data");
			String authId = json.getString("id");
			// The local player's own join returns early, so its seat is never filled here and
			// gameState.level is not recomputed.
			if (authId.equals(PreferenceManager.getPlayerId())) {
				return;
			}
			String level = "", avatar, name;
			long chips;
			int seat, vLevel = -1;
			avatar = "http://www.sirkdigital.com/wp-content/uploads/2013/06/shutterstock_43165888.jpg";
			level = "";
			if (json.has("pp")) {
				avatar = json.getString("pp");
			}
			if (json.has("sp_gift")) {
				level = json.getString("sp_gift");
			}
			name = json.getString("name");
			chips = json.getLong("chips");
			seat = json.getInt("s_no");
			if (json.has("v_level")) {
				vLevel = json.getInt("v_level");
			}
			// Seats are matched in the order left, right, top, bottom. Each branch records the
			// name and id in seatInfo and starts the avatar load with that position's progress
			// bar.
			if (seat == leftSeat) {
				bidCount2++;
				leftName.setText(PreferenceManager.firstToken(name));
				seatInfo.put("left_user_name", name);
				seatInfo.put("left_user_id", authId);
				loadPlayerAvatar(leftAvatar2, PreferenceManager.buildUrl(avatar),
						leftAvatarProgress);
				leftAvatar.setVisibility(View.VISIBLE);
				// For the id "comp", the badges become INVISIBLE (4) so they keep their space, and
				// the chip text and the stored chips become empty. The avatar overlay becomes GONE
				// (8) so it takes no space. Other ids make them VISIBLE (0).
				if (!authId.equals("comp")) {
					bidBadgeRight.setVisibility(View.VISIBLE);
					bidBadgeBottom.setVisibility(View.VISIBLE);
					seatInfo.put("left_user_chips", String.valueOf(chips));
					leftChips.setText(PreferenceManager
							.formatCompactCount(chips));
				} else {
					bidBadgeRight.setVisibility(View.INVISIBLE);
					bidBadgeBottom.setVisibility(View.INVISIBLE);
					seatInfo.put("left_user_chips", "");
					leftChips.setText("");
					leftAvatar.setVisibility(View.GONE);
				}
				// Runs after the visibility changes above and gets the same two badge views along
				// with vLevel.
				setVipBadge(bidBadgeBottom, bidBadgeRight, vLevel);
			} else if (seat == rightSeat) {
				bidCount2++;
				rightName.setText(PreferenceManager.firstToken(name));
				seatInfo.put("right_user_name", name);
				seatInfo.put("right_user_id", authId);
				loadPlayerAvatar(rightAvatar2, PreferenceManager.buildUrl(avatar),
						progressBarThree);
				rightAvatar.setVisibility(View.VISIBLE);
				if (!authId.equals("comp")) {
					bidBadgeTop.setVisibility(View.VISIBLE);
					bidBadgeLeft.setVisibility(View.VISIBLE);
					seatInfo.put("right_user_chips", String.valueOf(chips));
					rightChips.setText(PreferenceManager
							.formatCompactCount(chips));
				} else {
					bidBadgeTop.setVisibility(View.INVISIBLE);
					bidBadgeLeft.setVisibility(View.INVISIBLE);
					rightChips.setText("");
					seatInfo.put("right_user_chips", "");
					rightAvatar.setVisibility(View.GONE);
				}
				setVipBadge(bidBadgeLeft, bidBadgeTop, vLevel);
			} else if (seat == topSeat) {
				bidCount2++;
				topName.setText(PreferenceManager.firstToken(name));
				seatInfo.put("top_user_name", name);
				seatInfo.put("top_user_id", authId);
				loadPlayerAvatar(topAvatar2, PreferenceManager.buildUrl(avatar),
						progressBarOne);
				topAvatar.setVisibility(View.VISIBLE);
				if (!authId.equals("comp")) {
					topLevelFrame.setVisibility(View.VISIBLE);
					dealerIconTop.setVisibility(View.VISIBLE);
					seatInfo.put("top_user_chips", String.valueOf(chips));
					topChips.setText(PreferenceManager
							.formatCompactCount(chips));
				} else {
					topLevelFrame.setVisibility(View.INVISIBLE);
					dealerIconTop.setVisibility(View.INVISIBLE);
					topChips.setText("");
					seatInfo.put("top_user_chips", "");
					topAvatar.setVisibility(View.GONE);
				}
				setVipBadge(dealerIconTop, topLevelFrame, vLevel);
			} else if (seat == bottomSeat) {
				bidCount2++;

				bottomName.setText(PreferenceManager.firstToken(name));
				seatInfo.put("bottom_user_name", name);
				seatInfo.put("bottom_user_id", authId);
				loadPlayerAvatar(bottomAvatar2, PreferenceManager.buildUrl(avatar),
						avatarProgress);
				bottomAvatar.setVisibility(View.VISIBLE);
				if (!authId.equals("comp")) {
					bottomLevelFrame.setVisibility(View.VISIBLE);
					avatarBadge.setVisibility(View.VISIBLE);
					seatInfo.put("bottom_user_chips", String.valueOf(chips));
					bottomChips.setText(PreferenceManager
							.formatCompactCount(chips));
				} else {
					bottomLevelFrame.setVisibility(View.INVISIBLE);
					avatarBadge.setVisibility(View.INVISIBLE);
					seatInfo.put("bottom_user_chips", "");
					bottomChips.setText("");
					bottomAvatar.setVisibility(View.GONE);
				}
				setVipBadge(avatarBadge, bottomLevelFrame, vLevel);
			}
			// Recounted after the seat is filled, so the count includes the new player.
			gameState.level = countOtherPlayers();
			
			// optInt gives 0 when "rejoin" is absent, so the gift animation plays unless the value
			// is exactly 1.
			if (json.optInt("rejoin") != 1) {
				showGiftAnimation(authId, level, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
	 * Starts a turn. It first clears the effects and earlier timer views, then for the acting seat
	 * shows a progress view, pulses an image and starts startTurnTimer. On the bottom seat it also
	 * prompts the local player. Last it enables the hand for the bottom seat or greys it out for
	 * any other seat.
	 */
	public final void handleSeatTurn(String msg) {
		try {
			setEffectsVisible(false);
			audioPlayer.pauseMusic(false);
			clearTimerViews();
			JSONObject json = new JSONObject(msg);
			json = json.getJSONObject("data");
			int jo = json.getInt("seat");
			// The turn timer reads this turn time, so it is refreshed on every turn
			// message.
			turnTimeMs = json.getLong("time");

			// While leadSuit is "N", the card views are reset and the first turn's seat number
			// is kept in cardsDealt.
			if (leadSuit.equals("N")) {

				resetCardViews();
				cardsDealt = jo;
			}
			isMyTurn = false;
			turnPending = false;
			if (jo == leftSeat) {
				bottomProgressView.setVisibility(View.VISIBLE);
				// The listener stays registered, so screenLocation keeps tracking this seat on
				// later layout passes. The direct read below fills it right away either way.
				if (isWatchingMode) {

					leftSeatLayout
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											leftSeatLayout
													.getLocationOnScreen(screenLocation);

										}

									});
				}
				leftSeatLayout.getLocationOnScreen(screenLocation);
				// The images are wired by code, not by name: the left seat pulses bottomCardStack
				// and runs its timer on bottomProgressView.
				startPulseAnimation(bottomCardStack);
				startTurnTimer(bottomProgressView, 0, leftSeatLayout);
			} else if (jo == topSeat) {
				topSquareProgress.setVisibility(View.VISIBLE);
				if (isWatchingMode) {

					topSeatLayout
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											topSeatLayout
													.getLocationOnScreen(screenLocation);

										}

									});
				}
				topSeatLayout.getLocationOnScreen(screenLocation);
				startPulseAnimation(topPulseImage);
				startTurnTimer(topSquareProgress, 0, topSeatLayout);
			} else if (jo == rightSeat) {
				rightSquareProgress.setVisibility(View.VISIBLE);
				if (isWatchingMode) {

					rightSeatLayout
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											rightSeatLayout
													.getLocationOnScreen(screenLocation);

										}

									});
				}
				rightSeatLayout.getLocationOnScreen(screenLocation);
				startPulseAnimation(bidMarker);
				startTurnTimer(rightSquareProgress, 0, rightSeatLayout);
			} else if (jo == bottomSeat) {
				// The bottom seat's location is read before its listener is added, while the other
				// seats add the listener first. Either way screenLocation ends up holding the
				// bottom seat.
				notifyAllScreens();
				bottomSeatLayout.getLocationOnScreen(screenLocation);
				if (isWatchingMode) {

					bottomSeatLayout
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											bottomSeatLayout
													.getLocationOnScreen(screenLocation);

										}

									});
				}
				bottomSquareProgress.setVisibility(View.VISIBLE);
				startPulseAnimation(bottomImage);
				startTurnTimer(bottomSquareProgress, 0, bottomSeatLayout);
				// In watch mode, only the timer and pulse run for the local seat.
				// There is no prompt, auto-play or card refresh.
				if (isWatchingMode) {
					return;
				}
				// With one card left it is played at index 0 with no prompt. The return also skips
				// refreshCardStates below.
				if (handCards.size() == 1) {
					playCard(handCards.size() - 1);
					return;
				} else {
					audioPlayer.playUserTurnsCome();
					turnPending = true;
					isMyTurn = true;

					if (!isWatchingMode) {
						// A notification is shown only when another app's task is on top or the
						// keyguard is locked, so the player is alerted while away from the table.
						if (!isAppInForeground() || isKeyguardLocked()) {
							showNotification("Take your turn...");
						}

					}
					if (!isWatchingMode) {
						if (PreferenceManager.isVibrateOn()) {
							vibrate(500);
						}

					}

				}
			}
			// The bottom branch returns early when the game is finished or one card is left, so
			// refreshCardStates runs only for a local turn with two or more cards. Any other seat
			// greys out and disables the first handCards.size() card images.
			if (jo == bottomSeat) {
				refreshCardStates();
			} else {
				for (int i = 0; i < handCards.size(); i++) {
					handCardViews[i].setColorFilter(disabledColor);
					handCardViews[i].setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
	 * Asks PreferenceManager whether this app's process has foreground importance.
	 */
	public final boolean isAppInForeground() {
		return PreferenceManager.isAppInForeground(this);
	}

    /**
	 * Handles a seat being vacated or changed. If "pp" is missing the default avatar URL is used,
	 * and if "name" is missing the name "comp" is used. With cflag 1 the position shows the new
	 * name, avatar and gift icon. With cflag 0 it becomes an empty "Invite" or "Seat here" slot.
	 * Any other cflag only clears the stored chips and id and hides the avatar overlay. Only the
	 * bottom seat reads "lcflag" and "time_out" to decide whether to leave.
	 */
	public final void updateSeatState(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			json = json.getJSONObject("data");
			// "seat" and "cflag" are required. If either is missing, the whole update is skipped
			// by the catch.
			int cs = json.getInt("seat"), cflag = json.getInt("cflag");
			String level = "", name, tId = "";
			level = "http://www.sirkdigital.com/wp-content/uploads/2013/06/shutterstock_43165888.jpg";
			name = "comp";

			if (json.has("pp")) {
				level = json.getString("pp");
			}
			if (json.has("name")) {
				name = json.getString("name");
			}
			if (json.has("id")) {
				tId = json.getString("id");
			}
			// eFlag chooses arg1 for the 2009 messages sent below: 2 when "eflag" is 1, otherwise
			// 2053.
			boolean eFlag = false;
			if (json.has("eflag")) {
				if (json.getInt("eflag") == 1) {
					eFlag = true;
				}
			}
			if (json.has("tc")) {
				gameState.timestamp = json.getLong("tc");
				
			}
			// For every cflag, the seat's stored chips become empty and its id is removed, so
			// later lookups of "left_user_id" find nothing.
			if (cs == leftSeat) {
				seatInfo.put("left_user_chips", "");
				seatInfo.remove("left_user_id");
				if (cflag == 1) {
					leftChips.setText("");
					bidBadgeRight.setBackgroundResource(0);
					bidBadgeRight.setVisibility(View.INVISIBLE);
					bidBadgeBottom.setVisibility(View.INVISIBLE);
					leftName.setText("" + name);
					seatInfo.put("left_user_name", name);
					// The listener shows leftAvatarProgress when loading starts and hides it in
					// the other three callbacks, so the spinner disappears whether the load ends,
					// fails or succeeds.
					ImageLoader.getInstance().displayImage(
							PreferenceManager.buildUrl(level), leftAvatar2,
							avatarDisplayOptions, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									leftAvatarProgress
											.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									leftAvatarProgress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view,
										FailReason failReason) {
									leftAvatarProgress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									leftAvatarProgress.setVisibility(View.GONE);
								}
							});
					leftAvatar.setImageResource(R.drawable.gift);
				} else if (cflag == 0) {
					leftChips.setText("");
					seatInfo.remove("left_user_name");
					if (isWatchingMode) {
						leftName.setText("Seat here");
					} else {
						leftName.setText("Invite");
					}
					ImageLoader.getInstance().cancelDisplayTask(leftAvatar2);
					leftAvatar2.setImageResource(R.drawable.invite_play);
					leftSeatLayout.setBackgroundResource(0);
					statusText.setText("");
					arrowView.setVisibility(View.INVISIBLE);
					bidBadgeRight.setVisibility(View.INVISIBLE);
					bidBadgeBottom.setVisibility(View.INVISIBLE);
				}
				// Runs after either cflag branch, so the avatar overlay is always INVISIBLE once a
				// seat changes.
				leftAvatar.setVisibility(View.INVISIBLE);
			} else if (cs == topSeat) {
				seatInfo.put("top_user_chips", "");
				seatInfo.remove("top_user_id");
				if (cflag == 1) {
					topChips.setText("");
					topLevelFrame.setBackgroundResource(0);
					dealerIconTop.setVisibility(View.INVISIBLE);
					topLevelFrame.setVisibility(View.INVISIBLE);
					topName.setText(name);
					seatInfo.put("top_user_name", name);
					ImageLoader.getInstance().displayImage(
							PreferenceManager.buildUrl(level), topAvatar2,
							avatarDisplayOptions, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									progressBarOne.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									progressBarOne.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view,
										FailReason failReason) {
									progressBarOne.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									progressBarOne.setVisibility(View.GONE);
								}
							});
					topAvatar.setImageResource(R.drawable.gift);
				} else if (cflag == 0) {

					topChips.setText("");
					seatInfo.remove("top_user_name");
					if (isWatchingMode) {
						topName.setText("Seat here");
					} else {
						topName.setText("Invite");
					}
					// The empty top seat hides avatarLeft, the empty right seat hides avatarTop
					// and the empty bottom seat hides avatarBottom. These are wired by code, not
					// by name.
					avatarLeft.setVisibility(View.INVISIBLE);
					topAvatar2.setImageResource(R.drawable.invite_play);
					topSeatLayout.setBackgroundResource(0);
					ImageLoader.getInstance().cancelDisplayTask(topAvatar2);
					infoTextThree.setText("");
					topLevelFrame.setVisibility(View.INVISIBLE);
					dealerIconTop.setVisibility(View.INVISIBLE);

				}
				topAvatar.setVisibility(View.INVISIBLE);
			} else if (cs == rightSeat) {
				seatInfo.put("right_user_chips", "");
				seatInfo.remove("right_user_id");
				if (cflag == 1) {

					rightChips.setText("");
					bidBadgeTop.setBackgroundResource(0);
					bidBadgeTop.setVisibility(View.INVISIBLE);
					bidBadgeLeft.setVisibility(View.INVISIBLE);
					rightName.setText("" + name);
					seatInfo.put("right_user_name", name);
					ImageLoader.getInstance().displayImage(
							PreferenceManager.buildUrl(level), rightAvatar2,
							avatarDisplayOptions, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									progressBarThree.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									progressBarThree.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view,
										FailReason failReason) {
									progressBarThree.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									progressBarThree.setVisibility(View.GONE);
								}
							});
					rightAvatar.setImageResource(R.drawable.gift);
				} else if (cflag == 0) {

					rightChips.setText("");
					seatInfo.remove("right_user_name");
					if (isWatchingMode) {
						rightName.setText("Seat here");
					} else {
						rightName.setText("Invite");
					}
					avatarTop.setVisibility(View.INVISIBLE);
					rightAvatar2.setImageResource(R.drawable.invite_play);
					ImageLoader.getInstance().cancelDisplayTask(rightAvatar2);
					rightSeatLayout.setBackgroundResource(0);
					bottomText.setText("");
					bidBadgeTop.setVisibility(View.INVISIBLE);
					bidBadgeLeft.setVisibility(View.INVISIBLE);
				}
				rightAvatar.setVisibility(View.INVISIBLE);
			} else if (cs == bottomSeat) {
				seatInfo.put("bottom_user_chips", "");
				seatInfo.remove("bottom_user_id");
				if (cflag == 1) {

					bottomChips.setText("");
					bottomLevelFrame.setBackgroundResource(0);
					avatarBadge.setVisibility(View.INVISIBLE);
					bottomLevelFrame.setVisibility(View.INVISIBLE);
					bottomName.setText("" + name);
					seatInfo.put("bottom_user_name", name);
					ImageLoader.getInstance().displayImage(
							PreferenceManager.buildUrl(level), bottomAvatar2,
							avatarDisplayOptions, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									avatarProgress.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									avatarProgress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view,
										FailReason failReason) {
									avatarProgress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									avatarProgress.setVisibility(View.GONE);
								}
							});
				} else if (cflag == 0) {

					bottomChips.setText("");
					seatInfo.remove("bottom_user_name");
					if (isWatchingMode) {
						bottomName.setText("Seat here");
					} else {
						bottomName.setText("Invite");
					}
					avatarBottom.setVisibility(View.INVISIBLE);
					bottomAvatar2.setImageResource(R.drawable.invite_play);
					bottomSeatLayout.setBackgroundResource(0);
					bottomStatusText.setText("");
					avatarBadge.setVisibility(View.INVISIBLE);
					bottomLevelFrame.setVisibility(View.INVISIBLE);
				}
				bottomAvatar.setVisibility(View.INVISIBLE);
				// Both keys are required for the bottom seat. If either is missing, the exit
				// handling, the recount and flushPendingReport are all skipped.
				int lcFlag = json.getInt("lcflag"), tOut = json.getInt("time_out");

				// When not exiting, a bottom-seat update may close this screen, and it always
				// posts 2012 afterward.
				if (!isExiting) {

					if (lcFlag == 1) {
						// This leaves the table only outside watch mode and
						// gameState.enabled is false. "fb_popup" equal to 1 sets guestLevel to 1
						// and increments gameStatus first.
						if (!isWatchingMode && !gameState.enabled) {

							if (json.has("fb_popup")) {
								if (json.getInt("fb_popup") == 1) {
									PreferenceManager.guestLevel = json
											.getInt("fb_popup");
									PreferenceManager.gameStatus++;
								}
							}

							// Both branches post 2009 to DashBoard. An active non-tournament table
							// only finishes. Otherwise DashBoard is started with CLEAR_TOP before
							// finishing, so it is brought back to the front.
							if (isActive
									&& !PreferenceManager
											.isTournament(PreferenceManager.tableCode)) {
								final Message message1 = new Message();
								message1.what = 2009;
								if (eFlag) {
									message1.arg1 = 2;
								} else {
									message1.arg1 = 2053;
								}

								if (DashBoard.messageHandler != null) {
									DashBoard.messageHandler.sendMessage(message1);
								}

								finish();
								overridePendingTransition(
										R.anim.activity_transition_in,
										R.anim.activity_transition_out);

							} else {
								final Message message1 = new Message();
								message1.what = 2009;
								if (eFlag) {
									message1.arg1 = 2;
								} else {
									message1.arg1 = 2053;
								}
								if (DashBoard.messageHandler != null) {
									DashBoard.messageHandler.sendMessage(message1);
								}

								Intent i = new Intent(this, DashBoard.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								overridePendingTransition(
										R.anim.activity_transition_in,
										R.anim.activity_transition_out);
								finish();

							}
							ApiRequests.requestLevelUp();
						}
					} else {
						if (json.has("fb_popup")) {
							if (json.getInt("fb_popup") == 1) {
								PreferenceManager.guestLevel = json
										.getInt("fb_popup");
								PreferenceManager.gameStatus++;
							}
						}

						// A time-out outside watch mode while no maintenance screen is showing
						// returns to the dashboard if the app is in the foreground. Otherwise only
						// isPaused is set.
						if (!isWatchingMode && tOut == 1 && !Maintenance.isShowing) {
							if(PreferenceManager.isAppForeground){
								returnToDashboard(true);	
							}else{
								isPaused = true;
							}
							
							ApiRequests.requestLevelUp();
						} else if (!Maintenance.isShowing
								&& tId.equals(PreferenceManager.getPlayerId())) {

							Message NT = new Message();
							NT.what = 2026;
							if (NewTournament.messageHandler != null) {
								NewTournament.messageHandler.sendMessage(NT);
							}
							final Message message = new Message();
							message.what = 2009;
							if (eFlag) {
								message.arg1 = 2;
							} else {
								message.arg1 = 2053;
							}

							if (DashBoard.messageHandler != null) {
								DashBoard.messageHandler.sendMessage(message);
							}
							
							finish();
							overridePendingTransition(
									R.anim.activity_transition_in,
									R.anim.activity_transition_out);
							ApiRequests.requestLevelUp();
						}
					}
					// Sent on every non-exiting bottom-seat update, including after finish()
					// above.
					final Message msg2 = new Message();
					msg2.what = 2012;
					msg2.obj = "";
					if (DashBoard.messageHandler != null) {
						DashBoard.messageHandler.sendMessage(msg2);
					}

				} else if (isExiting && isBotTurn) {
					if (DashBoard.messageHandler != null) {
						DashBoard.messageHandler.sendEmptyMessage(2099);
					}

					Intent i = new Intent(this, DashBoard.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.activity_transition_in,
							R.anim.activity_transition_out);
					finish();

					// removeCallbacksAndMessages(null) drops every pending message and runnable on
					// the handler before it is set to null.
					if (messageHandler != null) {
						messageHandler.removeCallbacksAndMessages(null);
						messageHandler = null;
					}
					if (DashBoard.messageHandler != null) {
						final Message message1 = new Message();
						message1.what = 2047;
						message1.obj = pendingMessage;
						message1.arg1 = bidOffset;
						if (DashBoard.messageHandler != null) {
							DashBoard.messageHandler.sendMessage(message1);
						}
					}
					// The exit state is reset so a repeated bottom-seat update does not start a
					// second exit or resend 2047.
					isBotTurn = false;
					isExiting = false;
					pendingMessage = "";
					bidOffset = 0;

				}
			}

			gameState.level = countOtherPlayers();

			// Any count other than 4 cancels the next-round timer and shows the waiting text.
			// Example: one player leaves a full table, the count becomes 3, and the round does not
			// start.
			if (countOtherPlayers() != 4) {
				if (newRoundTimer != null) {
					newRoundTimer.cancel();
					newRoundTimer = null;
				}
				statusText2.setText("Waiting for other players...");
				statusText2.setVisibility(View.VISIBLE);
			}
			// Runs after every update that parses fully, whatever seat or cflag it carried.
			flushPendingReport();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /*
     * Runs the table screen of a four-seat card game. It sweeps the four centre-table cards toward the
     * seat that takes them, then calls resetTable. It sends the cardImages views between avatarTwo, a
     * drop point, the screen centre and the bet label, shows gifts on seat avatars, and opens the
     * score screen from a JSON message. Seats are plain int fields that are compared with cardsDealt
     * or a passed seat value, and user ids map to seats through "bottom_user_id"-style keys in
     * seatInfo. All on-screen positions come from summing view offsets up to the root, so every
     * animation delta is in root-relative pixels. The many offset fields must hold measured positions
     * before any animation runs.
     */
    /*
     * Activity for the playing table; it registers itself as both click and checked-change listener,
     * and most of its state is public fields that other classes can read and set.
     */
    public ImageView extraControlIcon;
    /**
     * Holds an Animation object for the table; none of the methods below read or write it.
     */
    public Animation currentAnimation;
    public ImageView cardSlotD;
    public boolean stateFlag;
    public boolean optionFlag;
    /**
     * Starts as an empty list so it can be read before anything fills it.
     */
    public ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

    /**
     * Bringing all cards to front in seat order.
     */
    public final void bringCardsToFront() {

        // Each later bringToFront call draws above the earlier ones, so the last card named ends
        // on top. The four branches shift the same cycle (bottomCard, cardSlotG, cardSlotE,
        // cardSlotD) by one: with the bottom seat cardSlotD is topmost, left gives bottomCard, top
        // gives cardSlotG and right gives cardSlotE. If cardsDealt matches no seat, the order is
        // left as it was.
        if (cardsDealt == bottomSeat) {
            bottomCard.bringToFront();
            cardSlotG.bringToFront();
            cardSlotE.bringToFront();
            cardSlotD.bringToFront();
        } else if (cardsDealt == leftSeat) {
            cardSlotG.bringToFront();
            cardSlotE.bringToFront();
            cardSlotD.bringToFront();
            bottomCard.bringToFront();
        } else if (cardsDealt == topSeat) {
            cardSlotE.bringToFront();
            cardSlotD.bringToFront();
            bottomCard.bringToFront();
            cardSlotG.bringToFront();
        } else if (cardsDealt == rightSeat) {
            cardSlotD.bringToFront();
            bottomCard.bringToFront();
            cardSlotG.bringToFront();
            cardSlotE.bringToFront();
        }

        // Raising the cards would hide a showing emoji, so it is raised again afterward, posted
        // through runOnUiThread.
        if (emojiView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emojiView.bringToFront();
                }
            });
        }
    }

    /**
     * The payload must be a JSON object whose "data" object holds a "type" string. Bad JSON or a
     * missing key throws before startActivity, and the catch only prints the trace, so no score
     * screen opens and nothing else reports it.
     */
    public void openScoreScreen(String data, boolean winner) {
        boolean show_ads = false;

        String screen_type = "";

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject responseData = jsonObject.getJSONObject("data");
            screen_type = responseData.getString("type");

            // The same "type" value goes out under both "mode" and "type", the raw payload under
            // "data", showAds is always false here, and the winner flag travels as "clicked".
            Intent mIntent = new Intent(PlayingActivity.this, ScoreScreenSolo.class);
            mIntent.putExtra("mode", screen_type);
            mIntent.putExtra("type", screen_type);
            mIntent.putExtra("data", data);
            mIntent.putExtra("showAds", show_ads);
            mIntent.putExtra("clicked", winner);
            startActivity(mIntent);
            // Must come right after startActivity so the custom enter and exit animations apply to
            // this switch.
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by substring, not equality. If leadSuit is "12", an entry such as "A12B" counts as
     * found. The loop stops at the first hit, and an empty handCards list gives false.
     */
    public final boolean containsTargetUser() {
        boolean found = false;

        for (int i = 0; i < handCards.size(); i++) {
            String entry = handCards.get(i);
            if (entry.contains(leadSuit)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Update the Timer Text.
     */
    public final void updateTimerText(String text) {

        // The text shown comes from the frame counter, read as seconds. For example, frameIndex
        // 125 gives 125 / 60 = 2 and 125 % 60 = 5, shown as "02:05"; beyond 5999 the minutes part
        // simply grows past two digits.
        int min = gameState.frameIndex / 60;
        int sec = gameState.frameIndex % 60;
        String timerText = String.format("%02d:%02d", min, sec);
        this.timerText.setText("" + timerText);
        // Cleared after every write of the label, so the flag never stays set once the timer has
        // been drawn.
        gameState.loaded = false;

    }

    /**
     * Show the Gift Animation to players.
     */
    public final void showGiftAnimation(String receiver, String giftId, String sender) {

        // Falls back to the top avatar when the receiver sits in no known seat, so the gift is
        // always drawn somewhere.
        ImageView avatar = topAvatar;

        // Determine ImageView for the receiver
        if (seatInfo.containsKey("bottom_user_id") && seatInfo.get("bottom_user_id").equals(receiver)) {
            avatar = bottomAvatar;
        } else if (seatInfo.containsKey("left_user_id") && seatInfo.get("left_user_id").equals(receiver)) {
            avatar = leftAvatar;
        } else if (seatInfo.containsKey("top_user_id") && seatInfo.get("top_user_id").equals(receiver)) {
            avatar = topAvatar;
        } else if (seatInfo.containsKey("right_user_id") && seatInfo.get("right_user_id").equals(receiver)) {
            avatar = rightAvatar;
        }

        // A non-empty gift id is loaded from a URL; a null or empty one resets the avatar to the
        // default gift picture instead.
        if (giftId != null && giftId.length() != 0) {

            // The slide runs only when a sender is given and differs from the receiver; gifting
            // oneself just shows the image in place.
            if (sender != null && sender.length() > 0 && !receiver.equals(sender)) {

                ImageView source = null;

                // Determine ImageView for the sender
                if (seatInfo.containsKey("bottom_user_id") && seatInfo.get("bottom_user_id").equals(sender)) {
                    source = bottomAvatar;
                } else if (seatInfo.containsKey("left_user_id") && seatInfo.get("left_user_id").equals(sender)) {
                    source = leftAvatar;
                } else if (seatInfo.containsKey("top_user_id") && seatInfo.get("top_user_id").equals(sender)) {
                    source = topAvatar;
                } else if (seatInfo.containsKey("right_user_id") && seatInfo.get("right_user_id").equals(sender)) {
                    source = rightAvatar;
                }

                // A sender found in no seat gets no slide, but the gift image below still loads.
                if (source != null) {
                    int sourceX = this.getRelativeLeft(source);
                    int sourceY = this.getRelativeTop(source);
                    int destX = this.getRelativeLeft(avatar);
                    int destY = this.getRelativeTop(avatar);

                    // The avatar is drawn offset by (source minus destination) and moves to 0, so
                    // it appears to travel from the sender's seat to its own. For example, sender
                    // at (100, 400) and receiver at (600, 50) give a start offset of (-500, 350),
                    // covered in 1000 ms.
                    TranslateAnimation anim = new TranslateAnimation(sourceX - destX, 0.0F, sourceY - destY, 0.0F);
                    anim.setDuration(1000L);
                    anim.setFillAfter(false);
                    avatar.startAnimation(anim);
                }
            }

            // Any id ending in ".gif" goes through the animated-GIF pipeline; both branches
            // otherwise apply the same placeholder, options, disk cache choice and timeout, and
            // both disable clicks for the receiver afterward.
            if (giftId.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                avatar.setVisibility(View.VISIBLE);

                RequestBuilder<GifDrawable> gifRequest = Glide.with(this).asGif();

                gifRequest = gifRequest.load(PreferenceManager.buildUrl(giftId));
                gifRequest = gifRequest.apply(RequestOptions.placeholderOf(R.drawable.progress_loader_anim));
                gifRequest = gifRequest.apply(RequestOptions.fitCenterTransform());
                gifRequest = gifRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL));
                // Sets a 20000 ms network timeout on Glide's HTTP loader for this request.
                gifRequest = gifRequest.apply(new RequestOptions().set(HttpGlideUrlLoader.TIMEOUT, 20000));
                gifRequest.into(avatar);
                disableClickForUser(receiver);
            } else {
                avatar.setVisibility(View.VISIBLE);

                RequestBuilder<Drawable> imageRequest = Glide.with(this).load(PreferenceManager.buildUrl(giftId));

                imageRequest = imageRequest.apply(RequestOptions.placeholderOf(R.drawable.progress_loader_anim));
                imageRequest = imageRequest.apply(RequestOptions.fitCenterTransform());
                imageRequest = imageRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL));
                imageRequest = imageRequest.apply(new RequestOptions().set(HttpGlideUrlLoader.TIMEOUT, 20000));
                imageRequest.into(avatar);
                disableClickForUser(receiver);
            }
        } else {
            // The old bitmap is cleared before the drawable is set, so a previous gift cannot
            // linger. Re-enabling the view makes it clickable again after disableClickForUser.
            avatar.setImageBitmap(null);
            avatar.setImageResource(R.drawable.gift);
            avatar.setVisibility(View.VISIBLE);
            avatar.setEnabled(true);
        }
    }

    /**
     * Adds this view's top to each ancestor's top until reaching the child of the root view. For
     * example, a view at top 20 inside a container at top 100 that sits directly under the root
     * gives 120.
     */
    public final int getRelativeTop(View view) {
        return view.getParent() == view.getRootView() ? view.getTop() : view.getTop() + this.getRelativeTop((View) view.getParent());
    }

    /**
     * Animates the given ImageView with a pulsating effect.
     */
    public final void startPulseAnimation(ImageView pulseImage) {
        // Scales from 1.0 to 1.8 around the view's centre every 500 ms; repeat count -1 repeats
        // forever and mode 2 is Animation.REVERSE, so the view grows and shrinks until its
        // animation is cleared.
        ScaleAnimation pulseAnimation = new ScaleAnimation(1.0F, 1.8F, 1.0F, 1.8F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        pulseAnimation.setDuration(500L);
        pulseAnimation.setRepeatCount(-1);
        pulseAnimation.setRepeatMode(2);
        pulseImage.setVisibility(View.VISIBLE);
        pulseImage.startAnimation(pulseAnimation);
    }

    /**
     * Turns all sixteen table controls on or off together.
     */
    public final void setControlsEnabled(boolean enabled) {
        this.buddiesButton.setEnabled(enabled);
        this.buyChipsButton.setEnabled(enabled);
        this.avatarImage.setEnabled(enabled);
        this.cardSlotC.setEnabled(enabled);
        this.bidIcon.setEnabled(enabled);
        this.extraControlIcon.setEnabled(enabled);
        this.avatarTwo.setEnabled(enabled);
        this.timerText.setEnabled(enabled);
        this.bottomAvatar2.setEnabled(enabled);
        this.bottomAvatar.setEnabled(enabled);
        this.leftAvatar2.setEnabled(enabled);
        this.leftAvatar.setEnabled(enabled);
        this.topAvatar2.setEnabled(enabled);
        this.topAvatar.setEnabled(enabled);
        this.rightAvatar2.setEnabled(enabled);
        this.rightAvatar.setEnabled(enabled);
    }

    /**
     * Same walk as getRelativeTop but summing left offsets, giving X relative to the root view's
     * first child layer.
     */
    public final int getRelativeLeft(View view) {
        return view.getParent() == view.getRootView() ? view.getLeft() :
                view.getLeft() + this.getRelativeLeft((View) view.getParent());
    }

    /**
     * Animates the four table cards towards the given seat.
     *
     * @param sptype : seat the cards move to
     */
    public final void animateSeatCards(int sptype) {
        // Both are reset even when sptype matches no seat; in that case no card moves and
        // resetTable is not scheduled.
        animationState = -1;
        cardsDealt = 0;
        long setDuration;
        // Bottom seat: bottomCard turns 180, cardSlotG 90, cardSlotE only slides, cardSlotD turns
        // -90. Each delta is target minus that card's start.
        if (sptype == bottomSeat) {
            AnimationSet animationSetS0C0 = new AnimationSet(true);
            RotateAnimation rotateAnimationS0C0 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS0C0.setStartOffset(50);
            // The rotation waits 50 ms and then lasts animationDuration minus 50, so with 600 ms
            // it spins from 50 ms to 600 ms and ends with the move.
            setDuration = animationDuration - 50;
            rotateAnimationS0C0.setDuration(setDuration);
            animationSetS0C0.addAnimation(rotateAnimationS0C0);
            // For example, bidButtonsXOffset 500 and cardStartOffsetX 300 move bottomCard 200 px
            // to the right.
            float animationXS0C0 = (bidButtonsXOffset - cardStartOffsetX);
            // The bottom seat's target Y is read from bottomSeatLayout at call time, not from a
            // stored field.
            float animationYS0C0 = getRelativeTop(bottomSeatLayout) - cardTargetY;
            TranslateAnimation moveAnimationS0C0 = new TranslateAnimation(0, animationXS0C0, 0, animationYS0C0);
            moveAnimationS0C0.setDuration(animationDuration);
            animationSetS0C0.addAnimation(moveAnimationS0C0);
            // With fill-after off, every card drops back to its laid-out spot when its animation
            // ends, so the table's look afterward depends on resetTable.
            animationSetS0C0.setFillAfter(false);

            AnimationSet animationSetS0C1 = new AnimationSet(true);
            RotateAnimation rotateAnimationS0C1 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS0C1.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS0C1.setDuration(setDuration);
            animationSetS0C1.addAnimation(rotateAnimationS0C1);
            float animationXS0C1 = (bidButtonsXOffset - leftCardMargin);
            float animationYS0C1 = getRelativeTop(bottomSeatLayout) - cardTopOffset;
            TranslateAnimation moveAnimationS0C1 = new TranslateAnimation(0, animationXS0C1, 0, animationYS0C1);
            moveAnimationS0C1.setDuration(animationDuration);
            animationSetS0C1.addAnimation(moveAnimationS0C1);
            animationSetS0C1.setFillAfter(false);


            // Third card in this branch only slides, so its TranslateAnimation is started directly
            // with no set.
            float animationXS0C2 = (bidButtonsXOffset - cardTargetX);
            float animationYS0C2 = getRelativeTop(bottomSeatLayout) - cardBottomOffset;
            TranslateAnimation moveAnimationS0C2 = new TranslateAnimation(0, animationXS0C2, 0, animationYS0C2);
            moveAnimationS0C2.setDuration(animationDuration);
            moveAnimationS0C2.setFillAfter(false);

            AnimationSet animationSetS0C3 = new AnimationSet(true);
            RotateAnimation rotateAnimationS0C3 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS0C3.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS0C3.setDuration(setDuration);
            animationSetS0C3.addAnimation(rotateAnimationS0C3);
            float animationXS0C3 = (bidButtonsXOffset - fourthXOffset);
            float animationYS0C3 = getRelativeTop(bottomSeatLayout) - bottomCardMargin;
            TranslateAnimation moveAnimationS0C3 = new TranslateAnimation(0, animationXS0C3, 0, animationYS0C3);
            moveAnimationS0C3.setDuration(animationDuration);
            animationSetS0C3.addAnimation(moveAnimationS0C3);
            animationSetS0C3.setFillAfter(false);

            // Each view gets its own animation; sharing one object between views would tie their
            // timing together.
            bottomCard.startAnimation(animationSetS0C0);
            cardSlotG.startAnimation(animationSetS0C1);
            cardSlotE.startAnimation(moveAnimationS0C2);
            cardSlotD.startAnimation(animationSetS0C3);

            // Fires after animationDuration, when the translations end. The new Handler uses the
            // calling thread's looper, and runOnUiThread makes sure resetTable runs on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetCardViews();
                        }
                    });
                }
            }, animationDuration);
        } else if (sptype == leftSeat) {
            // Left seat: bottomCard turns -90, cardSlotG -180, cardSlotE 90, and cardSlotD only
            // slides toward (cardXOffsetD, cardYOffsetG).
            AnimationSet animationSetS1C0 = new AnimationSet(true);
            RotateAnimation rotateAnimationS1C0 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS1C0.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS1C0.setDuration(setDuration);
            animationSetS1C0.addAnimation(rotateAnimationS1C0);
            float animationXS1C0 = (cardXOffsetD - cardStartOffsetX);
            float animationYS1C0 = (cardYOffsetG - cardTargetY);
            TranslateAnimation moveAnimationS1C0 = new TranslateAnimation(0, animationXS1C0, 0, animationYS1C0);
            moveAnimationS1C0.setDuration(animationDuration);
            animationSetS1C0.addAnimation(moveAnimationS1C0);
            animationSetS1C0.setFillAfter(false);

            AnimationSet animationSetS1C1 = new AnimationSet(true);
            RotateAnimation rotateAnimationS1C1 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS1C1.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS1C1.setDuration(setDuration);
            animationSetS1C1.addAnimation(rotateAnimationS1C1);
            float animationXS1C1 = (cardXOffsetD - leftCardMargin);
            float animationYS1C1 = (cardYOffsetG - cardTopOffset);
            TranslateAnimation moveAnimationS1C1 = new TranslateAnimation(0, animationXS1C1, 0, animationYS1C1);
            moveAnimationS1C1.setDuration(animationDuration);
            animationSetS1C1.addAnimation(moveAnimationS1C1);
            animationSetS1C1.setFillAfter(false);


            AnimationSet animationSetS1C2 = new AnimationSet(true);
            RotateAnimation rotateAnimationS1C2 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS1C2.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS1C2.setDuration(setDuration);
            animationSetS1C2.addAnimation(rotateAnimationS1C2);
            float animationXS1C2 = (cardXOffsetD - cardTargetX);
            float animationYS1C2 = cardYOffsetG - cardBottomOffset;
            TranslateAnimation moveAnimationS1C2 = new TranslateAnimation(0, animationXS1C2, 0, animationYS1C2);
            moveAnimationS1C2.setDuration(animationDuration);
            moveAnimationS1C2.setFillAfter(false);
            animationSetS1C2.addAnimation(moveAnimationS1C2);
            animationSetS1C2.setFillAfter(false);

            float animationXS1C3 = (cardXOffsetD - fourthXOffset);
            float animationYS1C3 = (cardYOffsetG - bottomCardMargin);
            TranslateAnimation moveAnimationS1C3 = new TranslateAnimation(0, animationXS1C3, 0, animationYS1C3);
            moveAnimationS1C3.setDuration(animationDuration);
            moveAnimationS1C3.setFillAfter(false);

            bottomCard.startAnimation(animationSetS1C0);
            cardSlotG.startAnimation(animationSetS1C1);
            cardSlotE.startAnimation(animationSetS1C2);
            cardSlotD.startAnimation(moveAnimationS1C3);

            // Same delayed reset as the bottom branch, timed to the end of the moves.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetCardViews();
                        }
                    });
                }
            }, animationDuration);
        } else if (sptype == topSeat) {
            // Top seat: bottomCard only slides, the others turn 90, -180 and -90 on their way to
            // (cardStartX, cardStartY2).
            float animationXS2C0 = cardStartX - cardStartOffsetX;
            float animationYS2C0 = cardStartY2 - cardTargetY;
            TranslateAnimation moveAnimationS2C0 = new TranslateAnimation(0, animationXS2C0, 0, animationYS2C0);
            moveAnimationS2C0.setDuration(animationDuration);
            moveAnimationS2C0.setFillAfter(false);

            AnimationSet animationSetS2C1 = new AnimationSet(true);
            RotateAnimation rotateAnimationS2C1 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS2C1.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS2C1.setDuration(setDuration);
            animationSetS2C1.addAnimation(rotateAnimationS2C1);
            float animationXS2C1 = cardStartX - leftCardMargin;
            float animationYS2C1 = cardStartY2 - cardTopOffset;
            TranslateAnimation moveAnimationS2C1 = new TranslateAnimation(0, animationXS2C1, 0, animationYS2C1);
            moveAnimationS2C1.setDuration(animationDuration);
            animationSetS2C1.addAnimation(moveAnimationS2C1);
            animationSetS2C1.setFillAfter(false);

            AnimationSet animationSetS2C2 = new AnimationSet(true);
            RotateAnimation rotateAnimationS2C2 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS2C2.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS2C2.setDuration(setDuration);
            animationSetS2C2.addAnimation(rotateAnimationS2C2);
            float animationXS2C2 = cardStartX - cardTargetX;
            float animationYS2C2 = cardStartY2 - cardBottomOffset;
            TranslateAnimation moveAnimationS2C2 = new TranslateAnimation(0, animationXS2C2, 0, animationYS2C2);
            moveAnimationS2C2.setDuration(animationDuration);
            moveAnimationS2C2.setFillAfter(false);
            animationSetS2C2.addAnimation(moveAnimationS2C2);
            animationSetS2C2.setFillAfter(false);


            AnimationSet animationSetS2C3 = new AnimationSet(true);
            RotateAnimation rotateAnimationS2C3 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS2C3.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS2C3.setDuration(setDuration);
            animationSetS2C3.addAnimation(rotateAnimationS2C3);
            float animationXS2C3 = (cardStartX - fourthXOffset);
            float animationYS2C3 = (cardStartY2 - bottomCardMargin);
            TranslateAnimation moveAnimationS2C3 = new TranslateAnimation(0, animationXS2C3, 0, animationYS2C3);
            moveAnimationS2C3.setDuration(animationDuration);
            moveAnimationS2C3.setFillAfter(false);
            animationSetS2C3.addAnimation(moveAnimationS2C3);

            bottomCard.startAnimation(moveAnimationS2C0);
            cardSlotG.startAnimation(animationSetS2C1);
            cardSlotE.startAnimation(animationSetS2C2);
            cardSlotD.startAnimation(animationSetS2C3);

            // Same delayed reset, timed to the end of the moves.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetCardViews();
                        }
                    });
                }
            }, animationDuration);
        } else if (sptype == rightSeat) {
            // Right seat: bottomCard turns 90, cardSlotG only slides, cardSlotE turns -90 and
            // cardSlotD -180, all toward (cardXOffsetE, cardYOffsetH).
            AnimationSet animationSetS3C0 = new AnimationSet(true);
            RotateAnimation rotateAnimationS3C0 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS3C0.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS3C0.setDuration(setDuration);
            animationSetS3C0.addAnimation(rotateAnimationS3C0);
            float animationXS3C0 = cardXOffsetE - cardStartOffsetX;
            float animationYS3C0 = cardYOffsetH - cardTargetY;
            TranslateAnimation moveAnimationS3C0 = new TranslateAnimation(0, animationXS3C0, 0, animationYS3C0);
            moveAnimationS3C0.setDuration(animationDuration);
            moveAnimationS3C0.setFillAfter(false);
            animationSetS3C0.addAnimation(moveAnimationS3C0);
            animationSetS3C0.setFillAfter(false);

            float animationXS3C1 = (cardXOffsetE - leftCardMargin);
            float animationYS3C1 = (cardYOffsetH - cardTopOffset);
            TranslateAnimation moveAnimationS3C1 = new TranslateAnimation(0, animationXS3C1, 0, animationYS3C1);
            moveAnimationS3C1.setDuration(animationDuration);
            moveAnimationS3C1.setFillAfter(false);

            AnimationSet animationSetS3C2 = new AnimationSet(true);
            RotateAnimation rotateAnimationS3C2 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS3C2.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS3C2.setDuration(setDuration);
            animationSetS3C2.addAnimation(rotateAnimationS3C2);
            float animationXS3C2 = (cardXOffsetE - cardTargetX);
            float animationYS3C2 = cardYOffsetH - cardBottomOffset;
            TranslateAnimation moveAnimationS3C2 = new TranslateAnimation(0, animationXS3C2, 0, animationYS3C2);
            moveAnimationS3C2.setDuration(animationDuration);
            moveAnimationS3C2.setFillAfter(false);

            animationSetS3C2.addAnimation(moveAnimationS3C2);
            animationSetS3C2.setFillAfter(false);

            AnimationSet animationSetS3C3 = new AnimationSet(true);
            RotateAnimation rotateAnimationS3C3 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS3C3.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS3C3.setDuration(setDuration);
            animationSetS3C3.addAnimation(rotateAnimationS3C3);
            float animationXS3C3 = (cardXOffsetE - fourthXOffset);
            float animationYS3C3 = (cardYOffsetH - bottomCardMargin);
            TranslateAnimation moveAnimationS3C3 = new TranslateAnimation(0, animationXS3C3, 0, animationYS3C3);
            moveAnimationS3C3.setDuration(animationDuration);
            moveAnimationS3C3.setFillAfter(false);
            animationSetS3C3.addAnimation(moveAnimationS3C3);


            bottomCard.startAnimation(animationSetS3C0);
            cardSlotG.startAnimation(moveAnimationS3C1);
            cardSlotE.startAnimation(animationSetS3C2);
            cardSlotD.startAnimation(animationSetS3C3);

            // Same delayed reset, timed to the end of the moves.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetCardViews();
                        }
                    });
                }
            }, animationDuration);
        }
    }

    /**
     * Animates the cardImages views from one point of the table to another.
     *
     * @param playingActivity : object of PlayingActivity
     * @param isFirst         : true to move from avatarTwo to the drop margins, false to move from the centre to betText
     */
    public static void animateDealCards(PlayingActivity playingActivity, boolean isFirst) {
        // The gift layer is raised and the board redrawn before the cards start; the collect sound
        // plays at once, while the first card waits 400 ms.
        playingActivity.giftLayout.bringToFront();
        playingActivity.boardLayout.invalidate();
        playingActivity.audioPlayer.playMagicCollect();

        // The first card starts after 400 ms and each next one 40 ms later, giving a staggered
        // stream.
        int animationStartOffset = 400;
        TranslateAnimation[] translateAnimationArr;

        if (isFirst) {
            translateAnimationArr = new TranslateAnimation[playingActivity.cardImages.length];
            // Card size scales with design width against a 1280 base; 1920 gives 1920 * 48 / 1280
            // = 72 px, and integer division truncates any fraction.
            int dynamicCardSize = playingActivity.gameState.designWidth * 48 / 1280;
            // One LayoutParams object is set on every card, so all of them begin stacked on
            // avatarTwo's root-relative position.
            FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(dynamicCardSize, dynamicCardSize);
            cardLayoutParams.leftMargin = playingActivity.getRelativeLeft(playingActivity.avatarTwo);
            cardLayoutParams.topMargin = playingActivity.getRelativeTop(playingActivity.avatarTwo);

            // Set layout params for each card image
            for (int i = 0; i < playingActivity.cardImages.length; i++) {
                playingActivity.cardImages[i].setLayoutParams(cardLayoutParams);
            }

            String logUpdate = "DMX:";
            logUpdate += playingActivity.dropMarginX + "   DMY::" + playingActivity.dropMarginY;

            logUpdate = "getRelativeLeft:::";
            logUpdate += playingActivity.getRelativeLeft(playingActivity.avatarTwo) + "   getRelativeTop::"
                    + playingActivity.getRelativeTop(playingActivity.avatarTwo);

            // The path is computed once, so every card travels the same delta and only the start
            // offset differs. With eight cards the offsets run 400 to 680 ms and the last one
            // lands at 1180 ms.
            float fromX = playingActivity.getRelativeLeft(playingActivity.avatarTwo);
            float toX = playingActivity.dropMarginX;
            float fromY = playingActivity.getRelativeTop(playingActivity.avatarTwo);
            float toY = playingActivity.dropMarginY;

            // Setup animations
            for (int j = 0; j < translateAnimationArr.length; j++) {
                translateAnimationArr[j] = new TranslateAnimation(0.0F, toX - fromX, 0.0F, toY - fromY);
                translateAnimationArr[j].setFillAfter(false);
                translateAnimationArr[j].setDuration(500L);
                translateAnimationArr[j].setStartOffset(animationStartOffset);
                animationStartOffset += 40;
            }

            // The layer holding the cards must be visible or the animations would not show.
            playingActivity.giftLayout.setVisibility(View.VISIBLE);

            // Apply animations and listeners
            for (int j = 0; j < playingActivity.cardImages.length; j++) {
                playingActivity.cardImages[j].setVisibility(View.VISIBLE);
                // Each listener gets the card's index so that card's own finish can be handled
                // separately.
                translateAnimationArr[j].setAnimationListener(new PlayingActivityAnimListener(playingActivity, j));
                playingActivity.cardImages[j].startAnimation(translateAnimationArr[j]);
            }
            // Ends the first mode so the centre-to-bet code below never runs with it.
            return;
        }

        // Second mode: always exactly seven cards, from the screen centre to the bet label.
        translateAnimationArr = new TranslateAnimation[7];
        int dynamicCardSize = playingActivity.gameState.designWidth * 48 / 1280;
        FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(dynamicCardSize, dynamicCardSize);
        // Centre is found by integer division, so an odd width of 1281 gives 640.
        cardLayoutParams.leftMargin = playingActivity.gameState.designWidth / 2;
        cardLayoutParams.topMargin = playingActivity.gameState.designHeight / 2;

        // Set layout params for first 7 card images
        for (int k = 0; k < 7; k++) {
            playingActivity.cardImages[k].setLayoutParams(cardLayoutParams);
        }

        // Start and end points use the same root-relative frame as getRelativeLeft, so the delta
        // lands on betText.
        float fromX = playingActivity.gameState.designWidth / 2;
        float toX = playingActivity.getRelativeLeft(playingActivity.betText);
        float fromY = playingActivity.gameState.designHeight / 2;
        float toY = playingActivity.getRelativeTop(playingActivity.betText);

        // Setup animations
        for (int l = 0; l < 7; l++) {
            translateAnimationArr[l] = new TranslateAnimation(0.0F, toX - fromX, 0.0F, toY - fromY);
            translateAnimationArr[l].setFillAfter(false);
            translateAnimationArr[l].setDuration(500L);
            translateAnimationArr[l].setStartOffset(animationStartOffset);
            animationStartOffset += 40;
        }

        // Apply animations and listeners
        for (int l = 0; l < 7; l++) {
            playingActivity.cardImages[l].setVisibility(View.VISIBLE);
            playingActivity.cardImages[l].startAnimation(translateAnimationArr[l]);
            translateAnimationArr[l].setAnimationListener(new PlayingActivityAnimEndListener(playingActivity, l));
        }

        // The last of the seven cards starts at 400 + 6 * 40 = 640 ms and lands at 1140 ms, so the
        // 1200 ms delay runs the follow-up step just after all cards arrive.
        if (playingActivity.isPaused2 && messageHandler != null) {
            messageHandler.postDelayed(new PlayingActivityRunnable(playingActivity), 1200L);
        }
    }

    /**
     * Checks seats in the order bottom, left, top, right; a missing key gives null, which never
     * equals userId. An id found in no seat returns 1 rather than any seat field.
     */
    public final int getSeatForUserId(String userId) {
        return userId.equals(seatInfo.get("bottom_user_id")) ? bottomSeat
                : userId.equals(seatInfo.get("left_user_id")) ? leftSeat
                : userId.equals(seatInfo.get("top_user_id")) ? topSeat
                : userId.equals(seatInfo.get("right_user_id")) ? rightSeat : 1;
    }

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
    // Card ImageViews
    public ImageView[] tableCardViews;
    public ImageView effectView;
    public ImageView iconView;
    public ImageView markerView;
    public ImageView bannerView;
    public ImageView badgeView;
    public ImageView frameView;
    public ImageView glowView;
    public ImageView leftProfileImage;
    public ImageView topProfileImage;
    public ImageView rightProfileImage;
    public ImageView bottomProfileImage;
    public ProgressBar topAvatarProgress;
    public ProgressBar rightAvatarProgress;
    public ProgressBar bottomAvatarProgress;
    public ImageView leftPlayerIcon;
    public ImageView topPlayerIcon;
    public ImageView rightPlayerIcon;
    public ImageView bottomPlayerIcon;
    // ==================== Bid Views ====================
    public TextView leftBidLabel;
    public TextView leftBidScore;
    public TextView topBidScore;
    public TextView rightBidScore;
    public TextView bottomBidScore;
    // ==================== VIP Badge Views ====================
    public ImageView leftVipIcon;
    public ImageView leftVipFrame;
    public ImageView topVipIcon;
    public ImageView topVipFrame;
    public ImageView rightVipIcon;
    public ImageView rightVipFrame;
    public ImageView bottomVipIcon;
    public ImageView bottomVipFrame;
    public int currentBet;
    /**
     * Holds "N" until the first card of a trick is played. animateCardPlay then replaces it with
     * the part of that card's label before the first hyphen.
     */
    /**
     * The "data" string from the last turn message addressed to the bottom seat.
     */
    public String turnCardData;
    /**
     * Set when the bottom seat's turn arrives while the app is in the background or the keyguard
     * is locked.
     */
    public boolean backgroundBidPending = false;

    /**
     * Plays the card at index from the bottom hand: it resolves the card's image, slides and flips
     * the view, removes the card from the hand, and schedules the stacking and next-round steps.
     * With animationDuration 400, the flip starts at 50 ms and lasts 350 ms, so both motions end
     * at 400 ms. The view is raised at 200 ms and the cards are restacked at 400 - 40 = 360 ms.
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
                // Only the first card of a trick sets the suit; later cards leave leadSuit as it
                // is.
                if (leadSuit.equals("N")) {
                    leadSuit = cardLabels[i].split("-")[0];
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
                bringCardsToFront();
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
            xPos = gameState.designWidth * 165 / 1280;
            yPos = gameState.designHeight * 260 / 720;
            bidWord = leftBidLabel;
            bidAmountTxt = leftBidScore;
        } else if (playerSeat == topSeat) {
            topSeatLayout.getLocationOnScreen(location);
            // The top and right positions subtract the label's measured width and height, so the
            // label's bottom-right corner lands on the scaled point. This offset only applies once
            // the label has been measured.
            int[] textSize2 = {bottomBidLabel.getMeasuredWidth(), bottomBidLabel.getMeasuredHeight()};
            xPos = gameState.realWidth * 575 / 1280 - textSize2[0];
            yPos = gameState.designHeight * 125 / 720 - textSize2[1];
            bidWord = topBidLabel;
            bidAmountTxt = topBidScore;
        } else if (playerSeat == rightSeat) {
            rightSeatLayout.getLocationOnScreen(location);
            int[] textSize2 = {rightBidLabel.getMeasuredWidth(), rightBidLabel.getMeasuredHeight()};
            xPos = gameState.realWidth * 1125 / 1280 - textSize2[0];
            yPos = gameState.designHeight * 320 / 720 - textSize2[1];
            bidWord = rightBidLabel;
            bidAmountTxt = rightBidScore;
        } else if (playerSeat == bottomSeat) {
            // The bottom seat also shows the hand cards again.
            showHandCards(true);
            bottomSeatLayout.getLocationOnScreen(location);
            xPos = gameState.designWidth * 162 / 1280;
            yPos = gameState.designHeight * 510 / 720;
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
            turnTimeMs = turnData.getLong("t");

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
     * Sets each given view's text size in raw pixels, because the unit is
     * TypedValue.COMPLEX_UNIT_PX. The size is whatever gameState.scaleToWidth returns for
     * baseTextSize.
     */
    public final void applyTextSize(int baseTextSize, TextView... textViews) {
        for (TextView tv : textViews) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(baseTextSize));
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

    /*
     * Runs a four-seat card table screen. It sorts the local hand by suit, raises and plays a tapped
     * card, flies the left and right players' played cards to the table, loads seat avatars, runs the
     * turn timer and returns to the dashboard. Hand state is kept in parallel structures: handCards,
     * handCardViews and cardOffsets share one index, and animationState remembers which index is raised.
     * A first tap, passed from onCardClicked to selectCard, raises a card. A second tap on the same
     * card clears the turn flags before playCard runs, so further taps are ignored. When isActive is
     * false, the card flights are skipped and their end state is shown at once.
     */
    public ImageView rightPlayedImage;
    public ImageView cardLabel;
    public ImageView matchBannerImage;
    public Group layoutGroup;
    public double timerProgress;
    public float progressStep;
    public boolean returnRequested;
    /**
     * Time of the last accepted card tap, used for the 100 ms debounce in onCardClicked.
     */
    public long lastCardClickTime;

    /**
	 * Flies the four bid labels from their seats to the middle of the design area and hands off to
	 * PlayingActivityResetRunnable once the 500 ms flights end.
	 */
	public final void animateCardsToCenter() {
		// Show all 4 labels and move them to the center
		bidLabelBottom.setVisibility(View.VISIBLE);
		bidLabelRight.setVisibility(View.VISIBLE);
		bidLabelLeft.setVisibility(View.VISIBLE);
		bidLabelTop.setVisibility(View.VISIBLE);

		ApiRequests.sendTutorialStep(gameState.slot24);

		// Create and start animations for each card
		float deltaX1 = (gameState.designWidth / 2) - getRelativeLeft(bidLabelBottom);
		float deltaY1 = (gameState.designHeight / 2) - getRelativeTop(bidLabelBottom);
		TranslateAnimation anim1 = new TranslateAnimation(0, deltaX1, 0, deltaY1);
		anim1.setDuration(500);
		// With fill-after off, each label snaps back to its seat when its flight ends.
		anim1.setFillAfter(false);

		float deltaX2 = (gameState.designWidth / 2) - getRelativeLeft(bidLabelRight);
		float deltaY2 = (gameState.designHeight / 2) - getRelativeTop(bidLabelRight);
		TranslateAnimation anim2 = new TranslateAnimation(0, deltaX2, 0, deltaY2);
		anim2.setDuration(500);
		anim2.setFillAfter(false);

		float deltaX3 = (gameState.designWidth / 2) - getRelativeLeft(bidLabelLeft);
		float deltaY3 = (gameState.designHeight / 2) - getRelativeTop(bidLabelLeft);
		TranslateAnimation anim3 = new TranslateAnimation(0, deltaX3, 0, deltaY3);
		anim3.setDuration(500);
		anim3.setFillAfter(false);

		float deltaX4 = (gameState.designWidth / 2) - getRelativeLeft(bidLabelTop);
		float deltaY4 = (gameState.designHeight / 2) - getRelativeTop(bidLabelTop);
		TranslateAnimation anim4 = new TranslateAnimation(0, deltaX4, 0, deltaY4);
		anim4.setDuration(500);
		anim4.setFillAfter(false);

		// Start all animations
		bidLabelBottom.startAnimation(anim1);
		bidLabelRight.startAnimation(anim2);
		bidLabelLeft.startAnimation(anim3);
		bidLabelTop.startAnimation(anim4);

		// The 500 ms delay matches the flight duration, so the runnable runs just as the labels
		// arrive.
		Handler handler = new Handler();
		Runnable r = new PlayingActivityResetRunnable(this);
		handler.postDelayed(r, 500);
	}

    /**
	 * Vibrates only when the keyguard is locked, the app is not in the foreground and not in
	 * watch mode; otherwise it does nothing. A missing vibrator service is ignored.
	 */
	public final void vibrate(int durationMs) {
		if (isKeyguardLocked() && !isAppInForeground() && !isWatchingMode) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(durationMs);
			}
		}
	}

    /**
	 * Without forceReturn, this acts only when returnRequested is set. It clears the flag first,
	 * so a repeated call does nothing. When gameState.enabled is set, it stops right after
	 * clearing the flag.
	 */
	public final void returnToDashboard(boolean forceReturn) {
		if (!this.returnRequested && !forceReturn) {
			return;
		}
		returnRequested = false;
		if (PlayingActivity.this.gameState.enabled) {
			return;
		}

		if (this.isActive) {
			Message dashboardMsg = new Message();
			// The what and arg1 values are interpreted by the receiving handler; the message is
			// skipped when DashBoard has no handler.
			dashboardMsg.what = 2009;
			dashboardMsg.arg1 = 4;
			if (DashBoard.messageHandler != null) {
				DashBoard.messageHandler.sendMessage(dashboardMsg);
			}
			Intent intent = new Intent(PlayingActivity.this, DashBoard.class);
			// With FLAG_ACTIVITY_CLEAR_TOP an existing DashBoard is brought
			// forward and the activities above it are closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			PlayingActivity.this.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
		} else {
			// The inactive branch prefers the NewTournament handler, falls back to DashBoard's,
			// and unlike the active branch finishes this activity.
			Message notifyMsg = new Message();
			notifyMsg.what = 2009;
			notifyMsg.arg1 = 4;
			if (NewTournament.messageHandler != null) {
				NewTournament.messageHandler.sendMessage(notifyMsg);
			} else if (DashBoard.messageHandler != null) {
				DashBoard.messageHandler.sendMessage(notifyMsg);
			}
			Intent intent = new Intent(PlayingActivity.this, DashBoard.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			PlayingActivity.this.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			finish();
		}
	}

    /**
	 * Builds a new list with the cards grouped by first letter in the fixed order S, F, L, K, each
	 * group ordered by its number. Ids starting with any other letter are dropped. The first sort
	 * also reorders the caller's list in place.
	 */
	public final ArrayList<String> sortCards(ArrayList<String> arraylist) {
		ArrayList<String> arraylist1 = new ArrayList <String>();

		try {
			Collections.sort(arraylist);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		ArrayList<Integer> arraylist3 = new ArrayList <Integer>();

		for (int i = 0; i < arraylist.size(); i++) {
			if (arraylist.get(i).startsWith("S")) {
				// Removing the dashes and the letter leaves one number; for example, "S-9-1" gives
				// 91 and "S-10-2" gives 102. Sorting numerically puts 91 first, while string order
				// would put "S-10-2" first.
				arraylist3.add(Integer.valueOf(arraylist.get(i).replace("-", "").replace("S", "")));
			}
		}

		try {
			Collections.sort(arraylist3);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		for (int i = 0; i < arraylist3.size(); i++) {
			String s = String.valueOf(arraylist3.get(i));
			String s1 = "S-";

			// The id is rebuilt by splitting off the last digit: 102 becomes "S-10-2" and 91
			// becomes "S-9-1". This round-trips only numbers with two or three digits.
			if (s.length() == 3) {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.substring(0, 2))
				.append("-")
				.append(s.charAt(2))
				.toString();
			} else {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.charAt(0))
				.append("-")
				.append(s.charAt(1))
				.toString();
			}

			arraylist1.add(s1);
		}

		ArrayList<Integer> arraylist4 = new ArrayList <Integer>();

		for (int i = 0; i < arraylist.size(); i++) {
			// The same parse, numeric sort and rebuild, repeated for the F group.
			if (arraylist.get(i).startsWith("F")) {
				arraylist4.add(Integer.valueOf(arraylist.get(i).replace("-", "").replace("F", "")));
			}
		}

		try {
			Collections.sort(arraylist4);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		for (int i = 0; i < arraylist4.size(); i++) {
			String s = String.valueOf(arraylist4.get(i));
			String s1 = "F-";

			if (s.length() == 3) {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.substring(0, 2))
				.append("-")
				.append(s.charAt(2))
				.toString();
			} else {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.charAt(0))
				.append("-")
				.append(s.charAt(1))
				.toString();
			}

			arraylist1.add(s1);
		}

		ArrayList<Integer> arraylist6 = new ArrayList<Integer>();

		for (int i = 0; i < arraylist.size(); i++) {
			// The same steps for the L group; non-L ids are skipped.
			if (!arraylist.get(i).startsWith("L")) {
				continue;
			}

			arraylist6.add(Integer.valueOf(arraylist.get(i).replace("-", "")
					.replace("L", "")));
		}

		try {
			Collections.sort(arraylist6);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		for (int i = 0; i < arraylist6.size(); i++) {
			String s = String.valueOf(arraylist6.get(i));
			String s1 = "L-";

			if (s.length() == 3) {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.substring(0, 2))
				.append("-")
				.append(s.charAt(2))
				.toString();
			} else {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.charAt(0))
				.append("-")
				.append(s.charAt(1))
				.toString();
			}

			arraylist1.add(s1);
		}

		ArrayList<Integer> arraylist7 = new ArrayList<Integer>();

		for (int i = 0; i < arraylist.size(); i++) {
			// The same steps for the K group, which always comes last in the result.
			if (!arraylist.get(i).startsWith("K")) {
				continue;
			}

			arraylist7.add(Integer.valueOf(arraylist.get(i).replace("-", "")
					.replace("K", "")));
		}

		Collections.sort(arraylist7);

		for (int i = 0; i < arraylist7.size(); i++) {
			String s = String.valueOf(arraylist7.get(i));
			String s1 = "K-";

			if (s.length() == 3) {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.substring(0, 2))
				.append("-")
				.append(s.charAt(2))
				.toString();
			} else {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.charAt(0))
				.append("-")
				.append(s.charAt(1))
				.toString();
			}

			arraylist1.add(s1);
		}

		return arraylist1;
	}

    /**
	 * Shows the left player's card flying to its table spot. cardSlotJ is the moving copy and
	 * cardSlotG is the resting image that appears when the flight ends.
	 */
	public final void animateLeftPlayedCard(String cardId) {
		this.cardSlotG.setVisibility(View.GONE);

		if (this.cardSlotG.getAnimation() != null) {
			this.cardSlotG.clearAnimation();
		}

		// The first label contained in cardId wins. Ids containing "K" take the hukum drawable at
		// the same index, so cardLabels, cardDrawables and cardHukumDrawables must line up.
		for (int i = 0; i < this.cardLabels.length; i++) {
			if (cardId.contains(this.cardLabels[i])) {
				if (cardId.contains("K")) {
					this.cardSlotJ.setBackgroundResource(this.cardHukumDrawables[i]);
					this.cardSlotG.setImageResource(this.cardHukumDrawables[i]);
				} else {
					this.cardSlotJ.setBackgroundResource(this.cardDrawables[i]);
					this.cardSlotG.setImageResource(this.cardDrawables[i]);
				}

				break;
			}
		}

		final AnimationSet animationSet = new AnimationSet(true);
		// A half turn about the card's own center: type 1 is Animation.RELATIVE_TO_SELF, and 0.5
		// is the middle on each axis.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
		rotateAnimation.setStartOffset((long) 50);
		rotateAnimation.setDuration(this.animationDuration - 50);
		animationSet.addAnimation(rotateAnimation);

		// The slide distance from the seat slot to the table spot: for example, a margin of 300
		// and an offset of 100 move the card 200 px right.
		float midpointX = this.leftCardMargin - this.cardXOffsetD;
		float midpointY = this.cardTopOffset - this.cardYOffsetG;
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, midpointX, 0.0f, midpointY);
		translateAnimation.setDuration(this.animationDuration);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(false);

		// cardLayer is raised so the moving card draws above the table, and overlayLayer is raised
		// afterwards so it stays on top.
		this.cardLayer.bringToFront();
		this.cardSlotJ.setVisibility(View.VISIBLE);

		// When inactive, no animation runs, so the listener never fires; the else branch applies
		// the same end state directly.
		if (this.isActive) {
			this.cardSlotJ.startAnimation(animationSet);
		} else {
			this.cardSlotJ.setVisibility(View.GONE);
			this.cardSlotG.setVisibility(View.VISIBLE);
			bringCardsToFront();
		}

		this.overlayLayer.bringToFront();
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			// Swaps the moving copy for the resting image and restores the layer order.
			public void onAnimationEnd(Animation animation) {
				PlayingActivity.this.cardSlotJ.setVisibility(View.GONE);
				PlayingActivity.this.cardSlotG.setVisibility(View.VISIBLE);
				bringCardsToFront();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

    /**
	 * ImageLoader loads the avatar asynchronously with avatarDisplayOptions; the bar shows while
	 * loading, and a failure falls back to the default avatar. The seat frame is then picked by
	 * comparing avatarView with the four seat avatar views by identity, and any other view gets no
	 * frame change.
	 */
	public final void loadPlayerAvatar(final ImageView avatarView, String imageUrl, final ProgressBar loadingBar) {
		// Load the player's avatar image into the given ImageView
		ImageLoader.getInstance().displayImage(imageUrl, avatarView, this.avatarDisplayOptions, new ImageLoadingListener() {
			public void onLoadingStarted(String s, View view) {
				loadingBar.setVisibility(View.VISIBLE);
			}

			public void onLoadingCancelled(String s, View view) {
				loadingBar.setVisibility(View.GONE);
			}

			public void onLoadingFailed(String url, View view, FailReason loadFail) {
				loadingBar.setVisibility(View.GONE);
				avatarView.setImageResource(R.drawable.user_default);
			}

			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				loadingBar.setVisibility(View.GONE);
			}
		});
		// The avatar animation starts right away and does not wait for the image to finish
		// loading.
		avatarView.startAnimation(this.currentAnimation);

		if (avatarView == topAvatar2) {
			// Top and bottom seats get a green frame with black text at ordinary tables, and a red
			// frame with white text when the table code is "solo" or a tournament code.
			if (!"solo".equalsIgnoreCase(PreferenceManager.tableCode)
					&& !PreferenceManager.isTournament(PreferenceManager.tableCode)) {
				topSeatLayout.setBackgroundResource(R.drawable.user_frame_green);
				infoTextThree.setTextColor(Color.BLACK);
			} else {
				topSeatLayout.setBackgroundResource(R.drawable.user_frame_red);
				infoTextThree.setTextColor(getResources().getColor(R.color.text_white));
			}
		} else if (avatarView == leftAvatar2) {
			leftSeatLayout.setBackgroundResource(R.drawable.user_frame_red);
		} else if (avatarView == rightAvatar2) {
			rightSeatLayout.setBackgroundResource(R.drawable.user_frame_red);
			bottomText.setTextColor(getResources().getColor(R.color.text_white));
		} else if (avatarView == bottomAvatar2) {
			if (!"solo".equalsIgnoreCase(PreferenceManager.tableCode)
					&& !PreferenceManager.isTournament(PreferenceManager.tableCode)) {
				bottomSeatLayout.setBackgroundResource(R.drawable.user_frame_green);
				bidText.setTextColor(Color.BLACK);
			} else {
				bottomSeatLayout.setBackgroundResource(R.drawable.user_frame_red);
				bidText.setTextColor(getResources().getColor(R.color.text_white));
			}
		}
	}

    /**
	 * Recursively clears the image and background of every non-group view under viewGroup, and
	 * only within 8 seconds after lastClickTime2. Nested groups are walked, but their own
	 * backgrounds are kept. Each view's failure is caught on its own, so one bad view does not
	 * stop the rest.
	 */
	public void clearViewImages(ViewGroup viewGroup) {
		if (SystemClock.elapsedRealtime() - this.lastClickTime2 > 8000L) {
			return;
		}
		if (viewGroup == null) {
			return;
		}
		for (int j = viewGroup.getChildCount() - 1; j >= 0; j--) {
			View viewChild = viewGroup.getChildAt(j);
			if (viewChild instanceof ViewGroup) {
				clearViewImages((ViewGroup) viewChild);
			} else if (viewChild != null) {
				try {
					if (viewChild instanceof ImageView) {
						try {
							ImageView imageView = (ImageView) viewChild;
							imageView.setImageResource(0);
						} catch (Exception innerEx) {
							innerEx.printStackTrace();
						}
					}
					viewChild.setBackgroundResource(0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

    /**
	 * The timestamp is updated for every tap that passes the debounce, even one that matches no
	 * card.
	 */
	public final void onCardClicked(View cardView) {
		try {
			// Ignore taps within 100 ms of the previous one
			if (SystemClock.elapsedRealtime() - this.lastCardClickTime < 100L) {
				return;
			}
			this.lastCardClickTime = SystemClock.elapsedRealtime();

			for (int i = 0; i < this.handCardViews.length; i++) {
				// A tap goes on only when the view is one of the hand card views, both turn flags
				// are set and that view is enabled.
				if ((cardView == this.handCardViews[i]) && this.awaitingOwnTurn && this.isMyTurn && this.handCardViews[i].isEnabled()) {
					selectCard(i);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    public final void selectCard(int cardIndex) {
		// A second tap on the already raised card: unless bidding, it plays the card.
		if (this.animationState == cardIndex) {
			if (!this.isBidding) {
				// The flags are cleared before playCard, so taps arriving meanwhile are rejected
				// in onCardClicked; the tutorial step reports cardIds[cardsPlayed].
				this.animationPending = true;
				this.awaitingOwnTurn = false;
				this.isMyTurn = false;
				ApiRequests.sendTutorialStep(this.cardIds[this.cardsPlayed]);
				playCard(cardIndex);
			}
			return;
		}
		// A new selection: every face is redrawn and the card at cardIndex is raised.
		this.isBidding = false;
		this.animationState = cardIndex;
		int i2;
		for (i2 = 0; i2 < this.handCards.size(); i2++) {
			for (int j2 = 0; j2 < this.cardLabels.length; j2++) {
				if (this.handCards.get(i2).contains(this.cardLabels[j2])) {
					this.handCardViews[i2].setImageResource(this.cardDrawables[j2]);
					break;
				}
			}
		}
		// The second pass must run after the first: it overwrites the faces of cards containing
		// "K" with hukum drawables.
		for (i2 = 0; i2 < this.handCards.size(); i2++) {
			for (int j2 = 0; j2 < this.cardLabels.length; j2++) {
				if (this.handCards.get(i2).contains("K")
						&& this.handCards.get(i2).contains(this.cardLabels[j2])) {
					this.handCardViews[i2].setImageResource(this.cardHukumDrawables[j2]);
					break;
				}
			}
		}
		// With -1, the faces are reset and animationState becomes -1, but the card positions are
		// left as they are.
		if (cardIndex != -1) {
			// The raise is 20% of card height: a 150 px card sits 30 px above bannerOffset.
			int offset = (int) (this.cardHeight * 0.2F);
			// Every card returns to its baseline slot first, so at most one card is raised.
			for (i2 = 0; i2 < this.handCards.size(); i2++) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						(int) this.cardWidth,
						(int) this.cardHeight,
						Gravity.BOTTOM);
				lp.leftMargin = this.cardOffsets[i2];
				lp.bottomMargin = this.bannerOffset;
				this.handCardViews[i2].setLayoutParams(lp);
			}
			for (i2 = 0; i2 < this.cardLabels.length; i2++) {
				if (this.handCards.get(cardIndex).contains(this.cardLabels[i2])) {
					// The raised card uses the selected face, even for a "K" card. If no label
					// matches, the card stays at baseline.
					this.handCardViews[cardIndex].setImageResource(this.cardSelectDrawables[i2]);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							(int) this.cardWidth,
							(int) this.cardHeight,
							Gravity.BOTTOM);
					lp.leftMargin = this.cardOffsets[cardIndex];
					lp.bottomMargin = this.bannerOffset + offset;
					this.handCardViews[cardIndex].setLayoutParams(lp);
					break;
				}
			}
		}
	}

    /**
	 * Mirrors animateLeftPlayedCard for the right seat: cardSlotK flies, and rightPlayedImage is
	 * the resting image shown afterwards.
	 */
	public final void animateRightPlayedCard(String cardId) {
		if (this.rightPlayedImage.getAnimation() != null) {
			this.rightPlayedImage.clearAnimation();
		}
		this.rightPlayedImage.setVisibility(View.GONE);
		for (int j2 = 0; j2 < this.cardLabels.length; j2++) {
			if (cardId.contains(this.cardLabels[j2])) {
				if (cardId.contains("K")) {
					this.cardSlotK.setBackgroundResource(this.cardHukumDrawables[j2]);
					this.rightPlayedImage.setImageResource(this.cardHukumDrawables[j2]);
				} else {
					this.cardSlotK.setBackgroundResource(this.cardDrawables[j2]);
					this.rightPlayedImage.setImageResource(this.cardDrawables[j2]);
				}
				break;
			}
		}
		AnimationSet animSet = new AnimationSet(true);
		RotateAnimation rot = new RotateAnimation(0, 180, 1, 0.5F, 1, 0.5F);
		rot.setStartOffset(50L);
		rot.setDuration(this.animationDuration - 50L);
		animSet.addAnimation(rot);
		// The slide is fourthXOffset minus cardXOffsetE across and bottomCardMargin minus
		// cardYOffsetH down.
		float dx = this.fourthXOffset - this.cardXOffsetE;
		float dy = this.bottomCardMargin - this.cardYOffsetH;
		TranslateAnimation trans = new TranslateAnimation(0.0F, dx, 0.0F, dy);
		trans.setDuration(this.animationDuration);
		animSet.addAnimation(trans);
		animSet.setFillAfter(false);
		this.cardLayer.bringToFront();
		this.cardSlotK.setVisibility(View.VISIBLE);
		if (this.isActive) {
			this.cardSlotK.startAnimation(animSet);
		} else {
			this.cardSlotK.setVisibility(View.GONE);
			this.rightPlayedImage.setVisibility(View.VISIBLE);
			bringCardsToFront();
		}
		this.overlayLayer.bringToFront();
		animSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				PlayingActivity.this.cardSlotK.setVisibility(View.GONE);
				PlayingActivity.this.rightPlayedImage.setVisibility(View.VISIBLE);
				bringCardsToFront();
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

    /**
	 * Restarts the turn countdown for one seat: it records that seat's window position, replaces
	 * any running timer with a new ProgressTask and re-shows avatarCenter after 100 ms.
	 */
	public final void startTurnTimer(SquareProgressView timerView, int turnDuration, RelativeLayout areaLayout) {
		areaLayout.getLocationInWindow(this.screenLocation);
		// The duration is multiplied by five: 30 gives 150, and zero or a negative value gives 0.
		// The result seeds both ProgressTask and progress.
		int millisLeft = (turnDuration > 0) ? (turnDuration * 500 / 100) : 0;
		if (this.roundTimer != null) {
			this.roundTimer.cancel();
			this.roundTimer.purge();
			this.roundTimer = null;
		}
		// runOnUiThread runs at once on the UI thread and is queued otherwise, so a call from
		// another thread may still see avatarCenter visible below.
		runOnUiThread(new Runnable() {
			public void run() {
				PlayingActivity.this.avatarCenter.setVisibility(View.INVISIBLE);
			}
		});
		// turnTimeMs must be at least 500: below that, intervalMs truncates to 0, which
		// Timer.scheduleAtFixedRate rejects. progressStep corrects for the truncation. For
		// example, 12345 gives an interval of 24 and 12345 / 24 = 514.375 ticks, so the step is
		// 500 / 514.375 ≈ 0.972; 15000 gives exactly 1.0.
		int intervalMs = (int) (this.turnTimeMs / 500.0F);
		this.progressStep = 500.0F / (this.turnTimeMs / intervalMs);
		this.progress = millisLeft;
		this.roundTimer = new Timer();
		// ProgressTask runs on the Timer's own thread, first at once and then every intervalMs.
		this.roundTimer.scheduleAtFixedRate(
				new ProgressTask(this, millisLeft, timerView), 0L, intervalMs);
		if (this.avatarCenter.getVisibility() == View.GONE
				|| this.avatarCenter.getVisibility() == View.INVISIBLE) {
			// Both onCardClicked calls happen within the same moment, so the second falls inside
			// the 100 ms debounce and returns early.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					PlayingActivity.this.onCardClicked(PlayingActivity.this.avatarCenter);
					PlayingActivity.this.avatarCenter.setVisibility(View.VISIBLE);
					if ((PlayingActivity.this.avatarCenter.getVisibility() == View.GONE)
						|| (PlayingActivity.this.avatarCenter.getVisibility() == View.INVISIBLE)) {
						PlayingActivity.this.avatarCenter.setVisibility(View.VISIBLE);
					}
					PlayingActivity.this.onCardClicked(PlayingActivity.this.avatarCenter);
				}
			}, 100L);
		}
	}

    /**
	 * The button label is set 100 ms later from PreferenceManager.getChips(), formatted compactly
	 * on the UI thread, rather than from currentScore or newScore.
	 */
	public final void animateScore(final long currentScore, final long newScore) {
		ValueAnimator va = new ValueAnimator();
		va.setObjectValues(Long.valueOf(currentScore), Long.valueOf(newScore));
		va.setDuration(500L);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				PlayingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						PlayingActivity.this.buyChipsButton.setText(new StringBuilder().append(PreferenceManager.formatCompactCount(PreferenceManager.getChips())).toString());
					}
				});
			}
		}, 100L);
	}

    /*
     * Runs the leave-table flow of the game screen, plus a few display helpers. showExitConfirm takes
     * one of two paths. In watch mode it reports to the server at once. Otherwise it builds,
     * restyles and shows a reused confirmation dialog. That dialog's buttons cancel the round timer,
     * send the leave or seat request through ApiRequests and pass messages to the DashBoard or
     * NewTournament handlers. playCard sends the chosen card, stops timers and schedules
     * robotPlayRunnable on uiHandler. The other methods build a version-dependent notification, pick a
     * VIP badge drawable and zero-pad counts.
     */
    /*
     * tableId and isWatchingMode are static, so every instance and any other class share the same
     * values, and the values outlive a finished activity.
     */
    public ImageView rImage;
    public ImageView leftSelf;
    public ImageView rightSelf;
    public ImageView playingCenter;
    public ImageView middleTile;
    public TextView serverMessage;
    public Runnable robotPlayRunnable;

    /**
	 * Show dialog when user want to leave game screen
	 * 
	 * @param fromHandCard whether the hand cards are hidden when the user leaves
	 */
	public final void showExitConfirm(final boolean fromHandCard) {
		notifyAllScreens();
		
		// Watch mode skips the dialog entirely: the timer is stopped, the tutorial step and
		// the "W" request are sent, and the method returns before any dialog code runs.
		if (isWatchingMode) {
			if(null != roundTimer){
				roundTimer.cancel();
				roundTimer.purge();
				roundTimer = null;
			}
			
			ApiRequests.sendTutorialStep(gameState.slot18);
			if(isBotTurn) {
				loadingDialog.show();
			}
			ApiRequests.sendLeaveTable("W", tableId);
			
			// In a tournament or during a bot turn the activity stays open and only the requests
			// above go out.
			if (!PreferenceManager.isTournament(PreferenceManager.tableCode) && !isBotTurn) {
				finish();
				// finish() does not stop this method, so the DashBoard message is still built and
				// sent; sending is skipped only when DashBoard.messageHandler is null.
				Message msg = new Message();
				msg.what = 2009;
				msg.arg1 = 2053;
				Handler dashBoardHandler = DashBoard.messageHandler;
				if (dashBoardHandler != null) {
					// DashBoard handler
					dashBoardHandler.sendMessage(msg);
				}
			}
			
			return;
		}
		
		// The dialog and its background bitmap are set up once. Because setCancelable(false) is
		// set, back presses and outside taps cannot close it, so only the two buttons do.
		if (leaveDialog == null) {
			leaveDialog = new Dialog(this, R.style.Theme_Transparent);
			leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			leaveDialog.setContentView(R.layout.alert_dialog);
			ImageView iv = (ImageView) leaveDialog.findViewById(R.id.background_image);
			iv.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
			
			leaveDialog.setCancelable(false);
		}
		
		FrameLayout mainFrame = (FrameLayout) leaveDialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear = (LinearLayout) leaveDialog.findViewById(R.id.main_linear);
		TextView tvTitle = (TextView) leaveDialog.findViewById(R.id.title);
		ImageView imgLine = (ImageView) leaveDialog.findViewById(R.id.line);
		TextView tvMessage = (TextView) leaveDialog.findViewById(R.id.message);
		
		Button btnNo = (Button) leaveDialog.findViewById(R.id.button1);
		Button btnYes = (Button) leaveDialog.findViewById(R.id.button2);
		// Sizes and fonts are reapplied on every call, each scaled from its design size by
		// gameState.
		tvTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(40.0F));
		tvMessage
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30.0F));
		btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30.0F));
		tvMessage.setTypeface(DebugLog.sizeTextAndGetTypeface(gameState, 30.0F, btnYes,
				TypedValue.COMPLEX_UNIT_PX, tvTitle));
		btnNo.setTypeface(FontLoader.getTypeface());
		btnYes.setTypeface(FontLoader.getTypeface());
		tvTitle.setText("Confirmation");
		btnYes.setVisibility(View.VISIBLE);
		// isWatchingMode is always false at this point because the watch-mode case returned above,
		// so the message depends only on hasPlayed.
		if (hasPlayed && !isWatchingMode) {
			tvMessage.setText(getResources().getString(R.string.exit_message_2));
			btnNo.setText("No");
			btnYes.setText("Yes");
		} else {
			tvMessage.setText(getResources().getString(R.string.exit_message_1));
			btnNo.setText("No");
			btnYes.setText("Yes");
		}
		
		DisplayScaler scaler = gameState;
		DebugLog.setFrameParams(scaler.designWidth * 1280 / 1280, scaler.designHeight * 720 / 720, 17, mainFrame);
		DebugLog.setFrameParams(gameState.designWidth * 650 / 1280, -2, 17, mainLinear);
		
		// The divider keeps a 543:30 ratio. Integer division truncates each step, so a designWidth
		// of 1920 gives 1920*543/1280 = 814 wide and 814*30/543 = 44 high.
		int lineWidth = gameState.designWidth * 543 / 1280;
		int lineHeight = lineWidth * 30 / 543;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
		linearParams.bottomMargin = 15;
		linearParams.topMargin = 15;
		LinearLayout.LayoutParams messageParams = DebugLog.setParamsAndCreate(imgLine, linearParams, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The message gets top and bottom margins of 15 per 720 of design height; for example,
		// 1080 gives 22.
		messageParams.topMargin = messageParams.bottomMargin = gameState.designHeight * 15 / 720;
		tvMessage.setLayoutParams(messageParams);
		
		// Buttons keep a 177:77 ratio. For a designWidth of 1280 that is 177 by 77, with a top
		// margin of 77/5 = 15 and a left gap of 177/10 = 17 before Yes.
		int buttonWidth = gameState.designWidth * 177 / 1280;
		int buttonHeight = buttonWidth * 77 / 177;
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		int buttonTopMargin = buttonParams.topMargin = buttonHeight / 5;
		LinearLayout.LayoutParams yesParams = DebugLog.setParamsAndCreate(btnNo, buttonParams, buttonWidth, buttonHeight);
		yesParams.topMargin = buttonTopMargin;
		yesParams.leftMargin = buttonWidth / 10;
		btnYes.setLayoutParams(yesParams);
		// Listeners are set on every call and replace the earlier ones, so fromHandCard is always
		// the value from the latest call.
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// leave the table, hiding the hand cards first when asked
				audioPlayer.playButtonClick();
				if (fromHandCard) {
					showHandCards(false);
				}
				
				// NewTournament is notified whenever its handler exists, whether or not the table
				// is a tournament.
				Handler tournamentHandler = NewTournament.messageHandler;
				if (tournamentHandler != null) {
					tournamentHandler.sendEmptyMessage(2009);
				}
				
				// The timer is cleared before any request is sent, so no round task runs after the
				// user leaves.
				if(null != roundTimer){
					roundTimer.cancel();
					roundTimer.purge();
					roundTimer = null;
				}
				
				PreferenceManager.dismissDialogSafely(leaveDialog);
				ApiRequests.sendTutorialStep(gameState.slot18);
				if(isBotTurn) {
					loadingDialog.show();
				}
				// Outside tournaments, a seated player sends the seat-index request and a watcher
				// sends "W". The activity is not closed on this path.
				if (!PreferenceManager.isTournament(PreferenceManager.tableCode)) {
					if (!isWatchingMode) {
						ApiRequests.sendLeaveTableSeat(bottomSeat, tableId);
					} else {
						ApiRequests.sendLeaveTable("W", tableId);
					}
				} else {
					// In a tournament bot turn, the pending message and offset are forwarded to
					// DashBoard and then cleared. The seat request follows, and DashBoard is
					// brought to the front with CLEAR_TOP, dropping the activities above it.
					if(isBotTurn) {
						if (DashBoard.messageHandler != null) {
							// DashBoard handler
							Message msg = new Message();
							msg.what = 2047;
							msg.obj = pendingMessage;
							msg.arg1 = bidOffset;
							DashBoard.messageHandler.sendMessage(msg);
						}
						
						isBotTurn = false;
						pendingMessage = "";
						bidOffset = 0;
						
						ApiRequests.sendLeaveTableSeat(bottomSeat, tableId);
						
						Intent intent = new Intent(PlayingActivity.this,
								DashBoard.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_transition_in,
								R.anim.activity_transition_out);
					} else {
						
						ApiRequests.sendLeaveTableSeat(bottomSeat, tableId);
					}
				}
			}
		});
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioPlayer.playButtonClick();
				// dismiss the dialog when the user presses NO
				PreferenceManager.dismissDialogSafely(leaveDialog);
				
				// Clearing these means the next exit attempt starts without stale bot-turn data.
				isBotTurn = false;
				isExiting = false;
				pendingMessage = "";
				bidOffset = 0;
			}
		});
		//check if dialog is not showin and then show this
		if (leaveDialog != null && !leaveDialog.isShowing()) {
			PreferenceManager.showDialogSafely(leaveDialog);
		}
	}

    /**
	 * Sends the card at idx for bottomSeat. The card string goes out only if it contains one of
	 * cardLabels; otherwise an empty string is sent. An idx outside handCards throws
	 * IndexOutOfBoundsException.
	 */
	public final void playCard(int idx) {
		String card = "";
		
		for (String type : cardLabels) {
			if (handCards.get(idx).contains(type)) {
				card = handCards.get(idx);
				break;
			}
		}
		
		stopTimers();
		// robotPlayRunnable is scheduled 1000 ms ahead on uiHandler before the move request is
		// sent.
		uiHandler.postDelayed(robotPlayRunnable, 1000L);
		
		ApiRequests.sendMoveCard(bottomSeat, tableId, card);
		
		if (audioPlayer.isMusicPlaying()) {
			audioPlayer.pauseMusic(true);
		}
	}

    /**
	 * Builds an auto-cancelling notification with the given text and tap intent. API 26 and later
	 * use NotificationCompat with chID as the channel. API 21 to 25 use the platform builder with
	 * a large icon and a timestamp. Older versions use getNotification with no large icon. chID is
	 * read only on 26 and later.
	 */
	public final Notification buildNotification(Context ctx, String title,
	                                       PendingIntent pendingIntent, String chID) {
		
		Notification noti = null;
		
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_launcher);
		
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(
					ctx, chID);
			notificationCompat
					.setSmallIcon(R.drawable.sillhoutte);
			(notificationCompat).setContentTitle("Call Break");
			(notificationCompat).setContentText(title);
			(notificationCompat)
					.setLargeIcon(icon);
			(notificationCompat).setPriority(NotificationCompat.PRIORITY_DEFAULT);
			(notificationCompat).setContentIntent(pendingIntent);
			(notificationCompat).setAutoCancel(true);
			
			noti = (notificationCompat).build();
			
		} else {
			
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				@SuppressWarnings("deprecation")
				Notification.Builder notificationCompat = new Notification.Builder(
						ctx);
				(notificationCompat)
						.setSmallIcon(R.drawable.sillhoutte)
						.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.mipmap.ic_launcher))
						.setContentTitle("Call Break").setContentText(title)
						.setContentIntent(pendingIntent)
						.setWhen(System.currentTimeMillis());
				
				noti = (notificationCompat).build();
			} else {
				@SuppressWarnings("deprecation")
				Notification.Builder notificationCompat = new Notification.Builder(
						ctx);
				(notificationCompat).setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle("Call Break").setContentText(title)
						.setContentIntent(pendingIntent)
						.setWhen(System.currentTimeMillis());
				
				@SuppressWarnings("deprecation")
				Notification n = (notificationCompat).getNotification();
				noti = n;
			}
		}
		// Only the API 26+ branch calls setAutoCancel, so setting FLAG_AUTO_CANCEL here makes the
		// notification from every branch dismiss on tap.
		noti.flags = noti.flags | Notification.FLAG_AUTO_CANCEL;
		return noti;
	}

    /**
	 * Makes both views visible and sets the badge for vipLevel as the background of
	 * compoundViewVip4; compoundViewVip3 only has its visibility changed. Level 0 hides both
	 * views. Any level outside 0 to 9 keeps the garnet drawable with both views visible.
	 */
	public final void setVipBadge(ImageView compoundViewVip3,
	                             ImageView compoundViewVip4,
	                             int vipLevel) {
		compoundViewVip3
				.setVisibility(View.VISIBLE);
		compoundViewVip4.setVisibility(View.VISIBLE);
		int resurceImg = R.drawable.v_icn_vip_garnet;
		switch (vipLevel) {
			case 0: {
				resurceImg = R.drawable.v_icn_vip_garnet;
				compoundViewVip3
						.setVisibility(View.INVISIBLE);
				compoundViewVip4.setVisibility(View.INVISIBLE);
				break;
			}
			case 1: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_pearl;
				break;
			}
			case 2: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_emerald;
				break;
			}
			case 3: {
				resurceImg = R.drawable.v_icn_vip_badge_topaz;
				break;
			}
			case 4: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_sapphire;
				break;
			}
			case 5: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_coral;
				break;
			}
			case 6: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_rubby;
				break;
			}
			case 7: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_diamond;
				break;
			}
			case 8: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_eye;
				break;
			}
			case 9: {
				resurceImg = R.drawable.v_icn_vip_badgeyellow_saphhire;
				break;
			}
		}
		compoundViewVip4.setBackgroundResource(resurceImg);
	}

    /**
	 * Pads counts below 10 with a leading zero: 7 becomes "07", while 12 stays "12".
	 */
	public final String paddingZero(long count) {
		return (count < 10) ? "0" + count : count + "";
	}

    /**
     * Slides of each of the four deal cards, counted by their animation listeners up to 13, one
     * card of the hand each.
     */
    public int translateRepeatCount, extraRepeatCount, slotRepeatCount, secondSlotRepeatCount;
    /**
     * Size and params of avatarCenter, the icon that ProgressUpdater moves along the tip of the
     * turn timer.
     */
    public int iconSize;
    public FrameLayout.LayoutParams iconParams;

    /**
     * Ends the deal: hides the four deal views and lays out and shows the new hand.
     */
    public final void showDealtCards() {
        for (ImageView dealCard : new ImageView[]{dealCardView, dealCardViewTwo, effectView3, animatedIcon1}) {
            dealCard.clearAnimation();
            dealCard.setVisibility(View.GONE);
        }
        resetTrickLayout();
    }

    /**
     * Allows or blocks taps on the hand cards, for example while the deal runs.
     */
    public final void setCardsEnabled(boolean enabled) {
        for (ImageView cardView : handCardViews) {
            cardView.setEnabled(enabled);
        }
    }

    /**
     * Binds the view fields to playing_screen. Names the pieces use for one view are bound to the
     * same id, taps go to onClick, hand cards to the card listeners, and the menu, invite,
     * avatar and timeout animations are loaded.
     */
    public final void initViews() {
        acceptButton = findViewById(R.id.accept_button);
        actionButton = findViewById(R.id.action_button);
        actionLayout = findViewById(R.id.action_layout);
        actionPanel = findViewById(R.id.action_panel);
        afterGameAmountText = findViewById(R.id.after_game_amount_text);
        animatedCardFive = findViewById(R.id.animated_card_five);
        animatedCardFour = findViewById(R.id.animated_card_four);
        animatedCardGlow = findViewById(R.id.animated_card_glow);
        animatedCardOne = findViewById(R.id.animated_card_one);
        animatedCardThree = findViewById(R.id.animated_card_three);
        animatedCardTwo = findViewById(R.id.animated_card_two);
        arrowView = findViewById(R.id.arrow_view);
        avatarBadge = bottomVipIcon = findViewById(R.id.avatar_badge);
        avatarBottom = findViewById(R.id.avatar_bottom);
        avatarCenter = findViewById(R.id.avatar_center);
        avatarImage = findViewById(R.id.avatar_image);
        avatarLeft = findViewById(R.id.avatar_left);
        avatarProgress = bottomAvatarProgress = findViewById(R.id.avatar_progress);
        avatarRight = findViewById(R.id.avatar_right);
        avatarTop = findViewById(R.id.avatar_top);
        backBtn = findViewById(R.id.back_btn);
        backButton = findViewById(R.id.back_button);
        backLabel = findViewById(R.id.back_label);
        backgroundImage = backgroundView = findViewById(R.id.background_image);
        badgeView = findViewById(R.id.badge_view);
        bannerView = findViewById(R.id.banner_view);
        betIcon = findViewById(R.id.bet_icon);
        betText = findViewById(R.id.bet_text);
        bidBadgeBottom = leftVipIcon = findViewById(R.id.bid_badge_bottom);
        bidBadgeLeft = rightVipIcon = findViewById(R.id.bid_badge_left);
        bidBadgeRight = leftVipFrame = findViewById(R.id.bid_badge_right);
        bidBadgeTop = rightVipFrame = findViewById(R.id.bid_badge_top);
        bidGroup = findViewById(R.id.bid_group);
        bidIcon = findViewById(R.id.bid_icon);
        bidLabel = findViewById(R.id.bid_label);
        bidLabelBottom = findViewById(R.id.bid_label_bottom);
        bidLabelLast = findViewById(R.id.bid_label_last);
        bidLabelLeft = findViewById(R.id.bid_label_left);
        bidLabelRight = findViewById(R.id.bid_label_right);
        bidLabelThree = findViewById(R.id.bid_label_three);
        bidLabelTop = findViewById(R.id.bid_label_top);
        bidLabelTwo = findViewById(R.id.bid_label_two);
        bidLayer = findViewById(R.id.bid_layer);
        bidLayout = findViewById(R.id.bid_layout);
        bidLayout2 = findViewById(R.id.bid_layout2);
        bidPanel = findViewById(R.id.bid_panel);
        bidRowFrame = findViewById(R.id.bid_row_frame);
        bidSelectionFrame = findViewById(R.id.bid_selection_frame);
        bidText = bottomBidScore = findViewById(R.id.bid_text);
        bidTotalText = roundText = findViewById(R.id.bid_total_text);
        bidValueText = findViewById(R.id.bid_value_text);
        boardLayout = findViewById(R.id.board_layout);
        bonusIconFifth = findViewById(R.id.bonus_icon_fifth);
        bonusIconFirst = findViewById(R.id.bonus_icon_first);
        bonusIconFourth = findViewById(R.id.bonus_icon_fourth);
        bonusIconSecond = findViewById(R.id.bonus_icon_second);
        bonusIconSixth = findViewById(R.id.bonus_icon_sixth);
        bonusIconThird = findViewById(R.id.bonus_icon_third);
        bootValueText = findViewById(R.id.boot_value_text);
        bootValueTitleText = findViewById(R.id.boot_value_title_text);
        bottomAnimCard = findViewById(R.id.bottom_anim_card);
        bottomAvatar = bottomGift = bottomPlayerIcon = findViewById(R.id.bottom_avatar);
        bottomAvatarImage = bottomAvatar2 = bottomProfileImage = findViewById(R.id.bottom_avatar2);
        bottomBidBadge = findViewById(R.id.bottom_bid_badge);
        bottomBidLabel = findViewById(R.id.bottom_bid_label);
        bottomBidMarker = findViewById(R.id.bottom_bid_marker);
        bottomBidText = findViewById(R.id.bottom_bid_text);
        bottomBonusIcon = findViewById(R.id.bottom_bonus_icon);
        bottomThrownCard = bottomCard = cardSlotI = bottomPlayedCard = findViewById(R.id.bottom_card);
        bottomCardTurn = findViewById(R.id.bottom_card_turn);
        bottomChatBubble = findViewById(R.id.bottom_chat_bubble);
        bottomChips = findViewById(R.id.bottom_chips);
        bottomCrown = findViewById(R.id.bottom_crown);
        bottomDealerIcon = findViewById(R.id.bottom_dealer_icon);
        bottomEmoji = findViewById(R.id.bottom_emoji);
        bottomGiftIcon = findViewById(R.id.bottom_gift_icon);
        bottomLevelFrame = bottomVipFrame = findViewById(R.id.bottom_level_frame);
        bottomMenu = findViewById(R.id.bottom_menu);
        bottomName = findViewById(R.id.bottom_name);
        bottomPlayerAvatar = findViewById(R.id.bottom_player_avatar);
        bottomPlayerProgress = findViewById(R.id.bottom_player_progress);
        bottomProfileBackground = findViewById(R.id.bottom_profile_background);
        bottomRightAvatar = findViewById(R.id.bottom_right_avatar);
        bottomScoreText = findViewById(R.id.bottom_score_text);
        bottomSeatFrame = findViewById(R.id.bottom_seat_frame);
        bottomSeatLayout = findViewById(R.id.bottom_seat_layout);
        bottomSquareProgress = bottomProgress = findViewById(R.id.bottom_square_progress);
        bottomStatusIcon = findViewById(R.id.bottom_status_icon);
        bottomStatusText = findViewById(R.id.bottom_status_text);
        bottomText = rightBidScore = findViewById(R.id.bottom_text);
        bottomTrickPile = findViewById(R.id.bottom_trick_pile);
        bottomTurnIndicator = bottomImage = bottomTurnGlow = findViewById(R.id.bottom_turn_indicator);
        buddiesButton = findViewById(R.id.buddies_button);
        buddiesText = findViewById(R.id.buddies_text);
        buyChipsButton = findViewById(R.id.buy_chips_button);
        cardFaceView = findViewById(R.id.card_face_view);
        cardGroup = findViewById(R.id.card_group);
        cardLabel = findViewById(R.id.card_label);
        cardLayer = findViewById(R.id.card_layer);
        cardSlotC = findViewById(R.id.card_slot_c);
        cardSlotFive = findViewById(R.id.card_slot_five);
        cardSlotFour = findViewById(R.id.card_slot_four);
        cardSlotJ = findViewById(R.id.card_slot_j);
        cardSlotK = findViewById(R.id.card_slot_k);
        cardSlotM = findViewById(R.id.card_slot_m);
        cardSlotOne = findViewById(R.id.card_slot_one);
        cardSlotSeven = findViewById(R.id.card_slot_seven);
        cardSlotSix = findViewById(R.id.card_slot_six);
        cardSlotThree = findViewById(R.id.card_slot_three);
        cardSlotTwo = findViewById(R.id.card_slot_two);
        centerAvatarOne = findViewById(R.id.center_avatar_one);
        centerAvatarThree = findViewById(R.id.center_avatar_three);
        centerAvatarTwo = findViewById(R.id.center_avatar_two);
        centerCardOne = findViewById(R.id.center_card_one);
        centerCardThree = findViewById(R.id.center_card_three);
        centerCardTwo = findViewById(R.id.center_card_two);
        chatBox = findViewById(R.id.chat_box);
        chatBoxText = findViewById(R.id.chat_box_text);
        chatButton = findViewById(R.id.chat_button);
        chatCountText = findViewById(R.id.chat_count_text);
        chipCountLabel = findViewById(R.id.chip_count_label);
        chipIconFive = findViewById(R.id.chip_icon_five);
        chipIconFour = findViewById(R.id.chip_icon_four);
        chipIconSeven = findViewById(R.id.chip_icon_seven);
        chipIconSix = findViewById(R.id.chip_icon_six);
        chipIconThree = findViewById(R.id.chip_icon_three);
        chipIconTwo = findViewById(R.id.chip_icon_two);
        closeButton = findViewById(R.id.close_button);
        compIcon = findViewById(R.id.comp_icon);
        containerLayout = findViewById(R.id.container_layout);
        cornerImage = findViewById(R.id.corner_image);
        animatedIcon2 = dealCardView = findViewById(R.id.deal_card_1);
        animatedIcon3 = dealCardViewTwo = findViewById(R.id.deal_card_2);
        effectView3 = animatedIcon4 = findViewById(R.id.deal_card_3);
        animatedIcon1 = findViewById(R.id.deal_card_4);
        dealerIconBottom = findViewById(R.id.dealer_icon_bottom);
        dealerIconLeft = findViewById(R.id.dealer_icon_left);
        dealerIconRight = findViewById(R.id.dealer_icon_right);
        dealerIconSmall = findViewById(R.id.dealer_icon_small);
        dealerIconTop = topVipIcon = findViewById(R.id.dealer_icon_top);
        deckImage = findViewById(R.id.deck_image);
        declineButton = findViewById(R.id.decline_button);
        effectLayout = findViewById(R.id.effect_layout);
        effectView = findViewById(R.id.effect_view);
        effectView2 = findViewById(R.id.effect_view2);
        emojiMenu = findViewById(R.id.emoji_menu);
        emojiView = findViewById(R.id.emoji_view);
        exitButton = findViewById(R.id.exit_button);
        extraControlIcon = findViewById(R.id.extra_control_icon);
        frameView = findViewById(R.id.frame_view);
        frontCardImage = findViewById(R.id.front_card_image);
        giftButton = findViewById(R.id.gift_button);
        giftLayout = findViewById(R.id.gift_layout);
        glowView = findViewById(R.id.glow_view);
        headerLayout = findViewById(R.id.header_layout);
        helpButton = findViewById(R.id.help_button);
        helpLabel = findViewById(R.id.help_label);
        highlightImage = findViewById(R.id.highlight_image);
        iconView = findViewById(R.id.icon_view);
        infoButton = findViewById(R.id.info_button);
        infoLabel = findViewById(R.id.info_label);
        infoText = findViewById(R.id.info_text);
        infoText1 = leftBidLabel = findViewById(R.id.info_text1);
        topBidLabel = infoText3 = findViewById(R.id.info_text3);
        rightBidLabel = infoText4 = findViewById(R.id.info_text4);
        infoTextThree = topBidScore = findViewById(R.id.info_text_three);
        infoTextTwo = leftBidScore = findViewById(R.id.info_text_two);
        avatarTwo = findViewById(R.id.iv_green_glow);
        lastRoundCard = findViewById(R.id.last_round_card);
        layoutGroup = findViewById(R.id.layout_group);
        leaveHeaderText = findViewById(R.id.leave_header_text);
        leftAvatar = leftGift = leftPlayerIcon = findViewById(R.id.left_avatar);
        leftAvatarImage = leftAvatar2 = leftProfileImage = findViewById(R.id.left_avatar2);
        leftAvatarProgress = findViewById(R.id.left_avatar_progress);
        leftBidBadge = findViewById(R.id.left_bid_badge);
        leftBidMarker = findViewById(R.id.left_bid_marker);
        leftBidText = findViewById(R.id.left_bid_text);
        leftBonusIcon = findViewById(R.id.left_bonus_icon);
        leftThrownCard = cardSlotG = leftPlayedCard = findViewById(R.id.left_card);
        leftChatBubble = findViewById(R.id.left_chat_bubble);
        leftChips = findViewById(R.id.left_chips);
        leftCrown = findViewById(R.id.left_crown);
        leftDealerIcon = findViewById(R.id.left_dealer_icon);
        leftEmoji = findViewById(R.id.left_emoji);
        leftGiftIcon = findViewById(R.id.left_gift_icon);
        leftImage = findViewById(R.id.left_image);
        leftLevelFrame = findViewById(R.id.left_level_frame);
        leftName = findViewById(R.id.left_name);
        leftPlayerProgress = findViewById(R.id.left_player_progress);
        leftProfileBackground = findViewById(R.id.left_profile_background);
        leftScoreText = findViewById(R.id.left_score_text);
        leftSeatFrame = findViewById(R.id.left_seat_frame);
        leftSeatLayout = findViewById(R.id.left_seat_layout);
        leftSelf = findViewById(R.id.left_self);
        leftSquareProgress = bottomProgressView = leftProgress = findViewById(R.id.left_square_progress);
        leftStatusIcon = findViewById(R.id.left_status_icon);
        leftTrickPile = findViewById(R.id.left_trick_pile);
        leftTurnIndicator = bottomCardStack = leftTurnGlow = findViewById(R.id.left_turn_indicator);
        levelFrameImage = findViewById(R.id.level_frame_image);
        logoImage = findViewById(R.id.logo_image);
        magicBoxLayout = findViewById(R.id.magic_box_layout);
        timerText = findViewById(R.id.magic_box_text);
        markerView = findViewById(R.id.marker_view);
        matchBannerImage = findViewById(R.id.match_banner_image);
        menuButton = findViewById(R.id.menu_button);
        menuIcon = findViewById(R.id.menu_icon);
        messageText = findViewById(R.id.message_text);
        middleTile = findViewById(R.id.middle_tile);
        offerLabel = findViewById(R.id.offer_label);
        overlayImage = findViewById(R.id.overlay_image);
        overlayLayer = findViewById(R.id.overlay_layer);
        playAgainButton = findViewById(R.id.play_again_button);
        playingCenter = findViewById(R.id.playing_center);
        popupIcon = findViewById(R.id.popup_icon);
        popupMessageText = findViewById(R.id.popup_message_text);
        popupTitleText = findViewById(R.id.popup_title_text);
        previousRoundCard = findViewById(R.id.previous_round_card);
        profileImage = findViewById(R.id.profile_image);
        progressBarOne = topAvatarProgress = findViewById(R.id.progress_bar_one);
        progressBarThree = rightAvatarProgress = findViewById(R.id.progress_bar_three);
        rImage = findViewById(R.id.r_image);
        receiverNameText = findViewById(R.id.receiver_name_text);
        refreshIcon = findViewById(R.id.refresh_icon);
        resultLayer = findViewById(R.id.result_layer);
        resultPanel = findViewById(R.id.result_panel);
        rightAvatar = rightGift = rightPlayerIcon = findViewById(R.id.right_avatar);
        rightAvatarImage = rightAvatar2 = rightProfileImage = findViewById(R.id.right_avatar2);
        rightBidBadge = findViewById(R.id.right_bid_badge);
        rightBidMarker = findViewById(R.id.right_bid_marker);
        rightBidText = findViewById(R.id.right_bid_text);
        rightBonusIcon = findViewById(R.id.right_bonus_icon);
        rightThrownCard = cardSlotF = rightPlayedCard = cardSlotD = rightPlayedImage = findViewById(R.id.right_card);
        rightChatBubble = findViewById(R.id.right_chat_bubble);
        rightChips = findViewById(R.id.right_chips);
        rightCrown = findViewById(R.id.right_crown);
        rightDealerIcon = findViewById(R.id.right_dealer_icon);
        rightEmoji = findViewById(R.id.right_emoji);
        rightGiftIcon = findViewById(R.id.right_gift_icon);
        rightImage = findViewById(R.id.right_image);
        rightLevelFrame = findViewById(R.id.right_level_frame);
        rightName = findViewById(R.id.right_name);
        rightPlayerProgress = findViewById(R.id.right_player_progress);
        rightProfileBackground = findViewById(R.id.right_profile_background);
        rightScoreText = findViewById(R.id.right_score_text);
        rightSeatFrame = findViewById(R.id.right_seat_frame);
        rightSeatLayout = findViewById(R.id.right_seat_layout);
        rightSelf = findViewById(R.id.right_self);
        rightSquareProgress = rightProgress = findViewById(R.id.right_square_progress);
        rightStatusIcon = findViewById(R.id.right_status_icon);
        rightTrickPile = findViewById(R.id.right_trick_pile);
        rightTurnIndicator = bidMarker = rightTurnGlow = findViewById(R.id.right_turn_indicator);
        scoreButton = findViewById(R.id.score_button);
        scorePanel = findViewById(R.id.score_panel);
        scoreTextFour = findViewById(R.id.score_text_four);
        scoreTextOne = findViewById(R.id.score_text_one);
        scoreTextThree = findViewById(R.id.score_text_three);
        scoreTextTwo = findViewById(R.id.score_text_two);
        scoreboardButton = findViewById(R.id.scoreboard_button);
        seatImage = findViewById(R.id.seat_image);
        seatIndicatorOne = findViewById(R.id.seat_indicator_one);
        seatIndicatorThree = findViewById(R.id.seat_indicator_three);
        seatIndicatorTwo = findViewById(R.id.seat_indicator_two);
        seatLayout = findViewById(R.id.seat_layout);
        secondaryLayout = findViewById(R.id.secondary_layout);
        serverMessage = findViewById(R.id.server_message);
        settingsButton = findViewById(R.id.settings_button);
        shareButton = findViewById(R.id.share_button);
        shareIcon = findViewById(R.id.share_icon);
        soundButton = findViewById(R.id.sound_button);
        soundCheckBox = findViewById(R.id.sound_check_box);
        spectatorAvatar = findViewById(R.id.spectator_avatar);
        statusText = findViewById(R.id.status_text);
        statusText2 = findViewById(R.id.status_text2);
        tableIconOne = findViewById(R.id.table_icon_one);
        tableIconTwo = findViewById(R.id.table_icon_two);
        tableIdText = findViewById(R.id.table_id_text);
        tableImage = findViewById(R.id.table_image);
        tableRoundText = findViewById(R.id.table_round_text);
        tableWinningAmountText = findViewById(R.id.table_winning_amount_text);
        tableWinningImage = findViewById(R.id.table_winning_image);
        targetText = findViewById(R.id.target_text);
        timeoutIcon = findViewById(R.id.timeout_icon);
        timerText2 = findViewById(R.id.timer_text2);
        timerText3 = findViewById(R.id.timer_text3);
        titleText = findViewById(R.id.title_text);
        toastLayout = findViewById(R.id.toast_layout);
        toastText = findViewById(R.id.toast_text);
        topAvatar = topGift = topPlayerIcon = findViewById(R.id.top_avatar);
        topAvatarImage = topAvatar2 = topProfileImage = findViewById(R.id.top_avatar2);
        topBidBadge = findViewById(R.id.top_bid_badge);
        topBidMarker = findViewById(R.id.top_bid_marker);
        topBidText = findViewById(R.id.top_bid_text);
        topBonusIcon = findViewById(R.id.top_bonus_icon);
        topThrownCard = cardSlotE = topPlayedCard = findViewById(R.id.top_card);
        topChatBubble = findViewById(R.id.top_chat_bubble);
        topChips = findViewById(R.id.top_chips);
        topCrown = findViewById(R.id.top_crown);
        topDealerIcon = findViewById(R.id.top_dealer_icon);
        topEmoji = findViewById(R.id.top_emoji);
        topAnimCard = cardSlotTop = findViewById(R.id.top_flying_card);
        topGiftIcon = findViewById(R.id.top_gift_icon);
        topImage = findViewById(R.id.top_image);
        topLevelFrame = topVipFrame = findViewById(R.id.top_level_frame);
        topName = findViewById(R.id.top_name);
        topPlayerProgress = findViewById(R.id.top_player_progress);
        topProfileBackground = findViewById(R.id.top_profile_background);
        topScoreText = findViewById(R.id.top_score_text);
        topSeatFrame = findViewById(R.id.top_seat_frame);
        topSeatLayout = findViewById(R.id.top_seat_layout);
        topSquareProgress = topProgress = findViewById(R.id.top_square_progress);
        topStatusIcon = findViewById(R.id.top_status_icon);
        topTrickPile = findViewById(R.id.top_trick_pile);
        topTurnIndicator = effectImage = topTurnGlow = topPulseImage = findViewById(R.id.top_turn_indicator);
        trickLayer = findViewById(R.id.trick_layer);
        trickWinnerImage = findViewById(R.id.trick_winner_image);
        trumpCardView = findViewById(R.id.trump_card_view);
        trumpIcon = findViewById(R.id.trump_icon);
        userActionCheckMark = findViewById(R.id.user_action_check_mark);
        userActionLevelLayout = findViewById(R.id.user_action_level_layout);
        userActionSelectImage = findViewById(R.id.user_action_select_image);
        userActionTitleText = findViewById(R.id.user_action_title_text);
        vibrationCheckBox = findViewById(R.id.vibration_check_box);
        waitingText = findViewById(R.id.waiting_text);
        watchModeIcon = findViewById(R.id.watch_mode_icon);
        watchModeText = findViewById(R.id.watch_mode_text);
        handCardViews = new ImageView[]{
                findViewById(R.id.hand_card_0), findViewById(R.id.hand_card_1), findViewById(R.id.hand_card_2), findViewById(R.id.hand_card_3),
                findViewById(R.id.hand_card_4), findViewById(R.id.hand_card_5), findViewById(R.id.hand_card_6), findViewById(R.id.hand_card_7),
                findViewById(R.id.hand_card_8), findViewById(R.id.hand_card_9), findViewById(R.id.hand_card_10), findViewById(R.id.hand_card_11),
                findViewById(R.id.hand_card_12)};
        cardImages = new ImageView[]{
                findViewById(R.id.card_image_0), findViewById(R.id.card_image_1), findViewById(R.id.card_image_2), findViewById(R.id.card_image_3),
                findViewById(R.id.card_image_4), findViewById(R.id.card_image_5), findViewById(R.id.card_image_6), findViewById(R.id.card_image_7)};
        bidButtons = new Button[]{
                findViewById(R.id.bid_button_1), findViewById(R.id.bid_button_2), findViewById(R.id.bid_button_3), findViewById(R.id.bid_button_4),
                findViewById(R.id.bid_button_5), findViewById(R.id.bid_button_6), findViewById(R.id.bid_button_7), findViewById(R.id.bid_button_8),
                findViewById(R.id.bid_button_9), findViewById(R.id.bid_button_10), findViewById(R.id.bid_button_11), findViewById(R.id.bid_button_12),
                findViewById(R.id.bid_button_13)};
        settingsLabelImages = new ImageView[]{
                findViewById(R.id.settings_label_image_0), findViewById(R.id.settings_label_image_1)};
        tableTypeViews = tableIcons = new ImageView[]{
                findViewById(R.id.table_icon_0), findViewById(R.id.table_icon_1), findViewById(R.id.table_icon_2)};
        giftImageViewsOne = new ImageView[1];
        giftImagesTwo = new ImageView[1];
        giftImagesThree = new ImageView[1];
        giftImagesFour = new ImageView[1];
        cardSlots1 = new ImageView[0];
        cardSlots2 = new ImageView[0];
        cardSlots3 = new ImageView[0];
        for (View view : new View[]{bottomPlayerAvatar, backButton, backLabel, chipIconTwo, bidLabelTwo, chipIconFive,
                helpLabel, chipIconSix, magicBoxLayout, backBtn, buyChipsButton, actionButton,
                cardSlotC, buddiesButton, bidIcon, bottomAvatar2, leftAvatar2, topAvatar2,
                rightAvatar2, bottomAvatar, leftAvatar, topAvatar, rightAvatar, acceptButton,
                chipIconSeven, infoText1, infoText3, infoText4, bottomBidLabel}) {
            view.setOnClickListener(this);
        }
        for (Button bidButton : bidButtons) {
            bidButton.setOnClickListener(this);
        }
        for (ImageView cardView : handCardViews) {
            cardView.setOnClickListener(cardClickListener);
            cardView.setOnTouchListener(cardSwipeListener);
        }
        menuOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        hideMenuAnimation = AnimationUtils.loadAnimation(this, R.anim.to_lefttoright);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.to_lefttoright);
        currentAnimation = AnimationUtils.loadAnimation(this, R.anim.from_middle);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.wave);
        timeoutSlideBottom = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.hilowcard_trans);
        timeoutSlideTop = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.hilowcard_trans);
        timeoutSlideLeft = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        timeoutSlideRight = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
    }
}
