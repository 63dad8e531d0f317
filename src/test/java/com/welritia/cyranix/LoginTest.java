/*
 * Checks the guest login path alone: a server starts with a fixed name and 12345 chips,
 * AppHost.enterLobby brings up the lobby, and the lobby must show that name and the chips as
 * "12.34 K".
 */
package com.welritia.cyranix;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.network.SocketManager;
import server.AppHost;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LoginTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        System.setProperty("server.userName", "Lobby Tester");
        System.setProperty("server.chips", "12345");
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        // The socket is dropped before the server stops, and both properties are cleared so later
        // tests start without them.
        SocketManager.disconnect();
        server.stop();
        System.clearProperty("server.userName");
        System.clearProperty("server.chips");
    }

    @Test
    public void guestLoginReachesTheLobbyWithTheServersProfile() {
        DashBoard lobby = AppHost.enterLobby();
        assertEquals("Lobby Tester", ((TextView) lobby.findViewById(R.id.user_name)).getText().toString());
        assertEquals("12.34 K", ((TextView) lobby.findViewById(R.id.chips_text)).getText().toString());
    }
}
