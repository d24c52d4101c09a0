// Stand-in for the app's server (not to be had here): what the two socket.io servers (live and
// chat) share. Each is a netty-socketio server on this machine's loopback (engine.io 3, as the
// app's socket.io-client 1.0.0 speaks); payloads are built as Gson trees, so field names follow
// the app's models, and handed to netty-socketio as Jackson trees.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;

final class Sockets {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Sockets() {
    }

    /** A socket.io server for 127.0.0.1 on a port that is free now. */
    static SocketIOServer create() {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return create(probe.getLocalPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static SocketIOServer create(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        config.getSocketConfig().setReuseAddress(true);
        return new SocketIOServer(config);
    }

    /** A Gson tree as the Jackson tree netty-socketio writes out unchanged. */
    static JsonNode out(JsonElement json) {
        try {
            return MAPPER.readTree(json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An event argument as a Gson object (empty when it is absent or not an object). */
    static JsonObject in(JsonNode node) {
        return node == null || !node.isObject() ? new JsonObject() : new JsonParser().parse(node.toString()).getAsJsonObject();
    }

    /** {key: value, ...}; values go through Gson, so models keep their serialized names. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : Http.GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject child(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
    }
}
