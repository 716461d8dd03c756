// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All data of one server, in memory. Public so tests can seed and inspect it; the server runs
 * handlers while holding this object's lock, so a test changing it while the server runs can
 * synchronize on it too. Classes whose field names are JSON keys are written by Gson as they are.
 */
public final class Store {

    /** Last device details seen for one equipmentid (sent by user/version and the login paths). */
    public record Device(String equipmentid, int appid, int channelid, String applicationversion,
            String systemversion, String cellbrand, String cellmodel, String mac, String language,
            int distribution, int accountid, long seenMillis) {}

    /** AccountInfo.loading: the splash image the app keeps (also read on a failed user/version). */
    public static final class Loading {
        public String imgurl = "";
        public String url = "";
        public int iswebview = 0;
    }

    /** AccountInfo.update and version/check: the app offers an update when needupdate != 0. */
    public static final class Update {
        public int needupdate = 0;
        public String updateurl = "";
        public String updatedesc = "";
        public String version = "";
    }

    /** post/list "featured": the banner shows when a title or link is set (ison is derived). */
    public static final class Featured {
        public String title = "";
        public String desc = "";
        public String link = "";
    }

    /** A post's "ad" card (shown when the post's flag has 0x40). */
    public static class Ad {
        public String title = "";
        public String desc = "";
        public String img = "";
        public String link = "";
        public int iswebview = 0;
        public int platform = 0;
    }

    /** post/list "gamecenter": the Ad keys plus id; platform bit 2 shows the game entry. */
    public static final class GameCenter extends Ad {
        public long id = 0;
    }

    /** A place as the app sends it (coordinates are strings). */
    public static final class Position {
        public String lat = "", lon = "", city = "", country = "";

        public Position() {}

        /** Absent values, and the text "null" the app sends for a value it lacks, are kept as "". */
        public Position(String lat, String lon, String city, String country) {
            this.lat = known(lat);
            this.lon = known(lon);
            this.city = known(city);
            this.country = known(country);
        }

        static String known(String value) {
            return value == null || value.equals("null") ? "" : value;
        }
    }

    /** One post/spread decision: isadd true = spread, false = not interested. */
    public record Spread(int accountid, boolean isadd, Position position, long millis) {}

    /** A post with its counters and the data its statistics are derived from. */
    public static final class Post {
        public long id;
        public int senderid;
        public String content = "", attachment = "", video = "";
        /** 1 picture, 2 text drawn into the image, 4 video. */
        public int posttype = 1;
        /** 0x40 = ad / repost card (then ad.link opens). */
        public int flag = 0;
        public String spreadid = "";
        public Position position = new Position();
        public Ad ad = new Ad();
        /** Activity the post was made in, 0 for none. */
        public int activityid;
        public long createdMillis = System.currentTimeMillis();
        public int countinfects, countnoninfects, countcomments, countviews, countsaved, countshared;
        /** News for the sender since they last opened the post. */
        public int countnewcomments, countnewsaved, countnewshared;
        public final List<Spread> spreads = new ArrayList<>();
        /** Time of each view (feed card or detail). */
        public final List<Long> viewMillis = new ArrayList<>();
        public final Set<Integer> savedlist = new LinkedHashSet<>();
        public final Set<Integer> sharedlist = new LinkedHashSet<>();
    }

    public static final class Comment {
        public long id;
        public long postid;
        public int senderid;
        /** Account replied to, 0 for none. */
        public int atid;
        public String content = "";
        public long createdMillis = System.currentTimeMillis();
    }

    /** An activity; the field names are the app's ActivityInfo keys (countposts and isspread are derived). */
    public static final class Activity {
        public int id;
        public String tag = "", name = "", desc = "", bgimg = "", startdate = "", enddate = "", rule = "";
        public int ruletype = 1;
        public String prize = "", prizeresult = "";
        /** 0 open, 3 prizes pending ("hot"), 4 results shown. */
        public int status = 0;
        public String descimg = "", descvideo = "", descvideoimg = "", prizeimg = "", prizevideo = "",
                prizevideoimg = "", prizeresultimg = "", prizeresultvideo = "", prizeresultvideoimg = "";
        /** Accounts that won a prize (user/center vprize). */
        public transient List<Integer> winners = new ArrayList<>();
    }

    /** An editor's article (article/list); field names are the JSON keys. */
    public static final class Article {
        public String title = "", desc = "", img = "", linkurl = "", createdtime = "";
    }

    /** A chat message between two accounts (message/list, message/send). */
    public static final class Message {
        public long id;
        public int fromid, toid;
        public String comment = "";
        public long createdMillis = System.currentTimeMillis();
        public boolean read;
    }

    public record Report(int accountid, int action, long refid, long millis) {}

    public record Feedback(int accountid, String content, String contact, long millis) {}

    /** A mail the server "sent" (user/findpassword). */
    public record Mail(String to, int accountid, String subject, long millis) {}

    public record GameShare(int accountid, long id, long millis) {}

    /** Bytes served by GET. */
    public record StoredFile(byte[] data, String contentType, String name) {}

    /** Account of the support chat (message/list toid 100, feedback). */
    public static final int SUPPORT_ID = 100;
    /** The default star user of article/list and staruser/list. */
    public static final int STAR_ID = 101;
    /** Days a post stays spreadable (SpreadItem expiredtime, daysleft). */
    public static final int POST_DAYS = 7;

    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- users (user/*) ----
    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** Session id (the "sid" cookie) to account id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** First id handed out; 100 and 101 are the support and star accounts. */
    public int nextAccountId = 1001;
    /** "platform:uid" (e.g. "QQ:123") to account id. */
    public final Map<String, Integer> thirdParty = new HashMap<>();
    /** Uploaded avatars by account id (GET avatar/<id>). */
    public final Map<Integer, StoredFile> avatars = new HashMap<>();
    /** user/getticket: the ticket kept per account. */
    public final Map<Integer, String> tickets = new HashMap<>();
    public String gameAppKey = "local-app-key";
    public final List<Mail> mails = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();

    // ---- server-wide settings sent inside every AccountInfo and post/list ----
    public final Loading loading = new Loading();
    public final Update update = new Update();
    public String itunesurl = "";
    public String screenimageurl = "";
    /** Game id the app hands to its game SDK. */
    public String h5apk = "";
    public final Featured featured = new Featured();
    public final GameCenter gamecenter = new GameCenter();
    public final List<GameShare> gameShares = new ArrayList<>();

    // ---- content ----
    public final Map<Long, Post> posts = new LinkedHashMap<>();
    public long nextPostId = 1;
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public long nextCommentId = 1;
    public final List<Report> reports = new ArrayList<>();
    public final Map<Integer, Activity> activities = new LinkedHashMap<>();
    public final List<Article> articles = new ArrayList<>();
    /** Account ids listed by staruser/list; the first is article/list's star user. */
    public final List<Integer> starusers = new ArrayList<>();
    /** Follower id to the ids it follows, in follow order. */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public long nextMessageId = 1;

    // ---- files served by GET files/<key> ----
    public final Map<String, StoredFile> files = new HashMap<>();
    public int nextFileId = 1;

    public Store() {
        Account support = addAccount(new Account(SUPPORT_ID));
        support.nickname = "客服小飞";
        Account star = addAccount(new Account(STAR_ID));
        star.nickname = "小编";
        star.introduction = "每天为你挑选值得传播的内容";
        starusers.add(STAR_ID);
    }

    /** Creates and keeps a new account with the next free id. */
    public Account newAccount() {
        return addAccount(new Account(nextAccountId++));
    }

    /** Keeps an account with a chosen id (e.g. a seeded one). */
    public Account addAccount(Account account) {
        accounts.put(account.accountid, account);
        nextAccountId = Math.max(nextAccountId, account.accountid + 1);
        return account;
    }

    public Account account(int accountid) {
        return accounts.get(accountid);
    }

    /** The account registered with this login name (email), or null. */
    public Account accountByName(String name) {
        for (Account a : accounts.values()) {
            if (!a.name.isEmpty() && a.name.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    /** Opens a session for the account and returns its new random id. */
    public String newSession(Account account) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String sid = HexFormat.of().formatHex(bytes);
        sessions.put(sid, account.accountid);
        return sid;
    }

    public void endSession(String sid) {
        if (sid != null) {
            sessions.remove(sid);
        }
    }

    /** The account of a session id, null for none, unknown or ended sessions. */
    public Account sessionAccount(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : accounts.get(id);
    }

    // ---- posts ----

    /** Keeps a post; gives it the next id and a spreadid when it has none. */
    public Post addPost(Post post) {
        if (post.id == 0) {
            post.id = nextPostId;
        }
        nextPostId = Math.max(nextPostId, post.id + 1);
        if (post.spreadid.isEmpty()) {
            post.spreadid = "s" + post.id + "-" + HexFormat.of().formatHex(randomBytes(4));
        }
        posts.put(post.id, post);
        return post;
    }

    /** Shorthand for tests: a picture post by the account. */
    public Post addPost(int senderid, String content, String attachment) {
        Post p = new Post();
        p.senderid = senderid;
        p.content = content;
        p.attachment = attachment;
        return addPost(p);
    }

    public Post post(long id) {
        return posts.get(id);
    }

    /** Removes the post and its comments. */
    public void removePost(long id) {
        posts.remove(id);
        comments.values().removeIf(c -> c.postid == id);
    }

    /** The account's decision on the post, or null when it has made none. */
    public Spread decision(Post post, int accountid) {
        for (Spread s : post.spreads) {
            if (s.accountid() == accountid) {
                return s;
            }
        }
        return null;
    }

    /** Records a decision once per (account, post); false when the account had already decided. */
    public boolean spread(Post post, int accountid, boolean isadd, Position position) {
        if (decision(post, accountid) != null) {
            return false;
        }
        post.spreads.add(new Spread(accountid, isadd, position == null ? new Position() : position, System.currentTimeMillis()));
        if (isadd) {
            post.countinfects++;
        } else {
            post.countnoninfects++;
        }
        return true;
    }

    /** Counts a view of the post now. */
    public void view(Post post) {
        post.countviews++;
        post.viewMillis.add(System.currentTimeMillis());
    }

    /** The account's posts, newest first. */
    public List<Post> postsOf(int accountid) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.senderid == accountid) {
                list.add(0, p);
            }
        }
        return list;
    }

    // ---- comments ----

    public Comment addComment(Comment c) {
        if (c.id == 0) {
            c.id = nextCommentId;
        }
        nextCommentId = Math.max(nextCommentId, c.id + 1);
        comments.put(c.id, c);
        Post p = posts.get(c.postid);
        if (p != null) {
            p.countcomments++;
            if (p.senderid != c.senderid) {
                p.countnewcomments++;
            }
        }
        return c;
    }

    public Comment addComment(long postid, int senderid, String content) {
        Comment c = new Comment();
        c.postid = postid;
        c.senderid = senderid;
        c.content = content;
        return addComment(c);
    }

    /** Comments of the post, newest first. */
    public List<Comment> commentsOf(long postid) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.postid == postid) {
                list.add(0, c);
            }
        }
        return list;
    }

    // ---- activities ----

    public Activity addActivity(Activity a) {
        if (a.id == 0) {
            a.id = activities.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        }
        activities.put(a.id, a);
        return a;
    }

    public Activity activity(int id) {
        return activities.get(id);
    }

    public int countPosts(Activity a) {
        return (int) posts.values().stream().filter(p -> p.activityid == a.id).count();
    }

    /** Whether the account has posted in the activity. */
    public boolean postedIn(int accountid, Activity a) {
        return posts.values().stream().anyMatch(p -> p.activityid == a.id && p.senderid == accountid);
    }

    // ---- follows ----

    public void follow(int follower, int followee) {
        follows.computeIfAbsent(follower, k -> new LinkedHashSet<>()).add(followee);
    }

    public void unfollow(int follower, int followee) {
        Set<Integer> set = follows.get(follower);
        if (set != null) {
            set.remove(followee);
        }
    }

    public boolean follows(int follower, int followee) {
        Set<Integer> set = follows.get(follower);
        return set != null && set.contains(followee);
    }

    /** Ids the account follows, most recent first. */
    public List<Integer> following(int accountid) {
        List<Integer> list = new ArrayList<>(follows.getOrDefault(accountid, Set.of()));
        java.util.Collections.reverse(list);
        return list;
    }

    /** Ids following the account. */
    public List<Integer> fans(int accountid) {
        List<Integer> list = new ArrayList<>();
        follows.forEach((follower, set) -> {
            if (set.contains(accountid)) {
                list.add(follower);
            }
        });
        return list;
    }

    /** How the viewer relates to the account: 1 itself (no button), 2 followed, 0 not. */
    public int relationship(int viewer, int accountid) {
        return viewer == accountid ? 1 : follows(viewer, accountid) ? 2 : 0;
    }

    // ---- chat ----

    public Message addMessage(int fromid, int toid, String comment) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.fromid = fromid;
        m.toid = toid;
        m.comment = comment;
        messages.add(m);
        return m;
    }

    /** The conversation of the two accounts, oldest first. */
    public List<Message> conversation(int a, int b) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if ((m.fromid == a && m.toid == b) || (m.fromid == b && m.toid == a)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Unread messages to the account (from one sender, or from anyone when fromid is 0). */
    public int unread(int toid, int fromid) {
        return (int) messages.stream().filter(m -> m.toid == toid && !m.read && (fromid == 0 || m.fromid == fromid)).count();
    }

    // ---- files ----

    /** Keeps the bytes under a new key ("<n>/<name>"); the server serves them at files/<key>. */
    public String putFile(byte[] data, String name, String contentType) {
        String key = nextFileId++ + "/" + java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
        files.put(key, new StoredFile(data.clone(), contentType, name));
        return key;
    }

    /** Fills the account's stats (AccountInfo.stats) from the stored data. */
    public void refreshStats(Account a) {
        Account.Stats s = a.stats;
        List<Post> own = postsOf(a.accountid);
        s.countposts = own.size();
        s.countcomments = (int) comments.values().stream().filter(c -> c.senderid == a.accountid).count();
        s.countspreads = (int) posts.values().stream().filter(p -> {
            Spread d = decision(p, a.accountid);
            return d != null && d.isadd();
        }).count();
        s.countinfects = own.stream().mapToInt(p -> p.countinfects).sum();
        s.countnoninfects = own.stream().mapToInt(p -> p.countnoninfects).sum();
        s.countnewcomments = own.stream().mapToInt(p -> p.countnewcomments).sum();
        s.counthighestspread = own.stream().mapToInt(p -> p.countinfects).max().orElse(0);
        s.countfollowing = following(a.accountid).size();
        s.countfollower = fans(a.accountid).size();
        s.countfriend = (int) following(a.accountid).stream().filter(id -> follows(id, a.accountid)).count();
        s.countnewkf = unread(a.accountid, SUPPORT_ID);
        a.infections.countinfect = s.countinfects;
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }
}
