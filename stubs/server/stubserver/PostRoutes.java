// Stand-in for the app's server (not to be had here): the post endpoints. Posts with their text,
// location, link preview and photos (files uploaded to the server), likes and comments, all kept
// in State.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valralix.models.CommentModel;
import com.valralix.models.MediaResponseModel;
import com.valralix.models.NearByModel;
import com.valralix.models.response.PreviewLinkResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PostRoutes {
    private PostRoutes() {
    }

    static void register(Http http, State state) {
        http.route("GET posts/link-preview", call -> {
            call.user();
            PreviewLinkResponse.Data data = preview(call.field("url"), state.webPages.get(call.field("url")));
            return data == null ? State.error("Cannot get a preview of this link", "NOT_FOUND") : State.success(data);
        });
        http.route("POST posts/create-status", call -> {
            State.Account me = call.user();
            String content = text(call.json, "content");
            List<MediaResponseModel> media = media(state, call.json, new ArrayList<>());
            String preview = text(call.json, "preview");
            if (content == null && media.isEmpty() && preview == null) {
                return State.error("Please write something or add a photo", "EMPTY_POST");
            }
            NearByModel post = state.addPost(me, content);
            post.media = media;
            post.preview = preview == null ? null : Http.GSON.fromJson(preview, PreviewLinkResponse.Data.class);
            if (text(call.json, "latitude") != null) {
                post.latitude = Double.parseDouble(text(call.json, "latitude"));
                post.longitude = Double.parseDouble(text(call.json, "longitude"));
            }
            post.shareLink = state.rootUrl + "/post/" + post.id;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", post.id);
            out.put("uuid", post.uuid);
            out.put("user_id", post.userId);
            out.put("type", post.type);
            out.put("content", post.content);
            out.put("created_at", String.valueOf(post.createdAt));
            return State.success(ContentRoutes.one("post", out));
        });
        http.route("POST posts/edit-post", call -> {
            NearByModel post = mine(state, call, text(call.json, "uuid"));
            post.content = text(call.json, "content");
            String preview = text(call.json, "preview");
            post.preview = preview == null ? null : Http.GSON.fromJson(preview, PreviewLinkResponse.Data.class);
            post.media = media(state, call.json, post.media);
            return State.success(null);
        });
        http.route("GET posts/get-post", call -> {
            call.user();
            NearByModel post = find(state, call.field("uuid"));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", post.id);
            p.put("uuid", post.uuid);
            p.put("content", post.content);
            List<Map<String, Object>> photos = new ArrayList<>();
            for (MediaResponseModel m : post.media) {
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("id", m.id);
                photo.put("name", m.name);
                photo.put("width", m.width);
                photo.put("height", m.height);
                photo.put("image_path", m.path);
                photo.put("path", m.path);
                photo.put("type", m.type);
                photo.put("large_image", m.large_image);
                photo.put("medium_image", m.medium_image);
                photo.put("small_image", m.small_image);
                photos.add(photo);
            }
            Map<String, Object> data = ContentRoutes.one("post", p);
            data.put("photos", photos);
            return State.success(data);
        });
        http.route("DELETE posts/remove", call -> {
            NearByModel post = mine(state, call, call.field("uuid"));
            int id = (int) post.id;
            state.posts.remove(id);
            state.postLikes.remove(id);
            state.postComments.remove(id);
            return State.success(null);
        });
        http.route("POST posts/like", call -> {
            State.Account me = call.user();
            NearByModel post = find(state, call.field("uuid"));
            if (!state.postLikes.computeIfAbsent((int) post.id, k -> new LinkedHashSet<>()).add(me.profile.id)) {
                return State.error("You already like this post", "ALREADY_LIKED");
            }
            post.likesOfPost++;
            return State.success(null);
        });
        http.route("DELETE posts/unlike", call -> {
            State.Account me = call.user();
            NearByModel post = find(state, call.field("uuid"));
            if (!state.postLikes.computeIfAbsent((int) post.id, k -> new LinkedHashSet<>()).remove(me.profile.id)) {
                return State.error("You do not like this post", "NOT_LIKED");
            }
            post.likesOfPost--;
            return State.success(null);
        });
        http.route("GET posts/get-likes", call -> {
            call.user();
            NearByModel post = find(state, call.field("uuid"));
            List<Long> likers = new ArrayList<>(state.postLikes.getOrDefault((int) post.id, new LinkedHashSet<>()));
            int offset = (int) call.longField("offset", 0), limit = (int) call.longField("limit", 12);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Long id : likers.subList(Math.min(offset, likers.size()), Math.min(offset + limit, likers.size()))) {
                State.Account a = state.accounts.get(id);
                int followers = 0;
                for (State.Account other : state.accounts.values()) {
                    if (other.following.contains(id)) followers++;
                }
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("id", id);
                u.put("username", a.profile.username);
                u.put("avatar", a.profile.avatar);
                u.put("follow_number", followers);
                users.add(u);
            }
            return State.success(ContentRoutes.one("users", users));
        });
        http.route("POST posts/add-comment", call -> {
            State.Account me = call.user();
            NearByModel post = find(state, call.field("uuid"));
            String content = call.field("content") == null ? "" : call.field("content").trim();
            if (content.isEmpty() || content.length() > 500) {
                return State.error("A comment holds 1 to 500 characters", "INVALID_CONTENT");
            }
            CommentModel c = new CommentModel();
            c.id = state.nextCommentId++;
            c.post_id = (int) post.id;
            c.user_id = (int) me.profile.id;
            c.content = content;
            c.created_at = System.currentTimeMillis() / 1000;
            c.user = new CommentModel.User();
            c.user.id = me.profile.id;
            c.user.username = me.profile.username;
            c.user.avatar = me.profile.avatar;
            state.postComments.computeIfAbsent(c.post_id, k -> new ArrayList<>()).add(c);
            post.commentCount++;
            return State.success(ContentRoutes.one("total", post.commentCount));
        });
        http.route("GET posts/comment-list", call -> {
            call.user();
            NearByModel post = find(state, call.field("uuid"));
            long before = call.longField("id_offset", Long.MAX_VALUE);
            int limit = (int) call.longField("limit", 12);
            List<CommentModel> older = new ArrayList<>();
            for (CommentModel c : state.postComments.getOrDefault((int) post.id, new ArrayList<>())) {
                if (c.id < before) older.add(c);
            }
            // The newest `limit` of them, oldest first.
            return State.success(ContentRoutes.one("comments", older.subList(Math.max(0, older.size() - limit), older.size())));
        });
    }

    /** The post as the viewer sees it: whether the viewer likes it. */
    static NearByModel view(State state, NearByModel post, long viewerId) {
        NearByModel copy = Http.GSON.fromJson(Http.GSON.toJson(post), NearByModel.class);
        copy.isLike = state.postLikes.getOrDefault((int) post.id, new LinkedHashSet<>()).contains(viewerId) ? 1 : 0;
        return copy;
    }

    private static NearByModel find(State state, String uuid) {
        for (NearByModel post : state.posts.values()) {
            if (post.uuid.equals(uuid)) return post;
        }
        throw new Http.Status(200, "Post not found");
    }

    /** The caller's own post; another's answers an error the app shows. */
    private static NearByModel mine(State state, Http.Call call, String uuid) {
        State.Account me = call.user();
        NearByModel post = find(state, uuid);
        if (post.userId != me.profile.id) throw new Http.Status(200, "This is not your post");
        return post;
    }

    private static String text(JsonObject json, String name) {
        JsonElement e = json == null ? null : json.get(name);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    /** The body's media list, each an uploaded file; an item with a known id keeps its record. */
    private static List<MediaResponseModel> media(State state, JsonObject json, List<MediaResponseModel> known) {
        List<MediaResponseModel> out = new ArrayList<>();
        JsonArray items = json == null || !json.has("media") ? new JsonArray() : json.getAsJsonArray("media");
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            MediaResponseModel m = null;
            int id = o.has("id") ? o.get("id").getAsInt() : 0;
            for (MediaResponseModel k : known) {
                if (id != 0 && k.id == id) m = k;
            }
            if (m == null) {
                String path = text(o, "path");
                if (path == null || state.uploads.get(path) == null) throw new Http.Status(200, "Photo not uploaded: " + path);
                m = new MediaResponseModel();
                m.id = state.nextMediaId++;
                m.path = path;
                m.name = text(o, "name");
                m.type = text(o, "type");
                m.width = text(o, "width") == null ? 0 : Integer.parseInt(text(o, "width"));
                m.height = text(o, "height") == null ? 0 : Integer.parseInt(text(o, "height"));
                m.small_image = m.medium_image = m.large_image = state.fileUrl(path);
            }
            out.add(m);
        }
        return out;
    }

    /** A link's preview from its page: title, description, and the images it shows. */
    private static PreviewLinkResponse.Data preview(String url, String html) {
        if (html == null) return null;
        PreviewLinkResponse.Data data = new PreviewLinkResponse.Data();
        data.url = url;
        data.title = first(html, "<title>([^<]*)</title>");
        data.description = first(html, "<meta name=\"description\" content=\"([^\"]*)\"");
        data.pictures = new ArrayList<>();
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
        while (img.find()) data.pictures.add(img.group(1));
        data.image = data.pictures.isEmpty() ? null : data.pictures.get(0);
        return data;
    }

    private static String first(String html, String regex) {
        Matcher m = Pattern.compile(regex).matcher(html);
        return m.find() ? m.group(1) : null;
    }
}
