// Stand-in for the game server, which can't be had here: one player's in-memory record.
package server;

import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

final class Player {
    final String id, uin;
    String name, pp, cf = "IN";
    long chips, coins, seen = System.currentTimeMillis();
    int level = 1, lp, gp, gw, tgp, tgw, dscl = 1, dfhl = 1, dfab = 1, vi = 1, su = 1, noti = 1, luckyGp;
    long wc, lw, boxAt, dbDay = -1;
    boolean online, bot, fbBonus, weeklyPaid, winnersDue;
    SocketIOClient client;
    Table table;
    Tourney tour;
    JSONObject levelUp;
    final Set<String> buddies = new LinkedHashSet<>(), requests = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
    final List<JSONObject> history = new ArrayList<>(), notes = new ArrayList<>();
    final List<String> luckyCards = new ArrayList<>();
    // mini games: Andar Bahar, Hi-Lo, scratch card
    String abKey, hlKey, hlCard, scKey, device;
    int abCard;
    List<String> abDeal;
    long hlPot;

    Player(String id, String uin, String name, String pp, long chips, long coins) {
        this.id = id;
        this.uin = uin;
        this.name = name;
        this.pp = pp;
        this.chips = chips;
        this.coins = coins;
    }

    /** Seat data as GTI, NU and WIN carry it. */
    JSONObject seat() {
        return GameServer.o("id", bot ? "comp" : id, "name", name, "un", name, "chips", chips, "pp", pp, "v_level", 0);
    }
}
