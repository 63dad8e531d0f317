// Stand-in for the game server, which can't be had here: the in-memory state (players, buddies,
// messages, notifications) and the answer to each request the client sends.
package server;

import static server.GameServer.a;
import static server.GameServer.o;
import static server.GameServer.put;

import com.corundumstudio.socketio.SocketIOClient;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

final class Lobby {
    static final String[] NAMES = {"Asha", "Vikram", "Neha", "Rohan", "Priya", "Arjun", "Kavya", "Dev", "Meera", "Kabir", "Isha", "Nikhil"};
    static final String[] LEVELS = {"Beginner", "Amateur", "Skilled", "Expert", "Master"};
    /** The weekly contest's prizes for places 1-3. */
    static final long[] PRIZE = {10000, 5000, 2500};
    /** What a Facebook login pays (FBB); the config tells the login screen (FB_LOGIN_BONUS). */
    static final int FB_BONUS = 1000;
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    final boolean offers = Boolean.getBoolean("server.offers");
    final GameServer s;
    final Random rnd = new Random();
    final Map<String, Player> byId = new LinkedHashMap<>(), byLogin = new HashMap<>();
    final Map<UUID, Player> bySession = new HashMap<>();
    final List<Player> others = new ArrayList<>();
    final List<JSONObject> mail = new ArrayList<>();
    final String luckyCard;
    final Offer offer = new Offer(this);
    /** Gift codes and the chips each pays (setting server.giftCodes, CODE:chips,...); "player code" once redeemed. */
    final Map<String, Long> giftCodes = new HashMap<>();
    final Set<String> redeemed = new HashSet<>();
    int serial;
    long dealEnds;

    Lobby(GameServer s) {
        this.s = s;
        for (int i = 0; i < 6; i++) {
            Player p = add(new Player("u" + (2001 + i), String.valueOf(102001 + i), NAMES[i], pic("u" + (2001 + i)), 20000 - i * 2500, 20));
            p.online = i % 2 == 0;
            p.wc = 4000 - i * 500;
            p.lw = 1500 + i * 400;
            p.level = 1 + i % 4;
            others.add(p);
        }
        luckyCard = System.getProperty("server.luckyCard", "cfkl".charAt(rnd.nextInt(4)) + "-" + (1 + rnd.nextInt(13)));
        for (String g : System.getProperty("server.giftCodes", "WELCOME:2500").split(","))
            if (g.contains(":")) giftCodes.put(g.substring(0, g.indexOf(':')).trim(), Long.parseLong(g.substring(g.indexOf(':') + 1).trim()));
        // A maintenance scheduled server.maintenanceIn seconds after the start: signed-in clients are warned (Mmn) every 5 s until then.
        if (System.getProperty("server.maintenanceIn") != null) {
            long at = System.currentTimeMillis() + 1000 * Long.getLong("server.maintenanceIn");
            s.exec.scheduleAtFixedRate(() -> {
                long left = (at - System.currentTimeMillis()) / 1000;
                if (left >= 0) for (Player p : bySession.values()) s.send(p.client, "Mmn", o("data", o("RemoveAfter", left)));
            }, 5, 5, TimeUnit.SECONDS);
        }
    }

    private Player add(Player p) {
        byId.put(p.id, p);
        return p;
    }

    String pic(String name) {
        return s.infoUrl() + "pp/" + name + ".png";
    }

    static String now() {
        return ISO.format(Instant.now());
    }

    Player bot() {
        Player b = new Player("comp", "0", NAMES[6 + rnd.nextInt(6)], pic("bot" + rnd.nextInt(8)), 1000 + rnd.nextInt(50000), 0);
        b.bot = true;
        return b;
    }

    Player stranger() {
        String id = "p" + (++serial);
        return add(new Player(id, String.valueOf(300000 + serial), NAMES[rnd.nextInt(NAMES.length)] + " " + serial, pic(id), 5000 + rnd.nextInt(20000), 0));
    }

    boolean online(Player p) {
        return p.online || p.client != null;
    }

    void chips(Player p, long delta, String tp) {
        if (delta == 0) return;
        p.history.add(o("tp", tp, "c", delta, "uc", p.chips, "pc", p.chips + delta));
        p.chips += delta;
    }

    void coins(Player p, long delta, String tp) {
        p.history.add(o("tp", tp, "c", delta, "uc", p.coins, "pc", p.coins + delta, "isCoin", 1));
        p.coins += delta;
        s.send(p.client, "UCN", o("data", o("Coins", p.coins)));
    }

    /** A tournament or an Andar Bahar round draws from server.seed at its start, when set: repeatable runs. */
    void seed() {
        if (Long.getLong("server.seed") != null) rnd.setSeed(Long.getLong("server.seed"));
    }

    void uc(Player p) {
        s.send(p.client, "UC", o("data", o("chips", p.chips)));
    }

    private void ok(SocketIOClient c, String en, Object data) {
        s.send(c, en, o("err", false, "data", data));
    }

    private void no(SocketIOClient c, String en, String title, String msg) {
        s.send(c, en, o("err", true, "title", title, "msg", msg, "data", o("msg", msg)));
    }

    private String key() {
        return UUID.randomUUID().toString();
    }

    void gone(SocketIOClient c) {
        Player p = bySession.remove(c.getSessionId());
        if (p != null && p.client == c) {
            p.client = null;
            p.seen = System.currentTimeMillis();
        }
    }

    private void bind(SocketIOClient c, Player p) {
        bySession.put(c.getSessionId(), p);
        p.client = c;
        p.seen = System.currentTimeMillis();
    }

    void request(SocketIOClient c, String text) {
        try {
            JSONObject m = new JSONObject(text), d = m.optJSONObject("data");
            if (d == null) d = new JSONObject();
            if (System.getProperty("server.maintenance") != null) { // maintenance began: clients are sent to the countdown
                s.send(c, "Mmr", o("data", o("RemoveAfter", Integer.getInteger("server.maintenance"))));
                return;
            }
            Player p = bySession.get(c.getSessionId());
            if (p == null) {
                p = byId.get(d.optString("uid", d.optString("id", d.optString("userId"))));
                if (p != null && byLogin.containsValue(p)) bind(c, p);
                else p = null;
            }
            handle(c, p, m.getString("en"), d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handle(SocketIOClient c, Player p, String en, JSONObject d) throws Exception {
        if (en.equals("config")) ok(c, en, o("IMAGE_BASE_URL", s.infoUrl(), "FB_REQUEST_ID", "0", "GAME_POINT", 100, "WIN_POINT", 400,
                "CHAT_MESSAGE", a("Hello!", "Well played!", "Hurry up!", "Good luck!", "Thank you!"), "IS_TOURNAMENT", 1, "RFC", 250,
                "PING_COUNT", 10, "FWWR", PRIZE[0], "SWWR", PRIZE[1], "TWWR", PRIZE[2], "BV", a(100, 500, 1000, 5000, 10000), "ANDROID_MORE_GAME_NEW", s.infoUrl() + "more/",
                "BG_FLAG", offers ? 1 : 0, "BG_AND", s.infoUrl() + "web/Multi_Offer", "FB_LOGIN_BONUS", FB_BONUS));
        else if (en.equals("HB")) ok(c, en, o());
        else if (en.equals("SP")) signIn(c, d);
        if (p == null) return;
        Table t = p.table;
        switch (en) {
            case "GVT":
                JSONArray levels = new JSONArray();
                for (int i = 0; i < 3; i++) levels.put(put(vip(i), "benefits", benefits(i)));
                ok(c, en, levels);
                break;
            case "CDB":
                long today = System.currentTimeMillis() / 86400000L, bonus = 500L + 100L * p.level;
                if (p.dbDay == today) no(c, d.optString("type"), "Daily Bonus", "Collected for today.");
                else if (d.optString("type").equals("DBC")) {
                    p.dbDay = today;
                    chips(p, bonus, "Daily Bonus");
                    ok(c, "DBC", o("_iar", Integer.getInteger("server.rateUs", 0)));
                    uc(p);
                } else ok(c, "DB", o("data", o("level", p.level, "parLevel", 100, "fnd", 0, "parfnd", 50), "day", 1, "parDay", 500, "vip", 0, "total", bonus));
                break;
            case "FBB":
                if (p.fbBonus) {
                    p.fbBonus = false;
                    chips(p, FB_BONUS, "Facebook Bonus");
                    ok(c, en, o("bonus", FB_BONUS));
                    uc(p);
                } else no(c, en, "Bonus", "No bonus now.");
                break;
            case "SO":
                if (offers) ok(c, en, o("_id", "so1", "InAppId", "offer_so1", "Items", 20000, "FreeItems", 10000, "Price", "1.99", "Discount", 50,
                        "popmsg", "Only today: half as much again.", "popup", 1, "flag", 1));
                else no(c, en, "Offer", "Nothing for you right now.");
                break;
            case "SD": // the deal runs server.dealTime seconds from the first time it is asked for
                if (dealEnds == 0) dealEnds = System.currentTimeMillis() + 1000L * Integer.getInteger("server.dealTime", 900);
                long dealLeft = (dealEnds - System.currentTimeMillis()) / 1000;
                if (offers && dealLeft > 0) ok(c, en, o("_id", "sd1", "InAppId", "deal_sd1", "time", dealLeft, "Price", 2.99, "sd_extra", 25, "Items", 40000, "vip_point", 30));
                else no(c, en, "Offer", "Nothing for you right now.");
                break;
            case "NM":
            case "RJTI":
                no(c, en, "Offer", "Nothing for you right now.");
                break;
            case "GPGC":
                String code = d.optString("giftCode");
                if (!giftCodes.containsKey(code)) no(c, en, "Gift Code", "This gift code is not valid.");
                else if (!redeemed.add(p.id + " " + code)) no(c, en, "Gift Code", "You have already used this gift code.");
                else {
                    chips(p, giftCodes.get(code), "Gift Code");
                    s.send(c, en, o("err", false, "title", "Gift Code", "msg", String.format(Locale.US, "You got %,d chips!", giftCodes.get(code)), "data", o("chips", p.chips)));
                    uc(p);
                }
                break;
            case "WEBALT":
                ok(c, en, offers ? o("link", s.infoUrl() + "web/" + d.optString("trigger_point").replace(' ', '_')) : o());
                break;
            case "GSD": // the client reads the wheel one "data" deeper
                JSONArray wheel = new JSONArray();
                for (int i = 1; i <= 6; i++) wheel.put(o("chips", 500 * i));
                ok(c, en, o("data", o("spinnerData", wheel, "result", String.valueOf(rnd.nextInt(6)), "SpinnerArrow", "img/arrow.png", "SpinnerButton", "img/button.png",
                        "SpinnerImage", System.getProperty("server.wheelImage", "img/wheel.png"), "Order_id", d.optString("Order_id"), "spinner_id", d.optString("spinner_id"), "ispreview", d.optInt("ispreview"),
                        "Header", "Spin & Win", "windata", o("dialogTitle", "Spin & Win", "msg", "Buy the offer to spin for chips."))));
                break;
            case "GSR":
                long prize = 500L * (1 + d.optInt("result"));
                if (d.optInt("ispreview") == 0) chips(p, prize, "Spinner");
                s.send(c, "SPIN", o("err", false, "data", o("dialogTitle", "Spin & Win", "msg", "You won " + prize + " chips.", "chips", p.chips, "item2", "")));
                uc(p);
                break;
            case "CS":
                JSONArray plans = new JSONArray();
                for (int i = 0; i < 4; i++)
                    plans.put(o("_id", "cp" + i, "InAppId", "chips_" + i, "BasePrice", (i + 1) * 100, "Price", new String[] {"0.99", "4.99", "9.99", "19.99"}[i],
                            "Items", 10000L * (i + 1) * (i + 1), "Discount", i * 10, "PlanImage", "pp/chips" + i + ".png", "vip_point", (i + 1) * 10, "Tag", 0, "tagLine", ""));
                ok(c, en, o("list", plans, "offer", !offers ? null : o("_id", "cso", "InAppId", "chips_special", "Items", 100000, "FreeItems", 50000,
                        "Price", "9.99", "BasePrice", 1000, "Discount", 50, "PlanImage", "img/special.png", "vip_point", 80, "Tag", 0)));
                break;
            case "CNS":
                ok(c, en, a(o("_id", "cn0", "Items", 10, "Price", "0.99", "InAppId", "coins_0", "vip_point", 10),
                        o("_id", "cn1", "Items", 60, "Price", "4.99", "InAppId", "coins_1", "vip_point", 50)));
                break;
            case "HP":
                no(c, en, "Purchase", "The purchase could not be verified.");
                break;
            case "MTI":
                JSONArray types = new JSONArray();
                for (int bv : new int[] {100, 500, 1000, 5000, 10000})
                    types.put(o("_id", "bv" + bv, "name", bv < 1000 ? "Beginner" : bv < 10000 ? "Pro" : "Master", "bv", bv, "count", 4 + rnd.nextInt(40), "mc", bv * 10));
                ok(c, en, types);
                break;
            case "MT":
                int mtBv = Integer.parseInt(d.optString("cid", "bv100").replaceAll("\\D", "0"));
                if (p.chips < mtBv) s.send(c, en, o("err", true, "errcode", 1111, "title", "Out Of Chips", "msg", "You need " + mtBv + " chips for this table."));
                else open(p, "solo", mtBv, null, bots(3));
                break;
            case "PLAY":
            case "SWITCH":
                if (!broke(c, p, 100)) open(p, "solo", 100, null, bots(3));
                break;
            case "JTB":
                // a table open here (a player's private table the user was invited to) seats the user
                Table open = table(d.optString("t_id"));
                if (open != null) {
                    if (!open.join(p)) no(c, en, "Join Table", "This table is full.");
                    break;
                }
                // a buddy's table id is "t" + the buddy's id; the buddy sits at the new table. Joining
                // (no popup) watches the buddy's game first, until the user takes its free seat (watch);
                // the watched game waits for its fourth player: no seat has the turn.
                Player host = byId.get(d.optString("t_id").replaceFirst("^t", ""));
                if (host != null && host.online && !d.has("popup") && !d.optBoolean("watch")) {
                    JSONObject w = o("t_id", "t" + host.id, "mode", "solo", "bv", 100, "round", 1, "point", o("min", 100, "max", 400),
                            "watchMode", true, "DLR", 1, "turn", 0, "cs", "N", "cc", a("U-0-0", "U-0-0", "U-0-0", "U-0-0"), "card", new JSONArray());
                    Player[] at = {host, bot(), bot()};
                    for (int i = 0; i < 3; i++) put(w, "s" + (i + 1), put(put(put(put(at[i].seat(), "lock", 1), "cbid", "0"), "bid", "0"), "bs", false));
                    s.send(c, "GTI", o("data", put(w, "s4", o("lock", 0))));
                    break;
                }
                List<Player> seats = bots(host == null || !host.online ? 3 : 2);
                if (seats.size() == 2) seats.add(0, host);
                if (!broke(c, p, 100)) open(p, "solo", 100, null, seats);
                break;
            case "PRTB":
                int prBv = d.optInt("bv", 100);
                if (!broke(c, p, prBv)) open(p, "solo", prBv, "PR", new ArrayList<>());
                break;
            case "CTF":
            case "CTFA":
                JSONArray ids = d.optJSONArray("oid") != null ? d.optJSONArray("oid") : a(d.optString("oid"));
                List<String> joined = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++) {
                    Player f = byId.get(ids.optString(i));
                    if (f != null && f.client != null && t != null) {
                        JSONObject invite = o("mt", "table", "id", p.id, "name", p.name, "pp", p.pp, "t_id", t.id, "type", String.valueOf(t.type),
                                "date", now(), "nid", "n" + (++serial), "bv", t.bv, "online", 1);
                        f.notes.add(invite);
                        if (f.table != null) // at a table: the in-game popup, with the free seat (seatOf null) as index
                            s.send(f.client, "NOTI", o("data", o("name", p.name, "t_id", t.id, "nid", invite.optString("nid"), "index", String.valueOf(t.seatOf(null)))));
                        else s.send(f.client, "CTF", o("err", false, "data", o("user", o("pp", p.pp, "un", p.name), "type", invite.optString("type"),
                                "bv", t.bv, "t_id", t.id, "nid", invite.optString("nid"), "mode", t.mode, "userId", p.id)));
                        joined.add(f.name);
                    } else if (f != null && f.online && t != null && t.join(f)) joined.add(f.name);
                }
                if (joined.isEmpty()) no(c, "ITJT", "Invite", "Friends not invited");
                else ok(c, "ITJT", o("title", "Invite", "msg", String.join(", ", joined) + " joined your table."));
                break;
            case "STPN":
                ok(c, "ITJT", o("title", "Invite", "msg", "Your friends were notified."));
                break;
            case "OFI":
            case "OPI":
            case "OFFI":
                JSONArray list = new JSONArray();
                for (Player f : others)
                    if (p.buddies.contains(f.id) != en.equals("OPI") && online(f) != en.equals("OFI") && !p.blocked.contains(f.id))
                        list.put(o("id", f.id, "pp", f.pp, "name", f.name));
                ok(c, en, list);
                break;
            case "TBID":
                if (t != null) t.userBid(p, d.optString("bid", "1"));
                break;
            case "MOVE":
                if (t != null) t.userMove(p, d.optString("card"));
                break;
            case "SOR":
                if (t != null) t.sheet();
                break;
            case "BL":
                if (t != null) t.leave(p);
                break;
            case "RJGAME":
                if (t != null) s.send(c, "GTI", o("data", t.snapshot(true, p)));
                else s.send(c, en, o("data", o("status", "complete")));
                break;
            case "CM":
                String text = d.optString("msg");
                if (d.optString("type").equals("private")) sendMail(p, d.optString("rid"), text);
                else if (t != null) t.send("CM", "msg", text, "s_id", p.id, "s_name", p.name);
                break;
            case "GSPGD":
                JSONArray gifts = new JSONArray();
                String[] cats = {"Drinks", "Food", "Fun"};
                for (int i = 0; i < 9; i++)
                    gifts.put(o("_id", "g" + i, "GiftPrice", String.valueOf(50 * (i + 1)), "CategoryName", cats[i / 3], "GiftImage", pic("gift" + i), "is24", "0"));
                ok(c, en, gifts);
                break;
            case "BGFS":
                int gift = Integer.parseInt(d.optString("giftId", "g0").replaceAll("\\D", "0"));
                if (p.chips < 50L * (gift + 1)) break;
                chips(p, -50L * (gift + 1), "Gift");
                ok(c, en, o("uid", d.optString("uid"), "giftImage", pic("gift" + gift), "sender", p.id));
                uc(p);
                break;
            case "GMBB":
                long left = p.boxAt - System.currentTimeMillis(), box = Long.getLong("server.boxMs", 600000);
                JSONArray ladder = a(o("time", 600, "bonus", 100), o("time", 1800, "bonus", 300), o("time", 3600, "bonus", 600));
                if (left <= 0) {
                    chips(p, 100, "Magic Box");
                    p.boxAt = System.currentTimeMillis() + box;
                }
                ok(c, en, o("chips", p.chips, "time", left <= 0 ? box / 1000 : left / 1000, "bonus", left <= 0 ? 100 : 0, "timeBonus", ladder));
                break;
            case "LU":
                s.send(c, en, o("data", p.levelUp != null ? put(p.levelUp, "lc", 1) : o("l_p", p.lp, "l_rp", 100 - p.lp, "lc", 0)));
                p.levelUp = null;
                break;
            case "UPIT":
                Player u = byId.get(d.optString("uid"));
                ok(c, en, u == null ? o("un", "Robot", "pp", pic("bot0"), "level", 1, "isRobot", 1)
                        : o("_id", u.id, "un", u.name, "pp", u.pp, "level", u.level, "l_p", u.lp, "l_name", LEVELS[Math.min(u.level, 5) - 1], "uin", u.uin,
                        "chips", u.chips, "Coins", u.coins, "ffc", u.buddies.size(), "pt", 0, "v_level", 0, "isRobot", 0, "isFB", 0,
                        "isblock", p.blocked.contains(u.id) ? 1 : 0, "isRS", u.requests.contains(p.id) ? 1 : 0, "isbuddy", p.buddies.contains(u.id) ? 1 : 0,
                        "result", o("solo", o("gp", u.gp, "gw", u.gw), "tournament", o("gp", u.tgp, "gw", u.tgw))));
                break;
            case "EN":
                String name = d.optString("un").trim();
                if (name.isEmpty()) no(c, en, "Name", "UserName Not Changed");
                else {
                    p.name = name;
                    ok(c, en, o("name", name));
                }
                break;
            case "GAA":
                JSONArray avatars = new JSONArray();
                for (int i = 0; i < 6; i++) avatars.put(o("_id", "a" + i, "AvatarImage", pic("a" + i), "AvatarPrice", String.valueOf(i * 1000), "AvatarTitle", "Avatar " + (i + 1)));
                ok(c, en, avatars);
                break;
            case "CA":
                int av = Integer.parseInt(d.optString("aid", "a0").replaceAll("\\D", "0"));
                if (p.chips < av * 1000L) no(c, en, "Out Of Chips", "You don't have enough chips!");
                else {
                    if (av > 0) chips(p, -av * 1000L, "Avatar");
                    p.pp = pic("a" + av);
                    ok(c, en, o("flag", 1, "pp", p.pp));
                    uc(p);
                }
                break;
            case "ST":
                p.vi = d.optInt("vi", p.vi);
                p.su = d.optInt("su", p.su);
                p.noti = d.optInt("noti", p.noti);
                break;
            case "FDBK":
                ok(c, en, o("title", "Feedback", "msg", "Thank you for your feedback!"));
                break;
            case "CHL":
                List<JSONObject> h = new ArrayList<>(p.history);
                Collections.reverse(h);
                ok(c, en, o("list", new JSONArray(h)));
                break;
            case "LB":
                boolean weekly = d.optString("type").equals("WLB");
                List<Player> board = new ArrayList<>(others);
                board.add(p);
                if (d.optString("Filter").equals("friend")) board.removeIf(f -> f != p && !p.buddies.contains(f.id));
                board.sort(Comparator.comparingLong((Player f) -> weekly ? f.wc : f.chips).reversed());
                ok(c, en, new JSONArray(board.stream().map(f -> o("_id", f.id, "un", f.name, "chips", weekly ? f.wc : f.chips, "pp", f.pp,
                        "onf", online(f) ? "1" : "0")).collect(Collectors.toList())));
                break;
            case "WWN":
                boolean last = d.optString("Filter").equals("lw");
                List<Player> top = new ArrayList<>(weekly(p, last).subList(0, 3));
                top.add(p); // the player's own entry follows the podium
                ok(c, en, new JSONArray(top.stream().map(f -> o("un", f.name, "wc", last ? f.lw : f.wc, "pp", f.pp)).collect(Collectors.toList())));
                break;
            case "HB":
                // the lobby's first heartbeat after sign-in: a player with a result last week is told its winners
                if (!p.winnersDue) break;
                p.winnersDue = false;
                List<Player> lastWeek = weekly(p, true);
                ok(c, "WW", o("WU", new JSONArray(lastWeek.subList(0, 3).stream().map(f -> o("un", f.name, "wc", f.lw, "pp", f.pp)).collect(Collectors.toList())),
                        "UI", o("rank", lastWeek.indexOf(p) + 1, "gp", p.gp, "gw", p.gw, "wc", p.lw)));
                break;
            case "FBFI":
                JSONArray buddies = new JSONArray();
                for (Player f : others)
                    if (p.buddies.contains(f.id) || p.requests.contains(f.id) || p.blocked.contains(f.id))
                        buddies.put(o("id", f.id, "name", f.name, "pp", f.pp, "cf", f.cf, "chips", f.chips, "t_id", f.online ? "t" + f.id : "0",
                                "ll", ISO.format(Instant.ofEpochMilli(f.seen)), "isOnline", online(f) ? 1 : 0, "block", p.blocked.contains(f.id) ? 1 : 0,
                                "requests", p.requests.contains(f.id) ? 1 : 0));
                ok(c, en, o("list", buddies));
                break;
            case "BU":
            case "UBU":
            case "AB":
            case "RBR":
            case "ABR":
            case "RB":
                if (en.equals("AB") && t != null && t.id.equals(d.optString("bdid"))) { // accepting the board's end: leaving the table
                    t.leave(p);
                    break;
                }
                Player f = byId.get(d.optString("bdid"));
                if (f == null) break;
                if (en.equals("BU")) p.blocked.add(f.id);
                if (en.equals("UBU")) p.blocked.remove(f.id);
                if (en.equals("AB") && p.requests.remove(f.id)) {
                    p.buddies.add(f.id);
                    f.buddies.add(p.id);
                }
                if (en.equals("RBR")) p.requests.remove(f.id);
                if (en.equals("ABR")) f.requests.add(p.id);
                if (en.equals("RB")) {
                    p.buddies.remove(f.id);
                    f.buddies.remove(p.id);
                }
                if (!en.equals("BU")) ok(c, en, o("bdid", f.id));
                counters(p);
                break;
            case "GN":
                ok(c, en, o("list", new JSONArray(p.notes), "time", now()));
                break;
            case "DUN":
            case "RFC":
            case "RCR":
                JSONObject note = p.notes.stream().filter(n -> n.optString("nid").equals(d.optString("nid"))).findFirst().orElse(null);
                if (note == null) break;
                p.notes.remove(note);
                Player from = byId.get(note.optString("id"));
                if (en.equals("RFC") && note.optString("type").equals("gift")) chips(p, 100, "Gift from " + note.optString("name"));
                if (en.equals("RCR") && d.optInt("accept") == 1 && from != null && p.chips > 250) {
                    chips(p, -250, "Chips sent");
                    chips(from, 250, "Chips received");
                }
                if (!en.equals("DUN")) uc(p);
                counters(p);
                break;
            case "CSM":
                Map<String, JSONObject> read = new LinkedHashMap<>(), unread = new LinkedHashMap<>();
                for (JSONObject mm : mail) {
                    String other = mm.optString("from").equals(p.id) ? mm.optString("to") : mm.optString("to").equals(p.id) ? mm.optString("from") : null;
                    Player op = other == null ? null : byId.get(other);
                    if (op == null) continue;
                    JSONObject e = o("_id", op.id, "msg", mm.optString("msg"), "cd", mm.optString("cd"), "un", op.name, "pp", op.pp);
                    boolean isNew = mm.optString("to").equals(p.id) && !mm.optBoolean("read");
                    (isNew || unread.containsKey(other) ? unread : read).put(other, e);
                    read.keySet().removeAll(unread.keySet());
                }
                ok(c, en, o("unread", new JSONArray(unread.values()), "read", new JSONArray(read.values()), "time", now()));
                break;
            case "SUM":
                Player op = byId.get(d.optString("sid"));
                JSONArray msgs = new JSONArray();
                List<JSONObject> newest = new ArrayList<>(mail);
                Collections.reverse(newest); // newest first: the client turns the list around
                for (JSONObject mm : newest)
                    if (op != null && (mm.optString("from") + mm.optString("to")).matches(p.id + op.id + "|" + op.id + p.id)) {
                        msgs.put(o("cd", mm.optString("cd"), "msg", mm.optString("msg"), "to", mm.optString("to"), "type", "other"));
                        if (mm.optString("to").equals(p.id)) put(mm, "read", true);
                    }
                if (op != null) ok(c, en, o("user", o("un", p.name, "pp", p.pp, "id", p.id), "opp", o("un", op.name, "pp", op.pp, "id", op.id),
                        "msg", msgs, "time", now(), "notiArr", new JSONArray()));
                break;
            case "SM":
                sendMail(p, d.optString("sid"), d.optString("msg"));
                break;
            case "TSD":
                ok(c, en, o("list", a(o("bv", 500, "win", o("f", 1500, "l", 500), "ol", 40 + rnd.nextInt(60)),
                        o("bv", 5000, "win", o("f", 15000, "l", 5000), "ol", 10 + rnd.nextInt(30)))));
                break;
            case "TOURNAMENT":
                int tBv = d.optInt("bv", 500);
                if (!broke(c, p, tBv + 1)) {
                    chips(p, -tBv, "Tournament");
                    uc(p);
                    new Tourney(this, p, tBv, tBv * 3, tBv).start();
                }
                break;
            case "RFT":
                p.tour = null;
                if (t != null && t.tour != null) t.close();
                ok(c, en, o());
                break;
            case "SAB":
                if (p.dfab <= 0 && p.coins < 1) {
                    no(c, en, "Andar Bahar", "You don't have enough coins! Buy more coins to play!");
                    break;
                }
                seed();
                p.abKey = key();
                p.abCard = 2 + rnd.nextInt(13);
                ok(c, en, o("Coins", p.coins, "Chips", 200, "dfab", p.dfab, "card", p.abCard, "key", p.abKey));
                break;
            case "ABACT":
                if (!d.optString("key").equals(p.abKey) || !pay(c, p, 1, "dfab")) break;
                List<String> deck = new ArrayList<>();
                for (char suit : "SFKL".toCharArray())
                    for (int r = 2; r <= 14; r++) deck.add(suit + "-" + r);
                deck.remove(rnd.nextInt(4) * 13 + p.abCard - 2);
                Collections.shuffle(deck, rnd);
                int hit = 0;
                while (Table.rank(deck.get(hit)) != p.abCard) hit++;
                p.abDeal = deck.subList(0, hit + 1);
                s.send(c, "THCARD", o("data", o("allCard", new JSONArray(p.abDeal))));
                break;
            case "ABWIN":
                if (p.abDeal == null || !d.optString("key").equals(p.abKey)) {
                    no(c, en, "Andar Bahar", "This game is over.");
                    break;
                }
                boolean abWin = (p.abDeal.size() - 1) % 2 == d.optInt("AB");
                p.abDeal = null;
                if (abWin) chips(p, 200, "Andar Bahar");
                p.abKey = key();
                p.abCard = 2 + rnd.nextInt(13);
                s.send(c, en, o("err", false, "msg", abWin ? "Congratulations! You won 200 chips." : "Better luck next time!",
                        "data", o("win", abWin, "card", p.abCard, "Chips", 200, "key", p.abKey, "isFree", p.dfab > 0 ? 1 : 0)));
                uc(p);
                break;
            case "SHL":
                if (!pay(c, p, 1, "dfhl")) break;
                p.hlKey = key();
                p.hlCard = card3();
                p.hlPot = 0;
                ok(c, en, o("Chips", 0, "card", p.hlCard, "Coins", p.coins, "key", p.hlKey, "dfhl", p.dfhl));
                break;
            case "HLACT":
                if (p.hlKey == null || !d.optString("key").equals(p.hlKey)) {
                    no(c, en, "High Low", "This game is over.");
                    break;
                }
                String next = card3();
                while (next.equals(p.hlCard)) next = card3();
                int was = Table.rank(p.hlCard), is = Table.rank(next);
                boolean hlWin = d.optString("act").equals("H") ? is > was : is < was;
                p.hlCard = next;
                if (hlWin) {
                    p.hlPot += 100;
                    ok(c, en, o("win", true, "nCard", next, "reward", 100, "Chips", p.hlPot, "dfhl", p.dfhl));
                } else {
                    chips(p, p.hlPot, "High Low");
                    ok(c, en, o("win", false, "nCard", next, "winChips", p.hlPot, "Chips", 0, "uc", p.chips, "dfhl", p.dfhl));
                    p.hlKey = null;
                }
                break;
            case "GSCB":
                p.scKey = key();
                ok(c, en, o("key", p.scKey, "Coins", p.coins, "dscl", p.dscl));
                break;
            case "SCRES":
                if (!d.optString("key").equals(p.scKey)) break;
                boolean free = p.dscl > 1; // as the app counts a scratch free
                if (!pay(c, p, 2, "dscl")) break;
                p.scKey = null;
                long[] prizes = {0, 0, 100, 250, 500, 1000};
                JSONArray slots = new JSONArray();
                for (int i = 0; i < 5; i++) slots.put(prizes[rnd.nextInt(prizes.length)]);
                long won = slots.optLong(Math.max(0, Math.min(4, d.optInt("index"))));
                if (won > 0) chips(p, won, "Scratch Card");
                ok(c, en, o("uc", p.chips, "isFree", free ? 1 : 0, "slots", slots, "dscl", p.dscl));
                break;
            case "CFLC":
                if (p.luckyGp >= 5) {
                    p.luckyGp -= 5;
                    p.luckyCards.add(d.optString("card"));
                }
                // fall through: the lucky-cards screen is refreshed
            case "GLC":
                JSONArray winners = p.luckyCards.contains(luckyCard) ? a(o("_id", p.id, "un", p.name, "pp", p.pp, "chips", 5000)) : new JSONArray();
                s.send(c, "GLC", o("err", false, "data", o("gp", p.luckyGp, "buyFree", p.luckyGp >= 5 ? 1 : 0, "lucky_gp", 5, "PlanId", "lucky_draw",
                        "Price", 0.99, "extra", 10, "reward", 5000, "Card", new JSONArray(p.luckyCards), "users", winners, "wCard", luckyCard)));
                break;
            case "LCR":
                if (p.luckyCards.contains(luckyCard)) ok(c, en, o("bonus", 5000, "wCard", luckyCard, "users", a(o("_id", p.id, "chips", 5000))));
                else no(c, en, "Lucky Card", "No lucky card won.");
                break;
            case "CLCR":
                if (p.luckyCards.remove(luckyCard)) {
                    chips(p, 5000, "Lucky Card");
                    uc(p);
                }
                break;
            case "WWC":
                int place = weeklyRank(p);
                if (place == 0) break;
                p.weeklyPaid = true;
                chips(p, PRIZE[place - 1], "Weekly Winner");
                s.send(c, "WWC", o("data", o("chips", p.chips)));
                break;
            default:
                // fire-and-forget requests (FTUT, FOU, FM, IFB, SCR, TPT, HPC, CLCR, ...) need no answer
        }
    }

    private void signIn(SocketIOClient c, JSONObject d) {
        String ult = d.optString("ult"), fb = ult.equals("FB") ? d.optString("fid") : "", login = fb.isEmpty() ? "guest:" + d.optString("dids") : "FB:" + fb;
        Player p = byLogin.get(login), guest = fb.isEmpty() ? null : byLogin.get("guest:" + d.optString("dids"));
        boolean created = p == null && guest == null;
        if (p == null && guest != null) { // a guest links Facebook: the device's guest account becomes this login's, the guest starts anew
            p = guest;
            byLogin.remove("guest:" + d.optString("dids"));
            if (!d.optString("un").trim().isEmpty()) p.name = d.optString("un").trim();
            if (!d.optString("pp").isEmpty()) p.pp = d.optString("pp");
            byLogin.put(login, p);
        }
        if (p == null) {
            boolean first = byLogin.isEmpty();
            int n = 1001 + byLogin.size();
            String id = first ? System.getProperty("server.userId", "u1001") : "u" + n, un = d.optString("un").trim();
            p = add(new Player(id, String.valueOf(100000 + n), !un.isEmpty() ? un : first ? System.getProperty("server.userName", "Guest 1001") : "Guest " + n,
                    fb.isEmpty() || d.optString("pp").isEmpty() ? pic(id) : d.optString("pp"), Long.getLong("server.chips", 5000), Long.getLong("server.coins", 10)));
            p.fbBonus = !fb.isEmpty();
            p.lw = Long.getLong("server.lastWeek", 0);
            if (first) {
                p.luckyGp = Integer.getInteger("server.luckyGp", 0);
                for (String card : System.getProperty("server.luckyCards", "").split(","))
                    if (!card.isEmpty()) p.luckyCards.add(card);
            }
            p.boxAt = System.currentTimeMillis() + Long.getLong("server.boxMs", 600000);
            for (int i = 0; i < 3; i++) {
                p.buddies.add(others.get(i).id);
                others.get(i).buddies.add(p.id);
            }
            p.requests.add(others.get(3).id);
            Player a0 = others.get(0), a1 = others.get(1), a2 = others.get(2);
            p.notes.add(o("mt", "table", "id", a0.id, "name", a0.name, "cf", a0.cf, "pp", a0.pp, "t_id", "t" + a0.id, "type", "PR",
                    "date", now(), "nid", "n" + (++serial), "bv", 100, "online", 1));
            p.notes.add(o("mt", "bonus", "id", a1.id, "name", a1.name, "msg", a1.name + " asks you for 250 chips.", "type", "reqChips", "pp", a1.pp,
                    "cf", a1.cf, "date", now(), "nid", "n" + (++serial), "online", 0));
            p.notes.add(o("mt", "bonus", "id", a2.id, "name", a2.name, "msg", a2.name + " sent you 100 chips.", "type", "gift", "pp", a2.pp,
                    "date", now(), "nid", "n" + (++serial), "online", 1));
            mail.add(o("from", a0.id, "to", p.id, "msg", "Hi " + p.name + "! Up for a game?", "cd", now(), "read", false));
            byLogin.put(login, p);
        }
        if (p.client != null && p.client != c && !d.optString("dids").equals(p.device) && p.client.isChannelOpen())
            s.send(p.client, "RCONNECT", o("data", o("title", "Active On Another Device", "msg", "Your account was opened on another device.")));
        p.device = d.optString("dids");
        p.winnersDue = p.lw > 0;
        bind(c, p);
        ok(c, "SP", o("_id", p.id, "un", p.name, "pp", p.pp, "chips", p.chips, "Coins", p.coins, "rfc", "CB" + p.uin, "rfl", s.infoUrl() + "r/" + p.uin,
                "level", p.level, "l_name", LEVELS[Math.min(p.level, 5) - 1], "l_p", p.lp, "l_rp", 100 - p.lp, "_ftp", created ? 1 : 0, "uin", p.uin, "chellange", 1,
                "vi", p.vi, "su", p.su, "noti", p.noti, "isTrack", 0, "vtr", offers ? 1 : 0, "adFlag", 0, "counters", o("dscl", p.dscl, "dfhl", p.dfhl, "dfab", p.dfab),
                "vip_level", put(put(vip(0), "l_p", 0), "vlp", 0), "benefits", benefits(0), "_vip", 0, "reconnect", p.table != null,
                "viproom", o("_id", "vr1", "Price", 1.99, "vip_point", 100), "sd", !offers ? null : o("price", 2.99), "extpromp", offer.promp()));
        int rank = weeklyRank(p);
        s.send(c, "WWD", o("data", rank > 0 ? o("err", false, "rank", rank, "bonus", PRIZE[rank - 1]) : o("err", true)));
        counters(p);
    }

    /** A picture uploaded on the web side (Web): kept for the info port's /pp/ and made the player's picture. */
    JSONObject upload(String id, byte[] photo, String type) {
        Player p = byId.get(id);
        if (p == null || photo == null || photo.length == 0) return o("isUploaded", false);
        String name = "up-" + p.id + "-" + (++serial) + type;
        s.pictures.put("/pp/" + name, photo);
        p.pp = s.infoUrl() + "pp/" + name;
        return o("isUploaded", true, "image", p.pp);
    }

    /** Everyone with the player, by this or last week's winnings, most first. */
    private List<Player> weekly(Player p, boolean last) {
        List<Player> all = new ArrayList<>(others);
        all.add(p);
        all.sort(Comparator.comparingLong((Player f) -> last ? f.lw : f.wc).reversed());
        return all;
    }

    /** The place (1-3) of last week's podium whose prize the player has yet to collect, else 0. */
    private int weeklyRank(Player p) {
        int rank = 1;
        for (Player f : others) if (f.lw > p.lw) rank++;
        return p.lw > 0 && rank <= 3 && !p.weeklyPaid ? rank : 0;
    }

    private void counters(Player p) {
        s.send(p.client, "DC", o("err", false, "data", o("NC", p.notes.size(), "OUC", p.requests.size())));
    }

    private static JSONObject vip(int i) {
        return o("level", i, "name", new String[] {"Garnet", "Pearl", "Emerald"}[i], "points", (i + 1) * 500, "target", (i + 1) * 500);
    }

    private static JSONObject benefits(int i) {
        return o("chips_purchase", i * 5, "coins_purchase", i * 5, "daily_reward", i * 10, "magic_box", i * 10);
    }

    private List<Player> bots(int n) {
        List<Player> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(bot());
        return l;
    }

    /** The open table with this id, if a player sits at it. */
    private Table table(String id) {
        for (Player x : byId.values()) if (x.table != null && x.table.id.equals(id)) return x.table;
        return null;
    }

    private void open(Player p, String mode, int bv, String type, List<Player> seats) {
        new Table(this, p, mode, bv, type, null, seats).start();
    }

    /** Out of chips: the client's ERROR 1111 path. */
    private boolean broke(SocketIOClient c, Player p, long need) {
        if (p.chips >= need) return false;
        s.send(c, "ERROR", o("errcode", 1111, "title", "Out Of Chips", "msg", "You need " + need + " chips to play."));
        return true;
    }

    /** Mini games cost coins unless a free play (counter) is left; none left is the ERROR 2222 path. */
    private boolean pay(SocketIOClient c, Player p, int price, String counter) {
        int free = counter.equals("dfab") ? p.dfab : counter.equals("dfhl") ? p.dfhl : p.dscl - 1; // the app counts a scratch free while dscl > 1
        if (free > 0) {
            if (counter.equals("dfab")) p.dfab--;
            else if (counter.equals("dfhl")) p.dfhl--;
            else p.dscl--;
        } else if (p.coins >= price) coins(p, -price, "Mini Game");
        else {
            s.send(c, "ERROR", o("errcode", 2222, "title", "Out Of Coins", "msg", "You don't have enough coins! Buy more coins to play!"));
            return false;
        }
        return true;
    }

    private String card3() {
        return "SFKL".charAt(rnd.nextInt(4)) + "-" + (2 + rnd.nextInt(13));
    }

    private void sendMail(Player p, String to, String text) {
        Player r = byId.get(to);
        if (r == null || text.trim().isEmpty()) return;
        mail.add(o("from", p.id, "to", r.id, "msg", text, "cd", now(), "read", false));
        s.send(r.client, "SMS", o("err", false, "data", o("sid", p.id)));
    }

    /** A finished game: stats, level points (a level-up pays a bonus) and the winner's pot. */
    void gameOver(Player p, boolean won, boolean tour, long prize) {
        if (tour) p.tgp++;
        else p.gp++;
        if (won && tour) p.tgw++;
        if (won && !tour) p.gw++;
        p.luckyGp++;
        if (prize > 0) {
            chips(p, prize, "Game Won");
            p.wc += prize;
        }
        p.lp += won ? 40 : 20;
        if (p.lp >= 100) {
            p.lp -= 100;
            p.level++;
            long bonus = 500L * p.level;
            chips(p, bonus, "Level Up");
            p.levelUp = o("image_url", pic("level" + p.level), "title", "Level Up!", "desc", "You reached level " + p.level + ".",
                    "level", p.level, "l_p", p.lp, "l_rp", 100 - p.lp, "chips", p.chips, "bonus", bonus);
        }
        uc(p);
        s.send(p.client, "UL", o("data", o("l_p", p.lp, "l_rp", 100 - p.lp)));
    }
}
