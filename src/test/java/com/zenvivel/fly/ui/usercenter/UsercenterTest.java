/*
 * Robolectric tests for the user centre, its settings, nickname editing, feedback, the support
 * chat, and the following and star user lists. Each test fills the in-process server store under
 * its lock and signs an account in. It then reaches screens as a user would, by a push click or a
 * tap, and takes the started activity from the caller's shadow with next or start. Results between
 * screens are handed back by hand with receiveResult, since shadows only record activities started
 * for a result. Replies and images arrive asynchronously, so checks wait with waitFor, or with
 * settle when time must also pass; the helpers at the end find views by exact text and climb from
 * them to rows and lists.
 */
package com.zenvivel.fly.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib.net.SessionCookies;
import com.android.lib.photo.PhotoMultiSelectActivity;
import com.android.lib.photo.crop.CropImage;
import com.android.lib.widget.list.BounceListView;
import com.umeng.message.PushAgent;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.activity.ActivityDetailActivity;
import com.zenvivel.fly.ui.login.LoginActivity;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.ui.main.EditChoiceActivity;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.ui.post.PostDetailActivity;
import com.zenvivel.fly.ui.post.PostStatisticsActivity;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Account;
import server.Store;

/** The user centres, settings, nickname, feedback, feedback chat, following and star users. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsercenterTest extends AppTestBase {

	/** Job 1: another account's centre, opened by a push of type 6. */
	@Test
	public void anotherAccountsCentreShowsItsHeaderSectionsAndFollows() {
		Account me, other, friend, fan;
		int activityId;
		// account() expects the store to be locked, so all seeding happens in one synchronized
		// block.
		synchronized (server.store()) {
			Store s = server.store();
			me = account("阿飞");
			other = account("小白");
			friend = account("老王");
			fan = account("阿花");
			// follow(a, b) makes a follow b, as the follows check after the button shows; so 老王 is
			// among 小白's follows and 阿花 among its fans.
			s.follow(other.accountid, friend.accountid);
			s.follow(fan.accountid, other.accountid);
			Store.Activity a = new Store.Activity();
			a.name = "春天的色彩";
			// One win and the post's 12 infections give the line "获奖 1 次，感染 12 人", and the
			// activity's name becomes a tappable row.
			a.winners.add(other.accountid);
			activityId = s.addActivity(a).id;
			Store.Post p = s.addPost(other.accountid, "一朵花", "");
			p.activityid = activityId;
			p.countinfects = 12;
		}
		Activity main = startSignedIn(me);
		// A push of type 6 carries the account to show, and its click opens that account's centre
		// from the main screen.
		PushAgent.getInstance(main).click("{\"t\":6,\"accountid\":" + other.accountid + ",\"nickname\":\"小白\"}");
		UsercenterActivity centre = (UsercenterActivity) next(main);
		// The header shadow turns visible once the centre's data has loaded, so the texts checked
		// next are in place.
		waitFor(() -> centre.findViewById(R.id.header_shadow).getVisibility() == View.VISIBLE);
		List<String> texts = texts(centre);
		assertTrue(texts.toString(), texts.containsAll(List.of("小白", "传播新星", "+ 关注", "获奖 1 次，感染 12 人",
				"春天的色彩", "老王", "阿花")));
		// Another account's centre hides the own feed and the settings entry.
		assertEquals(View.GONE, centre.findViewById(R.id.feed_title).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.setting_entry).getVisibility());
		// the avatar shows over its blurred copy
		settle(() -> centre.findViewById(R.id.user_avatar).getVisibility() == View.VISIBLE);
		assertTrue(centre.findViewById(R.id.user_avatar_container).getBackground() instanceof BitmapDrawable);

		TextView follow = centre.findViewById(R.id.btn_follow_user);
		// Each tap toggles both the label and the store's follow relation; the wait is on the
		// label, then the store is checked.
		follow.performClick();
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertTrue(server.store().follows(me.accountid, other.accountid));
		follow.performClick();
		waitFor(() -> "+ 关注".equals(follow.getText().toString()));
		assertFalse(server.store().follows(me.accountid, other.accountid));

		// The activity and fan rows have no id, so parentRow climbs from the name to the clickable
		// row.
		parentRow(withText(centre, "春天的色彩")).performClick();
		Intent detail = shadowOf(centre).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(activityId, detail.getIntExtra("activity_id", 0));
		parentRow(withText(centre, "阿花")).performClick();
		Intent fans = shadowOf(centre).getNextStartedActivity();
		assertEquals(UsercenterActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals(fan.accountid, fans.getIntExtra("accountid", 0));
	}

	/** Job 2: one's own centre from the main screen: feed pages, badge, row taps, decoration, cache. */
	@Test
	public void ownCentreShowsItsFeedBadgeAndTheCachedInfo() {
		Account me;
		Store.Post news, plain;
		synchronized (server.store()) {
			Store s = server.store();
			me = account("阿飞");
			// Twelve posts make two feed pages: ten rows first, all twelve after "more".
			for (int i = 1; i <= 12; i++) {
				s.addPost(me.accountid, "动态" + i, "");
			}
			// Index 0 of postsOf is the first row and index 1 the second, as the taps below show;
			// the first gets two unread comments.
			news = s.postsOf(me.accountid).get(0);
			news.countnewcomments = 2;
			plain = s.postsOf(me.accountid).get(1);
			// One message from the support account gives the feed badge its "1".
			s.addMessage(Store.SUPPORT_ID, me.accountid, "欢迎");
		}
		Activity main = startSignedIn(me);
		// The badge shakes and blinks for as long as the centre is open: frames run only as time passes.
		ShadowChoreographer.setPaused(true);
		main.findViewById(R.id.profile).performClick();
		UsercenterActivity centre = (UsercenterActivity) next(main);
		ViewGroup rows = centre.findViewById(R.id.feed_list);
		// settle keeps the clock moving while waiting, which the paused frames need.
		settle(() -> rows.getChildCount() == 10);
		assertTrue(texts(centre).containsAll(List.of("阿飞", "新手", "我发布的", "动态12", "动态3")));
		TextView badge = centre.findViewById(R.id.feed_badge);
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertTrue(centre.findViewById(R.id.feed_icon).getAnimation() instanceof TranslateAnimation);
		settle(() -> badge.getAnimation() instanceof AlphaAnimation);

		centre.findViewById(R.id.feed_more).performClick();
		// After the second page nothing is left, so the more button hides.
		settle(() -> rows.getChildCount() == 12);
		assertEquals(View.GONE, centre.findViewById(R.id.feed_more).getVisibility());

		// a post with unread comments opens the post and drops its badge; one without news its statistics
		View first = rows.getChildAt(0);
		assertEquals("2", ((TextView) first.findViewById(R.id.post_badge)).getText().toString());
		// A tap on a row with unread comments opens the post by its long id and hides the row's
		// badge at once.
		first.performClick();
		Intent post = shadowOf(centre).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(news.id, post.getLongExtra("post_id", 0));
		assertEquals(View.GONE, first.findViewById(R.id.post_badge).getVisibility());
		// A row without news opens its statistics with from_usercenter set to true.
		rows.getChildAt(1).performClick();
		Intent stats = shadowOf(centre).getNextStartedActivity();
		assertEquals(PostStatisticsActivity.class.getName(), stats.getComponent().getClassName());
		assertEquals(plain.id, stats.getLongExtra("postid", 0));
		assertTrue(stats.getBooleanExtra("from_usercenter", false));

		// the decoration entry hides its dot and opens nothing (the app has no decoration screen)
		centre.findViewById(R.id.decoration_entry).performClick();
		assertEquals(View.GONE, centre.findViewById(R.id.decoration_icon).getVisibility());
		assertNull(shadowOf(centre).getNextStartedActivity());

		// the next visit shows the kept info while user/center fails
		synchronized (server.store()) {
			// With the account gone the centre request fails; the next centre still shows the
			// nickname and title kept from the earlier visit, and the header shadow, shown only
			// after a load, stays hidden.
			server.store().accounts.remove(me.accountid);
		}
		try {
			main.findViewById(R.id.profile).performClick();
			Activity again = next(main);
			settle(() -> again.findViewById(R.id.user_title).getVisibility() == View.VISIBLE);
			assertTrue(texts(again).containsAll(List.of("阿飞", "新手")));
			assertEquals(View.GONE, again.findViewById(R.id.header_shadow).getVisibility());
		} finally {
			// The account is put back even if an assertion fails, so the store is left as it was.
			synchronized (server.store()) {
				server.store().addAccount(me);
			}
		}
	}

	/** Job 3: avatar (picker, crop, upload) and nickname (2-8 characters) come back to the centre. */
	@Test
	public void settingsChangeTheAvatarAndNicknameAndTheCentreShowsThem() throws IOException {
		Account me = newAccount("阿飞");
		UsercenterActivity centre = openOwnCentre(me);
		centre.findViewById(R.id.setting_entry).performClick();
		// The settings screen is started for a result, and its intent is kept to hand that result
		// back when going back.
		IntentForResult toSettings = shadowOf(centre).getNextStartedActivityForResult();
		UserSettingActivity settings = start(toSettings.intent);
		assertTrue(texts(settings).contains("阿飞"));

		settings.findViewById(R.id.nickname_profile).performClick();
		IntentForResult toName = shadowOf(settings).getNextStartedActivityForResult();
		UserNameSettingActivity name = start(toName.intent);
		EditText input = name.findViewById(R.id.input_text);
		assertEquals("阿飞", input.getText().toString());
		// One character is refused with a toast and the screen stays open; the second value has
		// spaces around two characters and is stored as "飞飞", without the spaces.
		input.setText("飞");
		shadowOf(name).clickMenuItem(R.id.menu_id_nickname_save);
		assertEquals("字数在2-8个字", ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
		input.setText(" 飞飞 ");
		shadowOf(name).clickMenuItem(R.id.menu_id_nickname_save);
		waitFor(name::isFinishing);
		assertEquals("飞飞", me.nickname);
		// The name screen's result is passed back by hand, and the settings row then shows the new
		// name.
		shadowOf(settings).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertTrue(texts(settings).contains("飞飞"));

		// the avatar: the camera-or-gallery dialog, the gallery, then the 1:1 crop
		settings.findViewById(R.id.avatar_profile).performClick();
		// Item 1 of the dialog is the gallery; the picker hands back file paths in photo_lists.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(PhotoMultiSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		// picture writes an 80 by 80 PNG into the cache directory.
		ArrayList<String> chosen = new ArrayList<String>(List.of(picture(settings).getPath()));
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_lists", chosen));
		IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// aspectX 1 asks the crop for a square.
		assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
		// The crop result echoes the image-path the settings asked for, so the upload reads that
		// same file.
		shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("image-path", crop.intent.getStringExtra("image-path")));
		// After the upload the toast shows and me.v counts one change; the store then holds avatar
		// bytes for the account.
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && me.v == 1);
		assertNotNull(server.store().avatars.get(me.accountid));

		// back: the centre's header takes the new name and avatar
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		// The settings result goes back to the centre, which then shows the new name in header and
		// title and the uploaded avatar.
		shadowOf(centre).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals("飞飞", ((TextView) centre.findViewById(R.id.user_nickname)).getText().toString());
		assertEquals("飞飞", centre.getActionBar().getTitle().toString());
		ImageView avatar = centre.findViewById(R.id.user_avatar);
		assertEquals(View.VISIBLE, avatar.getVisibility());
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
	}

	/** Job 3: the notification switch (and its error), the version check, help, WeChat follow. */
	@Test
	public void settingsSwitchCheckTheVersionAndOpenHelpAndWeChat() {
		Account me = newAccount("阿飞");
		UserSettingActivity settings = openSettings(me);
		CheckBox box = settings.findViewById(R.id.chk_preference);
		// The switch starts checked; a tap clears the preference in the store and the flags of the
		// app's kept user info.
		assertTrue(box.isChecked());
		box.performClick();
		waitFor(() -> me.prefs.all_msg_ntf == 0);
		waitFor(() -> FlyApplication.getInstance().getUserInfo().getFlags() == 0);
		assertFalse(box.isChecked());

		synchronized (server.store()) {
			// needupdate and the version fields make the next settings screen offer an update;
			// needupdate is reset in finally so later screens see none.
			Store.Update u = server.store().update;
			u.needupdate = 1;
			u.version = "2.0";
			u.updatedesc = "修复了一些问题";
			u.updateurl = server.url("files/fly.apk");
		}
		try {
			// A second settings screen is started from the same intent so that it asks for the
			// version again.
			Activity again = start(settings.getIntent());
			TextView version = again.findViewById(R.id.text_version);
			waitFor(() -> "去更新版本2.0".equals(version.getText().toString()));
			assertEquals(View.VISIBLE, again.findViewById(R.id.arrow).getVisibility());
			again.findViewById(R.id.setting_checkupdate).performClick();
			assertEquals("修复了一些问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			server.store().update.needupdate = 0;
		}

		// Both help and about open the web view on the same help address.
		settings.findViewById(R.id.setting_feedback).performClick();
		Intent help = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(server.url("help"), help.getStringExtra("args_url"));
		settings.findViewById(R.id.setting_about).performClick();
		assertEquals(server.url("help"), shadowOf(settings).getNextStartedActivity().getStringExtra("args_url"));

		settings.findViewById(R.id.setting_parttime).performClick();
		// The WeChat entry registers the app id and sends a profile jump request to the business
		// name shown.
		assertEquals(StorageHelper.wxAppId, WXAPIFactory.registeredAppId);
		assertEquals("YOUR_BIZ_USERNAME", ((JumpToBizProfile.Req) WXAPIFactory.lastRequest).toUserName);

		// refused by the server (no session): the box shows the kept value again
		synchronized (server.store()) {
			// Without sessions the server refuses: the box flips to checked at once, then goes
			// back to the stored unchecked value, which stays 0.
			server.store().sessions.clear();
		}
		box.performClick();
		assertTrue(box.isChecked());
		waitFor(() -> !box.isChecked());
		assertEquals(0, me.prefs.all_msg_ntf);
	}

	/** Job 3: logout clears the session and the user; the main screen opens login. */
	@Test
	public void logoutClearsTheSessionAndTheMainScreenOpensLogin() {
		Account me = newAccount("阿飞");
		MainActivity main = (MainActivity) startSignedIn(me);
		main.findViewById(R.id.profile).performClick();
		Activity centre = next(main);
		centre.findViewById(R.id.setting_entry).performClick();
		Activity settings = next(centre);
		// Logout asks for confirmation first, and the positive button starts it.
		settings.findViewById(R.id.setting_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent[] back = new Intent[1];
		// The array holds the intent found inside the lambda, which can only write through an
		// effectively final reference.
		waitFor(() -> (back[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), back[0].getComponent().getClassName());
		// After logout there are no cookies, no user id in the app and no session for the account
		// on the server.
		assertTrue(SessionCookies.getInstance().getStore().getCookies().isEmpty());
		assertEquals(0, FlyApplication.getInstance().getUserInfo().getUserId());
		assertFalse(server.store().sessions.containsValue(me.accountid));
		// CLEAR_TOP | SINGLE_TOP: the running main screen gets the intent
		new Instrumentation().callActivityOnNewIntent(main, back[0]);
		assertEquals(LoginActivity.class, next(main).getClass());
		assertTrue(main.isFinishing());
	}

	/** Job 4: feedback needs both fields, then is sent and the screen closes (nothing in the app starts it). */
	@Test
	public void feedbackNeedsBothFieldsThenIsSent() {
		Account me = newAccount("阿飞");
		signIn(me);
		FeedbackActivity feedback = start(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		EditText content = feedback.findViewById(R.id.feedback_content_edt);
		EditText contact = feedback.findViewById(R.id.feedback_phone_edt);
		// The send action sits on the menu_id_main_search item.
		shadowOf(feedback).clickMenuItem(R.id.menu_id_main_search);
		assertEquals("意见内容和联系方式均需填写，才能提交发送", ShadowToast.getTextOfLatestToast());
		content.setText("希望能加夜间模式");
		// Reset so that the second check sees a new toast rather than the first one.
		ShadowToast.reset();
		shadowOf(feedback).clickMenuItem(R.id.menu_id_main_search);
		assertEquals("意见内容和联系方式均需填写，才能提交发送", ShadowToast.getTextOfLatestToast());
		// Nothing reaches the store while either field is empty.
		assertTrue(server.store().feedback.isEmpty());
		contact.setText("13800000000");
		shadowOf(feedback).clickMenuItem(R.id.menu_id_main_search);
		waitFor(feedback::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Store.Feedback sent = server.store().feedback.get(0);
		// Feedback equality includes the time, so the stored value's own millis is passed in.
		assertEquals(new Store.Feedback(me.accountid, "希望能加夜间模式", "13800000000", sent.millis()), sent);
	}

	/** Job 5: the chat with the support account from a push of type 3. */
	@Test
	public void feedbackChatLoadsOlderMessagesSendsAndRetries() {
		Account me;
		synchronized (server.store()) {
			Store s = server.store();
			me = account("阿飞");
			// Messages lie ten minutes apart with the last at the current time: message i is at
			// start + i × 600000 ms, so message 15 lands at start + 9000000, which is now.
			long start = System.currentTimeMillis() - 15 * 600000L;
			for (int i = 1; i <= 15; i++) {
				// Odd numbers come from support, even ones from the account.
				Store.Message m = i % 2 == 1 ? s.addMessage(Store.SUPPORT_ID, me.accountid, "消息" + i)
						: s.addMessage(me.accountid, Store.SUPPORT_ID, "消息" + i);
				m.createdMillis = start + i * 600000L;
			}
		}
		Activity main = startSignedIn(me);
		// A push of type 3 opens the support chat.
		PushAgent.getInstance(main).click("{\"t\":3}");
		FeedbackChatActivity chat = (FeedbackChatActivity) next(main);
		// The first page holds the newest ten, 消息6 to 消息15, so 消息6 is at the top.
		waitFor(() -> chat.adapter.getCount() == 10);
		assertEquals("消息6", item(chat, 0).message.getComment());
		assertTrue(texts(chat).containsAll(List.of("客服小飞", "消息15")));

		ImageView send = chat.findViewById(R.id.send_btn);
		EditText input = chat.findViewById(R.id.chat_input_et);
		input.setText("好");
		// With the one-character text the send button has no listener; with the longer text below
		// it has one, as the click there shows.
		assertFalse(send.hasOnClickListeners());
		// refused by the server: the row fails and offers a retry
		Account support;
		synchronized (server.store()) {
			// Removing the support account makes the server refuse the send; the account is
			// restored once the failure shows.
			support = server.store().accounts.remove(Store.SUPPORT_ID);
		}
		input.setText("在吗在吗");
		send.performClick();
		// The new row is added at once at position 10 as in progress, with the sender's avatar
		// address ending in an empty version, and the input is cleared.
		assertEquals(FeedbackChatActivity.MessageItem.SendStatus.PROGRESSING, item(chat, 10).status);
		assertEquals(server.url("avatar/" + me.accountid + "?t=1&v="), item(chat, 10).message.getSender().getAvatar());
		assertEquals("", input.getText().toString());
		waitFor(() -> item(chat, 10).status == FeedbackChatActivity.MessageItem.SendStatus.FAIL);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		synchronized (server.store()) {
			server.store().addAccount(support);
		}

		// older messages come in at the top, the failed row stays matched to its retry
		BounceListView bounce = chat.findViewById(R.id.list_view);
		ListView list = (ListView) bounce.getBounceView();
		// Selecting the top row and reporting a touch scroll there makes the chat load the five
		// older messages.
		list.setSelection(0);
		advance(50);
		bounce.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		bounce.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
		// The older rows go in above the ten, so the failed row moves from position 10 to 15.
		waitFor(() -> chat.adapter.getCount() == 16);
		assertEquals("消息1", item(chat, 0).message.getComment());
		// rowOf sees only attached children, so the list is scrolled to the bottom before the
		// failed row is looked up.
		list.setSelection(list.getCount() - 1);
		advance(50);
		View retry = rowOf(list, "在吗在吗").findViewById(R.id.progress_retry_right);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// Retry sends the same row again; it turns successful at position 15, and the store keeps
		// it as the sixteenth message of the conversation.
		retry.performClick();
		waitFor(() -> item(chat, 15).status == FeedbackChatActivity.MessageItem.SendStatus.SUCCESS);
		assertEquals("在吗在吗", item(chat, 15).message.getComment());
		assertEquals("在吗在吗", server.store().conversation(me.accountid, Store.SUPPORT_ID).get(15).comment);

		// Opened from a push, back leads to the main screen marked from_push.
		chat.onBackPressed();
		Intent home = shadowOf(chat).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("from_push", false));
	}

	/** Job 6: the star users and following tabs from the editor's choice header. */
	@Test
	public void followingAndStarUsersFollowOpenCentresAndReload() {
		Account me, friend, star2;
		synchronized (server.store()) {
			Store s = server.store();
			me = account("阿飞");
			friend = account("老王");
			star2 = account("大明星");
			star2.introduction = "唱歌的";
			// As a star user, 大明星 shows in the stars list with its introduction "唱歌的".
			s.starusers.add(star2.accountid);
			s.follow(me.accountid, friend.accountid);
			// Two unread messages from 老王 give his following row the count "2".
			s.addMessage(friend.accountid, me.accountid, "在吗");
			s.addMessage(friend.accountid, me.accountid, "回个话");
		}
		Activity main = startSignedIn(me);
		EditChoiceActivity choice = start(new Intent(main, EditChoiceActivity.class));
		// The header button is waited for until it exists and has a listener, which happens only
		// after the choice screen has loaded.
		waitFor(() -> choice.findViewById(R.id.btn_add) != null && choice.findViewById(R.id.btn_add).hasOnClickListeners());
		choice.findViewById(R.id.btn_add).performClick();
		FlyListActivity fly = (FlyListActivity) next(choice);
		// Both lists are filled once the introduction and the friend's name show.
		waitFor(() -> withText(fly, "唱歌的") != null && withText(fly, "老王") != null);
		assertTrue(texts(fly).containsAll(List.of("明星", "我关注的", "小编", "每天为你挑选值得传播的内容")));

		// following: the unread badge, cleared by the tap that opens the centre
		ListView following = listOf(withText(fly, "老王"));
		View friendRow = rowOf(following, "老王");
		assertEquals("2", ((TextView) friendRow.findViewById(R.id.text_msg_count)).getText().toString());
		// tap clicks through the list, so the item listener gets the adapter position.
		tap(following, friendRow);
		assertEquals(View.GONE, friendRow.findViewById(R.id.icon_msg_badge).getVisibility());
		Intent centre = shadowOf(fly).getNextStartedActivity();
		assertEquals(UsercenterActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals(friend.accountid, centre.getIntExtra("accountid", 0));

		// a star's row opens its centre; following there reloads the following list
		ListView stars = listOf(withText(fly, "唱歌的"));
		// The 小编 row is in the stars list; its centre is that of Store.STAR_ID, as the follows
		// check shows.
		tap(stars, rowOf(stars, "小编"));
		UsercenterActivity starCentre = (UsercenterActivity) next(fly);
		waitFor(() -> starCentre.findViewById(R.id.btn_follow_user).getVisibility() == View.VISIBLE);
		starCentre.findViewById(R.id.btn_follow_user).performClick();
		// Following in that centre reloads the following list on the fly screen, where 小编 then
		// appears.
		waitFor(() -> rowOf(following, "小编") != null);
		assertTrue(server.store().follows(me.accountid, Store.STAR_ID));

		// star users: the follow button turns to "followed" at once and friend/follow stores it
		View starRow = rowOf(stars, "大明星");
		// The star row swaps the follow button for the followed label before the server answers;
		// the store is waited on afterwards.
		starRow.findViewById(R.id.btn_follow).performClick();
		assertEquals(View.VISIBLE, starRow.findViewById(R.id.text_followed).getVisibility());
		assertEquals(View.GONE, starRow.findViewById(R.id.btn_follow).getVisibility());
		waitFor(() -> server.store().follows(me.accountid, star2.accountid));
	}

	// ---- helpers ----

	/** A new account with a nickname and a login name; call with the store locked. */
	private static Account account(String nickname) {
		Account a = server.store().newAccount();
		a.nickname = nickname;
		a.name = a.accountid + "@fly.test";
		return a;
	}

	/**
	 * Locks the store around account, for callers not already holding it.
	 */
	private static Account newAccount(String nickname) {
		synchronized (server.store()) {
			return account(nickname);
		}
	}

	/**
	 * Opens the centre from the main screen's profile button and returns once its data has loaded.
	 */
	private static UsercenterActivity openOwnCentre(Account me) {
		Activity main = startSignedIn(me);
		main.findViewById(R.id.profile).performClick();
		UsercenterActivity centre = (UsercenterActivity) next(main);
		waitFor(() -> centre.findViewById(R.id.header_shadow).getVisibility() == View.VISIBLE);
		return centre;
	}

	/**
	 * The settings entry shows only on one's own centre, so this starts from openOwnCentre.
	 */
	private static UserSettingActivity openSettings(Account me) {
		UsercenterActivity centre = openOwnCentre(me);
		centre.findViewById(R.id.setting_entry).performClick();
		return (UserSettingActivity) next(centre);
	}

	/** Waits while time passes (image replies are handed over in batches; paused frames run). */
	private static void settle(BooleanSupplier condition) {
		// Each poll moves the clock 16 ms before testing, so timed work and paused frames run
		// while waiting.
		waitFor(() -> {
			advance(16);
			return condition.getAsBoolean();
		});
	}

	/**
	 * The position is the adapter's, which also counts rows not attached to the list.
	 */
	private static FeedbackChatActivity.MessageItem item(FeedbackChatActivity chat, int position) {
		return chat.adapter.getItem(position);
	}

	/** A square picture file, as the gallery would hand it over. */
	private static File picture(Activity activity) throws IOException {
		// A solid colour is enough; only a readable square file is needed.
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 160, 90));
		File file = new File(activity.getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The shown TextView with exactly this text, or null. */
	private static TextView withText(Activity activity, String text) {
		// Searches the whole window, starting from its decor view.
		return withText(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Depth first in child order, returning the first exact match; the text is compared through
	 * toString, so spans do not matter.
	 */
	private static TextView withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row (a direct child of a LinearLayout list) that holds the view. */
	private static View parentRow(View view) {
		View row = view;
		// Climbs while the parent has no id and stops below the first ancestor that has one, the
		// list container; so a row's inner layouts must have no ids.
		while (row.getParent() instanceof View && ((View) row.getParent()).getId() == View.NO_ID) {
			row = (View) row.getParent();
		}
		return row;
	}

	private static ListView listOf(View view) {
		View v = view;
		// Climbs to the nearest ListView; a view with none above it ends in an exception, not
		// null.
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		return (ListView) v;
	}

	/** The list's row showing the text, or null. */
	private static View rowOf(ListView list, String text) {
		// Only attached children are searched, so rows scrolled out of view are not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (withText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void tap(ListView list, View row) {
		// The position and id come from the adapter, as a real tap would give them.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
