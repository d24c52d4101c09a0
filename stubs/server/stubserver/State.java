// Stand-in for the app's server (not to be had here): its in-memory state. Accounts with their
// tokens and profiles, the catalogues (countries, talents, gifts), posts, live streams with their
// rooms, and chat conversations with their messages; every answer of the routes and of the two
// socket servers is computed from what is held here.
package stubserver;

import com.valralix.models.CountryModel;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.models.gift.GiftCategoryModel;
import com.valralix.models.gift.GiftModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class State {
    static final String API_ROOT = "/api/app/";

    /** The newest app version the server offers, and whether older ones must update. */
    public String latestVersion = "1.6.0";
    public boolean forceUpdate = false;
    public String updateLink = "http://127.0.0.1/update";
    public String updateNote = "A new version is available.";

    public static final class Account {
        public final UserModel profile = new UserModel();
        public String email;
        public String password;
        public final List<String> tokens = new ArrayList<>();
        public final Map<String, Integer> notificationSettings = new LinkedHashMap<>();
        public final List<String> deviceTokens = new ArrayList<>();
        /** Ids of the accounts this one follows. */
        public final Set<Long> following = new LinkedHashSet<>();
        /** Conversations with messages this account has not seen (kept by refreshUnread). */
        public int unreadMessages;
        public int unreadNotifications;
        public int activeWidth;
        public int activeHeight;
        public long lastActive;
        /** Ids of this account's friends, and of the accounts it blocks (in the order blocked). */
        public final Set<Long> friends = new LinkedHashSet<>();
        public final Set<Long> blocked = new LinkedHashSet<>();
        /** Who viewed this account's profile: viewer id -> time of the last view (s), latest last. */
        public final Map<Long, Long> profileViews = new LinkedHashMap<>();
        /** Sign-up and phone check: false until an OTP confirms a phone; the phone waiting for its code, the code
         *  last sent and how many were sent; a suspension code (USER_SUSPENDED, SUSPENDED_BY_PHONE,
         *  SUSPENDED_BY_NOT_VERIFY_PHONE) or null; the social login it was made with; reset mails sent;
         *  device id -> push token. */
        public boolean active = true;
        public String pendingPhone;
        public String otp;
        public int otpsSent;
        public String suspension;
        public String socialType;
        public String socialId;
        public String referralCode;
        public int passwordResetsSent;
        public final Map<String, String> devices = new LinkedHashMap<>();
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    public final List<CountryModel> countries = new ArrayList<>();
    public final List<Map<String, Object>> talents = new ArrayList<>();
    public final List<GiftModel> gifts = new ArrayList<>();
    public final List<GiftCategoryModel> giftCategories = new ArrayList<>();
    /** Posts by their numeric id, and live streams by their uuid. */
    public final Map<Integer, NearByModel> posts = new LinkedHashMap<>();
    public final Map<String, UserModel> liveStreams = new LinkedHashMap<>();
    /** What the live socket keeps per stream uuid: its owner, who watches now, and its counters. */
    public final Map<String, LiveRoom> liveRooms = new LinkedHashMap<>();
    /** Chat conversations by id (numeric strings, as the app's conversation table keys them). */
    public final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /** Per post id: the accounts that like it, and its comments (oldest first). */
    public final Map<Integer, Set<Long>> postLikes = new LinkedHashMap<>();
    public final Map<Integer, List<com.valralix.models.CommentModel>> postComments = new LinkedHashMap<>();
    /** Web pages the server can preview, by URL (their HTML). */
    public final Map<String, String> webPages = new LinkedHashMap<>();
    public int nextCommentId = 1;
    public int nextMediaId = 1;
    /** Files by path ("post-image/x.jpg"): issued by users/get-photo-url (null), then uploaded by its PUT. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** The server's root URL, set when it starts; uploaded files are served under it. */
    public String rootUrl;
    /** Home's banners, and the ids of the accounts the admins feature (in their order). */
    public final List<com.valralix.models.AdvertiseModel> banners = new ArrayList<>();
    public final List<Long> featured = new ArrayList<>();

    public String fileUrl(String path) {
        return rootUrl + "/uploads/" + path;
    }
    private long nextUserId = 1;
    private int nextPostId = 1;
    private long nextChatId = 1;
    private long lastTime;

    public static final class LiveRoom {
        public long ownerId;
        public boolean open;
        public int inBg;
        /** Viewer account id -> number of that account's sockets in the room. */
        public final Map<Long, Integer> viewers = new LinkedHashMap<>();
        public long views, likes, follows, stars, gifts, startedAt, endedAt;
        /** The room's comments, oldest first, as "username: comment". */
        public final List<String> comments = new ArrayList<>();
    }

    public static final class Conversation {
        public String id;
        public String name;
        public String coverPhoto;
        public boolean isGroup;
        public long ownerId;
        public long adminId;
        public long createdAt;
        public long updatedAt;
        public final List<Long> userIds = new ArrayList<>();
        /** Per member: join, last-seen and clear times. */
        public final Map<Long, ConvInfo> infos = new LinkedHashMap<>();
        public final List<ChatMessage> messages = new ArrayList<>();
    }

    public static final class ConvInfo {
        public String id;
        public String convId;
        public long userId;
        public long joinTime;
        public long lastSeenTime;
        public long clearTime;
        public long createdAt;
        public long updatedAt;
    }

    public static final class ChatMessage {
        public String id;
        public String convId;
        public long userId;
        /** "text", "photo" or "system". */
        public String type;
        public String content;
        public String path;
        public int width;
        public int height;
        public String clientId;
        public long createdAt;
    }

    /** Messages sent to the admins through users/contact-admin. */
    public final List<SupportRequest> supportRequests = new ArrayList<>();

    public static final class SupportRequest {
        public long userId;
        public String type;
        public String subject;
        public String content;
        public long createdAt;
    }

    public State() {
        country(1, "United States", "US", "+1");
        country(2, "United Kingdom", "GB", "+44");
        country(3, "Vietnam", "VN", "+84");
        country(4, "Japan", "JP", "+81");
        String[] talentNames = {"Singing", "Dancing", "Gaming", "Cooking", "Comedy"};
        for (int i = 0; i < talentNames.length; i++) {
            Map<String, Object> talent = new LinkedHashMap<>();
            talent.put("id", i + 1);
            talent.put("name", talentNames[i]);
            talents.add(talent);
        }
        giftCategory(1, "Classic");
        giftCategory(2, "Premium");
        gift(1, "Rose", 1, 1, 0);
        gift(2, "Heart", 1, 5, 0);
        gift(3, "Crown", 2, 100, 3);
    }

    private void country(int id, String name, String code, String phone) {
        CountryModel c = new CountryModel();
        c.id = id;
        c.name = name;
        c.country_code = code;
        c.phone_code = phone;
        countries.add(c);
    }

    private void giftCategory(int id, String name) {
        GiftCategoryModel c = new GiftCategoryModel();
        c.id = id;
        c.name = name;
        giftCategories.add(c);
    }

    private void gift(int id, String name, int category, int price, int level) {
        GiftModel g = new GiftModel();
        g.id = id;
        g.name = name;
        g.category_id = category;
        g.price = price;
        g.levelUse = level;
        g.display = 1;
        gifts.add(g);
    }

    /** A new account with one token; the notification settings start all on. */
    public synchronized Account createAccount(String username, String email, String password) {
        Account a = new Account();
        a.profile.id = nextUserId++;
        a.profile.userId = a.profile.id;
        a.profile.username = username;
        a.profile.name = username;
        a.profile.fullName = username;
        a.profile.level = 1;
        a.profile.phone = "";
        a.profile.verifyPhone = 1;
        a.email = email;
        a.password = password;
        for (String key : new String[]{"followed_has_activities", "followed_is_broadcasting", "friend_are_broadcasting",
                "friend_following", "friend_make_posts", "friend_send_message", "send_friend_request", "someone_follow_you"}) {
            a.notificationSettings.put(key, 1);
        }
        accounts.put(a.profile.id, a);
        issueToken(a);
        return a;
    }

    public synchronized String issueToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        a.tokens.add(token);
        tokens.put(token, a.profile.id);
        return token;
    }

    public synchronized void revokeToken(String token) {
        Long id = tokens.remove(token);
        if (id != null) accounts.get(id).tokens.remove(token);
    }

    public synchronized Account byToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    public synchronized NearByModel addPost(Account author, String content) {
        NearByModel post = new NearByModel();
        post.id = nextPostId++;
        post.uuid = UUID.randomUUID().toString();
        post.userId = author.profile.id;
        post.username = author.profile.username;
        post.avatar = author.profile.avatar;
        post.content = content;
        post.createdAt = System.currentTimeMillis() / 1000;
        post.media = new ArrayList<>();
        posts.put((int) post.id, post);
        return post;
    }

    /** Server time in ms, strictly increasing, so that time windows page without ties. */
    public synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public synchronized String nextChatId() {
        return String.valueOf(nextChatId++);
    }

    /** A member's view of a conversation: messages after joining and after the last clear. */
    public static boolean visible(Conversation c, ChatMessage m, long userId) {
        ConvInfo info = c.infos.get(userId);
        return info != null && m.createdAt >= info.joinTime && m.createdAt > info.clearTime;
    }

    /** Messages from others the member has not seen yet. */
    public static int unreadCount(Conversation c, long userId) {
        ConvInfo info = c.infos.get(userId);
        int n = 0;
        for (ChatMessage m : c.messages) {
            if (m.userId != userId && visible(c, m, userId) && m.createdAt > info.lastSeenTime) n++;
        }
        return n;
    }

    /** Recounts the account's conversations with unread messages (users/countBadges reports it). */
    public synchronized void refreshUnread(long userId) {
        Account a = accounts.get(userId);
        if (a == null) return;
        int n = 0;
        for (Conversation c : conversations.values()) {
            if (c.userIds.contains(userId) && unreadCount(c, userId) > 0) n++;
        }
        a.unreadMessages = n;
    }

    /** Friend requests not yet answered, reports on users, and gifts sent from profiles, oldest first. */
    public final List<FriendRequest> friendRequests = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<SentGift> sentGifts = new ArrayList<>();
    private int nextRequestId = 1;

    public static final class FriendRequest {
        public int id;
        public long fromId;
        public long toId;
        public String message;
        public long createdAt;
    }

    public static final class Report {
        public long reporterId;
        public long userId;
        public String message;
    }

    public static final class SentGift {
        public long senderId;
        public long receiverId;
        public GiftModel gift;
        public int quantity;
        public long createdAt;
    }

    /** The unanswered request from one account to another, or null. */
    public synchronized FriendRequest friendRequest(long fromId, long toId) {
        for (FriendRequest r : friendRequests) if (r.fromId == fromId && r.toId == toId) return r;
        return null;
    }

    public synchronized FriendRequest addFriendRequest(long fromId, long toId, String message) {
        FriendRequest r = new FriendRequest();
        r.id = nextRequestId++;
        r.fromId = fromId;
        r.toId = toId;
        r.message = message;
        r.createdAt = System.currentTimeMillis() / 1000;
        friendRequests.add(r);
        return r;
    }

    public static Map<String, Object> success(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "success");
        if (data != null) out.put("data", data);
        return out;
    }

    public static Map<String, Object> error(String message, String code) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "error");
        out.put("message", message);
        if (code != null) out.put("error_code", code);
        return out;
    }

    /** The wallet of each account (WalletRoutes): its payout accounts, withdrawals, transactions and ETH address. */
    public final Map<Long, Wallet> wallets = new LinkedHashMap<>();
    /** Rates: `starsPerUnit` stars are worth `usdPerUnit` USD; one star converts to `diamondsPerStar` diamonds. */
    public int starsPerUnit = 100;
    public double usdPerUnit = 1.0;
    public double diamondsPerStar = 0.5;
    /** The diamond packs on sale, by store product id (the "item_id" of users/payment/listTopUp). */
    public final List<com.valralix.models.InAppModel> topUpProducts = new ArrayList<>();
    /** Purchase tokens the store has issued and not yet credited, with their product id: the server's receipt check. */
    public final Map<String, String> storeReceipts = new LinkedHashMap<>();
    private int nextWalletId = 1;

    {
        topUpProduct(1, "diamonds_100", 100, 0.99);
        topUpProduct(2, "diamonds_550", 550, 4.99);
        topUpProduct(3, "diamonds_1200", 1200, 9.99);
    }

    private void topUpProduct(int id, String sku, int diamonds, double money) {
        com.valralix.models.InAppModel p = new com.valralix.models.InAppModel();
        p.id = id;
        p.sku = sku;
        p.diamonds = diamonds;
        p.money = money;
        topUpProducts.add(p);
    }

    public static final class Wallet {
        public final List<com.valralix.models.PaymentModel> payouts = new ArrayList<>();
        /** Newest last. */
        public final List<com.valralix.models.TransactionModel> transactions = new ArrayList<>();
        /** Stars that left the balance by conversion or withdrawal: {time in ms, stars}. */
        public final List<long[]> starsSpent = new ArrayList<>();
        public String ethAddress;
    }

    public synchronized Wallet wallet(long userId) {
        return wallets.computeIfAbsent(userId, id -> new Wallet());
    }

    public synchronized int nextWalletId() {
        return nextWalletId++;
    }

    /** Notifications (NotificationRoutes records them when their actions happen), oldest first, and the pushes the
     *  server hands to Firebase for the receivers' devices, oldest first. */
    public final List<Notice> notices = new ArrayList<>();
    public final List<Push> pushes = new ArrayList<>();
    public long nextNoticeId = 1;

    public static final class Notice {
        public long id;
        public long userId;
        public long senderId;
        /** The app's numbers: 1 friend accepted, 2 friend request, 3 like, 5 follow, 9 gift, 13 comment. */
        public int type;
        /** HTML, as the list shows it. */
        public String content;
        public final Map<String, Object> meta = new LinkedHashMap<>();
        public GiftModel gift;
        public long createdAt;
        public boolean viewed;
        public boolean read;
    }

    public static final class Push {
        public long userId;
        public String body;
        public final Map<String, String> data = new LinkedHashMap<>();
    }

    /** Per stream uuid: the upload slot posts/init-live gave for its cover (the cover once uploaded). */
    public final Map<String, String> liveCoverSlots = new LinkedHashMap<>();
}
