/*
 * Runs the game table screen with four seats (bottom, left, top, right). onCreate sets up the
 * layout, sound, loading dialog, ads and a static message Handler, reads the launch extras
 * (watching mode, lost group) and sizes the magic box views. onClick is the one click handler for
 * every view on the screen. It drops taps that come too soon after the last click or the last
 * socket activity, then picks a branch by view identity: menu, table switch, help, chat, buddies,
 * profiles, gifts, invites and invite notifications. Seat data comes from seatInfo, keyed by side,
 * and the static fields let other screens reach this one.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.BuyChipsClickListener;
import app.cyranix.handlers.PlayingActivityDialogClick;
import app.cyranix.handlers.PlayingMessageHandler;
import app.ads.InterstitialAdManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.SocketManager;
import app.ui.text.fonts.FontLoader;
import app.util.helpers.log.DebugLog;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static, and built only when null in onCreate. It outlives this instance and stays tied to
     * whichever activity was passed to PlayingMessageHandler when it was first created.
     */
    public static Handler messageHandler;
    /**
     * Static table id shared with other screens. onClick sends it with sort-order, buddies and
     * join-table requests.
     */
    public static String tableId = "";
    /**
     * Static flag that onCreate sets true when launched with the isWatchingMode extra. Joining an
     * empty seat clears it. It decides whether seat taps open profiles, gifts, invites or a join
     * request.
     */
    public static boolean gameFinished = false;
    /**
     * Set true as the very first step of onCreate, before super.onCreate runs.
     */
    public static boolean areNotificationsActive = false;
    public InterstitialAdManager adHelper;
    public FrameLayout magicBoxLayout;
    public Animation slideInAnimation;
    public ImageView bottomAvatar;
    public ImageView topAvatar;
    public String inviteNotificationId;
    public ImageView backBtn;
    public ImageView leftAvatar;
    public String inviteJoinData;
    public ImageView rightAvatar;
    public ImageView cardSlotC;
    public ImageView buddiesButton;
    public ImageView bidIcon;
    public Button actionButton;
    public Button buyChipsButton;
    public TextView timerText2;
    public FrameLayout overlayLayer;
    public ImageView bottomPlayerAvatar;
    public ImageView backButton;
    public ImageView chipIconTwo;
    public SoundManager audioPlayer;
    public LoadingDialog gameEngine;
    public ImageView chipIconFive;
    public ImageView chipIconSix;
    public TextView backLabel;
    public TextView bidLabelTwo;
    public TextView helpLabel;
    public String scoreData;
    public int screenHeight;
    public LinearLayout secondaryLayout;
    public ImageView cornerImage;
    public ImageView overlayImage;
    public ImageView highlightImage;
    public TextView infoText1;
    public TextView bottomBidLabel;
    public TextView infoText3;
    public TextView infoText4;
    public RelativeLayout.LayoutParams cardLayoutParamsOne;
    public TextView statusText;
    public Animation menuOpenAnimation;
    public RelativeLayout.LayoutParams cardLayoutParamsTwo;
    public Animation hideMenuAnimation;
    public Group cardGroup;
    public ImageView topAvatar2;
    public ImageView leftAvatar2;
    public LinearLayout bidLayout2;
    /**
     * Created lazily on the first out-of-chips tap and reused after that, so its views are looked
     * up again on every showing.
     */
    public Dialog exitDialog;
    public ImageView rightAvatar2;
    public ImageView bottomAvatar2;
    public ImageView chipIconSeven;
    public ImageView acceptButton;
    public TextView infoLabel;
    /**
     * Passed to the chat screen under both the DATA and the other extras.
     */
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    public boolean isPaused3 = false;
    public int dealtCardsCount = 0;
    public int bidCount = 0;
    /**
     * Starts at 0 and isn't changed anywhere in this class.
     */
    public int viewToRemove = 0;
    public int bottomSeat;
    public int leftSeat;
    public int topSeat;
    public int rightSeat;
    public long bidTimer;
    public int roundCounter;
    /**
     * Seat details keyed as "<side>_user_name" and "<side>_user_id", where side is bottom, left,
     * top or right. A user id of "comp" means no profile or gift can be opened for that seat.
     */
    public HashMap<String, String> seatInfo;
    public String inviteTableId;
    public boolean isExiting;
    /**
     * Sets the chip threshold for switching tables: the player needs bidValue / 10 + 110 chips,
     * using integer division.
     */
    public int bidValue;
    public DisplayScaler gameState;
    public int unreadChatCount;
    public boolean isPaused;
    public boolean hasLeftTable;
    /**
     * Time from SystemClock.elapsedRealtime() of the last tap that got past both debounce checks.
     */
    public long lastClickTime;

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

                    main_text.setTypeface(DebugLog.applyAlertTextStyle(gameState, 30.0F, but_no, 0, main_title));
                    but_yes.setTypeface(FontLoader.getFont());
                    but_no.setTypeface(FontLoader.getFont());

                    main_title.setText("" + popTitle + "Out Of Chips");
                    main_text.setText("" + message);
                    but_yes.setText("" + popYesTxt + "Ok");
                    but_no.setText("Buy Chips");

                    but_no.setVisibility(View.VISIBLE);

                    int parentWidth = (1280 * gameState.designWidth) / 1280;
                    int parentheight = (720 * gameState.designHeight) / 720;
                    DebugLog.setSizeAndGravity(parentWidth, parentheight, Gravity.CENTER, main_frame);

                    // The dialog body gets 650/1280 of designWidth. For example, designWidth 1920
                    // gives 975 px, and the height wraps its content.
                    int pBodyWidth = (650 * gameState.designWidth) / 1280;
                    int pBodyHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                    DebugLog.setSizeAndGravity(pBodyWidth, pBodyHeight, Gravity.CENTER, main_linear);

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
                gameState.serverUrl = "";
                gameState.appId = "";
                gameState.deviceId = "";
                gameState.campaignName = "";
                resetTable(false);
                ApiRequests.sendTutorialStep(gameState.slot20);
                audioPlayer.playButtonClick();
                clearTimerViews();
                gameEngine.show();
                // Marks that this screen is on its way out while the switch request is pending.
                isExiting = true;
                try {

                    // Sends {"en":"SWITCH","data":{"id":<user id>}} over the socket. A JSON or
                    // send failure is only printed, and the overlay below still closes.
                    JSONObject jo = new JSONObject();
                    JSONObject jo1 = new JSONObject();
                    jo1.put("id", PreferenceManager.getUserId());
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
            // sort-order request for the current table.
            if (scoreData != null && scoreData.length() > 0) {
                DebugLog.newBuilder("SHOW SCORE SCREEN: ").append(scoreData).toString();
                openScoreScreen(scoreData, true);
            } else {
                ApiRequests.sendSortOrder(tableId);
            }
        } else if (v == cardSlotC) {
            ApiRequests.sendTutorialStep(gameState.slot17);
            audioPlayer.playButtonClick();
            // Opens public chat with the player list, using the current user id as rid.
            Intent int2 = new Intent(this, ChatScreen.class);
            int2.putExtra("DATA", playerList);
            int2.putExtra("type", "public");
            int2.putExtra("other", playerList);
            int2.putExtra("rid", PreferenceManager.getUserId());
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
            // mode, so readers of "seat" get a different type depending on gameFinished.
            if (!gameFinished) {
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
                    if (gameFinished) {
                        Intent ii1 = new Intent(this, ProfileScreen.class);
                        ii1.putExtra("watchMode", gameFinished);
                        ii1.putExtra("MyProfile", false);
                        ii1.putExtra("ID", seatInfo.get("bottom_user_id"));
                        ii1.putExtra("user", 0);
                        startActivity(ii1);
                        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

                    } else {
                        Intent iii = new Intent(this, ProfileScreen.class);
                        iii.putExtra("watchMode", gameFinished);
                        iii.putExtra("MyProfile", true);
                        iii.putExtra("FromWhere", true);
                        iii.putExtra("user", 0);
                        startActivity(iii);
                        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                }
            } else {
                // Taking an empty seat in watching mode shows the loading dialog and leaves
                // watching mode (gameFinished false, hasLeftTable true). It then asks to join the
                // current table with 100 as the third argument.
                if (gameFinished) {
                    gameEngine.show();
                    gameFinished = false;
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
                    iii.putExtra("watchMode", gameFinished);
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
                if (gameFinished) {
                    gameEngine.show();
                    gameFinished = false;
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
                    iii.putExtra("watchMode", gameFinished);
                    iii.putExtra("MyProfile", false);
                    iii.putExtra("ID", seatInfo.get("top_user_id"));
                    iii.putExtra("user", 2);
                    startActivity(iii);

                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } else {
                audioPlayer.playButtonClick();
                if (gameFinished) {
                    gameEngine.show();
                    gameFinished = false;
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
                    iii.putExtra("watchMode", gameFinished);
                    iii.putExtra("MyProfile", false);
                    iii.putExtra("ID", seatInfo.get("right_user_id"));
                    iii.putExtra("user", 3);
                    startActivity(iii);

                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } else {
                audioPlayer.playButtonClick();
                if (gameFinished) {
                    gameEngine.show();
                    gameFinished = false;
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
            if (!gameFinished) {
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
            if (!gameFinished) {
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
            if (!gameFinished) {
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
            if (!gameFinished) {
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
            gameEngine.show();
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
        int width = displaymetrics.widthPixels;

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
        // On a new instance gameEngine is still null here, so the LoadingDialog gets null as its
        // second argument.
        gameEngine = new LoadingDialog(this, gameEngine);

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
                gameFinished = true;
            }
        }

        if (b != null && b.containsKey("Rejoin") && b.getBoolean("Rejoin")) {
            String rejoinLog = "REJOIN: " + b.getString("DATA") + "\nTUT: " + b.getInt("TUT");
        }

        // DATA must be JSON with a "data" object. If that object has "group", it is stored as
        // LOST_GROUP with commit(), which writes synchronously. A parse error is printed and
        // skipped.
        if (b != null && b.containsKey("DATA") && b.containsKey("TUT")) {

            String msg = b.getString("DATA");
            String gtiLog = "GTI on Playing From DashBoard: " + msg + "\nTUT: " + b.getInt("TUT");
            try {
                if (new JSONObject(msg).getJSONObject("data").has("group")) {
                    int group = new JSONObject(msg).getJSONObject("data").getInt("group");
                    PreferenceManager.prefs.edit().putInt("LOST_GROUP", group).commit();
                    String groupLog = "SET LOST GROUP: " + PreferenceManager.getLostGroup();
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

    }

}
