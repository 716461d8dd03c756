// Part of the local stand-in for the app's API server (not the real server).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The activity paths (activity/list, mylist, view, posts) and the loading of stubs/server/activities.json. */
public final class ActivityApi {

    public static final int UNKNOWN_ACTIVITY = 1030, ACTIVITY_CLOSED = 1031;
    static final int PAGE = 10;
    /** Image fields of an activity; in the data file each is "plain:WxH:#rrggbb", a file beside it, or a URL. */
    static final String[] IMAGES = {"tag", "bgimg", "descimg", "descvideoimg", "prizeimg", "prizevideoimg",
        "prizeresultimg", "prizeresultvideoimg"};
    static final String[] VIDEOS = {"descvideo", "prizevideo", "prizeresultvideo"};

    private ActivityApi() {}

    public static void register(ApiServer s) {
        s.handle("activity/list", c -> lists(c, new ArrayList<>(c.store().activities.values())));
        s.handle("activity/mylist", ActivityApi::myList);
        s.handle("activity/view", c -> Map.of("activity", Views.activity(c.store(), activity(c, c.intParam("id", 0), false), Views.viewer(c))));
        s.handle("activity/posts", ActivityApi::posts);
        Path file = dataFile();
        if (file != null) {
            load(s, file);
        } else {
            System.err.println("activities.json not found: the server starts without activities");
        }
    }

    /** The activity, or 1030; with open, 1031 unless it takes posts (status 0). */
    static Store.Activity activity(Call c, int id, boolean open) {
        Store.Activity a = c.store().activity(id);
        if (a == null) {
            throw new ApiServer.Fail(UNKNOWN_ACTIVITY, "活动不存在");
        }
        if (open && a.status != 0) {
            throw new ApiServer.Fail(ACTIVITY_CLOSED, "活动已结束");
        }
        return a;
    }

    /** {seq, lastpage, activitysin (open, paged), activitysprize (status 3), activitys (4)}; the last two on page 0 only. */
    static Object lists(Call c, List<Store.Activity> all) {
        int viewer = Views.viewer(c);
        long seq = c.longParam("seq", 0);
        List<Store.Activity> open = all.stream().filter(a -> a.status == 0).toList();
        Map<String, Object> m = Views.page(open, seq, PAGE, null, a -> Views.activity(c.store(), a, viewer), "activitysin");
        List<Object> prize = new ArrayList<>(), ended = new ArrayList<>();
        for (Store.Activity a : seq > 0 ? List.<Store.Activity>of() : all) {
            if (a.status == 3) {
                prize.add(Views.activity(c.store(), a, viewer));
            } else if (a.status == 4) {
                ended.add(Views.activity(c.store(), a, viewer));
            }
        }
        m.put("activitysprize", prize);
        m.put("activitys", ended);
        return m;
    }

    /** The activities the account (accountid, else the session's) posted in. */
    static Object myList(Call c) {
        int id = Views.accountParam(c, "accountid");
        return lists(c, c.store().activities.values().stream().filter(a -> c.store().postedIn(id, a)).toList());
    }

    /** The posts made in the activity, newest first, as SpreadItems. */
    static Object posts(Call c) {
        Store.Activity a = activity(c, c.intParam("id", 0), false);
        List<Store.Post> list = new ArrayList<>();
        c.store().posts.values().forEach(p -> {
            if (p.activityid == a.id) {
                list.add(0, p);
            }
        });
        int viewer = Views.viewer(c);
        return Views.page(list, c.longParam("seq", 0), PAGE, p -> p.id, p -> Views.spreadItem(c.store(), p, viewer), "posts");
    }

    /** System property server.activities, else stubs/server/activities.json from the working directory up. */
    static Path dataFile() {
        String property = System.getProperty("server.activities");
        if (property != null) {
            return Path.of(property);
        }
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path f = dir.resolve("stubs/server/activities.json");
            if (Files.isRegularFile(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Loads a JSON array of activities (the app's ActivityInfo keys, plus "winners": [accountid]).
     * Dates may be "+Nd"/"-Nd" (days from now); images are stored and served with ?w=&h=&t=.
     */
    public static void load(ApiServer s, Path file) {
        JsonArray array;
        try {
            array = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (s.store()) {
            for (JsonElement e : array) {
                JsonObject o = e.getAsJsonObject();
                Store.Activity a = Views.GSON.fromJson(o, Store.Activity.class);
                if (o.has("winners")) {
                    o.getAsJsonArray("winners").forEach(w -> a.winners.add(w.getAsInt()));
                }
                a.startdate = date(a.startdate);
                a.enddate = date(a.enddate);
                for (String name : IMAGES) {
                    resolve(s, file.getParent(), a, name, Media.PICTURE);
                }
                for (String name : VIDEOS) {
                    resolve(s, file.getParent(), a, name, Media.VIDEO);
                }
                s.store().addActivity(a);
            }
        }
    }

    /** "+3d" / "-2d" -> that many days from now; other text unchanged. */
    static String date(String text) {
        if (text.matches("[+-]\\d+d")) {
            int days = Integer.parseInt(text.substring(text.startsWith("+") ? 1 : 0, text.length() - 1));
            return Views.time(System.currentTimeMillis() + days * 86_400_000L);
        }
        return text;
    }

    /** Stores the image or video a spec names and returns its URL ("" stays "", URLs stay as they are). */
    static String media(ApiServer s, Path dir, String spec, int kind) {
        if (spec.isEmpty() || spec.startsWith("http://") || spec.startsWith("https://")) {
            return spec;
        }
        byte[] data;
        String name = spec;
        if (spec.startsWith("plain:")) {
            String[] parts = spec.split(":");
            String[] wh = parts[1].split("x");
            data = Media.plainPng(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Media.parseColor(parts.length > 2 ? parts[2] : ""));
            name = "plain.png";
        } else {
            try {
                data = Files.readAllBytes(dir.resolve(spec));
            } catch (IOException e) {
                System.err.println("activities.json: cannot read " + spec);
                return "";
            }
        }
        int[] size = kind == Media.VIDEO ? new int[] {480, 480} : Media.imageSize(data);
        String url = s.storeFile(data, name, Media.contentType(data));
        return size == null ? url : Views.mediaUrl(url, size, kind == Media.VIDEO ? kind : Media.kind(data));
    }

    /** Replaces the media spec in the activity's field by the URL it is served at. */
    private static void resolve(ApiServer s, Path dir, Store.Activity a, String field, int kind) {
        try {
            Field f = Store.Activity.class.getField(field);
            f.set(a, media(s, dir, (String) f.get(a), kind));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
