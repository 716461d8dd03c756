// Part of the local stand-in for the app's API server (not the real server).
package server;

/** The user/* paths: session check now; login, register, profile and settings come here later. */
public final class UserApi {

    private UserApi() {}

    public static void register(ApiServer s) {
        s.handle("user/version", UserApi::version);
    }

    /** Session check at start-up: the session's profile, or -3 with an anonymous profile. */
    static Object version(Call c) {
        Account account = c.account();
        recordDevice(c, account);
        if (account == null) {
            throw new ApiServer.Fail(ApiServer.NOT_LOGGED_IN, "请登录", Account.anonymousInfo(c.store()));
        }
        return account.info(c.store());
    }

    /** Keeps the device fields every login-type request carries, keyed by equipmentid. */
    static Store.Device recordDevice(Call c, Account account) {
        Store.Device d = new Store.Device(c.param("equipmentid", ""), c.intParam("appid", 0),
                c.intParam("channelid", 0), c.param("applicationversion", ""), c.param("systemversion", ""),
                c.param("cellbrand", ""), c.param("cellmodel", ""), c.param("mac", ""),
                c.param("language", ""), c.intParam("distribution", 0),
                account == null ? 0 : account.accountid, System.currentTimeMillis());
        c.store().devices.put(d.equipmentid(), d);
        return d;
    }
}
