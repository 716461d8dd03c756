/*
 * Starts the main screen signed in against the local server and checks its card stack: the first
 * load with the location, the first-run guide cards, spreading or dismissing by button and by
 * drag, card taps, ads, big images and videos, paging, empty and failed loads, guest binding, the
 * notice and update prompt. Before each test, seed resets shared store settings, stores an image
 * and wraps post/list so that every call's paging and location parameters land in lists. Helpers
 * run the Robolectric clock: frames draws the window every 16 ms so the stack's scroller moves,
 * settle polls in 20 ms steps, and swipe waits for the server's record before the next card.
 */
package com.zenvivel.fly.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.umeng.message.PushAgent;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.activity.ActivityDetailActivity;
import com.zenvivel.fly.ui.b.PostShareFragment;
import com.zenvivel.fly.ui.login.LoginActivity;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.ui.post.PostDetailActivity;
import com.zenvivel.fly.ui.post.PostLocationActivity;
import com.zenvivel.fly.ui.post.PostMenuFragment;
import com.zenvivel.fly.ui.post.PostStatisticsActivity;
import com.zenvivel.fly.ui.usercenter.UsercenterActivity;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.hgame.sdk.util.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Account;
import server.ApiServer;
import server.Call;
import server.Media;
import server.Store;

/** The main screen, started as the app starts it, against the local server. */
public class MainActivityTest extends AppTestBase {
	/**
	 * The signed-in account in most tests; author writes the posts it sees.
	 */
	private Account me;
	private Account author;
	private String image;
	/** The parameters of each post/list call. */
	private final List<Map<String, String>> lists = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();
	/** The server's own post/list, which tests wrap. */
	private static ApiServer.Handler feed;
	/**
	 * The server the cached feed handler belongs to; a new server instance means feed is taken
	 * again.
	 */
	private static ApiServer feedServer;

	@Before
	public void seed() {
		Store s = server.store();
		synchronized (s) {
			s.posts.clear();
			// Resets the featured title, game centre platform and update flag, since tests change
			// them on the shared store.
			s.featured.title = "";
			s.gamecenter.platform = 0;
			s.update.needupdate = 0;
			me = s.newAccount();
			me.nickname = "小明";
			author = s.newAccount();
			author.nickname = "阿花";
		}
		image = server.storeFile(Media.plainPng(40, 30, 0x3366cc), "a.png", "image/png");
		// Taken once per server, so each test wraps the server's own handler rather than an
		// earlier test's wrapper.
		if (feedServer != server) {
			feedServer = server;
			feed = server.handler("post/list");
		}
		lists.clear();
		server.handle("post/list", c -> {
			// This runs on the server's thread while tests read lists, which is why lists is a
			// copy-on-write list.
			lists.add(params(c, "lat", "lon", "lastvisit", "lastnum", "lastad"));
			return feed.handle(c);
		});
		// Marks the guide cards as seen so most tests begin on real posts;
		// firstRunShowsTheGuideCardsOnce turns this off again.
		mask(true);
	}

	private static Map<String, String> params(Call c, String... names) {
		Map<String, String> m = new java.util.HashMap<String, String>();
		for (String n : names) {
			m.put(n, c.param(n));
		}
		return m;
	}

	/** Whether the first-run guide cards were already shown. */
	private static void mask(boolean shown) {
		// commit writes synchronously, so the flag is stored before the next activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("mask", 0).edit()
				.putBoolean("mask_spread", shown).commit();
	}

	private Store.Post post(String content) {
		synchronized (server.store()) {
			// Each post is by the author with the stored image; the stack shows the one made last
			// on top.
			Store.Post p = server.store().addPost(author.accountid, content, image + "?w=40&h=30&t=1");
			p.position = new Store.Position("30.25", "120.5", "杭州", "浙江");
			return p;
		}
	}

	/** The app's start up to the first card stack, its loading animation gone. */
	private MainActivity open(Account account) {
		// The first two seconds let the start run up to the first load; the second two let the
		// loading fragment leave, which feedLoadsWithTheLocationAndShowsTheCardStack checks only
		// after that wait.
		MainActivity main = (MainActivity) startSignedIn(account);
		advance(2000);
		waitFor(() -> !main.isLoading);
		advance(2000);
		return main;
	}

	/** Frames of the screen for the time: lets the card stack's scroller run. */
	private static void frames(Activity activity, int millis) {
		// One 480x800 bitmap is the canvas for every frame; drawing is what makes the views
		// compute their scroll. For 300 ms the loop runs 19 times, at t = 0, 16, ..., 288.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		for (int t = 0; t < millis; t += 16) {
			advance(16);
			activity.getWindow().getDecorView().draw(new Canvas(bitmap));
		}
	}

	/** Waits for the condition while the clock runs (image replies come in batches after 100 ms). */
	private static void settle(java.util.function.BooleanSupplier condition) {
		waitFor(() -> {
			// Advancing 20 ms per poll lets a 100 ms batch of image replies arrive after five
			// polls.
			advance(20);
			return condition.getAsBoolean();
		});
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The 10 ms lets work posted by the click run.
		advance(10);
	}

	/**
	 * Swipes with the button and waits for the server to count the decision on the post and for
	 * the replies, as Volley holds the next decision to the same path until this one's reply.
	 */
	private void swipe(MainActivity main, int button, Store.Post post) {
		click(main, button);
		frames(main, 300);
		waitFor(() -> {
			synchronized (server.store()) {
				// One spread record on this post means the decision reached the server; read under
				// the store lock since the server thread writes it.
				return post.spreads.size() == 1;
			}
		});
		waitForReplies();
	}

	private static TextView text(View card, int id) {
		return (TextView) card.findViewById(id);
	}

	private static Intent started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	@Test
	public void feedLoadsWithTheLocationAndShowsTheCardStack() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS on and a fix fed in, the first post/list must carry 31.5 and 121.25, and the
		// longitude is also kept in the location preferences.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		shadowOf(manager).simulateLocation(fix);
		Store.Post older = post("西湖的早晨");
		Store.Post newer = post("今天的晚霞");
		// The share count on the card is countinfects plus countnoninfects, 3 + 2 = 5.
		newer.countcomments = 12;
		newer.countinfects = 3;
		newer.countnoninfects = 2;
		Store.Activity activity = new Store.Activity();
		activity.tag = image + "?w=40&h=30&t=1";
		server.store().addActivity(activity);
		// Only the older post gets the activity, so its card shows the topic tag and the newer
		// one's is GONE.
		older.activityid = activity.id;

		MainActivity main = (MainActivity) startSignedIn(me);
		Fragment loading = main.findFragment("progressing_flying");
		assertNotNull(loading);
		AnimationDrawable frames = (AnimationDrawable) ((ImageView) loading.getView().findViewById(R.id.pic)).getDrawable();
		assertEquals(15, frames.getNumberOfFrames());
		advance(2000);
		waitFor(() -> !main.isLoading);
		assertEquals("31.5", lists.get(0).get("lat"));
		assertEquals("121.25", lists.get(0).get("lon"));
		assertEquals("121.25", app.getSharedPreferences("location", 0).getString("lon", null));
		advance(2000);
		assertNull(main.findFragment("progressing_flying"));

		View card = main.currentCard.view;
		assertEquals(newer.id, main.currentCard.postId);
		// Content is the author's nickname, a space, then the post text; the place line shows the
		// position's last field, a space, then its third.
		assertEquals("阿花 今天的晚霞", text(card, R.id.post_content).getText().toString());
		assertEquals("浙江 杭州", text(card, R.id.name).getText().toString());
		assertEquals("12", text(card, R.id.interest_comment_count).getText().toString());
		assertEquals("5", text(card, R.id.text_share_count).getText().toString());
		assertEquals(View.GONE, card.findViewById(R.id.topic_tag).getVisibility());
		// the card behind it, mirrored on the scale card
		assertEquals(older.id, main.nextCard.postId);
		assertEquals("阿花 西湖的早晨", text(main.findViewById(R.id.scale_card), R.id.post_content).getText().toString());
		assertEquals(View.VISIBLE, main.nextCard.view.findViewById(R.id.topic_tag).getVisibility());
		// The card image becomes a bitmap only after the image reply, so the clock must run; with
		// posts shown, the reload button stays GONE.
		settle(() -> main.currentCard.cardImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(View.GONE, main.findViewById(R.id.post).getVisibility());
	}

	@Test
	public void firstRunShowsTheGuideCardsOnce() {
		mask(false);
		Store.Post p = post("第一条");
		List<String> asked = new ArrayList<String>();
		// Records each message/home call, to see when the first one is made.
		server.handle("message/home", c -> asked.add(c.path()));
		MainActivity main = open(me);
		// the guide cards -1, -2 and -4 come before the posts, the first one on top
		assertEquals(4, main.posts.size());
		assertEquals(-1, main.currentCard.postId);
		assertEquals(p.id, main.posts.get(3).getId());
		assertEquals(main.getString(R.string.guide_title_one), text(main.currentCard.view, R.id.text_title).getText().toString());
		assertEquals(View.VISIBLE, main.currentCard.view.findViewById(R.id.arrow_left).getVisibility());
		assertEquals(main.getString(R.string.guide_title_two), text(main.findViewById(R.id.scale_card), R.id.text_title).getText().toString());
		// Showing the guides sets mask_spread back to true, which is why the second open below
		// holds only the post.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("mask", 0).getBoolean("mask_spread", false));

		// message/home is asked two minutes after the first list
		advance(120000);
		waitFor(() -> !asked.isEmpty());
		// the next start shows no guide
		assertEquals(1, open(me).posts.size());
	}

	@Test
	public void spreadAndNoInterestSendTheDecisionAndBringUpTheNextCard() {
		// Made from fourth to first, so first is on top and each swipe brings up the one made
		// before it.
		Store.Post fourth = post("四");
		Store.Post third = post("三");
		Store.Post second = post("二");
		Store.Post first = post("一");
		MainActivity main = open(me);

		swipe(main, R.id.btn_repost, first);
		// isadd is true for a spread, and the post's countinfects rises to 1.
		assertTrue(first.spreads.get(0).isadd());
		assertEquals(1, first.countinfects);
		assertEquals(second.id, main.currentCard.postId);
		assertEquals(View.VISIBLE, main.currentCard.view.getVisibility());
		assertEquals(third.id, main.nextCard.postId);

		swipe(main, R.id.btn_no_interest, second);
		assertFalse(second.spreads.get(0).isadd());
		assertEquals(1, second.countnoninfects);
		assertEquals(third.id, main.currentCard.postId);

		// a short drag springs back; past a third of the width it spreads
		drag(main, 30);
		assertTrue(third.spreads.isEmpty());
		assertEquals(third.id, main.currentCard.postId);
		// Half the width plus the first 20 px is past a third, so the card leaves and a spread is
		// recorded.
		drag(main, main.dragLayer.getWidth() / 2);
		waitFor(() -> third.spreads.size() == 1);
		assertTrue(third.spreads.get(0).isadd());
		// dragged right past a third, the card goes one width away, no farther, and is not of interest
		assertTrue(drag(main, -main.dragLayer.getWidth() / 2) <= main.dragLayer.getWidth());
		waitFor(() -> fourth.spreads.size() == 1);
		assertFalse(fourth.spreads.get(0).isadd());
	}

	/** A finger dragging the top card to the left by the distance, then lifted; gives how far the layer scrolled. */
	private static int drag(MainActivity main, int distance) {
		// An array so the listener lambda can update it; holds the largest absolute scrollX the
		// layer reports.
		int[] farthest = {0};
		main.dragLayer.setOnScrollChangeListener((v, x, y, oldX, oldY) -> farthest[0] = Math.max(farthest[0], Math.abs(x)));
		long t = SystemClock.uptimeMillis();
		// The finger goes down 20 px in from the right edge, moves 20 px after 100 ms, then the
		// full distance by 600 ms, and lifts at 1200 ms, for 20 + distance in all.
		int x = main.dragLayer.getWidth() - 20;
		touch(main, t, MotionEvent.ACTION_DOWN, x);
		touch(main, t + 100, MotionEvent.ACTION_MOVE, x - 20);
		touch(main, t + 600, MotionEvent.ACTION_MOVE, x - 20 - distance);
		touch(main, t + 1200, MotionEvent.ACTION_UP, x - 20 - distance);
		// 400 ms of frames let the card fly off or spring back before the offset is returned.
		frames(main, 400);
		return farthest[0];
	}

	private static void touch(MainActivity main, long time, int action, int x) {
		// y is fixed at 100 and meta state at 0; obtain takes the event from a pool, so it is
		// recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, 100, 0);
		main.dragLayer.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void cardTapsOpenTheirScreens() {
		Store.Post p = post("看这里");
		Store.Activity activity = new Store.Activity();
		activity.tag = image + "?w=40&h=30&t=1";
		server.store().addActivity(activity);
		p.activityid = activity.id;
		MainActivity main = open(me);
		View card = main.currentCard.view;

		card.performClick();
		Intent intent = started(main);
		assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(p.id, intent.getLongExtra("post_id", 0));
		assertEquals(author.accountid, intent.getIntExtra("account_id", 0));

		card.findViewById(R.id.position).performClick();
		intent = started(main);
		assertEquals(PostLocationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("30.25", intent.getStringExtra("latitude"));
		assertEquals("120.5", intent.getStringExtra("longitude"));

		card.findViewById(R.id.text_share_count).performClick();
		intent = started(main);
		assertEquals(PostStatisticsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(p.id, intent.getLongExtra("postid", 0));
		assertEquals(author.accountid, intent.getIntExtra("accountid", 0));

		TextView content = text(card, R.id.post_content);
		// The clickable span over the first two characters, the author's two-character nickname,
		// opens that user's centre.
		ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, 2, ClickableSpan.class);
		spans[0].onClick(content);
		intent = started(main);
		assertEquals(UsercenterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(author.accountid, intent.getIntExtra("accountid", 0));
		assertEquals("阿花", intent.getStringExtra("nickname"));

		card.findViewById(R.id.topic_tag).performClick();
		intent = started(main);
		assertEquals(ActivityDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(activity.id, intent.getIntExtra("activity_id", 0));

		// post_share opens the share fragment for the current card, with its id, text and
		// attachment.
		click(main, R.id.post_share);
		Fragment share = main.findFragment("post_share");
		assertTrue(share instanceof PostShareFragment);
		Bundle args = share.getArguments();
		assertEquals(p.id, args.getLong("post_id"));
		assertEquals("阿花 看这里", args.getString("content"));
		assertEquals(p.attachment, args.getString("attachment"));
		assertFalse(args.getBoolean("is_video"));
	}

	@Test
	public void adBigImageAndVideoCardsAnswerTheirTaps() throws Exception {
		// Made video first and ad last, so the stack runs ad, external ad, big image, then video.
		Store.Post video = post("视频");
		video.video = server.storeFile(new byte[] { 0, 0, 0, 8, 'f', 't', 'y', 'p' }, "v.mp4", "video/mp4");
		video.posttype = 4;
		Store.Post big = post("大图");
		big.attachment = image + "?w=40&h=30&t=3";
		Store.Post external = post("外链广告");
		external.flag = 0x40;
		external.ad.link = "http://example.com/app";
		external.ad.iswebview = 1;
		Store.Post ad = post("广告");
		ad.flag = 0x40;
		ad.ad.link = "http://example.com/page";
		ad.ad.title = "广告标题";
		ad.ad.img = image;
		ad.ad.platform = 2;
		MainActivity main = open(me);

		// an ad opens its page in the app's web view, shares as an ad and shows its view count
		assertEquals(ad.id, main.currentCard.postId);
		// The ad card's share count is not clickable, unlike a post's, which opens statistics.
		assertFalse(main.currentCard.shareCountText.isClickable());
		main.currentCard.cardImage.performClick();
		Intent intent = started(main);
		assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://example.com/page", intent.getStringExtra("args_url"));
		click(main, R.id.post_share);
		Bundle args = main.findFragment("post_share").getArguments();
		assertTrue(args.getBoolean("is_ad"));
		assertEquals("广告标题", args.getString("title"));
		assertEquals("http://example.com/page", args.getString("link"));
		// Removes the share fragment from the back stack before the next swipe.
		main.getSupportFragmentManager().popBackStackImmediate();
		swipe(main, R.id.btn_no_interest, ad);

		// For the ad with iswebview set to 1, the tap is expected as an ACTION_VIEW intent on its
		// link rather than the in-app web view.
		main.currentCard.cardImage.performClick();
		intent = started(main);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/app", intent.getDataString());
		swipe(main, R.id.btn_no_interest, external);

		// a big image shows its hint; a tap loads the whole image with a progress bar
		MainActivity.SpreadCardHolder card = main.currentCard;
		View hint = card.view.findViewById(R.id.adcorner);
		// settle runs the clock until the hint shows, as it depends on the image reply.
		settle(() -> hint.getVisibility() == View.VISIBLE);
		card.cardImage.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		View progress = card.view.findViewById(R.id.progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		settle(() -> progress.getVisibility() == View.GONE);
		// The bar's value is read through reflection from its own field named progress; 100 means
		// the whole image came in.
		java.lang.reflect.Field percent = progress.getClass().getDeclaredField("progress");
		percent.setAccessible(true);
		assertEquals(100, percent.getInt(progress));
		swipe(main, R.id.btn_no_interest, big);

		// a video shows its cover with a play mark; a tap downloads it, then it plays looping
		MainActivity.SpreadCardHolder videoCard = main.currentCard;
		assertEquals("阿花 视频", text(videoCard.view, R.id.post_content).getText().toString());
		View play = videoCard.view.findViewById(R.id.play);
		settle(() -> play.getVisibility() == View.VISIBLE);
		videoCard.cardImage.performClick();
		View bar = videoCard.view.findViewById(R.id.progressbar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		settle(() -> bar.getVisibility() == View.GONE);
		// Once downloaded, the cover turns INVISIBLE and the video view holds a path to a file
		// that exists.
		assertEquals(View.INVISIBLE, videoCard.cardImage.getVisibility());
		String path = shadowOf(videoCard.cardVideo).getVideoPath();
		assertTrue(new java.io.File(path).exists());
		// A plain player passed to the video view's prepared listener shows that the listener
		// turns looping on.
		MediaPlayer player = new MediaPlayer();
		shadowOf(videoCard.cardVideo).getOnPreparedListener().onPrepared(player);
		assertTrue(player.isLooping());
	}

	@Test
	public void pagingAsksTheNextPageWithFiveLeftAndReloadsWhenNoneAreLeft() {
		List<Store.Post> all = new ArrayList<Store.Post>();
		// add(0, ...) puts each new post in front, so all follows the stack order and all.get(0)
		// is the top card.
		for (int i = 0; i < 12; i++) {
			all.add(0, post("第" + i + "条"));
		}
		ApiServer.Handler list = server.handler("post/list");
		// Adds lastad 7 to each list reply; the app must send it back on every later call, the
		// reload included.
		server.handle("post/list", c -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) list.handle(c);
			data.put("lastad", 7);
			return data;
		});
		MainActivity main = open(me);
		// Ten of the twelve come in the first page.
		assertEquals(10, main.posts.size());
		for (int i = 0; i < 5; i++) {
			swipe(main, R.id.btn_repost, all.get(i));
		}
		// five left: the next page is asked in the background with the cursor of the last one
		waitFor(() -> lists.size() == 2);
		// After five swipes the ten-card page has five left; the cursor is the id of the tenth
		// post, all.get(9), with lastnum 10 and the returned lastad 7.
		assertEquals(String.valueOf(all.get(9).id), lists.get(1).get("lastvisit"));
		assertEquals("10", lists.get(1).get("lastnum"));
		assertEquals("7", lists.get(1).get("lastad"));
		// Five left plus the last two posts from the second page make seven.
		waitFor(() -> main.posts.size() == 7);
		swipe(main, R.id.btn_repost, all.get(5));
		swipe(main, R.id.btn_repost, all.get(6));
		// five left again: the server has no more and resets the cursor
		waitFor(() -> lists.size() == 3);
		assertEquals(String.valueOf(all.get(11).id), lists.get(2).get("lastvisit"));
		assertEquals("12", lists.get(2).get("lastnum"));
		for (int i = 7; i < 12; i++) {
			swipe(main, R.id.btn_repost, all.get(i));
		}
		// none left: reloaded from the start with the loading animation, then the empty state
		waitFor(() -> lists.size() == 4);
		// The fourth call, once all twelve are spread, carries no cursor but keeps lastad.
		assertNull(lists.get(3).get("lastvisit"));
		assertNull(lists.get(3).get("lastnum"));
		assertEquals("7", lists.get(3).get("lastad"));
		assertNotNull(main.findFragment("progressing_flying"));
		waitFor(() -> !main.isLoading);
		// When that load ends, the reload button is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.post).getVisibility());
	}

	@Test
	public void anEmptyFeedShowsTheReloadButtonAndAFailedLoadAToast() {
		// No posts were seeded, so the first load is empty.
		MainActivity main = open(me);
		View reload = main.findViewById(R.id.post);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.progress_layout).getVisibility());

		ApiServer.Handler list = server.handler("post/list");
		// The handler fails every call with 500 and a message, which the app must show as a toast.
		server.handle("post/list", c -> {
			throw new ApiServer.Fail(500, "服务器忙");
		});
		reload.performClick();
		advance(10);
		assertNotNull(main.findFragment("progressing_flying"));
		waitFor(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
		// Two seconds later the loading fragment is gone and the reload button is still shown.
		advance(2000);
		assertNull(main.findFragment("progressing_flying"));
		assertEquals(View.VISIBLE, reload.getVisibility());

		// With the real handler back and a post added, the next reload fills the stack, hides the
		// reload button and shows progress_layout.
		server.handle("post/list", list);
		Store.Post p = post("新内容");
		reload.performClick();
		waitFor(() -> main.currentCard != null);
		assertEquals(p.id, main.currentCard.postId);
		assertEquals(View.GONE, reload.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.progress_layout).getVisibility());
	}

	@Test
	public void aGameShareAfterTheMainScreenIsGoneOpensNothing() {
		synchronized (server.store()) {
			// With platform 2 the game centre button gets a tag, which settle waits for before the
			// click.
			server.store().gamecenter.platform = 2;
		}
		signIn(me);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		settle(() -> main.findViewById(R.id.game_center).getTag() != null);
		click(main, R.id.game_center);
		Activity game = next(main);
		// The main screen is destroyed before the game page asks to share.
		screen.pause().stop().destroy();
		// The web view is the first child of the content view's first child.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		((WebAppInterface) shadowOf(page).getJavascriptInterface("AppExt")).showShareView("{\"title\":\"来玩\"}");
		// A share request after destroy must start nothing from the destroyed screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anAccountOpensItsUserCentreAndTheCreateMenu() {
		Store.Post mine = server.store().addPost(me.accountid, "我的", image);
		// 120 new comments show on the badge as 99+.
		mine.countnewcomments = 120;
		post("别人的");
		MainActivity main = open(me);
		TextView badge = (TextView) main.findViewById(R.id.icon_red);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("99+", badge.getText().toString());

		click(main, R.id.profile);
		Intent intent = started(main);
		assertEquals(UsercenterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(me.accountid, intent.getIntExtra("accountid", 0));
		assertEquals("小明", intent.getStringExtra("nickname"));
		// Opening the user centre hides the badge.
		assertEquals(View.GONE, badge.getVisibility());

		click(main, R.id.btn_create_post);
		advance(100);
		assertTrue(main.findFragment("post_create_select") instanceof PostMenuFragment);
		assertNotNull(main.findViewById(R.id.main_container));
	}

	@Test
	public void aGuestGoesToLoginWithGuestBindAndComesBackBoundWithPushAndFeedRenewed() {
		Account guest;
		Account bound;
		synchronized (server.store()) {
			// guest has no name or password; bound has both, and the direct login below signs into
			// it.
			guest = server.store().newAccount();
			bound = server.store().newAccount();
			bound.name = "hong@fly.test";
			bound.password = "secret2";
			bound.nickname = "小红";
			bound.status = 7;
		}
		MainActivity main = open(guest);
		// As a guest, both create and profile open login with guest_bind true instead of their own
		// screens.
		for (int id : new int[] { R.id.btn_create_post, R.id.profile }) {
			click(main, id);
			Intent intent = started(main);
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
			assertTrue(intent.getBooleanExtra("guest_bind", false));
		}
		assertNull(main.findFragment("post_create_select"));
		// Push registration gives the guest account a device token on the server.
		waitFor(() -> {
			synchronized (server.store()) {
				return !guest.devicetoken.isEmpty();
			}
		});
		PushAgent push = PushAgent.getInstance(main);
		assertTrue(push.isEnabled());

		// the login screen binds the guest and hands the main screen its intent
		Activity login = start(new Intent(main, LoginActivity.class).putExtra("guest_bind", true));
		login.findViewById(R.id.login_direct).performClick();
		Activity direct = next(login);
		((EditText) direct.findViewById(R.id.account)).setText("hong@fly.test");
		((EditText) direct.findViewById(R.id.login_password)).setText("secret2");
		direct.findViewById(R.id.login).performClick();
		// The intent the login hands back reaches the main screen through onNewIntent.
		Intent back = nextIntent(direct);
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, back);
		advance(10);
		// push is turned off and on again: the token now belongs to the bound account
		waitFor(() -> {
			synchronized (server.store()) {
				return guest.devicetoken.equals(bound.devicetoken);
			}
		});
		assertTrue(push.isEnabled());
		// The renewed user info redraws the left swipe label with flying_count_left and 7, and the
		// feed loads again, making the second list call.
		assertEquals(main.getString(R.string.flying_count_left, 7), text(main.getWindow().getDecorView(), R.id.swipe_label_left).getText().toString());
		assertNotNull(main.findFragment("progressing_flying"));
		waitFor(() -> lists.size() == 2);
	}

	@Test
	public void theNoticeAndTheUpdatePromptShowFromTheUserInfoAndBackTwiceExits() {
		synchronized (server.store()) {
			// Notice time 1000 with its title, text and three counters brings up the notice
			// dialog; needupdate 1 with a link and description brings up the update alert.
			me.notice.type = 2;
			me.notice.tm = 1000;
			me.notice.title = "公告";
			me.notice.text = "新活动开始了";
			me.notice.counter.countactivity = 4;
			me.notice.counter.countspreads = 5;
			me.notice.counter.countinfection = 6;
			server.store().update.needupdate = 1;
			server.store().update.updateurl = server.url("files/fly.apk");
			server.store().update.updatedesc = "修复了一些问题";
		}
		MainActivity main = open(me);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("修复了一些问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("公告", ((TextView) notice.findViewById(R.id.notice_title)).getText().toString());
		assertEquals("新活动开始了", ((TextView) notice.findViewById(R.id.notice_content)).getText().toString());
		assertEquals("4", ((TextView) notice.findViewById(R.id.notice_like)).getText().toString());
		assertEquals("5", ((TextView) notice.findViewById(R.id.notice_share)).getText().toString());
		assertEquals("6", ((TextView) notice.findViewById(R.id.notice_comment)).getText().toString());
		notice.dismiss();
		advance(10);
		// Dismissing stores the notice time, 1000, as notice_lasttime, so the same notice on the
		// next start shows no dialog.
		assertEquals(1000, main.getSharedPreferences("userinfo", 0).getLong("notice_lasttime", 0));

		// once seen, the notice stays away
		synchronized (server.store()) {
			server.store().update.needupdate = 0;
		}
		MainActivity again = open(me);
		// The latest dialog is still the dismissed one, so no new one was made.
		assertEquals(notice, ShadowDialog.getLatestDialog());

		// The first back only shows the hint toast; the second finishes the screen.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(again.getString(R.string.exit_app_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void aMainScreenRestoredInANewProcessStillShowsTheNotice() {
		synchronized (server.store()) {
			me.notice.tm = 1000;
			me.notice.title = "公告";
		}
		MainActivity main = open(me);
		Dialog notice = ShadowDialog.getLatestDialog();
		Bundle state = new Bundle();
		// The saved state goes through a Parcel and back, so the new screen gets a bundle as after
		// process death.
		ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(main, state);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		parcel.setDataPosition(0);
		// The application's user info is replaced with a new UserInfo, as a new process would
		// start without the signed-in one.
		FlyApplication.getInstance().setUserInfo(new UserInfo());
		Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(MainActivity.class.getClassLoader()));
		// The restored screen builds its own notice dialog, not the old one, with the saved title.
		assertNotSame(notice, ShadowDialog.getLatestDialog());
		assertEquals("公告", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notice_title)).getText().toString());
	}
}
