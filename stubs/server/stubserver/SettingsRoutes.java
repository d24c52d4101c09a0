// Stand-in for the app's server (not to be had here): my profile and settings endpoints (edit
// profile, change password, contact support, level and experience).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void register(Http http, State state) {
        http.route("POST users/editProfile", call -> {
            State.Account me = call.user();
            String username = call.field("username");
            if (username == null || username.trim().isEmpty()) return State.error("Username is required", "INVALID_USERNAME");
            for (State.Account other : state.accounts.values()) {
                if (other != me && username.equalsIgnoreCase(other.profile.username)) {
                    return State.error("This username is already taken", "USERNAME_EXIST");
                }
            }
            String avatar = call.field("avatar");
            if (avatar != null && state.uploads.get(avatar) == null) return State.error("The photo was not uploaded.", null);
            me.profile.username = username;
            me.profile.fullName = call.field("full_name");
            me.profile.name = me.profile.fullName;
            me.profile.about = call.field("about");
            me.profile.gender = call.field("gender");
            if (call.field("country_code") != null) me.profile.countryCode = call.field("country_code");
            me.profile.instagram = call.field("insta_link");
            me.profile.facebook = call.field("fb_link");
            if (call.field("birthday") != null) me.profile.birthday = call.field("birthday");
            if (avatar != null) me.profile.avatar = state.fileUrl(avatar);
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            if (call.json != null && call.json.has("talentIds") && call.json.get("talentIds").isJsonArray()) {
                call.json.getAsJsonArray("talentIds").forEach(e -> ids.add(e.getAsInt()));
            }
            for (Map<String, Object> talent : state.talents) {
                if (ids.contains(((Number) talent.get("id")).intValue())) names.add((String) talent.get("name"));
            }
            me.profile.talentIds = ids;
            me.profile.talentList = names;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", me.profile.id);
            data.put("user", me.profile);
            return State.success(data);
        });
        http.route("POST users/change-password", call -> {
            State.Account me = call.user();
            String newPassword = call.field("new_password");
            if (me.password == null || !me.password.equals(call.field("old_password"))) {
                return State.error("Your current password is incorrect.", "WRONG_PASSWORD");
            }
            if (newPassword == null || newPassword.length() < 6) {
                return State.error("The new password must have at least 6 characters.", "INVALID_PASSWORD");
            }
            me.password = newPassword;
            return State.success(null);
        });
        http.route("POST users/contact-admin", call -> {
            State.Account me = call.user();
            String subject = call.field("subject"), content = call.field("content");
            if (subject == null || subject.isEmpty() || content == null || content.isEmpty()) {
                return State.error("Subject and content are required", "INVALID_REQUEST");
            }
            State.SupportRequest request = new State.SupportRequest();
            request.userId = me.profile.id;
            request.type = call.field("type");
            request.subject = subject;
            request.content = content;
            request.createdAt = state.now();
            state.supportRequests.add(request);
            return State.success(null);
        });
        http.route("GET users/level", call -> State.success(experience(state, call.user())));
    }

    /**
     * Experience from what the account did: 1 a minute live, 1 a star its gifts were worth (in
     * its live rooms and on its profile) and 10 a follower. Level n spans 50*n*(n-1) to
     * 50*n*(n+1) experience (level 1: 0-100, level 2: 100-300); a level the account holds is kept.
     */
    static Map<String, Object> experience(State state, State.Account me) {
        long exp = 0;
        for (State.LiveRoom room : state.liveRooms.values()) {
            if (room.ownerId != me.profile.id) continue;
            long end = room.open || room.endedAt == 0 ? state.now() : room.endedAt;
            exp += (room.startedAt == 0 ? 0 : Math.max(0, end - room.startedAt) / 60000) + room.stars;
        }
        for (State.SentGift gift : state.sentGifts) {
            if (gift.receiverId == me.profile.id) exp += (long) gift.gift.price * gift.quantity;
        }
        for (State.Account other : state.accounts.values()) {
            if (other.following.contains(me.profile.id)) exp += 10;
        }
        int level = 1;
        while (exp >= 50L * (level + 1) * level) level++;
        level = Math.max(level, me.profile.level);
        me.profile.level = level;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("level", level);
        data.put("exp", exp);
        data.put("min_exp", 50L * level * (level - 1));
        data.put("max_exp", 50L * level * (level + 1));
        return data;
    }
}
