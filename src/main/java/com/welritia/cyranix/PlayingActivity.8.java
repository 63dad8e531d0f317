/*
 * Drives the screen for one four-seat card table from server packets. handleTableState applies a
 * full table snapshot: it replays one bid that arrived early, maps the server's seat numbers onto
 * bottom, left, top and right positions, and sets which labels show for the table's mode.
 * onHandResult applies the outcome of one trick, and startNewRoundCountdown shows a
 * once-per-second countdown before the next round. The methods share the seat numbers, per-trick
 * flags, counters and three timers, so a table-state packet must set the seats before any trick
 * result can update a score label.
 */
package com.welritia.cyranix;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most instance state is public and is changed both by instance methods and by the static helpers
 * below, which take the activity as their first argument.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so it outlives any one activity instance; it is overwritten from each table-state
     * packet's t_id and sent with the sort-order request.
     */
    public static String tableId = "";
    /**
     * Set to true when a watchMode snapshot arrives and never reset in this class. While true,
     * rejoin packets skip the rejoin branch, the switch-table row stays hidden, chip views stay
     * hidden and the bet label shows four times the boot value.
     */
    public static boolean isGameFinished = false;
    public ProgressBar avatarProgress;
    /**
     * Cancelled and nulled at the start of every table-state packet, and timerText is reset to
     * 00:00 at the same time.
     */
    public Timer autoPlayTimer;
    public TextView timerText;
    public ImageView backBtn;
    public ImageView compIcon;
    public TextView bottomName;
    public ImageView buddiesButton;
    public ImageView bidIcon;
    public Button actionButton;
    public TextView betText;
    public TextView bootValueTitleText;
    public TextView offerLabel;
    public ImageView betIcon;
    public TextView bidLabel;
    public TextView bidTotalText;
    public TextView statusText;
    public TextView bottomText;
    public Timer roundTimer;
    public TextView infoTextTwo;
    public TextView infoTextThree;
    public TextView bottomChips;
    public ImageView chipIconTwo;
    public SoundManager audioPlayer;
    public TextView bidText;
    public TextView bidLabelTwo;
    /**
     * Null means no sort order has been chosen yet; when the fourth replayed bid arrives and this
     * is still null, a sort-order request is sent for the current tableId.
     */
    public String cardSortMode;
    public ImageView avatarBadge;
    public ImageView bottomLevelFrame;
    public ImageView avatarLeft;
    public ImageView avatarBottom;
    public LinearLayout actionPanel;
    public ImageView avatarTop;
    public ImageView avatarRight;
    public ImageView avatarCenter;
    public Timer newRoundTimer;
    public FrameLayout bidRowFrame;
    public Group cardGroup;
    public TextView chipCountLabel;
    public ImageView bottomAvatar2;
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    /**
     * Chooses how a trick result clears the table: true animates the played cards toward the
     * winner's seat, false resets the card views at once.
     */
    public boolean isActive = true;
    public boolean isPaused = false;
    public int enterSwitch = 0;
    public int dealtCount = 0;
    /**
     * Only index 2 is toggled here, hidden for "PR" tables and shown for other table types unless
     * the game is finished.
     */
    public ImageView[] tableIcons;
    public ArrayList<String> handCards;
    /**
     * This flag and the three below are reset by onHandResult after every trick: awaitingOwnTurn
     * becomes true and the other three become false.
     */
    public boolean awaitingOwnTurn;
    public boolean isMyTurn;
    public boolean isBidding;
    public boolean handActive;
    /**
     * Server seat numbers from 1 to 4. bottomSeat is the local player's seat, and the other three
     * are derived from it in handleTableState so that left, top and right are one, two and three
     * seats after it, wrapping from 4 back to 1.
     */
    public int bottomSeat;
    public int leftSeat;
    public int topSeat;
    public int rightSeat;
    public ArrayList<String> playedCards;
    /**
     * Used as the number of seconds left in startNewRoundCountdown. It must be set before that
     * method is called, and it counts down to -1.
     */
    public int bidAmount;
    public String gameState2;
    /**
     * Holds the local player's name, id and chip count under the bottom_user_ keys; chips are
     * stored as the decimal string of a long.
     */
    public HashMap<String, String> seatInfo;
    /**
     * Incremented once per trick result; cardsDealt, by contrast, is reset to 0 at that time.
     */
    public int cardsPlayed;
    public int bidValue;
    /**
     * Its offsetX and offsetY zero checks hide the offer and bid labels. slot13 and slot23 are
     * passed to sendTutorialStep, its three non-empty strings are passed to addPlayer, and level
     * receives the seated-player count.
     */
    public DisplayScaler gameState;
    public int cardsDealt;
    /**
     * Keeps the InviteFriends screen and its tutorial step to once per activity instance on "PR"
     * tables.
     */
    public boolean hasShownInvite;
    /**
     * Counts bids replayed from the pending slots. The action button is enabled only when the
     * count equals exactly 4; later increments do not repeat that step.
     */
    public int bidCount;
    public int roundNumber;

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
        activity.gameState2 = "N";
        activity.handActive = false;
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
     * Steps run in this order: cancel the auto-play timer, replay at most one early bid, clear the
     * hand, then parse. Watch, rejoin and reconnect snapshots are handed to updateGameState, and
     * any other snapshot resets and rebuilds the whole table. Any exception after parsing starts
     * aborts the rest of the rebuild, but the earlier steps remain applied.
     */
    public final void handleTableState(String packet) {
        try {
            if (autoPlayTimer != null) {
                autoPlayTimer.cancel();
                autoPlayTimer = null;
                timerText.setText("00:00");
            }
            // Apply a bid packet that arrived before the table state
            try {
                // The else-if chain replays only the first non-empty slot among the four per call,
                // and the others wait for later table-state packets. A slot is emptied only after
                // showBid returns, so a JSON failure leaves it filled while bidCount has already
                // been incremented.
                if (PreferenceManager.pendingBid1.length() > 0) {
                    try {
                        bidCount++;
                        // Reaching four replayed bids enables the action button and, if no sort
                        // order exists yet, asks the server for one.
                        if (bidCount == 4) {
                            actionButton.setEnabled(true);
                            if (cardSortMode == null) {
                                ApiRequests.sendSortOrder(tableId);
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
                } else if (PreferenceManager.pendingBid2.length() > 0) {
                    try {
                        bidCount++;
                        if (bidCount == 4) {
                            actionButton.setEnabled(true);
                            if (cardSortMode == null) {
                                ApiRequests.sendSortOrder(tableId);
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
                } else if (PreferenceManager.pendingBid3.length() > 0) {
                    try {
                        bidCount++;
                        if (bidCount == 4) {
                            actionButton.setEnabled(true);
                            if (cardSortMode == null) {
                                ApiRequests.sendSortOrder(tableId);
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
                } else if (PreferenceManager.pendingBid4.length() > 0) {
                    try {
                        bidCount++;
                        if (bidCount == 4) {
                            actionButton.setEnabled(true);
                            if (cardSortMode == null) {
                                ApiRequests.sendSortOrder(tableId);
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
            // branch and sets isGameFinished, and later rejoin packets then fall through to the
            // reconnect check or to a full rebuild. All three branches skip resetTable and leave
            // the rebuild to updateGameState.
            if (jsonObject.has("watchMode") && jsonObject.getBoolean("watchMode")) {
                isGameFinished = true;
                updateGameState(packet);
                return;
            } else if (jsonObject.has("rejoin") && !isGameFinished && jsonObject.getBoolean("rejoin")) {
                updateGameState(packet);
                return;
            } else if (jsonObject.has("reconnect") && jsonObject.getBoolean("reconnect")) {
                updateGameState(packet);
                return;
            }
            // Clears the table before seats are filled, so players from a previous table do not
            // remain.
            resetTable(false);
            if (!isGameFinished) {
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
            // The group comes from the packet, or else from SocketManager.groupIndex plus one.
            // Group 3 shows the final-round title and leaves betText untouched. Any other group
            // shows the round title with the number, for example group 2 gives " 2".
            if (PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                findViewById(R.id.switch_table_linear).setVisibility(View.GONE);
                int group;
                if (jsonObject.has("group")) {
                    group = jsonObject.getInt("group");
                } else {
                    group = SocketManager.groupIndex + 1;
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
                if (!isGameFinished) {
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
                if (isGameFinished) {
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
                    // Chip views are restored only while the game is not finished; after that they
                    // stay as they were.
                    if (!isGameFinished) {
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
                if (jsonObject.getJSONObject("s1").getString("id").equals(PreferenceManager.getUserId())) {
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
                if (jsonObject.getJSONObject("s2").getString("id").equals(PreferenceManager.getUserId())) {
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
                if (jsonObject.getJSONObject("s3").getString("id").equals(PreferenceManager.getUserId())) {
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
                if (jsonObject.getJSONObject("s4").getString("id").equals(PreferenceManager.getUserId())) {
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
            // Each non-empty string is passed to addPlayer in the fixed order serverUrl, appId,
            // deviceId.
            if (!gameState.serverUrl.equals("")) {
                addPlayer(gameState.serverUrl);
            }
            if (!gameState.appId.equals("")) {
                addPlayer(gameState.appId);
            }
            if (!gameState.deviceId.equals("")) {
                addPlayer(gameState.deviceId);
            }
            // The DLR seat number is passed to showSeatTurn only when the packet carries one.
            if (jsonObject.has("DLR")) {
                showSeatTurn(jsonObject.getInt("DLR"));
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
}
