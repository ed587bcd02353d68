/*
 * Stand-in for the app's API server, which can't be had here. Start: java stubs/server/ApiServer.java
 * Settings, from the environment: PORT (8080); VIDEO_LINK and VIDEO_COUNT, answered when no one matches.
 */
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pairs devices in memory, keyed by android_id: /search matches the caller with a queued device
 * whose last /logout status is "1" and returns that device's user id, otherwise queues the caller
 * and answers with the configured video; /logout only records the status.
 */
public class ApiServer {

    /** Per android_id: the last status from logout and the user id from search. */
    private static final Map<String, String> statuses = new HashMap<>();
    private static final Map<String, String> userIds = new HashMap<>();
    private static final Set<String> searching = new HashSet<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(setting("PORT", "8080"))), 0);
        HttpHandler handler = exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = URLDecoder.decode(field.replace("=", "\n"), StandardCharsets.UTF_8).split("\n", 2);
                form.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            byte[] body = (exchange.getHttpContext().getPath().equals("/search") ? search(form.get("android_id"), form.get("user_id"))
                    : logout(form.get("android_id"), form.get("status"))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
        server.createContext("/search", handler);
        server.createContext("/logout", handler);
        server.start();
    }

    private static synchronized String logout(String androidId, String status) {
        statuses.put(androidId, status);
        return "{}";
    }

    private static synchronized String search(String androidId, String userId) {
        userIds.put(androidId, userId);
        for (String other : searching) {
            if (!other.equals(androidId) && "1".equals(statuses.get(other))) {
                searching.remove(other);
                searching.remove(androidId);
                return "{\"status\":true,\"user_status\":\"1\",\"user_quick_block_id\":\"" + userIds.get(other) + "\"}";
            }
        }
        searching.add(androidId);
        return "{\"status\":false,\"user_status\":\"0\",\"video_link\":\"" + setting("VIDEO_LINK", "http://localhost:8080/videos/1.mp4")
                + "\",\"video_count\":" + setting("VIDEO_COUNT", "3") + "}";
    }

    private static String setting(String name, String defaultValue) {
        String value = System.getenv(name);
        return value == null ? defaultValue : value;
    }
}
