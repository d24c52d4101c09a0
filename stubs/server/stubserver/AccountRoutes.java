// Stand-in for the app's server (not to be had here): the account and session endpoints.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers handlers on an Http router that read and change accounts in the shared State: an
 * update check, the caller's profile, activity and location, badge counts, notification settings,
 * device tokens, and photo uploads. Uploading takes two steps. POST users/get-photo-url reserves
 * paths in state.uploads with a null body. A PUT to /uploads/<path> then stores bytes, but only
 * for a reserved path, and a GET serves them back once they are stored. The handlers for the
 * caller's own data take the account from call.user(), and answers are wrapped by State.success or
 * State.error.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Http http, State state) {
        http.route("POST check-update", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            // older is true only when the sent version is below latestVersion. For example,
            // "1.6.0" against "1.10.0" gives true, so forceUpdate then follows state.forceUpdate.
            // An equal or newer version never forces an update.
            boolean older = compareVersions(call.field("version"), state.latestVersion) < 0;
            data.put("forceUpdate", older && state.forceUpdate);
            data.put("latestVersion", state.latestVersion);
            data.put("content", state.updateNote);
            data.put("link", state.updateLink);
            data.put("os", call.field("device_os"));
            return State.success(data);
        });
        http.route("GET users/profile", call -> State.success(call.user().profile));
        http.route("GET users/update-active", call -> {
            State.Account me = call.user();
            // Width and height default to 0 when absent, and each long is cast down to int.
            me.activeWidth = (int) call.longField("width", 0);
            me.activeHeight = (int) call.longField("height", 0);
            me.lastActive = System.currentTimeMillis();
            return State.success(null);
        });
        http.route("POST users/update-location", call -> {
            State.Account me = call.user();
            // Double.parseDouble throws on a missing or non-numeric value. Because lat is stored
            // before lng is parsed, a bad lng leaves lat already changed.
            me.profile.lat = Double.parseDouble(call.field("lat"));
            me.profile.lng = Double.parseDouble(call.field("lng"));
            me.profile.countryCode = call.field("country_code");
            return State.success(null);
        });
        http.route("GET users/countBadges", call -> {
            State.Account me = call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("message_count", me.unreadMessages);
            data.put("notify_count", me.unreadNotifications);
            return State.success(data);
        });
        http.route("GET users/list-notification-setting", call -> State.success(call.user().notificationSettings));
        http.route("POST notifications/setDevice", call -> {
            State.Account me = call.user();
            String token = call.field("token");
            // A token is added at most once. device_id is mapped to the token even when the token
            // is null.
            if (token != null && !me.deviceTokens.contains(token)) me.deviceTokens.add(token);
            if (call.field("device_id") != null) me.devices.put(call.field("device_id"), token);
            return State.success(null);
        });
        // Upload slots: each is a path of its kind and the URL its file is PUT to, then served from.
        http.route("POST users/get-photo-url", call -> {
            call.user();
            String kind = call.field("type");
            if (!"avatar".equals(kind) && !"post".equals(kind) && !"cover".equals(kind) && !"chat".equals(kind)) return State.error("Unknown photo type", null);
            java.util.List<Map<String, Object>> urls = new java.util.ArrayList<>();
            // number defaults to 1, and zero or a negative number gives an empty list. The field
            // is re-read on each pass of the loop.
            for (int i = 0; i < call.longField("number", 1); i++) {
                String path = kind + "-image/" + java.util.UUID.randomUUID() + ".jpg";
                // A null body marks a reserved slot with no file yet; the GET route answers 404
                // for it until a PUT fills it.
                state.uploads.put(path, null);
                Map<String, Object> slot = new LinkedHashMap<>();
                slot.put("path", path);
                slot.put("url", state.fileUrl(path));
                slot.put("expireTime", 3600);
                urls.add(slot);
            }
            return State.success(ContentRoutes.one("s3Url", urls));
        });
        // One PUT route and one GET route per kind, matching the "<kind>-image/" paths the slot
        // route creates.
        for (String kind : new String[]{"avatar", "post", "cover", "chat"}) {
            http.route("PUT /uploads/" + kind + "-image/*", call -> {
                // Stripping the prefix gives the key the slot route stored, so
                // "/uploads/post-image/x.jpg" becomes "post-image/x.jpg".
                String path = call.path.substring("/uploads/".length());
                if (!state.uploads.containsKey(path)) throw new Http.Status(403, "No upload slot " + path);
                // A second PUT to the same path overwrites the bytes already stored.
                state.uploads.put(path, call.body);
                return new byte[0];
            });
            http.route("GET /uploads/" + kind + "-image/*", call -> {
                byte[] file = state.uploads.get(call.path.substring("/uploads/".length()));
                if (file == null) throw new Http.Status(404, "No file " + call.path);
                return file;
            });
        }
    }

    /** Compares dotted versions number by number: "1.6.0" < "1.10.0". */
    static int compareVersions(String a, String b) {
        // A null version counts as "0". Integer.parseInt throws on a non-numeric part such as
        // "2b".
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0". For "1.6.0" against "1.10.0", the
        // loop stops at i=1 because 6 < 10, and the result is negative.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
