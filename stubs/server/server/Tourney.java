// Stand-in for the game server, which can't be had here: a 16-player tournament of three stages
// (4, 2 and 1 tables); the user's table is played, the other tables' results are drawn at random.
package server;

import static server.GameServer.a;
import static server.GameServer.o;
import static server.GameServer.put;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Tourney {
    private static int count;
    final Lobby l;
    final Player user;
    final String id = "tr" + (++count);
    final int bv, first, second;
    final JSONObject info;
    List<Player> players = new ArrayList<>();
    int stage;

    Tourney(Lobby l, Player user, int bv, int first, int second) {
        this.l = l;
        this.user = user;
        this.bv = bv;
        this.first = first;
        this.second = second;
        l.seed();
        players.add(user);
        for (int i = 0; i < 15; i++) players.add(l.stranger());
        Collections.shuffle(players, l.rnd);
        info = o("_id", id, "win1bv", first, "win2bv", second, "group", group(null));
        user.tour = this;
    }

    /** A stage's tables; from holds each player's table and seat in the stage before. */
    private JSONObject group(List<int[]> from) {
        JSONArray tables = new JSONArray();
        for (int t = 0; t < players.size() / 4; t++) {
            JSONArray data = new JSONArray();
            for (int j = 0; j < 4; j++) {
                Player p = players.get(t * 4 + j);
                JSONObject e = o("id", p.id, "name", p.name, "pp", p.pp);
                if (from != null) put(put(e, "gn", from.get(t * 4 + j)[0]), "oi", from.get(t * 4 + j)[1]);
                data.put(e);
            }
            tables.put(o("data", data));
        }
        return o("count", players.size(), "user", tables);
    }

    void start() {
        l.s.send(user.client, "TUD", o("data", o("round", stage, "user", info)));
        l.s.later(3000, () -> {
            if (user.tour != this) return;
            List<Player> mates = new ArrayList<>(mine());
            mates.remove(user);
            new Table(l, user, "tournament", bv, null, this, mates).start();
        });
    }

    private List<Player> mine() {
        int t = players.indexOf(user) / 4;
        return players.subList(t * 4, t * 4 + 4);
    }

    /** The user's table ended; order lists its seats from best to worst. */
    void tableDone(Integer[] order, double[] total) {
        if (user.tour != this) return;
        List<Player> mates = new ArrayList<>(mine()), next = new ArrayList<>();
        mates.remove(user);
        List<int[]> from = new ArrayList<>();
        JSONArray fin = new JSONArray();
        for (int t = 0; t < players.size() / 4; t++) {
            List<Player> tp = players.subList(t * 4, t * 4 + 4), ranked = new ArrayList<>(tp);
            if (tp.contains(user)) {
                ranked.clear();
                for (int st : order) ranked.add(st == 1 ? user : mates.get(st - 2));
            } else Collections.shuffle(ranked, l.rnd);
            for (int r = 0; r < 4; r++) {
                Player p = ranked.get(r);
                if (stage == 2) fin.put(o("id", p.id, "name", p.name, "pp", p.pp, "w", r + 1, "oi", tp.indexOf(p), "score", total[order[r]]));
                else if (r < 2) {
                    next.add(p);
                    from.add(new int[] {t, tp.indexOf(p)});
                }
            }
        }
        if (stage == 2) {
            put(info, "winner", o("user", a(o("data", fin))));
            if (order[0] == 1) l.chips(user, first, "Tournament");
            if (order[1] == 1) l.chips(user, second, "Tournament");
            l.uc(user);
            l.s.send(user.client, "TUD", o("data", o("round", 3, "user", info)));
            user.tour = null;
        } else if (!next.contains(user)) {
            l.s.send(user.client, "ERROR", o("errcode", 1001, "title", "Tournament", "msg", "You are out of this tournament. Better luck next time!"));
            user.tour = null;
        } else {
            stage++;
            players = next;
            put(info, stage == 1 ? "group2" : "group3", group(from));
            start();
        }
    }
}
