/*
 * Drives a tournament bracket screen of seven four-seat tables: indices 0 to 3 are the first
 * round, 4 and 5 the second, and 6 the final. It also fills a four-row standings list for the
 * final. onCreate binds and scales every view, shows a LoadingDialog, may send an enter-tournament
 * request, and queues round JSON payloads as what-2023 messages on a Handler built around
 * TournamentWinnerHandler. handleTournamentData routes a payload by its "round" value: rounds 0 to
 * 2 go through populateRound into table seats, and round 3 goes through showWinners into the
 * standings. The isAuto* flag arrays record which earlier-round seats reappear in later payloads
 * and are never reset while the activity lives.
 */
package com.welritia.cyranix;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.TournamentWinnerHandler;
import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.welritia.cyranix.CustomViews.UserModel;
import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click listener only so the close button can use the activity itself as its
 * listener; no other view is registered.
 */
public class NewTournamentWinner extends BaseActivity implements View.OnClickListener {

    public TextView tournamentTitle;
    public TextView greetingText;
    public ImageView trophyLeft, trophyRight;
    public ImageView line1;
    public Button closeBtn;
    /**
     * Table backgrounds indexed the same way as the rows of allUsers: 0 to 3 first round, 4 and 5
     * second round, 6 final, as shown by the offsets used in populateRound and showWinners.
     */
    public ImageView[] tableImages;

    /**
     * Four-entry arrays, one slot per row of the final standings list; showWinners fills row j
     * from the j-th entry of the winner data, so rows follow payload order rather than rank.
     */
    public ImageView[] userPics, youTags, chips;
    public TextView[] userPoints, userNames, userRanks, winningAmounts;
    public ConstraintLayout[] winnerLayouts;

    /* Group Tables */
    public UserModel[] grp_users_1, grp_users_2, grp_users_3, grp_users_4, grp_users_5, grp_users_6, grp_users_7;
    /**
     * Indexed [gn][oi] from users listed in a round-1 payload; a first-round seat left false in a
     * table whose isAutoTableFilled entry is true is marked LOOSER. A gn or oi outside 0 to 3
     * throws and is caught per user.
     */
    public boolean[][] isAutoTableShown = {{false, false, false, false}, {false, false, false, false}, {false, false, false, false}, {false, false, false, false}};
    /**
     * Becomes true for a first-round table once any user with that gn appears in a round-1
     * payload; tables still false are left untouched by the loser marking.
     */
    public boolean[] isAutoTableFilled = {false, false, false, false};

    /**
     * Same seat flags for the second-round tables, recorded from round-2 payloads; index i here
     * maps to table i + 4 in tableImages and allUsers.
     */
    public boolean[][] isAutoFinalTableShown = {{false, false, false, false}, {false, false, false, false}};
    public boolean[] isAutoFinalTableFilled = {false, false};

    public ImageView arrow1, arrow2, arrow3, finalDetail;

    /**
     * Seven rows, one per table, each holding four seat views in left, top, right, bottom order.
     */
    public UserModel[][] allUsers;

    /**
     * tvWinAmount1 and tvWinAmount2 display the formatted "win1bv" and "win2bv" values from every
     * round payload.
     */
    public TextView tv1Winner1, tv1Winner2, tvWinAmount1, tvWinAmount2;
    public ImageView winnerReward;
    public TextView awardBox;

    /**
     * Static so other classes can post to the current instance; onDestroy clears it only when it
     * still holds this instance's handler, so a newer instance that replaced it keeps its own.
     */
    public static Handler messageHandler;
    /**
     * Kept privately so onDestroy can tell whether the shared references still point at this
     * instance's handler.
     */
    private Handler ownHandler;
    /**
     * Set to zero saturation in onCreate, which makes it a greyscale colour matrix.
     */
    public ColorMatrix matrixA;
    public LoadingDialog winnerAnimator;
    public SoundManager tournamentManager;

    /**
     * Only the close button is handled: it plays the click sound and sends what 2026 to
     * NewTournament's handler when one is registered. It then finishes, so the message is queued
     * before this screen goes away.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            tournamentManager.playButtonClick();
            Message msg = new Message();
            msg.what = 2026;
            Handler tournamentHandler = NewTournament.messageHandler;
            if(tournamentHandler != null) {
                tournamentHandler.sendMessage(msg);
            }
            finish();
        }
    }

    public DisplayScaler scaler = DisplayScaler.getInstance();
    /**
     * Builds the whole screen, then handles the launch extras: "bv" triggers an enter-tournament
     * request and "tudData" queues round payloads. The views must be bound before the messages are
     * handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tournament_winner_new);
        // When PreferenceManager reports the app is not in the foreground, the task is sent to the
        // back, but setup below still runs in full.
        if(!PreferenceManager.isAppForeground){
            moveTaskToBack(true);
        }

        // The callback-only Handler constructor uses the current thread's looper, here the main
        // thread, so every message sent later in onCreate is handled only after onCreate returns
        // and all views are bound.
        messageHandler = ownHandler = new Handler(new TournamentWinnerHandler(this));
        tournamentManager = SoundManager.getInstance(getApplicationContext());
        scaler = DisplayScaler.getInstance();

        this.matrixA = new ColorMatrix();
        this.matrixA.setSaturation(0.0f);
        new ColorMatrixColorFilter(this.matrixA);

        ConstraintLayout mainBackground = findViewById(R.id.main_bg);
        tournamentTitle = findViewById(R.id.tournament_title);

        greetingText = findViewById(R.id.greeting_text);
        trophyLeft = findViewById(R.id.trophy_left);
        trophyRight = findViewById(R.id.trophy_right);

        line1 = findViewById(R.id.title_divider);
        closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(this);

        // Seven tables; index 6 is the final table used by showWinners.
        tableImages = new ImageView[7];
        tableImages[0] = findViewById(R.id.table_1);
        tableImages[1] = findViewById(R.id.table_2);
        tableImages[2] = findViewById(R.id.table_3);
        tableImages[3] = findViewById(R.id.table_4);
        tableImages[4] = findViewById(R.id.table_5);
        tableImages[5] = findViewById(R.id.table_6);
        tableImages[6] = findViewById(R.id.table_7);

        arrow1 = findViewById(R.id.line_arrow_1);
        arrow2 = findViewById(R.id.line_arrow_2);
        arrow3 = findViewById(R.id.line_arrow_3);
        finalDetail = findViewById(R.id.final_detail);

        tv1Winner1 = findViewById(R.id.tv_winner_1);
        tv1Winner2 = findViewById(R.id.tv_winner_2);
        tvWinAmount1 = findViewById(R.id.tv_winner_1_amount);
        tvWinAmount2 = findViewById(R.id.tv_winner_2_amount);
        winnerReward = findViewById(R.id.winner_reward_bg);
        awardBox = findViewById(R.id.winner_reward_tv);

        // Each group lists its seat views in left, top, right, bottom order, and that order is the
        // column index of allUsers used by the seat-marking loops.
        grp_users_1 = new UserModel[]{(UserModel)findViewById(R.id.table_1_left), (UserModel)findViewById(R.id.table_1_top),
                (UserModel)findViewById(R.id.table_1_right), (UserModel)findViewById(R.id.table_1_bottom)};

        grp_users_2 = new UserModel[]{(UserModel)findViewById(R.id.table_2_left), (UserModel)findViewById(R.id.table_2_top),
                (UserModel)findViewById(R.id.table_2_right), (UserModel)findViewById(R.id.table_2_bottom)};

        grp_users_3 = new UserModel[]{(UserModel)findViewById(R.id.table_3_left), (UserModel)findViewById(R.id.table_3_top),
                (UserModel)findViewById(R.id.table_3_right), (UserModel)findViewById(R.id.table_3_bottom)};

        grp_users_3 = new UserModel[]{(UserModel)findViewById(R.id.table_3_left), (UserModel)findViewById(R.id.table_3_top),
                (UserModel)findViewById(R.id.table_3_right), (UserModel)findViewById(R.id.table_3_bottom)};

        grp_users_4 = new UserModel[]{(UserModel)findViewById(R.id.table_4_left), (UserModel)findViewById(R.id.table_4_top),
                (UserModel)findViewById(R.id.table_4_right), (UserModel)findViewById(R.id.table_4_bottom)};

        grp_users_5 = new UserModel[]{(UserModel)findViewById(R.id.table_5_left), (UserModel)findViewById(R.id.table_5_top),
                (UserModel)findViewById(R.id.table_5_right), (UserModel)findViewById(R.id.table_5_bottom)};

        grp_users_6 = new UserModel[]{(UserModel)findViewById(R.id.table_6_left), (UserModel)findViewById(R.id.table_6_top),
                (UserModel)findViewById(R.id.table_6_right), (UserModel)findViewById(R.id.table_6_bottom)};

        grp_users_7 = new UserModel[]{(UserModel)findViewById(R.id.table_7_left), (UserModel)findViewById(R.id.table_7_top),
                (UserModel)findViewById(R.id.table_7_right), (UserModel)findViewById(R.id.table_7_bottom)};

        // Row order here fixes the table numbering: rows 0 to 3 are filled by round 0, 4 and 5 by
        // round 1, and 6 by round 2.
        allUsers = new UserModel[][]{grp_users_1, grp_users_2, grp_users_3, grp_users_4, grp_users_5, grp_users_6, grp_users_7};

        // Four standings rows with their picture, tag, name, points, chip, amount and rank views,
        // all indexed in the same order.
        winnerLayouts = new ConstraintLayout[]{(ConstraintLayout)findViewById(R.id.winner_1), (ConstraintLayout)findViewById(R.id.winner_2),
                (ConstraintLayout)findViewById(R.id.winner_3),(ConstraintLayout)findViewById(R.id.winner_4)};
        userPics = new ImageView[]{(ImageView)findViewById(R.id.user_pic_1), (ImageView)findViewById(R.id.user_pic_2), (ImageView)findViewById(R.id.user_pic_3), (ImageView)findViewById(R.id.user_pic_4)};
        youTags = new ImageView[]{(ImageView)findViewById(R.id.you_tag_1), (ImageView)findViewById(R.id.you_tag_2), (ImageView)findViewById(R.id.you_tag_3), (ImageView)findViewById(R.id.you_tag_4)};
        userNames = new TextView[]{(TextView)findViewById(R.id.user_name_1), (TextView)findViewById(R.id.user_name_2), (TextView)findViewById(R.id.user_name_3), (TextView)findViewById(R.id.user_name_4)};
        userPoints = new TextView[]{(TextView)findViewById(R.id.user_point_1), (TextView)findViewById(R.id.user_point_2), (TextView)findViewById(R.id.user_point_3), (TextView)findViewById(R.id.user_point_4)};
        chips = new ImageView[]{(ImageView)findViewById(R.id.chip_1), (ImageView)findViewById(R.id.chip_2), (ImageView)findViewById(R.id.chip_3), (ImageView)findViewById(R.id.chip_4)};
        winningAmounts = new TextView[]{(TextView)findViewById(R.id.user_winning_amount_1), (TextView)findViewById(R.id.user_winning_amount_2), (TextView)findViewById(R.id.user_winning_amount_3),(TextView)findViewById(R.id.user_winning_amount_4)};
        userRanks = new TextView[]{(TextView)findViewById(R.id.user_rank_1), (TextView)findViewById(R.id.user_rank_2), (TextView)findViewById(R.id.user_rank_3),(TextView)findViewById(R.id.user_rank_4)};

        // Sizes and margins are given in design units and converted by DisplayScaler, so the
        // layout scales with the screen.
        scaler.applySizeAndMargin(tournamentTitle,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0,7,0,0);
        scaler.applySizeAndMargin(trophyLeft,70,62,0,0,20,0);
        scaler.applySizeAndMargin(trophyRight,70,62,20,0,0,0);
        scaler.applySizeAndMargin(closeBtn,80,80,0,14,18,0);
        scaler.applySizeAndMargin(line1,30,920,0,0,0,0);

        // Only the final table (index 6) gets the extra 400 in its margin arguments; the other six
        // tables get no margin.
        for(int i = 0 ; i < tableImages.length ; i++){
            if(i == 6){
                scaler.applySizeAndMargin(tableImages[i], 130, 172, 0, 0, 400, 0);
            }else{
                scaler.applySizeAndMargin(tableImages[i], 130, 172, 0, 0, 0, 0);
            }
        }


        for(int index = 0; index < userRanks.length; index ++) {
            scaler.applySizeAndMargin(userRanks[index], LinearLayout.LayoutParams.WRAP_CONTENT, 60, 0, 0, 0, 0);
            scaler.applyPadding(userRanks[index],6,0,6,0);
        }
        for(int index = 0; index < winnerLayouts.length; index ++) {
            scaler.applySizeAndMargin(winnerLayouts[index], 70, 340, 0, 0, 0, 0);
        }

        for(int index = 0; index < userPics.length; index ++) {
            scaler.applySizeAndMargin(userPics[index], 70, 70, 0, 0, 0, 0);
            scaler.applyPadding(userPics[index],4,4,4,4);
        }
        for(int index = 0; index < youTags.length; index ++) {
            scaler.applyPadding(youTags[index],4,4,4,4);
        }
        for(int index = 0; index < userNames.length; index ++) {
            scaler.applySizeAndMargin(userNames[index], LinearLayout.LayoutParams.WRAP_CONTENT, 260, 0, 0, 0, 0);
            scaler.applyPadding(userNames[index],10,0,0,0);
        }

        for(int index = 0; index < userPoints.length; index ++) {
            scaler.applySizeAndMargin(userPoints[index], LinearLayout.LayoutParams.WRAP_CONTENT, 160, 0, 0, 0, 0);
            scaler.applyPadding(userPoints[index],10,0,0,0);
        }

        for(int index = 0; index < chips.length; index ++) {
            scaler.applySizeAndMargin(chips[index], 24, 24, 0, 0, 0, 0);
        }

        for(int index = 0; index < winningAmounts.length; index ++) {
            scaler.applySizeAndMargin(winningAmounts[index], LinearLayout.LayoutParams.WRAP_CONTENT, 80, 0, 0, 0, 0);
            scaler.applyPadding(winningAmounts[index],4,0,0,0);
        }

        scaler.applySizeAndMargin(arrow1, 160, 60, 10, 0, 10, 0);
        scaler.applySizeAndMargin(arrow2, 160, 60, 10, 0, 10, 0);
        scaler.applySizeAndMargin(arrow3, 280, 60, 10, 0, 10, 0);
        scaler.applySizeAndMargin(finalDetail, 150, 400, 0, 0, 0, 0);

        scaler.applySizeAndMargin(winnerReward, 420, 400,0,0,0,0);

        // Each seat gets a 6-unit margin in a different slot by position: left seat first slot,
        // top seat second, right seat third, bottom seat none.
        for(int index = 0; index < allUsers.length; index ++) {
            scaler.applySizeAndMargin(allUsers[index][0], 60, 40, 6,0,0,0);
            scaler.applySizeAndMargin(allUsers[index][1], 60, 40, 0,6,0,0);
            scaler.applySizeAndMargin(allUsers[index][2], 60, 40, 0,0,6,0);
            scaler.applySizeAndMargin(allUsers[index][3], 60, 40, 0,0,0,0);
        }

        // Every seat view is also resized through UserModel after its layout params are set.
        for(int index = 0; index < allUsers.length; index ++) {
            for(int i = 0; i < allUsers[index].length; i ++) {
                allUsers[index][i].resize(40, 60);
            }

        }

        // COMPLEX_UNIT_PX makes TextView take the size as raw pixels, so scaleToWidth's result is
        // used directly as a pixel size.
        tournamentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(50.0F));
        tournamentTitle.setTypeface(FontLoader.getTypeface());
        greetingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0F));
        greetingText.setTypeface(FontLoader.getTypeface());
        tv1Winner1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(24.0F));
        tv1Winner1.setTypeface(FontLoader.getTypeface());
        tv1Winner2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(24.0F));
        tv1Winner2.setTypeface(FontLoader.getTypeface());
        tvWinAmount1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0F));
        tvWinAmount1.setTypeface(FontLoader.getTypeface());
        tvWinAmount2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0F));
        tvWinAmount2.setTypeface(FontLoader.getTypeface());
        awardBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(24.0F));
        awardBox.setTypeface(FontLoader.getTypeface());

        for(int index = 0; index < userNames.length; index ++) {
            userNames[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(22.0F));
            // Style 1 is Typeface.BOLD, so every standings name, point, amount and rank label is
            // bold.
            userNames[index].setTypeface(FontLoader.getTypeface(), 1);
        }

        for(int index = 0; index < userPoints.length; index ++) {
            userPoints[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(22.0F));
            userPoints[index].setTypeface(FontLoader.getTypeface(), 1);
        }

        for(int index = 0; index < winningAmounts.length; index ++) {
            winningAmounts[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(22.0F));
            winningAmounts[index].setTypeface(FontLoader.getTypeface(), 1);
        }

        for(int index = 0; index < userRanks.length; index ++) {
            userRanks[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0F));
            userRanks[index].setTypeface(FontLoader.getTypeface(), 1);
        }

        // winnerAnimator is still null here when the activity is first created, and that null is
        // what the constructor receives as its second argument.
        winnerAnimator = new LoadingDialog(this, winnerAnimator);
        winnerAnimator.show();

        Bundle bundle = getIntent().getExtras();

        // With a "bv" extra, the value is stored as last_BV and then sent as the enter-tournament
        // request; both reads return the same int.
        if (bundle != null && bundle.containsKey("bv")) {
            int bv = bundle.getInt("bv");
            // commit writes synchronously, so the value is stored before the enter-tournament request
            // goes out.
            PreferenceManager.prefs.edit().putInt("last_BV", bv).commit();
            int tournamentBv = bundle.getInt("bv");
            PreferenceManager.getPlayerId();
            ApiRequests.sendEnterTournament(tournamentBv);
        }

        if (bundle != null && bundle.containsKey("tudData")) {
            // Replay the data of the earlier rounds before the current one
            try {
                final JSONObject jo = new JSONObject(bundle.getString("tudData"));
                final JSONObject data = jo.getJSONObject("data");
                // Round n replays the stored payloads of rounds 0 to n-1 in order. For example,
                // round 2 posts round0Json and round1Json, and the "tudData" payload itself
                // follows after the try block. Round 0 or any other value replays nothing.
                int round = data.getInt("round");
                if (round == 1) {
                    Message msg = new Message();
                    msg.what = 2023;
                    msg.obj = SocketManager.round0Json;
                    messageHandler.sendMessage(msg);
                } else if (round == 2) {
                    Message msg = new Message();
                    msg.what = 2023;
                    msg.obj = SocketManager.round0Json;
                    messageHandler.sendMessage(msg);

                    msg = new Message();
                    msg.what = 2023;
                    msg.obj = SocketManager.round1Json;
                    messageHandler.sendMessage(msg);
                } else if (round == 3) {
                    Message msg = new Message();
                    msg.what = 2023;
                    msg.obj = SocketManager.round0Json;
                    messageHandler.sendMessage(msg);

                    msg = new Message();
                    msg.what = 2023;
                    msg.obj = SocketManager.round1Json;
                    messageHandler.sendMessage(msg);

                    msg = new Message();
                    msg.what = 2023;
                    msg.obj = SocketManager.round2Json;
                    messageHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted even if parsing above failed, so the current payload always reaches the
            // handler; being last in the main-thread queue, it is handled after any replayed
            // rounds.
            Message msg = new Message();
            msg.what = 2023;
            msg.obj = bundle.getString("tudData");
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Reads data.user.<roundArrayName>.user; entry i fills table groupIndex + i and its j-th user
     * fills seat j. With groupIndex 4 or 6 it also records each user's gn and oi in the flag
     * arrays. It then marks the previous round's tables: in a filled table, unlisted seats become
     * LOOSER and listed seats become FIRST then SECOND in seat order. Any missing key aborts the
     * rest of the method, leaving earlier seats bound.
     */
    public final void populateRound(String json, String roundArrayName, int groupIndex) {
        try {
            final JSONObject jo = new JSONObject(json);
            final JSONArray data = jo.getJSONObject("data").getJSONObject("user").getJSONObject(roundArrayName).getJSONArray("user");
            for(int i = 0; i < data.length(); i++) {
                JSONArray userData = ((JSONObject)data.get(i)).getJSONArray("data");
                for(int j = 0; j < userData.length(); j++) {
                    final JSONObject user = ((JSONObject)userData.get(j));
                    // Mark the user's seat on the table as taken
                    try {
                        // groupIndex 4 belongs to round-1 payloads, whose gn values name
                        // first-round tables; groupIndex 6 belongs to round-2 payloads, whose gn
                        // values name second-round tables.
                        if(groupIndex == 4) {
                            isAutoTableShown[user.getInt("gn")] [user.getInt("oi")] = true;
                            isAutoTableFilled[user.getInt("gn")] = true;
                        } else if(groupIndex == 6) {
                            isAutoFinalTableShown[user.getInt("gn")] [user.getInt("oi")] = true;
                            isAutoFinalTableFilled[user.getInt("gn")] = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Seats alternate between first and second place
                    UserModel.WinState currentWinState = UserModel.WinState.SECOND;
                    // The initial SECOND is always overwritten: j = 0 and 2 give FIRST, and j = 1
                    // and 3 give SECOND.
                    if((j + 1) % 2 == 0) {
                        currentWinState = UserModel.WinState.SECOND;
                    } else {
                        currentWinState = UserModel.WinState.FIRST;
                    }

                    // bindUser is called only when the seat has no user ID or holds a different
                    // one, so a replayed or repeated payload leaves a seat with the same user
                    // untouched.
                    if(allUsers[groupIndex + i] [j].getUserID() == null || !allUsers[groupIndex + i] [j].getUserID().equals(user.getString("id"))) {
                        allUsers[groupIndex + i] [j].bindUser(user, currentWinState);
                    }
                }
            }


            // getInt throws when "win1bv" or "win2bv" is missing, which skips the loser marking
            // below as well.
            int bv1 = jo.getJSONObject("data").getJSONObject("user").getInt("win1bv");
            tvWinAmount1.setText(PreferenceManager.formatInt((long)bv1));
            int bv2 = jo.getJSONObject("data").getJSONObject("user").getInt("win2bv");
            tvWinAmount2.setText(PreferenceManager.formatInt((long)bv2));

            // Check for the losers and set their details
            if(groupIndex == 4) {
                for(int i = 0; i < isAutoTableShown.length; i++) {
                    boolean isWinner = true;
                    for(int j = 0; j < isAutoTableShown[i].length; j++) {
                        if(!isAutoTableShown[i] [j] && isAutoTableFilled[i]) {
                            tableImages[i].setBackgroundResource(R.drawable.user_group_completed);
                            allUsers[i][j].setIsWin(UserModel.WinState.LOOSER);
                        } else if(isAutoTableFilled[i]){
                            allUsers[i] [j].setIsWin(isWinner ? UserModel.WinState.FIRST : UserModel.WinState.SECOND);
                            isWinner = false;
                        }
                    }
                }
            }else if(groupIndex == 6) {
                // Same marking for second-round tables: flag row i maps to table and seat row i +
                // 4.
                for(int i = 0; i < isAutoFinalTableShown.length; i++) {
                    boolean isWinner = true;
                    for(int j = 0; j < isAutoFinalTableShown[i].length; j++) {
                        if(!isAutoFinalTableShown[i] [j] && isAutoFinalTableFilled[i]) {
                            tableImages[i + 4].setBackgroundResource(R.drawable.user_group_completed);
                            allUsers[i+4][j].setIsWin(UserModel.WinState.LOOSER);
                        } else if(isAutoFinalTableFilled[i]){
                            allUsers[i + 4] [j].setIsWin(isWinner ? UserModel.WinState.FIRST : UserModel.WinState.SECOND);
                            isWinner = false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Round 0 fills tables 0 to 3 from "group", round 1 fills tables from index 4 using "group2",
     * round 2 fills table 6 using "group3", and round 3 shows the final standings. Any other round
     * value is ignored.
     */
    public final void handleTournamentData(String json) {
        try {
            final JSONObject jo = new JSONObject(json);
            final JSONObject data = jo.getJSONObject("data");
            int round = data.getInt("round");
            if (round == 1) {
                populateRound(json, "group2", 4);
            } else if (round == 2) {
                populateRound(json, "group3", 6);
            } else if (round == 3) {
                showWinners(json);
            } else if (round == 0) {
                populateRound(json, "group", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The opt* lookups yield null or 0 instead of throwing, so missing win amounts display as a
     * formatted 0. A missing object leads to a NullPointerException, which the catch absorbs. Only
     * the first winner entry's data array is read, and a fifth user would overrun the four rows
     * after the first four are filled.
     */
    public final void showWinners(String json) {
        try {
            final JSONObject jo = new JSONObject(json);
            int bv1 = jo.optJSONObject("data").optJSONObject("user").optInt("win1bv");
            int bv2 = jo.optJSONObject("data").optJSONObject("user").optInt("win2bv");
            tvWinAmount1.setText(PreferenceManager.formatInt((long)bv1));
            tvWinAmount2.setText(PreferenceManager.formatInt((long)bv2));
            final JSONArray data = jo.optJSONObject("data").optJSONObject("user").optJSONObject("winner").optJSONArray("user");
            JSONArray userData = ((JSONObject)data.opt(0)).optJSONArray("data");
            tableImages[6].setBackgroundResource(R.drawable.user_group_completed);
            for (int j = 0; j < userData.length(); j++) {
                final JSONObject user = ((JSONObject)userData.opt(j));
                int rank = user.optInt("w");
                // getString throws if a user has no "id", which ends the loop at that user. The
                // matching player's row gets the visible tag, and the greeting is chosen by rank.
                if(PreferenceManager.getPlayerId().equals(user.getString("id"))) {
                    youTags[j].setVisibility(View.VISIBLE);
                    if(rank == 1) {
                        greetingText.setText(Html.fromHtml("Congratulations! you are at the <font color='#76ff03'>1st</font> place"), TextView.BufferType.SPANNABLE);
                    } else if(rank == 2) {
                        greetingText.setText(Html.fromHtml("Congratulations! you are at the <font color='#76ff03'>2nd</font> place"), TextView.BufferType.SPANNABLE);
                    } else {
                        greetingText.setText(getResources().getString(R.string.tournament_lost));
                    }
                } else {
                    youTags[j].setVisibility(View.INVISIBLE);
                }

                userNames[j].setText(PreferenceManager.shortenName(user.getString("name")));
                ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(user.getString("pp")), userPics[j]);
                userRanks[j].setText(String.format("#%s",String.valueOf(rank)));
                // The "w" rank chooses everything in the row: rank 1 shows win1bv with a chip and
                // green picture background, and rank 2 shows win2bv with a chip and red
                // background. Any other rank, including a missing one read as 0, shows a centred
                // "-" with no chip and a grey background. Each user's "oi" also sets the matching
                // final-table seat.
                if(rank == 1) {
                    winningAmounts[j].setText(PreferenceManager.formatCompactCount((long) bv1));
                    chips[j].setVisibility(View.VISIBLE);
                    allUsers[6][user.optInt("oi")].setIsWin(UserModel.WinState.FIRST);
                    userPics[j].setBackgroundResource(R.drawable.user_pic_bg_green);
                } else if(rank == 2) {
                    winningAmounts[j].setText(PreferenceManager.formatCompactCount((long) bv2));
                    chips[j].setVisibility(View.VISIBLE);
                    allUsers[6][user.optInt("oi")].setIsWin(UserModel.WinState.SECOND);
                    userPics[j].setBackgroundResource(R.drawable.user_pic_bg_red);
                } else {
                    winningAmounts[j].setGravity(Gravity.CENTER);
                    winningAmounts[j].setText("-");
                    chips[j].setVisibility(View.INVISIBLE);
                    allUsers[6][user.optInt("oi")].setIsWin(UserModel.WinState.LOOSER);
                    userPics[j].setBackgroundResource(R.drawable.user_pic_bg_grey);
                }

                // Double.toString always keeps a decimal part, so whole scores are trimmed: 30
                // gives "30.0", shown as "30", and a missing score gives "0". A score of 12.5
                // stays "12.5".
                String score = String.valueOf(user.optDouble("score", 0));
                if(score.endsWith(".0")) {
                    score = score.substring(0, score.length() - 2);
                }

                // The "##" placeholder in the winning_point string is replaced by the formatted
                // score.
                String scoreDetail = getResources().getString(R.string.winning_point);
                scoreDetail = scoreDetail.replace("##", score);
                userPoints[j].setText(scoreDetail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the scaler's and the static handler references only when they still hold this
     * instance's handler, then frees view images. lastShownTime is set to the current time first
     * because releaseViews does nothing once 8000 ms have passed since that value.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scaler.handler == ownHandler) {
            scaler.handler = null;
        }
        if (messageHandler == ownHandler) {
            messageHandler = null;
        }

        try {
            lastShownTime = SystemClock.elapsedRealtime();
            // If main_layout is not found, the cast yields null and releaseViews returns at once.
            releaseViews((ViewGroup) findViewById(R.id.main_layout));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Each resume points the scaler at the current static handler and registers this activity with
     * SocketManager; the static is this instance's own handler unless a newer instance replaced
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        scaler.handler = messageHandler;
        SocketManager.setActivity(this);
    }

    /**
     * Recursively clears the images and backgrounds of the views
     * inside the given layout.
     **/
    public long lastShownTime = 0;
    /**
     * Only leaf views are cleared: nested ViewGroups are recursed into, but their own backgrounds
     * are kept, as is the background of the layout passed in.
     */
    public void releaseViews(ViewGroup layout) {

        // SystemClock.elapsedRealtime counts from boot, so with lastShownTime still 0 any call
        // more than 8 seconds after boot returns immediately. Only onDestroy refreshes the value
        // before calling.
        if ((SystemClock.elapsedRealtime() - lastShownTime) > 8000) {
            return;
        }

        if (layout == null) {
            return;
        }

        // Children are walked from last to first; a nested group is fully processed before its
        // earlier siblings.
        for (int j = layout.getChildCount() - 1; j >= 0; j--) {
            final View child = layout.getChildAt(j);
            if (child instanceof ViewGroup) {
                final ViewGroup g = (ViewGroup) child;
                releaseViews(g);
            } else if (child != null) {
                try {
                    // An ImageView's image content is cleared by resource id 0 and a null bitmap,
                    // each in its own try so one failure does not skip the background reset.
                    if (child instanceof ImageView) {
                        try {
                            ((ImageView)child).setImageResource(0);
                            ((ImageView)child).setImageBitmap(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Resource id 0 removes the background of every leaf view, whether or not it
                    // is an ImageView.
                    child.setBackgroundResource(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
