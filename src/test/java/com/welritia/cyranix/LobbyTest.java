/*
 * Drives the lobby through Robolectric against a local game server started for each test. Every
 * test logs in as a guest, waits for the lobby to fill from the server, then taps buttons and
 * checks the screens, dialogs, extras and texts that follow. The nested App holds the server and
 * each activity controller it builds, so @After can pause, stop and destroy them newest first and
 * drop the socket. Server behaviour is chosen through system properties set before the server
 * starts or the login runs. Screen opens are read from the started-intent queue, and each read
 * consumes an intent, so tests drain popups such as the daily bonus before checking a button's own
 * screen.
 */
package com.welritia.cyranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import app.dialog.ConfirmDialog;
import app.network.SocketManager;
import server.AppHost;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LobbyTest {

    /** The running app of one test: the game server and the screens built, closed after it as a device would. */
    static class App {
        /**
         * Replaced by each start; stop only stops the server started last, so a test that restarts
         * stops the earlier one itself first.
         */
        GameServer server;
        /**
         * Controllers of the live screens in build order; close pops from the end, and back
         * removes a screen it has destroyed so it is not torn down twice.
         */
        final List<ActivityController<?>> screens = new ArrayList<>();

        /**
         * Takes settings as name/value pairs, e.g. start("server.chips", "12345") sets one
         * property; an odd count throws ArrayIndexOutOfBoundsException on the last name. The
         * properties are set before the server starts.
         */
        App start(String... settings) throws Exception {
            for (int i = 0; i < settings.length; i += 2) System.setProperty(settings[i], settings[i + 1]);
            DashBoard.messageHandler = null; // no screen of an earlier test is alive
            LoginActivity.handler = null;
            server = AppHost.startServer();
            return this;
        }

        /**
         * Tears down in the reverse order of start: screens and socket first, then the server,
         * then the named properties.
         */
        void stop(String... settings) {
            close();
            server.stop();
            for (String s : settings) System.clearProperty(s);
        }

        /** The app is closed: its screens go and its connection ends. */
        void close() {
            // Newest first, so screens opened over the lobby go before it.
            while (!screens.isEmpty()) {
                ActivityController<?> c = screens.remove(screens.size() - 1);
                // Each step is tried on its own: when a controller throws on one step, the later
                // steps and the other screens still run.
                for (Runnable step : new Runnable[] {c::pause, c::stop, c::destroy})
                    try {
                        step.run();
                    } catch (RuntimeException notInThatState) {
                    }
            }
            SocketManager.disconnect();
        }

        /** Builds the screen an intent starts. */
        <T extends Activity> T build(Class<T> screen, Intent i) {
            // Fails at once when the intent targets a screen other than the one to build, e.g. a
            // popup that started before the expected one.
            assertEquals(screen.getName(), i.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(screen, i);
            // Registered before setup, so close() still reaches it if setup throws.
            screens.add(c);
            // setup() runs create, start, post-create, resume and visible, so the returned screen
            // is in the foreground.
            return c.setup().get();
        }

        LoginActivity launch() {
            return build(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        }

        /** Launches the app, chooses guest and returns the lobby once it shows the chips. */
        DashBoard lobby() {
            LoginActivity login = launch();
            // The login group has 10 s to appear; the guest tap then has 15 s to start the lobby,
            // and a non-empty chips text marks the server's profile as arrived.
            AppHost.waitFor("the login buttons", 10000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
            login.findViewById(R.id.guest_btn).performClick();
            DashBoard lobby = build(DashBoard.class, AppHost.nextStarted(login, 15000));
            AppHost.waitFor("the lobby's chips", 5000, () -> text(lobby, R.id.chips_text).length() > 0);
            return lobby;
        }

        /** Opens a screen over the lobby, which pauses and stops meanwhile. */
        <T extends Activity> T over(DashBoard lobby, Class<T> screen, Intent i) {
            of(lobby).pause().stop();
            return build(screen, i);
        }

        /** The screen closes and the lobby comes back to the front. */
        void back(Activity screen, DashBoard lobby) {
            // destroy() returns the same controller, which is removed so close() does not destroy
            // it again; the lobby then runs restart and resume, the path a stopped activity takes
            // back to the front.
            screens.remove(of(screen).pause().stop().destroy());
            of(lobby).restart().resume();
        }

        ActivityController<?> of(Activity a) {
            // Matches by identity; a screen not built through this App makes get() throw
            // NoSuchElementException.
            return screens.stream().filter(c -> c.get() == a).findFirst().get();
        }
    }

    /**
     * Every property a test here sets, cleared after each test whichever ones it used.
     */
    private static final String[] SETTINGS = {"server.userName", "server.chips", "server.rateUs", "server.offers", "server.coins"};
    /**
     * JUnit builds a new instance for each test method, so each test gets its own App.
     */
    private final App app = new App();

    @Before
    public void startServer() throws Exception {
        // Defaults for every test; 12345 chips are expected in the lobby as "12.34 K".
        app.start("server.userName", "Lobby Tester", "server.chips", "12345");
    }

    @After
    public void stopServer() {
        app.stop(SETTINGS);
    }

    /** Taps a view a second after the last tap (screens drop taps closer than 1000 ms). */
    static void tap(View v) {
        // Simulated time only: advancing the main looper by 1100 ms also runs main-thread tasks
        // that come due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
    }

    /** Runs the main looper for a while of real time (the network answers meanwhile). */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Polls until the wall clock passes the end; the wait's own limit is 5 s longer than the
        // span, so the wait does not time out before the span is over.
        AppHost.waitFor("time to pass", ms + 5000, () -> System.currentTimeMillis() >= end);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The next screen of the given kind that is started (others are passed over). */
    static Intent started(Activity from, Class<?> screen) {
        return AppHost.waitFor(screen.getSimpleName(), 30000, () -> {
            // Each read removes the intent from the queue, so screens of other kinds are dropped
            // rather than kept for later reads; the lambda yields null while no match is there.
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
        });
    }

    /** The screen a tap on the lobby starts. */
    static Intent opens(DashBoard lobby, int button, Class<?> screen) {
        tap(lobby.findViewById(button));
        // Takes whatever screen starts next, so a pending popup would fail the class check below.
        Intent i = AppHost.nextStarted(lobby, 5000);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void eachLobbyButtonOpensItsScreen() throws Exception {
        DashBoard lobby = app.lobby();
        // the first login popup: the daily bonus the login brought
        assertEquals(NewDailyBonus.class.getName(), AppHost.nextStarted(lobby, 5000).getComponent().getClassName());
        // Button ids and screen classes alternate, 40 entries in 20 pairs; pair i is tapped and
        // its intent kept at started[i], so index 13 is MiniGame, 14 VipCenter, 15 InviteFriends,
        // 16 HelpInfo, 17 LeaderBoard, 18 ProfileScreen and 19 NewDailyBonus.
        Object[] taps = {R.id.buy_chips, BuyChips.class, R.id.coin_store, CoinStore.class, R.id.notification_button, MessageNotification.class,
                R.id.buddies, BuddiesHub.class, R.id.settings, SettingScreen.class, R.id.play_on_table, PlayOnTable.class,
                R.id.private_table, PrivateTable.class, R.id.tournament, TournamentOptions.class, R.id.lucky_cards, LuckyCards.class,
                R.id.unlock_vip, UnlockVIP.class, R.id.weekly_contest, WeeklyContest.class, R.id.level_info, LevelInfo.class,
                R.id.send_chips, SendChips.class, R.id.mini_games, MiniGame.class, R.id.vip_center, VipCenter.class,
                R.id.invite_friends, InviteFriends.class, R.id.help, HelpInfo.class, R.id.leaderboard, LeaderBoard.class,
                R.id.profile_image, ProfileScreen.class, R.id.daily_bonus, NewDailyBonus.class};
        Intent[] started = new Intent[taps.length / 2];
        // Every tap goes through tap(), so taps are at least 1100 ms of looper time apart.
        for (int i = 0; i < started.length; i++)
            started[i] = opens(lobby, (Integer) taps[2 * i], (Class<?>) taps[2 * i + 1]);
        // the extras each screen reads; the last three open on the reply to the request the button sends
        assertEquals(2, new JSONObject(started[13].getStringExtra("Data")).getJSONObject("SCRATCH").getInt("price"));
        // VipCenter opens on the status tab; the daily bonus test sees the same extra when
        // VipCenter opens from the bonus screen.
        assertEquals("status", started[14].getStringExtra("Type"));
        assertTrue(started[15].getBooleanExtra("Facebook", false));
        // The default passed is the opposite of the expected value, so a missing extra fails the
        // assertion.
        assertFalse(started[16].getBooleanExtra("DATA", true));
        // The name set in startServer appearing in the JSON string shows the server's reply was
        // passed on to the screen.
        assertTrue(started[17].getStringExtra("DATA").contains("Lobby Tester"));
        assertTrue(started[18].getBooleanExtra("MyProfile", false));
        assertFalse(started[18].getBooleanExtra("FromWhere", true));
        assertTrue(started[18].getStringExtra("DATA").contains("Lobby Tester"));
        // A quoted "total" key in the daily bonus data.
        assertTrue(started[19].getStringExtra("DATA").contains("\"total\""));
        // the magic box is still counting down: a tap sends nothing
        tap(lobby.findViewById(R.id.magic_box));
        // Half a second of real time for any reply before the queue is checked empty.
        settle(500);
        assertNull(shadowOf(lobby).getNextStartedActivity());
        // no video ad can be had here
        tap(lobby.findViewById(R.id.watch_frame));
        assertEquals("No video available right now", ShadowToast.getTextOfLatestToast());
        // The lobby's Play Now starts the table with TUT 0 and a data object holding t_id; the
        // help screen's Play Now gives TUT 1, as ProfileTest checks.
        Intent game = opens(lobby, R.id.play_now, PlayingActivity.class);
        assertTrue(new JSONObject(game.getStringExtra("DATA")).getJSONObject("data").has("t_id"));
        assertEquals(0, game.getIntExtra("TUT", -1));
    }

    @Test
    public void lobbyShowsTheProfileBalancesBadgesAndMagicBox() {
        DashBoard lobby = app.lobby();
        assertEquals("Lobby Tester", text(lobby, R.id.user_name));
        // 12345 chips compacted to two decimals and a K.
        assertEquals("12.34 K", text(lobby, R.id.chips_text));
        // The coins and level come from the server's own defaults, as no property here sets them.
        assertEquals("10", text(lobby, R.id.coins_text));
        assertEquals("Level 1", text(lobby, R.id.level_text));
        // three notifications and one buddy request wait for the new player
        assertEquals("3", text(lobby, R.id.notification_badge));
        assertEquals("1", text(lobby, R.id.request_badge));
        // Visibility is checked too, since a text can be set on a view that is hidden.
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.request_badge).getVisibility());
        // the magic box counts down the time the server gives
        AppHost.waitFor("the magic box state", 5000, () -> lobby.isMagicClaimed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The message argument shows the actual text on failure; the pattern accepts minutes 09 or
        // 10 with any two-digit seconds, e.g. "09:58".
        assertTrue(text(lobby, R.id.magic_box), text(lobby, R.id.magic_box).matches("(09|10):\\d\\d"));
        // back asks before leaving; yes closes the lobby and the connection
        lobby.onBackPressed();
        // The latest dialog is the one back just opened; the cast fails if it is of another kind.
        ConfirmDialog exit = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit the game?", text(exit, R.id.message_text));
        exit.findViewById(R.id.positive_button).performClick();
        assertTrue(lobby.isFinishing());
        // The disconnect is polled for, up to 5 s, rather than read at once.
        AppHost.waitFor("the socket to close", 5000, () -> !SocketManager.isConnected());
    }

    @Test
    public void dailyBonusCollectsOnceAndAsksForARatingThenTheOfferFollows() throws Exception {
        // @Before already started a server without these settings, so it is stopped and a new one
        // started with them; start also clears the static handlers again.
        app.server.stop();
        app.start("server.rateUs", "1", "server.offers", "true");
        DashBoard lobby = app.lobby();
        // started() skips any other screen to reach the bonus popup, which opens over the paused
        // and stopped lobby.
        NewDailyBonus bonus = app.over(lobby, NewDailyBonus.class, started(lobby, NewDailyBonus.class));
        // 600 chips: the lobby total later rises from 12345 to 12945, shown as "12.94 K".
        assertEquals("Collect 600 chips", bonus.collectButton.getText().toString());
        // Back is ignored: the screen stays open until the bonus is collected.
        bonus.onBackPressed();
        assertFalse(bonus.isFinishing());
        tap(bonus.vipButton);
        assertEquals("status", started(bonus, VipCenter.class).getStringExtra("Type"));
        tap(bonus.collectButton);
        // The collect tap leaves a dialog; the screen finishes only after the dialog's OK is
        // pressed.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Daily Bonus", text(done, R.id.title));
        assertEquals("You have collected 600 chips", text(done, R.id.middle_message));
        done.findViewById(R.id.button_ok).performClick();
        assertTrue(bonus.isFinishing());
        // The next popups start from the lobby, so it is brought back first.
        app.back(bonus, lobby);
        // back in the lobby, the next login popup: the special offer
        assertTrue(started(lobby, SpecialOffer.class).getStringExtra("DATA").contains("offer_so1"));
        // 12345 + 600 = 12945 chips, compacted to "12.94 K".
        AppHost.waitFor("the chips collected", 5000, () -> text(lobby, R.id.chips_text).equals("12.94 K"));
        // The lambda yields null while the latest dialog is of another kind, so only a
        // ConfirmDialog ends the wait.
        ConfirmDialog rate = AppHost.waitFor("the rating prompt", 5000,
                () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog ? (ConfirmDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("Rate Us!", text(rate, R.id.title_text));
        rate.findViewById(R.id.positive_button).performClick();
        // Yes on the rating prompt starts a market link for the app's package.
        assertEquals("market://details?id=com.welritia.cyranix", AppHost.nextStarted(lobby, 2000).getDataString());
        // collected today: the button brings no bonus screen, but the launch web alert
        tap(lobby.findViewById(R.id.daily_bonus));
        // 1.5 s of real time so a screen started on a server reply is queued before the queue is
        // drained.
        settle(1500);
        List<String> opened = new ArrayList<>();
        // Drains every intent the tap started; only the web alert screen may be among them, so a
        // second bonus screen fails the list check.
        for (Intent i; (i = shadowOf(lobby).getNextStartedActivity()) != null; ) opened.add(i.getComponent().getClassName());
        assertEquals(List.of(WebActivitytwo.class.getName()), opened);
    }

    @Test
    public void outOfChipsDialogOffersTheStore() {
        // Set after the server started but before the lobby logs in; with 50 chips, Play Now ends
        // in the out-of-chips dialog.
        System.setProperty("server.chips", "50");
        DashBoard lobby = app.lobby();
        // Drains the first popup the login starts.
        AppHost.nextStarted(lobby, 5000);
        tap(lobby.findViewById(R.id.play_now));
        // The dialog is a static field of SocketManager; it counts only once it is showing.
        Dialog out = AppHost.waitFor("the out-of-chips dialog", 5000,
                () -> SocketManager.outOfChipsDialog != null && SocketManager.outOfChipsDialog.isShowing() ? SocketManager.outOfChipsDialog : null);
        assertEquals("Out Of Chips", text(out, R.id.txtOutOfChips));
        assertEquals("You don't have enough chips!", text(out, R.id.instructiontexts));
        // No loading dialog may remain on screen with the refusal.
        assertFalse(lobby.loadingDialog.isDialogShowing());
        out.findViewById(R.id.btnBuyNow).performClick();
        // Buy Now starts BuyChips from the lobby; Close, pressed after it, must hide the dialog.
        assertEquals(BuyChips.class.getName(), AppHost.nextStarted(lobby, 2000).getComponent().getClassName());
        out.findViewById(R.id.btnClose).performClick();
        assertFalse(out.isShowing());
    }

    @Test
    public void levelUpAfterAGameAndTheLevelInfo() throws Exception {
        DashBoard lobby = app.lobby();
        AppHost.nextStarted(lobby, 5000);
        // leaving a game: the server's answer to LU carries the level-up, and the closing screen after the game sends 2106
        JSONObject up = new JSONObject().put("image_url", "pp/level2.png").put("title", "Level Up!").put("desc", "You reached level 2.")
                .put("level", 2).put("l_p", 40).put("chips", 13345).put("bonus", 1000).put("lc", 1);
        // The lobby's isMagicClaimed flag must be true before the level-up is injected.
        AppHost.waitFor("the magic box state", 5000, () -> lobby.isMagicClaimed);
        // Handed to SocketManager as though the server sent it: event name LU and the payload
        // under data.
        SocketManager.handleServerMessage("LU", new JSONObject().put("en", "LU").put("data", up).toString());
        // Needs the static handler the live lobby sets, since start() nulls it before each test.
        DashBoard.messageHandler.sendMessage(Message.obtain(null, 2106, 0, 0));
        LevelUp level = app.over(lobby, LevelUp.class, AppHost.nextStarted(lobby, 2000));
        // The 1000 bonus is shown with a thousands separator, "1,000", and the star carries level
        // 2.
        assertEquals("Congratulations! You won 1,000 Chips.", text(level, R.id.text));
        assertEquals("1,000 Level Up bonus", text(level, R.id.txtLevelUpBonus));
        assertEquals("2", text(level, R.id.txtStarImage));
        level.findViewById(R.id.close).performClick();
        assertTrue(level.isFinishing());
        app.back(level, lobby);
        // The lobby shows the new level once it has been resumed.
        assertEquals("Level 2", text(lobby, R.id.level_text));
        // build() rather than over(): the lobby is not paused for the info screen, and close()
        // still tears it down.
        LevelInfo info = app.build(LevelInfo.class, opens(lobby, R.id.level_info, LevelInfo.class));
        // l_p 40 from the level-up data shows as "40%".
        assertEquals("40%", text(info, R.id.percentage_box));
        info.findViewById(R.id.ok_button).performClick();
        assertTrue(info.isFinishing());
    }

    /**
     * Fails where a shown text or hint is its view's name as a placeholder spells it: the id's words, with or
     * without the txt/text/tv/label/opt/btn words.
     */
    static void assertNoViewNames(View v) {
        // Walks from the view itself up through its parents; any one not VISIBLE ends the check
        // for this view, and by the recursion for everything it holds.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            if (p.getVisibility() != View.VISIBLE) return;
        // Children first, so every visible TextView in the tree is reached; a hidden child returns
        // at once from its own ancestor walk.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) assertNoViewNames(((ViewGroup) v).getChildAt(i));
        // Only TextViews with an id are checked; Buttons and EditTexts are TextViews and so are
        // checked as well.
        if (!(v instanceof TextView) || v.getId() == View.NO_ID) return;
        // Splits the id into words: "txtUserName" becomes txt_User_Name, then txt_user_name, so
        // all is "txt user name" and stem "user name"; "button2" becomes "button 2" in both.
        List<String> words = Arrays.asList(v.getResources().getResourceEntryName(v.getId())
                .replaceAll("([a-z])([A-Z])", "$1_$2").replaceAll("([a-zA-Z])(\\d)", "$1_$2").toLowerCase().split("_"));
        String all = String.join(" ", words), stem = words.stream()
                .filter(w -> !List.of("txt", "text", "tv", "label", "lable", "opt", "btn").contains(w)).collect(Collectors.joining(" "));
        TextView t = (TextView) v;
        // The hint is checked only while the text is empty, the only time it is shown; a null
        // entry always passes.
        for (CharSequence shown : new CharSequence[] {t.getText(), t.length() == 0 ? t.getHint() : null})
            assertFalse(all + " shows its name", shown != null && (shown.toString().equals(all) || shown.toString().equals(stem)));
    }

    /** Opens a screen by its lobby button and checks it. */
    <T extends Activity> T visit(DashBoard lobby, int button, Class<T> screen) {
        // The tapped intent is built over the paused lobby; half a second of real time lets
        // network content fill in before the tree is scanned.
        T shown = app.over(lobby, screen, opens(lobby, button, screen));
        settle(500);
        assertNoViewNames(shown.getWindow().getDecorView());
        return shown;
    }

    @Test
    public void screensShowWhatTheirViewsStandForAndOnlyTheButtonsTheirFlowUses() {
        // One coin, below the scratch card price of 2 read in the first test, so the scratch tap
        // later is refused.
        System.setProperty("server.coins", "1");
        DashBoard lobby = app.lobby();
        NewDailyBonus bonus = app.over(lobby, NewDailyBonus.class, started(lobby, NewDailyBonus.class));
        assertNoViewNames(bonus.getWindow().getDecorView());
        app.back(bonus, lobby);
        BuyChips store = visit(lobby, R.id.buy_chips, BuyChips.class);
        assertEquals("Buy Chips", text(store, R.id.title));
        app.back(store, lobby);
        SettingScreen settings = visit(lobby, R.id.settings, SettingScreen.class);
        assertEquals("Settings", text(settings, R.id.title));
        for (int id : new int[] {R.id.vibrate_check, R.id.sound_check, R.id.challenge_check, R.id.music_check, R.id.push_check})
            assertEquals("", text(settings, id)); // the rows' labels are their own views, not the narrow boxes' texts
        app.back(settings, lobby);
        app.back(visit(lobby, R.id.level_info, LevelInfo.class), lobby);
        app.back(visit(lobby, R.id.leaderboard, LeaderBoard.class), lobby);
        BuddiesHub buddies = visit(lobby, R.id.buddies, BuddiesHub.class);
        // The grid field is read once the visit has built the screen; its adapter fills from the
        // server.
        GridView rows = buddies.buddiesGrid;
        AppHost.waitFor("the buddies", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // getView with no recycled view inflates a fresh first row, so its texts are checked
        // without the grid laying it out.
        View row = rows.getAdapter().getView(0, null, rows);
        assertNoViewNames(row);
        assertEquals("Join", ((TextView) row.findViewById(R.id.button_join)).getText().toString());
        assertEquals("Message", ((TextView) row.findViewById(R.id.button_message)).getText().toString());
        app.back(buddies, lobby);
        LuckyCards lucky = visit(lobby, R.id.lucky_cards, LuckyCards.class);
        // The winners tab on a new server has no winners.
        tap(lucky.findViewById(R.id.rdb_winner));
        assertEquals("No winners yet", text(lucky, R.id.winner_txt));
        assertNoViewNames(lucky.getWindow().getDecorView());
        app.back(lucky, lobby);
        // the own profile's name dialog uses the name field and one button of the shared alert
        ProfileScreen profile = visit(lobby, R.id.profile_image, ProfileScreen.class);
        tap(profile.findViewById(R.id.change_name));
        Dialog name = profile.changeNameDialog;
        assertNoViewNames(name.getWindow().getDecorView());
        for (int id : new int[] {R.id.button2, R.id.button3, R.id.button4}) assertEquals(View.GONE, name.findViewById(id).getVisibility());
        name.dismiss();
        app.back(profile, lobby);
        // the mini games: Hi-Lo, and the refusal of a scratch card to one coin offers OK and the coin store
        MiniGame games = visit(lobby, R.id.mini_games, MiniGame.class);
        tap(games.playHiLoButton);
        // build() rather than over(): the mini games screen is not paused, and its scratch button
        // is tapped next.
        High_Low hiLo = app.build(High_Low.class, started(games, High_Low.class));
        settle(500);
        assertNoViewNames(hiLo.getWindow().getDecorView());
        assertEquals("Hi-Lo", text(hiLo, R.id.hilopo_title));
        tap(games.playScratchButton);
        // The latest dialog is the refusal the scratch tap showed.
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertNoViewNames(refusal.getWindow().getDecorView());
        assertEquals("Ok", text(refusal, R.id.button1));
        assertEquals("Buy Coins", text(refusal, R.id.button2));
        // The shared alert's other buttons and its name field stay hidden in this use.
        for (int id : new int[] {R.id.button3, R.id.button4, R.id.edit_name}) assertEquals(View.GONE, refusal.findViewById(id).getVisibility());
    }
}
