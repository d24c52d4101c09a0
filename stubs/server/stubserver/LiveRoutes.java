// Stand-in for the app's server (not to be had here): the REST side of watching a live stream.
// Who watches a stream now, as the live socket keeps it in State.liveRooms: a random few for the
// avatars on the live screen, and the whole list page by page for the viewer dialog.
package stubserver;

import com.valralix.models.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class LiveRoutes {
    private static final Random RANDOM = new Random();

    private LiveRoutes() {
    }

    static void register(Http http, State state) {
        http.route("GET /api/helo/posts/random-viewer", call -> {
            State.Account me = call.user();
            State.LiveRoom room = state.liveRooms.get(call.field("streamId"));
            if (room == null) return State.error("Live stream not found", "NOT_FOUND");
            List<UserModel> viewers = viewers(state, me, room);
            viewers.removeIf(u -> u.id == me.profile.id);
            Collections.shuffle(viewers, RANDOM);
            int limit = (int) call.longField("limit", 3);
            return State.success(ContentRoutes.one("users", viewers.subList(0, Math.min(limit, viewers.size()))));
        });
        http.route("GET /api/helo/posts/get-viewer", call -> {
            State.Account me = call.user();
            State.LiveRoom room = state.liveRooms.get(call.field("streamId"));
            if (room == null) return State.error("Live stream not found", "NOT_FOUND");
            List<UserModel> viewers = viewers(state, me, room);
            int offset = (int) Math.min(call.longField("offset", 0), viewers.size());
            int end = (int) Math.min(offset + call.longField("limit", 20), viewers.size());
            return State.success(ContentRoutes.one("users", new ArrayList<>(viewers.subList(offset, end))));
        });
    }

    /** The stream's viewers now, in the order they joined, as the caller sees them. */
    private static List<UserModel> viewers(State state, State.Account me, State.LiveRoom room) {
        List<UserModel> out = new ArrayList<>();
        for (long id : room.viewers.keySet()) out.add(SocialRoutes.view(state, me, state.accounts.get(id)));
        return out;
    }
}
