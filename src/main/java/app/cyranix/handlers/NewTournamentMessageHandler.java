/*
 * Drives the tournament lobby from messages whose what code picks the action, most of them
 * carrying a JSON payload in obj. It updates prize labels and the count of missing players, shows
 * result and timeout dialogs, chooses between asking for rankings and leaving, and launches or
 * closes screens. Several cases dismiss the lobby's progress dialog first. Parse failures are
 * printed and leave the screen as it was. It also posts to the score screen's and dashboard's
 * static handlers when they are set.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.nineoldandroids.view.ViewHelper;

import app.network.ApiRequests;
import app.network.SocketManager;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.NewTournament;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;
import com.welritia.cyranix.ScoreScreenSolo;
import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTournamentMessageHandler implements Handler.Callback {
    public final NewTournament tournament;

    public NewTournamentMessageHandler(NewTournament newTournament) {
        this.tournament = newTournament;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Result message: the "msg" text is shown in the tournament dialog and the lobby is
            // marked as lost.
            case 2048: {
                tournament.tournamentController.dismissDialog();
                String data = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String str2 = jsonObject.getString("msg");
                    // The "title" value is read only to require it. If it is missing, getString
                    // throws, and neither the lost flag nor the dialog is set.
                    jsonObject.getString("title");
                    tournament.tournamentLost = true;
                    tournament.showTournamentDialog(str2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 2009: {
                // arg1 4 opens the timeout dialog. Any other value clears pending messages on the
                // lobby's static handler and finishes the lobby. Both paths run on the UI thread.
                if (msg.arg1 == 4) {
                    tournament.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NewTournament.openTimeoutDialog(tournament);
                        }
                    });
                } else if (msg.arg1 == 2009) {
                    tournament.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = NewTournament.messageHandler;
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                            tournament.finish();
                        }
                    });
                } else {
                    tournament.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = NewTournament.messageHandler;
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                            tournament.finish();
                        }
                    });
                }
                break;
            }

            // Lobby update: both prize amounts are read from data.user and shown in compact form.
            case 2023: {
                tournament.tournamentController.dismissDialog();
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    int myBV = object.getJSONObject("data").getJSONObject("user").getInt("win1bv");
                    int opponentBV = object.getJSONObject("data").getJSONObject("user").getInt("win2bv");
                    tournament.winner1Amount.setText(PreferenceManager.formatCompactCount((long) myBV));
                    tournament.winner2Amount.setText(PreferenceManager.formatCompactCount((long) opponentBV));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Navigation runs with the raw payload even when the prize lookup above failed.
                tournament.navigateByRound(msg.obj.toString());
                // arg1 10 also refreshes the user's id, the round and how many seats are still
                // empty.
                if (msg.arg1 == 10) {
                    String data = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        tournament.tournamentJson = jsonObject.getJSONObject("data").getJSONObject("user").getString("_id");
                        tournament.selectedIndex = jsonObject.getJSONObject("data").getInt("round");
                        // Each round maps to its seat total and to the group that holds the joined
                        // count: round 0 uses 16 and group, round 1 uses 8 and group2, round 2
                        // uses 4 and group3. Any other round keeps the previous values.
                        switch (tournament.selectedIndex) {
                            case 0:
                                tournament.maxTurns = 16;
                                tournament.roundIndex = jsonObject.getJSONObject("data").getJSONObject("user").getJSONObject("group").getInt("count");
                                break;

                            case 1:
                                tournament.maxTurns = 8;
                                tournament.roundIndex = jsonObject.getJSONObject("data").getJSONObject("user").getJSONObject("group2").getInt("count");
                                break;

                            case 2:
                                tournament.maxTurns = 4;
                                tournament.roundIndex = jsonObject.getJSONObject("data").getJSONObject("user").getJSONObject("group3").getInt("count");
                                break;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    tournament.waitingText.setVisibility(View.VISIBLE);
                    // maxScore is the number of players still awaited. For example, round 0 with a
                    // count of 13 gives 16 - 13 = 3, which replaces "##" in the waiting text. At 0
                    // the text is hidden.
                    tournament.maxScore = tournament.maxTurns - tournament.roundIndex;
                    if (tournament.maxScore == 0) {
                        tournament.waitingText.setVisibility(View.INVISIBLE);
                    }
                    tournament.waitingText.setText(tournament.getString(R.string.waiting_for_players).replace("##", String.valueOf(tournament.maxScore)));
                    // Close is enabled when the seat total is not 16 or when more than 2 players
                    // are missing. In the 16-seat round with 14 joined (2 missing), it is disabled
                    // and drawn at half alpha.
                    if (tournament.maxScore > 2 || tournament.maxTurns != 16) {
                        tournament.closeButton.setEnabled(true);
                        ViewHelper.setAlpha(tournament.closeButton, 1.0f);
                    } else {
                        tournament.closeButton.setEnabled(false);
                        ViewHelper.setAlpha(tournament.closeButton, 0.5f);
                    }
                }
                break;
            }

            // End of a round: round 1 scans seat rows 4 and 5, and round 2 scans row 6, for a seat
            // held by someone other than the local player.
            case 2126: {
                boolean isLost = true;
                int round = SocketManager.tournamentRound;
                if (round == 1) {
                    // The labeled break leaves both loops at the first such seat.
                    loop:
                    for (int i2 = 4; i2 <= 5; i2++) {
                        for (int j = 0; j < tournament.seatGrid[i2].length; j++) {
                            if (tournament.seatGrid[i2][j].getUserID() != null && !tournament.seatGrid[i2][j].getUserID().equals(PreferenceManager.getPlayerId())) {
                                isLost = false;
                                break loop;
                            }
                        }
                    }
                    // If no other player is seated there, the lobby asks for the ranking;
                    // otherwise it sends leave.
                    if (isLost) {
                        ApiRequests.requestTournamentRanking();
                    } else {
                        ApiRequests.sendLeaveTournament();
                    }
                } else if (round == 2) {
                    for (int i3 = 0; i3 < tournament.seatGrid[6].length; i3++) {
                        if (tournament.seatGrid[6][i3].getUserID() != null && !tournament.seatGrid[6][i3].getUserID().equals(PreferenceManager.getPlayerId())) {
                            isLost = false;
                            break;
                        }
                    }
                    if (isLost) {
                        ApiRequests.requestTournamentRanking();
                    } else {
                        ApiRequests.sendLeaveTournament();
                    }
                } else {
                    // Any other round always leaves the tournament.
                    ApiRequests.sendLeaveTournament();
                }
                // The lobby finishes in every branch once its request is sent.
                tournament.finish();
                break;
            }

            // Dismisses the progress dialog and drops pending messages on the lobby's static
            // handler, but leaves the lobby open.
            case 1060: {
                tournament.tournamentController.dismissDialog();
                if (NewTournament.messageHandler != null) {
                    NewTournament.messageHandler.removeCallbacksAndMessages(null);
                }
                break;
            }

            // Game start: if the score screen's handler is still set, a 2009 message asks that
            // screen to close before the game screen opens.
            case 1018: {
                if (ScoreScreenSolo.sharedHandler != null) {
                    Message message = new Message();
                    message.what = 2009;
                    ScoreScreenSolo.sharedHandler.sendMessage(message);
                }
                tournament.tournamentController.dismissDialog();
                Intent i = new Intent(tournament, PlayingActivity.class);
                // The game screen receives the raw payload as DATA and TUT 0; arg1 10 adds the
                // watching and rejoin flags.
                i.putExtra("DATA", msg.obj.toString());
                i.putExtra("TUT", 0);
                if (msg.arg1 == 10) {
                    i.putExtra("isWatchingMode", true);
                    i.putExtra("Rejoin", true);
                }
                tournament.startActivity(i);
                tournament.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
            }

            // A reply with no "err", or with err false, is forwarded to the dashboard handler as a
            // 1018 message with the same obj and arg1 2025. An err of true only dismisses the
            // progress dialog.
            case 2025: {
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    // A non-boolean err makes getBoolean throw, and the exception is printed with
                    // nothing forwarded.
                    if (!data.has("err") || !data.getBoolean("err")) {
                        Message m = new Message();
                        m.what = 1018;
                        m.obj = msg.obj;
                        m.arg1 = 2025;
                        if (DashBoard.messageHandler != null) {
                            DashBoard.messageHandler.sendMessage(m);
                        }
                    } else {
                        tournament.tournamentController.dismissDialog();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                break;
            }

            case 2026: {
                tournament.finish();
                tournament.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
