// Stand-in for the app's server (not to be had here): the live socket that LiveSocketManager
// talks to. One socket.io room per stream uuid: the owner opens it (createRoom) and rejoins it
// after a drop (joinRoom(streamId, token, 1)), viewers join it (joinRoom(streamId, token));
// comments, likes, gifts, follows and the owner's background status reach the room as the events
// the two live activities listen for. The stream is kept in State.liveStreams, the room in
// State.liveRooms.
package stubserver;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.JsonObject;
import com.valralix.models.UserModel;
import com.valralix.models.gift.GiftModel;

import java.util.ArrayList;
import java.util.Map;

import static stubserver.Sockets.obj;

final class LiveSocket {
    private interface Handler {
        void handle(SocketIOClient client, JsonNode arg);
    }

    private final State state;
    private final SocketIOServer server = Sockets.create();

    LiveSocket(State state) {
        this.state = state;
        server.addMultiTypeEventListener("joinRoom", (client, args, ack) -> {
            synchronized (state) {
                JsonNode owner = args.size() > 2 ? args.get(2) : null;
                joinRoom(client, text(args.size() > 0 ? args.get(0) : null), text(args.size() > 1 ? args.get(1) : null),
                        owner != null && owner.asInt() == 1);
            }
        }, JsonNode.class, JsonNode.class, JsonNode.class);
        on("createRoom", this::createRoom);
        on("sendComment", this::sendComment);
        on("sendLike", (client, arg) -> sendLike(client));
        on("sendGift", this::sendGift);
        on("sendFollow", (client, arg) -> sendFollow(client));
        on("sendStatusLive", this::sendStatusLive);
        on("closeRoom", this::closeRoom);
        server.addDisconnectListener(client -> {
            synchronized (state) {
                leave(client);
            }
        });
    }

    private void on(String event, Handler handler) {
        server.addEventListener(event, JsonNode.class, (client, arg, ack) -> {
            synchronized (state) {
                handler.handle(client, arg);
            }
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    String url() {
        return "http://127.0.0.1:" + server.getConfiguration().getPort();
    }

    /** An admin ends a stream: its room gets ADMIN_CLOSE_ROOM. */
    void adminCloseRoom(String streamId) {
        synchronized (state) {
            end(streamId, "ADMIN_CLOSE_ROOM");
        }
    }

    /** An account is suspended: its live sockets get USER_KICKED and leave their rooms. */
    void kickUser(long userId) {
        synchronized (state) {
            for (SocketIOClient client : server.getAllClients()) {
                if (Long.valueOf(userId).equals(client.get("uid"))) {
                    client.sendEvent("USER_KICKED", Sockets.out(obj("message", "Your account has been suspended")));
                    leave(client);
                }
            }
        }
    }

    // ---- requests ----

    private void joinRoom(SocketIOClient client, String streamId, String token, boolean asOwner) {
        State.Account me = token == null ? null : state.byToken(token);
        State.LiveRoom room = streamId == null ? null : state.liveRooms.get(streamId);
        if (me == null) {
            send(client, "JOIN_FAIL", obj("message", "Unauthorized"));
        } else if (room == null || !room.open) {
            send(client, "JOIN_FAIL", obj("message", "The live stream has ended"));
        } else if (asOwner && room.ownerId != me.profile.id) {
            send(client, "JOIN_FAIL", obj("message", "This live stream belongs to another user"));
        } else {
            enter(client, me, streamId, asOwner);
            State.Account owner = state.accounts.get(room.ownerId);
            send(client, "JOIN_SUCCESS", obj("message", "Joined", "data", obj(
                    "rtmpPlay", state.liveStreams.get(streamId).rtmpPlay,
                    "viewNow", room.viewers.size(),
                    "isFollow", me.following.contains(room.ownerId),
                    "diamond", me.profile.diamondNumber,
                    "starUserLive", owner.profile.starNumber,
                    "in_bg", room.inBg)));
            if (asOwner) toRoom(streamId, null, "OWNER_RECONECT_SUCCESS", obj("message", "The streamer is back"));
        }
    }

    private void createRoom(SocketIOClient client, JsonNode arg) {
        JsonObject model = Sockets.in(arg);
        String token = Sockets.str(model, "token");
        State.Account me = token == null ? null : state.byToken(token);
        if (me == null) {
            send(client, "CREATED_FAIL", obj("message", "Unauthorized"));
        } else {
            open(client, me, Sockets.str(model, "streamId"), model);
        }
    }

    /** Opens (or reopens) the owner's room with the details createRoom gives. */
    private void open(SocketIOClient client, State.Account me, String streamId, JsonObject details) {
        long myId = me.profile.id;
        State.LiveRoom room = streamId == null ? null : state.liveRooms.get(streamId);
        UserModel stream = streamId == null ? null : state.liveStreams.get(streamId);
        if (streamId == null || streamId.isEmpty() || (room != null && room.ownerId != myId)
                || (stream != null && stream.userId != myId)) {
            send(client, "CREATED_FAIL", obj("message", "This live stream cannot be opened"));
            return;
        }
        for (Map.Entry<String, State.LiveRoom> other : new ArrayList<>(state.liveRooms.entrySet())) {
            if (other.getValue().ownerId == myId && other.getValue().open && !other.getKey().equals(streamId)) {
                end(other.getKey(), "CLOSE_EXIST_ROOM");
            }
        }
        if (stream == null) {
            stream = Http.GSON.fromJson(Http.GSON.toJson(me.profile), UserModel.class);
            stream.uuid = streamId;
            state.liveStreams.put(streamId, stream);
        }
        if (details.has("content")) stream.content = Sockets.str(details, "content");
        if (details.has("cover")) stream.coverPhoto = state.fileUrl(Sockets.str(details, "cover"));
        if (details.has("shareLink")) stream.shareLink = Sockets.str(details, "shareLink");
        if (details.has("rtmpPlay")) stream.rtmpPlay = Sockets.str(details, "rtmpPlay");
        if (details.has("lat") && details.has("lng") && !details.get("lat").isJsonNull() && !details.get("lng").isJsonNull()) {
            stream.lat = details.get("lat").getAsDouble();
            stream.lng = details.get("lng").getAsDouble();
        }
        if (details.has("talents")) {
            ArrayList<Integer> talents = new ArrayList<>();
            details.getAsJsonArray("talents").forEach(t -> talents.add(t.getAsInt()));
            stream.talentIds = talents;
        }
        if (room == null) {
            room = new State.LiveRoom();
            room.ownerId = myId;
            state.liveRooms.put(streamId, room);
        }
        room.open = true;
        room.inBg = 0;
        room.startedAt = state.now();
        stream.isLive = 1;
        stream.viewNow = room.viewers.size();
        stream.starNumber = me.profile.starNumber;
        enter(client, me, streamId, true);
        send(client, "CREATED_SUCCESS", obj("message", "Room created", "data", stream));
    }

    private void sendComment(SocketIOClient client, JsonNode arg) {
        JsonObject content = Sockets.in(arg);
        String comment = Sockets.str(content, "comment");
        String streamId = openRoomOf(client);
        if (streamId == null || comment == null || comment.trim().isEmpty()) return;
        state.liveRooms.get(streamId).comments.add(me(client).profile.username + ": " + comment.trim());
        toRoom(streamId, client, "ALL_MESSAGE", obj("message", comment.trim(), "data", obj(
                "type", "commentMessage", "user", brief(me(client)),
                "content", obj("id", Sockets.str(content, "id"), "comment", comment.trim()))));
    }

    private void sendLike(SocketIOClient client) {
        String streamId = openRoomOf(client);
        if (streamId == null || isOwner(client)) {
            send(client, "SEND_LIKE_FAIL", obj("message", "Not watching a live stream"));
            return;
        }
        state.liveRooms.get(streamId).likes++;
        toRoom(streamId, client, "ALL_MESSAGE", obj("data", obj("type", "likeReceiver", "user", brief(me(client)))));
    }

    private void sendGift(SocketIOClient client, JsonNode arg) {
        JsonObject send = Sockets.in(arg);
        String sendId = Sockets.str(send, "id");
        String streamId = openRoomOf(client);
        GiftModel gift = null;
        for (GiftModel g : state.gifts) if (g.id == Sockets.num(send, "giftId")) gift = g;
        long quantity = Sockets.num(send, "quantity");
        State.Account me = me(client);
        String problem = streamId == null || isOwner(client) ? "Not watching a live stream"
                : gift == null || quantity < 1 ? "No such gift"
                : gift.levelUse > me.profile.level ? "Your level is too low for this gift"
                : me.profile.diamondNumber < gift.price * quantity ? "Not enough diamonds" : null;
        if (problem != null) {
            send(client, "SEND_GIFT_FAIL", obj("message", problem, "data", obj("id", sendId)));
            return;
        }
        State.LiveRoom room = state.liveRooms.get(streamId);
        State.Account owner = state.accounts.get(room.ownerId);
        long cost = gift.price * quantity;
        me.profile.diamondNumber -= (int) cost;
        owner.profile.starNumber += cost;
        state.liveStreams.get(streamId).starNumber = owner.profile.starNumber;
        room.stars += cost;
        room.gifts += quantity;
        State.SentGift sent = new State.SentGift();
        sent.senderId = me.profile.id;
        sent.receiverId = owner.profile.id;
        sent.gift = gift;
        sent.quantity = (int) quantity;
        sent.createdAt = System.currentTimeMillis() / 1000;
        state.sentGifts.add(sent);
        send(client, "SEND_GIFT_SUCCESS", obj("message", "Gift sent", "data", obj("id", sendId, "diamond", me.profile.diamondNumber)));
        toRoom(streamId, null, "SEND_GIFT_ALL", obj("message", me.profile.username + " sent " + gift.name, "data", obj(
                "id", sendId,
                "streamer", obj("level", owner.profile.level, "name", owner.profile.username, "star", owner.profile.starNumber),
                "user", brief(me),
                "gift", obj("id", gift.id, "quantity", quantity))));
    }

    private void sendFollow(SocketIOClient client) {
        String streamId = openRoomOf(client);
        State.Account me = me(client);
        State.LiveRoom room = streamId == null ? null : state.liveRooms.get(streamId);
        if (room == null || isOwner(client) || me.following.contains(room.ownerId)) {
            send(client, "FOLLOW_FAIL", obj("message", room == null || isOwner(client) ? "Not watching a live stream" : "Already following"));
            return;
        }
        State.Account owner = state.accounts.get(room.ownerId);
        me.following.add(owner.profile.id);
        me.profile.followingNumber++;
        owner.profile.followNumber++;
        room.follows++;
        JsonObject count = obj("follow_number", owner.profile.followNumber);
        send(client, "FOLLOW_SUCCESS", obj("message", "Followed " + owner.profile.username, "data", count));
        toRoom(streamId, client, "FOLLOW_MESSAGE_ALL", obj("message", me.profile.username + " followed " + owner.profile.username, "data", count));
    }

    private void sendStatusLive(SocketIOClient client, JsonNode arg) {
        String streamId = openRoomOf(client);
        if (streamId == null || !isOwner(client) || arg == null) return;
        State.LiveRoom room = state.liveRooms.get(streamId);
        room.inBg = arg.asInt();
        toRoom(streamId, client, "ALL_MESSAGE", obj("data", obj("type", "statusLiveMessage", "in_bg", room.inBg, "user", brief(me(client)))));
    }

    private void closeRoom(SocketIOClient client, JsonNode arg) {
        String streamId = openRoomOf(client);
        State.Account caller = arg == null ? null : state.byToken(arg.asText());
        if (streamId != null && isOwner(client) && caller != null && caller.profile.id == state.liveRooms.get(streamId).ownerId) {
            end(streamId, "CLOSE_ROOM");
        }
    }

    // ---- rooms ----

    private void enter(SocketIOClient client, State.Account me, String streamId, boolean asOwner) {
        if (streamId.equals(client.get("stream")) && asOwner == isOwner(client)) return;
        leave(client);
        client.joinRoom(streamId);
        client.set("uid", me.profile.id);
        client.set("stream", streamId);
        client.set("owner", asOwner);
        if (asOwner) return;
        State.LiveRoom room = state.liveRooms.get(streamId);
        if (room.viewers.merge(me.profile.id, 1, Integer::sum) > 1) return;
        room.views++;
        state.liveStreams.get(streamId).viewNow = room.viewers.size();
        toRoom(streamId, client, "ALL_MESSAGE", obj("data", obj("type", "userJoin", "user", brief(me),
                "streamer", obj("viewNow", room.viewers.size()))));
    }

    /** The socket leaves its room; a viewer's last socket leaving counts as one viewer less. */
    private void leave(SocketIOClient client) {
        String streamId = client.get("stream");
        if (streamId == null) return;
        client.leaveRoom(streamId);
        client.del("stream");
        State.LiveRoom room = state.liveRooms.get(streamId);
        Long uid = client.get("uid");
        if (isOwner(client) || !room.open || !room.viewers.containsKey(uid)) return;
        if (room.viewers.merge(uid, -1, Integer::sum) > 0) return;
        room.viewers.remove(uid);
        state.liveStreams.get(streamId).viewNow = room.viewers.size();
        toRoom(streamId, client, "ALL_MESSAGE", obj("data", obj("type", "userDisconnect",
                "user", brief(state.accounts.get(uid)), "streamer", obj("viewNow", room.viewers.size()))));
    }

    /** Ends a stream: everyone in its room gets the event and leaves; the stream is no longer live. */
    private void end(String streamId, String event) {
        State.LiveRoom room = state.liveRooms.get(streamId);
        if (room == null || !room.open) return;
        toRoom(streamId, null, event, obj("message", "The live stream has ended", "data", obj("streamId", streamId)));
        room.open = false;
        room.endedAt = state.now();
        room.viewers.clear();
        UserModel stream = state.liveStreams.get(streamId);
        stream.isLive = 0;
        stream.viewNow = 0;
        for (SocketIOClient client : server.getRoomOperations(streamId).getClients()) {
            client.leaveRoom(streamId);
            client.del("stream");
        }
    }

    private String openRoomOf(SocketIOClient client) {
        String streamId = client.get("stream");
        State.LiveRoom room = streamId == null ? null : state.liveRooms.get(streamId);
        return room != null && room.open ? streamId : null;
    }

    private boolean isOwner(SocketIOClient client) {
        return Boolean.TRUE.equals(client.get("owner"));
    }

    private State.Account me(SocketIOClient client) {
        Long uid = client.get("uid");
        return uid == null ? null : state.accounts.get(uid);
    }

    private void send(SocketIOClient client, String event, JsonObject body) {
        client.sendEvent(event, Sockets.out(body));
    }

    private void toRoom(String streamId, SocketIOClient except, String event, JsonObject body) {
        if (except == null) {
            server.getRoomOperations(streamId).sendEvent(event, Sockets.out(body));
        } else {
            server.getRoomOperations(streamId).sendEvent(event, except, Sockets.out(body));
        }
    }

    /** The user as a room message shows them. */
    private static JsonObject brief(State.Account a) {
        UserModel u = a.profile;
        return obj("id", u.id, "user_id", u.id, "username", u.username, "name", u.name, "full_name", u.fullName,
                "avatar", u.avatar, "level", u.level);
    }

    private static String text(JsonNode node) {
        return node == null || node.isNull() ? null : node.asText();
    }
}
