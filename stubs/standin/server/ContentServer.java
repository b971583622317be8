/*
 * Serves lego page JSON from files in the folder and records every action POST in arrival order;
 * any other method on an action path gets 405 with no body.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server, on 127.0.0.1: GET /lego/page serves lego pages from a
 * folder where <page_id>.json (or <page_id>_<item_id>.json) holds {"page_info":{...},"cards":[...]},
 * one pn/rn slice at a time; a POST under /lego/action is recorded and answered as done.
 */
public class ContentServer {
    private final HttpServer server;
    private final File folder;
    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    /** Port 0 takes any free port. */
    public ContentServer(File folder, int port) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/lego/page", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, page(query(exchange.getRequestURI().getRawQuery())));
            }
        });
        this.server.createContext("/lego/action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "");
                    return;
                }
                posts.add(exchange.getRequestURI().getPath() + " " + read(exchange.getRequestBody()));
                answer(exchange, 200, "{\"error_code\":0}");
            }
        });
        this.server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    /** Each action post as "path body", in arrival order. */
    public List<String> getPosts() {
        return this.posts;
    }

    public void stop() {
        this.server.stop(0);
    }

    private String page(Map<String, String> query) throws IOException {
        String pageId = query.get("page_id");
        // A page_id_item_id file wins, else the page_id file is used; with no item_id in the query
        // the first name ends in "_null".
        File file = new File(this.folder, pageId + "_" + query.get("item_id") + ".json");
        if (!file.isFile()) {
            file = new File(this.folder, pageId + ".json");
        }
        if (pageId == null || !file.isFile()) {
            return "{\"error_code\":1,\"error_msg\":\"no such page: " + pageId + "\"}";
        }
        try {
            JSONObject whole = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray cards = whole.optJSONArray("cards");
            int count = cards == null ? 0 : cards.length();
            int size = number(query.get("rn"), 30);
            // pn counts from 1: rn=10 and pn=3 over 25 cards give cards 20 to 24 and has_more 0,
            // since 30 is not below 25.
            int from = (number(query.get("pn"), 1) - 1) * size;
            JSONArray slice = new JSONArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, count); i++) {
                slice.put(cards.get(i));
            }
            JSONObject info = whole.optJSONObject("page_info");
            info = info == null ? new JSONObject() : info;
            info.put("has_more", from + size < count ? 1 : 0);
            return new JSONObject().put("page_info", info).put("cards", slice).toString();
        } catch (org.json.JSONException e) {
            return "{\"error_code\":2,\"error_msg\":\"bad page file: " + file.getName() + "\"}";
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static int number(String text, int fallback) {
        return text == null || text.isEmpty() ? fallback : Integer.parseInt(text);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // An empty body is sent with length -1, so the response carries no body at all.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
