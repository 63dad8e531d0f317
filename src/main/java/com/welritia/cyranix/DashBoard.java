/*
 * Runs the lobby. onCreate wires every button to onClick, starts billing setup and the five-second
 * heartbeat, asks for or replays the magic box state, and turns the login extras into handler
 * messages. Server events, timers and nested callbacks all post to the static messageHandler.
 * onDestroy cancels the timers and nulls both the handler and billingManager, so other classes can
 * tell that no lobby exists. Login popups wait in popupQueue and are released one at a time from
 * onResume while the lobby is in front.
 */
package com.welritia.cyranix;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.ads.InterstitialAdCallback;
import app.ads.InterstitialAdManager;
import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.BillingSetupListener;
import app.cyranix.handlers.CountdownTask;
import app.cyranix.handlers.HeartbeatTask;
import app.cyranix.handlers.VideoCooldownTask;
import app.cyranix.handlers.ChipsAddedRunnable;
import app.cyranix.handlers.ClearAnimationRunnable;
import app.cyranix.handlers.DashBoardMessageHandler;
import app.cyranix.handlers.FacebookReconnectRunnable;
import app.cyranix.handlers.DashBoardTouchBlocker;
import app.cyranix.handlers.DialogDismissListener;
import app.cyranix.handlers.GotoFacebookCallback;
import app.cyranix.handlers.HelpClickListener;
import app.cyranix.handlers.MiniAlertDialog;
import app.cyranix.handlers.NoTouchListener;
import app.cyranix.handlers.ResetBackgroundRunnable;
import app.cyranix.handlers.ResetClickListener;
import app.cyranix.handlers.SpinnerBlinkRunnable;
import app.dialog.ClickCallback;
import app.dialog.ConfirmDialog;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

/**
 * The lobby: profile, chips, coins, badges and a button for every screen. Server events reach it
 * through the static messageHandler (DashBoardMessageHandler). It runs the heartbeat, replays the
 * popups the login screen collected and starts the daily bonus and special offer one after the
 * other.
 */
public class DashBoard extends BaseActivity implements View.OnClickListener {

    /** The open special deal's views; SpecialDealViews is the only implementation. */
    public interface DashBoardListener {
    }

    /** Lobby billing: re-reports owned purchases and shows the server's verdict (1074). */
    public class BillingManager {
        /**
         * Created in onCreate with the app's in-app key. onActivityResult offers results to it
         * first, and onDestroy disposes of it.
         */
        public BillingHelper iabHelper;
        public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
                // A failed query only shows the error dialog, and no purchase is reported.
                if (result.isFailure()) {
                    showErrorDialog("Failed to query inventory: " + result);
                    return;
                }
                // One owned purchase per pass, as in the stores (one consume runs at a time).
                for (BillingPurchase purchase : inventory.purchaseMap.values()) {
                    loadingDialog.show();
                    // When the developer payload is empty, the purchase token is sent as the
                    // receipt instead.
                    ApiRequests.sendPurchase("chip_store", purchase.sku, purchase.developerPayload.equals("") ? purchase.token : purchase.developerPayload, purchase, false);
                    // Consumes with no listener, so the outcome is not observed here. The return
                    // stops after the first purchase, leaving any others for a later query.
                    iabHelper.consumeAsync(purchase, null);
                    return;
                }
            }
        };

        /**
         * Used on the inventory failure path. The neutral OK button closes the dialog through
         * DialogDismissListener.
         */
        public void showErrorDialog(String message) {
            new AlertDialog.Builder(DashBoard.this).setMessage("Error: " + message)
                    .setNeutralButton("OK", new DialogDismissListener(this)).create().show();
        }

        /**
         * The manager argument is not read; the alert goes through the lobby's MiniAlertDialog.
         */
        public void showPurchaseFailureFor(BillingManager manager) {
            showAlert("Buy Chips", "Your chips could not be added.\nPlease try again", "Ok");
        }

        /**
         * chips and vChips get separate labels and are summed in the message, so 1000 and 200 are
         * reported as formatCompactCount(1200) chips added.
         */
        public void showPurchaseSuccessFor(BillingManager manager, long chips, long vChips, int vLevel, long point) {
            final Dialog dialog = new Dialog(DashBoard.this, R.style.Theme_Transparent);
            // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.purchase_success);
            // The dialog cannot be cancelled, so the OK button is the only way to close it.
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.subTitle1)).setText(PreferenceManager.formatCompactCount(chips) + " Chips");
            ((TextView) dialog.findViewById(R.id.subTitle2)).setText(PreferenceManager.formatCompactCount(vChips) + " Chips");
            ((TextView) dialog.findViewById(R.id.subTitle3)).setText(point + "VIP" + "\n" + "Points");
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText("Added " + PreferenceManager.formatCompactCount(chips + vChips) + " chips and " + point + " VIP points...");
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSound.playButtonClick();
                    PreferenceManager.dismissDialogSafely(dialog);
                    // updateUserInfo rereads the stored chips and coins for the labels before 2111
                    // is posted.
                    updateUserInfo();
                    // messageHandler is null after onDestroy, so this check keeps 2111 from being
                    // posted to a closed lobby.
                    if (messageHandler != null)
                        messageHandler.sendEmptyMessage(2111);
                }
            });
            PreferenceManager.showDialogSafely(dialog);
        }
    }

    /** Holds the lobby for the Facebook "me" callback, which opens the invite screen. */
    public class DashBoardMenu {
        /**
         * The enclosing lobby, captured when handleSdkResponse builds this menu.
         */
        public DashBoard dashBoard = DashBoard.this;
    }

    /** Facebook login result: reconnects with it; the connected socket hands it back as 2044. */
    public class FacebookLinkCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult result) {
            // The socket is dropped first, so the reconnect thread starts from a closed
            // connection.
            SocketManager.disconnect();
            // Reconnection runs on a new thread, off the UI thread.
            new Thread(new FacebookReconnectRunnable(this, result)).start();
        }

        @Override
        public void onCancel() {
            // Cancel and error only hide the waiting dialog; no reconnect is attempted.
            facebookNotification.hide();
        }

        @Override
        public void onError(FacebookException error) {
            facebookNotification.hide();
        }
    }

    /**
     * Static so that other classes can post server events here. It is null before onCreate and
     * after onDestroy, so every sender has to check it.
     */
    public static Handler messageHandler;
    /**
     * Static seconds left on the video cooldown, decremented by VideoCooldownTask on its timer
     * thread. It outlives a recreated lobby, which is why onResume restarts the timer while it is
     * positive.
     */
    public static int videoCooldownSeconds;
    public static Timer awayTimer;
    public static DashBoardListener activeListener;
    /**
     * Static copy of billing, set in onCreate and cleared in onDestroy.
     */
    public static BillingManager billingManager;
    /**
     * 0 is the main menu, where Play Now is enabled; tapping Play Now sets it to 1.
     */
    public static int menuIndex;

    public View spinnerHolder, spinnerView, offer, chipsFrame;
    public TextView magicBoxIcon;
    public ImageView spinnerButton, notificationButton, watchFrame, profileImage;
    public Timer rejoinTimer, keepAliveTimer, videoCooldownTimer, refreshTimer;
    public JSONObject levelData, specialDealData;
    public TextView spinnerLabel, textViewEndsIn, labelTextHour1, labelTextHour2, labelTextMin1, labelTextMin2, labelTextHour,
            labelTextMin, textViewClaim, labelTextClaim, requestBadge, coinsText, chipsText, notificationBadge, userName,
            levelText, vipText, dealText, maintenanceText;
    public ProgressBar purseProgress, progViewClaim, levelProgressBar;
    public View playNow;
    /**
     * spinEnableAt is an elapsedRealtime deadline before which onClick ignores taps. lastClickTime
     * is the time of the last accepted tap.
     */
    public long spinEnableAt, lastClickTime;
    public LoadingDialog loadingDialog;
    public Dialog facebookNotification, connectionDialog, timeoutDialog, progressDialog, tutorialDialog;
    /**
     * magicCooldown holds the magic box's seconds left. magicBonus and previousChips drive the
     * chips count-up in updateUserInfo.
     */
    public int gameMode, st, rewardCount, previousChips, magicBonus, magicCooldown, retryCount, maintenanceSeconds, rewardMax,
            transparentColor = Color.TRANSPARENT;
    /**
     * ongoingVisitDisabled starts true, so login popups can show at once; false holds them in
     * popupQueue.
     */
    public boolean isOfferStatus, isSpinnerRequested, magicBonusPending, isMagicReady, isMagicClaimed, rateDialogShown,
            ratePromptOpen, isAdShowing, challengePending, tutorialDone, ongoingVisitDisabled = true;
    public String pendingLevelUp, challengeData;
    public BillingManager billing;
    public InterstitialAdManager adHelper;
    public DisplayScaler screenScale;
    public SoundManager clickSound;
    public Animation shakeAnimation;
    public CallbackManager callbackManager;
    /** Login popups shown one at a time: the daily bonus first, then the special offer. */
    public ArrayList<Message> popupQueue = new ArrayList<>();

    /** Counts the magic box down once a second and marks it ready at zero. */
    public final Runnable magicTicker = new Runnable() {
        @Override
        public void run() {
            // At zero the ticker marks the box ready and stops rescheduling itself, so it stays
            // idle until updateUserInfo posts it again.
            if (magicCooldown <= 0) {
                isMagicReady = true;
                magicBoxIcon.setText("Collect");
                startScaleAnimationOf(0.95f, 1.05f, 0.95f, 1.05f, 1000, magicBoxIcon);
                return;
            }
            // Shows the value first and then decrements it: a magicCooldown of 75 shows 01:15 and
            // leaves 74 for the next tick a second later.
            magicBoxIcon.setText(String.format(Locale.getDefault(), "%02d:%02d", magicCooldown / 60, magicCooldown % 60));
            magicCooldown--;
            // After onDestroy the handler is null, which ends the chain of ticks.
            if (messageHandler != null)
                messageHandler.postDelayed(this, 1000);
        }
    };

    public static String getScreenName() {
        return "DashBoard";
    }

    public static DisplayScaler getScreenScale(DashBoard dashBoard) {
        return dashBoard.screenScale;
    }

    public static SoundManager getClickSound(DashBoard dashBoard) {
        return dashBoard.clickSound;
    }

    public static void setMenuIndex(int index) {
        menuIndex = index;
    }

    /** Shows the stored picture and name. */
    public static void updateProfileViewOf(DashBoard dashBoard) {
        // Both values come from stored preferences, so this can run before any server reply.
        dashBoard.userName.setText(PreferenceManager.getUserName());
        ImageLoader.getInstance().displayImage(PreferenceManager.getUserPicture(), dashBoard.profileImage);
    }

    /** First game finished: the VIP status screen. */
    public static void showYouAreVipOf(DashBoard dashBoard) {
        Intent intent = new Intent(dashBoard, VipCenter.class);
        intent.putExtra("Type", "status");
        dashBoard.startActivity(intent);
    }

    /** First game finished: the current VIP level with its benefits, shown over the VIP screen. */
    public static void showWelcomeToVipOf(DashBoard dashBoard) {
        // Wraps the stored vip_level and benefits as {"data":{"vip_level":...,"benefits":...}} for
        // showLevelUp. If either stored string is empty or invalid JSON, the constructor throws
        // and nothing is shown.
        try {
            dashBoard.showLevelUp(new JSONObject().put("data", new JSONObject().put("vip_level", new JSONObject(AppConfig.vipLevelJson))
                    .put("benefits", new JSONObject(AppConfig.benefitsJson))).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The handler has to exist before the later steps in onCreate, such as 2077 and
        // readLoginExtras, send to it.
        messageHandler = new Handler(new DashBoardMessageHandler(this));
        screenScale = DisplayScaler.getInstance();
        clickSound = SoundManager.getInstance(getApplicationContext());
        adHelper = InterstitialAdManager.getInstance(getApplicationContext());
        loadingDialog = new LoadingDialog(this, null);
        // These three share newBlockingDialog's spinner-only layout; closeDialogs dismisses any
        // that are showing.
        facebookNotification = newBlockingDialog();
        connectionDialog = newBlockingDialog();
        timeoutDialog = newBlockingDialog();
        callbackManager = CallbackManager.Factory.create();
        // A horizontal shake: each 60 ms run swings between -8 and +8 px, and six reversing
        // repeats make seven runs, about 420 ms in all.
        shakeAnimation = new TranslateAnimation(-8, 8, 0, 0);
        shakeAnimation.setDuration(60);
        shakeAnimation.setRepeatCount(6);
        shakeAnimation.setRepeatMode(Animation.REVERSE);

        profileImage = (ImageView) findViewById(R.id.profile_image);
        userName = (TextView) findViewById(R.id.user_name);
        levelText = (TextView) findViewById(R.id.level_text);
        levelProgressBar = (ProgressBar) findViewById(R.id.level_progress);
        vipText = (TextView) findViewById(R.id.vip_text);
        purseProgress = (ProgressBar) findViewById(R.id.purse_progress);
        chipsFrame = findViewById(R.id.chips_frame);
        chipsText = (TextView) findViewById(R.id.chips_text);
        coinsText = (TextView) findViewById(R.id.coins_text);
        notificationButton = (ImageView) findViewById(R.id.notification_button);
        notificationBadge = (TextView) findViewById(R.id.notification_badge);
        requestBadge = (TextView) findViewById(R.id.request_badge);
        magicBoxIcon = (TextView) findViewById(R.id.magic_box);
        watchFrame = (ImageView) findViewById(R.id.watch_frame);
        maintenanceText = (TextView) findViewById(R.id.maintenance_text);
        offer = findViewById(R.id.offer);
        spinnerView = findViewById(R.id.spinner_view);
        spinnerButton = (ImageView) findViewById(R.id.spinner_button);
        spinnerLabel = (TextView) findViewById(R.id.spinner_label);
        textViewEndsIn = (TextView) findViewById(R.id.text_ends_in);
        labelTextHour1 = (TextView) findViewById(R.id.label_hour1);
        labelTextHour2 = (TextView) findViewById(R.id.label_hour2);
        labelTextMin1 = (TextView) findViewById(R.id.label_min1);
        labelTextMin2 = (TextView) findViewById(R.id.label_min2);
        labelTextHour = (TextView) findViewById(R.id.label_hour);
        labelTextMin = (TextView) findViewById(R.id.label_min);
        progViewClaim = (ProgressBar) findViewById(R.id.prog_claim);
        textViewClaim = (TextView) findViewById(R.id.text_claim);
        labelTextClaim = (TextView) findViewById(R.id.label_claim);
        spinnerHolder = findViewById(R.id.spinner_holder);
        dealText = (TextView) findViewById(R.id.deal_text);
        playNow = findViewById(R.id.play_now);

        notificationButton.setImageResource(R.drawable.notification_dash);
        magicBoxIcon.setBackgroundResource(R.drawable.magic_dash);
        // Each id must exist in the dashboard layout, because findViewById's result is used
        // without a check in the loop below.
        int[] buttons = {R.id.profile_image, R.id.buy_chips, R.id.coin_store, R.id.notification_button, R.id.buddies, R.id.magic_box,
                R.id.watch_frame, R.id.settings, R.id.spinner_button, R.id.spinner_holder, R.id.play_now, R.id.play_on_table,
                R.id.private_table, R.id.tournament, R.id.mini_games, R.id.lucky_cards, R.id.daily_bonus, R.id.vip_center,
                R.id.unlock_vip, R.id.leaderboard, R.id.weekly_contest, R.id.level_info, R.id.send_chips, R.id.invite_friends, R.id.help};
        for (int id : buttons)
            findViewById(id).setOnClickListener(this);

        gameMode = PreferenceManager.getFirstTime();
        // The static and instance fields point at the same manager.
        billingManager = billing = new BillingManager();
        billing.iabHelper = new BillingHelper(this, getResources().getString(R.string.inapp_key));
        billing.iabHelper.startSetup(new BillingSetupListener(billing));
        // refreshDashboard reads the views looked up above, so it has to come after those lookups.
        refreshDashboard();

        // The magic box state: the reply kept while no lobby existed, else the one-shot query (2077).
        if (SocketManager.pendingMessage.length() > 0) {
            // A kept reply is replayed as 1035 and then cleared, so it is used only once.
            SocketManager.postToDashboard(1035, SocketManager.pendingMessage);
            SocketManager.pendingMessage = "";
        } else {
            messageHandler.sendEmptyMessage(2077);
        }
        keepAliveTimer = new Timer();
        // The first beat comes after 5 s and then every 5 s, until onDestroy cancels the timer.
        keepAliveTimer.schedule(new HeartbeatTask(this), 5000, 5000);
        // Runs after the handler and popupQueue exist, since it both posts messages and fills the
        // queue.
        readLoginExtras(getIntent());

        // Reads the preference again rather than gameMode; a value of 1 brings up the help prompt.
        if (PreferenceManager.getFirstTime() == 1) {
            tutorialDialog = new Dialog(this, R.style.Theme_Transparent);
            tutorialDialog.requestWindowFeature(1);
            tutorialDialog.setContentView(R.layout.alert_dialog);
            tutorialDialog.setCancelable(false);
            // NoTouchListener on the root frame swallows touches that miss the buttons.
            tutorialDialog.findViewById(R.id.main_frame).setOnTouchListener(new NoTouchListener(this));
            ((TextView) tutorialDialog.findViewById(R.id.title)).setText("How To Play");
            ((TextView) tutorialDialog.findViewById(R.id.message)).setText("New to Call Break? Learn the rules before your first game.");
            ((TextView) tutorialDialog.findViewById(R.id.button1)).setText("Help");
            tutorialDialog.findViewById(R.id.button1).setOnClickListener(new HelpClickListener(this));
            tutorialDialog.findViewById(R.id.close).setOnClickListener(new ResetClickListener(this));
            PreferenceManager.showDialogSafely(tutorialDialog);
        }
    }

    /** Replays what the login screen collected (LoginRedirectTask) as the messages that show it. */
    public void readLoginExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        // keys and codes are parallel arrays. FBB→1066, LCR→2109, SD→2110, WWD→2096 and GPGC→2094
        // go straight to the handler (i < 5). DB→1031 and SO→1073 wait in popupQueue in that
        // order, so the daily bonus shows before the special offer.
        String[] keys = {"FBB", "LCR", "SD", "WWD", "GPGC", "DB", "SO"};
        int[] codes = {1066, 2109, 2110, 2096, 2094, 1031, 1073};
        for (int i = 0; i < keys.length; i++) {
            if (extras.getString(keys[i]) == null)
                continue;
            // The message is obtained with no target; sendMessage sets the target to
            // messageHandler.
            Message message = Message.obtain(null, codes[i], extras.getString(keys[i]));
            if (i < 5)
                messageHandler.sendMessage(message);
            else
                popupQueue.add(message);
        }
        // Join on a push notification: the table it names is joined as a challenge's is (2039).
        try {
            // The extra must be JSON with a t_id field. Anything else is caught and only logged.
            if (extras.getString("offline_join") != null)
                messageHandler.sendMessage(Message.obtain(null, 2039, new JSONObject(extras.getString("offline_join")).getString("t_id")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tournamentId = extras.getString("tournamentId");
        // A tournament id takes precedence over reconnect, and an empty id counts as none.
        if (tournamentId != null && tournamentId.length() > 0) {
            joinTournament(tournamentId);
        } else if (extras.getBoolean("reconnect")) {
            rejoinTimer = new Timer();
            // The rejoin request waits one second on the timer thread and then clears the field,
            // leaving onDestroy nothing to cancel.
            rejoinTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ApiRequests.requestRejoinGame();
                    rejoinTimer = null;
                }
            }, 1000);
        }
        // This check is independent of the branches above, so the tournament screen can open on
        // top of a join or rejoin.
        if (extras.getBoolean("rjtud")) {
            startActivity(new Intent(this, NewTournament.class));
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
    }

    /** A transparent dialog with a spinner that swallows every touch while it is up. */
    public Dialog newBlockingDialog() {
        Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(false);
        FrameLayout frame = new FrameLayout(this);
        // DashBoardTouchBlocker on the full-size frame takes the touches meant for the lobby while
        // the dialog is up.
        frame.setOnTouchListener(new DashBoardTouchBlocker(this));
        frame.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(frame);
        return dialog;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. Only refreshDashboard runs
        // here; readLoginExtras is not called for it.
        setIntent(intent);
        refreshDashboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-pointing the scaler's handler and SocketManager at this activity on every resume
        // routes server events here again after other screens have held them.
        screenScale.handler = messageHandler;
        SocketManager.setActivity(this);
        PreferenceManager.dashboardVisible = true;
        updateProfileViewOf(this);
        updateUserInfo();
        // A cooldown left over with no running timer, as after the lobby is recreated, restarts
        // the countdown.
        if (videoCooldownSeconds > 0 && videoCooldownTimer == null)
            refreshAdsBonus();
        // At most one of challenge, level-up or popup is shown per resume; the rest wait for a
        // later resume.
        if (challengePending) {
            challengePending = false;
            Intent intent = new Intent(this, GotChallenged.class);
            intent.putExtra("DATA", challengeData);
            startActivity(intent);
            overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
        } else if (pendingLevelUp != null && pendingLevelUp.length() > 0) {
            showLevelUp(pendingLevelUp);
        } else {
            showNextPopup();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that showNextPopup holds popups while another screen is in front.
        PreferenceManager.dashboardVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each existing timer is cancelled. rejoinTimer is already null once its task has run.
        for (Timer timer : new Timer[]{keepAliveTimer, videoCooldownTimer, refreshTimer, rejoinTimer})
            if (timer != null)
                timer.cancel();
        if (billing.iabHelper != null)
            billing.iabHelper.dispose();
        closeDialogs();
        // Drops pending ticks such as magicTicker, then nulls the static handler so other classes
        // stop posting to this lobby.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
        billingManager = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the result first; only results it does not handle reach the Facebook
        // callback manager.
        if (billing.iabHelper != null && billing.iabHelper.handleActivityResult(requestCode, resultCode, data))
            return;
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        new ConfirmDialog.ConfirmDialogBuilder().setTitle("Exit").setMessage("Do you want to exit the game?")
                .setPositiveText("Yes").setNegativeText("No").setPositiveListener(new ClickCallback() {
                    @Override
                    public void onClick() {
                        SocketManager.disconnect();
                        finish();
                    }
                }).create(this).show();
    }

    @Override
    public void onClick(View v) {
        // Taps closer than 1000 ms apart are ignored; 2082 (settings) blocks them for a second too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000 || SystemClock.elapsedRealtime() < spinEnableAt)
            return;
        // Only accepted taps update lastClickTime, so a burst of ignored taps does not extend the
        // block.
        lastClickTime = SystemClock.elapsedRealtime();
        clickSound.playButtonClick();
        // Cases that set intent open that screen after the switch. The others act in place and
        // leave it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.play_now:
                // Leaving the main menu disables Play Now until menuIndex is 0 again.
                setMenuIndex(1);
                refreshPlayButtons();
                messageHandler.sendEmptyMessage(1005);
                break;
            case R.id.play_on_table:
                intent = new Intent(this, PlayOnTable.class);
                break;
            case R.id.private_table:
                intent = new Intent(this, PrivateTable.class);
                break;
            case R.id.tournament:
                intent = new Intent(this, TournamentOptions.class);
                break;
            case R.id.mini_games:
                // The prices MiniGame checks coins against: Hi-Lo 1, Scratch 2, Andar Bahar 1.
                intent = new Intent(this, MiniGame.class);
                intent.putExtra("Data", "{\"HI_LO\":{\"price\":1},\"SCRATCH\":{\"price\":2},\"A_B\":{\"price\":1}}");
                break;
            case R.id.lucky_cards:
                intent = new Intent(this, LuckyCards.class);
                break;
            case R.id.buy_chips:
                intent = new Intent(this, BuyChips.class).putExtra("show", true);
                break;
            case R.id.coin_store:
                intent = new Intent(this, CoinStore.class);
                break;
            case R.id.vip_center:
                intent = new Intent(this, VipCenter.class);
                intent.putExtra("Type", "status");
                break;
            case R.id.unlock_vip:
                intent = new Intent(this, UnlockVIP.class);
                break;
            case R.id.weekly_contest:
                intent = new Intent(this, WeeklyContest.class);
                break;
            case R.id.buddies:
                intent = new Intent(this, BuddiesHub.class);
                break;
            case R.id.notification_button:
                intent = new Intent(this, MessageNotification.class);
                break;
            case R.id.settings:
                intent = new Intent(this, SettingScreen.class);
                break;
            case R.id.level_info:
                intent = new Intent(this, LevelInfo.class);
                break;
            case R.id.send_chips:
                intent = new Intent(this, SendChips.class);
                break;
            case R.id.invite_friends:
                intent = new Intent(this, InviteFriends.class);
                intent.putExtra("Facebook", true);
                break;
            case R.id.help:
                intent = new Intent(this, HelpInfo.class);
                intent.putExtra("DATA", false);
                break;
            case R.id.spinner_holder:
                // Without deal data, the tap does nothing.
                if (specialDealData != null) {
                    intent = new Intent(this, SpecialDeal.class);
                    intent.putExtra("DATA", specialDealData.toString());
                }
                break;
            case R.id.spinner_button:
                // editionName comes from the PlanType that setupOffer stores.
                if ("Multi Offer".equalsIgnoreCase(PreferenceManager.editionName)) {
                    intent = new Intent(this, WebActivitythree.class);
                    intent.putExtra("Multi Offer", true);
                } else {
                    intent = new Intent(this, DashOffer.class);
                    intent.putExtra("promp", PreferenceManager.gameConfig.toString());
                }
                break;
            case R.id.leaderboard:
                loadingDialog.show();
                ApiRequests.requestLeaderboard("global", "WLB");
                break;
            case R.id.profile_image:
                loadingDialog.show();
                ApiRequests.requestUserProfile(PreferenceManager.getPlayerId());
                break;
            case R.id.daily_bonus:
                ApiRequests.requestDailyBonus();
                break;
            case R.id.magic_box:
                if (isMagicReady) {
                    magicBonusPending = true;
                    runOnUiThread(new ResetBackgroundRunnable(this));
                    loadingDialog.show();
                    // isResetRequested is true only for the duration of the requestMagicBox call
                    // and is false again right after it.
                    PreferenceManager.isResetRequested = true;
                    ApiRequests.requestMagicBox();
                    PreferenceManager.isResetRequested = false;
                }
                break;
            case R.id.watch_frame:
                // While the cooldown runs, the tap does nothing.
                if (videoCooldownSeconds > 0)
                    break;
                // isAdShowing stays true until the ad closes or fails; isVideoVisible reports it.
                isAdShowing = true;
                adHelper.showAd(new InterstitialAdCallback() {
                    @Override
                    public void onClosed() {
                        isAdShowing = false;
                        loadingDialog.show();
                        // The bonus is requested only after the ad closes, not when it fails to
                        // show.
                        ApiRequests.requestVideoBonus();
                    }

                    @Override
                    public void onFailed() {
                        isAdShowing = false;
                        showMessage("No video available right now");
                    }
                });
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
    }

    /** Profile, chips, coins, level and VIP, offer and play buttons from what is stored. */
    public void refreshDashboard() {
        updateProfileViewOf(this);
        updateUserInfo();
        updateVipInfo();
        setupOffer();
        refreshPlayButtons();
    }

    public void updateUserInfo() {
        chipsText.setText(PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
        coinsText.setText(PreferenceManager.formatCompactCount(PreferenceManager.getCoins()));
        levelText.setText("Level " + PreferenceManager.getLevel());
        levelProgressBar.setProgress(PreferenceManager.getLevelProgress());
        // The shared scaler's offsetX and offsetY are shown as the request and notification
        // counts, and a count of zero hides its badge.
        requestBadge.setText(String.valueOf(screenScale.offsetX));
        requestBadge.setVisibility(screenScale.offsetX == 0 ? View.GONE : View.VISIBLE);
        notificationBadge.setText(String.valueOf(screenScale.offsetY));
        notificationBadge.setVisibility(screenScale.offsetY == 0 ? View.GONE : View.VISIBLE);
        // A collected magic box: shake the chips and count up by what it added.
        if (magicBonus > 0) {
            // rewardMax is the actual gain since previousChips: stored chips of 5200 and
            // previousChips of 5000 give 200.
            rewardMax = (int) PreferenceManager.getChips() - previousChips;
            runOnUiThread(new ChipsAddedRunnable(this, magicBonus));
            messageHandler.postDelayed(new ClearAnimationRunnable(this), 1000);
            // Reset so the count-up runs only once for each collected box.
            magicBonus = 0;
        }
        // Restarts the ticker unless the box is already ready with no time left. Removing it first
        // keeps a single tick chain.
        if (!isMagicReady || magicCooldown > 0) {
            messageHandler.removeCallbacks(magicTicker);
            messageHandler.postDelayed(magicTicker, 1000);
        }
    }

    /** The VIP level name and its progress, from the stored vip_level. */
    public void updateVipInfo() {
        try {
            // Empty or invalid stored JSON throws, and the VIP label is then cleared.
            JSONObject vipLevel = new JSONObject(AppConfig.vipLevelJson);
            vipText.setText("VIP " + vipLevel.optString("name"));
            // l_p is used directly as the bar's progress, measured against the bar's own maximum.
            purseProgress.setProgress(vipLevel.optInt("l_p"));
        } catch (Exception e) {
            vipText.setText("");
        }
    }

    /** The limited offer button from the login's extpromp (PreferenceManager.gameConfig). */
    public void setupOffer() {
        JSONObject config = PreferenceManager.gameConfig;
        // With no DashImage the offer area is hidden, and the shared offer fields keep their
        // earlier values.
        if (!config.has("DashImage")) {
            setViewsVisibility(View.GONE, offer);
            return;
        }
        PreferenceManager.editionName = config.optString("PlanType");
        PreferenceManager.timerStartMillis = config.optLong("Stock");
        PreferenceManager.timerEndMillis = config.optLong("Sold");
        PreferenceManager.tournamentActive = true;
        // DashOffer's picture and its wheel's spinner_id.
        PreferenceManager.pendingSessionId = config.optString("img");
        PreferenceManager.timerLabel = config.optString("Spinner");
        setViewsVisibility(View.VISIBLE, offer, spinnerView, spinnerButton, spinnerLabel);
        spinnerLabel.setText(config.optString("OfferHeader", "Offer"));
        ImageLoader.getInstance().displayImage(config.optString("DashImage"), spinnerButton);
        // The countdown starts only while PreferenceManager.countDownTimer is null, so it does not
        // restart on each refresh.
        if (PreferenceManager.editionName.equalsIgnoreCase("Limited Edition") && config.optLong("Timer") > 0 && PreferenceManager.countDownTimer == null) {
            setViewsVisibility(View.VISIBLE, textViewEndsIn, labelTextHour1, labelTextHour2, labelTextMin1, labelTextMin2, labelTextHour, labelTextMin);
            PreferenceManager.startCountdown(labelTextHour1, labelTextHour2, labelTextMin1, labelTextMin2, labelTextHour, labelTextMin, config.optLong("Timer"));
        } else if (PreferenceManager.editionName.equalsIgnoreCase("Limited Stock") && PreferenceManager.timerStartMillis > 0) {
            // Percent sold is Sold×100/Stock in long math: Stock 400 and Sold 150 give 15000/400 =
            // 37. The timerStartMillis > 0 test rules out division by zero.
            int sold = (int) (PreferenceManager.timerEndMillis * 100L / PreferenceManager.timerStartMillis);
            setViewsVisibility(View.VISIBLE, progViewClaim, textViewClaim, labelTextClaim);
            progViewClaim.setMax(100);
            progViewClaim.setProgress(sold);
            // %% prints a literal percent sign, so 37 shows as " 37% ".
            textViewClaim.setText(String.format(" %d%% ", sold));
        } else if (PreferenceManager.editionName.equalsIgnoreCase("Multi Offer") && PreferenceManager.sdkImmediateWebView == null) {
            // The Multi Offer page loads ahead into the WebView WebActivitythree shows.
            PreferenceManager.sdkImmediateWebView = new WebView(this);
            PreferenceManager.sdkImmediateWebView.getSettings().setJavaScriptEnabled(true);
            PreferenceManager.sdkImmediateWebView.getSettings().setDomStorageEnabled(true);
            // Loaded only while sdkImmediateWebView is null, with "?det=android" appended to the
            // stored URL.
            PreferenceManager.sdkImmediateWebView.loadUrl(PreferenceManager.lastMessage + "?det=android");
        }
    }

    public void setViewsVisibility(int visibility, View... views) {
        for (View view : views)
            view.setVisibility(visibility);
    }

    /** Pulses the view around its centre until its animation is cleared. */
    public void startScaleAnimationOf(float fromX, float toX, float fromY, float toY, int duration, View view) {
        // SpinnerBlinkRunnable is posted to the UI thread, so this may be called from any thread.
        runOnUiThread(new SpinnerBlinkRunnable(null, fromX, toX, fromY, toY, duration, view));
    }

    /** Play Now is usable only on the main menu; a sent request (2012) brings it back. */
    public void refreshPlayButtons() {
        // Any menuIndex other than 0 disables Play Now.
        playNow.setEnabled(menuIndex == 0);
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setPlayMode(int mode) {
        gameMode = mode;
        refreshPlayButtons();
    }

    /** 2099 (table closed) disables, 2100 (a game running) enables; popups wait while a game runs. */
    public void setOngoingVisitDisabled(boolean disabled) {
        ongoingVisitDisabled = disabled;
    }

    /** The special deal (SD) button with the time it has left. */
    public void updateSpinnerText() {
        spinnerHolder.setVisibility(View.VISIBLE);
        // rewardCount is the deal's seconds left; 125 shows as 02:05.
        dealText.setText(String.format(Locale.getDefault(), "Special Deal %02d:%02d", rewardCount / 60, rewardCount % 60));
        // Only one CountdownTask is ever scheduled, and later calls only refresh the label. The
        // task runs at once and then every second.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new CountdownTask(this), 0, 1000);
        }
    }

    public void logEventOf(String userId, String userName) {
        // No analytics service in this build.
    }

    /** The web alert preloaded into PreferenceManager.webAlertView (2127). */
    public void showWebAlert() {
        startActivity(new Intent(this, WebActivitytwo.class));
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    /** A VIP level-up (VLU) waits in pendingLevelUp while another screen is in front. */
    public void queueLevelUp(String data) {
        pendingLevelUp = data;
    }

    public void showLevelUp(String data) {
        // Cleared first so that onResume does not show the same level-up again.
        pendingLevelUp = null;
        Intent intent = new Intent(this, VIPLevelUp.class);
        intent.putExtra("DATA", data);
        startActivity(intent);
        overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
    }

    public boolean isDashBoardVisible() {
        return PreferenceManager.dashboardVisible;
    }

    public boolean isVideoVisible() {
        return isAdShowing;
    }

    /** No special offer right after a video reward, while the video button cools down. */
    public boolean isCoolDownTime() {
        return videoCooldownSeconds > 0;
    }

    public void closeDialogs() {
        // The loading dialog is always dismissed. The others are dismissed only if they exist and
        // are showing; progressDialog can be null.
        loadingDialog.dismissDialog();
        for (Dialog dialog : new Dialog[]{facebookNotification, connectionDialog, timeoutDialog, progressDialog})
            if (dialog != null && dialog.isShowing())
                PreferenceManager.dismissDialogSafely(dialog);
    }

    /** Sends the next login popup while the lobby is in front and no game is running. */
    public void showNextPopup() {
        // Needs queued popups, the lobby in front and ongoingVisitDisabled true. Each call sends
        // at most one popup, so the next waits for a later call.
        if (!popupQueue.isEmpty() && isDashBoardVisible() && ongoingVisitDisabled)
            messageHandler.sendMessage(popupQueue.remove(0));
    }

    public void openRateUs() {
        try {
            // The market: link needs a store app; when none answers, the web page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /** A guest links Facebook: log in, then reconnect with the result (FacebookLinkCallback). */
    public void showGuestOptions() {
        // Registers a new FacebookLinkCallback on the same callbackManager on every call.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLinkCallback());
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
    }

    /** A signed-in user without a Facebook session logs in again. */
    public void showUserOptions() {
        showGuestOptions();
    }

    /** 2044: the reconnected socket hands back the login; fetch the profile and invite friends. */
    public void handleSdkResponse(LoginResult result) {
        facebookNotification.hide();
        // The "me" request runs asynchronously, and GotoFacebookCallback reaches the lobby through
        // DashBoardMenu.
        GraphRequest.newMeRequest(result.getAccessToken(), new GotoFacebookCallback(new DashBoardMenu())).executeAsync();
    }

    public void showAlert(String title, String message, String button) {
        new MiniAlertDialog(this, null).showAlert(title, message, button);
    }

    /** Maintenance soon (Mmn): the seconds left before the server goes down. */
    public void showMaintenanceWarning() {
        maintenanceText.setVisibility(View.VISIBLE);
        // maintenanceSeconds of 90 shows as 01:30.
        maintenanceText.setText(String.format(Locale.getDefault(), "Server goes in Maintenance after %02d:%02d", maintenanceSeconds / 60, maintenanceSeconds % 60));
    }

    /** After a video reward: the video button stays off while the cooldown counts down. */
    public void refreshAdsBonus() {
        // A cooldown already under way is kept; a fresh one of screenScale.videoSeconds starts
        // only when none is left.
        if (videoCooldownSeconds <= 0)
            videoCooldownSeconds = screenScale.videoSeconds;
        watchFrame.setEnabled(false);
        watchFrame.setColorFilter(Color.GRAY);
        watchFrame.setAlpha(0.5f);
        // Any earlier timer is cancelled, so only one VideoCooldownTask decrements the shared
        // counter.
        if (videoCooldownTimer != null)
            videoCooldownTimer.cancel();
        videoCooldownTimer = new Timer();
        // The first tick comes one second after scheduling, then one every second.
        videoCooldownTimer.scheduleAtFixedRate(new VideoCooldownTask(this), 1000, 1000);
    }

    public void joinTournament(String tournamentId) {
        loadingDialog.show();
        ApiRequests.requestJoinTournament(tournamentId);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Counts the chips label from one value to another. */
    public void animateChips(int from, int to) {
        // Works in int range only; callers pass the chip counts as int.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame formats the animated int the same way updateUserInfo formats the
                // stored chips.
                chipsText.setText(PreferenceManager.formatCompactCount((Integer) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
