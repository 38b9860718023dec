// Replacement for the app's own server (REST + socket.io signaling), run in-process by the tests and the start.
package livetalkserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for the app's own server, REST + signaling: POST /get_video_call_user pairs callers
 * two to a room and lists the STUN servers, GET /privacy serves the privacy page, and a socket.io
 * server lets the two members of a room meet and relays their "message" events to each other.
 */
public class LiveTalkServer {

    private static boolean started;
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static String waitingRoom;
    private static final Map<UUID, String> roomOfSession = new HashMap<>();

    public static synchronized void start() {
        if (started) return;
        String host = System.getProperty("livetalk.host", "127.0.0.1");
        try {
            startRest(host, Integer.getInteger("livetalk.rest.port", 18180),
                    System.getProperty("livetalk.stun", "stun:127.0.0.1:3478"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        startSignaling(host, Integer.getInteger("livetalk.socket.port", 18181));
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private static void startRest(String host, int port, String stun) throws IOException {
        StringBuilder stunJson = new StringBuilder();
        for (String url : stun.split(",")) {
            if (stunJson.length() > 0) stunJson.append(',');
            stunJson.append("{\"url\":\"").append(url.trim()).append("\",\"unm\":\"\",\"psw\":\"\"}");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/get_video_call_user", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("LiveTalkServer: get_video_call_user " + URLDecoder.decode(form, StandardCharsets.UTF_8));
                reply(exchange, "application/json", "{\"user_id\":\"" + nextId.getAndIncrement()
                        + "\",\"room_id\":\"" + pairRoom() + "\",\"stun_server\":[" + stunJson + "]}");
            }
        });
        server.createContext("/privacy", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "text/html; charset=utf-8", "<html><body><h1>Privacy Policy</h1>"
                        + "<p>LiveTalk uses your camera and microphone only during a call. Your name and"
                        + " device id are shared with the person you call. Nothing is stored.</p></body></html>");
            }
        });
        server.start();
    }

    private static synchronized String pairRoom() {
        String room = waitingRoom;
        if (room != null) {
            waitingRoom = null;
        } else {
            room = "room" + nextId.getAndIncrement();
            waitingRoom = room;
        }
        return room;
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void startSignaling(String host, int port) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        final SocketIOServer server = new SocketIOServer(config);

        server.addEventListener("create or join", String.class, new DataListener<String>() {
            @Override
            public void onData(SocketIOClient client, String room, AckRequest ackRequest) {
                synchronized (LiveTalkServer.class) {
                    int members = server.getRoomOperations(room).getClients().size();
                    if (members == 0) {
                        join(client, room);
                        client.sendEvent("created", room);
                    } else if (members == 1) {
                        join(client, room);
                        client.sendEvent("joined", room);
                        server.getRoomOperations(room).sendEvent("join", client, room);
                    } else {
                        client.sendEvent("full", room);
                    }
                }
            }
        });
        server.addEventListener("message", Object.class, new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ackRequest) {
                synchronized (LiveTalkServer.class) {
                    String room = roomOfSession.get(client.getSessionId());
                    if (room == null) return;
                    server.getRoomOperations(room).sendEvent("message", client, data);
                    if ("bye".equals(data)) {
                        leave(client);
                        client.leaveRoom(room);
                    }
                }
            }
        });
        server.addDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                synchronized (LiveTalkServer.class) {
                    String room = leave(client);
                    if (room != null) server.getRoomOperations(room).sendEvent("message", client, "bye");
                }
            }
        });
        server.start();
    }

    /** Forgets the client's room; a room left by its waiting caller is no longer handed on. */
    private static String leave(SocketIOClient client) {
        String room = roomOfSession.remove(client.getSessionId());
        if (room != null && room.equals(waitingRoom)) waitingRoom = null;
        return room;
    }

    private static void join(SocketIOClient client, String room) {
        client.joinRoom(room);
        roomOfSession.put(client.getSessionId(), room);
    }
}
