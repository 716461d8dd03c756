// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One account. The nested classes are JSON shapes whose field names are the exact keys the app
 * reads (see the app's Models.AccountInfo and its parts), so Gson writes them as they are.
 */
public final class Account {

    public static final class Xp {
        public int level = 0;
        public int exp = 0;
        public int maxexp = 0;
    }

    public static final class Prefs {
        public int sys_msg_ntf = 1;
        public int cmt_msg_ntf = 1;
        public int all_msg_ntf = 1;
    }

    public static final class Stats {
        public int countposts, countcomments, countspreads, countinfects, countnoninfects;
        public int countnewcomments, countnewkf, counttobespreads, counthighestspread;
        public String counthighestspreadrate = "";
        public int countnewfollower, countnewfriend, countfollower, countfollowing, countfriend;
    }

    public static final class Infections {
        public long index = 0;
        public int countinfect = 0;
    }

    public static final class Counter {
        public int countactivity, countspreads, countinfection;
    }

    public static final class Notice {
        public int type = 0;
        public long tm = 0;
        public String title = "";
        public String text = "";
        public String appurl = "";
        public final Counter counter = new Counter();
    }

    public final int accountid;
    public String nickname = "";
    /** Login name: the email given at registration (user/login "name"). */
    public String name = "";
    public String password = "";
    /** Device id sent by user/guestlogin and user/register. */
    public String deviceid = "";
    public String devicetoken = "";
    public int atype = 0;
    /** Avatar version, bumped on each new avatar; sent as the string "v". */
    public int v = 0;
    public String avatar = "";
    public int level = 0;
    public int flag = 0;
    public int gender = 0;
    public int status = 0;
    public int isthird = 0;
    public String introduction = "";
    public final List<String> bindplatformlist = new ArrayList<>();
    public final Xp xp = new Xp();
    public final Prefs prefs = new Prefs();
    public final Stats stats = new Stats();
    public final Infections infections = new Infections();
    public final Notice notice = new Notice();

    public Account(int accountid) {
        this.accountid = accountid;
    }

    /** The small User shape used for senders, authors and list rows. */
    public Map<String, Object> user() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountid", accountid);
        m.put("nickname", nickname);
        m.put("level", level);
        m.put("atype", atype);
        m.put("v", String.valueOf(v));
        m.put("flag", flag);
        m.put("avatar", avatar);
        return m;
    }

    /** The full AccountInfo the login-type paths and user/version answer with. */
    public Map<String, Object> info(Store store) {
        store.refreshStats(this);
        Map<String, Object> m = user();
        m.put("gender", gender);
        m.put("xp", xp);
        m.put("introduction", introduction);
        m.put("bindplatformlist", bindplatformlist);
        m.put("update", store.update);
        m.put("status", status);
        m.put("prefs", prefs);
        m.put("stats", stats);
        m.put("isthird", isthird);
        m.put("infections", infections);
        m.put("notice", notice);
        m.put("itunesurl", store.itunesurl);
        m.put("tm", System.currentTimeMillis() / 1000);
        m.put("screenimageurl", store.screenimageurl);
        m.put("loading", store.loading);
        m.put("h5apk", store.h5apk);
        return m;
    }

    /** AccountInfo-shaped data for replies without an account (the app still reads data.loading). */
    public static Map<String, Object> anonymousInfo(Store store) {
        return new Account(0).info(store);
    }
}
