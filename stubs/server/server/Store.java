// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All data of one server, in memory. Public so tests can seed and inspect it; the server runs
 * handlers while holding this object's lock, so a test changing it while the server runs can
 * synchronize on it too. Each area adds its own tables here (posts, comments, activities, ...).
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

    /** AccountInfo.update (and later version/check): the app offers an update when needupdate != 0. */
    public static final class Update {
        public int needupdate = 0;
        public String updateurl = "";
        public String updatedesc = "";
        public String version = "";
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- users (user/*) ----
    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** Session id (the "sid" cookie) to account id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** First id handed out; 100 stays free for the support account of the feedback chat. */
    public int nextAccountId = 1001;

    // ---- server-wide settings sent inside every AccountInfo ----
    public final Loading loading = new Loading();
    public final Update update = new Update();
    public String itunesurl = "";
    public String screenimageurl = "";
    /** Game id the app hands to its game SDK. */
    public String h5apk = "";

    // ---- later areas add their tables below (posts, comments, activities, messages, ...) ----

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
}
