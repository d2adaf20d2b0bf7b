// Stand-in for the game's server: the HttpApi endpoints and monitor/Activate on 127.0.0.1 (a free
// port), answering from in-memory state that tasks.json seeds. Not part of the app: the start
// example and the tests run it. Replies are {"code":..,"message":..,"data":..}.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    private final HttpServer server;
    private final JsonArray tasks;
    private BigDecimal money;
    /**
     * Every request's path and query, in the order they came.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public GameServer() throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                GameServer.class.getResourceAsStream("tasks.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        money = seed.get("money").getAsBigDecimal();
        tasks = seed.getAsJsonArray("tasks");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        byte[] body;
        String type = "application/json";
        if (path.endsWith(".png")) {
            // A task icon: a green square.
            body = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoEtkINMZ1RbOBxsBSE2/EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwuZdGiXDitbTgAAAABJRU5ErkJggg==");
            type = "image/png";
        } else if (path.endsWith(".apk")) {
            body = new byte[20 * 1024];
            type = "application/vnd.android.package-archive";
        } else {
            JsonObject reply;
            synchronized (this) {
                reply = answer(path.substring(1), query(exchange.getRequestURI().getRawQuery()));
            }
            body = reply.toString().replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> query) {
        JsonObject done = new JsonObject();
        done.addProperty("status", 0);
        switch (path) {
            case "wall/task_list":
                JsonObject list = new JsonObject();
                list.addProperty("money", money.toPlainString());
                list.add("list", tasks);
                return reply(200, "ok", list);
            case "wall/fetch":
                if (money.signum() == 0) {
                    return reply(400, "余额不足，无法提现", null);
                }
                money = BigDecimal.ZERO;
                return reply(200, "ok", done);
            case "core/v_update":
                JsonObject update = new JsonObject();
                update.addProperty("url", "{base}update.apk");
                return reply(200, "ok", update);
            case "monitor/Activate":
                return reply(200, "ok", null);
        }
        if (!path.startsWith("wall/")) {
            return reply(404, "没有这个接口", null);
        }
        JsonObject task = findTask(query.get("task_id"));
        if (task == null) {
            return reply(404, "任务不存在", null);
        }
        JsonArray answers = task.getAsJsonArray("answer");
        switch (path) {
            case "wall/task":
                JsonObject info = new JsonObject();
                info.add("task_info", task);
                info.add("answer", answers);
                return reply(200, "ok", info);
            case "wall/video":
                int seen = task.get("already_video").getAsInt();
                task.addProperty("already_video", Math.min(seen + 1, task.get("video_num").getAsInt()));
                return reply(200, "ok", done);
            case "wall/answer":
                for (int i = 0; i < answers.size(); i++) {
                    JsonObject answer = answers.get(i).getAsJsonObject();
                    if (answer.get("id").getAsString().equals(query.get("answer_id"))) {
                        // The app sends -1 for a right pick and 1 for a wrong one; it reads 1 as right.
                        answer.addProperty("is", -Integer.parseInt(query.get("is")));
                        task.addProperty("answer_num", i + 1);
                        return reply(200, "ok", done);
                    }
                }
                return reply(404, "题目不存在", null);
            case "wall/draw":
                task.addProperty("is_draw", 2);
                money = money.add(task.get("award").getAsBigDecimal());
                return reply(200, "ok", done);
        }
        return reply(404, "没有这个接口", null);
    }

    private JsonObject findTask(String id) {
        for (JsonElement task : tasks) {
            if (task.getAsJsonObject().get("id").getAsString().equals(id)) {
                return task.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject reply(int code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
