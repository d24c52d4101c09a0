// Stand-in for the app's server (not to be had here): profiles and the social graph. Other users'
// profiles (each view recorded for "who viewed my profile"), timelines, follows, friend requests and
// friends, reports, blocks, and gifts sent from a profile (the sender's diamonds, the receiver's stars).
package stubserver;

import com.valralix.models.FriendRequestModel;
import com.valralix.models.NearByModel;
import com.valralix.models.ReceivedGiftModel;
import com.valralix.models.UserModel;
import com.valralix.models.gift.GiftModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialRoutes {
    private SocialRoutes() {
    }

    static void register(Http http, State state) {
        http.route("GET users/other-profile", call -> {
            State.Account me = call.user();
            State.Account other = state.accounts.get(call.longField("user_id", -1));
            if (other == null) return State.error("User not found", "USER_NOT_FOUND");
            if (other != me) {
                other.profileViews.remove(me.profile.id);
                other.profileViews.put(me.profile.id, System.currentTimeMillis() / 1000);
            }
            return State.success(ContentRoutes.one("user", view(state, me, other)));
        });
        http.route("GET users/timeline", call -> {
            call.user();
            long userId = call.longField("user_id", -1), until = call.longField("client_unix_time", 0);
            List<NearByModel> posts = new ArrayList<>();
            for (NearByModel p : state.posts.values()) {
                if (p.userId == userId && (until <= 0 || p.createdAt <= until)) posts.add(p);
            }
            posts.sort(Comparator.comparingLong((NearByModel p) -> p.createdAt).thenComparingLong(p -> p.id).reversed());
            return State.success(ContentRoutes.one("timeline", page(posts, call)));
        });
        http.route("PUT users/follow", call -> follow(state, call, true));
        http.route("PUT users/un-follow", call -> follow(state, call, false));
        http.route("GET users/following", call -> {
            State.Account me = call.user();
            State.Account owner = state.accounts.get(call.longField("user_id", me.profile.id));
            if (owner == null) return State.error("User not found", "USER_NOT_FOUND");
            return State.success(ContentRoutes.one("following", page(views(state, me, owner.following), call)));
        });
        http.route("GET users/friends", call -> {
            State.Account me = call.user();
            State.Account owner = state.accounts.get(call.longField("user_id", me.profile.id));
            if (owner == null) return State.error("User not found", "USER_NOT_FOUND");
            return State.success(ContentRoutes.one("friends", page(views(state, me, owner.friends), call)));
        });

        http.route("GET users/get-friend-request", call -> {
            State.Account me = call.user();
            long friendId = call.longField("friend_id", -1);
            State.FriendRequest received = state.friendRequest(friendId, me.profile.id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("message", received == null ? null : received.message);
            data.put("friend_status", friendStatus(state, me, friendId));
            return State.success(data);
        });
        http.route("PUT users/add-friend", call -> {
            State.Account me = call.user();
            State.Account other = state.accounts.get(call.longField("user_id", -1));
            if (other == null || other == me) return State.error("User not found", "USER_NOT_FOUND");
            if (me.friends.contains(other.profile.id)) return State.error("You are already friends", "ALREADY_FRIEND");
            if (state.friendRequest(me.profile.id, other.profile.id) != null) {
                return State.error("Friend request already sent", "REQUEST_EXIST");
            }
            State.FriendRequest theirs = state.friendRequest(other.profile.id, me.profile.id);
            if (theirs != null) {
                befriend(state, theirs, other, me);
            } else {
                state.addFriendRequest(me.profile.id, other.profile.id, call.field("message"));
            }
            return State.success(null);
        });
        http.route("POST users/accept-friend", call -> {
            State.Account me = call.user();
            State.FriendRequest r = state.friendRequest(call.longField("friend_id", -1), me.profile.id);
            if (r == null) return State.error("Friend request not found", "REQUEST_NOT_FOUND");
            befriend(state, r, state.accounts.get(r.fromId), me);
            return State.success(null);
        });
        http.route("POST users/decline-friend", call -> {
            State.Account me = call.user();
            State.FriendRequest r = state.friendRequest(call.longField("friend_id", -1), me.profile.id);
            if (r == null) return State.error("Friend request not found", "REQUEST_NOT_FOUND");
            state.friendRequests.remove(r);
            return State.success(null);
        });
        http.route("POST users/cancel-friend-request", call -> {
            State.Account me = call.user();
            State.FriendRequest r = state.friendRequest(me.profile.id, call.longField("friend_id", -1));
            if (r == null) return State.error("Friend request not found", "REQUEST_NOT_FOUND");
            state.friendRequests.remove(r);
            return State.success(null);
        });
        http.route("DELETE users/un-friend", call -> {
            State.Account me = call.user();
            State.Account other = state.accounts.get(call.longField("user_id", -1));
            if (other == null || !me.friends.remove(other.profile.id)) return State.error("You are not friends", "NOT_FRIEND");
            other.friends.remove(me.profile.id);
            me.profile.friendNumber = me.friends.size();
            other.profile.friendNumber = other.friends.size();
            return State.success(null);
        });
        http.route("GET users/list-friend-request", call -> {
            State.Account me = call.user();
            long before = call.longField("last_request_id", 0);
            List<FriendRequestModel> out = new ArrayList<>();
            for (int i = state.friendRequests.size() - 1; i >= 0; i--) {
                State.FriendRequest r = state.friendRequests.get(i);
                if (r.toId != me.profile.id || (before > 0 && r.id >= before)) continue;
                FriendRequestModel m = Http.GSON.fromJson(Http.GSON.toJson(view(state, me, state.accounts.get(r.fromId))), FriendRequestModel.class);
                m.requestId = r.id;
                m.requestedTimestamp = r.createdAt;
                m.requestedMessage = r.message;
                out.add(m);
            }
            return State.success(out.subList(0, (int) Math.min(out.size(), call.longField("limit", 12))));
        });

        http.route("GET users/list-viewers", call -> {
            State.Account me = call.user();
            long before = call.longField("last_view_time", 0);
            List<UserModel> out = new ArrayList<>();
            List<Map.Entry<Long, Long>> views = new ArrayList<>(me.profileViews.entrySet());
            Collections.reverse(views);
            for (Map.Entry<Long, Long> v : views) {
                if (before > 0 && v.getValue() >= before) continue;
                UserModel u = view(state, me, state.accounts.get(v.getKey()));
                u.lastViewTime = (int) (long) v.getValue();
                out.add(u);
            }
            return State.success(out.subList(0, (int) Math.min(out.size(), call.longField("limit", 12))));
        });
        http.route("POST users/report-user", call -> {
            State.Account me = call.user();
            State.Account other = state.accounts.get(call.longField("user_id", -1));
            String message = call.field("message");
            if (other == null) return State.error("User not found", "USER_NOT_FOUND");
            if (message == null || message.trim().isEmpty()) return State.error("Please tell us what is wrong", "MESSAGE_REQUIRED");
            State.Report r = new State.Report();
            r.reporterId = me.profile.id;
            r.userId = other.profile.id;
            r.message = message;
            state.reports.add(r);
            return State.success(null);
        });
        http.route("PUT users/block-user", call -> {
            State.Account me = call.user();
            State.Account other = state.accounts.get(call.longField("block_id", -1));
            if (other == null || other == me) return State.error("User not found", "USER_NOT_FOUND");
            me.blocked.add(other.profile.id);
            return State.success(null);
        });
        http.route("DELETE users/unblock-user", call -> {
            State.Account me = call.user();
            if (!me.blocked.remove(call.longField("block_id", -1))) return State.error("User is not blocked", "NOT_BLOCKED");
            return State.success(null);
        });
        http.route("GET users/list-blockers", call -> {
            State.Account me = call.user();
            // The app pages this list by the number of rows it holds, sent as last_block_id.
            Map<String, String> paging = new LinkedHashMap<>();
            paging.put("offset", call.field("last_block_id"));
            paging.put("limit", call.field("limit"));
            return State.success(page(views(state, me, me.blocked), paging));
        });

        http.route("POST users/send-gift", call -> {
            State.Account me = call.user();
            State.Account other = state.accounts.get(call.longField("user_id", -1));
            int quantity = (int) call.longField("quantity", 1);
            GiftModel gift = null;
            for (GiftModel g : state.gifts) if (g.id == call.longField("gift_id", -1)) gift = g;
            if (other == null || other == me) return State.error("User not found", "USER_NOT_FOUND");
            if (gift == null || quantity < 1) return State.error("No such gift", "GIFT_NOT_FOUND");
            if (me.profile.level < gift.levelUse) return State.error("Your level is too low for this gift", "NOT_ENOUGH_LEVEL");
            long cost = (long) gift.price * quantity;
            if (me.profile.diamondNumber < cost) return State.error("Not enough diamonds", "NOT_ENOUGH_DIAMOND");
            me.profile.diamondNumber -= (int) cost;
            other.profile.starNumber += cost;
            State.SentGift sent = new State.SentGift();
            sent.senderId = me.profile.id;
            sent.receiverId = other.profile.id;
            sent.gift = gift;
            sent.quantity = quantity;
            sent.createdAt = System.currentTimeMillis() / 1000;
            state.sentGifts.add(sent);
            return State.success(null);
        });
        http.route("GET gifts/received-gift", call -> {
            State.Account me = call.user();
            List<ReceivedGiftModel> out = new ArrayList<>();
            for (int i = state.sentGifts.size() - 1; i >= 0; i--) {
                State.SentGift s = state.sentGifts.get(i);
                if (s.receiverId != me.profile.id) continue;
                ReceivedGiftModel m = Http.GSON.fromJson(Http.GSON.toJson(s.gift), ReceivedGiftModel.class);
                State.Account sender = state.accounts.get(s.senderId);
                m.createdAt = (int) s.createdAt;
                m.senderId = (int) s.senderId;
                m.senderUsername = sender.profile.username;
                m.senderAvatar = sender.profile.avatar;
                out.add(m);
            }
            return State.success(ContentRoutes.one("list", page(out, call)));
        });
    }

    /** Another account's profile as the caller sees it: follow, block and friend status toward it. */
    static UserModel view(State state, State.Account me, State.Account other) {
        UserModel u = Http.GSON.fromJson(Http.GSON.toJson(other.profile), UserModel.class);
        u.isFollow = me.following.contains(other.profile.id);
        u.isBlock = me.blocked.contains(other.profile.id);
        u.friendStatus = friendStatus(state, me, other.profile.id);
        u.friendNumber = other.friends.size();
        u.followingNumber = other.following.size();
        u.followNumber = 0;
        for (State.Account a : state.accounts.values()) if (a.following.contains(other.profile.id)) u.followNumber++;
        return u;
    }

    static String friendStatus(State state, State.Account me, long otherId) {
        if (me.friends.contains(otherId)) return "friend";
        if (state.friendRequest(me.profile.id, otherId) != null) return "you_sent";
        if (state.friendRequest(otherId, me.profile.id) != null) return "you_received";
        return "no_request";
    }

    private static List<UserModel> views(State state, State.Account me, Iterable<Long> ids) {
        List<UserModel> out = new ArrayList<>();
        for (long id : ids) out.add(view(state, me, state.accounts.get(id)));
        return out;
    }

    private static Object follow(State state, Http.Call call, boolean follow) {
        State.Account me = call.user();
        State.Account other = state.accounts.get(call.longField("user_id", -1));
        if (other == null || other == me) return State.error("User not found", "USER_NOT_FOUND");
        boolean changed = follow ? me.following.add(other.profile.id) : me.following.remove(other.profile.id);
        if (changed) {
            other.profile.followNumber += follow ? 1 : -1;
            me.profile.followingNumber += follow ? 1 : -1;
        }
        return State.success(ContentRoutes.one("follow_number", other.profile.followNumber));
    }

    private static void befriend(State state, State.FriendRequest r, State.Account from, State.Account to) {
        state.friendRequests.remove(r);
        from.friends.add(to.profile.id);
        to.friends.add(from.profile.id);
        from.profile.friendNumber = from.friends.size();
        to.profile.friendNumber = to.friends.size();
    }

    private static <T> List<T> page(List<T> all, Http.Call call) {
        return page(all, call.fields);
    }

    /** The page at "offset" of "limit" rows (12 when not given). */
    private static <T> List<T> page(List<T> all, Map<String, String> fields) {
        String o = fields.get("offset"), l = fields.get("limit");
        int offset = o == null || o.isEmpty() ? 0 : Integer.parseInt(o);
        int limit = l == null || l.isEmpty() ? 12 : Integer.parseInt(l);
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
    }
}
