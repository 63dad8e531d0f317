/*
 * Shows a seven-table tournament bracket and fills it from round JSON: tables 0 to 3 take the
 * first round, the later rounds start at tables 4 and 6, and each table's four seat views sit in
 * seatGrid. onCreate replays stored round JSON by posting it, with what 2023, to the static
 * messageHandler. navigateByRound turns a round number into a call to applyRoundResults with a
 * JSON group key and first table, or opens NewTournamentWinner for round 3. Later rounds reuse the
 * seat flags and animatedSeats kept across calls, and move seat pictures through animateSeatMove,
 * AnimateSeatRunnable and MoveAnimationListener. Three dialogs, each built on first use, cover a
 * tournament message, a timeout and exit confirmation.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.NewTournamentBackListener;
import app.cyranix.handlers.NewTournamentMessageHandler;
import app.cyranix.handlers.NewTournamentStartListener;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.SocketManager;
import app.cyranix.util.DebugLog;
import app.cyranix.font.FontLoader;

import com.welritia.cyranix.CustomViews.UserModel;
import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewTournament extends BaseActivity implements View.OnClickListener {

    public SoundManager audioManager;
    public DisplayScaler screenScaler;
    public ConstraintLayout mainLayout;
    public String tournamentJson;
    public TextView tournamentTitle, greetingText, waitingText;
    public Dialog tournamentDialog, timeoutDialog;
    public ImageView trophyLeft, trophyRight, titleDivider;
    public Button closeButton;
    /**
     * Static so other classes can post to the live screen. onCreate replaces it, onResume
     * recreates it if null and onDestroy clears it, so posters must check for null as the Yes
     * button in showExitConfirm does.
     */
    public static Handler messageHandler;
    public LoadingDialog tournamentController;

    public TextView finalRoundText;
    public ImageView lineArrow1, lineArrow2, lineArrow3, finalDetail;
    public TextView winner1Name, winner2Name, winner1Amount, winner2Amount;

    /**
     * Table backgrounds, indexed 0 to 6 like the rows of seatGrid.
     */
    public ImageView[] tableImages;
    public UserModel[] table1Users, table2Users, table3Users, table4Users, table5Users, table6Users, table7Users;

    /**
     * Rows are tables 0 to 6 and columns the four seats in left, top, right, bottom order;
     * applyRoundResults addresses a seat as seatGrid[table][seat].
     */
    public UserModel[][] seatGrid;

    /**
     * One row per first-round table and one column per seat. A cell turns true when a round 1
     * player's gn and oi point at it, and applyRoundResults then gives every other seat of that
     * table the LOOSER state.
     */
    public boolean[][] groupSeatWon = new boolean[][]{
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
    };

    /**
     * Source seats whose picture has already been animated, indexed by table and seat like
     * seatGrid, so replaying the same round JSON does not start a second animation from the same
     * seat.
     */
    public boolean[][] animatedSeats = new boolean[][]{
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
    };

    /**
     * One entry per first-round table; it turns true once any round 1 player names that table
     * through gn, and only then does the loser marking run for it.
     */
    public boolean[] groupCompleted = new boolean[]{false, false, false, false};

    /**
     * Same as groupSeatWon for the second-round tables, filled from round 2 players; row i stands
     * for table i + 4.
     */
    public boolean[][] secondStageSeatWon = new boolean[][]{
            new boolean[]{false, false, false, false},
            new boolean[]{false, false, false, false},
    };
    public boolean[] secondStageCompleted = new boolean[]{false, false};

    /**
     * When true, both back and the close button finish the screen directly, with no leave request
     * and no confirmation.
     */
    public boolean tournamentLost = false;

    /**
     * Time of the last accepted click, used by the one-second debounce in onClick.
     */
    public long lastClickTime = 0;

    public int maxTurns = 16;
    public int roundIndex = 0;
    public int maxScore = 100;
    public int selectedIndex = -1;

    /**
     * Set in onDestroy just before recycleViews, which only does work within 8000 ms of this time.
     */
    public long destroyTime = 0;

    public Dialog exitDialog = null;

    // Lets other classes open the timeout dialog of this screen
    public static void openTimeoutDialog(NewTournament tournament) {
        tournament.showTimeoutDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_new);
        // When the app is not in the foreground, the task is sent to the back right away instead
        // of showing this screen on top.
        if (!PreferenceManager.isAppForeground) {
            moveTaskToBack(true);
        }
        audioManager = SoundManager.getInstance(getApplicationContext());
        screenScaler = DisplayScaler.getInstance();

        mainLayout = findViewById(R.id.main_bg);
        tournamentTitle = findViewById(R.id.tournament_title);
        greetingText = findViewById(R.id.greeting_text);
        waitingText = findViewById(R.id.waiting_text);
        trophyLeft = findViewById(R.id.trophy_left);
        trophyRight = findViewById(R.id.trophy_right);
        titleDivider = findViewById(R.id.title_divider);
        closeButton = findViewById(R.id.close);
        finalRoundText = findViewById(R.id.final_round_text);

        greetingText.setVisibility(View.INVISIBLE);
        waitingText.setVisibility(View.INVISIBLE);

        // Index order matters: tables 0 to 3 hold the first round, and the later rounds begin at 4
        // and 6, matching the start positions passed from navigateByRound.
        tableImages = new ImageView[]{
                findViewById(R.id.table_1),
                findViewById(R.id.table_2),
                findViewById(R.id.table_3),
                findViewById(R.id.table_4),
                findViewById(R.id.table_5),
                findViewById(R.id.table_6),
                findViewById(R.id.table_7)
        };

        lineArrow1 = findViewById(R.id.line_arrow_1);
        lineArrow2 = findViewById(R.id.line_arrow_2);
        lineArrow3 = findViewById(R.id.line_arrow_3);
        finalDetail = findViewById(R.id.final_detail);

        winner1Name = findViewById(R.id.tv_winner_1);
        winner2Name = findViewById(R.id.tv_winner_2);
        winner1Amount = findViewById(R.id.tv_winner_1_amount);
        winner2Amount = findViewById(R.id.tv_winner_2_amount);

        table1Users = new UserModel[]{
                findViewById(R.id.table_1_left),
                findViewById(R.id.table_1_top),
                findViewById(R.id.table_1_right),
                findViewById(R.id.table_1_bottom)
        };
        table2Users = new UserModel[]{
                findViewById(R.id.table_2_left),
                findViewById(R.id.table_2_top),
                findViewById(R.id.table_2_right),
                findViewById(R.id.table_2_bottom)
        };
        table3Users = new UserModel[]{
                findViewById(R.id.table_3_left),
                findViewById(R.id.table_3_top),
                findViewById(R.id.table_3_right),
                findViewById(R.id.table_3_bottom)
        };
        table3Users = new UserModel[]{
                findViewById(R.id.table_3_left),
                findViewById(R.id.table_3_top),
                findViewById(R.id.table_3_right),
                findViewById(R.id.table_3_bottom)
        };
        table4Users = new UserModel[]{
                findViewById(R.id.table_4_left),
                findViewById(R.id.table_4_top),
                findViewById(R.id.table_4_right),
                findViewById(R.id.table_4_bottom)
        };
        table5Users = new UserModel[]{
                findViewById(R.id.table_5_left),
                findViewById(R.id.table_5_top),
                findViewById(R.id.table_5_right),
                findViewById(R.id.table_5_bottom)
        };
        table6Users = new UserModel[]{
                findViewById(R.id.table_6_left),
                findViewById(R.id.table_6_top),
                findViewById(R.id.table_6_right),
                findViewById(R.id.table_6_bottom)
        };
        table7Users = new UserModel[]{
                findViewById(R.id.table_7_left),
                findViewById(R.id.table_7_top),
                findViewById(R.id.table_7_right),
                findViewById(R.id.table_7_bottom)
        };

        // Row i of this grid comes from the layout ids numbered i + 1, so table_1 is row 0 and
        // table_7 is row 6.
        seatGrid = new UserModel[][]{
                table1Users,
                table2Users,
                table3Users,
                table4Users,
                table5Users,
                table6Users,
                table7Users
        };

        // Sizes and margins are in design units handed to DisplayScaler; -2 equals
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        screenScaler.applySizeAndMargin(tournamentTitle, -2, -2, 0, 7, 0, 0);
        screenScaler.applySizeAndMargin(trophyLeft, 70, 62, 0, 0, 20, 0);
        screenScaler.applySizeAndMargin(trophyRight, 70, 62, 20, 0, 0, 0);
        screenScaler.applySizeAndMargin(closeButton, 80, 80, 0, 14, 18, 0);

        screenScaler.applySizeAndMargin(titleDivider, 30, 920, 0, 0, 0, 0);

        // Table sizes grow with the stage: 130 by 172 for the four first-round tables, 200 by 240
        // for tables 4 and 5, and 260 by 350 for table 6.
        for (int i = 0; i < tableImages.length; i++) {
            if (i <= 3) {
                screenScaler.applySizeAndMargin(tableImages[i], 130, 172, 0, 0, 0, 0);
            } else if (i == 4 || i == 5) {
                screenScaler.applySizeAndMargin(tableImages[i], 200, 240, 0, 0, 0, 0);
            } else {
                screenScaler.applySizeAndMargin(tableImages[i], 260, 350, 0, 0, 0, 0);
            }
        }

        screenScaler.applySizeAndMargin(lineArrow1, 160, 60, 10, 0, 10, 0);
        screenScaler.applySizeAndMargin(lineArrow2, 160, 60, 10, 0, 10, 0);
        screenScaler.applySizeAndMargin(lineArrow3, 280, 60, 10, 0, 10, 0);
        screenScaler.applySizeAndMargin(finalDetail, 162, 362, 0, 0, 0, 0);
        screenScaler.applySizeAndMargin(waitingText, -2, -2, 0, 0, 0, 10);

        // Seat sizes follow the same stages: 60 by 40 in tables 0 to 3, 90 by 60 in 4 and 5, and
        // 120 by 80 in 6. The first three seats each set one margin, in a different argument
        // position, and the bottom seat sets none.
        screenScaler.applySizeAndMargin(table1Users[0], 60, 40, 6, 0, 0, 0);
        screenScaler.applySizeAndMargin(table1Users[1], 60, 40, 0, 6, 0, 0);
        screenScaler.applySizeAndMargin(table1Users[2], 60, 40, 0, 0, 6, 0);
        screenScaler.applySizeAndMargin(table1Users[3], 60, 40, 0, 0, 0, 0);

        screenScaler.applySizeAndMargin(table2Users[0], 60, 40, 6, 0, 0, 0);
        screenScaler.applySizeAndMargin(table2Users[1], 60, 40, 0, 6, 0, 0);
        screenScaler.applySizeAndMargin(table2Users[2], 60, 40, 0, 0, 6, 0);
        screenScaler.applySizeAndMargin(table2Users[3], 60, 40, 0, 0, 0, 0);

        screenScaler.applySizeAndMargin(table3Users[0], 60, 40, 6, 0, 0, 0);
        screenScaler.applySizeAndMargin(table3Users[1], 60, 40, 0, 6, 0, 0);
        screenScaler.applySizeAndMargin(table3Users[2], 60, 40, 0, 0, 6, 0);
        screenScaler.applySizeAndMargin(table3Users[3], 60, 40, 0, 0, 0, 0);

        screenScaler.applySizeAndMargin(table4Users[0], 60, 40, 6, 0, 0, 0);
        screenScaler.applySizeAndMargin(table4Users[1], 60, 40, 0, 6, 0, 0);
        screenScaler.applySizeAndMargin(table4Users[2], 60, 40, 0, 0, 6, 0);
        screenScaler.applySizeAndMargin(table4Users[3], 60, 40, 0, 0, 0, 0);

        screenScaler.applySizeAndMargin(table5Users[0], 90, 60, 8, 0, 0, 0);
        screenScaler.applySizeAndMargin(table5Users[1], 90, 60, 0, 8, 0, 0);
        screenScaler.applySizeAndMargin(table5Users[2], 90, 60, 0, 0, 8, 0);
        screenScaler.applySizeAndMargin(table5Users[3], 90, 60, 0, 0, 0, 0);

        screenScaler.applySizeAndMargin(table6Users[0], 90, 60, 8, 0, 0, 0);
        screenScaler.applySizeAndMargin(table6Users[1], 90, 60, 0, 8, 0, 0);
        screenScaler.applySizeAndMargin(table6Users[2], 90, 60, 0, 0, 8, 0);
        screenScaler.applySizeAndMargin(table6Users[3], 90, 60, 0, 0, 0, 0);

        screenScaler.applySizeAndMargin(table7Users[0], 120, 80, 10, 0, 0, 0);
        screenScaler.applySizeAndMargin(table7Users[1], 120, 80, 0, 10, 0, 0);
        screenScaler.applySizeAndMargin(table7Users[2], 120, 80, 0, 0, 10, 0);
        screenScaler.applySizeAndMargin(table7Users[3], 120, 80, 0, 0, 0, 0);

        // Every seat's resize call receives the same two numbers as its size above, in swapped
        // order.
        table1Users[0].resize(40, 60);
        table1Users[1].resize(40, 60);
        table1Users[2].resize(40, 60);
        table1Users[3].resize(40, 60);

        table2Users[0].resize(40, 60);
        table2Users[1].resize(40, 60);
        table2Users[2].resize(40, 60);
        table2Users[3].resize(40, 60);

        table3Users[0].resize(40, 60);
        table3Users[1].resize(40, 60);
        table3Users[2].resize(40, 60);
        table3Users[3].resize(40, 60);

        table4Users[0].resize(40, 60);
        table4Users[1].resize(40, 60);
        table4Users[2].resize(40, 60);
        table4Users[3].resize(40, 60);

        table5Users[0].resize(60, 90);
        table5Users[1].resize(60, 90);
        table5Users[2].resize(60, 90);
        table5Users[3].resize(60, 90);

        table6Users[0].resize(60, 90);
        table6Users[1].resize(60, 90);
        table6Users[2].resize(60, 90);
        table6Users[3].resize(60, 90);

        table7Users[0].resize(80, 120);
        table7Users[1].resize(80, 120);
        table7Users[2].resize(80, 120);
        table7Users[3].resize(80, 120);

        // Text sizes are scaled to screen width and applied in pixels, so they follow the same
        // scale as the view sizes.
        tournamentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(50));
        tournamentTitle.setTypeface(FontLoader.getTypeface());

        greetingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        greetingText.setTypeface(FontLoader.getTypeface());

        waitingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        waitingText.setTypeface(FontLoader.getTypeface());

        winner1Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(24));
        winner1Name.setTypeface(FontLoader.getTypeface());

        winner2Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(24));
        winner2Name.setTypeface(FontLoader.getTypeface());

        winner1Amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        winner1Amount.setTypeface(FontLoader.getTypeface());

        winner2Amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        winner2Amount.setTypeface(FontLoader.getTypeface());

        finalRoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(36));
        finalRoundText.setTypeface(FontLoader.getTypeface());

        closeButton.setOnClickListener(NewTournament.this);
        // The handler must exist before any round message is posted further down, since every
        // replay goes through it.
        messageHandler = new Handler(new NewTournamentMessageHandler(this));

        tournamentController = new LoadingDialog(this, tournamentController);

        tournamentLost = false;

        final Bundle extras = getIntent().getExtras();
        tournamentController.show();
        // With a bv extra, the value is saved as last_BV and the entry request is sent 750 ms
        // later; commit writes the preference synchronously before the request goes out.
        if (extras != null && extras.containsKey("bv")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferenceManager.prefs.edit().putInt("last_BV", extras.getInt("bv")).commit();
                    int bv = extras.getInt("bv");
                    ApiRequests.sendEnterTournament(bv);
                }
            }, 750);
        }

        if (extras != null && extras.containsKey("time")) {
            // CountDownTimer counts in milliseconds, so the screen closes with a transition the
            // time extra plus 20 ms after creation; the once-a-second ticks do nothing.
            new CountDownTimer(extras.getInt("time") + 20, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    NewTournament.this.finish();
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }

            }.start();
        }

        // With tudData, earlier rounds are replayed first so the bracket is built stage by stage.
        // Round 1 replays round 0, round 2 replays rounds 0 and 1, and round 3 opens the winner
        // screen with the same data and finishes this one. Round 0 or any other value replays
        // nothing.
        if (extras != null && extras.containsKey("tudData")) {

            try {
                // Only data.round is read here; the full string is posted below.
                JSONObject jsonObject = new JSONObject(extras.getString("tudData"));
                int round = jsonObject.getJSONObject("data").getInt("round");
                switch (round) {
                    case 1:
                        Message message = new Message();
                        message.what = 2023;
                        message.obj = SocketManager.round0Json;
                        messageHandler.sendMessage(message);
                        break;
                    case 2:
                        Message message12 = new Message();
                        message12.what = 2023;
                        message12.obj = SocketManager.round0Json;
                        messageHandler.sendMessage(message12);

                        Message message22 = new Message();
                        message22.what = 2023;
                        message22.obj = SocketManager.round1Json;
                        messageHandler.sendMessage(message22);

                        break;
                    case 3:

                        Intent intent = new Intent(NewTournament.this, NewTournamentWinner.class);
                        intent.putExtra("tudData", extras.getString("tudData"));
                        startActivity(intent);
                        NewTournament.this.finish();

                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // After the switch, and also when the parsing above threw, the tudData string itself
            // is posted with arg1 10. Messages sent one after another on a Handler are handled in
            // that order, so it comes after the replays.
            Message message = new Message();
            message.what = 2023;
            message.obj = extras.getString("tudData");
            message.arg1 = 10;
            messageHandler.sendMessage(message);
        } else {

            // A bv extra without tudData posts nothing here; only the delayed entry request above
            // runs.
            if (extras != null && extras.containsKey("bv")) {


            } else {
                // Otherwise each stored round JSON that is non-empty is replayed, round 0 first,
                // so a screen opened mid-tournament rebuilds earlier stages before later ones.
                if (SocketManager.round0Json.length() > 0) {

                    Message message = new Message();
                    message.what = 2023;
                    message.obj = SocketManager.round0Json;
                    messageHandler.sendMessage(message);

                }

                if (SocketManager.round1Json.length() > 0) {

                    Message message = new Message();
                    message.what = 2023;
                    message.obj = SocketManager.round1Json;
                    messageHandler.sendMessage(message);

                }

                if (SocketManager.round2Json.length() > 0) {

                    Message message = new Message();
                    message.what = 2023;
                    message.obj = SocketManager.round2Json;
                    messageHandler.sendMessage(message);

                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onDestroy sets the shared handler to null, so it is rebuilt here before being handed to
        // SocketManager and the scaler.
        if (messageHandler == null) {
            messageHandler = new Handler(new NewTournamentMessageHandler(this));
        }
        SocketManager.setActivity(this);
        screenScaler.handler = messageHandler;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static handler makes code that checks it, like the Yes button of the exit
        // dialog, fall back to finishing directly.
        messageHandler = null;
        try {
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                PreferenceManager.dismissDialogSafely(timeoutDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // destroyTime must be set before recycleViews, whose 8000 ms window is measured from
            // it; with the default 0 it would normally return at once.
            destroyTime = SystemClock.elapsedRealtime();
            recycleViews(mainLayout);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Reads data.round and picks the JSON group key and first table for applyRoundResults: round 0
     * uses group from table 0, round 1 group2 from table 4, and round 2 group3 from table 6. Round
     * 3 hands the JSON to NewTournamentWinner and closes this screen. Any other round does
     * nothing, and a parse failure is only printed.
     */
    public void navigateByRound(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int round = jsonObject.getJSONObject("data").getInt("round");
            switch (round) {
                case 0:
                    applyRoundResults(json, "group", 0);
                    break;
                case 1:
                    applyRoundResults(json, "group2", 4);
                    break;
                case 2:
                    applyRoundResults(json, "group3", 6);
                    break;
                case 3:
                    Intent intent = new Intent(NewTournament.this, NewTournamentWinner.class);
                    intent.putExtra("tudData", json);
                    startActivity(intent);
                    NewTournament.this.finish();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks data.user.<group>.user, where entry i is table i + startPos and its data array lists
     * that table's players in seat order. With startPos 0 seats are bound directly. With 4 or 6
     * the method also records the player's gn and oi flags and animates the picture in from the
     * seat they name in the previous stage. It then marks winners and losers of completed tables
     * and shows win1bv and win2bv.
     */
    public void applyRoundResults(String json, String group, int startPos) {

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray userBvArray = jsonObject.getJSONObject("data").getJSONObject("user")
                    .getJSONObject(group)
                    .getJSONArray("user");
            for (int i = 0; i < userBvArray.length(); i++) {

                JSONArray tudPlayers = ((JSONObject) userBvArray.get(i)).getJSONArray("data");
                for (int j = 0; j < tudPlayers.length(); j++) {
                    JSONObject obj = (JSONObject) tudPlayers.get(j);
                    try {
                        // Only the two later stages set flags. The inner catch keeps a player
                        // without gn or oi from stopping the seat update below.
                        if (startPos == 4) {
                            groupSeatWon[obj.getInt("gn")][obj.getInt("oi")] = true;
                            groupCompleted[obj.getInt("gn")] = true;
                        } else if (startPos == 6) {
                            secondStageSeatWon[obj.getInt("gn")][obj.getInt("oi")] = true;
                            secondStageCompleted[obj.getInt("gn")] = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Seat order gives the rank: j = 0 and 2 get FIRST, j = 1 and 3 get SECOND.
                    UserModel.WinState winState = (j + 1) % 2 == 0 ? UserModel.WinState.SECOND : UserModel.WinState.FIRST;

                    // A seat that already holds this player's id is left alone, so replaying the
                    // same round JSON changes nothing.
                    if (seatGrid[i + startPos][j].getUserID() == null
                            || !seatGrid[i + startPos][j].getUserID().equals(obj.getString("id"))) {

                        // After the first stage the source seat is seatGrid[gn][oi] for startPos 4
                        // and seatGrid[gn + 4][oi] for startPos 6. Example: startPos 4, i = 0, j =
                        // 1, gn = 1, oi = 2 moves the picture from table 1 seat 2 to table 4 seat
                        // 1, with winState SECOND and end scale 1.5.
                        if (!group.equalsIgnoreCase("group")) {
                            // animatedSeats is marked before the animation is scheduled, so a
                            // second call for the same source seat does not animate again.
                            if (!animatedSeats[obj.getInt("gn") + (startPos == 4 ? 0 : 4)][obj.getInt("oi")]) {
                                animatedSeats[obj.getInt("gn") + (startPos == 4 ? 0 : 4)][obj.getInt("oi")] = true;
                                new StringBuilder().append("ANIMATE: ").append(obj.getInt("gn") + (startPos == 4 ? 0 : 4))
                                        .append(" AND ").append(obj.getInt("oi")).toString();
                                animateSeatMove(seatGrid[obj.getInt("gn") + (startPos == 4 ? 0 : 4)][obj.getInt("oi")], seatGrid[i + startPos][j], obj, winState, (startPos == 4 ? 1.5f : 1.3f));
                            } else {
                                new StringBuilder().append("SKIP: ").append(obj.getInt("gn") + (startPos == 4 ? 0 : 4))
                                        .append(" AND ").append(obj.getInt("oi")).toString();
                            }
                        } else {
                            // The first round has no earlier seat to move from, so the player is
                            // bound straight away.
                            seatGrid[i + startPos][j].bindUser(obj, winState);
                        }
                    }
                }
            }

            // For each completed first-round table, unflagged seats become LOOSER and switch the
            // table background. Flagged seats get FIRST for the first one in seat order and SECOND
            // for any after it. Example: flags false, true, false, true give LOOSER, FIRST,
            // LOOSER, SECOND.
            if (startPos == 4) {
                for (int i = 0; i < groupSeatWon.length; i++) {
                    boolean child1Winner = true;
                    for (int j = 0; j < groupSeatWon[i].length; j++) {
                        if (!groupSeatWon[i][j] && groupCompleted[i]) {
                            tableImages[i].setBackgroundResource(R.drawable.user_group_completed);
                            seatGrid[i][j].setIsWin(UserModel.WinState.LOOSER);
                        } else if (groupCompleted[i]) {
                            seatGrid[i][j].setIsWin(child1Winner ? UserModel.WinState.FIRST : UserModel.WinState.SECOND);
                            child1Winner = false;
                        }
                    }
                }
            } else if (startPos == 6) {
                // The same marking for the second-round flags, where row i maps to table i + 4 in
                // tableImages and seatGrid.
                for (int i = 0; i < secondStageSeatWon.length; i++) {
                    boolean child1Winner = true;
                    for (int j = 0; j < secondStageSeatWon[i].length; j++) {
                        if (!secondStageSeatWon[i][j] && secondStageCompleted[i]) {
                            tableImages[i + 4].setBackgroundResource(R.drawable.user_group_completed);
                            seatGrid[i + 4][j].setIsWin(UserModel.WinState.LOOSER);
                        } else if (secondStageCompleted[i]) {
                            seatGrid[i + 4][j].setIsWin(child1Winner ? UserModel.WinState.FIRST : UserModel.WinState.SECOND);
                            child1Winner = false;
                        }
                    }
                }
            }

            // Read last, so an exception earlier in the method, caught below, leaves both amounts
            // unchanged; a missing win1bv also skips win2bv.
            int winner1BV = jsonObject.getJSONObject("data").getJSONObject("user").getInt("win1bv");
            winner1Amount.setText(PreferenceManager.formatCompactCount((long) winner1BV));
            int winner2BV = jsonObject.getJSONObject("data").getJSONObject("user").getInt("win2bv");
            winner2Amount.setText(PreferenceManager.formatCompactCount((long) winner2BV));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a floating copy of the source seat's picture: the same size as the seat, with
     * margins set to the seat's screen position, and hidden until MoveAnimationListener shows it.
     * The animation starts 300 ms later through AnimateSeatRunnable, which adds this view to
     * mainLayout.
     */
    public void animateSeatMove(final UserModel from, final UserModel to, final JSONObject obj, final UserModel.WinState winState, final float fromScale) {
        try {
            final int[] fromOrigins = new int[2];
            from.getLocationOnScreen(fromOrigins);

            final ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(from.getUserPic());
            final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(from.getWidth(), from.getHeight());
            layoutParams.leftMargin = fromOrigins[0];
            layoutParams.topMargin = fromOrigins[1];
            imageView.setLayoutParams(layoutParams);
            imageView.setVisibility(View.INVISIBLE);

            // new Handler() binds to the calling thread's looper, so the runnable runs on that
            // same thread.
            new Handler().postDelayed(new AnimateSeatRunnable(NewTournament.this, imageView, to, from, fromScale, obj, winState), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a view's left offset to each ancestor's in turn, stopping when the parent is the root
     * view. Example: a view at left 10 inside a parent at left 50, whose parent is the root, gives
     * 60.
     */
    public int getAbsoluteLeft(View v) {
        return (v.getParent() == v.getRootView()) ? v.getLeft()
                : v.getLeft() + getAbsoluteLeft((View) v.getParent());
    }

    /**
     * Same walk as getAbsoluteLeft, using top offsets.
     */
    public int getAbsoluteTop(View v) {
        return (v.getParent() == v.getRootView()) ? v.getTop()
                : v.getTop() + getAbsoluteTop((View) v.getParent());
    }


    /**
     * Builds the dialog on the first call and keeps it. A later call returns without change while
     * the activity is finishing, is destroyed (checked from API 17) or the dialog is already
     * showing, and an exception during these checks also stops it. line2 becomes the message text.
     */
    public void showTournamentDialog(String line2) {

        boolean showDialog3;
        try {
            if (tournamentDialog == null) {
                showDialog3 = true;
                tournamentDialog = new Dialog(NewTournament.this, R.style.Theme_Transparent);
                tournamentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title Bar of Popup
                tournamentDialog.setContentView(R.layout.alert_dialog);
                tournamentDialog.setCancelable(false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isFinishing() || isDestroyed() || tournamentDialog.isShowing()) {
                        showDialog3 = false;
                    } else {
                        showDialog3 = true;
                    }
                } else {
                    if (isFinishing() || tournamentDialog.isShowing()) {
                        showDialog3 = false;
                    } else {
                        showDialog3 = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showDialog3 = false;
        }

        if (!showDialog3) {
            return;
        }

        // Views are restyled on every call that gets this far, so text and sizes follow the
        // current line2 and scaler.
        ImageView background =  tournamentDialog.findViewById(R.id.background_image);
        background.setImageBitmap(PreloaderBitmapLoader.getInstance(this.getApplicationContext()).getBackgroundBitmap(this.getApplicationContext()));


        FrameLayout layout =  tournamentDialog.findViewById(R.id.main_frame);
        LinearLayout layout2 =  tournamentDialog.findViewById(R.id.main_linear);

        TextView title =  tournamentDialog.findViewById(R.id.title);
        ImageView line = tournamentDialog.findViewById(R.id.line);
        TextView message =  tournamentDialog.findViewById(R.id.message);
        Button button1 =  tournamentDialog.findViewById(R.id.button1);
        ImageView close = tournamentDialog.findViewById(R.id.close);
        close.setVisibility(View.VISIBLE);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        message.setTypeface(DebugLog.sizeTextAndGetTypeface(screenScaler,30,button1,TypedValue.COMPLEX_UNIT_PX,title));
        button1.setTypeface(FontLoader.getTypeface());



        title.setText("Tournament");
        message.setText( "" + line2);
        button1.setText("Start New Tournament");

        // Sizes come from a 1280 by 720 design, scaled by designWidth and designHeight with
        // integer division from left to right. Example: designWidth 1920 makes the inner panel
        // 1920 * 650 / 1280 = 975 wide.
        DebugLog.setFrameParams(screenScaler.designWidth * 1280 / 1280, screenScaler.designHeight * 720 / 720, Gravity.CENTER, layout);
        DebugLog.setFrameParams(screenScaler.designWidth * 650 / 1280, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, layout2);

        // With designWidth 1920 the divider is 814 wide and 814 * 30 / 543 = 44 high, with 44
        // above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenScaler.designWidth * 543 / 1280, screenScaler.designWidth * 543 / 1280 * 30 / 543);
        params.bottomMargin = screenScaler.designWidth * 543 / 1280 * 30 / 543;
        params.topMargin = screenScaler.designWidth * 543 / 1280 * 30 / 543;
        LinearLayout.LayoutParams params3 = DebugLog.setParamsAndCreate(line, params, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.topMargin = screenScaler.designHeight * 15 / 720;
        params3.bottomMargin = screenScaler.designHeight * 15 / 720;
        message.setLayoutParams(params3);

        // With designWidth 1920 the button is 540 by 135, with a top margin of a fifth of its
        // height, 27.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(screenScaler.designWidth * 360 / 1280, screenScaler.designWidth * 360 / 1280 * 90 / 360);
        params4.topMargin = screenScaler.designWidth * 360 / 1280 * 90 / 360 / 5;
        button1.setLayoutParams(params4);

        // A square close button of 84 design units pinned to the top right corner, 126 wide at
        // designWidth 1920.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(screenScaler.designWidth * 84 / 1280, screenScaler.designWidth * 84 / 1280 * 84 / 84, Gravity.TOP | Gravity.RIGHT);
        params2.rightMargin = screenScaler.designWidth * 14 / 1280;
        params2.topMargin = screenScaler.designHeight * 14 / 720;
        close.setLayoutParams(params2);
        close.setOnClickListener(new NewTournamentBackListener(this));
        button1.setOnClickListener(new NewTournamentStartListener(this));

        PreferenceManager.showDialogSafely(tournamentDialog);
    }

    /**
     * Uses the same build-once and skip rules as showTournamentDialog, with a fixed title and
     * message. Its OK button only dismisses the dialog, and onDestroy also dismisses it if it is
     * still showing.
     */
    public void showTimeoutDialog() {
        boolean showDialog3;
        try {
            if (timeoutDialog == null ) {
                showDialog3 = true;
                timeoutDialog = new Dialog(NewTournament.this, R.style.Theme_Transparent);
                timeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title Bar of Popup
                timeoutDialog.setContentView(R.layout.alert_dialog);
                timeoutDialog.setCancelable(false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    if (isFinishing() || isDestroyed() || timeoutDialog.isShowing())
                    {
                        showDialog3 = false;
                    }
                    else
                    {
                        showDialog3 = true;
                    }
                }
                else
                {
                    if (isFinishing() || timeoutDialog.isShowing())
                    {
                        showDialog3 = false;
                    }
                    else
                    {
                        showDialog3 = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showDialog3 = false;
        }

        if (!showDialog3) {
            return;
        }
        ImageView background =  timeoutDialog.findViewById(R.id.background_image);
        background.setImageBitmap(PreloaderBitmapLoader.getInstance(this.getApplicationContext()).getBackgroundBitmap(this.getApplicationContext()));


        FrameLayout layout =  timeoutDialog.findViewById(R.id.main_frame);
        LinearLayout layout2 =  timeoutDialog.findViewById(R.id.main_linear);

        TextView title =  timeoutDialog.findViewById(R.id.title);
        ImageView line = timeoutDialog.findViewById(R.id.line);
        TextView message =  timeoutDialog.findViewById(R.id.message);
        Button button1 =  timeoutDialog.findViewById(R.id.button1);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        message.setTypeface(DebugLog.sizeTextAndGetTypeface(screenScaler,30,button1,TypedValue.COMPLEX_UNIT_PX,title));
        button1.setTypeface(FontLoader.getTypeface());

        title.setText("Time out");
        message.setText("You didn't take action 2 times, so system automatically lead you to dashboard. ");
        button1.setText("OK");

        DebugLog.setFrameParams(screenScaler.designWidth * 1280 / 1280, screenScaler.designHeight * 720 / 720, Gravity.CENTER, layout);
        DebugLog.setFrameParams(screenScaler.designWidth * 650 / 1280, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, layout2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenScaler.designWidth * 543 / 1280, screenScaler.designWidth * 543 / 1280 * 30 / 543);
        params.bottomMargin = 15;
        params.topMargin = 15;
        LinearLayout.LayoutParams params3 = DebugLog.setParamsAndCreate(line, params, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.topMargin = screenScaler.designHeight * 15 / 720;
        params3.bottomMargin = screenScaler.designHeight * 15 / 720;
        message.setLayoutParams(params3);

        // A 177 by 77 design button; at designWidth 1280 that is 177 by 77 with a top margin of
        // 15.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(screenScaler.designWidth * 177 / 1280, screenScaler.designWidth * 177 / 1280 * 77 / 177);
        params4.topMargin = screenScaler.designWidth * 177 / 1280 * 77 / 177 / 5;
        button1.setLayoutParams(params4);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              audioManager.playButtonClick();
                PreferenceManager.dismissDialogSafely(timeoutDialog);
            }
        });

        PreferenceManager.showDialogSafely(timeoutDialog);
    }

    /**
     * Uses the same build-once and skip rules as the other dialogs, with Yes and No buttons.
     */
    public void showExitConfirm() {
        boolean showDialog3;
        try {
            if (exitDialog == null) {
                showDialog3 = true;
                exitDialog = new Dialog(NewTournament.this, R.style.Theme_Transparent);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title Bar of Popup
                exitDialog.setContentView(R.layout.alert_dialog);
                exitDialog.setCancelable(false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isFinishing() || isDestroyed() || exitDialog.isShowing()) {
                        showDialog3 = false;
                    } else {
                        showDialog3 = true;
                    }
                } else {
                    if (isFinishing() || exitDialog.isShowing()) {
                        showDialog3 = false;
                    } else {
                        showDialog3 = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showDialog3 = false;
        }

        if (!showDialog3) {
            return;
        }

        ImageView background = exitDialog.findViewById(R.id.background_image);
        background.setImageBitmap(PreloaderBitmapLoader.getInstance(this.getApplicationContext()).getBackgroundBitmap(this.getApplicationContext()));


        FrameLayout layout = exitDialog.findViewById(R.id.main_frame);
        LinearLayout layout2 = exitDialog.findViewById(R.id.main_linear);

        TextView title = exitDialog.findViewById(R.id.title);
        ImageView line =exitDialog.findViewById(R.id.line);
        TextView message = exitDialog.findViewById(R.id.message);
        Button button1 = exitDialog.findViewById(R.id.button1);
        Button button2 = exitDialog.findViewById(R.id.button2);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        message.setTypeface(DebugLog.sizeTextAndGetTypeface(screenScaler,30,button2,TypedValue.COMPLEX_UNIT_PX,title));
        button1.setTypeface(FontLoader.getTypeface());
        button2.setTypeface(FontLoader.getTypeface());
        title.setText("Confirm Exit");
        // Made visible here because, of the three dialogs in this class, only this one uses a
        // second button.
        button2.setVisibility(View.VISIBLE);
        message.setText( "Do you want to leave a tournament?");
        button1.setText("Yes");
        button2.setText("No");


        DebugLog.setFrameParams(screenScaler.designWidth * 1280 / 1280, screenScaler.designHeight * 720 / 720, Gravity.CENTER, layout);
        DebugLog.setFrameParams(screenScaler.designWidth * 650 / 1280, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, layout2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenScaler.designWidth * 543 / 1280, screenScaler.designWidth * 543 / 1280 * 30 / 543);
        params.bottomMargin = 15;
        params.topMargin = 15;
        LinearLayout.LayoutParams params3 = DebugLog.setParamsAndCreate(line, params, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.topMargin = screenScaler.designHeight * 15 / 720;
        params3.bottomMargin = screenScaler.designHeight * 15 / 720;
        message.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(screenScaler.designWidth * 177 / 1280, screenScaler.designWidth * 177 / 1280 * 77 / 177);
        params4.topMargin = screenScaler.designWidth * 177 / 1280 * 77 / 177 / 5;
        LinearLayout.LayoutParams params5 = DebugLog.setParamsAndCreate(button1, params4, screenScaler.designWidth * 177 / 1280, screenScaler.designWidth * 177 / 1280 * 77 / 177);
        params5.topMargin = screenScaler.designWidth * 177 / 1280 * 77 / 177 / 5;
        // A tenth of the button width sits left of the No button, for example 17 at designWidth
        // 1280.
        params5.leftMargin = screenScaler.designWidth * 177 / 1280 / 10;
        button2.setLayoutParams(params5);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioManager.playButtonClick();
                // Yes posts what 2126 to the live handler, or finishes the screen when onDestroy
                // has already cleared it; the dialog is dismissed in both cases.
                Message msgExitRoom = new Message();
                msgExitRoom.what = 2126;
                if (NewTournament.messageHandler != null)
                    NewTournament.messageHandler.sendMessage(msgExitRoom);
                else
                    finish();
                PreferenceManager.dismissDialogSafely(exitDialog);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioManager.playButtonClick();
                PreferenceManager.dismissDialogSafely(exitDialog);
            }
        });


        PreferenceManager.showDialogSafely(exitDialog);
    }

    @Override
    public void onBackPressed() {

        // A lost tournament closes with no leave request and no confirmation; in every other case
        // the outcome depends on the round, as below.
        if (tournamentLost) {
            tournamentLost = false;
            NewTournament.this.finish();
        } else {

            // In round 0 the player is still in the first stage, so it leaves the tournament
            // and closes without asking. Later rounds ask first.
            if (SocketManager.tournamentRound == 0) {
                ApiRequests.sendLeaveTournament();
                NewTournament.this.finish();
            } else {
                showExitConfirm();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks less than 1000 ms after the last accepted one are dropped, and only accepted
        // clicks move lastClickTime. Steady tapping therefore still gets one click through per
        // second.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (v == closeButton) {
            audioManager.playButtonClick();

            // Unlike back, close never sends the leave request itself; outside a lost tournament
            // it always asks first.
            if (tournamentLost) {
                tournamentLost = false;
                NewTournament.this.finish();
            } else {
                showExitConfirm();
            }
        }

    }

    // Clears images and backgrounds of all child views, only within 8 seconds after onDestroy
    public void recycleViews(ViewGroup viewGroup) {
        long endTimeCurrent = SystemClock.elapsedRealtime();
        if (endTimeCurrent - destroyTime > 8000) {
            return;
        }

        if (viewGroup == null)
            return;

        // Children are visited from last to first, with nested groups handled recursively. Only
        // leaf views are cleared: image views lose both their resource and bitmap, and every leaf
        // loses its background.
        for (int i = (viewGroup.getChildCount() - 1); i >= 0; i--) {
            final View child = viewGroup.getChildAt(i);

            if (child instanceof ViewGroup) {
                recycleViews((ViewGroup) child);
            } else {
                if (child != null) {
                    try {
                        if (child instanceof ImageView) {
                            try {
                                ((ImageView) child).setImageResource(0);
                                ((ImageView) child).setImageBitmap(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        child.setBackgroundResource(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
