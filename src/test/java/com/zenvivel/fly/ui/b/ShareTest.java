/*
 * Drives the share sheet from three places (a post on the main screen, the menu of
 * ShareWebviewActivity, and HGameShareActivity) and checks what reaches the share library and the
 * test server. seed clears UMSocialService.SHARED and stores a JPEG before every test. Each test
 * then opens a screen, clicks a platform button and waits until SHARED holds the expected number
 * of entries before it reads that entry's content. Every read or write of server.store() is made
 * inside synchronized (server.store()).
 */
package com.zenvivel.fly.ui.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.main.HGameShareActivity;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.ui.main.ShareWebviewActivity;
import com.zenvivel.hgame.sdk.core.HandlerRegistry;
import com.zenvivel.hgame.sdk.core.ShareCallback;
import com.zenvivel.hgame.sdk.core.ShareHandler;
import com.zenvivel.hgame.sdk.core.ShareResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.Store;

public class ShareTest extends AppTestBase {
	/**
	 * The stored picture's bytes; tests compare them with content.image.source to show that the
	 * share carries exactly this file.
	 */
	static final byte[] IMAGE = {1, 2, 3, 4};

	Account me;
	String image;

	@Before
	public void seed() {
		// Clearing first means waitShared(n) and SHARED.get(n - 1) only ever see shares made by
		// the current test.
		UMSocialService.SHARED.clear();
		// The returned reference is what the app receives as "attachment", "logo" or "attach" for
		// this picture.
		image = server.storeFile(IMAGE, "a.jpg", "image/jpeg");
		synchronized (server.store()) {
			me = server.store().newAccount();
		}
	}

	/**
	 * Adds a post with fixed text and the seeded image; callers pass me.accountid + 1000 so the
	 * post's sender is never the signed-in account, e.g. account 5 gives sender 1005.
	 */
	Store.Post post(int sender) {
		synchronized (server.store()) {
			return server.store().addPost(sender, "hello", image);
		}
	}

	/** The main screen with the share sheet added as its post_share click does. */
	MainActivity mainWithSheet(Bundle args) {
		MainActivity main = (MainActivity) startSignedIn(me);
		// Uses the same tag, "post_share", that the tests later use to find and dismiss the sheet.
		main.addFragment(main, PostShareFragment.class.getName(), args, "post_share", android.R.id.content, true);
		// Lets the buttons' entry animation finish; the first test checks this with hasEnded.
		advance(1000);
		return main;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Waits until at least count shares are recorded and returns the content of the count-th one;
	 * count must be 1 or more, since 0 would read index -1.
	 */
	static BaseShareContent waitShared(int count) {
		waitFor(() -> UMSocialService.SHARED.size() >= count);
		return UMSocialService.SHARED.get(count - 1).content;
	}

	@Test
	public void postShareSendsEachPlatformAndCountsIt() {
		Store.Post post = post(me.accountid + 1000);
		Bundle args = new Bundle();
		// These arguments are the ones the post's share click passes; post_id lets the app report
		// the share for this post.
		args.putBoolean("is_video", true);
		args.putLong("post_id", post.id);
		args.putString("content", "nick hello");
		args.putString("attachment", image);
		MainActivity main = mainWithSheet(args);
		View qq = main.findViewById(R.id.qq);
		assertEquals(View.VISIBLE, qq.getVisibility());
		assertTrue(qq.getAnimation().hasEnded());

		// Buttons and platforms pair by index, so circle_temp is expected to send WEIXIN_CIRCLE
		// and qzone to send QZONE.
		int[] buttons = {R.id.circle_temp, R.id.weixin, R.id.qq, R.id.qzone};
		SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
		String link = server.url("post/" + post.id);
		for (int i = 0; i < 4; i++) {
			click(main, buttons[i]);
			BaseShareContent content = waitShared(i + 1);
			assertEquals(platforms[i], UMSocialService.SHARED.get(i).platform);
			assertEquals("nick hello", content.content);
			assertEquals("分享一张图片", content.title);
			assertEquals(link, content.targetUrl);
			assertArrayEquals(IMAGE, (byte[]) content.image.source);
			// An effectively final copy is needed because the lambda cannot capture i; after the
			// i-th share the server's count must be exactly i + 1, so each share is counted once.
			int count = i + 1;
			waitFor(() -> count(post) == count);
		}
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		synchronized (server.store()) {
			// Besides the count, the sharer's account id is added to the post's sharedlist.
			assertTrue(post.sharedlist.contains(me.accountid));
		}

		View sheet = main.getSupportFragmentManager().findFragmentByTag("post_share").getView();
		// Tapping the sheet's root view dismisses it; advance(100) lets the fragment removal run
		// before the lookup expects null.
		sheet.performClick();
		advance(100);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("post_share"));
	}

	static int count(Store.Post post) {
		synchronized (server.store()) {
			return post.countshared;
		}
	}

	/** Lets requests the app may still be sending reach the server. */
	static void settle() {
		// Waits 500 ms of wall-clock time rather than scheduler time, so a check that nothing was
		// counted is not made before a late request could arrive.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void adShareCarriesTheAdAndCountsNothing() {
		Store.Post post = post(me.accountid + 1000);
		synchronized (server.store()) {
			// The server-side ad fields are set under the lock; the Bundle below passes the same
			// values, as the ad's share click would.
			post.flag = 0x40;
			post.ad.link = "http://ad.example/x";
			post.ad.title = "Ad title";
			post.ad.desc = "Ad text";
			post.ad.img = image;
			post.ad.platform = 2;
		}
		Bundle args = new Bundle();
		args.putBoolean("is_ad", true);
		args.putString("link", post.ad.link);
		args.putString("title", post.ad.title);
		args.putString("desc", post.ad.desc);
		args.putString("attachment", post.ad.img);
		MainActivity main = mainWithSheet(args);

		click(main, R.id.weixin);
		BaseShareContent content = waitShared(1);
		assertEquals("http://ad.example/x", content.targetUrl);
		// For an ad the link becomes both targetUrl and appWebSite, and title and desc come
		// straight from the arguments.
		assertEquals("http://ad.example/x", content.appWebSite);
		assertEquals("Ad title", content.title);
		assertEquals("Ad text", content.content);
		assertArrayEquals(IMAGE, (byte[]) content.image.source);
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// A successful ad share leaves the post's share count at 0.
		assertEquals(0, count(post));
	}

	@Test
	public void failedShareToastsAndCountsNothing() {
		Store.Post post = post(me.accountid + 1000);
		Bundle args = new Bundle();
		args.putLong("post_id", post.id);
		args.putString("content", "nick hello");
		args.putString("attachment", image);
		MainActivity main = mainWithSheet(args);
		// Removing QQ from UMServiceFactory.PLATFORMS after the sheet is open makes the QQ share
		// fail: the failure toast appears, SHARED stays empty and nothing is counted.
		UMServiceFactory.PLATFORMS.remove(SHARE_MEDIA.QQ);

		click(main, R.id.qq);
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertTrue(UMSocialService.SHARED.isEmpty());
		assertEquals(0, count(post));
	}

	@Test
	public void editorsChoiceShareSendsLogoOrIconAndReportsWhenAsked() {
		signIn(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWebviewActivity.class);
		intent.putExtra("desc", "Game text");
		intent.putExtra("link", "http://game.example/1");
		intent.putExtra("title", "Game");
		intent.putExtra("args_url", "http://game.example/1");
		// Started with a copy, so the extras added to intent later do not change this first
		// activity.
		ShareWebviewActivity plain = start(new Intent(intent));
		assertEquals("分享", shadowOf(plain).getOptionsMenu().findItem(R.id.items_share_pkmt).getTitle().toString());
		shadowOf(plain).clickMenuItem(R.id.items_share_pkmt);
		advance(1000);
		click(plain, R.id.qzone);
		BaseShareContent content = waitShared(1);
		// Without a "logo" extra the shared image is the launcher icon resource id, not file
		// bytes.
		assertEquals(R.drawable.ic_launcher_square, content.image.source);
		assertEquals("http://game.example/1", content.targetUrl);
		assertEquals("Game", content.title);
		assertEquals("Game text", content.content);
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		Bundle data = new Bundle();
		data.putLong("data_id", 77);
		intent.putExtra("logo", image);
		// With report set to 1 and a report_data Bundle, a successful share is sent to the server
		// as a game share carrying data_id 77 and the signed-in account.
		intent.putExtra("report", 1);
		intent.putExtra("report_data", data);
		ShareWebviewActivity reporting = start(intent);
		shadowOf(reporting).clickMenuItem(R.id.items_share_pkmt);
		advance(1000);
		click(reporting, R.id.circle_temp);
		content = waitShared(2);
		assertArrayEquals(IMAGE, (byte[]) content.image.source);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMSocialService.SHARED.get(1).platform);
		waitFor(() -> gameShares().size() == 1);
		assertEquals(77, gameShares().get(0).id());
		assertEquals(me.accountid, gameShares().get(0).accountid());
	}

	static List<Store.GameShare> gameShares() {
		synchronized (server.store()) {
			// Copied under the lock so callers can read the list after the lock is released.
			return new ArrayList<Store.GameShare>(server.store().gameShares);
		}
	}

	/** Registers a share handler with the SDK, as a game does, and records what it hears. */
	static void listen(List<String> heard) {
		// Clears earlier entries so each round of the last test sees only its own outcome; each
		// callback appends "success", "fail" or "cancel" followed by r.data.
		heard.clear();
		HandlerRegistry.getInstance().register(new ShareHandler(new ShareCallback() {
			public void onSuccess(ShareResult r) {
				heard.add("success " + r.data);
			}

			public void onFail(ShareResult r) {
				heard.add("fail " + r.data);
			}

			public void onCancel(ShareResult r) {
				heard.add("cancel " + r.data);
			}
		}));
	}

	HGameShareActivity gameShare() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HGameShareActivity.class);
		intent.putExtra("desc", "Play");
		intent.putExtra("link", "http://game.example/2");
		intent.putExtra("title", "My game");
		intent.putExtra("attach", image);
		HGameShareActivity activity = start(intent);
		// Lets the share sheet come up before a button is clicked.
		advance(1000);
		return activity;
	}

	@Test
	public void gameShareReportsEachOutcomeToTheSdk() {
		signIn(me);
		List<String> heard = new ArrayList<String>();
		listen(heard);
		HGameShareActivity activity = gameShare();
		click(activity, R.id.weixin);
		BaseShareContent content = waitShared(1);
		assertEquals("My game", content.title);
		assertEquals("Play", content.content);
		assertEquals("http://game.example/2", content.targetUrl);
		assertArrayEquals(IMAGE, (byte[]) content.image.source);
		waitFor(() -> !heard.isEmpty());
		// The success data is a JSON object whose type is the platform's name.
		assertEquals("[success {\"type\":\"WEIXIN\"}]", heard.toString());
		assertTrue(activity.isFinishing());

		listen(heard);
		activity = gameShare();
		// Removing QZONE after the activity starts makes the QZONE share fail, which the handler
		// hears as "fail".
		UMServiceFactory.PLATFORMS.remove(SHARE_MEDIA.QZONE);
		click(activity, R.id.qzone);
		waitFor(() -> !heard.isEmpty());
		assertEquals("[fail {\"type\":\"QZONE\"}]", heard.toString());
		assertTrue(activity.isFinishing());

		listen(heard);
		activity = gameShare();
		Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("post_share");
		// Tapping the sheet's root view reports a cancel at once, with no waitFor needed, and
		// finishes the activity.
		sheet.getView().performClick();
		assertEquals("[cancel ]", heard.toString());
		assertTrue(activity.isFinishing());
	}
}
