/*
 * Applies a full table snapshot received as JSON to the game screen, in two phases inside
 * updateGameState. The first phase reads the "data" object: it resets the table for watch mode or
 * reconnection, sets up the tournament or cash header, and scans seats s1 to s4. From those seats
 * it finds the local player, collects bid statuses into bidStatusMap and rotates the seat numbers
 * so the local player always sits at the bottom. It then rebuilds and lays out the hand. The
 * second phase restores the turn owner and timer, the cards already on the table, the scoreboard
 * and hand controls, and finally either continues the game or schedules auto play. Seat numbers
 * must be settled before any turn or card position is compared against them, which is why the
 * phases run in this order.
 */
package com.welritia.cyranix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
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
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.utils.PreferenceManager;
import com.utils.SquareProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game screen for a four-seat table; also receives check-change callbacks. The static fields are
 * shared with other screens, and most instance fields are overwritten from each snapshot passed to
 * updateGameState.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Handler that receives the locally built bid request (what 2016) when the snapshot shows the
     * local player still has to bid; the message is skipped while this is null.
     */
    public static Handler messageHandler;
    /**
     * Table id taken from the snapshot's "t_id" and passed to ApiRequests.sendSortOrder once all
     * four bids are in.
     */
    public static String tableId = "";
    /**
     * Set to true when a snapshot arrives in watch mode; while true the switch-table row stays
     * hidden, the hand is not rebuilt and the watch-mode banner is shown.
     */
    public static boolean isGameFinished = false;
    public ProgressBar avatarProgress;
    public Timer autoPlayTimer;
    public FrameLayout cardLayer;
    public ImageView tableImage;
    public TextView bottomName;
    public ImageView buddiesButton;
    public ImageView bidIcon;
    public Button actionButton;
    public TextView betText;
    public SquareProgressView rightProgress;
    public TextView bidTotalText;
    public TextView buddiesText;
    public SquareProgressView topProgress;
    public ImageView betIcon;
    public float cardHeight;
    public TextView bidLabel;
    public SquareProgressView bottomProgress;
    public TextView roundText;
    public float cardWidth;
    public SquareProgressView leftProgress;
    public TextView statusText;
    public TextView watchModeText;
    public ImageView topThrownCard;
    public ImageView rightThrownCard;
    public ImageView leftThrownCard;
    public ImageView bottomThrownCard;
    public TextView bottomChips;
    public ImageView chipIconTwo;
    public SoundManager audioPlayer;
    public TextView bidText;
    public ImageView animatedCardOne;
    public ImageView animatedCardGlow;
    public ImageView animatedCardTwo;
    public TextView bidLabelTwo;
    public ImageView animatedCardThree;
    public String sortOrder;
    public ImageView animatedCardFour;
    public ImageView avatarBadge;
    public ImageView animatedCardFive;
    public ImageView bottomLevelFrame;
    public ImageView backButton;
    public LinearLayout seatLayout;
    public ImageView chatButton;
    public ImageView giftButton;
    public ImageView menuButton;
    public ImageView infoButton;
    public ImageView rightTurnGlow;
    public ImageView profileImage;
    public ImageView bottomTurnGlow;
    public ImageView topTurnGlow;
    public int cardsLeft;
    public ImageView leftTurnGlow;
    public TextView titleText;
    public RelativeLayout rightSeatLayout;
    public TextView[] bidTextViews;
    public RelativeLayout bottomSeatLayout;
    public ImageView[] avatarViews;
    public RelativeLayout topSeatLayout;
    public TextView[] scoreTextViews;
    public RelativeLayout leftSeatLayout;
    public Group cardGroup;
    public int cardSpacing;
    public TextView chipCountLabel;
    public int bannerOffset;
    public ImageView bottomAvatar;
    public TextView messageText;
    public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
    public boolean isFirstDeal = false;
    public boolean tableLoaded = false;
    public int bidTotal = 0;
    public int cardIndex = 0;
    public int bonusCount = 0;
    public int dealtCount = 0;
    public ImageView[] handCardViews;
    public ImageView[] tableTypeViews;
    public ImageView[] dealCardViews;
    public ImageView[] collectCardViews;
    /**
     * Left margins of the 13 hand card slots, rebuilt by updateGameState from the current hand
     * size.
     */
    public int[] cardOffsets;
    /**
     * Turn length exactly as received in "time" (milliseconds); it is echoed back as the "t" field
     * of the locally built bid request.
     */
    public float turnTime;
    public ArrayList<String> handCards;
    /**
     * True only when the snapshot gives the local seat a throwing turn and every seat has already
     * bid.
     */
    public boolean isMyTurn;
    public boolean canThrowCard;
    /**
     * Seat numbers 1 to 4 as used by the server keys s1 to s4; bottomSeat is the local player and
     * the other three follow from it.
     */
    public int bottomSeat;
    public int leftSeat;
    public int topSeat;
    public int rightSeat;
    public ArrayList<String> playedCards;
    public int lastBid;
    public String gameStatus;
    public boolean cardThrown;
    /**
     * Local player details stored under the keys bottom_user_chips, bottom_user_name and
     * bottom_user_id.
     */
    public HashMap<String, String> seatInfo;
    public int disabledColor;
    public int bidValue;
    public boolean isCashTable;
    /**
     * Supplies the layout sizes (designWidth, designHeight), the header visibility flags (offsetX,
     * offsetY), tutorialStep, tableMessage, freeGamesLeft and isPremium read during a refresh.
     */
    public DisplayScaler gameState;
    /**
     * Seat number (1 to 4) that led the trick now on the table; it is wrapped back to 1 whenever
     * it passes 4.
     */
    public int trickStartSeat;
    /**
     * Number of seats that have finished bidding; when it reaches 4 the action button is enabled.
     */
    public int bidCount;
    /**
     * Two-element buffer filled with the on-screen position of whichever seat layout owns the
     * turn.
     */
    public int[] screenLocation;
    public int roundNumber;
    public boolean isReconnecting;
    public boolean isBidDone;
    /**
     * Seat number mapped to 0 while that seat still has to bid and 1 once it has; seats without a
     * "bs" flag are absent.
     */
    public HashMap<Integer, Integer> bidStatusMap;
    public boolean isSwitching;
    public boolean hasLeftTable;
    public boolean pendingAutoPlay;

    /**
     * Rebuilds the whole table from a server snapshot string whose top-level object holds "data".
     * Any JSON error in the first phase prints the trace and returns before turn state is touched;
     * an error in the second phase stops the rest of that phase. The method is fully driven by the
     * snapshot and by fields set in earlier calls, such as gameStatus, handCards and the seat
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
            this.statusText.setVisibility(8);
            this.watchModeText.setVisibility(8);
            // getJSONObject throws when "data" is absent, which sends control to the catch below
            // and ends the method.
            data = new JSONObject(gameState).getJSONObject("data");
            // Watch mode marks the game as finished for this screen and clears the table with
            // resetTable(false); a reconnect clears it with resetTable(true) and remembers the
            // reconnect for the hand controls at the end.
            if (data.has("watchMode") && data.getBoolean("watchMode")) {
                isGameFinished = true;
                findViewById(R.id.switch_table_linear).setVisibility(8);
                resetTable(false);
            }
            if (data.has("reconnect") && data.getBoolean("reconnect")) {
                this.isReconnecting = true;
                resetTable(true);
            }
            // Shows the switch-table row for normal play; the tournament branch below hides it
            // again.
            if (!isGameFinished) {
                findViewById(R.id.switch_table_linear).setVisibility(0);
            }
            // Stores the table mode first, because every isTournament check that follows reads it
            // back from PreferenceManager.
            if (data.has("mode")) {
                PreferenceManager.setTableCode(data.getString("mode"));
            }
            if (PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                this.buddiesText.setVisibility(8);
                this.buddiesButton.setVisibility(8);
                this.bidLabel.setVisibility(8);
                this.bidIcon.setVisibility(8);
            } else {
                // On non-tournament tables the buddies text is shown only when offsetX is
                // non-zero, and the bid label and icon only when offsetY is non-zero.
                if (this.gameState.offsetX == 0) {
                    this.buddiesText.setVisibility(8);
                } else {
                    this.buddiesText.setVisibility(0);
                }
                if (this.gameState.offsetY == 0) {
                    this.bidLabel.setVisibility(8);
                    this.bidIcon.setVisibility(8);
                } else {
                    this.bidLabel.setVisibility(0);
                    this.bidIcon.setVisibility(0);
                }
                this.buddiesButton.setVisibility(0);
            }
            if (PreferenceManager.isTournament(PreferenceManager.getTableCode())) {
                findViewById(R.id.switch_table_linear).setVisibility(8);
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
                this.betIcon.setVisibility(8);
                this.isCashTable = false;
            } else {
                if (!isGameFinished) {
                    findViewById(R.id.switch_table_linear).setVisibility(0);
                }
                this.bidTotalText.setText(getResources().getString(R.string.bet_title));
                this.betText.setTextColor(getResources().getColor(R.color.text_yellow));
                this.betIcon.setVisibility(0);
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
                // the sort order is requested once (while sortOrder is null) and the action button
                // is enabled.
                this.bidCount = data.getInt("bid");
                if (this.bidCount == 4) {
                    if (this.sortOrder == null) {
                        ApiRequests.sendSortOrder(tableId);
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
                this.cardGroup.setVisibility(0);
                data.getJSONObject("point").getInt("min");
                data.getJSONObject("point").getInt("max");
            }
            this.isCashTable = !PreferenceManager.isTournament(PreferenceManager.getTableCode());
            this.cardGroup.setVisibility(0);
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
                    if (!isGameFinished) {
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
                if (data.getJSONObject("s1").getString("id").equals(PreferenceManager.getUserId())) {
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
                    this.bottomLevelFrame.setVisibility(0);
                    this.avatarBadge.setVisibility(0);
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
                if (data.getJSONObject("s2").getString("id").equals(PreferenceManager.getUserId())) {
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
                    this.bottomLevelFrame.setVisibility(0);
                    this.avatarBadge.setVisibility(0);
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
                if (data.getJSONObject("s3").getString("id").equals(PreferenceManager.getUserId())) {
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
                    this.bottomLevelFrame.setVisibility(0);
                    this.avatarBadge.setVisibility(0);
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
                if (data.getJSONObject("s4").getString("id").equals(PreferenceManager.getUserId())) {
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
                    this.bottomLevelFrame.setVisibility(0);
                    this.avatarBadge.setVisibility(0);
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
            ApiRequests.sendTutorialStep(this.gameState.tutorialStep);
            // place the other seats relative to the local player's seat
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
            if (isGameFinished) {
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
            if (isGameFinished) {
                this.watchModeText.setVisibility(0);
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
            this.animatedCardThree.setVisibility(8);
            this.animatedCardTwo.setVisibility(8);
            this.animatedCardFour.setVisibility(8);
            this.animatedCardFive.setVisibility(8);
            this.animatedCardOne.setVisibility(8);
            this.animatedCardGlow.setVisibility(8);
            this.statusText.setVisibility(8);
            if (data.has("cs")) {
                // gameStatus must be non-null by the equals check below, either from this "cs"
                // value or from an earlier call.
                this.gameStatus = data.getString("cs");
            }
            showBidPanel(false);
            this.audioPlayer.setLooping(false);
            hideTurnTimers();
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
            if (this.gameStatus.equals("N")) {
                clearTrickCards();
                this.trickStartSeat = turn;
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
                this.leftProgress.setVisibility(0);
                highlightTurnAvatar(this.leftTurnGlow);
                startSeatTimer(this.leftProgress, progress, this.leftSeatLayout);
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
                this.topProgress.setVisibility(0);
                this.topSeatLayout.getLocationOnScreen(this.screenLocation);
                highlightTurnAvatar(this.topTurnGlow);
                startSeatTimer(this.topProgress, progress, this.topSeatLayout);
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
                this.rightProgress.setVisibility(0);
                this.rightSeatLayout.getLocationOnScreen(this.screenLocation);
                highlightTurnAvatar(this.rightTurnGlow);
                startSeatTimer(this.rightProgress, progress, this.rightSeatLayout);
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
                this.audioPlayer.playTurnSound();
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
                    this.bottomSeatLayout.getLocationOnScreen(this.screenLocation);
                    this.bottomProgress.setVisibility(0);
                    highlightTurnAvatar(this.bottomTurnGlow);
                    startSeatTimer(this.bottomProgress, progress, this.bottomSeatLayout);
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
                    if (!isAppVisible() || isScreenOff()) {
                        showTurnNotification("Take your turn...");
                    }
                    if (PreferenceManager.isVibrationOn()) {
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
                enableHandCards();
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
                        this.trickStartSeat = i7 + 2;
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
            if (this.trickStartSeat >= 5) {
                this.trickStartSeat = 1;
            }
            // Entry k belongs to seat k+1 and is shown at the view that seat occupies for this
            // bottomSeat. For each card label, the first position checked in bottom, left, top,
            // right order whose entry contains the label gets showThrownCard with that label
            // index. A non-empty "cc" needs all four entries, because getString throws on a
            // missing index and ends the method through the catch.
            if (this.bottomSeat == 1) {
                for (int i8 = 0; i8 < this.cardLabels.length; i8++) {
                    for (int i9 = 0; i9 < array.length(); i9++) {
                        if (array.getString(0).contains(this.cardLabels[i8])) {
                            showThrownCard(this.bottomThrownCard, i8, array.getString(0));
                            break;
                        }
                        if (array.getString(1).contains(this.cardLabels[i8])) {
                            showThrownCard(this.leftThrownCard, i8, array.getString(1));
                            break;
                        }
                        if (array.getString(2).contains(this.cardLabels[i8])) {
                            showThrownCard(this.topThrownCard, i8, array.getString(2));
                            break;
                        }
                        if (array.getString(3).contains(this.cardLabels[i8])) {
                            showThrownCard(this.rightThrownCard, i8, array.getString(3));
                            break;
                        }
                    }
                }
            } else if (this.bottomSeat == 2) {
                for (int i8 = 0; i8 < this.cardLabels.length; i8++) {
                    for (int i9 = 0; i9 < array.length(); i9++) {
                        if (array.getString(1).contains(this.cardLabels[i8])) {
                            showThrownCard(this.bottomThrownCard, i8, array.getString(1));
                            break;
                        }
                        if (array.getString(2).contains(this.cardLabels[i8])) {
                            showThrownCard(this.leftThrownCard, i8, array.getString(2));
                            break;
                        }
                        if (array.getString(3).contains(this.cardLabels[i8])) {
                            showThrownCard(this.topThrownCard, i8, array.getString(3));
                            break;
                        }
                        if (array.getString(0).contains(this.cardLabels[i8])) {
                            showThrownCard(this.rightThrownCard, i8, array.getString(0));
                            break;
                        }
                    }
                }
            } else if (this.bottomSeat == 3) {
                for (int i8 = 0; i8 < this.cardLabels.length; i8++) {
                    for (int i9 = 0; i9 < array.length(); i9++) {
                        if (array.getString(2).contains(this.cardLabels[i8])) {
                            showThrownCard(this.bottomThrownCard, i8, array.getString(2));
                            break;
                        }
                        if (array.getString(3).contains(this.cardLabels[i8])) {
                            showThrownCard(this.leftThrownCard, i8, array.getString(3));
                            break;
                        }
                        if (array.getString(0).contains(this.cardLabels[i8])) {
                            showThrownCard(this.topThrownCard, i8, array.getString(0));
                            break;
                        }
                        if (array.getString(1).contains(this.cardLabels[i8])) {
                            showThrownCard(this.rightThrownCard, i8, array.getString(1));
                            break;
                        }
                    }
                }
            } else if (this.bottomSeat == 4) {
                for (int i8 = 0; i8 < this.cardLabels.length; i8++) {
                    for (int i9 = 0; i9 < array.length(); i9++) {
                        if (array.getString(3).contains(this.cardLabels[i8])) {
                            showThrownCard(this.bottomThrownCard, i8, array.getString(3));
                            break;
                        }
                        if (array.getString(0).contains(this.cardLabels[i8])) {
                            showThrownCard(this.leftThrownCard, i8, array.getString(0));
                            break;
                        }
                        if (array.getString(1).contains(this.cardLabels[i8])) {
                            showThrownCard(this.topThrownCard, i8, array.getString(1));
                            break;
                        }
                        if (array.getString(2).contains(this.cardLabels[i8])) {
                            showThrownCard(this.rightThrownCard, i8, array.getString(2));
                            break;
                        }
                    }
                }
            }
            // Once the trick is restored, the scores are refreshed and any pending table message
            // is shown.
            refreshScoreBoard();
            if (!this.gameState.tableMessage.equals("")) {
                showTableMessage(this.gameState.tableMessage);
            }
            // On reconnect the hand controls follow whether the local player has already bid; in
            // normal play they are always shown, and in watch mode they are left as they are.
            if (this.isReconnecting) {
                if (this.isBidDone) {
                    showHandControls(true);
                } else {
                    showHandControls(false);
                }
            } else if (!isGameFinished) {
                showHandControls(true);
            }
            updatePlayerViews();
            // "DLR" gives the dealer's seat number to showDealer.
            if (data.has("DLR")) {
                showDealer(data.getInt("DLR"));
            }
            // A non-premium player with no free games left triggers a refill request and the game
            // is not continued.
            if (this.gameState.freeGamesLeft <= 0 && !this.gameState.isPremium) {
                ApiRequests.requestRefill();
                return;
            }
            if (!this.gameState.isPremium) {
                // Non-premium play is held for auto play. The timer starts only when none exists
                // yet and all four seats are filled; otherwise pendingAutoPlay stays set for
                // later.
                this.pendingAutoPlay = true;
                if (this.autoPlayTimer == null && getSeatedPlayerCount() == 4) {
                    startAutoPlayTimer();
                }
                return;
            }
            // Only premium players continue the game directly from here.
            continueGame();
        } catch (Exception e15) {
            e15.printStackTrace();
        }
    }
}
