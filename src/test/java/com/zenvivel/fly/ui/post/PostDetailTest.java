/*
 * Exercises the post detail activity against the test server. seed makes two accounts and a
 * picture post, and open follows ActivityNavigator.openSpreadDetail to the started intent and
 * launches it. The tests then check the header, comment paging, sending and replying, the options
 * menu, pull-down sharing as recorded in UMSocialService.SHARED, reposts, back from a push and the
 * no-session path. Store fields are changed under the store lock before open, so the activity sees
 * them on its first load. Network results are awaited with waitFor, usually on toast text.
 */
package com.zenvivel.fly.ui.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.lib.widget.list.BounceListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.ui.activity.ActivityDetailActivity;
import com.zenvivel.fly.ui.login.LoginActivity;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.ActivityNavigator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import server.Account;
import server.Media;
import server.Store;

/** The post detail screen as a card tap opens it: the post, its comments, its menu and sharing. */
public class PostDetailTest extends AppTestBase {

	/**
	 * A 40x20 PNG of a single colour. The saved and shared bytes are compared against it.
	 */
	static final byte[] COVER = Media.plainPng(40, 20, 0x3366cc);

	/**
	 * me is the account that signs in. other owns the post unless seed is given true.
	 */
	Account me, other;

	/** Two accounts and a picture post (40x20) of the other one, with a place. */
	Store.Post seed(boolean own) {
		Store s = server.store();
		synchronized (s) {
			me = s.newAccount();
			me.nickname = "我自己";
			other = s.newAccount();
			other.nickname = "小红";
			Store.Post p = s.addPost((own ? me : other).accountid, "今天天气好",
					server.storeFile(COVER, "c.png", "image/png") + "?w=40&h=20&t=1");
			// The arguments are latitude, longitude, city and country, as the place intent's
			// extras and the "中国 上海" header text bear out.
			p.position = new Store.Position("31.2", "121.4", "上海", "中国");
			return p;
		}
	}

	/** The detail of the post as the card tap opens it (openSpreadDetail), signed in as me when given. */
	static PostDetailActivity open(Account account, Store.Post p, boolean fromPush) {
		if (account != null) {
			signIn(account);
		}
		Application app = RuntimeEnvironment.getApplication();
		// The navigator starts an activity on the application. The test takes that intent from the
		// application's shadow and adds from_push, so the real navigation code builds the other
		// extras.
		ActivityNavigator.openSpreadDetail(app, p.id, p.senderid);
		PostDetailActivity d = start(shadowOf(app).getNextStartedActivity().putExtra("from_push", fromPush));
		if (account != null) {
			// the first comment page brings the first-run hint
			waitFor(() -> d.getSupportFragmentManager().findFragmentByTag("mask") != null);
			advance(20);
		}
		return d;
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(EditText input, String text) {
		input.setText(text);
	}

	static int imageRes(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailShowsThePostAndOpensItsPlaceSpreadAndActivity() {
		Store.Post p = seed(false);
		Store.Activity a = new Store.Activity();
		a.tag = server.storeFile(COVER, "tag.png", "image/png");
		synchronized (server.store()) {
			p.activityid = server.store().addActivity(a).id;
			p.countinfects = 2;
			p.countnoninfects = 1;
		}
		PostDetailActivity d = open(me, p, false);

		// The spread total 3 is countinfects 2 plus countnoninfects 1, and the place text is the
		// country followed by the city.
		assertTrue(texts(d).containsAll(java.util.List.of("小红", "3", "今天天气好", "中国 上海", "(0)")));
		// Opening the detail records one view on the server.
		assertEquals(1, p.countviews);
		int width = d.getResources().getDisplayMetrics().widthPixels;
		// The cover keeps the picture's 2:1 ratio. For example, with a screen width of 480 the
		// height is 240.
		assertEquals(width / 2, d.header.coverImage.getLayoutParams().height);
		// under the post, the empty comment list says so
		ListView lv = d.listFragment.getListView();
		// The last adapter row is the placeholder shown while there are no comments.
		ViewGroup empty = (ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals("还没有评论，快来说点什么吧", ((TextView) empty.getChildAt(0)).getText().toString());

		d.header.rootView.findViewById(R.id.city_text).performClick();
		Intent place = nextIntent(d);
		assertEquals(PostLocationActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("31.2", place.getStringExtra("latitude"));
		assertEquals("121.4", place.getStringExtra("longitude"));

		d.header.rootView.findViewById(R.id.like_count).performClick();
		Intent spread = nextIntent(d);
		assertEquals(PostStatisticsActivity.class.getName(), spread.getComponent().getClassName());
		assertEquals(p.id, spread.getLongExtra("postid", 0));

		View icon = d.findViewById(R.id.activity_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		Intent activity = nextIntent(d);
		assertEquals(ActivityDetailActivity.class.getName(), activity.getComponent().getClassName());
		assertEquals(a.id, activity.getIntExtra("activity_id", 0));

		// Back without from_push just finishes the activity and starts nothing.
		d.onBackPressed();
		assertTrue(d.isFinishing());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void videoPostDownloadsThenPlaysLooping() throws Exception {
		Store.Post p = seed(false);
		// The bytes come from a Random seeded with 1, so they are the same on every run, and the
		// downloaded file is compared with them byte for byte.
		byte[] video = new byte[200_000];
		new Random(1).nextBytes(video);
		p.video = server.storeFile(video, "v.mp4", "video/mp4");
		p.posttype = 4;
		PostDetailActivity d = open(me, p, false);

		VideoView videoView = (VideoView) ((ViewGroup) d.header.rootView.findViewById(R.id.post_image_container)).getChildAt(0);
		waitFor(() -> videoView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.header.progressBar.getVisibility());
		Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
		d.header.progressBar.draw(canvas);
		// A sweep of 360 degrees on arc 1 means the progress reached the whole file.
		assertEquals(360f, shadowOf(canvas).getDrawnArc(1).sweepAngle, 0); // the whole download shown
		String path = shadowOf(videoView).getVideoPath();
		assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
		// The cached file is named after the hashCode of the video URL, inside a "video"
		// directory.
		assertTrue(path.endsWith("video/" + p.video.hashCode()));
		MediaPlayer player = new MediaPlayer();
		// Firing onPrepared with a fresh player checks that the listener turns looping on.
		shadowOf(videoView).getOnPreparedListener().onPrepared(player);
		assertTrue(player.isLooping());
		advance(500);
		// Once playback is under way, the cover is hidden but keeps its space.
		assertEquals(View.INVISIBLE, d.header.coverImage.getVisibility());
	}

	@Test
	public void commentsPageThenSendAndReplyToASender() {
		Store.Post p = seed(false);
		Account ming;
		synchronized (server.store()) {
			ming = server.store().newAccount();
			ming.nickname = "小明";
			// Twelve comments mean the first page holds the 10 newest, starting with 评论12.
			for (int i = 1; i <= 12; i++) {
				server.store().addComment(p.id, ming.accountid, "评论" + i);
			}
		}
		PostDetailActivity d = open(me, p, false);
		assertEquals(10, d.commentAdapter.getCount());
		assertEquals("评论12", d.commentAdapter.getItem(0).getContent());
		assertTrue(texts(d).contains("(12)"));

		EditText input = (EditText) d.findViewById(R.id.et_sendmessage);
		ImageView send = (ImageView) d.findViewById(R.id.iv_emoticons_normal);
		type(input, "好看");
		assertEquals(R.drawable.com_icon_send, imageRes(send));
		send.performClick();
		waitFor(() -> d.commentAdapter.getCount() == 11);
		assertEquals("好看", d.commentAdapter.getItem(0).getContent());
		// the count is the post's, not the rows loaded so far
		assertEquals("(13)", d.header.commentCount.getText().toString());
		// A plain send stores atid 0, meaning a reply to no one.
		assertEquals(0, server.store().commentsOf(p.id).get(0).atid);

		// dragging the list to its end loads the next page
		ListView lv = d.listFragment.getListView();
		BounceListView bounce = (BounceListView) lv.getParent();
		bounce.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// A touch-scroll state followed by a scroll whose visible count equals the total means the
		// end was reached. The remaining 2 comments load, so 11 rows become 13.
		bounce.onScroll(lv, 0, lv.getCount(), lv.getCount());
		waitFor(() -> d.commentAdapter.getCount() == 13);
		assertEquals("评论1", d.commentAdapter.getItem(12).getContent());

		// a tap on 小明's comment replies to him
		lv.performItemClick(null, lv.getHeaderViewsCount() + 2, 0);
		assertEquals("@小明", input.getHint().toString());
		type(input, "回复你");
		// The keyboard's send action sends the reply just as the button does.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> d.commentAdapter.getCount() == 14);
		assertEquals(ming.accountid, server.store().commentsOf(p.id).get(0).atid);
		Models.Comment reply = d.commentAdapter.getItem(0);
		assertEquals("回复你", reply.getContent());
		assertEquals("小明", reply.getAt().getNickname());
		assertEquals("(14)", d.header.commentCount.getText().toString());
	}

	@Test
	public void aOneCharacterCommentIsRefused() {
		Store.Post p = seed(false);
		PostDetailActivity d = open(me, p, false);
		EditText input = (EditText) d.findViewById(R.id.et_sendmessage);
		ImageView send = (ImageView) d.findViewById(R.id.iv_emoticons_normal);
		type(input, "好");
		assertEquals(R.drawable.com_icon_send_gray, imageRes(send));
		// One character leaves the icon gray and the button with no click listener.
		assertFalse(send.hasOnClickListeners());

		// the keyboard's send key does not check: the server refuses
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitForToast("评论至少需要2个字");
		assertTrue(server.store().commentsOf(p.id).isEmpty());
		assertEquals(0, d.commentAdapter.getCount());
	}

	@Test
	public void menuShowsTheImageSavesItAndReports() throws Exception {
		Store.Post p = seed(false);
		// The comment is added before open, so the long-press check has a row to report.
		server.store().addComment(p.id, other.accountid, "不好看");
		PostDetailActivity d = open(me, p, false);
		Menu menu = shadowOf(d).getOptionsMenu();
		// For another account's post, report is shown and delete is hidden.
		assertTrue(menu.findItem(R.id.menu_report).isVisible());
		assertFalse(menu.findItem(R.id.menu_delete).isVisible());

		shadowOf(d).clickMenuItem(R.id.menu_checkdetail);
		Intent photo = nextIntent(d);
		assertEquals(d.header.coverUrl, photo.getStringExtra("url"));
		PhotoViewActivity viewer = start(photo);
		ImageView image = (ImageView) viewer.findViewById(R.id.photo_view);
		// Each poll also advances the looper, so the image load's callbacks can run.
		waitFor(() -> {
			advance(50);
			return image.getDrawable().getIntrinsicWidth() == 40;
		});
		image.performClick();
		assertTrue(viewer.isFinishing());

		// saving where the folder cannot be made fails and tells the server nothing
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "fly");
		// A plain file at the folder's path stops the folder from being made, so the save fails.
		dir.getParentFile().mkdirs();
		assertTrue(dir.createNewFile());
		shadowOf(d).clickMenuItem(R.id.menu_save_image);
		waitForToast("保存失败");
		assertTrue(p.savedlist.isEmpty());
		assertTrue(dir.delete());

		shadowOf(d).clickMenuItem(R.id.menu_save_image);
		waitForToast("保存成功");
		// The image is saved in that folder as the cover URL's hashCode plus ".jpg", with the
		// cover's exact bytes.
		assertArrayEquals(COVER, Files.readAllBytes(new File(dir, d.header.coverUrl.hashCode() + ".jpg").toPath()));
		waitFor(() -> p.savedlist.contains(me.accountid));
		assertEquals(1, p.countsaved);
		shadowOf(d).clickMenuItem(R.id.menu_save_image);
		// A third save only reports that the image is already saved.
		waitForToast("已经保存");

		shadowOf(d).clickMenuItem(R.id.menu_report);
		waitForToast("举报成功");
		Store.Report post = server.store().reports.get(0);
		// A post report is stored with action 1, and a comment report below with action 2.
		assertEquals(1, post.action());
		assertEquals(p.id, post.refid());

		// a long press on a comment reports it after asking
		d.listFragment.getListView().getOnItemLongClickListener().onItemLongClick(d.listFragment.getListView(), null, d.listFragment.getListView().getHeaderViewsCount(), 0);
		assertEquals("是否举报", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.store().reports.size() == 2);
		assertEquals(2, server.store().reports.get(1).action());
		assertEquals(d.commentAdapter.getItem(0).getId(), server.store().reports.get(1).refid());

		// deleting another's post is refused by the server
		shadowOf(d).clickMenuItem(R.id.menu_delete);
		// The server refuses to delete, so the activity stays open and the post stays in the
		// store.
		waitForToast("无权删除");
		assertFalse(d.isFinishing());
		assertTrue(server.store().posts.containsKey(p.id));
	}

	@Test
	public void ownPostMenuDeletesIt() {
		Store.Post p = seed(true);
		PostDetailActivity d = open(me, p, false);
		Menu menu = shadowOf(d).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menu_delete).isVisible());
		assertFalse(menu.findItem(R.id.menu_report).isVisible());

		shadowOf(d).clickMenuItem(R.id.menu_delete);
		waitForToast("删除成功");
		assertTrue(d.isFinishing());
		assertNull(server.store().post(p.id));
	}

	@Test
	public void pullingTheListDownShowsShareButtonsThatShare() {
		Store.Post p = seed(false);
		// SHARED is static, so it is cleared to keep shares from earlier tests out of the count.
		UMSocialService.SHARED.clear();
		PostDetailActivity d = open(me, p, false);
		View circle = d.findViewById(R.id.circle_share);
		assertEquals(View.GONE, circle.getVisibility());
		ListView lv = d.listFragment.getListView();
		long t = SystemClock.uptimeMillis();
		// A drag down of 60 px, from y 100 to 160, is what reveals the share buttons.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 160, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 160, 0));
		for (int id : new int[] {R.id.circle_share, R.id.weixin_share, R.id.qq_share, R.id.qzone_share}) {
			assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
			d.findViewById(id).performClick();
		}

		// Four clicks make four server-side shares.
		waitFor(() -> p.countshared == 4);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(p.sharedlist.contains(me.accountid));
		assertEquals(4, UMSocialService.SHARED.size());
		// Every platform gets the same link, formatted from forwardUrlFormat with the post id.
		String link = String.format(StorageHelper.forwardUrlFormat, p.id);
		for (UMSocialService.Share share : UMSocialService.SHARED) {
			assertEquals(link, share.content.targetUrl);
			assertArrayEquals(COVER, (byte[]) share.content.image.source);
			if (share.platform == SHARE_MEDIA.QZONE) {
				assertEquals("小红 今天天气好", share.content.content);
				assertEquals(d.getString(R.string.post_share_default_title), share.content.title);
			}
		}
	}

	@Test
	public void aRepostShowsViewsOpensAndSharesItsLink() {
		Store.Post p = seed(false);
		UMSocialService.SHARED.clear();
		synchronized (server.store()) {
			// With this flag set and the ad fields filled, the menu and sharing below use the ad's
			// link, title and description instead of the post's.
			p.flag = 0x40;
			p.ad.title = "新游戏";
			p.ad.desc = "快来玩";
			p.ad.link = "http://example.com/game";
			p.ad.img = server.storeFile(COVER, "ad.png", "image/png");
		}
		PostDetailActivity d = open(me, p, false);
		// The like_count view shows 1, the single view this open records.
		assertEquals("1", ((TextView) d.header.rootView.findViewById(R.id.like_count)).getText().toString());

		shadowOf(d).clickMenuItem(R.id.menu_checkdetail);
		Intent web = nextIntent(d);
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.com/game", web.getStringExtra("args_url"));

		d.findViewById(R.id.qq_share).performClick();
		waitFor(() -> p.countshared == 1);
		UMSocialService.Share share = UMSocialService.SHARED.get(0);
		assertEquals(SHARE_MEDIA.QQ, share.platform);
		assertEquals("http://example.com/game", share.content.targetUrl);
		assertEquals("新游戏", share.content.title);
		assertEquals("快来玩", share.content.content);
	}

	@Test
	public void backFromAPushOpensTheMainScreen() {
		Store.Post p = seed(false);
		PostDetailActivity d = open(me, p, true);
		d.onBackPressed();
		Intent main = nextIntent(d);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("from_push", false));
		// The flags must be exactly clear-top combined with single-top.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
		assertTrue(d.isFinishing());
	}

	@Test
	public void withoutASessionLoginOpens() {
		Store.Post p = seed(false);
		// With a null account nothing signs in, and open does not wait for the mask.
		PostDetailActivity d = open(null, p, false);
		waitForToast("请登录");
		Intent login = nextIntent(d);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The redirect on open carries guest_bind false, while the one from the input's focus
		// carries true.
		assertFalse(login.getBooleanExtra("guest_bind", true));
		assertTrue(d.isFinishing());

		// the comment input asks for login as soon as it gets focus
		d.findViewById(R.id.et_sendmessage).requestFocus();
		assertTrue(nextIntent(d).getBooleanExtra("guest_bind", false));

		Application app = RuntimeEnvironment.getApplication();
		// The statistics screen also sends a visitor with no session to login and finishes.
		ActivityNavigator.openSpread(app, p.id, p.senderid, false);
		PostStatisticsActivity stats = start(shadowOf(app).getNextStartedActivity());
		waitForToast("请登录");
		assertEquals(LoginActivity.class.getName(), nextIntent(stats).getComponent().getClassName());
		assertTrue(stats.isFinishing());
	}
}
