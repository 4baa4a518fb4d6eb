// Stand-in for the news API server: the paths that the app's Api and its init-session setting
// name, served on a loopback port (0 takes a free one). Listening minutes are counted per session.
package newsserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NewsApiServer {
    public static final int SESSION_INVALID = 10020;
    private final HttpServer server;
    private final Map<String, Integer> minutesBySession = new ConcurrentHashMap<>();

    public NewsApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String session = exchange.getRequestHeaders().getFirst("X-Session-Id");
        boolean known = session != null && minutesBySession.containsKey(session);
        Map<String, Object> reply;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/session/init":
                String id = UUID.randomUUID().toString();
                minutesBySession.put(id, 0);
                reply = reply(0, "ok", Collections.singletonMap("sessionId", id));
                break;
            case "/api/listen/time":
                reply = known ? reply(0, "ok", String.valueOf(minutesBySession.get(session))) : sessionInvalid();
                break;
            case "/api/listen/report":
                reply = known ? reply(0, "ok", String.valueOf(minutesBySession.merge(session, 1, Integer::sum))) : sessionInvalid();
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> sessionInvalid() {
        return reply(SESSION_INVALID, "会话已失效", null);
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }
}
