// Stand-in for the app's server (not to be had here): the HTTP side, on this machine's loopback.
// A small router over the JDK's HttpServer: each route reads the request's query, form or JSON
// fields and the bearer token, and answers from the server's own state (State).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Http {
    static final Gson GSON = new Gson();

    /** Thrown by a route to answer with an HTTP status other than 200. */
    static final class Status extends RuntimeException {
        final int code;
        final String errorCode;

        Status(int code, String message) {
            this(code, message, null);
        }

        Status(int code, String message, String errorCode) {
            super(message);
            this.code = code;
            this.errorCode = errorCode;
        }
    }

    /** One call: method, path below the API root, fields from query, form or JSON body, caller. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> fields = new HashMap<>();
        public final JsonObject json;
        final String token;
        final State state;
        public final byte[] body;

        Call(String method, String path, String query, byte[] body, String contentType, String token, State state) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.token = token;
            this.state = state;
            parseForm(query, fields);
            JsonObject parsed = null;
            String text = new String(body, StandardCharsets.UTF_8);
            if (contentType != null && contentType.contains("form-urlencoded")) {
                parseForm(text, fields);
            } else if (text.trim().startsWith("{")) {
                parsed = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : parsed.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) fields.put(e.getKey(), e.getValue().getAsString());
                }
            }
            json = parsed;
        }

        public String field(String name) {
            return fields.get(name);
        }

        public long longField(String name, long fallback) {
            String v = fields.get(name);
            return v == null || v.isEmpty() ? fallback : (long) Double.parseDouble(v);
        }

        /** The signed-in caller; a call without a valid token, or from a suspended account, answers 401. */
        public State.Account user() {
            State.Account account = token == null ? null : state.byToken(token);
            if (account == null) throw new Status(401, "Unauthorized");
            if (account.suspension != null) throw new Status(401, "This account is suspended.", account.suspension);
            return account;
        }
    }

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final State state;
    private HttpServer server;

    public Http(State state) {
        this.state = state;
    }

    /** Registers a route: "GET users/profile" for /api/app/users/profile, "GET /api/helo/x" for a root path. */
    public void route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    /** The route registered for "METHOD path", or null. */
    public Route routeOf(String methodAndPath) {
        return routes.get(methodAndPath);
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawPath();
        String path = raw.startsWith(State.API_ROOT) ? raw.substring(State.API_ROOT.length()) : raw;
        String method = exchange.getRequestMethod();
        Route route = routes.get(method + " " + path);
        if (route == null) route = routes.get(method + " " + path.replaceAll("/[^/]+$", "/*"));
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        int code = 200;
        Object result;
        try {
            if (route == null) throw new Status(404, "No route " + method + " " + path);
            Call call = new Call(method, path, exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()),
                    exchange.getRequestHeaders().getFirst("Content-Type"), token, state);
            synchronized (state) {
                result = route.handle(call);
            }
        } catch (Status s) {
            code = s.code;
            result = State.error(s.getMessage(), s.errorCode);
        } catch (Exception e) {
            code = 500;
            result = State.error(String.valueOf(e), null);
        }
        byte[] out = result instanceof byte[] ? (byte[]) result : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
