// Stand-in for the app's server (not to be had here): the account and session endpoints.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Http http, State state) {
        http.route("POST check-update", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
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
            me.activeWidth = (int) call.longField("width", 0);
            me.activeHeight = (int) call.longField("height", 0);
            me.lastActive = System.currentTimeMillis();
            return State.success(null);
        });
        http.route("POST users/update-location", call -> {
            State.Account me = call.user();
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
            if (token != null && !me.deviceTokens.contains(token)) me.deviceTokens.add(token);
            return State.success(null);
        });
    }

    /** Compares dotted versions number by number: "1.6.0" < "1.10.0". */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
