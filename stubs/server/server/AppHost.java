// Stand-in for the device and the Play Store: runs the game-server stand-in on this machine, points
// the app at it, binds the billing stand-in as the Play Store would, has Google Play services (as a
// phone with the Play Store has; PlayServices, applied to every run by robolectric.properties), lists
// the app's task as the device's running task, and drives the app's main looper under Robolectric
// while the network answers.
package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.R;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.network.SocketManager;
import com.utils.PreferenceManager;

public final class AppHost {

    /** The screens enterLobby built; the next test's startServer closes them, as a device would. */
    private static final java.util.List<ActivityController<?>> open = new java.util.ArrayList<>();

    private AppHost() {
    }

    /** The device has Google Play services, as a phone with the Play Store has. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Starts the game server on free ports and points the app's server setting at it. */
    public static GameServer startServer() throws Exception {
        for (ActivityController<?> c : open) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the app
            }
        }
        open.clear();
        SocketManager.disconnect();
        // a new launch: the session and the signed-out-elsewhere state of an earlier test's app are gone with it
        PreferenceManager.loggedIn = SocketManager.appState.visible = false;
        GameServer server = new GameServer(freePort(), freePort()).start();
        System.setProperty("cyranix.server", server.infoUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
        ComponentName billing = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(billing);
        shadowOf(app.getPackageManager()).addIntentFilterForService(billing, new IntentFilter(bind.getAction()));
        // the device's running task: the app's own, as the app sees it while in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, LoginActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return server;
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static <T> T waitFor(String what, long timeoutMs, Supplier<T> condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Launches LoginActivity, chooses guest and returns the lobby it hands over to, once it shows the chips. */
    public static DashBoard enterLobby() {
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class);
        open.add(loginScreen);
        LoginActivity login = loginScreen.setup().get();
        waitFor("the login buttons", 60000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.guest_btn).performClick();
        ActivityController<DashBoard> lobbyScreen = Robolectric.buildActivity(DashBoard.class, nextStarted(login, 60000));
        open.add(lobbyScreen);
        DashBoard lobby = lobbyScreen.setup().get();
        waitFor("the lobby's chips", 30000, () -> ((TextView) lobby.findViewById(R.id.chips_text)).getText().length() > 0);
        return lobby;
    }

    /** The next activity the given one starts, once it has started one. */
    public static Intent nextStarted(Activity from, long timeoutMs) {
        return waitFor("an activity started by " + from.getClass().getSimpleName(), timeoutMs,
                () -> shadowOf(from).getNextStartedActivity());
    }
}
