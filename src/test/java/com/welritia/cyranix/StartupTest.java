/*
 * Robolectric tests of the app's start-up paths against a local game server, run through the
 * shared LobbyTest.App helper: update and maintenance gates, offline and unreachable-server
 * retries, Facebook and guest login, deep links, push notifications, losing and regaining the
 * server, and a second device taking the session. Each test steers the server through system
 * properties set before a screen launches. It then follows the intents one screen starts by
 * building the next screen from them. Dialogs are found through ShadowDialog by waiting for one
 * newer than the last one seen.
 */
package com.welritia.cyranix;

import static com.welritia.cyranix.LobbyTest.settle;
import static com.welritia.cyranix.LobbyTest.started;
import static com.welritia.cyranix.LobbyTest.tap;
import static com.welritia.cyranix.LobbyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.firebase.messaging.RemoteMessage;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import app.network.AppConfig;
import app.network.SocketManager;
import com.utils.PreferenceManager;
import server.AppHost;
import server.GameServer;

/**
 * A fixed landscape 1280x720 dp screen, so layouts and view sizes are the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartupTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own helper, holding the
     * server and the screens it builds.
     */
    private final LobbyTest.App app = new LobbyTest.App();

    @Before
    public void startServer() throws Exception {
        // The server runs before any test body, so launches find something to connect to; the
        // maintenance test stops it and starts it again with another setting.
        app.start();
    }

    @After
    public void stopServer() {
        // The names passed are the system properties that tests in this class set, directly or
        // through the helper.
        app.stop("cyranix.server", "server.maintenance", "server.maintenanceIn", "server.version", "server.forceUpdate", "facebook.user.name");
        // LoginActivity keeps the deep-link id and gift code in static fields that outlive a test;
        // the Facebook login test sets deepLinkId, so both are reset here.
        LoginActivity.deepLinkId = "";
        LoginActivity.giftCode = null;
    }

    static NetworkInfo network(int type, NetworkInfo.State state) {
        // The boolean argument is true only for CONNECTED, so a DISCONNECTED network also reports
        // as unusable.
        return ShadowNetworkInfo.newInstance(null, type, 0, state == NetworkInfo.State.CONNECTED, state);
    }

    static Dialog newDialog(Dialog than) {
        // Polls for up to 10 s until the newest dialog differs from than, then yields it; null
        // accepts the first dialog shown, and passing the previous dialog waits for its successor.
        return AppHost.waitFor("a dialog", 10000, () -> ShadowDialog.getLatestDialog() != than ? ShadowDialog.getLatestDialog() : null);
    }

    /** Clicks a view whose listener ends the process, stopping the exit where it would happen; false where Java forbids that. */
    static boolean clickEndingTheProcess(View v) {
        // Kept so the finally block can put the JVM's own manager back, whatever the click does.
        SecurityManager before = System.getSecurityManager();
        try {
            // This manager permits every check except exit, so a System.exit in the listener
            // throws SecurityException and the test keeps running.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission p) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit");
                }
            });
        } catch (UnsupportedOperationException noSecurityManager) {
            // Java versions that disallow installing a security manager throw
            // UnsupportedOperationException; callers then skip the click and the checks that
            // follow it.
            return false;
        }
        try {
            v.performClick();
            // Reached only when the listener returns without trying to exit.
            fail("the process should end");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        return true;
    }

    /** Launches the app and signs in with the Facebook stand-in; returns the intent that starts the lobby. */
    Intent facebookLogin() {
        LoginActivity login = app.launch();
        AppHost.waitFor("the login buttons", 10000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.facebook_btn).performClick();
        // Login makes round trips to the server before the lobby starts, so up to 15 s is allowed
        // for its intent.
        return AppHost.nextStarted(login, 15000);
    }

    @Test
    public void newerVersionAsksForAnUpdate() {
        // A server version ahead of the app's makes the launch show the optional update dialog
        // before anything else.
        System.setProperty("server.version", "6.0");
        LoginActivity login = app.launch();
        // Null: any dialog counts, because none is expected before this one.
        Dialog update = newDialog(null);
        assertEquals("A new version of the game is available.", text(update, R.id.message));
        update.findViewById(R.id.close).performClick();
        // Closing the optional dialog lets login go on to its buttons.
        AppHost.waitFor("the login buttons", 10000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
        // a forced update can't be closed; its button opens the store
        System.setProperty("server.forceUpdate", "true");
        LoginActivity forced = app.launch();
        // Waits for a dialog other than the closed optional one, which ShadowDialog may still
        // report as the latest.
        Dialog must = newDialog(update);
        assertEquals("Please update the game to keep playing.", text(must, R.id.message));
        assertEquals(View.GONE, must.findViewById(R.id.close).getVisibility());
        must.findViewById(R.id.button1).performClick();
        assertEquals("market://details?id=com.welritia.cyranix", AppHost.nextStarted(forced, 2000).getDataString());
    }

    @Test
    public void withoutNetworkOrServerTheLoginOffersARetry() {
        // The activity is built without setup so the connectivity shadow can be changed before
        // onCreate looks at the network.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class);
        ConnectivityManager cm = (ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked down, so neither can report a connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, network(type, NetworkInfo.State.DISCONNECTED));
        app.screens.add(c.setup());
        Dialog offline = newDialog(null);
        assertEquals("No Internet", text(offline, R.id.title));
        // back online, but the server can't be reached
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        // Port 1 on the loopback address normally has no listener, so the retry fails quickly
        // instead of waiting for a timeout.
        System.setProperty("cyranix.server", "http://127.0.0.1:1/");
        offline.findViewById(R.id.button1).performClick();
        Dialog unreachable = newDialog(offline);
        assertEquals("Connection Error", text(unreachable, R.id.title));
        // The retry replaces the offline dialog instead of stacking on top of it.
        assertFalse(offline.isShowing());
        // Pointing back at the running server lets the second retry get through to the login
        // buttons.
        System.setProperty("cyranix.server", app.server.infoUrl());
        unreachable.findViewById(R.id.button1).performClick();
        AppHost.waitFor("the login buttons", 10000, () -> c.get().findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
    }

    @Test
    public void maintenanceTakesTheLobbyToTheCountdownThenLoginWaitsToo() throws Exception {
        // a maintenance scheduled in two minutes: the lobby shows the server's warning ahead of it
        app.server.stop();
        app.start("server.maintenanceIn", "120");
        DashBoard lobby = app.lobby();
        AppHost.waitFor("the maintenance warning", 15000, () -> lobby.findViewById(R.id.maintenance_text).getVisibility() == View.VISIBLE);
        // The pattern 01:[45]\d accepts 01:40 to 01:59, so up to 20 s may pass between the server
        // start and this check: 120 s minus 20 s is 100 s, shown as 01:40.
        assertTrue(text(lobby, R.id.maintenance_text), text(lobby, R.id.maintenance_text).matches("Server goes in Maintenance after 01:[45]\\d"));
        // The value 2 reaches the maintenance screen as its DATA extra and reads as 00:02.
        System.setProperty("server.maintenance", "2");
        tap(lobby.findViewById(R.id.leaderboard)); // the next request finds the server in maintenance
        Intent i = started(lobby, Maintenance.class);
        assertEquals(2, i.getIntExtra("DATA", -1));
        Maintenance screen = app.build(Maintenance.class, i);
        assertEquals("We will be back in 00:02", text(screen, R.id.text3));
        assertEquals("Under Maintenance", text(screen, R.id.title));
        assertEquals("We are making the game better for you.", text(screen, R.id.text1));
        assertEquals(View.GONE, screen.findViewById(R.id.close).getVisibility());
        // Back does nothing on this screen; it stays until its countdown ends.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // the countdown ends at login, which finds the server still in maintenance
        Intent again = started(screen, LoginActivity.class);
        // CLEAR_TASK drops the maintenance screen and anything under it when login starts.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity login = app.build(LoginActivity.class, again);
        // Login still finds maintenance on, so it passes the same 2 along and finishes itself.
        assertEquals(2, started(login, Maintenance.class).getIntExtra("DATA", -1));
        assertTrue(login.isFinishing());
        // no time given: back shortly, no countdown
        Maintenance shortly = app.build(Maintenance.class, new Intent(login, Maintenance.class).putExtra("DATA", 0));
        assertEquals("We will be back shortly", text(shortly, R.id.text3));
    }

    @Test
    public void facebookLoginHandsTheLobbyItsRepliesAndTheReferralBonus() {
        // The name the server gives the Facebook user, checked later on the lobby.
        System.setProperty("facebook.user.name", "Face Tester");
        // Login sends this deep-link id as a gift code; the server refuses it, so the GPGC reply
        // carries the refusal text.
        LoginActivity.deepLinkId = "GIFT42";
        // Emptied so the wait below can only pass if the table list arrives during this login.
        AppConfig.mtiData = "";
        Intent toLobby = facebookLogin();
        // Each of these extras holds a server reply whose en field names its own key.
        for (String key : new String[] {"DB", "FBB", "SO", "LCR", "WWD", "GPGC"})
            assertTrue(key, toLobby.getStringExtra(key).contains("\"en\":\"" + key + "\""));
        assertTrue(toLobby.getStringExtra("GPGC").contains("This gift code is not valid."));
        // A fresh login: there is no game to rejoin and rjtud is off; the true defaults make a
        // missing extra fail.
        assertFalse(toLobby.getBooleanExtra("reconnect", true));
        assertFalse(toLobby.getBooleanExtra("rjtud", true));
        AppHost.waitFor("the table list asked for on the way", 5000, () -> AppConfig.mtiData.length() > 0);
        DashBoard lobby = app.build(DashBoard.class, toLobby);
        assertEquals("Face Tester", text(lobby, R.id.user_name));
        // the Facebook bonus shows, then the daily bonus popup (the shadow hands back the latest first)
        assertEquals(NewDailyBonus.class.getName(), AppHost.nextStarted(lobby, 5000).getComponent().getClassName());
        Intent bonus = AppHost.nextStarted(lobby, 5000);
        // Referell 1 marks the referral case, and DATA holds the 1,000 chips the reward screen
        // shows below, with a trailing space.
        assertEquals(1, bonus.getIntExtra("Referell", 0));
        assertEquals(1000, bonus.getIntExtra("DATA", 0));
        EarnFreeChips reward = app.build(EarnFreeChips.class, bonus);
        assertEquals("Referral Bonus", text(reward, R.id.title));
        assertEquals("1,000 ", text(reward, R.id.user_c_chips));
        reward.findViewById(R.id.watch_now).performClick();
        reward.findViewById(R.id.watch_now).performClick();
        // Runs 3 s of main-looper time so the work posted after the taps completes before the
        // chips are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(" 6,000", text(reward, R.id.chips_text));
        assertTrue(reward.isFinishing());
    }

    @Test
    public void launchedAgainDuringAGameTheLobbyRejoinsIt() throws Exception {
        DashBoard lobby = app.lobby();
        tap(lobby.findViewById(R.id.play_now));
        // The table id sits under data.t_id in the JSON the lobby hands to the game screen.
        String table = new JSONObject(started(lobby, PlayingActivity.class).getStringExtra("DATA")).getJSONObject("data").getString("t_id");
        // the app is closed once the game runs, and launched again: the stored guest login goes on by itself
        settle(2500);
        // The app is closed, then every intent the old lobby started is drained, so only the new
        // launch's intents are read below.
        app.close();
        while (shadowOf(lobby).getNextStartedActivity() != null) ;
        Intent toLobby = AppHost.nextStarted(app.launch(), 15000);
        // reconnect true makes the new lobby go straight back into the running game.
        assertTrue(toLobby.getBooleanExtra("reconnect", false));
        Intent game = started(app.build(DashBoard.class, toLobby), PlayingActivity.class);
        // The rejoined game must be the same table the first game started on.
        assertEquals(table, new JSONObject(game.getStringExtra("DATA")).getJSONObject("data").getString("t_id"));
    }

    @Test
    public void signInOnAnotherDeviceSendsThisOneBackToLogin() throws Exception {
        DashBoard lobby = app.build(DashBoard.class, facebookLogin());
        // An SP request shaped like one from a second device: the same Facebook id, read from
        // preferences, with a different device id.
        JSONObject sp = new JSONObject().put("en", "SP").put("data", new JSONObject().put("ult", "FB")
                .put("fid", PreferenceManager.getFbId()).put("dids", "another-device"));
        // A separate Socket.IO client on the server's socket port, so the server sees two sessions
        // for one account.
        Socket other = IO.socket("http://" + app.server.host + ":" + app.server.port, new IO.Options());
        // The request is emitted only once connected, and is encrypted the same way SocketManager
        // sends its own requests.
        other.on(Socket.EVENT_CONNECT, a -> other.emit("req", SocketManager.encrypt(sp.toString())));
        other.connect();
        try {
            ActiveOnAnotherDevice screen = app.build(ActiveOnAnotherDevice.class, started(lobby, ActiveOnAnotherDevice.class));
            assertEquals("Active On Another Device", text(screen, R.id.title));
            assertEquals("Retry", text(screen, R.id.button));
            // The intents started before the exit are checked only when the exit can be caught;
            // otherwise the screen's texts are all this test verifies.
            if (clickEndingTheProcess(screen.findViewById(R.id.button))) {
                Intent login = shadowOf(screen).getNextStartedActivity();
                assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
                assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            }
        } finally {
            // Closed even when an assertion fails, so the extra client does not outlive the test.
            other.close();
        }
    }

    @Test
    public void lostServerShowsReconnectingAndFailedRetriesTheAlert() {
        DashBoard lobby = app.lobby();
        app.server.stop();
        // Stopping the server drops the socket, and SocketManager then shows its static reconnect
        // dialog.
        AppHost.waitFor("the reconnecting dialog", 10000, () -> SocketManager.reconnectDialog != null && SocketManager.reconnectDialog.isDialogShowing());
        assertEquals("Reconnecting...", SocketManager.reconnectDialog.message);
        // the fifth failed reconnect gives up with the alert
        for (int n = 0; n < 5; n++) SocketManager.socket.emit(Socket.EVENT_CONNECT_ERROR, "refused");
        // Emitting a reserved event on a Socket.IO client runs its local listeners, so the loop
        // above gives SocketManager five connect errors without any real retries; the fifth brings
        // up this alert.
        Intent i = started(lobby, AlertBox.class);
        assertEquals(2005, i.getIntExtra("Code", 0));
        AlertBox alert = app.build(AlertBox.class, i);
        assertEquals("Oops! Server Disconnected", text(alert, R.id.title));
        assertEquals("Reconnect", text(alert, R.id.button));
        alert.findViewById(R.id.button).performClick();
        // Reconnect closes the alert and shows the reconnect dialog again.
        assertTrue(alert.isFinishing());
        assertTrue(SocketManager.reconnectDialog.isDialogShowing());
        // with no network the retry says so instead
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked down, so the next retry finds no network.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, network(type, NetworkInfo.State.DISCONNECTED));
        // The same intent builds a second alert; with no network, its button starts a screen
        // flagged internet instead of retrying.
        AlertBox again = app.build(AlertBox.class, i);
        again.findViewById(R.id.button).performClick();
        Intent offline = shadowOf(again).getNextStartedActivity();
        assertTrue(offline.getBooleanExtra("internet", false));
        assertEquals("Attention!", ((HashMap<?, ?>) offline.getSerializableExtra("DATA")).get("title"));
    }

    @Test
    public void pushMessageNotifiesAndItsJoinTakesTheLobbyToTheTable() throws Exception {
        // setupService creates the service and runs its onCreate.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        RemoteMessage offer = new RemoteMessage.Builder("to").addData("otherData",
                new JSONObject().put("title", "Big Offer").put("message", "Chips half price today").put("spof", 2).toString()).build();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // while the app runs, no notification
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        // A running task whose top activity is the lobby makes the app count as open, so the
        // message posts nothing.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(service, DashBoard.class);
        shadowOf(am).setTasks(List.of(task));
        service.onMessageReceived(offer);
        assertEquals(0, shadowOf(nm).size());
        // With no tasks the app counts as closed, and the same offer now posts notification 10.
        shadowOf(am).setTasks(List.of());
        service.onMessageReceived(offer);
        Notification n = shadowOf(nm).getNotification(10);
        assertEquals("Big Offer", shadowOf(n).getContentTitle().toString());
        // The notification's pending intent opens login and carries the spof value along.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("spof", 0));
        // a buddy (Asha, u2001) invites the user to her table: Join opens login, and the lobby it reaches joins that table
        String join = new JSONObject().put("message", "Asha invites you").put("play", 1).put("t_id", "tu2001").put("pp", "http://127.0.0.1:1/p.png").toString();
        // A join message with play 1 and a table id; its picture URL points at a port with nothing
        // behind it.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("otherData", join).build());
        // Sending the pending intent starts an activity from the application context, which the
        // application shadow records.
        shadowOf(nm).getNotification(2078).contentIntent.send();
        Intent joins = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = app.build(LoginActivity.class, joins);
        AppHost.waitFor("the login buttons", 10000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.guest_btn).performClick();
        Intent toLobby = AppHost.nextStarted(login, 15000);
        // The whole join JSON travels to the lobby unchanged as offline_join.
        assertEquals(join, toLobby.getStringExtra("offline_join"));
        Intent game = started(app.build(DashBoard.class, toLobby), PlayingActivity.class);
        // The game data names the inviter, which shows the lobby joined the table in the message.
        assertTrue(game.getStringExtra("DATA"), game.getStringExtra("DATA").contains("\"Asha\""));
    }

    @Test
    public void giftLinkRedeemsItsCodeOnceAndTheLobbyShowsTheAnswer() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyranix://gift?code=WELCOME")).addCategory(Intent.CATEGORY_BROWSABLE);
        String opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), opens);
        // Made explicit so the intent can be used directly as the launch intent of the built
        // activity.
        link.setClassName(RuntimeEnvironment.getApplication(), opens);
        LoginActivity login = app.build(LoginActivity.class, link);
        AppHost.waitFor("the login buttons", 10000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
        // the Facebook bonus the login screen advertises is the one the server pays
        assertEquals("1,000", text(login, R.id.coin_value));
        login.findViewById(R.id.guest_btn).performClick();
        DashBoard lobby = app.build(DashBoard.class, AppHost.nextStarted(login, 15000));
        // Null: the first gift answer dialog counts.
        assertEquals("You got 2,500 chips!", giftAnswer(null));
        AppHost.waitFor("the chips with the gift", 5000, () -> text(lobby, R.id.chips_text).equals("7,500"));
        // the same link again: the stored login goes on by itself, and the code is refused
        Dialog first = ShadowDialog.getLatestDialog();
        // The dialog recorded just above makes the second answer count only if it is a newer
        // dialog.
        app.close();
        // The stored login skips the buttons, so login starts the lobby by itself.
        app.build(DashBoard.class, started(app.build(LoginActivity.class, link), DashBoard.class));
        assertEquals("You have already used this gift code.", giftAnswer(first));
    }

    /** The message of the gift code's answer in the lobby, once a dialog other than the given one shows it. */
    static String giftAnswer(Dialog than) {
        // A dialog counts only if it is newer than than and holds middle_message; with than null,
        // a null latest dialog fails the first test, so findViewById is never called on null.
        Dialog d = AppHost.waitFor("the gift code's answer", 10000, () -> ShadowDialog.getLatestDialog() != than
                && ShadowDialog.getLatestDialog().findViewById(R.id.middle_message) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Gift Code", text(d, R.id.title));
        return text(d, R.id.middle_message);
    }

    @Test
    public void aRestartedServerTakesTheLobbyBackOnceItLogsInAgain() throws Exception {
        LoginActivity login = app.launch();
        AppHost.waitFor("the login buttons", 10000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.guest_btn).performClick();
        DashBoard lobby = app.build(DashBoard.class, AppHost.nextStarted(login, 15000));
        // Driven through the helper's controller so login gets its full pause, stop and destroy
        // callbacks.
        app.of(login).pause().stop().destroy(); // the login screen has finished
        AppHost.waitFor("the lobby's chips", 5000, () -> text(lobby, R.id.chips_text).length() > 0);
        app.server.stop();
        AppHost.waitFor("the reconnecting dialog", 10000, () -> SocketManager.reconnectDialog != null && SocketManager.reconnectDialog.isDialogShowing());
        // the server comes back on the same ports, without the session: the socket's retry logs in again
        app.server = new GameServer(app.server.port, app.server.infoPort).start();
        // app.server now holds the new server, so the after-test stop reaches it, and the same
        // ports let the socket's own retries find it.
        AppHost.waitFor("the lobby back", 20000, () -> SocketManager.isConnected() && !SocketManager.reconnectDialog.isDialogShowing());
        tap(lobby.findViewById(R.id.leaderboard));
        // The leaderboard reply includes the guest only after the new server has a session for it
        // again.
        assertTrue(started(lobby, LeaderBoard.class).getStringExtra("DATA").contains("Guest 1001"));
    }

    @Test
    public void fileProviderSharesTheAppsFiles() {
        Context context = RuntimeEnvironment.getApplication();
        // The cache segment is the name the provider's path configuration gives the cache
        // directory under this authority.
        Uri uri = FileProvider.getUriForFile(context, "com.welritia.cyranix.fileprovider", new File(context.getCacheDir(), "shot.png"));
        assertEquals("content://com.welritia.cyranix.fileprovider/cache/shot.png", uri.toString());
    }
}
