// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;

/** The account paths: session check, logins, registration, profile, settings, ticket; avatar pages. */
public final class UserApi {

    public static final int WRONG_PASSWORD = 1001, EMAIL_TAKEN = 1002, BAD_NICKNAME = 1003,
            UNKNOWN_EMAIL = 1004, FEEDBACK_INCOMPLETE = 1005;

    private UserApi() {}

    public static void register(ApiServer s) {
        s.handle("user/version", UserApi::version);
        s.handle("user/guestlogin", UserApi::guestLogin);
        s.handle("user/login", UserApi::login);
        s.handle("user/register", UserApi::register);
        s.handle("user/findpassword", UserApi::findPassword);
        s.handle("user/ssologin", c -> ssoLogin(c, false));
        s.handle("user/ssoguestbind", c -> ssoLogin(c, true));
        s.handle("user/logout", UserApi::logout);
        s.handle("user/setdevicetoken", UserApi::setDeviceToken);
        s.handle("user/setpreference", UserApi::setPreference);
        s.handle("user/changeprofile", UserApi::changeProfile);
        s.handle("user/feedback", UserApi::feedback);
        s.handle("version/check", c -> Map.of("update", c.store().update));
        s.store().update.updateurl = s.storeFile(Media.apk(), "fly.apk", "application/vnd.android.package-archive");
        s.handle("user/getticket", UserApi::ticket);
        s.page("avatar/", rest -> avatar(s.store(), rest));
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

    /** Starts the account's session, records the device and answers its profile. */
    private static Object loggedIn(Call c, Account a) {
        c.startSession(a);
        recordDevice(c, a);
        return a.info(c.store());
    }

    /** Finds or creates the guest account of the (hashed) device id. */
    static Object guestLogin(Call c) {
        String deviceid = c.param("deviceid", "");
        Account guest = null;
        for (Account a : c.store().accounts.values()) {
            if (!deviceid.isEmpty() && a.deviceid.equals(deviceid) && a.name.isEmpty() && a.isthird == 0) {
                guest = a;
            }
        }
        if (guest == null) {
            guest = c.store().newAccount();
            guest.deviceid = deviceid;
        }
        return loggedIn(c, guest);
    }

    static Object login(Call c) {
        Account a = c.store().accountByName(c.param("name", "").trim());
        if (a == null || !a.password.equals(c.param("password", ""))) {
            throw new ApiServer.Fail(WRONG_PASSWORD, "帐号或密码错误");
        }
        return loggedIn(c, a);
    }

    /** Multipart: nickname, name (email), password, deviceid and the avatar file part. */
    static Object register(Call c) {
        String email = c.param("name", "").trim();
        String password = c.param("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "请填写邮箱和密码");
        }
        if (c.store().accountByName(email) != null) {
            throw new ApiServer.Fail(EMAIL_TAKEN, "该邮箱已注册");
        }
        String nickname = checkNickname(c.param("nickname", ""));
        Account a = c.store().newAccount();
        a.name = email;
        a.password = password;
        a.nickname = nickname;
        a.deviceid = c.param("deviceid", "");
        if (c.file("avatar") != null) {
            setAvatar(c, a, c.file("avatar"));
        }
        return loggedIn(c, a);
    }

    static String checkNickname(String nickname) {
        String n = nickname.trim();
        int length = n.codePointCount(0, n.length());
        if (length < 2 || length > 8) {
            throw new ApiServer.Fail(BAD_NICKNAME, "昵称需为2到8个字");
        }
        return n;
    }

    /** Keeps a new avatar: bumps v, atype 1, avatar = its served URL. */
    static void setAvatar(Call c, Account a, byte[] data) {
        c.store().avatars.put(a.accountid, new Store.StoredFile(data.clone(), Media.contentType(data), "avatar"));
        a.v++;
        a.atype = 1;
        a.avatar = Views.avatarUrl(c.server(), a);
    }

    static Object findPassword(Call c) {
        String email = c.param("email", "").trim();
        Account a = c.store().accountByName(email);
        if (a == null) {
            throw new ApiServer.Fail(UNKNOWN_EMAIL, "该邮箱未注册");
        }
        c.store().mails.add(new Store.Mail(a.name, a.accountid, "找回密码", System.currentTimeMillis()));
        return null;
    }

    /**
     * QQ login (find or create by platform and uid) or, with bind, attaching QQ to the session's
     * guest; without a session, or when the uid already belongs to another account, bind logs in.
     */
    static Object ssoLogin(Call c, boolean bind) {
        String platform = c.param("platform", "QQ");
        String uid = c.param("uid", "");
        if (uid.isEmpty()) {
            throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "缺少第三方帐号");
        }
        String key = platform + ":" + uid;
        Integer known = c.store().thirdParty.get(key);
        Account a = known != null ? c.store().account(known) : bind ? c.account() : null;
        if (a == null) {
            a = c.store().newAccount();
            a.deviceid = c.param("deviceid", "");
        }
        c.store().thirdParty.put(key, a.accountid);
        a.isthird = 1;
        if (!a.bindplatformlist.contains(platform)) {
            a.bindplatformlist.add(platform);
        }
        if (a.nickname.isEmpty() || known == null) {
            a.nickname = c.param("username", a.nickname);
        }
        return loggedIn(c, a);
    }

    static Object logout(Call c) {
        c.endSession();
        return null;
    }

    static Object setDeviceToken(Call c) {
        c.requireAccount().devicetoken = c.param("devicetoken", "");
        return null;
    }

    static Object setPreference(Call c) {
        Account.Prefs p = c.requireAccount().prefs;
        p.all_msg_ntf = c.intParam("all_msg_ntf", p.all_msg_ntf);
        p.sys_msg_ntf = c.intParam("sys_msg_ntf", p.sys_msg_ntf);
        p.cmt_msg_ntf = c.intParam("cmt_msg_ntf", p.cmt_msg_ntf);
        return Map.of("bgimg", "");
    }

    /** Multipart: avatar file part and/or nickname. */
    static Object changeProfile(Call c) {
        Account a = c.requireAccount();
        String nickname = c.param("nickname");
        if (nickname != null) {
            a.nickname = checkNickname(nickname);
        }
        if (c.param("introduction") != null) {
            a.introduction = c.param("introduction");
        }
        if (c.file("avatar") != null) {
            setAvatar(c, a, c.file("avatar"));
        }
        return Map.of("avatar", a.avatar.isEmpty() ? Views.avatarUrl(c.server(), a) : a.avatar, "avatar_v", String.valueOf(a.v));
    }

    static Object feedback(Call c) {
        String content = c.param("content", "").trim();
        String contact = c.param("contact", "").trim();
        if (content.isEmpty() || contact.isEmpty()) {
            throw new ApiServer.Fail(FEEDBACK_INCOMPLETE, "请填写反馈内容和联系方式");
        }
        Account a = c.account();
        c.store().feedback.add(new Store.Feedback(a == null ? 0 : a.accountid, content, contact, System.currentTimeMillis()));
        return null;
    }

    /** The game SDK's login ticket: kept per account, signed with a hash over the other fields. */
    static Object ticket(Call c) {
        Account a = c.requireAccount();
        String ticket = c.store().tickets.computeIfAbsent(a.accountid, k -> HexFormat.of().formatHex(Store.randomBytes(16)));
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String nonce = HexFormat.of().formatHex(Store.randomBytes(8));
        String userType = a.name.isEmpty() && a.isthird == 0 ? "guest" : "user";
        String appKey = c.store().gameAppKey;
        return Map.of("ticket", ticket, "timestamp", timestamp, "user_type", userType, "app_key", appKey,
                "nonce", nonce, "signature", sha1(appKey + nonce + ticket + timestamp + userType));
    }

    static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET avatar/<accountid>: the uploaded avatar, or a plain image coloured by the id. */
    static Store.StoredFile avatar(Store store, String rest) {
        int id;
        try {
            id = Integer.parseInt(rest);
        } catch (NumberFormatException e) {
            return null;
        }
        Store.StoredFile f = store.avatars.get(id);
        if (f != null) {
            return f;
        }
        int[] palette = {0x5b8def, 0xef8d5b, 0x6cc08b, 0xb07cd8, 0xe0b440, 0x4cb8c4};
        return new Store.StoredFile(Media.plainPng(120, 120, palette[Math.floorMod(id, palette.length)]), "image/png", "avatar.png");
    }
}
