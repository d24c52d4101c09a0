// Stand-in for the app's server (not to be had here): the chat socket that ChatSocketUtils talks
// to, Sails style. Every request is the event "get" with {headers:{Authorization:"Bearer <token>"},
// url, data:{type, data:{..., requestId}}}. "/common/connect" is answered by ack
// ({statusCode, body}); the app sends every other request without an ack and reads the answers as
// events ("listConv", "createConv", "sendTextSuccess", ...), which also reach the other members'
// sockets. Conversations, members, messages and seen/clear times are held in State.
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongFunction;

import static stubserver.Sockets.num;
import static stubserver.Sockets.obj;
import static stubserver.Sockets.str;

final class ChatSocket {
    private interface Request {
        void handle(SocketIOClient client, State.Account me, JsonObject data, String requestId);
    }

    private final State state;
    private SocketIOServer server = Sockets.create();
    private boolean stopped;
    private final Map<String, Request> requests = new HashMap<>();

    ChatSocket(State state) {
        this.state = state;
        listen();
        requests.put("/conv/common getList", this::listConv);
        requests.put("/conv/common getById", (client, me, d, rid) -> {
            State.Conversation c = member(d, me);
            send(client, "itemConv", c == null ? notFound(rid) : ok(rid, obj("conv", conv(c, me), "convInfo", infos(c))));
        });
        requests.put("/conv/common create", this::create);
        requests.put("/conv/common invite", this::invite);
        requests.put("/conv/common setAdmin", this::setAdmin);
        requests.put("/conv/common remove", this::remove);
        requests.put("/conv/common leave", this::leave);
        requests.put("/conv/common setName", (client, me, d, rid) -> rename(client, me, d, rid, "setName", str(d, "name")));
        requests.put("/conv/common setCover", (client, me, d, rid) -> rename(client, me, d, rid, "setCover", str(d, "cover")));
        requests.put("/conv/common clear", this::clear);
        requests.put("/conv/common getUnread", (client, me, d, rid) -> {
            State.Conversation c = member(d, me);
            send(client, "getUnreadSuccess", c == null ? notFound(rid) : ok(rid, obj("unreads",
                    array(obj("conv_id", c.id, "count", State.unreadCount(c, me.profile.id))))));
        });
        requests.put("/msg/common getList", this::listMessages);
        requests.put("/msg/common getByConvId", (client, me, d, rid) -> {
            State.Conversation c = member(d, me);
            JsonArray lists = new JsonArray();
            if (c != null) {
                for (State.ChatMessage m : c.messages) if (State.visible(c, m, me.profile.id)) lists.add(msg(m));
                while (d.has("last") && d.get("last").getAsBoolean() && lists.size() > 1) lists.remove(0);
            }
            send(client, "listMsgByConvId", c == null ? notFound(rid) : ok(rid, obj("lists", lists, "totals", lists.size())));
        });
        requests.put("/msg/common sendText", (client, me, d, rid) -> sendMessage(client, me, d, rid, "sendText"));
        requests.put("/msg/common sendImage", (client, me, d, rid) -> sendMessage(client, me, d, rid, "sendImage"));
        requests.put("/convinfo/common getList", this::listInfos);
        requests.put("/convinfo/common getByConvId", (client, me, d, rid) -> {
            State.Conversation c = member(d, me);
            send(client, "itemConvInfo", c == null ? notFound(rid) : ok(rid, obj("conv", conv(c, me), "convInfo", infos(c))));
        });
        requests.put("/convinfo/common seen", this::seen);
    }

    private void listen() {
        server.addEventListener("get", JsonNode.class, (client, arg, ack) -> {
            synchronized (state) {
                get(client, Sockets.in(arg), ack);
            }
        });
    }

    /** Starts, or after stop() comes back on the same port (a stopped netty-socketio server can't restart). */
    void start() {
        if (stopped) {
            server = Sockets.create(server.getConfiguration().getPort());
            listen();
            stopped = false;
        }
        server.start();
    }

    void stop() {
        server.stop();
        stopped = true;
    }

    String url() {
        return "http://127.0.0.1:" + server.getConfiguration().getPort() + "?__sails_io_sdk_version=1.1.13";
    }

    /** One virtual request: the bearer token names the caller; url and type pick the handler. */
    private void get(SocketIOClient client, JsonObject request, AckRequest ack) {
        String auth = str(Sockets.child(request, "headers"), "Authorization");
        State.Account me = auth != null && auth.startsWith("Bearer ") ? state.byToken(auth.substring(7)) : null;
        String url = str(request, "url");
        JsonObject envelope = Sockets.child(request, "data");
        JsonObject data = Sockets.child(envelope, "data");
        Request handler = requests.get(url + " " + str(envelope, "type"));
        boolean connect = "/common/connect".equals(url);
        int code = me == null ? 401 : connect || handler != null ? 200 : 404;
        if (code == 200 && connect) {
            client.set("uid", me.profile.id);
            client.joinRoom(userRoom(me.profile.id));
        } else if (code == 200) {
            handler.handle(client, me, data, str(data, "requestId"));
        }
        ack.sendAckData(Sockets.out(obj("statusCode", code, "body", code == 200 ? obj("status", "success")
                : obj("status", "error", "message", code == 401 ? "Unauthorized" : "No route " + url))));
    }

    // ---- conversations ----

    private void listConv(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        long from = num(d, "fromDate"), to = num(d, "toDate");
        List<State.Conversation> list = new ArrayList<>();
        for (State.Conversation c : state.conversations.values()) {
            if (c.userIds.contains(me.profile.id) && c.updatedAt > from && (to <= 0 || c.updatedAt < to)) list.add(c);
        }
        list.sort(Comparator.comparingLong(c -> c.updatedAt));
        if (!"ASC".equalsIgnoreCase(str(d, "order"))) Collections.reverse(list);
        int limit = (int) num(d, "limit");
        if (limit > 0 && list.size() > limit) list = list.subList(0, limit);
        JsonArray convs = new JsonArray(), unreads = new JsonArray(), lastMsgs = new JsonArray();
        for (State.Conversation c : list) {
            convs.add(conv(c, me));
            unreads.add(obj("conv_id", c.id, "count", State.unreadCount(c, me.profile.id)));
            State.ChatMessage last = lastVisible(c, me.profile.id);
            if (last != null) lastMsgs.add(msg(last));
        }
        send(client, "listConv", ok(rid, obj("convs", convs, "unreads", unreads, "lastMsgs", lastMsgs, "totals", list.size())));
    }

    private void create(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        JsonObject info = Sockets.child(d, "info");
        boolean group = info.has("is_group") && info.get("is_group").getAsBoolean();
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(me.profile.id);
        if (info.has("user_ids") && info.get("user_ids").isJsonArray()) {
            for (JsonElement id : info.getAsJsonArray("user_ids")) ids.add(id.getAsLong());
        }
        String problem = !state.accounts.keySet().containsAll(ids) ? "User not found"
                : group ? (ids.size() < 2 ? "A group needs members" : null)
                : ids.size() != 2 ? "A conversation is between two users" : null;
        if (problem != null) {
            send(client, "createConv", fail(rid, 400, problem, null));
            return;
        }
        if (!group) {
            for (State.Conversation c : state.conversations.values()) {
                if (!c.isGroup && new LinkedHashSet<>(c.userIds).equals(ids)) {
                    send(client, "convExsit", ok(rid, obj("conv", conv(c, me), "convInfo", infos(c))));
                    return;
                }
            }
        }
        State.Conversation c = new State.Conversation();
        c.id = state.nextChatId();
        c.isGroup = group;
        c.name = group ? str(info, "name") : "";
        c.coverPhoto = group ? str(info, "cover_photo") : "";
        c.ownerId = me.profile.id;
        c.adminId = me.profile.id;
        c.createdAt = c.updatedAt = state.now();
        for (Long id : ids) join(c, id, c.createdAt);
        state.conversations.put(c.id, c);
        String text = str(d, "message");
        State.ChatMessage first = text == null || text.trim().isEmpty() ? null
                : post(c, me.profile.id, "text", text, null, 0, 0, str(d, "client_id"));
        send(client, "createConv", ok(rid, obj("conv", conv(c, me), "msg", first == null ? null : msg(first), "convInfo", infos(c))));
        toMembers(c, me.profile.id, "inviteConv", uid -> ok(null, obj("conv", conv(c, uid), "msg", first == null ? null : msg(first),
                "convInfo", infos(c))));
    }

    private void invite(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        State.Conversation c = member(d, me);
        List<Long> added = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (c != null && c.isGroup && d.has("users") && d.get("users").isJsonArray()) {
            long now = state.now();
            for (JsonElement u : d.getAsJsonArray("users")) {
                long id = num(u.getAsJsonObject(), "id");
                if (state.accounts.containsKey(id) && !c.userIds.contains(id)) {
                    join(c, id, now);
                    added.add(id);
                    names.add(state.accounts.get(id).profile.username);
                }
            }
        }
        if (added.isEmpty()) {
            send(client, "sendInvite", c == null ? notFound(rid) : fail(rid, 400, c.isGroup ? "Nobody to add" : "Not a group",
                    obj("conv", conv(c, me))));
            return;
        }
        State.ChatMessage m = post(c, me.profile.id, "system", me.profile.username + " added " + String.join(", ", names), null, 0, 0, null);
        LongFunction<JsonObject> body = uid -> obj("conv", conv(c, uid), "msg", msg(m), "convInfo", infos(c));
        send(client, "sendInvite", ok(rid, body.apply(me.profile.id)));
        for (long uid : c.userIds) {
            if (uid != me.profile.id) toUser(uid, added.contains(uid) ? "inviteConv" : "sendInvite", ok(null, body.apply(uid)));
        }
    }

    private void setAdmin(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        State.Conversation c = member(d, me);
        long target = num(d, "userId");
        if (c == null || !c.isGroup || c.adminId != me.profile.id || !c.userIds.contains(target)) {
            send(client, "setAdminSuccess", c == null ? notFound(rid) : fail(rid, 400, "Not allowed", obj("conv", conv(c, me))));
            return;
        }
        c.adminId = target;
        State.ChatMessage m = post(c, me.profile.id, "system",
                me.profile.username + " made " + state.accounts.get(target).profile.username + " admin", null, 0, 0, null);
        send(client, "setAdminSuccess", ok(rid, obj("conv", conv(c, me), "msg", msg(m))));
        toMembers(c, me.profile.id, "setAdmin", uid -> ok(null, obj("conv", conv(c, uid), "msg", msg(m))));
    }

    private void remove(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        State.Conversation c = member(d, me);
        long target = num(d, "userId");
        if (c == null || !c.isGroup || c.adminId != me.profile.id || target == me.profile.id || !c.userIds.contains(target)) {
            send(client, "removeUser", c == null ? notFound(rid) : fail(rid, 400, "Not allowed", obj("conv", conv(c, me))));
            return;
        }
        drop(c, target);
        toUser(target, "kichOut", ok(null, obj("conv", conv(c, target))));
        State.ChatMessage m = post(c, me.profile.id, "system",
                me.profile.username + " removed " + state.accounts.get(target).profile.username, null, 0, 0, null);
        send(client, "removeUser", ok(rid, obj("conv", conv(c, me), "msg", msg(m), "convInfo", infos(c))));
        toMembers(c, me.profile.id, "removeUser", uid -> ok(null, obj("conv", conv(c, uid), "msg", msg(m), "convInfo", infos(c))));
    }

    private void leave(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        State.Conversation c = member(d, me);
        if (c == null || !c.isGroup) {
            send(client, "leaveRoom", c == null ? notFound(rid) : fail(rid, 400, "Not a group", obj("conv", conv(c, me))));
            return;
        }
        drop(c, me.profile.id);
        if (c.adminId == me.profile.id && !c.userIds.isEmpty()) c.adminId = c.userIds.get(0);
        toUser(me.profile.id, "leaveRoom", ok(rid, obj("conv", conv(c, me))));
        if (c.userIds.isEmpty()) {
            state.conversations.remove(c.id);
            return;
        }
        State.ChatMessage m = post(c, me.profile.id, "system", me.profile.username + " left the group", null, 0, 0, null);
        toMembers(c, me.profile.id, "userLeave", uid -> ok(null, obj("conv", conv(c, uid), "msg", msg(m))));
    }

    /** setName / setCover: the caller gets the event of the request's name, the others "...Conv". */
    private void rename(SocketIOClient client, State.Account me, JsonObject d, String rid, String event, String value) {
        State.Conversation c = member(d, me);
        if (c == null || !c.isGroup || value == null || value.trim().isEmpty()) {
            send(client, event, c == null ? notFound(rid) : fail(rid, 400, "Not allowed", obj("conv", conv(c, me))));
            return;
        }
        String what;
        if ("setName".equals(event)) {
            c.name = value.trim();
            what = " named the group " + c.name;
        } else {
            c.coverPhoto = value;
            what = " changed the group photo";
        }
        State.ChatMessage m = post(c, me.profile.id, "system", me.profile.username + what, null, 0, 0, null);
        send(client, event, ok(rid, obj("conv", conv(c, me), "msg", msg(m), "convInfo", infos(c))));
        toMembers(c, me.profile.id, event + "Conv", uid -> ok(null, obj("conv", conv(c, uid), "msg", msg(m), "convInfo", infos(c))));
    }

    private void clear(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        State.Conversation c = member(d, me);
        if (c == null) {
            send(client, "clearMsg", notFound(rid));
            return;
        }
        long now = state.now(), at = num(d, "timeClear");
        State.ConvInfo info = c.infos.get(me.profile.id);
        info.clearTime = at > 0 && at < now ? at : now;
        info.updatedAt = now;
        state.refreshUnread(me.profile.id);
        toUser(me.profile.id, "clearMsg", ok(rid, obj("convInfo", info(info))));
    }

    // ---- messages ----

    private void listMessages(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        String convId = str(d, "convId");
        long from = num(d, "fromDate"), to = num(d, "toDate");
        List<State.ChatMessage> list = new ArrayList<>();
        for (State.Conversation c : state.conversations.values()) {
            if (!c.userIds.contains(me.profile.id) || (convId != null && !convId.isEmpty() && !convId.equals(c.id))) continue;
            for (State.ChatMessage m : c.messages) {
                if (State.visible(c, m, me.profile.id) && m.createdAt > from && (to <= 0 || m.createdAt < to)) list.add(m);
            }
        }
        list.sort(Comparator.comparingLong(m -> m.createdAt));
        if ("DESC".equalsIgnoreCase(str(d, "order"))) Collections.reverse(list);
        int limit = (int) num(d, "limit");
        if (limit > 0 && list.size() > limit) list = list.subList(0, limit);
        JsonArray lists = new JsonArray();
        for (State.ChatMessage m : list) lists.add(msg(m));
        send(client, "listMsg", ok(rid, obj("lists", lists, "totals", lists.size())));
    }

    /** sendText / sendImage: the sender's socket gets "...Success", the other members the message. */
    private void sendMessage(SocketIOClient client, State.Account me, JsonObject d, String rid, String event) {
        State.Conversation c = member(d, me);
        boolean text = "sendText".equals(event);
        String body = str(d, text ? "text" : "path");
        if (c == null || body == null || body.trim().isEmpty()) {
            send(client, event + "Success", c == null ? notFound(rid) : fail(rid, 400, "Empty message", null));
            return;
        }
        State.ChatMessage m = text ? post(c, me.profile.id, "text", body, null, 0, 0, str(d, "client_id"))
                : post(c, me.profile.id, "photo", "", body, (int) num(d, "width"), (int) num(d, "height"), str(d, "client_id"));
        send(client, event + "Success", ok(rid, obj("msg", msg(m))));
        toMembers(c, me.profile.id, event, uid -> ok(null, obj("msg", msg(m))));
    }

    // ---- member info ----

    private void listInfos(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        long from = num(d, "fromDate"), to = num(d, "toDate");
        List<String> only = new ArrayList<>();
        if (d.has("convIds") && d.get("convIds").isJsonArray()) d.getAsJsonArray("convIds").forEach(id -> only.add(id.getAsString()));
        JsonArray list = new JsonArray();
        for (State.Conversation c : state.conversations.values()) {
            if (!c.userIds.contains(me.profile.id) || (!only.isEmpty() && !only.contains(c.id))) continue;
            for (State.ConvInfo i : c.infos.values()) {
                if (i.updatedAt >= from && (to <= 0 || i.updatedAt <= to)) list.add(info(i));
            }
        }
        int limit = (int) num(d, "limit");
        while (limit > 0 && list.size() > limit) list.remove(0);
        send(client, "listConvInfo", ok(rid, obj("convInfo", list, "totals", list.size())));
    }

    private void seen(SocketIOClient client, State.Account me, JsonObject d, String rid) {
        State.Conversation c = member(d, me);
        if (c == null) {
            send(client, "seenConvInfo", notFound(rid));
            return;
        }
        long now = state.now(), at = num(d, "lastSeenTime");
        State.ConvInfo info = c.infos.get(me.profile.id);
        info.lastSeenTime = Math.max(info.lastSeenTime, at > 0 && at < now ? at : now);
        info.updatedAt = now;
        state.refreshUnread(me.profile.id);
        for (long uid : c.userIds) toUser(uid, "seenConvInfo", ok(uid == me.profile.id ? rid : null, obj("convInfo", info(info))));
    }

    // ---- state changes ----

    private void join(State.Conversation c, long userId, long time) {
        State.ConvInfo info = new State.ConvInfo();
        info.id = state.nextChatId();
        info.convId = c.id;
        info.userId = userId;
        info.joinTime = info.lastSeenTime = info.createdAt = info.updatedAt = time;
        c.userIds.add(userId);
        c.infos.put(userId, info);
    }

    private void drop(State.Conversation c, long userId) {
        c.userIds.remove(userId);
        c.infos.remove(userId);
        c.updatedAt = state.now();
        state.refreshUnread(userId);
    }

    /** A new message; the sender has seen it, the other members' unread counts go up. */
    private State.ChatMessage post(State.Conversation c, long userId, String type, String content, String path,
                                   int width, int height, String clientId) {
        State.ChatMessage m = new State.ChatMessage();
        m.id = state.nextChatId();
        m.convId = c.id;
        m.userId = userId;
        m.type = type;
        m.content = content;
        m.path = path;
        m.width = width;
        m.height = height;
        m.clientId = clientId == null || clientId.isEmpty() ? UUID.randomUUID().toString() : clientId;
        m.createdAt = c.updatedAt = state.now();
        c.messages.add(m);
        State.ConvInfo own = c.infos.get(userId);
        if (own != null) own.lastSeenTime = own.updatedAt = m.createdAt;
        for (long uid : c.userIds) state.refreshUnread(uid);
        return m;
    }

    // ---- payloads ----

    private State.Conversation member(JsonObject d, State.Account me) {
        State.Conversation c = state.conversations.get(str(d, "convId"));
        return c != null && c.userIds.contains(me.profile.id) ? c : null;
    }

    private JsonObject conv(State.Conversation c, State.Account viewer) {
        return conv(c, viewer.profile.id);
    }

    /** A conversation as the member sees it (ConversationDBModel's fields). */
    private JsonObject conv(State.Conversation c, long viewer) {
        JsonObject o = obj("id", c.id, "name", c.name, "cover_photo", c.coverPhoto, "is_group", c.isGroup,
                "owner_id", c.ownerId, "admin_id", c.adminId, "user_ids", c.userIds, "createdAt", c.createdAt, "updatedAt", c.updatedAt);
        State.ConvInfo info = c.infos.get(viewer);
        if (info != null) {
            o.addProperty("unread_message_count", State.unreadCount(c, viewer));
            o.addProperty("last_seen_time", info.lastSeenTime);
        }
        State.ChatMessage last = lastVisible(c, viewer);
        if (last != null) {
            State.Account author = state.accounts.get(last.userId);
            o.addProperty("last_message_id", last.id);
            o.addProperty("last_message_user_id", last.userId);
            o.addProperty("last_message_user_name", author == null ? "" : author.profile.username);
            o.addProperty("last_message_content", last.content);
            o.addProperty("last_message_type", last.type);
            o.addProperty("last_message_time", last.createdAt);
        }
        return o;
    }

    private static State.ChatMessage lastVisible(State.Conversation c, long viewer) {
        for (int i = c.messages.size() - 1; i >= 0; i--) {
            if (State.visible(c, c.messages.get(i), viewer)) return c.messages.get(i);
        }
        return null;
    }

    /** MessageDBModel's fields; a photo's uploaded file, by URL, stands for every size. */
    private JsonObject msg(State.ChatMessage m) {
        String url = m.path == null ? null : state.fileUrl(m.path);
        return obj("id", m.id, "conv_id", m.convId, "user_id", m.userId, "type", m.type, "content", m.content,
                "origin", url, "full", url, "thumb", url, "preview", url, "width", m.width, "height", m.height,
                "status", "sent", "client_id", m.clientId, "createdAt", m.createdAt, "updatedAt", m.createdAt);
    }

    private static JsonObject info(State.ConvInfo i) {
        return obj("id", i.id, "conv_id", i.convId, "user_id", i.userId, "join_time", i.joinTime,
                "last_seen_time", i.lastSeenTime, "clear_time", i.clearTime, "createdAt", i.createdAt, "updatedAt", i.updatedAt);
    }

    private static JsonArray infos(State.Conversation c) {
        JsonArray a = new JsonArray();
        for (State.ConvInfo i : c.infos.values()) a.add(info(i));
        return a;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** An event body as the app's BaseResponse reads it: status, code, message, requestId, data. */
    private static JsonObject ok(String requestId, JsonObject data) {
        return obj("status", "success", "code", 200, "message", "OK", "requestId", requestId, "data", data);
    }

    private static JsonObject fail(String requestId, int code, String message, JsonObject data) {
        return obj("status", "fail", "code", code, "message", message, "requestId", requestId, "data", data);
    }

    private static JsonObject notFound(String requestId) {
        return fail(requestId, 404, "Conversation not found", null);
    }

    // ---- delivery ----

    private static String userRoom(long userId) {
        return "user:" + userId;
    }

    private void send(SocketIOClient client, String event, JsonObject body) {
        client.sendEvent(event, Sockets.out(body));
    }

    private void toUser(long userId, String event, JsonObject body) {
        server.getRoomOperations(userRoom(userId)).sendEvent(event, Sockets.out(body));
    }

    /** Each member but the caller gets the event, with the conversation as that member sees it. */
    private void toMembers(State.Conversation c, long except, String event, LongFunction<JsonObject> body) {
        for (long uid : c.userIds) if (uid != except) toUser(uid, event, body.apply(uid));
    }
}
