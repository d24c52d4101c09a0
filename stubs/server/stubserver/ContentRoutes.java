// Stand-in for the app's server (not to be had here): catalogues, posts and live streams.
package stubserver;

import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;

import java.util.LinkedHashMap;
import java.util.Map;

final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(Http http, State state) {
        http.route("GET countries/list", call -> State.success(one("countries", state.countries)));
        http.route("GET talents/list", call -> State.success(one("talents", state.talents)));
        http.route("GET posts/list-gift", call -> {
            call.user();
            Map<String, Object> data = one("gifts", state.gifts);
            data.put("categories", state.giftCategories);
            return State.success(data);
        });
        http.route("GET posts/live-detail", call -> {
            call.user();
            UserModel live = state.liveStreams.get(call.field("uuid"));
            return live == null ? State.error("Live stream not found", "NOT_FOUND") : State.success(live);
        });
        http.route("GET posts/get-post-detail", call -> {
            State.Account me = call.user();
            NearByModel post = state.posts.get((int) call.longField("id", -1));
            return post == null ? State.error("Post not found", "NOT_FOUND") : State.success(one("post", PostRoutes.view(state, post, me.profile.id)));
        });
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }
}
