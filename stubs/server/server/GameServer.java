// Stand-in for the game server, which can't be had here: the HTTP server-info endpoint and a
// socket.io server (Engine.IO 3) that take the client's 'req' events and answer on 'res'.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.handler.EncoderHandler;
import com.corundumstudio.socketio.namespace.NamespacesHub;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketEncoder;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.sun.net.httpserver.HttpServer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.ChannelPipeline;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings (system properties): server.host (127.0.0.1), server.port (socket.io, 3000),
 * server.infoPort (HTTP server info, 3010), server.key (encKey; empty = plain JSON),
 * server.userId, server.userName, server.chips, server.coins (the first signed-in user),
 * server.turnMs (turn length, 10000), server.botMs (bot delay, 800), server.pace (the tables' fixed pauses
 * in percent, 100), server.rounds (rounds of a game, 5), server.boxMs (the magic
 * box opens after, 600000), server.maintenance (seconds left
 * of a maintenance: the server info says m_mode, connected clients get Mmr), server.version (latest app version, LV),
 * server.forceUpdate (true: AFDNV 1), server.rateUs (1: the daily bonus collect asks for a rating).
 * server.luckyCard (the drawn lucky card, e.g. c-5), server.luckyCards (cards the first user holds, comma
 * separated), server.luckyGp (the first user's games toward a free lucky card), server.offers (true: SO, SD,
 * WEBALT and the login's extpromp offer something, the config names the Multi Offer page, the login's vtr
 * offers free chips after the store), server.dealTime (seconds the special deal runs, 900), server.offerPlan
 * (the limited offer's PlanType, Limited Stock), server.offerMs (its updates' period, 60000), server.offerTime
 * (seconds until it is removed, 3600), server.lastWeek (chips new users won last week: on the
 * podium, the login's WWD offers the prize; any result: the lobby's first heartbeat gets WW, last week's winners),
 * server.giftCodes (codes GPGC redeems once per user, CODE:chips comma separated, WELCOME:2500),
 * server.maintenanceIn (seconds to a scheduled maintenance: signed-in clients get Mmn every 5 s until then),
 * server.wheelImage (the offer wheel's picture, img/wheel.png; a /pp/ path that nobody uploaded fails to load).
 * main takes [port [infoPort]].
 * The HTTP endpoint answers every path with the server info, except /pp/ (pictures: the uploaded ones, else
 * 404), /img/ (a plain picture) and /more/ (the more-games list). The socket.io port also serves the web
 * side (Web: picture upload, privacy policy and terms pages).
 */
public class GameServer {

    public final String host = System.getProperty("server.host", "127.0.0.1");
    public final int port, infoPort;
    public final String key = System.getProperty("server.key", "cbStandInKey0001");
    final long turnMs = Long.getLong("server.turnMs", 10000), botMs = Long.getLong("server.botMs", 800), pace = Long.getLong("server.pace", 100);
    /** All state changes run on this one thread, timers too. */
    final ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor();
    final Lobby lobby;
    /** Uploaded pictures by their path on the info port (/pp/...). */
    final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private SocketIOServer io;
    private HttpServer http;

    public GameServer() {
        this(Integer.getInteger("server.port", 3000), Integer.getInteger("server.infoPort", 3010));
    }

    public GameServer(int port, int infoPort) {
        this.port = port;
        this.infoPort = infoPort;
        lobby = new Lobby(this);
    }

    /** The URL LoginActivity fetches the server info from. */
    public String infoUrl() {
        return "http://" + host + ":" + infoPort + "/";
    }

    public synchronized GameServer start() throws Exception {
        Configuration c = new Configuration();
        c.setHostname(host);
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true);
        c.setMaxHttpContentLength(8 << 20); // uploaded pictures
        io = new SocketIOServer(c);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            private EncoderHandler encoder;

            @Override
            public void start(Configuration config, NamespacesHub hub) {
                super.start(config, hub);
                try {
                    encoder = new EncoderHandler(config, new PacketEncoder(config, config.getJsonSupport()) {
                        // netty-socketio parts the packets of a poll with EIO 4's 0x1e for an EIO 3 client too,
                        // which takes the packets after it for binary ones and drops them: a poll carries one
                        // packet, and the next poll takes the next. The packet is taken here, as a limit of one
                        // would drop the second.
                        @Override
                        public void encodePackets(Queue<Packet> packets, ByteBuf buffer, ByteBufAllocator allocator, int limit) throws IOException {
                            Queue<Packet> first = new ArrayDeque<>();
                            Packet next = packets.poll();
                            if (next != null) first.add(next);
                            super.encodePackets(first, buffer, allocator, limit);
                        }
                    });
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(PACKET_HANDLER, "web", new Web(GameServer.this));
                pipeline.replace(SOCKETIO_ENCODER, SOCKETIO_ENCODER, encoder);
            }
        });
        io.addEventListener("req", String.class, (client, data, ack) -> exec.execute(() -> lobby.request(client, decrypt(data))));
        io.addDisconnectListener(client -> exec.execute(() -> lobby.gone(client)));
        io.addConnectListener(client -> later(0, () -> endPolls(client, 200)));
        io.start();
        http = HttpServer.create(new InetSocketAddress(host, infoPort), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            boolean info = !path.startsWith("/pp/") || pictures.containsKey(path);
            byte[] body = pictures.containsKey(path) ? pictures.get(path) : path.startsWith("/img/") ? picture() : (path.startsWith("/more/") ? o("games", a(o("n", "Rummy Royale", "i", infoUrl() + "img/rummy.png",
                    "pn", "com.example.rummy"), o("n", "Ludo Star", "i", infoUrl() + "img/ludo.png", "pn", "com.example.ludo"))).toString()
                    : info ? serverInfo() : "").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(info ? 200 : 404, info ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (io != null) io.stop();
        exec.shutdownNow();
        http = null;
        io = null;
    }

    /**
     * The server-info reply in plain JSON. The client's decode step (Base64 that skips other
     * characters, then AES) fails on it and passes it through; a length that is no multiple of the
     * AES block makes sure of that.
     */
    String serverInfo() {
        String m = System.getProperty("server.maintenance"), lv = System.getProperty("server.version");
        JSONObject o = o("m_mode", m != null, "proto", "http", "host", host, "port", String.valueOf(port));
        if (m != null) put(o, "RemoveAfter", Integer.parseInt(m));
        if (lv != null || Boolean.getBoolean("server.forceUpdate")) put(put(o, "LV", lv != null ? lv : "5.9"), "AFDNV", Boolean.getBoolean("server.forceUpdate") ? 1 : 0);
        if (!key.isEmpty()) put(o, "encKey", key);
        if (o.toString().replaceAll("[^A-Za-z0-9+/]", "").length() * 3 / 4 % 16 == 0) put(o, "v", 1);
        return o.toString();
    }

    static byte[] picture() throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    void send(SocketIOClient client, String en, JSONObject msg) {
        if (client != null) client.sendEvent("res", encrypt(put(msg, "en", en).toString()));
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    String encrypt(String text) {
        if (key.isEmpty()) return text;
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Like the client: what does not decrypt is taken as it is. */
    String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Ends the client's waiting poll every 50 ms (up to n times) while it is still on polling, as
     * socket.io servers do during an upgrade. netty-socketio sends one noop after the probe, which a
     * poll can take before the client pauses polling; the client would then wait for good, holding
     * back what it sends.
     */
    private void endPolls(SocketIOClient c, int n) {
        ClientHead head = ((NamespaceClient) c).getBaseClient();
        if (n == 0 || !head.isConnected() || c.getTransport() != Transport.POLLING || exec.isShutdown()) return;
        head.send(new Packet(PacketType.NOOP, head.getEngineIOVersion()), Transport.POLLING);
        later(50, () -> endPolls(c, n - 1));
    }

    void later(long ms, Runnable r) {
        exec.schedule(() -> {
            try {
                r.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONArray a(Object... items) {
        JSONArray a = new JSONArray();
        for (Object i : items) a.put(i);
        return a;
    }

    public static void main(String[] args) throws Exception {
        GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 3000),
                args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("server.infoPort", 3010)).start();
        System.out.println("Game server stand-in: server info at " + s.infoUrl() + ", socket.io at http://" + s.host + ":" + s.port);
    }
}
