/*
 * Robolectric tests of entering and leaving a tournament against a game server started in-process
 * for each test. Setup writes the SETTINGS pairs as system properties and then starts the server;
 * teardown closes screens, drops the client socket, stops the server and clears the same
 * properties plus server.seed. Each test reaches the lobby through GamesTest helpers, enters
 * through enter, and then polls server-driven state: the bracket's seatGrid, SocketManager fields
 * and the chips kept by PreferenceManager.
 */
package com.welritia.cyranix;

import static com.welritia.cyranix.GamesTest.build;
import static com.welritia.cyranix.GamesTest.lobby;
import static com.welritia.cyranix.GamesTest.open;
import static com.welritia.cyranix.GamesTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.network.SocketManager;
import com.utils.PreferenceManager;
import com.welritia.cyranix.CustomViews.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppHost;
import server.GameServer;

/** Jobs 20 and 21: entering a tournament from the lobby and leaving it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class TournamentTest {

    private GameServer server;

    /**
     * Key-value pairs read in steps of two by setup and teardown, so the array must keep an even
     * length; an odd one would throw ArrayIndexOutOfBoundsException at SETTINGS[i + 1].
     */
    static final String[] SETTINGS = {"server.chips", "5000", "server.turnMs", "50", "server.botMs", "10", "server.pace", "1"};

    @Before
    public void startServer() throws Exception {
        // The properties are in place before startServer is called, so the server is created with
        // them already set.
        for (int i = 0; i < SETTINGS.length; i += 2) System.setProperty(SETTINGS[i], SETTINGS[i + 1]);
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        // Screens and the client socket go first and the server after them; the properties are
        // cleared last so the next test sets its own values.
        GamesTest.closeScreens();
        SocketManager.disconnect();
        server.stop();
        for (int i = 0; i < SETTINGS.length; i += 2) System.clearProperty(SETTINGS[i]);
        // server.seed is not in SETTINGS, so it is cleared on its own; a seed left over would
        // carry into the next test.
        System.clearProperty("server.seed");
    }

    /** Opens the tournament options (the server offers boots of 500 and 5,000) and enters one. */
    static NewTournament enter(DashBoard lobby, int enterButton) {
        TournamentOptions options = open(lobby.findViewById(R.id.tournament), TournamentOptions.class);
        // The click waits until the total-bet text is non-empty, which the wait label treats as
        // the options having arrived.
        AppHost.waitFor("the tournament options", 5000, () -> options.totalBetRight.getText().length() > 0);
        options.findViewById(enterButton).performClick();
        assertTrue(options.isFinishing());
        // Only the left button (boot 500) yields a NewTournament, built from the started intent;
        // the right one gives null, because its test expects the out-of-chips dialog instead of a
        // screen.
        return enterButton == R.id.button_enter_now_left ? build(NewTournament.class, started(NewTournament.class)) : null;
    }

    /**
     * Counts the seats holding the given id across all tables of the bracket; the tests read 1 as
     * seated in the first round and 2 as holding a seat in the second stage too.
     */
    static int seatsOf(NewTournament t, String id) {
        int n = 0;
        for (UserModel[] table : t.seatGrid)
            for (UserModel seat : table) n += id.equals(seat.getUserID()) ? 1 : 0;
        return n;
    }

    @Test
    public void theBootMustBeBelowTheChipsAndTheBracketLeadsToTheTable() {
        DashBoard lobby = lobby(); // 5,000 chips
        // A boot of 5,000 is not below the 5,000 chips, so entry is refused and the dialog below
        // appears.
        enter(lobby, R.id.button_enter_now_right);
        AppHost.waitFor("the out-of-chips dialog", 5000, () -> SocketManager.outOfChipsDialog != null && SocketManager.outOfChipsDialog.isShowing());
        SocketManager.outOfChipsDialog.dismiss();

        NewTournament tournament = enter(lobby, R.id.button_enter_now_left);
        assertEquals(500, tournament.getIntent().getIntExtra("bv", 0));
        AppHost.waitFor("the bracket", 5000, () -> seatsOf(tournament, PreferenceManager.getPlayerId()) == 1);
        assertEquals("1,500", tournament.winner1Amount.getText().toString());
        assertEquals("500", tournament.winner2Amount.getText().toString());
        // The entry fee is the boot: 5,000 - 500 = 4,500 chips.
        AppHost.waitFor("the entry fee", 5000, () -> PreferenceManager.getChips() == 4500);
        Intent game = started(PlayingActivity.class);
        // The started game screen gets its setup as JSON in the DATA extra, which must mark
        // tournament mode.
        assertTrue(game.getStringExtra("DATA").contains("\"mode\":\"tournament\""));
    }

    @Test
    public void aPrizeInTheFinalIsCreditedAtOnce() {
        System.setProperty("server.seed", "3"); // the tournament's draws by which the player comes second in the final
        enter(lobby(), R.id.button_enter_now_left);
        // The 30-second limit leaves time for the earlier rounds to be played before round 3's
        // result arrives.
        AppHost.waitFor("the final's result", 30000, () -> SocketManager.tournamentRound == 3);
        started(NewTournamentWinner.class);
        assertEquals(5000, PreferenceManager.getChips()); // 4,500 after the entry fee, 500 for second place
    }

    @Test
    public void leavingInTheFirstRoundAsksNothingAndNoTableStarts() throws Exception {
        NewTournament tournament = enter(lobby(), R.id.button_enter_now_left);
        AppHost.waitFor("the bracket", 5000, () -> seatsOf(tournament, PreferenceManager.getPlayerId()) == 1);
        assertFalse(tournament.closeButton.isEnabled()); // all 16 players are in: the close button is off
        // With the close button off, back finishes the screen at once, with no confirm dialog.
        tournament.onBackPressed();
        assertTrue(tournament.isFinishing());
        Thread.sleep(3500); // the table would have started 3 s after the bracket
        GamesTest.pass(500);
        Intent next;
        // Drains every activity started since, failing if any of them is the game screen.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            assertFalse(next.getComponent().getClassName().endsWith("PlayingActivity"));
    }

    @Test
    public void theFirstTableSendsThePlayerUpOrOutAndLeavingLaterAsksFirst() {
        NewTournament tournament = enter(lobby(), R.id.button_enter_now_left);
        String me = PreferenceManager.getPlayerId();
        // Waits for either outcome of the first table: a second seat for the player, or the lost
        // flag.
        GamesTest.until("the first table's result", () -> seatsOf(tournament, me) == 2 || tournament.tournamentLost);
        if (tournament.tournamentLost) { // out: a new tournament is offered, and leaving asks nothing
            assertEquals("You are out of this tournament. Better luck next time!", GamesTest.shown(R.id.message));
            assertEquals("Start New Tournament", GamesTest.shown(R.id.button1));
            tournament.onBackPressed();
            assertTrue(tournament.isFinishing());
        } else { // up to the second stage: leaving now needs a yes
            assertTrue(tournament.closeButton.isEnabled());
            tournament.onBackPressed();
            // In the second stage back only opens the confirm dialog and leaves the screen
            // running.
            assertFalse(tournament.isFinishing());
            assertEquals("Do you want to leave a tournament?", GamesTest.shown(R.id.message));
            GamesTest.dialog().findViewById(R.id.button1).performClick();
            // button1 is the yes of that dialog; the screen finishes some time after the click, so
            // the test polls for it.
            GamesTest.until("the screen to close", tournament::isFinishing);
        }
    }
}
