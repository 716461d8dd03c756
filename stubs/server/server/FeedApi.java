// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home feed and what hangs off it: post/list, post/spread, message/home, article/list, friend/follow. */
public final class FeedApi {

    public static final int UNKNOWN_POST = 1010, UNKNOWN_USER = 1020, FOLLOW_SELF = 1021;
    static final int FEED_BATCH = 10, PAGE = 10;

    private FeedApi() {}

    public static void register(ApiServer s) {
        s.handle("post/list", FeedApi::list);
        s.handle("post/spread", FeedApi::spread);
        s.handle("message/home", c -> null);
        s.handle("article/list", FeedApi::articles);
        s.handle("friend/follow", FeedApi::follow);
    }

    /**
     * The next batch of unexpired posts the account has neither decided on nor written, newest first. The
     * cursor lastvisit is the id of the last post given; an empty batch resets it to 0, so the
     * next call starts again from the newest post.
     */
    static Object list(Call c) {
        Account me = c.requireAccount();
        Store s = c.store();
        long lastvisit = c.longParam("lastvisit", 0);
        List<Object> posts = new ArrayList<>();
        long last = 0;
        List<Store.Post> all = new ArrayList<>(s.posts.values());
        for (int i = all.size() - 1; i >= 0 && posts.size() < FEED_BATCH; i--) {
            Store.Post p = all.get(i);
            boolean expired = System.currentTimeMillis() > Views.expiresMillis(p);
            if ((lastvisit > 0 && p.id >= lastvisit) || expired || p.senderid == me.accountid
                    || s.decision(p, me.accountid) != null) {
                continue;
            }
            s.view(p);
            posts.add(Views.post(s, p, me.accountid));
            last = p.id;
        }
        Map<String, Object> featured = new LinkedHashMap<>();
        featured.put("title", s.featured.title);
        featured.put("desc", s.featured.desc);
        featured.put("link", s.featured.link);
        featured.put("ison", s.featured.title.isEmpty() && s.featured.link.isEmpty() ? 0 : 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("countnewcomments", s.postsOf(me.accountid).stream().mapToInt(p -> p.countnewcomments).sum());
        m.put("posts", posts);
        m.put("lastvisit", last);
        m.put("lastnum", posts.isEmpty() ? 0 : c.longParam("lastnum", 0) + posts.size());
        m.put("lastad", 0);
        m.put("featured", featured);
        m.put("gamecenter", s.gamecenter);
        return m;
    }

    /** A swipe: isadd 1 spreads the post (a spread point for its statistics), 0 = not interested. */
    static Object spread(Call c) {
        Account me = c.requireAccount();
        Store.Post p = c.store().post(c.longParam("postid", 0));
        String spreadid = c.param("spreadid", "");
        if (p == null || (!spreadid.isEmpty() && !spreadid.equals(p.spreadid))) {
            throw new ApiServer.Fail(UNKNOWN_POST, "内容不存在");
        }
        Store.Position at = new Store.Position(c.param("lat"), c.param("lon"), c.param("city"), c.param("country"));
        c.store().spread(p, me.accountid, c.intParam("isadd", 0) == 1, at);
        return null;
    }

    /** Editor's articles (offset pages) and the star user with the viewer's relationship. */
    static Object articles(Call c) {
        Store s = c.store();
        Map<String, Object> m = Views.page(s.articles, c.longParam("seq", 0), PAGE, null, a -> a, "articles");
        m.put("staruser", s.starusers.isEmpty() ? Map.of() : Views.userDetail(c, s.starusers.get(0)));
        return m;
    }

    /** isfollow 1 follows, 0 unfollows; answers the relationship and the account's follower count. */
    static Object follow(Call c) {
        Account me = c.requireAccount();
        int followid = c.intParam("followid", 0);
        if (c.store().account(followid) == null) {
            throw new ApiServer.Fail(UNKNOWN_USER, "用户不存在");
        }
        if (followid == me.accountid) {
            throw new ApiServer.Fail(FOLLOW_SELF, "不能关注自己");
        }
        if (c.intParam("isfollow", 1) == 1) {
            c.store().follow(me.accountid, followid);
        } else {
            c.store().unfollow(me.accountid, followid);
        }
        return Map.of("relationship", c.store().follows(me.accountid, followid) ? 2 : 0,
                "count", c.store().fans(followid).size());
    }
}
