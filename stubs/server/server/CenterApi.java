// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The user centre: user/center, user/centerposts, friend/followinglist, staruser/list, message/list, message/send. */
public final class CenterApi {

    public static final int UNKNOWN_USER = FeedApi.UNKNOWN_USER;
    static final int PAGE = 10;

    private CenterApi() {}

    public static void register(ApiServer s) {
        s.handle("user/center", CenterApi::center);
        s.handle("user/centerposts", CenterApi::centerPosts);
        s.handle("friend/followinglist", CenterApi::followingList);
        s.handle("staruser/list", c -> Views.page(c.store().starusers, c.longParam("seq", 0), PAGE, null,
                id -> Views.userDetail(c, id), "staruser"));
        s.handle("message/list", CenterApi::messages);
        s.handle("message/send", CenterApi::send);
    }

    static Account known(Call c, int id) {
        Account a = c.store().account(id);
        if (a == null) {
            throw new ApiServer.Fail(UNKNOWN_USER, "用户不存在");
        }
        return a;
    }

    /** A title earned by the people one's posts reached. */
    static String title(int infects) {
        return infects >= 1000 ? "传播大师" : infects >= 100 ? "传播达人" : infects >= 10 ? "传播新星" : "新手";
    }

    /** Profile, title, prize and infection counts, activities, follows and fans, and the first page of posts. */
    static Object center(Call c) {
        Store s = c.store();
        Account a = known(c, Views.accountParam(c, "accountid"));
        int viewer = Views.viewer(c);
        s.refreshStats(a);
        Map<String, Object> profile = a.user();
        profile.put("relationship", s.relationship(viewer, a.accountid));
        profile.put("countunread", viewer == a.accountid ? s.unread(a.accountid, 0) : 0);
        Map<String, Object> m = Views.page(s.postsOf(a.accountid), 0, PAGE, p -> p.id, p -> Views.spreadItem(s, p, viewer), "posts");
        m.put("profile", profile);
        m.put("stat", Map.of("title", title(a.stats.countinfects)));
        m.put("vprize", Map.of("count", s.activities.values().stream().filter(x -> x.winners.contains(a.accountid)).count()));
        m.put("infections", Map.of("count", a.stats.countinfects));
        m.put("activitys", s.activities.values().stream().filter(x -> s.postedIn(a.accountid, x))
                .map(x -> Views.activity(s, x, viewer)).toList());
        m.put("following", s.following(a.accountid).stream().limit(PAGE).map(id -> Views.friend(s, id, a.accountid, viewer)).toList());
        m.put("fans", s.fans(a.accountid).stream().limit(PAGE).map(id -> Views.friend(s, id, a.accountid, viewer)).toList());
        return m;
    }

    /** The account's posts, newest first, as SpreadItems. */
    static Object centerPosts(Call c) {
        Account a = known(c, Views.accountParam(c, "accountid"));
        int viewer = Views.viewer(c);
        return Views.page(c.store().postsOf(a.accountid), c.longParam("seq", 0), PAGE, p -> p.id,
                p -> Views.spreadItem(c.store(), p, viewer), "posts");
    }

    /** Whom the account follows, most recent first. */
    static Object followingList(Call c) {
        Account a = known(c, Views.accountParam(c, "accountid"));
        int viewer = Views.viewer(c);
        return Views.page(c.store().following(a.accountid), c.longParam("seq", 0), PAGE, null,
                id -> Views.friend(c.store(), id, a.accountid, viewer), "friends");
    }

    /** The chatting account: the session's, else fromid (-3 without either). */
    static Account me(Call c) {
        Account a = c.account();
        if (a == null) {
            a = c.store().account(c.intParam("fromid", 0));
        }
        if (a == null) {
            throw new ApiServer.Fail(ApiServer.NOT_LOGGED_IN, "请登录");
        }
        return a;
    }

    /**
     * The conversation with toid (default the support account): seq 0 = the newest page, each page
     * oldest to newest, seq = id of the page's oldest message (the cursor to older ones). Marks
     * the messages shown to the account as read.
     */
    @SuppressWarnings("unchecked")
    static Object messages(Call c) {
        Account me = me(c);
        int toid = known(c, c.intParam("toid", Store.SUPPORT_ID)).accountid;
        List<Store.Message> newestFirst = c.store().conversation(me.accountid, toid);
        Collections.reverse(newestFirst);
        Map<String, Object> m = Views.page(newestFirst, c.longParam("seq", 0), PAGE, msg -> msg.id, msg -> {
            if (msg.toid == me.accountid) {
                msg.read = true;
            }
            return Views.message(c.store(), msg);
        }, "messages");
        Collections.reverse((List<Object>) m.get("messages"));
        return m;
    }

    static Object send(Call c) {
        Account me = me(c);
        Account to = known(c, c.intParam("toid", Store.SUPPORT_ID));
        String text = c.param("comment", "").trim();
        if (text.isEmpty()) {
            throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "消息不能为空");
        }
        return Map.of("item", Views.message(c.store(), c.store().addMessage(me.accountid, to.accountid, text)));
    }
}
