// Stand-in for the app's server (not to be had here): notifications and their settings. The server
// records a notification when the action behind it happens on it (a follow, a friend request and its
// acceptance, a like, a comment, a gift from a profile), with the push it hands to Firebase for the
// receiver when the receiver's settings let that kind through; it lists them newest first, marks
// them viewed (the badge counts the unviewed ones) and read, and clears them.
package stubserver;

import com.valralix.models.NearByModel;
import com.valralix.models.gift.GiftModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NotificationRoutes {
    private NotificationRoutes() {
    }

    static void register(Http http, State state) {
        Http.Route follow = registered(http, "PUT users/follow");
        http.route("PUT users/follow", call -> {
            State.Account me = call.user();
            long otherId = call.longField("user_id", -1);
            boolean was = me.following.contains(otherId);
            Object out = follow.handle(call);
            if (!was && me.following.contains(otherId)) {
                record(state, otherId, me, 5, "started following you.", "follower_id", me.profile.id, null);
            }
            return out;
        });
        Http.Route addFriend = registered(http, "PUT users/add-friend");
        http.route("PUT users/add-friend", call -> {
            State.Account me = call.user();
            long otherId = call.longField("user_id", -1);
            boolean friends = me.friends.contains(otherId);
            boolean asked = state.friendRequest(me.profile.id, otherId) != null;
            Object out = addFriend.handle(call);
            if (!asked && state.friendRequest(me.profile.id, otherId) != null) {
                State.Notice n = record(state, otherId, me, 2, "sent you a friend request.", "friend_id", me.profile.id, null);
                n.meta.put("message", call.field("message"));
            } else if (!friends && me.friends.contains(otherId)) {
                record(state, otherId, me, 1, "accepted your friend request.", "friend_id", me.profile.id, null);
            }
            return out;
        });
        Http.Route accept = registered(http, "POST users/accept-friend");
        http.route("POST users/accept-friend", call -> {
            State.Account me = call.user();
            long otherId = call.longField("friend_id", -1);
            boolean friends = me.friends.contains(otherId);
            Object out = accept.handle(call);
            if (!friends && me.friends.contains(otherId)) {
                record(state, otherId, me, 1, "accepted your friend request.", "friend_id", me.profile.id, null);
            }
            return out;
        });
        Http.Route like = registered(http, "POST posts/like");
        http.route("POST posts/like", call -> {
            State.Account me = call.user();
            NearByModel post = post(state, call.field("uuid"));
            boolean liked = post != null && state.postLikes.getOrDefault((int) post.id, new java.util.HashSet<>()).contains(me.profile.id);
            Object out = like.handle(call);
            if (post != null && !liked && state.postLikes.get((int) post.id).contains(me.profile.id)) {
                record(state, post.userId, me, 3, "likes your post.", "post_id", post.id, null);
            }
            return out;
        });
        Http.Route comment = registered(http, "POST posts/add-comment");
        http.route("POST posts/add-comment", call -> {
            State.Account me = call.user();
            NearByModel post = post(state, call.field("uuid"));
            int before = post == null ? 0 : state.postComments.getOrDefault((int) post.id, new ArrayList<>()).size();
            Object out = comment.handle(call);
            if (post != null && state.postComments.getOrDefault((int) post.id, new ArrayList<>()).size() > before) {
                record(state, post.userId, me, 13, "commented on your post.", "post_id", post.id, null);
            }
            return out;
        });
        Http.Route sendGift = registered(http, "POST users/send-gift");
        http.route("POST users/send-gift", call -> {
            State.Account me = call.user();
            int before = state.sentGifts.size();
            Object out = sendGift.handle(call);
            if (state.sentGifts.size() > before) {
                State.SentGift sent = state.sentGifts.get(state.sentGifts.size() - 1);
                record(state, sent.receiverId, me, 9, "sent you " + sent.quantity + " " + sent.gift.name + ".", "sender_id", me.profile.id, sent.gift);
            }
            return out;
        });

        http.route("GET notifications/list", call -> {
            State.Account me = call.user();
            long before = call.longField("last_id", 0);
            int limit = (int) call.longField("limit", 12);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = state.notices.size() - 1; i >= 0 && out.size() < limit; i--) {
                State.Notice n = state.notices.get(i);
                if (n.userId == me.profile.id && (before <= 0 || n.id < before)) out.add(row(state, n));
            }
            return State.success(out);
        });
        http.route("POST notifications/read", call -> {
            State.Notice n = mine(state, call.user(), call.longField("noti_id", -1));
            if (n == null) return State.error("Notification not found", "NOTIFICATION_NOT_FOUND");
            n.read = true;
            n.viewed = true;
            recount(state, n.userId);
            return State.success(null);
        });
        http.route("POST notifications/view", call -> {
            State.Account me = call.user();
            long upTo = call.longField("last_noti_id", 0);
            for (State.Notice n : state.notices) if (n.userId == me.profile.id && n.id <= upTo) n.viewed = true;
            recount(state, me.profile.id);
            return State.success(null);
        });
        http.route("POST notifications/view-single", call -> {
            State.Notice n = mine(state, call.user(), call.longField("noti_id", -1));
            if (n == null) return State.error("Notification not found", "NOTIFICATION_NOT_FOUND");
            n.viewed = true;
            recount(state, n.userId);
            return State.success(null);
        });
        http.route("POST notifications/clearNotify", call -> {
            State.Account me = call.user();
            long id = call.longField("noti_id", -1);
            if ("all".equals(call.field("type"))) {
                state.notices.removeIf(n -> n.userId == me.profile.id && n.id <= id);
            } else {
                State.Notice n = mine(state, me, id);
                if (n == null) return State.error("Notification not found", "NOTIFICATION_NOT_FOUND");
                state.notices.remove(n);
            }
            recount(state, me.profile.id);
            return State.success(null);
        });
        http.route("POST users/notification-setting", call -> {
            State.Account me = call.user();
            for (Map.Entry<String, String> e : call.fields.entrySet()) {
                if (!me.notificationSettings.containsKey(e.getKey())) return State.error("Unknown setting " + e.getKey(), "INVALID_SETTING");
            }
            for (Map.Entry<String, String> e : call.fields.entrySet()) {
                me.notificationSettings.put(e.getKey(), Integer.parseInt(e.getValue()) > 0 ? 1 : 0);
            }
            return State.success(null);
        });
    }

    private static Http.Route registered(Http http, String route) {
        Http.Route r = http.routeOf(route);
        if (r == null) throw new IllegalStateException("NotificationRoutes needs " + route + " registered first");
        return r;
    }

    private static NearByModel post(State state, String uuid) {
        for (NearByModel p : state.posts.values()) if (p.uuid != null && p.uuid.equals(uuid)) return p;
        return null;
    }

    private static State.Notice mine(State state, State.Account me, long id) {
        for (State.Notice n : state.notices) if (n.id == id && n.userId == me.profile.id) return n;
        return null;
    }

    /** A notification for the receiver from the sender, and its push unless the receiver turned that kind off. */
    static State.Notice record(State state, long receiverId, State.Account sender, int type, String text, String idKey, long id, GiftModel gift) {
        State.Account receiver = state.accounts.get(receiverId);
        if (receiver == null || receiverId == sender.profile.id) return new State.Notice();
        State.Notice n = new State.Notice();
        n.id = state.nextNoticeId++;
        n.userId = receiverId;
        n.senderId = sender.profile.id;
        n.type = type;
        n.content = "<b>" + sender.profile.username + "</b> " + text;
        n.meta.put("sender_id", sender.profile.id);
        n.meta.put(idKey, id);
        n.gift = gift;
        n.createdAt = System.currentTimeMillis() / 1000;
        state.notices.add(n);
        recount(state, receiverId);
        String setting = type == 5 ? "someone_follow_you" : type == 2 ? "send_friend_request" : null;
        if (setting == null || receiver.notificationSettings.getOrDefault(setting, 1) > 0) {
            State.Push push = new State.Push();
            push.userId = receiverId;
            push.body = sender.profile.username + " " + text;
            push.data.put("type", String.valueOf(type));
            push.data.put("noti_id", String.valueOf(n.id));
            for (Map.Entry<String, Object> e : n.meta.entrySet()) push.data.put(e.getKey(), String.valueOf(e.getValue()));
            state.pushes.add(push);
        }
        return n;
    }

    /** The badge: the account's notifications not yet viewed. */
    private static void recount(State state, long userId) {
        State.Account a = state.accounts.get(userId);
        if (a == null) return;
        int unviewed = 0;
        for (State.Notice n : state.notices) if (n.userId == userId && !n.viewed) unviewed++;
        a.unreadNotifications = unviewed;
    }

    private static Map<String, Object> row(State state, State.Notice n) {
        State.Account sender = state.accounts.get(n.senderId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("type", n.type);
        m.put("content", n.content);
        m.put("username", sender.profile.username);
        m.put("avatar", sender.profile.avatar);
        m.put("created_at", n.createdAt);
        m.put("read", n.read ? 1 : 0);
        m.put("meta_data", n.meta);
        if (n.gift != null) m.put("gift", n.gift);
        return m;
    }
}
