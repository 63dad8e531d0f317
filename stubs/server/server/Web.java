// Stand-in for the game server's web side on its socket.io port (the app's SocketManager.serverUrl),
// which can't be had here: the profile picture upload and the privacy policy and terms pages. Every
// other request goes on to socket.io.
package server;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST /upload (multipart: the picture under "photos", the player's id under "id") stores the picture,
 * makes it the player's picture and answers {isUploaded, image}; GET /privacy_policy and /Term_Conditions
 * are plain text pages.
 */
final class Web extends ChannelInboundHandlerAdapter {
    static final Map<String, String> PAGES = Map.of(
            "/privacy_policy", "Privacy Policy\n\nThis game server keeps your player name, picture, chips, coins, buddies and messages"
                    + " while it runs, to play the game with you. It shares none of them and forgets them all when it stops.\n",
            "/Term_Conditions", "Terms and Conditions\n\nChips and coins are for play only: they have no money value and can't be paid out."
                    + " Be fair and kind at the tables; players who cheat or abuse others may be blocked.\n");
    private final GameServer s;

    Web(GameServer s) {
        this.s = s;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        String path = msg instanceof FullHttpRequest ? new QueryStringDecoder(((FullHttpRequest) msg).uri()).path() : "";
        if (path.equals("/upload") && ((FullHttpRequest) msg).method() == HttpMethod.POST) {
            String id = "", name = "";
            byte[] photo = null;
            HttpPostRequestDecoder form = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), (FullHttpRequest) msg);
            try {
                for (InterfaceHttpData part : form.getBodyHttpDatas()) {
                    if (part instanceof FileUpload && part.getName().equals("photos")) {
                        photo = ((FileUpload) part).get();
                        name = ((FileUpload) part).getFilename();
                    } else if (part instanceof Attribute && part.getName().equals("id")) id = ((Attribute) part).getValue();
                }
            } finally {
                form.destroy();
                ((FullHttpRequest) msg).release();
            }
            String uid = id, type = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            byte[] bytes = photo;
            s.exec.execute(() -> answer(ctx, "application/json", s.lobby.upload(uid, bytes, type).toString()));
        } else if (PAGES.containsKey(path)) {
            ((FullHttpRequest) msg).release();
            answer(ctx, "text/plain; charset=UTF-8", PAGES.get(path));
        } else ctx.fireChannelRead(msg);
    }

    private static void answer(ChannelHandlerContext ctx, String type, String body) {
        FullHttpResponse r = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.copiedBuffer(body, StandardCharsets.UTF_8));
        r.headers().set(HttpHeaderNames.CONTENT_TYPE, type).setInt(HttpHeaderNames.CONTENT_LENGTH, r.content().readableBytes())
                .set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
        ctx.writeAndFlush(r).addListener(ChannelFutureListener.CLOSE);
    }
}
