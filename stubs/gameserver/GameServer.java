/*
 * Stand-in for the game's server (a game server, not rebuilt), on this machine, for tests and the
 * start. POST /play/login {code}: an empty or missing WeChat code answers 400; else 200 with a
 * user whose openid is derived from the code and whose usersecret is kept per openid.
 * POST /play/videoasked {sdkUid}: resultCode 1 for the first DAILY_VIDEOS asks of an sdkUid on a
 * day, then resultCode 2 with a message.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameServer {

    public static final int DAILY_VIDEOS = 3;

    private static final Gson GSON = new Gson();
    private static final Map<String, String> SECRETS = new HashMap<>();
    private static final Map<String, Integer> VIDEOS_ASKED = new HashMap<>();
    private static HttpServer server;

    /**
     * Starts serving on 127.0.0.1:port, unless this or another class loader already does.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.createContext("/play/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                String path = exchange.getRequestURI().getPath();
                Map<String, Object> answer = path.equals("/play/login") ? login(text(body, "code"))
                        : path.equals("/play/videoasked") ? videoAsked(text(body, "sdkUid")) : null;
                byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static synchronized Map<String, Object> login(String code) {
        Map<String, Object> answer = new HashMap<>();
        if (code.isEmpty()) {
            answer.put("code", 400);
            answer.put("message", "code is empty");
            return answer;
        }
        String openid = "o_" + Integer.toHexString(code.hashCode());
        if (!SECRETS.containsKey(openid)) {
            SECRETS.put(openid, UUID.randomUUID().toString());
        }
        Map<String, Object> user = new HashMap<>();
        user.put("openid", openid);
        user.put("usersecret", SECRETS.get(openid));
        answer.put("code", 200);
        answer.put("data", user);
        return answer;
    }

    private static synchronized Map<String, Object> videoAsked(String sdkUid) {
        String key = sdkUid + "@" + LocalDate.now();
        Integer asked = VIDEOS_ASKED.get(key);
        int count = asked == null ? 1 : asked + 1;
        VIDEOS_ASKED.put(key, count);
        Map<String, Object> data = new HashMap<>();
        if (count <= DAILY_VIDEOS) {
            data.put("resultCode", 1);
        } else {
            data.put("resultCode", 2);
            data.put("resultMessage", "今日视频次数已用完");
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 200);
        answer.put("data", data);
        return answer;
    }
}
