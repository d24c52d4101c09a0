// Stand-in for the app's server (not to be had here): home and discovery. Banners, featured
// accounts, the streams live now, the discover rankings, the user search and the posts near a place.
package stubserver;

import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(Http http, State state) {
        http.route("GET post/listBanner", call -> {
            call.user();
            return State.success(state.banners);
        });
        http.route("GET featured/list", call -> {
            State.Account me = call.user();
            List<UserModel> out = new ArrayList<>();
            for (long id : state.featured) {
                State.Account a = state.accounts.get(id);
                if (a != null && !a.blocked.contains(me.profile.id)) out.add(user(state, me, a));
            }
            return State.success(page(out, call));
        });
        http.route("GET post/listLiveNow", call -> {
            call.user();
            List<UserModel> out = new ArrayList<>();
            for (UserModel s : state.liveStreams.values()) {
                if (s.isLive == 1) out.add(0, withTalentNames(state, Http.GSON.fromJson(Http.GSON.toJson(s), UserModel.class)));
            }
            return State.success(page(out, call));
        });
        http.route("GET user/discover", call -> {
            State.Account me = call.user();
            String type = call.field("type");
            long until = call.longField("client_unix_time", System.currentTimeMillis() / 1000);
            long since = until - call.longField("hour_duration", 24) * 3600;
            long talent = call.longField("talentId", -1);
            List<Map.Entry<State.Account, long[]>> ranked = new ArrayList<>();
            for (State.Account a : state.accounts.values()) {
                if ("talent_id".equals(type) && (a.profile.talentIds == null || !a.profile.talentIds.contains((int) talent))) continue;
                long[] totals = totals(state, a, since, until);
                int key = "sent".equals(type) ? 0 : "like".equals(type) ? 2 : 1;
                if (totals[key] > 0 || "talent_id".equals(type)) ranked.add(new java.util.AbstractMap.SimpleEntry<>(a, totals));
            }
            int key = "sent".equals(type) ? 0 : "like".equals(type) ? 2 : 1;
            ranked.sort(Comparator.comparingLong((Map.Entry<State.Account, long[]> e) -> -e.getValue()[key]));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<State.Account, long[]> e : ranked) {
                State.Account a = e.getKey();
                Map<String, Object> d = Http.GSON.fromJson(Http.GSON.toJson(user(state, me, a)), LinkedHashMap.class);
                d.put("is_friend", me.friends.contains(a.profile.id) ? 1 : 0);
                d.put("is_you_received", state.friendRequest(a.profile.id, me.profile.id) != null ? 1 : 0);
                d.put("is_you_sent", state.friendRequest(me.profile.id, a.profile.id) != null ? 1 : 0);
                d.put("total_diamond", String.valueOf(e.getValue()[0]));
                d.put("total_star", String.valueOf(e.getValue()[1]));
                d.put("total_like", String.valueOf(e.getValue()[2]));
                out.add(d);
            }
            return State.success(ContentRoutes.one("discover", out));
        });
        http.route("GET users/search", call -> {
            State.Account me = call.user();
            String keyword = call.field("keyword") == null ? "" : call.field("keyword").trim().toLowerCase();
            List<UserModel> out = new ArrayList<>();
            for (State.Account a : state.accounts.values()) {
                String names = (a.profile.username + " " + a.profile.fullName).toLowerCase();
                if (!keyword.isEmpty() && names.contains(keyword) && !a.blocked.contains(me.profile.id)) out.add(user(state, me, a));
            }
            return State.success(ContentRoutes.one("users", page(out, call)));
        });
        http.route("GET posts/nearby", call -> {
            State.Account me = call.user();
            double lat = Double.parseDouble(call.field("latitude")), lng = Double.parseDouble(call.field("longitude"));
            long until = call.longField("client_unix_time", Long.MAX_VALUE);
            List<NearByModel> out = new ArrayList<>();
            for (NearByModel p : state.posts.values()) {
                if ((p.latitude == 0 && p.longitude == 0) || p.createdAt > until) continue;
                NearByModel v = PostRoutes.view(state, p, me.profile.id);
                v.distanceInKm = distanceKm(lat, lng, p.latitude, p.longitude);
                out.add(v);
            }
            out.sort(Comparator.comparingDouble((NearByModel p) -> p.distanceInKm).thenComparingLong(p -> -p.createdAt));
            return State.success(ContentRoutes.one("nearby", page(out, call)));
        });
    }

    /** An account as the caller sees it, with its talent names, whether it is live, and its likes. */
    private static UserModel user(State state, State.Account me, State.Account a) {
        UserModel u = withTalentNames(state, SocialRoutes.view(state, me, a));
        for (UserModel s : state.liveStreams.values()) {
            if (s.isLive == 1 && s.userId == a.profile.id) {
                u.isLive = 1;
                u.uuid = s.uuid;
            }
        }
        u.likesOfUser = (int) likes(state, a, 0, Long.MAX_VALUE);
        return u;
    }

    private static UserModel withTalentNames(State state, UserModel u) {
        if (u.talentIds == null) return u;
        u.talentList = new ArrayList<>();
        for (Map<String, Object> t : state.talents) {
            if (u.talentIds.contains(((Number) t.get("id")).intValue())) u.talentList.add((String) t.get("name"));
        }
        return u;
    }

    /** Diamonds sent, stars received (gifts) and likes received (on posts and streams) between the times (s). */
    private static long[] totals(State state, State.Account a, long since, long until) {
        long sent = 0, received = 0;
        for (State.SentGift g : state.sentGifts) {
            if (g.createdAt < since || g.createdAt > until) continue;
            if (g.senderId == a.profile.id) sent += (long) g.gift.price * g.quantity;
            if (g.receiverId == a.profile.id) received += (long) g.gift.price * g.quantity;
        }
        return new long[]{sent, received, likes(state, a, since, until)};
    }

    private static long likes(State state, State.Account a, long since, long until) {
        long n = 0;
        for (NearByModel p : state.posts.values()) {
            if (p.userId == a.profile.id && p.createdAt >= since && p.createdAt <= until) {
                n += state.postLikes.getOrDefault((int) p.id, new LinkedHashSet<>()).size();
            }
        }
        for (State.LiveRoom r : state.liveRooms.values()) {
            if (r.ownerId == a.profile.id && r.startedAt / 1000 >= since && r.startedAt / 1000 <= until) n += r.likes;
        }
        return n;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The page at "offset" of "limit" rows (12 when not given). */
    private static <T> List<T> page(List<T> all, Http.Call call) {
        int offset = (int) call.longField("offset", 0), limit = (int) call.longField("limit", 12);
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
    }
}
