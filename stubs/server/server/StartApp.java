// The start command's host: starts the game-server stand-in, launches LoginActivity under
// Robolectric (the Android host here), chooses guest and prints the lobby it reaches.
package server;

import android.widget.TextView;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = AppHost.startServer();
        try {
            DashBoard lobby = AppHost.enterLobby();
            System.out.println("Screen: " + lobby.getClass().getSimpleName()
                    + " | player: " + ((TextView) lobby.findViewById(R.id.user_name)).getText()
                    + " | chips: " + ((TextView) lobby.findViewById(R.id.chips_text)).getText()
                    + " | coins: " + ((TextView) lobby.findViewById(R.id.coins_text)).getText());
        } finally {
            server.stop();
        }
    }
}
