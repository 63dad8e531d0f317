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
package com.welritia.cyranix;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.table.TableHelper;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static so other components can post to the live table; onResume hands it to gameState, and
     * onDestroy sets it to null unless the screen is reloading itself.
     */
    public static Handler messageHandler;
    /**
     * Reset in onDestroy; while true, onResume leaves the bottom chip label untouched.
     */
    public static boolean isGameFinished = false;
    public static boolean areNotificationsActive = false;
    public TableHelper tableHelper;
    /**
     * Drives the one-second magic box countdown; startMagicBoxTimer replaces any earlier instance
     * and onDestroy cancels it.
     */
    public Timer autoPlayTimer;
    public FrameLayout boardLayout;
    public ImageView bottomAvatar;
    public ImageView avatarTwo;
    public FrameLayout cardLayer;
    public ImageView topAvatar;
    public TextView timerText;
    public String lastLaunchData;
    public ImageView tableIconOne;
    public ImageView leftAvatar;
    public String pendingJoinData;
    public ImageView tableIconTwo;
    public ImageView rightAvatar;
    public ImageView frontCardImage;
    public ImageView buddiesButton;
    public ImageView bidIcon;
    public Button actionButton;
    public Button buyChipsButton;
    public TextView buddiesText;
    public TextView bidLabel;
    public TextView timerText2;
    public ImageView backgroundView;
    /**
     * Cancelled and purged in onDestroy, but only when the destroy is not part of a reload.
     */
    public Timer roundTimer;
    public FrameLayout overlayLayer;
    public ImageView cardSlotOne;
    public ImageView cardSlotTwo;
    public ImageView cardSlotThree;
    public ImageView bottomCard;
    public TextView bottomChips;
    public SoundManager audioPlayer;
    public ImageView cardSlotFour;
    public TextView bidText;
    public LoadingDialog playerController;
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
    public ImageView bottomLevelFrame;
    public ImageView avatarTop;
    public ImageView cardFaceView;
    public ImageView avatarLeft;
    public ImageView effectView2;
    public LinearLayout actionPanel;
    public ImageView arrowView;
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
    public ImageView bottomCardStack;
    public TextView statusText;
    public RelativeLayout rightSeatLayout;
    /**
     * Indexed by gameState.retries when the magic box countdown writes its mm:ss text.
     */
    public TextView[] scoreTexts;
    public RelativeLayout bottomSeatLayout;
    public ImageView[] seatImages;
    public RelativeLayout topSeatLayout;
    public TextView[] seatTexts;
    public RelativeLayout leftSeatLayout;
    public Group cardGroup;
    public TextView chipCountLabel;
    public Dialog leaveDialog;
    public Dialog exitDialog;
    public Dialog magicBoxDialog;
    public TextView infoText;
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    public boolean isActionPending = false;
    public boolean isAppRunning = true;
    public boolean isStarted = false;
    public int bidAmount = 0;
    public ImageView[] giftImageViewsOne;
    public ImageView[] cardImages;
    public ArrayList<String> handCards;
    /**
     * Cards held aside while a trick animates; resetTrickLayout appends them to handCards in order
     * and then empties this list.
     */
    public ArrayList<String> pendingCards;
    public int cardIndex;
    /**
     * While true, onResume skips layoutPlayerCards; written through setRejoinPending.
     */
    public boolean isPaused2;
    public HashMap<String, String> seatInfo;
    public String pendingMessage;
    /**
     * Also blocks layoutPlayerCards in onResume; written through setTableReady.
     */
    public boolean isExiting;
    /**
     * Marks a held-back join request; when set, flushPendingReport sends pendingTableId with
     * bidOffset and then resets all three fields.
     */
    public boolean isBotTurn;
    public String pendingTableId;
    public int bidOffset;
    public boolean hasPlayed;
    /**
     * Set when onResume finishes the screen for a ReloadData relaunch, so onDestroy keeps the
     * shared gameState and static handler for the next instance.
     */
    public boolean isReloading;
    /**
     * Shared state object; onResume fetches it again with getInstance, and the magic box timer
     * decrements its frameIndex from the timer thread.
     */
    public DisplayScaler gameState;
    /**
     * Makes sure the launch extras are acted on at most once per instance, even though onResume
     * runs every time the screen returns.
     */
    public boolean handledIntent;
    /**
     * Shown in timerText2 by onResume; a value of zero hides that label.
     */
    public int badgeCount;
    public long lastClickTime2;
    public View.OnTouchListener touchListener;
    public View.OnClickListener clickListener;
    public Handler uiHandler;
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
        return activity.playerController;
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
            this.playerController.dismissDialog();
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

        isGameFinished = false;
        // On a normal close the shared DisplayScaler fields and the static handler are wiped; on a
        // ReloadData close they are kept for the relaunched screen.
        if (!isReloading) {
            this.gameState.serverUrl = "";
            this.gameState.appId = "";
            this.gameState.deviceId = "";
            this.gameState.campaignName = "";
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
            JSONObject obj = new JSONObject(AppConfig.configJson);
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
        if (this.bidText != null && !isGameFinished) {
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
        // updateGameState for a rejoin or to handleTableState for a fresh join.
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
                    new StringBuilder("ON RESUME LAYING REJOIN: ").append(getIntent().getExtras().getString("DATA")).toString();
                    updateGameState(getIntent().getExtras().getString("DATA"));
                } else {
                    new StringBuilder("ON RESUME LAYING JOIN GTI: ").append(getIntent().getExtras().getString("DATA")).toString();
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
        if (ProfileScreen.handler != null) {
            ProfileScreen.handler.sendEmptyMessage(2009);
        }
        if (ScoreScreenSolo.sharedHandler != null) {
            ScoreScreenSolo.sharedHandler.sendEmptyMessage(2009);
        }
        if (MessageNotification.handler != null) {
            MessageNotification.handler.sendEmptyMessage(2009);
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
        // skips the rest, including the gift views and unbindDrawables.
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
                // unbindDrawables runs last, over the whole board, inside its own try so a failure
                // there is only logged.
                unbindDrawables(this.boardLayout);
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
        this.playerController.dismissDialog();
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
                intent.setFlags(4194304);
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
}
