// Backend stand-in for tests and the start command: the IM websocket (JSON text frames up, gzip JSON binary frames down).
package backend;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * The IM socket the app's ImSocketClient / WebSocketReceiver reach through config setting.websocket.
 * Up: PacketRequestBean {id, type, name, data} (+ "ci"): 0 heartbeat, 10000 login (data = LoginBean
 * with the access token), 10100 join room (name = room), 10102 leave room, 10002 logout. Down:
 * PacketResponseBean {type, data} gzipped: 1 heartbeat, 10001 login ok, 10005 log in again
 * (token not valid), 10007 signed in elsewhere (the user's connection of another token, on a login); other parts push their types (10305 chat, data = ChatCommentBean) with
 * {@link #push}. A revoked token's connections are closed ({@link #closeToken}).
 */
public class ImSocket extends WebSocketServer {

    /** What the server knows of one connection. */
    static class Conn {
        String userId;
        String token;
        String room;
        int failedLogins;
    }

    private final State state;
    private final Map<WebSocket, Conn> conns = new LinkedHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private ImSocket(State state) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.state = state;
        setReuseAddr(true);
    }

    static ImSocket open(State state) throws IOException {
        ImSocket socket = new ImSocket(state);
        socket.start();
        try {
            if (!socket.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("IM socket did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        return socket;
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends {type, data} to every connection logged in as the user (displayId); returns how many got it. */
    public int push(String userId, int type, Object data) {
        List<WebSocket> targets = new ArrayList<>();
        synchronized (conns) {
            for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
                if (userId.equals(e.getValue().userId)) {
                    targets.add(e.getKey());
                }
            }
        }
        for (WebSocket socket : targets) {
            send(socket, type, data);
        }
        return targets.size();
    }

    /** Closes the connections logged in with the token: a revoked sign-in's sockets end with it. */
    public void closeToken(String token) {
        List<WebSocket> revoked = new ArrayList<>();
        synchronized (conns) {
            conns.forEach((socket, conn) -> {
                if (token != null && token.equals(conn.token)) {
                    revoked.add(socket);
                }
            });
        }
        revoked.forEach(socket -> socket.close(1008, "token revoked"));
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        synchronized (conns) {
            conns.put(socket, new Conn());
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        synchronized (conns) {
            conns.remove(socket);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        if (socket == null) {
            // the server itself failed (e.g. while binding): let open() give up instead of waiting
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        JsonObject packet = Call.json(text);
        Conn conn;
        synchronized (conns) {
            conn = conns.get(socket);
        }
        if (conn == null || !packet.has("type")) {
            return;
        }
        switch (packet.get("type").getAsInt()) {
            case 0:
                send(socket, 1, null);
                break;
            case 10000:
                login(socket, conn, packet.has("data") && packet.get("data").isJsonObject()
                        ? packet.getAsJsonObject("data") : new JsonObject());
                break;
            case 10100:
                synchronized (conns) {
                    if (conn.userId != null) {
                        String room = Call.string(packet, "name");
                        conn.room = room != null ? room : Call.string(packet, "ci");
                    }
                }
                break;
            case 10102:
                synchronized (conns) {
                    conn.room = null;
                }
                break;
            case 10002:
                synchronized (conns) {
                    conn.userId = null;
                    conn.room = null;
                }
                break;
            default:
                break;
        }
    }

    /** 10001 when the LoginBean's token ("token" or "accessToken") is live, else 10005; a connection failing three times is closed. */
    private void login(WebSocket socket, Conn conn, JsonObject loginBean) {
        String token = Call.string(loginBean, "token");
        if (token == null) {
            token = Call.string(loginBean, "accessToken");
        }
        State.User user = state.userByToken(token);
        boolean close = false;
        List<WebSocket> signedOut = new ArrayList<>();
        synchronized (conns) {
            if (user != null) {
                // a session of another sign-in (another device) ends: that connection is told 10007
                for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
                    Conn other = e.getValue();
                    if (other != conn && user.displayId.equals(other.userId) && !token.equals(other.token)) {
                        other.userId = null;
                        other.room = null;
                        signedOut.add(e.getKey());
                    }
                }
                conn.userId = user.displayId;
                conn.token = token;
                conn.failedLogins = 0;
            } else {
                conn.userId = null;
                close = ++conn.failedLogins >= 3;
            }
        }
        for (WebSocket other : signedOut) {
            send(other, 10007, null);
        }
        if (user != null) {
            JsonObject data = new JsonObject();
            data.addProperty("imUserId", user.displayId);
            send(socket, 10001, data);
        } else if (close) {
            // the app answers 10005 with another login at once; stop the loop of a dead token
            socket.close(1008, "login failed");
        } else {
            send(socket, 10005, null);
        }
    }

    private static void send(WebSocket socket, int type, Object data) {
        JsonObject packet = new JsonObject();
        packet.addProperty("type", type);
        packet.add("data", BackendServer.GSON.toJsonTree(data));
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(BackendServer.GSON.toJson(packet).getBytes(StandardCharsets.UTF_8));
            }
            if (socket.isOpen()) {
                socket.send(bytes.toByteArray());
            }
        } catch (IOException | RuntimeException e) {
            // the connection went away meanwhile; its onClose drops it
        }
    }

    int port() {
        return getPort();
    }
}
