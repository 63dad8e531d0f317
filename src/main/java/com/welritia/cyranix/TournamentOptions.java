/*
 * An Android screen that offers two tournament entries side by side, each showing a bet, a first
 * and last reward and a count of players online. onCreate builds and scales the views, shows a
 * loading dialog, stores a new handler in the static optionsHandler, then requests a tournament
 * snapshot. The reply JSON reaches parseOptions through the static applyOptions, which fills both
 * columns and tags each enter button with its bet. A click on either enter button closes the
 * screen, then either starts NewTournament with that bet or, when chips are short, sends message
 * 2061 to the dashboard handler. onDestroy releases the shared handler slots and strips images
 * from the view tree.
 */
package com.welritia.cyranix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.TournamentOptionsHandler;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.crash.reporting.ErrorReporter;
import app.network.ApiRequests;
import app.network.SocketManager;
import app.cyranix.font.FontLoader;

import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The left and right columns use parallel fields and the same click and parse logic; a change to
 * one side usually needs the same change on the other.
 */
public class TournamentOptions extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public TextView betAmountLabel;
    public TextView totalBet;
    public TextView winnerRewardLabel;
    public TextView player1Reward;
    public TextView player1Title;
    public TextView player2Reward;
    public TextView player2Title;
    public Button enterLeftButton;
    public TextView playersOnlineLeft;
    public TextView orLabel;
    public TextView betAmountLabelRight;
    public TextView totalBetRight;
    public TextView winnerRewardLabelRight;
    public TextView player1RewardRight;
    public TextView player1TitleRight;
    public TextView player2RewardRight;
    public TextView player2TitleRight;
    public Button enterRightButton;
    public TextView playersOnlineRight;

    public Button closeButton;

    public SoundManager clickTracker;
    /**
     * Last bet parsed for each side, reset to 0 in onCreate; onClick falls back to these when a
     * button has no tag.
     */
    public int leftBetValue;
    public int rightBetValue;

    public DisplayScaler displayScaler;

    public LoadingDialog dataRefresher;

    /**
     * Stays 0 until onDestroy stamps it with elapsedRealtime; clearViewImages uses it as an
     * eight-second window.
     */
    public long destroyTimeMillis;

    /**
     * Static, so it is shared across instances; onResume copies it into displayScaler.handler and
     * onDestroy sets it to null.
     */
    public static Handler optionsHandler;
    /** The handler this screen made; a newer screen's handler in the shared fields stays. */
    private Handler ownHandler;

    public TournamentOptions() {
        displayScaler = DisplayScaler.getInstance();
        destroyTimeMillis = 0;
    }

    public static void applyOptions(TournamentOptions activity, String optionData) {
        activity.parseOptions(optionData);
    }

    /**
     * Expects {"data":{"list":[left, right, ...]}} and uses only the first two entries; a list
     * shorter than two throws before any view is set.
     */
    public final void parseOptions(String optionData) {

        try {
            JSONObject jsonData = new JSONObject(optionData);
            JSONObject dataJson = jsonData.getJSONObject("data");

            // Any missing key or wrong type ends in the catch below, which only prints the trace,
            // so the columns can be left half filled.
            JSONArray tournamentOptions = dataJson.getJSONArray("list");
            JSONObject firstOption = (JSONObject) tournamentOptions.get(0);
            JSONObject secondOption = (JSONObject) tournamentOptions.get(1);

            // optInt turns a missing "bv" into 0, and onClick ignores a bet of 0; the "win" and
            // "ol" reads use getInt and throw instead.
            leftBetValue = firstOption.optInt("bv", 0);
            rightBetValue = secondOption.optInt("bv", 0);

            //set left option info
            totalBet.setText(PreferenceManager.formatInt(leftBetValue));
            player1Reward.setText(PreferenceManager.formatInt(firstOption.getJSONObject("win").getInt("f")));
            player2Reward.setText(PreferenceManager.formatInt(firstOption.getJSONObject("win").getInt("l")));
            // The tag holds the bet as text, e.g. bv 500 gives "500", which onClick parses back;
            // since String.valueOf never returns null, the check below passes and the button is
            // enabled.
            enterLeftButton.setTag(String.valueOf(leftBetValue));
            // The resource text carries a "###" placeholder that is replaced with the "ol" count,
            // e.g. ol 37 puts 37 in place of ###.
            playersOnlineLeft.setText(getString(R.string.total_players_online).replace("###", String.valueOf(firstOption.getInt("ol"))));
            if (enterLeftButton.getTag() != null) {
                enterLeftButton.setEnabled(true);
            }

            //set right option info
            totalBetRight.setText(PreferenceManager.formatInt(rightBetValue));
            // Same "f" and "l" reward reads as the left side, taken from the second list entry.
            player1RewardRight.setText(PreferenceManager.formatInt(secondOption.getJSONObject("win").getInt("f")));
            player2RewardRight.setText(PreferenceManager.formatInt(secondOption.getJSONObject("win").getInt("l")));
            enterRightButton.setTag(String.valueOf(rightBetValue));
            playersOnlineRight.setText(getString(R.string.total_players_online).replace("###", String.valueOf(secondOption.getInt("ol"))));
            if (enterRightButton.getTag() != null) {
                enterRightButton.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both enter cases follow the same steps: click sound, bet from tag, stop on 0, finish, then
     * compare with the chip balance.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closing uses the same enter and exit animations as the transition into
            // NewTournament.
            case R.id.close:

                clickTracker.playButtonClick();
                finish();
                overridePendingTransition(R.anim.activity_transition_in,
                        R.anim.activity_transition_out);
                break;
            case R.id.button_enter_now_left:

                clickTracker.playButtonClick();

                int betLeftAmount = 0;
                // A null tag means parseOptions never set it, so the bet comes from leftBetValue,
                // which may still be 0.
                if (view.getTag() == null) {
                    betLeftAmount = leftBetValue;
                } else {
                    betLeftAmount = Integer.parseInt(view.getTag().toString());
                }
                // A zero bet returns before finish(), so the screen stays open and nothing is
                // sent.
                if (betLeftAmount == 0) {
                    return;
                }
                // finish() runs before the chip check, so the screen closes on both the start and
                // the insufficient-chips paths.
                finish();
                // Strictly less than: with 1000 chips a bet of 1000 fails and goes to the
                // dashboard message, while 999 starts the tournament.
                if (betLeftAmount < PreferenceManager.getChips()) {
                    Intent intent = new Intent(this, NewTournament.class);
                    try {
                        // NewTournament receives the bet under the "bv" extra, the same key the
                        // server uses.
                        intent.putExtra("bv", betLeftAmount);
                        startActivity(intent);

                        overridePendingTransition(R.anim.activity_transition_in,
                                R.anim.activity_transition_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The report carries the button tag and, when a tag exists, the parsed
                        // amount, followed by the exception text.
                        String errorMessage="Custom Logged :  exception occured in TournamentOptions.java : onClick() " +
                                " Something went wrong during setting data from service , see exception traces :  "
                                + "tag : " + view.getTag();
                        if (view.getTag() != null) {
                            errorMessage += " : " + betLeftAmount;
                        }
                        errorMessage += e;

                        ErrorReporter.report(new Throwable(errorMessage));
                    }
                } else {

                    // The dashboard handler may be null, so the message is sent only when it
                    // exists.
                    if (DashBoard.messageHandler != null) {
                        DashBoard.messageHandler.sendEmptyMessage(2061);
                    }
                }
                break;

            // Mirrors the left case, using the right tag and rightBetValue.
            case R.id.button_enter_now_right:

                clickTracker.playButtonClick();

                int betRightAmount = 0;
                if (view.getTag() == null) {
                    betRightAmount = rightBetValue;
                } else {
                    betRightAmount = Integer.parseInt(view.getTag().toString());
                }
                if (betRightAmount == 0) {
                    return;
                }
                finish();
                // Same strict comparison as the left button.
                if (betRightAmount < PreferenceManager.getChips()) {
                    Intent intent = new Intent(this, NewTournament.class);
                    try {
                        intent.putExtra("bv", betRightAmount);
                        startActivity(intent);

                        overridePendingTransition(R.anim.activity_transition_in,
                                R.anim.activity_transition_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String errorMessage="Custom Logged :  exception occured in TournamentOptions.java : onClick() " +
                                " Something went wrong during setting data from service , see exception traces :  "
                                + "tag : " + view.getTag();
                        if (view.getTag() != null) {
                            errorMessage += " : " + betRightAmount;
                        }
                        errorMessage += e;

                        ErrorReporter.report(new Throwable(errorMessage));
                    }
                } else {
                    // Same null-guarded message 2061 as the left path.
                    if (DashBoard.messageHandler != null) {
                        DashBoard.messageHandler.sendEmptyMessage(2061);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickTracker = SoundManager
                .getInstance(getApplicationContext());
        setContentView(R.layout.tournament_options_new);
        // When the app is not in the foreground, the task is sent to the back right after the
        // layout is set.
        if (!PreferenceManager.isAppForeground) {
            moveTaskToBack(true);
        }
        // The constructor receives the current dataRefresher, which is null on a fresh instance.
        dataRefresher = new LoadingDialog(TournamentOptions.this, dataRefresher);

        dataRefresher.show();

        // Both bets start at 0, so a click before parseOptions fills them returns without leaving
        // the screen.
        leftBetValue = 0;
        rightBetValue = 0;

        // The trophy, divider and decor images are looked up but get no sizing or listener in this
        // method.
        ImageView trophyLeft = (ImageView) findViewById(R.id.trophy_left);
        titleText = (TextView) findViewById(R.id.tournament_title);
        ImageView trophyRight = (ImageView) findViewById(R.id.trophy_right);
        ImageView titleDivider = (ImageView) findViewById(R.id.title_divider);
        ImageView[] decors = {(ImageView) findViewById(R.id.decor1),
                (ImageView) findViewById(R.id.decor2),
                (ImageView) findViewById(R.id.decor3),
                (ImageView) findViewById(R.id.decor4),
                (ImageView) findViewById(R.id.decor5),
                (ImageView) findViewById(R.id.decor6),
                (ImageView) findViewById(R.id.decor7),
                (ImageView) findViewById(R.id.decor8)};

        betAmountLabel = (TextView) findViewById(R.id.label_bet_amount);
        totalBet = (TextView) findViewById(R.id.total_bet);
        winnerRewardLabel = (TextView) findViewById(R.id.label_winnerr_reward);
        player1Reward = (TextView) findViewById(R.id.player1_reward);
        player1Title = (TextView) findViewById(R.id.player1_title);
        player2Reward = (TextView) findViewById(R.id.player2_reward);
        player2Title = (TextView) findViewById(R.id.player2_title);
        enterLeftButton = (Button) findViewById(R.id.button_enter_now_left);
        playersOnlineLeft = (TextView) findViewById(R.id.lable_players_online);
        ImageView verticalDivider1 = (ImageView) findViewById(R.id.vertical_divider1);
        orLabel = (TextView) findViewById(R.id.label_or);
        ImageView verticalDivider2 = (ImageView) findViewById(R.id.vertical_divider2);
        betAmountLabelRight = (TextView) findViewById(R.id.label_bet_amount_right);
        totalBetRight = (TextView) findViewById(R.id.total_bet_right);
        winnerRewardLabelRight = (TextView) findViewById(R.id.label_winnerr_reward_right);
        player1RewardRight = (TextView) findViewById(R.id.player1_reward_right);
        player1TitleRight = (TextView) findViewById(R.id.player1_title_right);
        player2RewardRight = (TextView) findViewById(R.id.player2_reward_right);
        player2TitleRight = (TextView) findViewById(R.id.player2_title_right);
        enterRightButton = (Button) findViewById(R.id.button_enter_now_right);
        playersOnlineRight = (TextView) findViewById(R.id.lable_players_online_right);
        closeButton = (Button) findViewById(R.id.close);

        // Only the close and two enter buttons get this activity as listener; onClick switches on
        // their ids.
        closeButton.setOnClickListener(this);
        enterRightButton.setOnClickListener(this);
        enterLeftButton.setOnClickListener(this);

        // A base padding of 10 is scaled separately for width and height, then applied to two
        // labels only.
        int paddingX = displayScaler.scaleWidthPx(10.0f);
        int paddingY = displayScaler.scaleHeightPx(10.0f);
        betAmountLabel.setPadding(paddingX, paddingY, paddingX, paddingY);
        winnerRewardLabelRight.setPadding(paddingX, paddingY, paddingX, paddingY);


        // Sizes are set in raw pixels after scaling a base value to the screen width, so the text
        // follows the same scale as the layout rather than the system font setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(54.0f));
        orLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(26.0f));
        betAmountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(30.0f));
        totalBet.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(60.0f));
        winnerRewardLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(30.0f));
        player1Reward.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(60.0f));
        player1Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(30.0f));
        player2Reward.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(60.0f));
        player2Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(30.0f));
        enterLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(36.0f));
        playersOnlineLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(24.0f));
        betAmountLabelRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(30.0f));
        totalBetRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(60.0f));
        winnerRewardLabelRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(30.0f));
        player1RewardRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(60.0f));
        player1TitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(30.0f));
        player2RewardRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(60.0f));
        player2TitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(30.0f));
        enterRightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(36.0f));
        playersOnlineRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                displayScaler.scaleToWidth(24.0f));

        // Every text view and button gets the one typeface from FontLoader.
        playersOnlineRight.setTypeface(FontLoader.getTypeface());
        enterRightButton.setTypeface(FontLoader.getTypeface());
        player2TitleRight.setTypeface(FontLoader.getTypeface());
        player2RewardRight.setTypeface(FontLoader.getTypeface());
        player1TitleRight.setTypeface(FontLoader.getTypeface());
        player1RewardRight.setTypeface(FontLoader.getTypeface());
        winnerRewardLabelRight.setTypeface(FontLoader.getTypeface());
        totalBetRight.setTypeface(FontLoader.getTypeface());
        betAmountLabelRight.setTypeface(FontLoader.getTypeface());
        orLabel.setTypeface(FontLoader.getTypeface());
        playersOnlineLeft.setTypeface(FontLoader.getTypeface());
        enterLeftButton.setTypeface(FontLoader.getTypeface());
        player2Title.setTypeface(FontLoader.getTypeface());
        player2Reward.setTypeface(FontLoader.getTypeface());
        player1Title.setTypeface(FontLoader.getTypeface());
        player1Reward.setTypeface(FontLoader.getTypeface());
        winnerRewardLabel.setTypeface(FontLoader.getTypeface());
        totalBet.setTypeface(FontLoader.getTypeface());
        betAmountLabel.setTypeface(FontLoader.getTypeface());
        titleText.setTypeface(FontLoader.getTypeface());
        // The same handler goes into the static slot and ownHandler, so onDestroy can later tell
        // whether displayScaler still holds this screen's handler. It is set before the snapshot
        // request is sent.
        optionsHandler = ownHandler = new Handler(new TournamentOptionsHandler(this));
        ApiRequests.sendTournamentSnapshot();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // displayScaler.handler is cleared only when it still holds ownHandler; if another
        // screen's handler has been stored there since, it is left in place.
        if (displayScaler.handler == ownHandler) {
            displayScaler.handler = null;
        }
        // The static slot is cleared here without a check.
        optionsHandler = null;
        try {
            // Stamping the time just before the sweep keeps the gap in clearViewImages near 0,
            // under its 8000 ms limit.
            destroyTimeMillis = SystemClock.elapsedRealtime();
            // The sweep starts at the layout's root container; if it is missing, clearViewImages
            // gets null and returns.
            ViewGroup root = (ViewGroup) findViewById(R.id.main_cons);
            clearViewImages(root);
        } catch (Exception e) {
            // The nested try only prints the trace, so a failure during the sweep never escapes
            // onDestroy.
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The static handler is copied on each resume, so displayScaler routes to whichever
        // handler optionsHandler holds at that moment.
        displayScaler.handler = optionsHandler;
        // The socket layer is pointed at this activity each time it comes back to the front.
        SocketManager.setActivity(TournamentOptions.this);
    }

    /**
     * Works only within 8000 ms of the last onDestroy stamp. With destroyTimeMillis still 0, the
     * gap equals the time since boot, e.g. 60000, so the call returns at once.
     */
    public void clearViewImages(ViewGroup viewGroup) {
        if (SystemClock.elapsedRealtime() - destroyTimeMillis > 8000) {
            return;
        }
        if (viewGroup == null)
            return;
        // Children are walked from last to first; nested groups are entered recursively, and only
        // non-group views have their images and backgrounds cleared.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                clearViewImages((ViewGroup) view);
            } else {
                if (view == null) {
                    continue;
                }
                try {
                    // ImageViews lose both the resource image and any bitmap, so neither source
                    // keeps a drawable on the view.
                    if (view instanceof ImageView) {
                        try {
                            ((ImageView) view).setImageResource(0);
                            ((ImageView) view).setImageBitmap(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Every non-group view, image or not, loses its background resource.
                    view.setBackgroundResource(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
