// Stand-in peer for the app's backend server (not the real service): a JDK HTTP server on 127.0.0.1
// that answers from in-memory data. Each area registers its endpoints from its own <Area>Routes file.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final Gson GSON = new Gson();

    /** Answers one request; may throw, which gives a 500 reply. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> tables = new ConcurrentHashMap<>();
    /** Every request received, in order (tests check what the app sent). */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public BackendServer() {
        // One line per area: XxxRoutes.register(this);
        SplashRoutes.register(this);
        LoginRoutes.register(this);
        AuthorCodeRoutes.register(this);
        OrderRoutes.register(this);
        UpdateRoutes.register(this);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Base URL, e.g. http://127.0.0.1:34567 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a handler for METHOD and an exact path; a path ending in "/*" matches by prefix. */
    public void route(String method, String path, Handler handler) {
        routes.put(method.toUpperCase() + " " + path, handler);
    }

    /** A named in-memory table, created empty on first use. */
    @SuppressWarnings("unchecked")
    public <T> List<T> table(String name) {
        return (List<T>) tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private Handler find(String method, String path) {
        Handler handler = routes.get(method + " " + path);
        if (handler != null) {
            return handler;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            requests.add(request);
            Handler handler = find(request.method, request.path);
            reply = handler == null
                    ? Reply.error(404, "no route " + request.method + " " + request.path)
                    : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One received request: method, path, query and form/JSON body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body);
            }
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The body as a JSON object (empty object when the body is empty). */
        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        /** A query/form parameter, else a top-level JSON body field; null when absent. */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (body.startsWith("{")) {
                JsonElement e = json().get(name);
                return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }
    }

    /** A reply: status, content type and body bytes. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object object) {
            String text = object instanceof String ? (String) object : GSON.toJson(object);
            return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** The app's answer shape {code, msg, data}; code 0 is success. */
        public static Reply result(int code, String msg, Object data) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", code);
            m.put("msg", msg);
            m.put("data", data);
            return json(m);
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts the server on the port given as first argument (0 or none: a free port) and prints its URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer server = new BackendServer().start(port);
        System.out.println("BackendServer listening on " + server.url());
    }
}
