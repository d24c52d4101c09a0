// Stand-in for the app's server (not to be had here): the REST calls of the chat screens. Users by
// their ids (the chat sync and the member list), and the signed-in user's friends found by name,
// for a new message or a group (optionally leaving out ids already in the conversation).
package stubserver;

import com.google.gson.JsonElement;
import com.valralix.models.UserModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(Http http, State state) {
        http.route("POST users/get-list-user", call -> {
            call.user();
            List<UserModel> users = new ArrayList<>();
            if (call.json != null && call.json.has("ids") && call.json.get("ids").isJsonArray()) {
                for (JsonElement id : call.json.getAsJsonArray("ids")) {
                    State.Account a = state.accounts.get(id.getAsLong());
                    if (a != null) users.add(a.profile);
                }
            }
            return State.success(ContentRoutes.one("users", users));
        });
        http.route("GET users/search-friend", call -> {
            State.Account me = call.user();
            State.Account owner = state.accounts.get(call.longField("user_id", me.profile.id));
            if (owner == null) return State.error("User not found", "USER_NOT_FOUND");
            return State.success(ContentRoutes.one("friends", friends(state, owner, call, new HashSet<>())));
        });
        http.route("POST users/search-friend-ignore", call -> {
            State.Account me = call.user();
            Set<Long> ignored = new HashSet<>();
            if (call.json != null && call.json.has("ignore_ids") && call.json.get("ignore_ids").isJsonArray()) {
                for (JsonElement id : call.json.getAsJsonArray("ignore_ids")) ignored.add(id.getAsLong());
            }
            return State.success(ContentRoutes.one("friends", friends(state, me, call, ignored)));
        });
    }

    /** The owner's friends whose username or name holds the keyword, the page at offset/limit. */
    private static List<UserModel> friends(State state, State.Account owner, Http.Call call, Set<Long> ignored) {
        String keyword = call.field("keyword") == null ? "" : call.field("keyword").toLowerCase(Locale.ROOT);
        List<UserModel> found = new ArrayList<>();
        for (long id : owner.friends) {
            State.Account f = state.accounts.get(id);
            if (f == null || ignored.contains(id)) continue;
            String name = f.profile.username + " " + (f.profile.name == null ? "" : f.profile.name);
            if (name.toLowerCase(Locale.ROOT).contains(keyword)) found.add(f.profile);
        }
        int offset = (int) call.longField("offset", 0), limit = (int) call.longField("limit", 12);
        return new ArrayList<>(found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size())));
    }
}
