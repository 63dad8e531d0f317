// Stand-in for the game server, which can't be had here: the lobby's limited offer (the login's
// extpromp) and the updates its state sends to everyone online: UOSC as other players buy a
// Limited Stock offer, UOT with the time a Limited Edition offer has left, ROFR once its time is up.
package server;

import static server.GameServer.o;

import org.json.JSONObject;

final class Offer {
    static final String ID = "lo1";
    final Lobby l;
    final String plan = System.getProperty("server.offerPlan", "Limited Stock");
    final long tickMs = Long.getLong("server.offerMs", 60000), stock = 100;
    long sold = 25, leftMs = Long.getLong("server.offerTime", 3600) * 1000;
    boolean running;

    Offer(Lobby l) {
        this.l = l;
    }

    /** The login's extpromp while the offer lasts; its clock starts with the first login that sees it. */
    JSONObject promp() {
        if (!l.offers || sold >= stock || leftMs <= 0) return null;
        if (!running) l.s.later(tickMs, this::tick);
        running = true;
        return o("_id", ID, "PlanType", plan, "Stock", stock, "Sold", sold, "Timer", leftMs / 1000, "OfferHeader", "Mega Offer",
                "DashImage", "img/offer.png", "img", "img/offer_big.png", "Items", 50000, "FreeItems", 25000, "Price", "2.99",
                "BasePrice", "4.99", "InAppId", "offer_lo1", "Spinner", "sp1", "SpinnerImage", "img/wheel.png");
    }

    private void tick() {
        leftMs -= tickMs;
        if (leftMs <= 0) {
            send("ROFR", o("_id", ID));
            return;
        }
        if (plan.equalsIgnoreCase("Limited Stock")) {
            sold = Math.min(stock, sold + stock / 4);
            send("UOSC", o("_id", ID, "Stock", stock, "Sold", sold));
            if (sold >= stock) return;
        } else send("UOT", o("_id", ID, "Timer", leftMs / 1000));
        l.s.later(tickMs, this::tick);
    }

    private void send(String en, JSONObject data) {
        for (Player p : l.byLogin.values()) l.s.send(p.client, en, o("err", false, "data", data));
    }
}
