// Stand-in for the game server, which can't be had here: one Call Break table of four seats (the
// user in seat 1, a player who joins it in a free seat, the other seats played by the server), with no
// rules beyond what the client reads.
package server;

import static server.GameServer.o;
import static server.GameServer.put;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Table {
    private static int count;
    final Lobby l;
    final GameServer s;
    final String id = "t" + (++count), mode, type;
    final Player user;
    final int bv, rounds;
    final Tourney tour;
    final Player[] seat = new Player[5];
    @SuppressWarnings("unchecked")
    final List<String>[] hand = new List[5];
    final int[] bid = new int[5], won = new int[5];
    final double[] total = new double[5];
    final String[] trick = new String[5];
    JSONArray results = new JSONArray();
    int round, dealer = 4, turn, played, bids, token, gen;
    String lead = "N", phase = "wait";
    long turnAt;
    boolean closed;

    Table(Lobby l, Player user, String mode, int bv, String type, Tourney tour, List<Player> others) {
        this.l = l;
        this.s = l.s;
        this.user = user;
        this.mode = mode;
        this.bv = bv;
        this.type = type;
        this.tour = tour;
        this.rounds = tour != null ? 1 : Integer.getInteger("server.rounds", 5);
        seat[1] = user;
        for (int i = 0; i < others.size(); i++) seat[i + 2] = others.get(i);
        for (int i = 1; i <= 4; i++) hand[i] = new ArrayList<>();
        if (user.table != null) user.table.close();
        user.table = this;
    }

    void send(String en, Object... kv) {
        for (int i = 1; i <= 4; i++) sendTo(i, en, o(kv));
    }

    /** To the player in seat i, while that player is at this table. */
    void sendTo(int i, String en, JSONObject data) {
        if (!closed && human(i)) s.send(seat[i].client, en, o("data", data));
    }

    /** Seat i holds a player at this table (the user or one who joined), not one the server plays. */
    boolean human(int i) {
        return seat[i] != null && seat[i].table == this;
    }

    int seatOf(Player p) {
        for (int i = 1; i <= 4; i++) if (seat[i] == p) return i;
        return 0;
    }

    /** A fixed pause of the table, at the server's pace. */
    private long p(long ms) {
        return ms * s.pace / 100;
    }

    /** Runs r after ms unless the table moved on or closed before then. */
    private void at(long ms, Runnable r) {
        int g = ++gen;
        s.later(ms, () -> {
            if (g == gen && !closed) r.run();
        });
    }

    void start() {
        s.send(user.client, "GTI", o("data", snapshot(false, user)));
        boolean full = seat[2] != null && seat[3] != null && seat[4] != null;
        at(p(full ? 1500 : 8000), full ? this::newGame : this::fill);
    }

    /** Seats the invited (or else a bot) on a free seat; a player with a connection gets the table. */
    boolean join(Player p) {
        for (int i = 2; i <= 4; i++)
            if (seat[i] == null && phase.equals("wait")) {
                seat[i] = p;
                for (int k = 1; k <= 4; k++) sendTo(k, "NU", put(p.seat(), "s_no", i));
                if (p.client != null) {
                    if (p.table != null && p.table.user == p) p.table.close();
                    p.table = this;
                    s.send(p.client, "GTI", o("data", snapshot(false, p)));
                }
                if (seat[2] != null && seat[3] != null && seat[4] != null) at(p(1500), this::newGame);
                return true;
            }
        return false;
    }

    private void fill() {
        for (int i = 2; i <= 4; i++) if (seat[i] == null) join(l.bot());
    }

    JSONObject snapshot(boolean rejoin, Player to) {
        JSONArray cc = new JSONArray();
        for (int i = 1; i <= 4; i++) cc.put(trick[i] == null ? "U-0-0" : trick[i]);
        JSONObject d = o("t_id", id, "mode", mode, "bv", bv, "speed", 0, "round", Math.max(round, 1), "point", o("min", bv, "max", bv * 4),
                "DLR", dealer, "rejoin", rejoin, "bid", bids, "turn", turn, "time", s.turnMs, "turnTimer", turnAt == 0 ? 0 : System.currentTimeMillis() - turnAt,
                "bid_id", "b" + token, "cs", lead, "cc", cc, "card", new JSONArray(hand[seatOf(to)]));
        if (type != null) put(d, "type", type);
        if (tour != null) put(d, "group", tour.stage + 1);
        for (int i = 1; i <= 4; i++)
            put(d, "s" + i, seat[i] == null ? o("lock", 0)
                    : put(put(put(put(seat[i].seat(), "lock", 1), "cbid", String.valueOf(won[i])), "bid", String.valueOf(bid[i])), "bs", bid[i] > 0));
        return d;
    }

    private void newGame() {
        if (user.client == null) {
            close(); // the user went away: no new game
            return;
        }
        phase = "game";
        round = 0;
        results = new JSONArray();
        for (int i = 1; i <= 4; i++) total[i] = 0;
        for (int i = 1; i <= 4; i++)
            if (human(i)) {
                if (tour == null) l.chips(seat[i], -bv, "Boot");
                sendTo(i, "CB", o("chips", seat[i].chips, "bv", bv, "tbv", bv * 4));
            }
        at(p(1500), this::newRound);
    }

    private void newRound() {
        round++;
        dealer = dealer % 4 + 1;
        send("DLR", "DLR", dealer, "round", round);
        send("GS", "time", p(3000), "DLR", dealer);
        at(p(3000), this::deal);
    }

    private void deal() {
        List<String> deck = new ArrayList<>();
        for (String suit : new String[] {"S", "F", "K", "L"})
            for (int r = 2; r <= 14; r++) deck.add(suit + "-" + r + "-1");
        Collections.shuffle(deck, l.rnd);
        for (int i = 1; i <= 4; i++) {
            hand[i] = new ArrayList<>(deck.subList((i - 1) * 13, i * 13));
            hand[i].sort(Comparator.comparing((String c) -> c.charAt(0)).thenComparing(Table::rank));
            bid[i] = won[i] = 0;
        }
        for (int i = 1; i <= 4; i++) sendTo(i, "PC", o("card", new JSONArray(hand[i])));
        bids = 0;
        phase = "bid";
        turn = dealer % 4 + 1;
        at(p(1500), this::bidTurn);
    }

    private void bidTurn() {
        token++;
        turnAt = System.currentTimeMillis();
        send("SBT", "data", "b" + token, "s_no", turn, "t", s.turnMs, "mode", mode);
        int st = turn;
        at(human(st) ? s.turnMs : s.botMs, () -> bid(st, human(st) ? 1 : Math.max(1, (int) hand[st].stream().filter(c -> rank(c) >= 12 || c.startsWith("K-1")).count())));
    }

    /** TBID: a player's bid on that player's bid turn. */
    void userBid(Player p, String b) {
        if (phase.equals("bid") && seat[turn] == p) bid(turn, Math.max(1, Math.min(13, Integer.parseInt(b.replaceAll("\\D", "0")))));
    }

    private void bid(int st, int b) {
        bid[st] = b;
        bids++;
        send("TBID", "s_no", st, "bid", String.valueOf(b));
        if (bids < 4) {
            turn = turn % 4 + 1;
            at(p(400), this::bidTurn);
        } else {
            phase = "play";
            turn = dealer % 4 + 1;
            at(p(800), this::playTurn);
        }
    }

    /** TOC: the seat whose card is due. */
    void playTurn() {
        turnAt = System.currentTimeMillis();
        send("TOC", "seat", turn, "time", s.turnMs);
        int st = turn;
        at(human(st) ? s.turnMs : s.botMs, () -> play(st, pick(st), human(st) ? 1 : 0));
    }

    /** MOVE: a player's card on that player's turn. */
    void userMove(Player p, String card) {
        if (phase.equals("play") && seat[turn] == p && hand[turn].contains(card)) play(turn, card, 0);
    }

    private String pick(int st) {
        return hand[st].stream().filter(c -> c.startsWith(lead + "-")).findFirst().orElse(hand[st].get(0));
    }

    private void play(int st, String card, int timeOut) {
        hand[st].remove(card);
        if (played++ == 0) lead = card.substring(0, 1);
        trick[st] = card;
        send("PT", "seat", st, "card", card, "cs", lead, "time_out", timeOut);
        if (played < 4) {
            turn = turn % 4 + 1;
            playTurn();
        } else at(p(1200), this::endTrick);
    }

    private void endTrick() {
        int w = 0;
        for (int i = 1; i <= 4; i++) if (w == 0 || beats(trick[i], trick[w])) w = i;
        won[w]++;
        send("WOR", "w", w, "hc", won[w]);
        for (int i = 1; i <= 4; i++) trick[i] = null;
        played = 0;
        lead = "N";
        turn = w;
        if (hand[w].isEmpty()) at(p(1000), this::endRound);
        else at(p(800), this::playTurn);
    }

    /** SOR: the score sheet of the rounds played so far. */
    void sheet() {
        JSONObject users = new JSONObject();
        for (int i = 1; i <= 4; i++) if (seat[i] != null) put(users, "s" + i, seat[i].seat());
        send("SOR", "type", mode, "result", results, "user", users);
    }

    private boolean beats(String c, String best) {
        char cs = c.charAt(0), bs = best.charAt(0);
        return cs == bs ? rank(c) > rank(best) : cs == 'K' || (bs != 'K' && cs == lead.charAt(0));
    }

    static int rank(String c) {
        return Integer.parseInt(c.split("-")[1]);
    }

    private void endRound() {
        phase = "score";
        JSONObject row = new JSONObject(), users = new JSONObject();
        Integer[] order = {1, 2, 3, 4};
        for (int i = 1; i <= 4; i++) {
            double r = won[i] >= bid[i] ? bid[i] + (won[i] - bid[i]) / 10.0 : -bid[i];
            total[i] += r;
            put(row, "g" + i, o("rtotal", String.format("%.1f", r), "total", String.format("%.1f", total[i]), "wc", "0"));
            put(users, "s" + i, seat[i].seat());
        }
        java.util.Arrays.sort(order, (x, y) -> Double.compare(total[y], total[x]));
        boolean over = round >= rounds;
        if (over && tour == null) put(row.optJSONObject("g" + order[0]), "wc", String.valueOf(bv * 4));
        results.put(row);
        long time = p(over ? 9000 : 5000);
        send("WIN", "type", mode, "game", over ? "new" : "round", "time", time, "result", results,
                "win", "g" + order[0], "swin", "g" + order[1], "user", users);
        if (!over) {
            at(time, this::newRound);
            return;
        }
        l.gameOver(user, order[0] == 1, tour != null, order[0] == 1 && tour == null ? bv * 4 : 0);
        if (tour != null) {
            close();
            s.later(time, () -> tour.tableDone(order, total));
        } else at(time, this::newGame);
    }

    /** BL: a player leaves; RU with lcflag 1 takes the client back to the lobby (fb_popup 1: a guest, offered to link
     *  Facebook). The user's leaving closes the table. */
    void leave(Player p) {
        sendTo(seatOf(p), "RU", o("seat", seatOf(p), "cflag", 0, "lcflag", 1, "time_out", 0, "id", p.id,
                "fb_popup", l.byLogin.get("guest:" + p.device) == p ? 1 : 0));
        p.table = null;
        if (p == user) close();
    }

    void close() {
        closed = true;
        for (Player p : seat) if (p != null && p.table == this) p.table = null;
    }
}
