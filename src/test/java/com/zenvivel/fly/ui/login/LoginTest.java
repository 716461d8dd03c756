/*
 * Walks the login flows from a cold start (logo, launcher, login screen) against the test server:
 * guest login, account login with its input checks and remembered credentials, and QQ sign-in.
 * loginScreen and guestMain build the starting points, and account seeds a server account to log
 * in with. Tests follow each screen change with next or nextIntent and then check both the app's
 * UserInfo and the server store. The QQ identity a sign-in receives comes from umeng.* system
 * properties, which noQqIdentity clears after every test so none leaks into the next.
 */
package com.zenvivel.fly.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;

import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.fly.utils.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Account;

/** Guest login, account login and QQ sign-in from the login screen the app's start opens. */
public class LoginTest extends AppTestBase {

	/** The app's start without a session: logo, launcher, then the login screen. */
	static Activity loginScreen() {
		// advance(1500) runs past the logo's delay and advance(2000) past the launcher's; next(x)
		// returns the activity that x started.
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		advance(1500);
		Activity launcher = next(logo);
		advance(2000);
		return next(launcher);
	}

	/** Fills the account login form and presses its button. */
	static void logIn(Activity direct, String account, String password) {
		((EditText) direct.findViewById(R.id.account)).setText(account);
		((EditText) direct.findViewById(R.id.login_password)).setText(password);
		direct.findViewById(R.id.login).performClick();
	}

	/** The guest's main screen: the guest button of the login screen. */
	static Activity guestMain() {
		Activity login = loginScreen();
		login.findViewById(R.id.login_guest_account).performClick();
		return next(login);
	}

	/**
	 * Seeds a server account whose login name is the email; the test then types this name and
	 * password into the form.
	 */
	static Account account(String email, String password, String nickname) {
		Account a = server.store().newAccount();
		a.name = email;
		a.password = password;
		a.nickname = nickname;
		return a;
	}

	@After
	public void noQqIdentity() {
		// Runs after every test, whether or not it set a QQ identity.
		System.clearProperty("umeng.uid");
		System.clearProperty("umeng.token");
		System.clearProperty("umeng.expires");
		System.clearProperty("umeng.name");
	}

	private static void qqIdentity(String uid, String name) {
		System.setProperty("umeng.uid", uid);
		// The token is built from the uid, e.g. "qq-openid-1" gives "token-qq-openid-1".
		System.setProperty("umeng.token", "token-" + uid);
		System.setProperty("umeng.expires", "7776000");
		System.setProperty("umeng.name", name);
	}

	@Test
	public void guestLoginOpensTheMainScreenWithOneGuestPerDevice() {
		Activity login = loginScreen();
		login.findViewById(R.id.login_guest_account).performClick();
		Activity main = next(login);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(login.isFinishing());

		UserInfo info = FlyApplication.getInstance().getUserInfo();
		Account guest = server.store().account(info.getUserId());
		// A guest account holds the hashed device id and an empty login name.
		assertEquals(CommonUtils.hashDeviceId(CommonUtils.getDeviceId(main)), guest.deviceid);
		assertEquals("", guest.name);
		assertEquals("", info.getUserName());

		// Signing out and taking the guest button again returns the same account id and adds no
		// account, because the guest is found by the device.
		int accounts = server.store().accounts.size();
		signedOut();
		guestMain();
		assertEquals(guest.accountid, FlyApplication.getInstance().getUserInfo().getUserId());
		assertEquals(accounts, server.store().accounts.size());
	}

	@Test
	public void accountLoginGoesBackThroughTheLoginScreenAndIsRemembered() {
		Account ming = account("ming@fly.test", "secret1", "小明");
		Activity login = loginScreen();
		login.findViewById(R.id.login_direct).performClick();
		Activity direct = next(login);
		// from_base_type tells the form where it was opened from: "from_base_login" here,
		// "from_base_main" when a guest comes from the main screen.
		assertEquals("from_base_login", direct.getIntent().getStringExtra("from_base_type"));
		// sent and kept without the spaces around them, as checked
		logIn(direct, " ming@fly.test ", "secret1 ");

		// After login the form does not open the main screen itself; it returns to LoginActivity
		// with finish_to_main and FLAG_ACTIVITY_CLEAR_TOP.
		Intent back = nextIntent(direct);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("finish_to_main", false));
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The login screen below gets the intent (clear top, single top) and opens the main screen.
		new Instrumentation().callActivityOnNewIntent(login, back);
		assertEquals(MainActivity.class, next(login).getClass());
		assertTrue(login.isFinishing());
		UserInfo info = FlyApplication.getInstance().getUserInfo();
		assertEquals(ming.accountid, info.getUserId());
		assertEquals("小明", info.getUserName());

		// The next account login (after a sign-out) starts with the stored account and password (kept encrypted).
		String stored = direct.getSharedPreferences(UserPrefs.getPreferencesName(), 0).getAll().toString();
		assertTrue(stored.contains("ming@fly.test"));
		assertFalse(stored.contains("secret1"));
		signedOut();
		Activity again = loginScreen();
		again.findViewById(R.id.login_direct).performClick();
		Activity prefilled = next(again);
		assertEquals("ming@fly.test", ((EditText) prefilled.findViewById(R.id.account)).getText().toString());
		assertEquals("secret1", ((EditText) prefilled.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void aGuestLoggingInFromTheMainScreenGoesStraightBack() {
		account("hong@fly.test", "secret2", "小红");
		Activity main = guestMain();
		main.findViewById(R.id.profile).performClick();
		Activity login = next(main);
		assertTrue(login.getIntent().getBooleanExtra("guest_bind", false));
		login.findViewById(R.id.login_direct).performClick();
		Activity direct = next(login);
		assertEquals("from_base_main", direct.getIntent().getStringExtra("from_base_type"));
		logIn(direct, "hong@fly.test", "secret2");

		Intent toMain = nextIntent(direct);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// From the main screen the login opens MainActivity directly, flagged from_sso_guest_bind,
		// and the form itself is not finished.
		assertTrue(toMain.getBooleanExtra("from_sso_guest_bind", false));
		assertFalse(direct.isFinishing());
		assertEquals("小红", FlyApplication.getInstance().getUserInfo().getUserName());
	}

	@Test
	public void accountLoginRefusesWhatTheCodeChecksAndShowsTheServersMessage() {
		account("gang@fly.test", "secret3", "小刚");
		Activity login = loginScreen();
		login.findViewById(R.id.login_direct).performClick();
		Activity direct = next(login);

		// The checks run in this order: an account of only spaces counts as empty, then an empty
		// password, then a password outside 6 to 16 characters (5 and 17 are both refused); none
		// of them starts an activity.
		logIn(direct, "  ", "secret3");
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		logIn(direct, "gang@fly.test", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(direct, "gang@fly.test", "abc12");
		assertEquals("请输入6-16位的密码", ShadowToast.getTextOfLatestToast());
		logIn(direct, "gang@fly.test", "abcdefghijklmnopq");
		assertEquals("请输入6-16位的密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(direct).getNextStartedActivity());

		// A well-formed but wrong password goes to the server, and the server's error message is
		// shown as a toast.
		logIn(direct, "gang@fly.test", "secret4");
		waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(direct).getNextStartedActivity());
		assertFalse(direct.isFinishing());
	}

	@Test
	public void qqSignInLogsInTheQqAccount() {
		// an authorization without a user id leaves the entries open for another try
		qqIdentity("", "");
		Activity login = loginScreen();
		login.findViewById(R.id.login_3rd_account).performClick();
		// advance(0) runs the pending sign-in work; with an empty uid the button becomes clickable
		// again so the user can retry.
		advance(0);
		assertTrue(login.findViewById(R.id.login_3rd_account).isClickable());
		qqIdentity("qq-openid-1", "QQ小飞");
		login.findViewById(R.id.login_3rd_account).performClick();
		Activity main = next(login);
		assertEquals(MainActivity.class, main.getClass());

		// The server keeps QQ identities in thirdParty under "QQ:" followed by the uid.
		Account qq = server.store().account(server.store().thirdParty.get("QQ:qq-openid-1"));
		assertEquals("QQ小飞", qq.nickname);
		assertEquals(CommonUtils.hashDeviceId(CommonUtils.getDeviceId(main)), qq.deviceid);
		assertEquals(qq.accountid, FlyApplication.getInstance().getUserInfo().getUserId());
		assertEquals("QQ小飞", FlyApplication.getInstance().getUserInfo().getUserName());
	}

	@Test
	public void qqSignInFromTheGuestsMainScreenBindsTheGuest() {
		Activity main = guestMain();
		int guest = FlyApplication.getInstance().getUserInfo().getUserId();
		main.findViewById(R.id.profile).performClick();
		Activity login = next(main);

		qqIdentity("qq-openid-2", "绑定的QQ");
		login.findViewById(R.id.login_3rd_account).performClick();
		Intent toMain = nextIntent(login);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertTrue(toMain.getBooleanExtra("from_sso_guest_bind", false));
		// Signing in with QQ as a guest binds the QQ identity to the existing guest account
		// instead of creating a new one, and the guest's name becomes the QQ name.
		assertEquals(Integer.valueOf(guest), server.store().thirdParty.get("QQ:qq-openid-2"));
		assertTrue(server.store().account(guest).bindplatformlist.contains("QQ"));
		assertEquals("绑定的QQ", FlyApplication.getInstance().getUserInfo().getUserName());
	}
}
