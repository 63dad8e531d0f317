/*
 * Robolectric tests that drive the lobby's social screens against a game server started fresh for
 * each test. The static stack `screens` stands in for Android's back stack. `show` pauses the top
 * screen and pushes a new one. `settle` pops the screens that have finished and resumes the one
 * beneath. `started` polls for the next intent aimed at a given class. `tap` moves the main looper
 * past the tap debounce before clicking, `row` scrolls a list until a row matches, and `alert` and
 * `ok` read and answer the app's alerts. Some tests set system properties before signing in, and
 * `stop` closes every screen, disconnects the socket, stops the server and clears those
 * properties.
 */
package com.welritia.cyranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.utils.PreferenceManager;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.network.SocketManager;
import server.AppHost;
import server.GameServer;

/** Jobs 39-49: level info, VIP center, leaderboard, weekly contest, buddies, a buddy's table, messages, notifications, Facebook friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SocialTest {

    /** The screens as Android stacks them: the top one resumed, those under it paused. */
    static final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * The server for the current test, started before it and stopped after it.
     */
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        // Clears the static handlers, so the test does not start with one set by an earlier test.
        DashBoard.messageHandler = null;
        LoginActivity.handler = null;
        // Set before the server starts; the friends' leaderboard row, the short name "Social T."
        // and Asha's greeting all expect this name.
        System.setProperty("server.userName", "Social Tester");
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        // Clears the properties that single tests set, so a chip balance, a last-week result or a
        // friend list does not carry into the next test.
        stop(server, "server.chips", "server.lastWeek", "facebook.user.friends");
    }

    /**
     * Screens close first, then the socket and the server, then the user name and the named
     * properties.
     */
    static void stop(GameServer server, String... settings) {
        while (!screens.isEmpty()) close(screens.pop());
        SocketManager.disconnect();
        server.stop();
        System.clearProperty("server.userName");
        for (String s : settings) System.clearProperty(s);
    }

    /** Signs in with the given login button (guest or Facebook); the lobby, once it shows the chips. */
    static DashBoard lobby(int loginButton) {
        // The login screen is built directly and never pushed on the stack.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The buttons can only be tapped once the login group is visible, so this waits up to 60
        // s.
        AppHost.waitFor("the login buttons", 60000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
        login.findViewById(loginButton).performClick();
        // Waits for the lobby intent the login click starts.
        Intent i = started(login, DashBoard.class);
        // The stack starts over with the lobby at its bottom.
        screens.clear();
        DashBoard lobby = show(DashBoard.class, i);
        // Empty chip text means the lobby has not yet had its data, so callers wait until it has
        // some.
        until("the lobby's chips", () -> ((TextView) lobby.findViewById(R.id.chips_text)).getText().length() > 0);
        return lobby;
    }

    static <T> T until(String what, Supplier<T> condition) {
        // A 20 s limit; `lobby` and `started` use their own limits of 60 s and 30 s.
        return AppHost.waitFor(what, 20000, condition);
    }

    static <T extends Activity> T show(Class<T> cls, Intent i) {
        // Settling first drops any screen that has finished, so the pause below reaches the real
        // top screen.
        settle();
        if (!screens.isEmpty()) screens.peek().pause();
        // `setup` takes the new screen through create, start and resume before it goes on top.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        screens.push(c);
        return c.get();
    }

    /** Closes the finished screens on top and resumes the one under them, as Android does. */
    static void settle() {
        // Idling runs queued work, such as a pending finish, before `isFinishing` is checked.
        shadowOf(Looper.getMainLooper()).idle();
        boolean closed = false;
        // `closed` turns true only after at least one pop, because the loop update runs only after
        // a pass through the body.
        for (; !screens.isEmpty() && screens.peek().get().isFinishing(); closed = true) close(screens.pop());
        // Resumes the screen beneath only when something above it closed, and only if one is left.
        if (closed && !screens.isEmpty()) screens.peek().resume();
    }

    static void close(ActivityController<?> c) {
        try {
            // Any lifecycle step the controller refuses is ignored, so closing a screen twice does
            // no harm.
            c.pause().stop().destroy();
        } catch (RuntimeException gone) {
            // already paused or destroyed
        }
    }

    /** The next screen of the class the given one starts (others it starts are passed over). */
    static Intent started(Activity from, Class<?> cls) {
        return AppHost.waitFor(cls.getSimpleName(), 30000, () -> {
            // Each poll settles first, so screens that finished while waiting are closed before
            // the next intent is read.
            settle();
            Intent n = shadowOf(from).getNextStartedActivity();
            // Returns null both when nothing new has started and when the intent is for another
            // class. That intent is used up, so if the screen starts an Inbox and then the lobby,
            // a wait for the lobby passes over the Inbox.
            return n == null || n.getComponent().getClassName().equals(cls.getName()) ? n : null;
        });
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The screen that `from` started is built and pushed as the new top.
        return show(cls, started(from, cls));
    }

    /** Taps a view once the screens' 1 s tap debounce has passed. */
    static void tap(View v) {
        // 1100 ms is 100 ms past the 1 s debounce, so a tap right after the last one still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // `performClick` returns false when the view has no click listener, so the assertion fails
        // on a dead button.
        assertTrue(v.performClick());
        // A screen that finishes on the tap leaves the stack here, and the one beneath resumes.
        settle();
    }

    static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
        // Taps the button on `from`, then waits for the screen it starts and shows it.
        tap(from.findViewById(button));
        return next(from, cls);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String text(Activity a, int id) {
        // Searches the whole window, dialogs excluded.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The row of a list or grid whose view with the given id reads the given text, scrolled into view. */
    static View row(AbsListView list, int id, String value) {
        return until("a row " + value, () -> {
            // Only the children laid out are views, so every adapter position is scrolled into
            // view in turn.
            for (int p = 0; p < list.getCount(); p++) {
                list.setSelection(p);
                // Idling lays out the rows for the new selection before the children are read.
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++)
                    if (list.getChildAt(i).findViewById(id) != null && value.equals(text(list.getChildAt(i), id))) return list.getChildAt(i);
            }
            // No match on this pass, so `until` polls again.
            return null;
        });
    }

    /** How many rows a shown list or grid has. */
    static int shown(AbsListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the adapter's items, not the views on screen: 60 friends read 60 even when fewer
        // are laid out. A hidden list, or one not laid out yet, reads 0.
        return list.isShown() && list.getChildCount() > 0 ? list.getAdapter().getCount() : 0;
    }

    /** The alert on screen: the app's one-button alert, or a screen's own title/message/button dialog. */
    static Dialog alertDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, so the alert on top wins.
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            // Matches the app's alert by its `middle_message`, or a dialog that has both `button1`
            // and a `message`.
            if (d.isShowing() && (d.findViewById(R.id.middle_message) != null || d.findViewById(R.id.button1) != null && d.findViewById(R.id.message) != null))
                return d;
        }
        return null;
    }

    static String alert() {
        Dialog d = alertDialog();
        // Null when no alert is shown; otherwise the message from whichever layout matched.
        return d == null ? null : text(d.findViewById(d.findViewById(R.id.middle_message) != null ? R.id.middle_message : R.id.message));
    }

    /** Taps the button of the alert on screen. */
    static void ok() {
        Dialog d = alertDialog();
        // Needs an alert on screen; a null from `alertDialog` would throw here.
        d.findViewById(d.findViewById(R.id.button_ok) != null ? R.id.button_ok : R.id.button1).performClick();
    }

    @Test
    public void levelInfoTellsThePointsToTheNextLevel() {
        LevelInfo info = open(lobby(R.id.guest_btn), R.id.level_info, LevelInfo.class);
        // The guest's level info asks for 100 more points.
        assertEquals("Win 100 Points to\nreach next level", text(info, R.id.win_text));
    }

    @Test
    public void vipCenterShowsThePointsTowardTheTierTarget() {
        VipCenter vip = open(lobby(R.id.guest_btn), R.id.vip_center, VipCenter.class);
        // The guest starts with 0 of the 500 VIP points.
        assertEquals("0/500 " + vip.getString(R.string.vip_center_Status3), text(vip, R.id.txt_vippoint));
    }

    @Test
    public void leaderboardRanksPlayersAndSwitchesBoards() {
        LeaderBoard board = open(lobby(R.id.guest_btn), R.id.leaderboard, LeaderBoard.class);
        // Waits until the weekly board's first rows are laid out before reading row 0.
        until("the weekly board", () -> board.leaderList.getChildCount() > 0);
        assertEquals("Asha", text(board.leaderList.getChildAt(0), R.id.name));
        assertEquals("1", text(board.leaderList.getChildAt(0), R.id.cup));
        // The weekly board has 7 entries, with Asha ranked first.
        assertEquals(7, board.leaderList.getAdapter().getCount());
        tap(board.friendTab);
        // Waits on the board's own rows, since the friends' board loads after the tab tap.
        until("the friends' board", () -> board.rows.size() == 4);
        // On the friends' board the own row's rank reads "Me" instead of a number.
        assertEquals("Me", text(row(board.leaderList, R.id.name, "Social Tester"), R.id.rank));
    }

    @Test
    public void weeklyContestShowsThisAndLastWeeksPodium() {
        // a result last week off the podium: the lobby is told last week's winners and the own rank
        System.setProperty("server.lastWeek", "100");
        DashBoard lobby = lobby(R.id.guest_btn);
        // The lobby opens the weekly winners screen by itself after sign-in, so no button is
        // tapped.
        WeeklyWinners winners = next(lobby, WeeklyWinners.class);
        assertEquals("Arjun", text(winners, R.id.name1));
        assertEquals("7", text(winners, R.id.text_detail1));
        tap(winners.findViewById(R.id.close));
        WeeklyContest contest = open(lobby, R.id.weekly_contest, WeeklyContest.class);
        until("this week's podium", () -> text(contest, R.id.name1).equals("Asha"));
        // The own name shows shortened to "Social T.".
        assertEquals("Social T.", text(contest, R.id.name));
        assertEquals(PreferenceManager.formatCompactCount(0), text(contest, R.id.chips_text));
        // This week's first prize reads 10000.
        assertEquals(PreferenceManager.formatCompactString("10000"), text(contest, R.id.bottom_chips_text1));
        // The last-week tab swaps the podium in place, without a new screen.
        tap(contest.findViewById(R.id.last_week));
        assertEquals("Arjun", text(contest, R.id.name1));
        assertEquals("Priya", text(contest, R.id.name2));
    }

    @Test
    public void lastWeeksWinnerCollectsThePrize() {
        System.setProperty("server.lastWeek", "5000");
        // With this last-week value the lobby opens the winner's collect screen instead of the
        // winners list.
        WeeklyWinnerSelf self = next(lobby(R.id.guest_btn), WeeklyWinnerSelf.class);
        View collect = self.findViewById(R.id.btn_collect);
        assertEquals(PreferenceManager.formatCompactCount(10000) + "\nCollect", text(collect));
        tap(collect);
        assertFalse(collect.isEnabled()); // a second tap before the alert's OK collects nothing more
        assertEquals("You have collected 10000 chips", alert());
        // Polled, because the balance changes only after the server answers; the 10000 prize
        // brings it to 15000.
        until("the prize", () -> PreferenceManager.getChips() == 15000);
        ok();
        // OK on the alert closes the collect screen.
        assertTrue(self.isFinishing());
    }

    @Test
    public void buddiesFilterSearchBlockAndAnswerRequests() {
        BuddiesHub hub = open(lobby(R.id.guest_btn), R.id.buddies, BuddiesHub.class);
        // Two buddies are online and one friend request is pending.
        until("online buddies", () -> shown(hub.buddiesGrid) == 2);
        assertEquals("1", text(hub.requestText));
        // A search in capitals still finds Asha, so matching ignores case.
        hub.search.setText("ASH");
        assertEquals(1, shown(hub.buddiesGrid));
        hub.search.setText("zz");
        assertEquals(View.VISIBLE, hub.noData.getVisibility());
        hub.search.setText("");
        // The request is counted nowhere yet, so both Active and All show 3.
        tap(hub.activeFriends); // buddies seen lately; a pending request is none yet
        assertEquals(3, shown(hub.buddiesGrid));
        tap(hub.allFriends);
        assertEquals(3, shown(hub.buddiesGrid));
        // a blocked buddy leaves the list at once and shows under Blocked, where Unblock asks first
        tap(row(hub.buddiesGrid, R.id.user_name, "Vikram").findViewById(R.id.button_block));
        assertEquals(2, shown(hub.buddiesGrid));
        tap(hub.blockedFriends);
        View vikram = row(hub.buddiesGrid, R.id.user_name, "Vikram");
        assertEquals(hub.getString(R.string.unblock), text(vikram, R.id.button_block));
        assertFalse(vikram.findViewById(R.id.button_message).isEnabled());
        tap(vikram.findViewById(R.id.button_block));
        // Confirms the unblock in the system alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The Blocked list is empty once Vikram is unblocked.
        assertEquals(0, shown(hub.buddiesGrid));
        // an accepted request is a buddy in the server's refreshed list
        tap(hub.optRequests);
        hub.search.setText("zz"); // a search that finds no request keeps its box, to be corrected
        assertEquals(0, shown(hub.buddiesGrid));
        assertEquals(View.VISIBLE, hub.search.getVisibility());
        hub.search.setText("");
        // Accepts Rohan's request from the Requests tab.
        tap(row(hub.buddiesGrid, R.id.user_name, "Rohan").findViewById(R.id.button_accept));
        // The request count hides once the server has sent its refreshed list.
        until("the refreshed list", () -> hub.requestText.getVisibility() == View.INVISIBLE);
        // the requests tab stays, now without requests
        assertEquals(0, shown(hub.buddiesGrid));
        assertEquals(View.VISIBLE, hub.noData.getVisibility());
        tap(hub.allFriends);
        // The 3 earlier buddies plus Rohan.
        assertEquals(4, shown(hub.buddiesGrid));
    }

    @Test
    public void joiningABuddysTableOpensTheGame() {
        DashBoard lobby = lobby(R.id.guest_btn);
        BuddiesHub hub = open(lobby, R.id.buddies, BuddiesHub.class);
        tap(row(hub.buddiesGrid, R.id.user_name, "Asha").findViewById(R.id.button_join));
        // The game screen is started from the lobby, not from the buddies screen, which finishes.
        assertTrue(started(lobby, PlayingActivity.class).getStringExtra("DATA").contains("Asha"));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void privateMessagesShowTheConversationAndSendOnlyText() {
        BuddiesHub hub = open(lobby(R.id.guest_btn), R.id.buddies, BuddiesHub.class);
        tap(row(hub.buddiesGrid, R.id.user_name, "Asha").findViewById(R.id.button_message));
        Inbox inbox = next(hub, Inbox.class);
        // Waits until Asha's opening message is in the list.
        row(inbox.messageList, R.id.textMessage, "Hi Social Tester! Up for a game?");
        tap(inbox.findViewById(R.id.buttonSend));
        // An empty input sends nothing, so the list still holds one message.
        assertEquals(1, inbox.messageList.getCount());
        inbox.chatInput.setText("See you at the table");
        tap(inbox.findViewById(R.id.buttonSend));
        assertEquals(2, inbox.messageList.getCount());
        // A sent message clears the input.
        assertEquals("", text(inbox.chatInput));
        // the server kept it: the conversation opened again ends with it
        tap(inbox.findViewById(R.id.buttonClose2));
        // The first Inbox finished on close, so a new one is opened for the same buddy id.
        Inbox again = show(Inbox.class, new Intent(hub, Inbox.class).putExtra("bid", "u2001"));
        until("both messages", () -> again.messageList.getCount() == 2);
        // `getView` builds position 1 directly, with no need to scroll it into view.
        assertEquals("See you at the table", text(again.messageList.getAdapter().getView(1, null, again.messageList), R.id.textMessage));
    }

    static MessageNotification notifications(DashBoard lobby) {
        MessageNotification center = open(lobby, R.id.notification_button, MessageNotification.class);
        // Three entries are expected in the notification list before a test acts on it.
        until("the notifications", () -> center.listView.getCount() >= 3);
        return center;
    }

    @Test
    public void notificationCenterAnswersChipRequestsGiftsMessagesAndInvites() {
        DashBoard lobby = lobby(R.id.guest_btn);
        MessageNotification center = notifications(lobby);
        String tab = center.getString(R.string.notification_tab_text);
        // Three notifications, plus one unread message in the inbox tab.
        assertEquals(tab + " (3)", text(center.notificationTab));
        assertEquals(center.getString(R.string.inbox_tab_text) + " (1)", text(center.inboxTab));
        // Tapping the jar on Vikram's chip request sends him chips, and the balance falls to 4750.
        tap(row(center.listView, R.id.txtFrom, "Vikram").findViewById(R.id.btn_jar));
        until("chips sent", () -> PreferenceManager.getChips() == 4750);
        tap(row(center.listView, R.id.txtFrom, "Neha").findViewById(R.id.btn_jar));
        // Neha's gift adds 100, from 4750 to 4850.
        until("the gift", () -> PreferenceManager.getChips() == 4850);
        // Both answered notifications leave the count, so 3 falls to 1.
        assertEquals(tab + " (1)", text(center.notificationTab));
        tap(center.inboxTab);
        tap(row(center.listView, R.id.txtFrom, "Asha").findViewById(R.id.btn_read));
        Inbox inbox = next(center, Inbox.class);
        until("Asha's message", () -> inbox.messageList.getCount() == 1);
        tap(inbox.findViewById(R.id.buttonClose2));
        tap(center.notificationTab);
        // Asha's remaining notification is an invite, and its jar button opens her table from the
        // lobby.
        tap(row(center.listView, R.id.txtFrom, "Asha").findViewById(R.id.btn_jar));
        assertTrue(started(lobby, PlayingActivity.class).getStringExtra("DATA").contains("Asha"));
    }

    @Test
    public void chipRequestsNeedMoreChipsThanTheThreshold() {
        // A balance of 200 is too low to answer the chip request.
        System.setProperty("server.chips", "200");
        DashBoard lobby = lobby(R.id.guest_btn);
        MessageNotification center = notifications(lobby);
        tap(row(center.listView, R.id.txtFrom, "Vikram").findViewById(R.id.btn_jar));
        assertEquals("No enough chips available", alert());
        ok();
        String tab = center.getString(R.string.notification_tab_text);
        // The refused request stays, so the count is still 3.
        assertEquals(tab + " (3)", text(center.notificationTab));
        // declining needs no chips; the server drops the request too
        tap(row(center.listView, R.id.txtFrom, "Vikram").findViewById(R.id.btn_cancel));
        assertEquals(tab + " (2)", text(center.notificationTab));
        tap(center.closeButton);
        // Reopening still counts 2, so the decline reached the server and not just the screen.
        assertEquals(tab + " (2)", text(notifications(lobby).notificationTab));
    }

    @Test
    public void askingForChipsSendsGuestsToFacebook() {
        SendChips ask = open(lobby(R.id.guest_btn), R.id.send_chips, SendChips.class);
        // A guest sees the Facebook prompt instead of a friend list.
        assertEquals(View.VISIBLE, ask.facebookLinear.getVisibility());
        assertEquals(View.GONE, ask.friendsFrame.getVisibility());
        tap(ask.facebookButton);
        assertTrue(ask.isFinishing());
        // Polled until the Facebook login that the tap starts sets an access token.
        until("the Facebook login", () -> AccessToken.getCurrentAccessToken() != null);
    }

    @Test
    public void askingFacebookFriendsForChips() {
        DashBoard lobby = lobby(R.id.facebook_btn);
        SendChips none = open(lobby, R.id.send_chips, SendChips.class);
        // a user without friends: the list gives way to the no-data note
        until("the friend list", () -> none.friendsFrame.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.noDataText.getVisibility());
        assertEquals(View.GONE, none.facebookLinear.getVisibility());
        tap(none.closeButton);
        // Friends are given as id:name pairs separated by commas.
        System.setProperty("facebook.user.friends", "100000000000002:Riya Sen,100000000000003:Aman Roy");
        SendChips ask = open(lobby, R.id.send_chips, SendChips.class);
        until("the friends", () -> shown(ask.fbListView) == 2);
        tap(ask.inviteButton);
        // Invite with no friend ticked shows this alert and sends nothing.
        assertEquals("Select at least one friend from list to invite.", alert());
        ok();
        // Invite all ticks every friend before Invite is tapped.
        tap(ask.inviteAllButton);
        tap(ask.inviteButton);
        until("the request sent", () -> "Your friend(s) send chips request successfully!".equals(alert()));
        ok();
        // 60 friends go out in requests of 50 and 10, every one of them
        StringBuilder sixty = new StringBuilder();
        // The loop runs f = 10 to 69, which is 60 entries; only the first gets no leading comma.
        for (int f = 10; f < 70; f++) sixty.append(f == 10 ? "" : ",").append("1000000000000" + f).append(":Friend ").append(f);
        System.setProperty("facebook.user.friends", sixty.toString());
        tap(ask.closeButton);
        SendChips many = open(lobby, R.id.send_chips, SendChips.class);
        until("the friends", () -> shown(many.fbListView) == 60);
        // Clearing the log means only this send's request entries are counted.
        ShadowLog.clear();
        tap(many.inviteAllButton);
        tap(many.inviteButton);
        until("the requests sent", () -> "Your friend(s) send chips request successfully!".equals(alert()));
        List<String> sent = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameRequestDialog"))
            sent.add(item.msg.substring(item.msg.indexOf("-> ")));
        assertEquals(2, sent.size());
        // The first request carries 50 ids and the second the other 10.
        assertEquals(50, sent.get(0).split(",").length);
        assertEquals(10, sent.get(1).split(",").length);
    }

    @Test
    public void invitingFacebookFriends() {
        // Two Facebook friends, both not yet invited.
        System.setProperty("facebook.user.friends", "100000000000002:Riya Sen,100000000000003:Aman Roy");
        InviteFriends invite = open(lobby(R.id.facebook_btn), R.id.invite_friends, InviteFriends.class);
        until("the invitable friends", () -> shown(invite.invitableGrid) == 2);
        tap(invite.inviteAllButton);
        // Invite all needs no Invite tap and reports with its own wording.
        until("the invitations sent", () -> "Your friends are successfully invited!".equals(alert()));
    }

    @Test
    public void invitingAFacebookFriendFoundBySearch() {
        System.setProperty("facebook.user.friends", "100000000000002:Riya Sen,100000000000003:Aman Roy");
        InviteFriends invite = open(lobby(R.id.facebook_btn), R.id.invite_friends, InviteFriends.class);
        until("the invitable friends", () -> shown(invite.invitableGrid) == 2);
        invite.searchInput.setText("Aman");
        // The search leaves only Aman's row.
        assertEquals(1, shown(invite.invitableGrid));
        invite.invitableGrid.getChildAt(0).findViewById(R.id.check).performClick(); // a tick box: no click listener
        // Clearing the search brings both friends back, and Aman stays ticked.
        invite.searchInput.setText("");
        tap(invite.inviteButton);
        // One invited friend gets the "friend(s)" wording, unlike invite all.
        until("the invitation sent", () -> "Your friend(s) are successfully invited!".equals(alert()));
        // the friend ticked is the one invited, and leaves the list
        assertEquals("[Riya Sen]", GamesTest.names(invite.invitableAdapter));
    }
}
