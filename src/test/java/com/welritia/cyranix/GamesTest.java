/*
 * Drives the app end to end under Robolectric against a local game server that AppHost starts
 * before each test and stops after it. Each test logs in through LoginActivity and then builds
 * every later screen itself, from the intent the program recorded, so that the screen gets the
 * program's extras. The test then checks lists, dialogs and mini-game results. Helpers share the
 * static SCREENS list: build fills it and closeScreens tears it down after each test. System
 * properties named in SETTINGS shape the server, and they are cleared after every test. pass and
 * until move the main looper's clock in 100 ms steps with short real sleeps, so socket replies
 * arriving on other threads get time to land.
 */
package com.welritia.cyranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.network.SocketManager;
import com.cooltechworks.views.ScratchTextView;
import com.utils.PreferenceManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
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

/** Jobs 7, 17-19, 22-27 and 49: the table list, private tables and invites, mini games and lucky cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class GamesTest {

    /**
     * Every controller a test built, in build order, so that closeScreens can undo them starting
     * from the newest.
     */
    static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    /**
     * Server settings a test may set as System properties. stopServer clears each one, so no
     * setting carries into the next test.
     */
    static final String[] SETTINGS = {"server.chips", "server.coins", "server.luckyCard", "server.luckyCards", "server.luckyGp", "server.seed"};
    private GameServer server;
    private Socket rival;

    @Before
    public void startServer() throws Exception {
        // Every player starts with 5000 chips. The lucky-card test counts on this when it expects
        // 10000 after collecting 5000.
        System.setProperty("server.chips", "5000");
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        if (rival != null) rival.close();
        closeScreens();
        SocketManager.disconnect(); // the app's connection ends with it, and tries no reconnects into the next test
        server.stop();
        for (String s : SETTINGS) System.clearProperty(s);
    }

    /** Destroys the screens a test built, so that no lobby, timer or static handler outlives it. */
    static void closeScreens() {
        // Walks backwards, so a screen is torn down before the screen that started it.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            ActivityController<?> a = SCREENS.get(i);
            // Each lifecycle step runs in its own try, so a step that throws does not keep the
            // later steps, destroy above all, from running.
            for (Runnable step : new Runnable[] {a::pause, a::stop, a::destroy})
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // already past that step
                }
        }
        SCREENS.clear();
    }

    static <T extends Activity> T build(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist and its
        // onCreate work has begun when build returns.
        ActivityController<T> a = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(a);
        return a.get();
    }

    /** As AppHost.enterLobby, with the guest or the Facebook button. */
    static DashBoard lobby(int loginButton) {
        LoginActivity login = build(LoginActivity.class, null);
        // LoginActivity opens on its progress group. The buttons appear only once the server info,
        // socket and config steps lead to showLoginGroup, which happens when no login type is
        // stored.
        AppHost.waitFor("the login buttons", 20000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
        // The click goes through LoginActivity.onClick, which sends message 2009 with arg1 telling
        // the Facebook button from the guest one.
        login.findViewById(loginButton).performClick();
        // Robolectric does not launch started screens. The lobby is built from the intent that
        // LoginRedirectTask started, once every awaited post-login reply is in.
        DashBoard lobby = build(DashBoard.class, started(DashBoard.class));
        // Non-empty chips text is taken as the sign that the lobby has its player data.
        AppHost.waitFor("the lobby's chips", 10000, () -> ((TextView) lobby.findViewById(R.id.chips_text)).getText().length() > 0);
        return lobby;
    }

    static DashBoard lobby() {
        return lobby(R.id.guest_btn);
    }

    /** Lets the clock pass (debounces, delays, animations) while the server answers. */
    static void pass(long ms) {
        // Takes ms in 100 ms steps, rounding up: 1100 gives 11 steps, 150 gives two (200 ms). Each
        // step also sleeps 5 ms of real time, so network threads can deliver.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like AppHost.waitFor (up to 15 s), with the clock running faster than the wall clock. */
    static <T> T until(String what, Supplier<T> condition) {
        // The deadline is wall-clock time. Each round moves the looper 100 ms but sleeps only
        // about 5 ms, so the app's clock runs far ahead of the 15 s.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; pass(100)) {
            T value = condition.get();
            // Only null and Boolean.FALSE mean "not yet". Any other value, such as a string, an
            // array or a dialog, is handed back, which lets callers wait for data and read it in
            // one go.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Taps a button and builds the screen it starts, with the extras the program passed. */
    static <T extends Activity> T open(View button, Class<T> screen) {
        pass(1100);
        button.performClick();
        return build(screen, started(screen));
    }

    /** The next intent that starts the given screen; screens started on the way (lobby popups) are passed over. */
    static Intent started(Class<?> screen) {
        return AppHost.waitFor(screen.getSimpleName(), 8000, () -> {
            // getNextStartedActivity removes each intent it returns, so non-matching intents are
            // dropped for good. A matching intent can be claimed only once.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
            return null;
        });
    }

    static Dialog dialog() {
        // Returns the most recently created dialog even after it is dismissed, which is why
        // showing also checks isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog once it shows the given view (loading dialogs come and go in between). */
    static Dialog showing(int id) {
        // Hands back the dialog itself, so the caller can click in it. Until then, null keeps
        // until polling.
        return until("a dialog with " + id, () -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null ? dialog() : null);
    }

    /** A text of the latest dialog. */
    static String shown(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tableListJoinsATableOrOffersChipsWhenTheBootIsTooHigh() {
        DashBoard lobby = lobby();
        PlayOnTable tables = open(lobby.findViewById(R.id.play_on_table), PlayOnTable.class);
        ListView list = tables.tableList;
        // Five stakes are expected, and row 4 is the last and highest.
        AppHost.waitFor("the table list", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("Master", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("10,000", ((TextView) row.findViewById(R.id.value)).getText().toString());
        // The Master boot of 10,000 is above the 5000 starting chips, so joining is refused with
        // the out-of-chips dialog instead of a game.
        row.findViewById(R.id.select).performClick();
        AppHost.waitFor("the out-of-chips dialog", 5000, () -> SocketManager.outOfChipsDialog != null && SocketManager.outOfChipsDialog.isShowing());
        SocketManager.outOfChipsDialog.dismiss();
        pass(1100);
        // The first row's boot of 100 is affordable. The game starts with that boot in its DATA,
        // and the table list finishes itself.
        list.getAdapter().getView(0, null, list).findViewById(R.id.select).performClick();
        Intent game = started(PlayingActivity.class);
        assertEquals(0, game.getIntExtra("TUT", -1));
        assertTrue(game.getStringExtra("DATA").contains("\"bv\":100,"));
        assertTrue(tables.isFinishing());
    }

    @Test
    public void aPrivateTableAtTheChosenStakeOpensTheInviteScreenForItsEmptySeats() {
        DashBoard lobby = lobby();
        PrivateTable create = open(lobby.findViewById(R.id.private_table), PrivateTable.class);
        assertEquals("100", create.chipsValueView.getText().toString());
        create.chipsSlider.setProgress(2); // the stakes are the config's BV list: 100, 500, 1000 ...
        assertEquals("1,000", create.chipsValueView.getText().toString());
        pass(1100);
        create.findViewById(R.id.create_table).performClick();
        Intent game = started(PlayingActivity.class);
        assertTrue(game.getBooleanExtra("IsPrivate", false));
        assertTrue(game.getStringExtra("DATA").contains("\"bv\":1000,"));
        // The game screen has to be built, because the invite screen for the empty seats is
        // started from it.
        build(PlayingActivity.class, game);

        InviteFriends invite = build(InviteFriends.class, started(InviteFriends.class));
        AppHost.waitFor("the three player lists", 5000, () -> invite.allPlayersAdapter != null && invite.offlineAdapter != null);
        assertEquals(View.VISIBLE, invite.allPlayersGrid.getVisibility());
        assertEquals("[Priya]", names(invite.allPlayersAdapter)); // online, not a buddy
        assertEquals("[Asha, Neha]", names(invite.facebookAdapter)); // online buddies
        assertEquals("[Vikram]", names(invite.offlineAdapter)); // offline buddies

        View row = invite.allPlayersAdapter.getView(0, null, invite.allPlayersGrid);
        row.findViewById(R.id.button_invite).performClick();
        // The row goes as soon as the invite is sent, without waiting for any reply.
        assertEquals(0, invite.allPlayersAdapter.getCount()); // removed at once
        invite.offlineTab.performClick();
        invite.inviteTenButton.performClick(); // offline friends get a push (STPN)
        assertEquals(0, invite.offlineAdapter.getCount());
        // The dialog is the server's reply telling that the invited online player took a seat.
        AppHost.waitFor("the invite reply", 5000, () -> dialog() != null && dialog().isShowing());
        assertEquals("Invite", shown(R.id.title));
        assertEquals("Priya joined your table.", shown(R.id.message));
        // Its button also closes the invite screen.
        dialog().findViewById(R.id.button1).performClick();
        assertTrue(invite.isFinishing());
    }

    static String names(InviteFriends.FriendListAdapter adapter) {
        StringBuilder b = new StringBuilder();
        // Joins with ", " inside brackets, like List.toString, so the assertions compare plain
        // strings in one line.
        for (int i = 0; i < adapter.getCount(); i++) b.append(b.length() == 0 ? "" : ", ").append(adapter.items.get(i).get("name"));
        return "[" + b + "]";
    }

    @Test
    public void aTableInviteFromAnotherPlayerIsRejectedIgnoredOrAccepted() throws Exception {
        DashBoard lobby = lobby();
        // the level screen, closed and opened again, is the one that makes way for the invite
        open(lobby.findViewById(R.id.level_info), LevelInfo.class).findViewById(R.id.close).performClick();
        LevelInfo levels = open(lobby.findViewById(R.id.level_info), LevelInfo.class);
        // A second socket.io client on the same server plays the rival. It logs in with SP as a
        // guest, opens a private table at 500 with PRTB, and then sends CTF aimed at this app's
        // player id.
        rival = IO.socket("http://" + server.host + ":" + server.port);
        rival.connect();
        rival.emit("req", "{\"en\":\"SP\",\"data\":{\"un\":\"Rival\",\"ult\":\"guest\",\"dids\":\"rival-phone\"}}");
        rival.emit("req", "{\"en\":\"PRTB\",\"data\":{\"bv\":500}}");
        // The same invite is sent three times, to test reject, ignore and accept in turn.
        String invite = "{\"en\":\"CTF\",\"data\":{\"oid\":\"" + PreferenceManager.getPlayerId() + "\",\"t_id\":\"\"}}";

        rival.emit("req", invite);
        GotChallenged challenge = build(GotChallenged.class, started(GotChallenged.class));
        // The challenge screen replaces the open level screen.
        assertTrue(levels.isFinishing());
        assertEquals("Rival", text(challenge, R.id.username));
        assertEquals("500", text(challenge, R.id.bet_amount));
        assertEquals(challenge.getString(R.string.invited_you_private), text(challenge, R.id.invited_you_title));
        challenge.findViewById(R.id.button_reject).performClick();
        assertTrue(challenge.isFinishing());

        // The second invite is left unanswered.
        rival.emit("req", invite);
        challenge = build(GotChallenged.class, started(GotChallenged.class));
        // idleFor moves the clock by exactly the given time, unlike pass. The screen is still open
        // after 9 s and closed by 10 s, so it times out at 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(challenge.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(challenge.isFinishing());

        rival.emit("req", invite);
        challenge = build(GotChallenged.class, started(GotChallenged.class));
        // Accepting closes the challenge and starts the game at the rival's table, whose t_id is
        // in DATA.
        challenge.findViewById(R.id.button_accept).performClick();
        assertTrue(challenge.isFinishing());
        Intent game = started(PlayingActivity.class);
        assertTrue(game.getStringExtra("DATA").contains("\"t_id\""));
    }

    @Test
    public void aGuestIsAskedToConnectFacebookBeforeInvitingFriends() {
        DashBoard lobby = lobby();
        InviteFriends invite = open(lobby.findViewById(R.id.invite_friends), InviteFriends.class);
        // A guest gets the Facebook layout in place of the friend list. Tapping its button closes
        // the invite screen.
        assertEquals(View.VISIBLE, invite.facebookLayout.getVisibility());
        assertEquals(View.GONE, invite.friendsFrame.getVisibility());
        invite.facebookButton.performClick();
        assertTrue(invite.isFinishing());
    }

    @Test
    public void aFacebookPlayerSeesTheFriendsFacebookLetsThemInvite() {
        DashBoard lobby = lobby(R.id.facebook_btn);
        InviteFriends invite = open(lobby.findViewById(R.id.invite_friends), InviteFriends.class);
        // The no-data text showing is what marks the friend lookup as finished.
        AppHost.waitFor("the invitable friends", 5000, () -> invite.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, invite.friendsFrame.getVisibility());
        assertEquals(View.GONE, invite.facebookLayout.getVisibility());
        assertFalse(invite.hasInvitableFriends); // the Facebook stand-in knows no friends
    }

    @Test
    public void aScratchCardNeedsTwoCoinsWhereHiLoNeedsOne() {
        // With exactly one coin, Hi-Lo may start but a scratch card may not.
        System.setProperty("server.coins", "1");
        DashBoard lobby = lobby();
        MiniGame games = open(lobby.findViewById(R.id.mini_games), MiniGame.class);
        assertEquals("1", games.coinIcon.getText().toString());
        assertEquals("1", games.hiLoChip2.getText().toString());
        assertEquals("2", games.scratchChip2.getText().toString());
        pass(1100);
        games.playHiLoButton.performClick();
        // Hi-Lo is not built. Its intent is only taken off the queue, so that a later started call
        // cannot meet it.
        started(High_Low.class);
        pass(1100);
        games.playScratchButton.performClick();
        assertEquals("Out Of Coins", shown(R.id.title));
        assertEquals("You don't have enough Coins! Buy more coins to play!", shown(R.id.message));
        // button2 of the out-of-coins dialog opens the coin store and closes the mini-games
        // screen.
        dialog().findViewById(R.id.button2).performClick();
        started(CoinStore.class);
        assertTrue(games.isFinishing());
    }

    @Test
    public void andarBaharDealsUntilTheCentreRankAndPaysTheChosenSide() {
        // With no coins the player has only the free play. Once it is spent, the one-coin round
        // that follows is refused.
        System.setProperty("server.coins", "0");
        System.setProperty("server.seed", "5"); // the round's draws: the fifth card, dealt to Andar, matches the centre card
        DashBoard lobby = lobby();
        MiniGame games = open(lobby.findViewById(R.id.mini_games), MiniGame.class);
        pass(1100);
        games.playAndarBaharButton.performClick();
        // until returns the panel once it is set, which is the sign that the bet dialog is up.
        until("the bet dialog", () -> games.andarBaharPanel);
        assertEquals("Free", shown(R.id.betamount_text1));
        // The free bet pays 200.
        assertEquals("200", shown(R.id.winamount_text2));
        pass(1100);
        dialog().findViewById(R.id.btn_andar).performClick();
        Andar_Bahar game = build(Andar_Bahar.class, started(Andar_Bahar.class));
        // The result dialog is told apart from the loading dialogs by its chip_wala_linear view.
        Dialog result = showing(R.id.chip_wala_linear);
        assertEquals("Congratulations!", shown(R.id.title));
        assertEquals("200 Chips", shown(R.id.after_txt));
        pass(1100);
        result.findViewById(R.id.button1).performClick();
        showing(R.id.btn_bahar); // the next round is offered at a coin: the free play is spent
        assertEquals("1", shown(R.id.betamount_text1));
        pass(1100);
        dialog().findViewById(R.id.btn_bahar).performClick();
        until("the screen to close", game::isFinishing); // without coins the server refuses the deal
    }

    @Test
    public void hiLoAnswersGuessesUntilAMissTurnsTheDrawnCardUp() {
        DashBoard lobby = lobby();
        MiniGame games = open(lobby.findViewById(R.id.mini_games), MiniGame.class);
        High_Low game = open(games.playHiLoButton, High_Low.class);
        AppHost.waitFor("the first card", 5000, () -> game.mainFrame.getVisibility() == View.VISIBLE);
        assertEquals(" 1 Coin", game.freeCountText.getText().toString()); // the free play is used
        View guess = game.highButton;
        // The pot starts at 100 and grows by 100 with each won guess. The first guess is always
        // high.
        for (long pot = 100; ; pot += 100) {
            pass(1100);
            guess.performClick();
            // Both guess buttons stay locked while a guess waits for its answer.
            assertFalse(game.lowButton.isClickable());
            // a win adds to the pot and deals on: the buttons come back after the card flip
            if (until("the answer", () -> game.playAgainButton.getVisibility() == View.VISIBLE ? "miss" : game.highButton.isClickable() ? "win" : null).equals("miss")) {
                // pot 100 here means the very first guess missed, which pays nothing. A later miss
                // pays out the pot gathered so far.
                assertEquals(pot == 100 ? "Oops! Better Luck Next Time!" : "Congratulations! You won  ", game.resultWinLoseText.getText().toString());
                break;
            }
            assertEquals("+100", game.infoText.getText().toString());
            assertEquals(PreferenceManager.formatCompactCount(pot), game.chipText.getText().toString());
            // The rank is the number after the dash in currentCard.
            guess = Integer.parseInt(game.currentCard.split("-")[1]) >= 8 ? game.highButton : game.lowButton; // against the odds
        }
        assertEquals("Play Again?", game.playAgainButton.getText().toString());
        // cardImages and cardNames are parallel arrays, so the drawn card's name gives its face
        // image.
        int face = game.cardImages[Arrays.asList(game.cardNames).indexOf(game.currentCard)];
        until("the drawn card face up", () -> shadowOf(game.closeCard.getDrawable()).getCreatedFromResId() == face);
        pass(1100);
        game.closeButton.performClick();
        assertTrue(game.isFinishing());
        assertNull(High_Low.resultHandler); // replies no longer reach the closed game
    }

    @Test
    public void aScratchCostsTwoCoinsAndTheFifthCardPaysItsSlotOrWishesBetterLuck() throws Exception {
        DashBoard lobby = lobby(); // 10 coins and no free scratch
        MiniGame games = open(lobby.findViewById(R.id.mini_games), MiniGame.class);
        ScratchGame game = open(games.playScratchButton, ScratchGame.class);
        AppHost.waitFor("the start button", 5000, () -> game.startButtonLayout.getVisibility() == View.VISIBLE);
        assertEquals("Play for 2", game.startButtonText.getText().toString());
        pass(1100);
        game.startButtonLayout.performClick();
        ScratchTextView card = game.scratchView5;
        // The card must be laid out. With a zero size the swipes below would scratch nothing.
        assertTrue(card.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Zigzags from the top to the bottom in 4 px steps, swinging between x 1 (y a multiple of
        // 8) and the full width, so the strokes cover the whole card.
        for (int y = 0; y <= card.getHeight(); y += 4)
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, y % 8 == 0 ? 1 : card.getWidth(), y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight(), 0));
        assertTrue(card.isRevealed());
        AppHost.waitFor("the slots", 5000, () -> game.rewardsArray);
        // 10 coins minus the 2 for the scratch leaves 8.
        assertEquals(8, PreferenceManager.getCoins());
        long prize = game.rewardsArray.getLong(4);
        assertNotNull("the fifth slot is filled", game.image5.getBackground());
        // A positive prize in slot 5 shows the coin image, and zero shows the better-luck image.
        assertEquals(prize > 0 ? R.drawable.scratch_coinimage : R.drawable.betterluck, shadowOf(game.image5.getBackground()).getCreatedFromResId());
        // A win opens EarnFreeChips with the prize as its DATA.
        if (prize > 0) assertEquals(prize, started(EarnFreeChips.class).getIntExtra("DATA", 0));
        else assertEquals("Oops!! Better Luck for Next Time!!", game.resultText.getText().toString());
    }

    @Test
    public void aLuckyCardMustBePickedBeforeItIsClaimed() {
        // With luckyGp at 5 the counter reads 5/5, and the play button offers a free card.
        System.setProperty("server.luckyGp", "5");
        DashBoard lobby = lobby();
        LuckyCards lucky = open(lobby.findViewById(R.id.lucky_cards), LuckyCards.class);
        AppHost.waitFor("the lucky draw", 5000, () -> lucky.cardsArray);
        assertEquals("Game : 5/5", text(lucky, R.id.luckydraw_playnow_txt));
        assertEquals(lucky.getString(R.string.GetFreeCard), text(lucky, R.id.luckydraw_playnow));
        // The buy button and the play button both refuse while no card is chosen.
        lucky.findViewById(R.id.buybtn).performClick();
        assertEquals("Please select a Lucky Card", shown(R.id.message));
        dialog().dismiss();
        lucky.findViewById(R.id.luckydraw_playnow).performClick();
        assertEquals("Please select a Lucky Card", shown(R.id.message));
        dialog().dismiss();

        ((android.widget.RadioGroup) lucky.findViewById(R.id.rdg_suit)).check(R.id.rdb_diamond);
        lucky.findViewById(R.id.card_list).findViewById(35).performClick(); // suit 3, rank 5
        lucky.findViewById(R.id.luckydraw_playnow).performClick();
        AppHost.waitFor("the claimed card", 5000, () -> lucky.cardsArray.length() == 1);
        assertEquals("c-5", lucky.cardsArray.optString(0));
        assertEquals(1, ((android.view.ViewGroup) lucky.findViewById(R.id.mycard_list)).getChildCount());
        // Claiming resets the game counter to 0/5.
        assertEquals("Game : 0/5", text(lucky, R.id.luckydraw_playnow_txt));
        assertNull(lucky.findViewById(R.id.card_list).findViewById(35)); // an owned card is not offered again
    }

    @Test
    public void aWinningLuckyCardIsCollectedAfterLogin() throws Exception {
        // The drawn card matches one of the cards in luckyCards, so the login is followed by the
        // winner screen.
        System.setProperty("server.luckyCard", "k-9");
        System.setProperty("server.luckyCards", "f-2,k-9");
        server.stop(); // the draw is made when the server starts
        server = AppHost.startServer();
        lobby();
        LuckyWinnerSelf win = build(LuckyWinnerSelf.class, started(LuckyWinnerSelf.class));
        // The prize shown is 5,000 chips.
        assertEquals("5,000", win.total_collect_txt.getText().toString());
        pass(1100);
        win.button_lin_collect.performClick();
        assertEquals("Rewards!", shown(R.id.title));
        assertEquals("You have collected 5000 chips", shown(R.id.middle_message));
        // The 5000 starting chips plus the 5000 collected give 10000.
        AppHost.waitFor("the chips", 5000, () -> PreferenceManager.getChips() == 10000);
        dialog().findViewById(R.id.button_ok).performClick();
        assertTrue(win.isFinishing());
    }
}
