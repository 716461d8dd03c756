// Part of the local stand-in for the app's API server (not the real server).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Making and handling posts: activity/tag, file/upload, post/create, post/view, comment/*,
 * board/report, post/delete, post/saved, post/shared, post/statistics, gamecenter/shared.
 */
public final class PostApi {

    public static final int UNKNOWN_POST = FeedApi.UNKNOWN_POST, SHORT_COMMENT = 1011, NOT_YOURS = 1012,
            EMPTY_POST = 1013;
    static final int PAGE = 10;

    private PostApi() {}

    public static void register(ApiServer s) {
        s.handle("activity/tag", PostApi::tags);
        s.handle("file/upload", PostApi::upload);
        s.handle("post/create", PostApi::create);
        s.handle("post/view", PostApi::view);
        s.handle("comment/list", PostApi::comments);
        s.handle("comment/create", PostApi::comment);
        s.handle("board/report", PostApi::report);
        s.handle("post/delete", PostApi::delete);
        s.handle("post/saved", PostApi::saved);
        s.handle("post/shared", PostApi::shared);
        s.handle("post/statistics", PostApi::statistics);
        s.handle("gamecenter/shared", PostApi::gameShared);
    }

    static Store.Post post(Call c, String param) {
        Store.Post p = c.store().post(c.longParam(param, 0));
        if (p == null) {
            throw new ApiServer.Fail(UNKNOWN_POST, "内容不存在");
        }
        return p;
    }

    /** The open activities a new post can be tagged with. */
    static Object tags(Call c) {
        List<Object> list = new ArrayList<>();
        for (Store.Activity a : c.store().activities.values()) {
            if (a.status == 0) {
                list.add(Views.activity(c.store(), a, Views.viewer(c)));
            }
        }
        return Map.of("activitys", list);
    }

    /**
     * Multipart: type = JSON map part name -> kind ({"file0":4,"file1":1}), withparam, then the
     * file parts. Each file is stored and answered with its URL carrying ?w=&h=&t= (a video gets
     * the size of the picture uploaded with it, its cover, else 480x480).
     */
    static Object upload(Call c) {
        c.requireAccount();
        Map<String, Integer> kinds = new HashMap<>();
        for (String field : new String[] {"type", "extra"}) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(c.param(field, "")).getAsJsonObject().entrySet()) {
                    kinds.putIfAbsent(e.getKey(), e.getValue().getAsInt());
                }
            } catch (RuntimeException notAMap) {
                // absent or not a JSON map: kinds are sniffed
            }
        }
        List<String> names = c.fileParts();
        if (names.isEmpty()) {
            throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "没有上传文件");
        }
        int[] cover = null;
        Map<String, int[]> sizes = new HashMap<>();
        for (String name : names) {
            int kind = kinds.getOrDefault(name, Media.kind(c.file(name)));
            int[] size = kind == Media.VIDEO ? null : Media.imageSize(c.file(name));
            if (kind != Media.VIDEO) {
                size = size == null ? new int[] {480, 480} : size;
                cover = cover == null ? size : cover;
            }
            sizes.put(name, size);
        }
        boolean withParam = !"0".equals(c.param("withparam", "1"));
        List<Object> files = new ArrayList<>();
        for (String name : names) {
            byte[] data = c.file(name);
            int kind = kinds.getOrDefault(name, Media.kind(data));
            int[] size = sizes.get(name) != null ? sizes.get(name) : cover != null ? cover : new int[] {480, 480};
            String type = Media.contentType(data);
            String url = c.server().storeFile(data, c.fileName(name), type.endsWith("octet-stream") ? c.fileType(name) : type);
            files.add(Map.of("name", name, "type", kind, "path", withParam ? Views.mediaUrl(url, size, kind) : url));
        }
        return Map.of("files", files);
    }

    static Object create(Call c) {
        Account me = c.requireAccount();
        Store.Post p = new Store.Post();
        p.senderid = me.accountid;
        p.content = c.param("content", "");
        p.attachment = c.param("attachment", "");
        p.video = c.param("video", "");
        p.posttype = c.intParam("posttype", 1);
        if (p.attachment.isEmpty() && p.video.isEmpty() && p.content.isBlank()) {
            throw new ApiServer.Fail(EMPTY_POST, "内容不能为空");
        }
        p.position = new Store.Position(c.param("lat"), c.param("lon"), c.param("city"), c.param("country"));
        int activityid = c.intParam("activityid", -1);
        if (activityid > 0) {
            p.activityid = ActivityApi.activity(c, activityid, true).id;
        }
        c.store().addPost(p);
        return Views.post(c.store(), p, me.accountid);
    }

    /** One post; counts a view, and clears the sender's news on it when the sender opens it. */
    static Object view(Call c) {
        Account me = c.requireAccount();
        Store.Post p = post(c, "id");
        c.store().view(p);
        if (p.senderid == me.accountid) {
            p.countnewcomments = p.countnewsaved = p.countnewshared = 0;
        }
        return Views.post(c.store(), p, me.accountid);
    }

    /** Newest first, 10 a page; seq = id of the page's last comment. */
    static Object comments(Call c) {
        Store.Post p = post(c, "postid");
        return Views.page(c.store().commentsOf(p.id), c.longParam("seq", 0), PAGE, cm -> cm.id,
                cm -> Views.comment(c.store(), cm), "comments");
    }

    static Object comment(Call c) {
        Account me = c.requireAccount();
        Store.Post p = post(c, "postid");
        String content = c.param("content", "").trim();
        if (content.codePointCount(0, content.length()) < 2) {
            throw new ApiServer.Fail(SHORT_COMMENT, "评论至少需要2个字");
        }
        Store.Comment cm = new Store.Comment();
        cm.postid = p.id;
        cm.senderid = me.accountid;
        cm.content = content;
        int atid = c.intParam("atid", 0);
        cm.atid = c.store().account(atid) == null ? 0 : atid;
        c.store().addComment(cm);
        return Map.of("comment", Views.comment(c.store(), cm));
    }

    /** action 1 reports a post, 2 a comment. */
    static Object report(Call c) {
        Account me = c.requireAccount();
        int action = c.intParam("action", 0);
        long refid = c.longParam("refid", 0);
        if (action != 1 && action != 2) {
            throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "举报类型错误");
        }
        if (action == 1 ? c.store().post(refid) == null : !c.store().comments.containsKey(refid)) {
            throw new ApiServer.Fail(UNKNOWN_POST, "内容不存在");
        }
        c.store().reports.add(new Store.Report(me.accountid, action, refid, System.currentTimeMillis()));
        return null;
    }

    static Object delete(Call c) {
        Account me = c.requireAccount();
        Store.Post p = post(c, "id");
        if (p.senderid != me.accountid) {
            throw new ApiServer.Fail(NOT_YOURS, "无权删除");
        }
        c.store().removePost(p.id);
        return null;
    }

    /** Counted once per account. */
    static Object saved(Call c) {
        Account me = c.requireAccount();
        Store.Post p = post(c, "postid");
        if (p.savedlist.add(me.accountid)) {
            p.countsaved++;
            p.countnewsaved += p.senderid == me.accountid ? 0 : 1;
        }
        return null;
    }

    /** Every share counts; the account is listed once. Ads and games send postid 0: an error. */
    static Object shared(Call c) {
        Account me = c.requireAccount();
        Store.Post p = post(c, "postid");
        p.countshared++;
        p.countnewshared += p.senderid == me.accountid ? 0 : 1;
        p.sharedlist.add(me.accountid);
        return null;
    }

    static Object gameShared(Call c) {
        Account me = c.account();
        c.store().gameShares.add(new Store.GameShare(me == null ? 0 : me.accountid, c.longParam("id", 0), System.currentTimeMillis()));
        return null;
    }

    /**
     * Everything derived from the post's spread points: heat points by place (intensity = spreads
     * there), views per 8 hours, the spreaders who spread most overall, and the spread that
     * travelled fastest from the post's place (distance in km, 0 when no point has coordinates).
     */
    static Object statistics(Call c) {
        Account me = c.requireAccount();
        Store s = c.store();
        Store.Post p = post(c, "postid");
        Map<String, Map<String, Object>> places = new LinkedHashMap<>();
        List<Store.Spread> adds = p.spreads.stream().filter(Store.Spread::isadd).toList();
        for (Store.Spread sp : adds) {
            Store.Position at = sp.position();
            Map<String, Object> point = places.computeIfAbsent(at.lat + "|" + at.lon + "|" + at.city + "|" + at.country, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("lat", at.lat);
                m.put("lon", at.lon);
                m.put("city", at.city);
                m.put("country", at.country);
                m.put("intensity", 0L);
                return m;
            });
            point.put("intensity", (Long) point.get("intensity") + 1);
        }
        // The chart's x axis has 3 points a day over the post's days: views per 8 hours since
        // the post was made, up to now.
        long slot = 8 * 3_600_000L;
        int[] slots = new int[(int) Math.min(Store.POST_DAYS * 3, (System.currentTimeMillis() - p.createdMillis) / slot + 1)];
        for (long t : p.viewMillis) {
            int i = (int) ((t - p.createdMillis) / slot);
            if (i >= 0 && i < slots.length) {
                slots[i]++;
            }
        }
        List<Object> views = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            views.add(Map.of("xaxis", String.valueOf(i + 1), "countviews", slots[i]));
        }
        List<Map<String, Object>> maxs = new ArrayList<>();
        for (Store.Spread sp : adds) {
            long total = s.posts.values().stream().filter(q -> {
                Store.Spread d = s.decision(q, sp.accountid());
                return d != null && d.isadd();
            }).count();
            maxs.add(Map.of("sender", Views.user(s, sp.accountid()), "countspreads", (int) total));
        }
        maxs.sort(Comparator.comparingInt((Map<String, Object> m) -> (Integer) m.get("countspreads")).reversed());
        maxs = new ArrayList<>(maxs.subList(0, Math.min(3, maxs.size())));
        Store.Position fastestAt = new Store.Position();
        double best = -1, bestKm = 0;
        for (Store.Spread sp : adds) {
            double km = distanceKm(p.position, sp.position());
            double hoursTaken = Math.max(1.0 / 60, (sp.millis() - p.createdMillis) / 3_600_000.0);
            if (km >= 0 && km / hoursTaken > best) {
                best = km / hoursTaken;
                bestKm = km;
                fastestAt = sp.position();
            }
        }
        Map<String, Object> fastest = new LinkedHashMap<>();
        fastest.put("position", fastestAt);
        fastest.put("distance", (int) Math.round(bestKm));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("spreads", new ArrayList<>(places.values()));
        m.put("position", p.position);
        m.put("stat", Views.stat(s, p, me.accountid, false));
        m.put("views", views);
        m.put("maxs", maxs);
        m.put("countmax", maxs.isEmpty() ? 0 : maxs.get(0).get("countspreads"));
        m.put("fastest", fastest);
        m.put("savedlist", p.savedlist.stream().map(id -> Views.user(s, id)).toList());
        m.put("sharedlist", p.sharedlist.stream().map(id -> Views.user(s, id)).toList());
        return m;
    }

    /** Great-circle distance, or -1 when either place has no readable coordinates. */
    static double distanceKm(Store.Position a, Store.Position b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a.lat)), lat2 = Math.toRadians(Double.parseDouble(b.lat));
            double dLon = Math.toRadians(Double.parseDouble(b.lon) - Double.parseDouble(a.lon));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
