// Stand-in for the app's server (not to be had here): the REST side of broadcasting a live stream.
// posts/init-live readies a new stream for the caller (its uuid, RTMP ingest and play URLs, share
// link, the talents to choose from and an upload slot for the cover) and puts it in
// State.liveStreams, not yet live; the live socket opens its room and takes it over. posts/get-stats
// sums up the room the live socket kept for it (State.liveRooms).
package stubserver;

import com.valralix.models.UserModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers two live-stream handlers on the Http router over the shared State. init-live copies
 * the caller's profile into a new stream record, reserves a cover slot linked to the stream id,
 * and answers with the push and play addresses. It also reports whether the caller already has an
 * open room and carries over a cover from the caller's earlier streams. get-stats reads the
 * counters a room holds and answers only the room's owner.
 */
final class BroadcastRoutes {
    private BroadcastRoutes() {
    }

    static void register(Http http, State state) {
        http.route("POST posts/init-live", call -> {
            State.Account me = call.user();
            String cdn = call.field("cdn");
            // cdn becomes a path segment of both RTMP URLs.
            if (cdn == null || cdn.isEmpty()) return State.error("Missing cdn", null);
            boolean existLive = false;
            String preCover = null;
            // All of the caller's streams are scanned. existLive is set if any of them has an open
            // room, and preCover takes the cover of the last such stream met in iteration.
            for (Map.Entry<String, UserModel> s : state.liveStreams.entrySet()) {
                if (s.getValue().userId != me.profile.id) continue;
                State.LiveRoom room = state.liveRooms.get(s.getKey());
                if (room != null && room.open) existLive = true;
                if (s.getValue().coverPhoto != null) preCover = s.getValue().coverPhoto;
            }
            String streamId = UUID.randomUUID().toString();
            String slot = "cover-image/" + UUID.randomUUID() + ".jpg";
            state.uploads.put(slot, null);
            state.liveCoverSlots.put(streamId, slot);

            // The Gson round trip builds a UserModel from the profile's JSON, so later changes to
            // the stream do not reach me.profile.
            UserModel stream = Http.GSON.fromJson(Http.GSON.toJson(me.profile), UserModel.class);
            stream.uuid = streamId;
            stream.userId = me.profile.id;
            stream.isLive = 0;
            stream.viewNow = 0;
            stream.coverPhoto = preCover;
            stream.shareLink = state.rootUrl + "/live/" + streamId;
            stream.rtmpPlay = "rtmp://127.0.0.1/" + cdn + "/" + streamId;
            state.liveStreams.put(streamId, stream);

            Map<String, Object> rtmp = new LinkedHashMap<>();
            rtmp.put("url", "rtmp://127.0.0.1/" + cdn + "/" + streamId);
            rtmp.put("urlPlay", stream.rtmpPlay);
            rtmp.put("user", me.profile.username);
            // The password is the first 8 characters of a random UUID.
            rtmp.put("password", UUID.randomUUID().toString().substring(0, 8));
            Map<String, Object> upload = new LinkedHashMap<>();
            upload.put("path", slot);
            upload.put("url", state.fileUrl(slot));
            // expireTime here is the current epoch second plus 3600, unlike the fixed 3600 of
            // users/get-photo-url.
            upload.put("expireTime", System.currentTimeMillis() / 1000 + 3600);
            List<Object> s3Url = new ArrayList<>();
            s3Url.add(upload);

            Map<String, Object> data = new LinkedHashMap<>();
            data.put("streamId", streamId);
            // root is fileUrl(""). A stored cover that starts with root has it stripped for
            // preCover and kept whole for preCoverFullLink. Otherwise preCover is returned as
            // stored and preCoverFullLink is fileUrl(preCover). Null stays null in both.
            String root = state.fileUrl("");
            data.put("preCover", preCover == null || !preCover.startsWith(root) ? preCover : preCover.substring(root.length()));
            data.put("preCoverFullLink", preCover == null || preCover.startsWith(root) ? preCover : state.fileUrl(preCover));
            data.put("shareLink", stream.shareLink);
            data.put("existLive", existLive);
            data.put("talents", state.talents);
            data.put("s3Url", s3Url);
            data.put("rtmp", rtmp);
            return State.success(data);
        });
        http.route("GET posts/get-stats", call -> {
            State.Account me = call.user();
            State.LiveRoom room = state.liveRooms.get(call.field("streamId"));
            if (room == null) return State.error("Live stream not found", "NOT_FOUND");
            // Only the room's owner may read its stats.
            if (room.ownerId != me.profile.id) return State.error("This live stream belongs to another user", null);
            Map<String, Object> stats = new LinkedHashMap<>();
            stats.put("view", room.views);
            stats.put("follow", room.follows);
            stats.put("star", room.stars);
            stats.put("like", room.likes);
            stats.put("gift", room.gifts);
            // The duration runs up to now while the room is open and up to endedAt after it ends.
            // Integer division means 90,500 ms gives 90 seconds.
            stats.put("time", ((room.open ? state.now() : room.endedAt) - room.startedAt) / 1000);
            return State.success(ContentRoutes.one("stats", stats));
        });
    }
}
