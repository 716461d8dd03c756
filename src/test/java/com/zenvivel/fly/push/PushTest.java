/*
 * Drives the push library's click entry with custom JSON payloads against a signed-in app, then
 * checks which activity the app starts and which extras it carries. tap and tapAnswered first
 * drain every start already recorded on the application, so the intent they return can only come
 * from the click. tapAnswered also waits until the server store records a device contact no older
 * than the click, and only then reads the result, so it can report null when nothing opens. Every
 * read of server.store() holds the store's own monitor. The last test follows the device token
 * from the first account, through logout, to a guest login.
 */
package com.zenvivel.fly.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.shadows.ShadowInstrumentation;

import com.umeng.message.PushAgent;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.login.LoginActivity;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.ui.main.ShareWebviewActivity;
import com.zenvivel.fly.ui.post.PostDetailActivity;
import com.zenvivel.fly.ui.post.PostStatisticsActivity;
import com.zenvivel.fly.ui.usercenter.FeedbackChatActivity;
import com.zenvivel.fly.ui.usercenter.UserSettingActivity;
import com.zenvivel.fly.ui.usercenter.UsercenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Account;
import server.Store;

/** Push: a notification tap opens the screen of its type; the device token follows the session. */
public class PushTest extends AppTestBase {

	@Test
	public void tapOpensTheScreenOfEachType() {
		Account me = account("a@b.c");
		startSignedIn(me);
		// Type 1 maps to the post detail with the keys post_id and account_id, while type 2 below
		// uses postid and accountid, so each mapping is checked against its own key names.
		Intent detail = tap("{\"t\":1,\"postid\":12,\"accountid\":1005}");
		assertTarget(PostDetailActivity.class, detail);
		assertEquals(12L, detail.getLongExtra("post_id", 0));
		assertEquals(1005, detail.getIntExtra("account_id", 0));
		assertTrue(detail.getBooleanExtra("from_push", false));
		synchronized (server.store()) {
			// The first device in the store is taken as this app's, which holds only while no
			// other device has registered during the test.
			Store.Device device = server.store().devices.values().iterator().next();
			assertEquals(me.accountid, device.accountid());
			assertEquals("robolectric", device.cellmodel());
		}

		Intent statistics = tap("{\"t\":2,\"postid\":13,\"accountid\":1006}");
		assertTarget(PostStatisticsActivity.class, statistics);
		assertEquals(13L, statistics.getLongExtra("postid", 0));
		assertEquals(1006, statistics.getIntExtra("accountid", 0));
		assertTrue(statistics.getBooleanExtra("from_push", false));

		// Type 3 carries no ids: the chat always runs from the signed-in account to
		// Store.SUPPORT_ID.
		Intent chat = tap("{\"t\":3}");
		assertTarget(FeedbackChatActivity.class, chat);
		assertEquals(me.accountid, chat.getIntExtra("from_id", 0));
		assertEquals(Store.SUPPORT_ID, chat.getIntExtra("to_id", 0));
		assertTrue(chat.getBooleanExtra("from_push", false));

		// Type 4 hands its single url to the share screen twice, once as args_url and once as
		// link.
		Intent share = tap("{\"t\":4,\"url\":\"http://example.com/a\",\"desc\":\"说明\",\"title\":\"标题\"}");
		assertTarget(ShareWebviewActivity.class, share);
		assertEquals("http://example.com/a", share.getStringExtra("args_url"));
		assertEquals("http://example.com/a", share.getStringExtra("link"));
		assertEquals("说明", share.getStringExtra("desc"));
		assertEquals("标题", share.getStringExtra("title"));

		Intent page = tap("{\"t\":5,\"url\":\"http://example.com/b\"}");
		assertTarget(WebviewActivity.class, page);
		assertEquals("http://example.com/b", page.getStringExtra("args_url"));

		Intent center = tap("{\"t\":6,\"accountid\":1007,\"nickname\":\"小白\"}");
		assertTarget(UsercenterActivity.class, center);
		assertEquals(1007, center.getIntExtra("accountid", 0));
		assertEquals("小白", center.getStringExtra("nickname"));
	}

	@Test
	public void unknownTypeOrFailedVersionCheckOpensNothing() throws Exception {
		startSignedIn(account("a@b.c"));
		// t=7 has no screen, so the tap starts nothing; after signedOut even a type 1 tap starts
		// nothing.
		assertNull(tapAnswered("{\"t\":7,\"postid\":12}"));
		signedOut();
		assertNull(tapAnswered("{\"t\":1,\"postid\":12}"));
	}

	@Test
	public void deviceTokenIsUploadedAndPushFollowsTheSession() {
		Account me = account("a@b.c");
		MainActivity main = (MainActivity) startSignedIn(me);
		PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
		// The token reaches the server account asynchronously, so it is awaited rather than read
		// once.
		String token = waitForToken(me);
		assertEquals(32, token.length());
		assertTrue(push.isEnabled());

		Activity settings = start(new Intent(main, UserSettingActivity.class));
		settings.findViewById(R.id.setting_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The intent the settings screen starts is delivered to the still-running main activity as
		// a new intent, and the asserts below expect main to finish and push to be off.
		Intent logout = nextIntent(settings);
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, logout);
		advance(10);
		assertFalse(push.isEnabled());
		assertTrue(main.isFinishing());
		Activity login = next(main);
		assertEquals(LoginActivity.class, login.getClass());

		login.findViewById(R.id.login_guest_account).performClick();
		next(login);
		Account guest;
		synchronized (server.store()) {
			// nextAccountId - 1 is the last account the store created, here the guest made by the
			// click above.
			guest = server.store().account(server.store().nextAccountId - 1);
		}
		// The guest gets the same token as the first account, so the token follows the device and
		// is uploaded again for the new session.
		assertEquals(token, waitForToken(guest));
		assertTrue(push.isEnabled());
	}

	private static Account account(String name) {
		synchronized (server.store()) {
			Account a = server.store().newAccount();
			a.name = name;
			a.nickname = "阿飞";
			return a;
		}
	}

	private static String waitForToken(Account account) {
		// A one-element array lets the lambda pass out the last token it read; an empty
		// devicetoken counts as not yet uploaded.
		String[] token = new String[1];
		waitFor(() -> {
			synchronized (server.store()) {
				return !(token[0] = account.devicetoken).isEmpty();
			}
		});
		return token[0];
	}

	/** The intent a notification tap with this custom JSON starts. */
	private static Intent tap(String custom) {
		Application app = RuntimeEnvironment.getApplication();
		// Draining what the app started on its own keeps start-up screens out of the result.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop what the app started before
		}
		PushAgent.getInstance(app).click(custom);
		Intent[] started = new Intent[1];
		// The condition both stores and tests the next start, so the returned intent is the one
		// that made it true.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	/** What a tap starts once the server has answered its user/version (null: nothing). */
	private static Intent tapAnswered(String custom) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop what the app started before
		}
		// A device seen at or after this time shows the server has received the request this click
		// caused.
		long before = System.currentTimeMillis();
		PushAgent.getInstance(app).click(custom);
		waitFor(() -> {
			synchronized (server.store()) {
				return server.store().devices.values().stream().anyMatch(d -> d.seenMillis() >= before);
			}
		});
		// The server having seen the request does not mean the app has handled its answer, so the
		// test sleeps and advances before reading; null then means the tap opened nothing.
		Thread.sleep(300);
		advance(100);
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertTarget(Class<? extends Activity> target, Intent intent) {
		assertEquals(target.getName(), intent.getComponent().getClassName());
		// Push targets are started from the application context, which Android only allows with
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
