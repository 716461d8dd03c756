// Part of the local stand-in for the app's API server (not the real server).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToLongFunction;

/** The JSON shapes several areas reply with (keys as the app's api model classes read them). */
public final class Views {

    static final Gson GSON = new Gson();

    private Views() {}

    /** "yyyy-MM-dd HH:mm:ss", the app's date format. */
    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The session account's id, 0 without a session. */
    static int viewer(Call c) {
        Account a = c.account();
        return a == null ? 0 : a.accountid;
    }

    /** The "accountid" parameter, or the session account's when absent or 0 (-3 without either). */
    static int accountParam(Call c, String name) {
        int id = c.intParam(name, 0);
        return id > 0 ? id : c.requireAccount().accountid;
    }

    /** The User shape of an account id (an empty user with that id when unknown). */
    static Map<String, Object> user(Store s, int id) {
        Account a = s.account(id);
        return a != null ? a.user() : new Account(id).user();
    }

    /** FriendUser = User + isfriend (follows back) and countunread (chat messages to the viewer). */
    static Map<String, Object> friend(Store s, int id, int owner, int viewer) {
        Map<String, Object> m = user(s, id);
        m.put("isfriend", s.follows(id, owner) && s.follows(owner, id) ? 1 : 0);
        m.put("countunread", viewer == 0 ? 0 : s.unread(viewer, id));
        return m;
    }

    /** UserDetail = User + bio + relationship of the viewer; avatar filled with its served URL. */
    static Map<String, Object> userDetail(Call c, int id) {
        Map<String, Object> m = user(c.store(), id);
        Account a = c.store().account(id);
        if ("".equals(m.get("avatar"))) {
            m.put("avatar", avatarUrl(c.server(), a == null ? new Account(id) : a));
        }
        m.put("bio", a == null ? "" : a.introduction);
        m.put("relationship", c.store().relationship(viewer(c), id));
        return m;
    }

    static String avatarUrl(ApiServer server, Account a) {
        return server.url("avatar/" + a.accountid + "?t=" + a.atype + "&v=" + a.v);
    }

    /** A stored file's URL with the size and kind the app reads from the query. */
    static String mediaUrl(String url, int[] size, int kind) {
        return url + "?w=" + size[0] + "&h=" + size[1] + "&t=" + kind;
    }

    /** The post's spread level shown as "传播力": grows with the number of spreads. */
    static String airlevel(int infects) {
        int level = 0;
        for (int step = 1; infects >= step && level < 9; step *= 4) {
            level++;
        }
        return String.valueOf(level);
    }

    /** PostStats (plus the countnew* counters of NewPostStats when withNew). */
    static Map<String, Object> stat(Store s, Store.Post p, int viewer, boolean withNew) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("countinfects", p.countinfects);
        m.put("countnoninfects", p.countnoninfects);
        m.put("countcomments", p.countcomments);
        m.put("countrestspreads", 0);
        m.put("countviews", p.countviews);
        m.put("iscommented", s.comments.values().stream().anyMatch(c -> c.postid == p.id && c.senderid == viewer) ? 1 : 0);
        m.put("airlevel", airlevel(p.countinfects));
        m.put("countsaved", p.countsaved);
        m.put("countshared", p.countshared);
        if (withNew) {
            m.put("countnewcomments", p.countnewcomments);
            m.put("countnewsaved", p.countnewsaved);
            m.put("countnewshared", p.countnewshared);
        }
        return m;
    }

    private static Map<String, Object> postBase(Store s, Store.Post p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("content", p.content);
        m.put("attachment", p.attachment);
        m.put("video", p.video);
        m.put("posttype", p.posttype);
        m.put("flag", p.flag);
        m.put("sender", user(s, p.senderid));
        m.put("position", p.position);
        m.put("ad", p.ad);
        return m;
    }

    /** Post (the app's ActivityFeedItem): feed cards, post/view, post/create. */
    static Map<String, Object> post(Store s, Store.Post p, int viewer) {
        Map<String, Object> m = postBase(s, p);
        m.put("spreadid", p.spreadid);
        Store.Activity a = s.activity(p.activityid);
        Map<String, Object> brief = new LinkedHashMap<>();
        brief.put("id", a == null ? 0 : a.id);
        brief.put("tag", a == null ? "" : a.tag);
        brief.put("ruletype", a == null ? 0 : a.ruletype);
        m.put("activity", brief);
        m.put("stat", stat(s, p, viewer, false));
        return m;
    }

    /** SpreadItem (the app's SpreadFeedItem): one's posts and an activity's posts. */
    static Map<String, Object> spreadItem(Store s, Store.Post p, int viewer) {
        Map<String, Object> m = postBase(s, p);
        m.put("stat", stat(s, p, viewer, true));
        m.put("expiredtime", (int) (expiresMillis(p) / 1000));
        m.put("daysleft", daysLeft(p));
        return m;
    }

    static long expiresMillis(Store.Post p) {
        return p.createdMillis + Store.POST_DAYS * 86_400_000L;
    }

    /** Whole days the post has left (0 = ending, under a day or expired). */
    static int daysLeft(Store.Post p) {
        return (int) Math.max(0, (expiresMillis(p) - System.currentTimeMillis()) / 86_400_000L);
    }

    /** ActivityInfo with its derived countposts and isspread (the viewer posted in it). */
    static JsonObject activity(Store s, Store.Activity a, int viewer) {
        JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
        o.addProperty("countposts", s.countPosts(a));
        o.addProperty("isspread", viewer != 0 && s.postedIn(viewer, a) ? 1 : 0);
        return o;
    }

    static Map<String, Object> comment(Store s, Store.Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("content", c.content);
        m.put("at", user(s, c.atid));
        m.put("sender", user(s, c.senderid));
        m.put("createdtime", time(c.createdMillis));
        return m;
    }

    /** Chat message (the app's CommentEntry). */
    static Map<String, Object> message(Store s, Store.Message msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sender", user(s, msg.fromid));
        m.put("comment", msg.comment);
        m.put("createdtime", time(msg.createdMillis));
        return m;
    }

    /**
     * One page {seq, lastpage, <listKey>: [...]} of a list. With a key function the list is in
     * descending key order, seq 0 starts at the top, later pages hold the items whose key is below
     * seq, and the reply's seq is the key of the page's last item; without one seq is an offset.
     */
    static <T> Map<String, Object> page(List<T> items, long seq, int size, ToLongFunction<T> key,
            Function<T, Object> render, String listKey) {
        int start = 0;
        if (key == null) {
            start = (int) Math.min(Math.max(seq, 0), items.size());
        } else if (seq > 0) {
            while (start < items.size() && key.applyAsLong(items.get(start)) >= seq) {
                start++;
            }
        }
        int end = Math.min(items.size(), start + size);
        List<Object> list = new ArrayList<>();
        for (T item : items.subList(start, end)) {
            list.add(render.apply(item));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("seq", key == null ? end : end > start ? key.applyAsLong(items.get(end - 1)) : seq);
        m.put("lastpage", end >= items.size() ? 1 : 0);
        m.put(listKey, list);
        return m;
    }
}
