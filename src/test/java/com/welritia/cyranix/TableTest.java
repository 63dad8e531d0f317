/*
 * Robolectric tests that drive the card table and the screens around it against a game server
 * started in the same process through AppHost, with bots and plain socket.io clients as the other
 * players. Each test first calls start with system-property settings, which resets static client
 * state and starts the server; stopServer runs after every test and tears down the activities,
 * rival sockets, the app's connection, the server and the properties, in that order. Screens are
 * chained by catching the intent one activity starts and building the next activity from it, while
 * AppHost.waitFor polls a condition until it yields a result or its time runs out.
 */
package com.welritia.cyranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.network.SocketManager;

import com.utils.PreferenceManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.AppHost;
import server.GameServer;

/**
 * Every test runs in a landscape 1280 by 720 dp configuration, so each layout is inflated for that
 * screen size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class TableTest {

    /**
     * Set only by start; stopServer uses this and props without a null check, so every test must
     * call start first.
     */
    private GameServer server;
    /**
     * Sockets opened by rival; each one is closed after the test.
     */
    private final List<Socket> rivals = new ArrayList<>();
    /**
     * The name/value pairs given to start, kept so that stopServer clears exactly the property
     * names that were set.
     */
    private String[] props;
    /**
     * Static because JUnit makes a new instance for each test method, and the warm-up build is
     * needed only once per JVM.
     */
    private static boolean warm;
    /**
     * Tests that destroy the table themselves set this to null so that stopServer does not destroy
     * it a second time.
     */
    private ActivityController<PlayingActivity> table;
    private DashBoard lobby;

    /** Starts the server with the given settings (name, value, ...) beside quick bots. */
    private void start(String... settings) throws Exception {
        // Settings are read in pairs, with the name at i and the value at i + 1; for example,
        // start("server.chips", "50") sets one property.
        for (int i = 0; i < settings.length; i += 2) System.setProperty(settings[i], settings[i + 1]);
        props = settings;
        // a fresh process: no magic box state or early bids left from an earlier table
        DisplayScaler.getInstance().frameIndex = 0;
        DisplayScaler.getInstance().loaded = false;
        SocketManager.pendingMessage = "";
        // All four bid slots are emptied because the tournament test waits for every one of them
        // to be non-empty, and a leftover value would end that wait too early.
        PreferenceManager.pendingBid1 = PreferenceManager.pendingBid2 = PreferenceManager.pendingBid3 = PreferenceManager.pendingBid4 = "";
        server = AppHost.startServer();
        // the table screen is built once before the first table, so that its first build (slow in a new JVM)
        // doesn't lag behind the quick pauses some tests set
        if (!warm) Robolectric.buildActivity(PlayingActivity.class).setup().pause().stop().destroy();
        warm = true;
    }

    /** Another player on a plain socket.io client: signs in as a guest and opens a private table. */
    private Socket rival(String name) throws Exception {
        Socket rival = IO.socket("http://" + server.host + ":" + server.port);
        // The socket is recorded before it connects, so stopServer still closes it if a later step
        // throws.
        rivals.add(rival);
        rival.connect();
        // The name goes into the JSON unescaped, so it must hold no quote or backslash; the device
        // id is built from the name, which keeps two rivals apart.
        rival.emit("req", SocketManager.encrypt("{\"en\":\"SP\",\"data\":{\"un\":\"" + name + "\",\"ult\":\"guest\",\"dids\":\"" + name + "-phone\"}}"));
        // Both emits can go out before the connection is up; the socket.io client buffers them and
        // sends them in order, so sign-in comes before the table request.
        rival.emit("req", SocketManager.encrypt("{\"en\":\"PRTB\",\"data\":{\"bv\":100}}"));
        return rival;
    }

    /** The rival invites the user to its private table. */
    private static void invite(Socket rival) {
        // The invite targets the player id that the app stored when it signed in, so the user must
        // already be logged in through the lobby.
        rival.emit("req", SocketManager.encrypt("{\"en\":\"CTF\",\"data\":{\"oid\":\"" + PreferenceManager.getPlayerId() + "\",\"t_id\":\"\"}}"));
    }

    @After
    public void stopServer() {
        // Activities go first, while the server is still up, and then the rival sockets, the app's
        // socket and finally the server itself.
        if (table != null) table.pause().stop().destroy();
        if (lobby != null) lobby.onDestroy();
        for (Socket rival : rivals) rival.close();
        SocketManager.disconnect();
        server.stop();
        // start() with no settings leaves props empty, so nothing is cleared.
        for (int i = 0; i < props.length; i += 2) System.clearProperty(props[i]);
    }

    /** The next activity of the given class that from starts. */
    static Intent started(android.app.Activity from, Class<?> screen, long ms) {
        // Each poll takes one intent from the activity's queue, so intents for other screens are
        // discarded; the first one for the wanted class ends the wait and is returned.
        return AppHost.waitFor(screen.getSimpleName(), ms, () -> {
            Intent n = shadowOf(from).getNextStartedActivity();
            return n != null && n.getComponent().getClassName().equals(screen.getName()) ? n : null;
        });
    }

    private PlayingActivity playNow() {
        // The lobby and the table are kept in fields so that stopServer tears both of them down.
        lobby = AppHost.enterLobby();
        lobby.findViewById(R.id.play_now).performClick();
        // setup() runs create, start and resume on the table, built from the intent that Play Now
        // started within 10 s.
        table = Robolectric.buildActivity(PlayingActivity.class, started(lobby, PlayingActivity.class, 10000)).setup();
        return table.get();
    }

    /** Taps a view a second after the last tap (the table drops taps closer than 1000 ms). */
    static void press(View v) {
        // idleFor moves the paused main looper's clock forward 1100 ms and runs every task that
        // falls due, so the 1000 ms tap guard has passed before the click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        v.performClick();
    }

    /** Taps a view 150 ms after the last tap (the table drops card taps closer than 100 ms). */
    static void tap(View v) {
        // 150 ms is enough to clear the 100 ms card guard, so two taps in a row both count.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        v.performClick();
    }

    /**
     * The cast assumes the id names a TextView in the activity; any other view type throws
     * ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void playNowOpensTheTableWithItsSeats() throws Exception {
        start("server.userName", "Table Tester");
        PlayingActivity table = playNow();
        // the snapshot's seats: the user below (first name), the three bots around
        assertEquals("Table", text(table, R.id.bottom_name));
        // Each of the three other seats must show a player, not empty text and not the Invite
        // label that a free seat carries.
        for (int seat : new int[] {R.id.left_name, R.id.top_name, R.id.right_name})
            assertFalse(text(table, seat).isEmpty() || text(table, seat).equals("Invite"));
        // The expected text includes its leading space.
        assertEquals(" 1", text(table, R.id.bid_total_text));
    }

    @Test
    public void playNowWithoutChipsForTheBootOpensNoTable() throws Exception {
        // With only 50 chips the lobby must refuse the table.
        start("server.chips", "50");
        lobby = AppHost.enterLobby();
        press(lobby.findViewById(R.id.play_now));
        AppHost.waitFor("the out-of-chips dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtOutOfChips) != null && ShadowDialog.getLatestDialog().isShowing());
        // Every intent the lobby started is drained, and none of them may be for the table screen.
        Intent next;
        while ((next = shadowOf(lobby).getNextStartedActivity()) != null)
            assertFalse(next.getComponent().getClassName().equals(PlayingActivity.class.getName()));
    }

    @Test
    public void aGameIsBidAndPlayedByTapsToItsScoresAndWinners() throws Exception {
        // one round a game, at a tenth of the table's pauses
        start("server.userName", "Tess", "server.rounds", "1", "server.pace", "10", "server.botMs", "20");
        PlayingActivity table = playNow();
        View bidRow = table.findViewById(R.id.bid_row_frame);
        // The bid row becomes visible only on the user's turn to bid.
        AppHost.waitFor("the bid turn", 10000, () -> bidRow.getVisibility() == View.VISIBLE);
        table.findViewById(R.id.bid_button_3).performClick();
        // The text is tricks won over the bid, so before any trick a bid of 3 reads 0 / 3.
        AppHost.waitFor("the bid shown", 5000, () -> text(table, R.id.bid_text).equals("0 / 3"));
        assertEquals(View.GONE, bidRow.getVisibility());
        // each own turn: a card the table allows (of the suit led, when the hand holds it) is raised by a tap and played by a second
        Intent scores = AppHost.waitFor("the scores", 30000, () -> {
            if (table.isMyTurn && table.awaitingOwnTurn) {
                // Card codes start with their suit and a dash, so this checks whether any card in
                // the hand follows the lead.
                boolean holdsLead = table.handCards.stream().anyMatch(c -> c.startsWith(table.leadSuit + "-"));
                int card = -1;
                for (int i = 0; i < table.handCards.size(); i++)
                    if (table.handCardViews[i].isEnabled()) {
                        // Every enabled card must follow the lead suit whenever the hand holds
                        // that suit.
                        assertTrue(!holdsLead || table.handCards.get(i).startsWith(table.leadSuit + "-"));
                        if (card < 0) card = i;
                    }
                // The code is saved first because the indices shift once the card leaves the hand.
                String code = table.handCards.get(card);
                tap(table.handCardViews[card]);
                tap(table.handCardViews[card]);
                AppHost.waitFor("the card to land", 3000, () -> {
                    // Each poll advances the main looper by 50 ms so the card's landing can
                    // finish.
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    return !table.handCards.contains(code);
                });
            }
            Intent n = shadowOf(table).getNextStartedActivity();
            return n != null && n.getComponent().getClassName().equals(ScoreScreenSolo.class.getName()) ? n : null;
        });
        // With one round per game, every card has been played by the time the scores appear.
        assertTrue(table.handCards.isEmpty());
        ScoreScreenSolo score = Robolectric.buildActivity(ScoreScreenSolo.class, scores).setup().get();
        AppHost.waitFor("the round's row", 3000, () -> score.findViewById(R.id.round1title) != null && text(score, R.id.round1title).equals("Round 1"));
        assertEquals("Tess", score.nameViews[0].getText().toString());
        assertTrue(text(score, R.id.message_text).startsWith("New Game starts in"));
        // The score screen starts the winner screen by itself, with no tap.
        WinnerScreenSolo winner = Robolectric.buildActivity(WinnerScreenSolo.class, started(score, WinnerScreenSolo.class, 5000)).setup().get();
        assertEquals("Tess", winner.userNames[0].getText().toString());
        assertEquals("Result", text(winner, R.id.text_result_title));
        // Leave takes the player from the table back to the lobby, before the next game
        winner.findViewById(R.id.button_leave).performClick();
        AppHost.waitFor("the table to close", 5000, table::isFinishing);
    }

    @Test
    public void backToLobbyAsksFirstAndLeavesOnYes() throws Exception {
        start();
        PlayingActivity table = playNow();
        // The first press opens the overlay menu, and the press on its back button then raises the
        // confirmation dialog.
        press(table.findViewById(R.id.back_btn));
        assertEquals(View.VISIBLE, table.findViewById(R.id.overlay_layer).getVisibility());
        press(table.findViewById(R.id.back_button));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Confirmation", text(ask, R.id.title));
        assertEquals("No", text(ask, R.id.button1));
        // button1 is No: the dialog closes and the table stays open.
        ask.findViewById(R.id.button1).performClick();
        assertFalse(ask.isShowing());
        assertFalse(table.isFinishing());
        press(table.findViewById(R.id.back_btn));
        press(table.findViewById(R.id.back_button));
        // The same dialog object shows again, so the table reuses its confirmation dialog rather
        // than building a new one.
        assertTrue(ask.isShowing());
        // button2 confirms, and the table then finishes.
        ask.findViewById(R.id.button2).performClick();
        AppHost.waitFor("the table to close", 5000, table::isFinishing);
    }

    @Test
    public void switchTableMovesToAnotherTableWhileTheChipsLast() throws Exception {
        // Each table takes a boot of 100, so the chips go 315, then 215 at the first table, then
        // 115 at the second.
        start("server.chips", "315");
        PlayingActivity table = playNow();
        String first = PlayingActivity.tableId;
        AppHost.waitFor("the boot taken", 5000, () -> text(table, R.id.buy_chips_button).equals("215"));
        press(table.findViewById(R.id.back_btn));
        // chip_icon_two in the overlay is the switch-table action.
        press(table.findViewById(R.id.chip_icon_two));
        AppHost.waitFor("another table", 5000, () -> !PlayingActivity.tableId.equals(first));
        AppHost.waitFor("its boot taken", 5000, () -> text(table, R.id.buy_chips_button).equals("115"));
        // 115 chips are less than 100 / 10 + 110
        press(table.findViewById(R.id.back_btn));
        String second = PlayingActivity.tableId;
        press(table.findViewById(R.id.chip_icon_two));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Out Of Chips", text(alert, R.id.title));
        assertEquals("You must have 120 chips to play on other table.", text(alert, R.id.message));
        alert.findViewById(R.id.button1).performClick();
        AppHost.waitFor("the alert closed", 2000, () -> !alert.isShowing());
        // Closing the alert leaves the user at the same table.
        assertEquals(second, PlayingActivity.tableId);
    }

    @Test
    public void aRejoinAfterTheConnectionDropsRestoresTheTable() throws Exception {
        start("server.pace", "20");
        PlayingActivity table = playNow();
        // A full hand of 13 cards shows that the deal has arrived.
        AppHost.waitFor("the hand", 15000, () -> table.handCards.size() == 13);
        String id = PlayingActivity.tableId;
        // the connection drops and the app starts again
        this.table.pause().stop().destroy();
        // Nulling the fields stops stopServer from destroying these screens twice.
        this.table = null;
        lobby.onDestroy();
        lobby = null;
        SocketManager.disconnect();
        // the stored login signs in again without the login buttons
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        lobby = Robolectric.buildActivity(DashBoard.class, started(login, DashBoard.class, 10000)).setup().get();
        // After sign-in the lobby starts the table screen on its own, with no tap on Play Now.
        this.table = Robolectric.buildActivity(PlayingActivity.class, started(lobby, PlayingActivity.class, 5000)).setup();
        PlayingActivity back = this.table.get();
        assertEquals(id, PlayingActivity.tableId);
        // At least 12 rather than 13 allows for one card having left the hand in the meantime.
        AppHost.waitFor("the hand back", 5000, () -> back.handCards.size() >= 12);
    }

    @Test
    public void tableChatSendsOnlyRealTextAndShowsItOnTheSeat() throws Exception {
        start();
        PlayingActivity table = playNow();
        // card_slot_c opens the chat screen.
        press(table.findViewById(R.id.card_slot_c));
        ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, started(table, ChatScreen.class, 2000)).setup().get();
        // Text made only of spaces is not sent, so the chat screen stays open.
        chat.editChat.setText("   ");
        chat.findViewById(R.id.send_chat).performClick();
        assertFalse(chat.isFinishing());
        chat.editChat.setText("Well played!");
        press(chat.findViewById(R.id.send_chat));
        assertTrue(chat.isFinishing());
        TextView bubble = (TextView) table.findViewById(R.id.chat_box);
        AppHost.waitFor("the chat bubble", 5000, () -> bubble.getVisibility() == View.VISIBLE && bubble.getText().toString().equals("Well played!"));
        // A timer hides the bubble again after it has shown.
        AppHost.waitFor("the bubble to hide", 5000, () -> bubble.getVisibility() != View.VISIBLE);
        // opened again, the chat shows the table's history
        press(table.findViewById(R.id.card_slot_c));
        ChatScreen again = Robolectric.buildActivity(ChatScreen.class, started(table, ChatScreen.class, 2000)).setup().get();
        // Row 0 is the oldest line in the table's chat history.
        View row = again.chatList.getAdapter().getView(0, null, again.chatList);
        assertEquals("Me: Well played!", ((TextView) row.findViewById(R.id.text)).getText().toString().trim());
        // closing the table stops the bubble's timer
        this.table.pause().stop().destroy();
        this.table = null;
        // This checks the local activity reference after destruction, where the timer field must
        // be null.
        assertEquals(null, table.chatHideTimer);
    }

    @Test
    public void aTableGiftCostsChipsAndGiftsAboveThemAreOff() throws Exception {
        start("server.chips", "230");
        PlayingActivity table = playNow();
        // 230 chips less the 100 boot leaves 130.
        AppHost.waitFor("the boot taken", 5000, () -> text(table, R.id.buy_chips_button).equals("130"));
        press(table.findViewById(R.id.bottom_avatar));
        // The table is paused while the gift screen is in front, as it would be on a device.
        this.table.pause();
        TableGift gift = Robolectric.buildActivity(TableGift.class, started(table, TableGift.class, 2000)).setup().get();
        android.widget.GridView grid = gift.findViewById(R.id.grid_gift);
        AppHost.waitFor("the gifts", 5000, () -> grid.getAdapter() != null);
        // With 130 chips, gift 0 is affordable and gift 2 is not, so only gift 2 carries the
        // disabled mark.
        View cheap = grid.getAdapter().getView(0, null, grid), dear = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.GONE, cheap.findViewById(R.id.imgGiftDisabled).getVisibility());
        assertEquals(View.VISIBLE, dear.findViewById(R.id.imgGiftDisabled).getVisibility());
        // performClick returns false when a view has no click listener, so the disabled gift
        // ignores taps.
        assertFalse(dear.findViewById(R.id.imgGiftImage).performClick());
        cheap.findViewById(R.id.imgGiftImage).performClick();
        AppHost.waitFor("the gift screen to close", 5000, gift::isFinishing);
        this.table.resume();
        // The chips fall from 130 to 80 once the table resumes, so the gift cost 50.
        AppHost.waitFor("the chips paid", 5000, () -> text(table, R.id.buy_chips_button).equals("80"));
        assertEquals(View.VISIBLE, table.findViewById(R.id.bottom_avatar).getVisibility());
    }

    @Test
    public void theMagicBoxCollectsItsBonusWhenItOpens() throws Exception {
        // the box opens 3 s after each collect
        start("server.boxMs", "3000");
        PlayingActivity table = playNow();
        TextView box = (TextView) table.findViewById(R.id.magic_box_text);
        // Collect replaces the countdown once the box has opened.
        AppHost.waitFor("the box to open", 10000, () -> box.getText().toString().equals("Collect"));
        long open = System.currentTimeMillis(), chips = PreferenceManager.getChips();
        // the box counts whole seconds from its first tick: it opens up to 2 s before the server's
        AppHost.waitFor("the server's box", 3000, () -> System.currentTimeMillis() - open > 2100);
        press(table.findViewById(R.id.magic_box_layout));
        // The collect button sits in the dialog that the box tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_collect).performClick();
        // The countdown is back in two-digit minutes and seconds, such as 00:03.
        AppHost.waitFor("the box to count again", 5000, () -> box.getText().toString().matches("\\d\\d:\\d\\d"));
        // Collecting adds 100 chips to the stored count.
        assertEquals(chips + 100, PreferenceManager.getChips());
        // the app, in front on the device, sounds the collect
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.magic_collect));
    }

    @Test
    public void aWatchedBuddysTableSeatsTheUserOnItsFreeSeat() throws Exception {
        start("server.userName", "Wanda");
        lobby = AppHost.enterLobby();
        press(lobby.findViewById(R.id.buddies));
        android.widget.GridView grid = Robolectric.buildActivity(BuddiesHub.class, started(lobby, BuddiesHub.class, 5000)).setup().get().buddiesGrid;
        // The grid is searched on each poll until its adapter exists and one row's name reads
        // Asha, and that row is returned.
        View asha = AppHost.waitFor("Asha's row", 5000, () -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                View row = grid.getAdapter().getView(i, null, grid);
                if (((TextView) row.findViewById(R.id.user_name)).getText().toString().equals("Asha")) return row;
            }
            return null;
        });
        press(asha.findViewById(R.id.button_join));
        table = Robolectric.buildActivity(PlayingActivity.class, started(lobby, PlayingActivity.class, 5000)).setup();
        PlayingActivity watched = table.get();
        // The watch banner shows that the user is only watching, not seated.
        AppHost.waitFor("the watch banner", 3000, () -> watched.findViewById(R.id.watch_mode_text).getVisibility() == View.VISIBLE);
        // the table is seen from its first seat, the buddy's: a tap on a player opens the profile
        assertEquals("Asha", text(watched, R.id.bottom_name));
        press(watched.findViewById(R.id.bottom_avatar2));
        // The profile intent carries the tapped player's id in its ID extra.
        assertEquals("u2001", started(watched, ProfileScreen.class, 2000).getStringExtra("ID"));
        // Each entry pairs a seat's name view with that seat's avatar.
        int[][] seats = {{R.id.left_name, R.id.left_avatar2}, {R.id.top_name, R.id.top_avatar2}, {R.id.right_name, R.id.right_avatar2}};
        int free = -1;
        // free ends as the avatar of the last seat whose name reads Invite.
        for (int[] seat : seats) if (text(watched, seat[0]).equals("Invite")) free = seat[1];
        press(watched.findViewById(free));
        // Once the user takes the seat, the bottom seat shows the user's name and the watch banner
        // is hidden.
        AppHost.waitFor("the seat taken", 5000, () -> text(watched, R.id.bottom_name).equals("Wanda")
                && watched.findViewById(R.id.watch_mode_text).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aTableInviteIsAcceptedInTheLobbyAndAtATable() throws Exception {
        start("server.pace", "300");
        lobby = AppHost.enterLobby();
        // in the lobby the invite shows, and Accept seats the user at the inviter's private table
        invite(rival("Rina"));
        // An invite that arrives in the lobby opens the challenge screen.
        GotChallenged challenge = Robolectric.buildActivity(GotChallenged.class, started(lobby, GotChallenged.class, 5000)).setup().get();
        challenge.findViewById(R.id.button_accept).performClick();
        table = Robolectric.buildActivity(PlayingActivity.class, started(lobby, PlayingActivity.class, 10000)).setup();
        PlayingActivity at = table.get();
        // The inviter sits on the right of the user.
        assertEquals("Rina", text(at, R.id.right_name));
        // at a table another player's invite pops up, and Accept moves the user to that player's table
        invite(rival("Ravi"));
        // At a table, an invite shows as the bid_layout2 popup rather than as a new screen.
        AppHost.waitFor("the invite popup", 5000, () -> at.findViewById(R.id.bid_layout2).getVisibility() == View.VISIBLE);
        assertEquals("Ravi request you to join the table", text(at, R.id.info_label));
        press(at.findViewById(R.id.accept_button));
        // After Accept, the current table id equals the invite's table id and Ravi is seated on
        // the right.
        AppHost.waitFor("Ravi's table", 5000, () -> PlayingActivity.tableId.equals(at.inviteTableId) && text(at, R.id.right_name).equals("Ravi"));
    }

    @Test
    public void aTournamentTableCountsEachSeatsTricksAgainstItsBid() throws Exception {
        start("server.turnMs", "1000", "server.botMs", "10", "server.pace", "1");
        lobby = AppHost.enterLobby();
        press(lobby.findViewById(R.id.tournament));
        TournamentOptions options = Robolectric.buildActivity(TournamentOptions.class, started(lobby, TournamentOptions.class, 5000)).setup().get();
        // Entry is tapped only after the screen has filled in its boot values.
        AppHost.waitFor("the boots", 5000, () -> options.totalBetRight.getText().length() > 0);
        options.findViewById(R.id.button_enter_now_left).performClick();
        NewTournament bracket = Robolectric.buildActivity(NewTournament.class, started(options, NewTournament.class, 5000)).setup().get();
        // The intent is only caught here; the table is built later, after the bids are stored.
        Intent game = started(bracket, PlayingActivity.class, 10000);
        // the table screen opens only after the four bids came (a slow phone): it shows them all
        AppHost.waitFor("the four bids", 5000, () -> !PreferenceManager.pendingBid1.isEmpty() && !PreferenceManager.pendingBid2.isEmpty()
                && !PreferenceManager.pendingBid3.isEmpty() && !PreferenceManager.pendingBid4.isEmpty());
        table = Robolectric.buildActivity(PlayingActivity.class, game).setup();
        PlayingActivity t = table.get();
        int[] others = {R.id.info_text_two, R.id.info_text_three, R.id.bottom_text};
        // The pattern needs a trick count of 1 or more with no leading zero over a bid, such as 2
        // / 4.
        AppHost.waitFor("a trick counted for another seat", 10000, () -> java.util.Arrays.stream(others).anyMatch(id -> text(t, id).matches("[1-9]\\d* / \\d+")));
        // Every other seat shows tricks over bid, including seats still at 0.
        for (int id : others) assertTrue(text(t, id).matches("\\d+ / \\d+"));
    }
}
