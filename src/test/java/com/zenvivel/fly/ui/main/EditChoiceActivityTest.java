/*
 * Opens the editor's choice screen through the main screen's banner against the local server, then
 * checks its paged article list, the article page with its share menu, and the header's follow
 * label. Articles are seeded into the shared store under its lock before the screen starts. The
 * second test holds the article/list reply back so that a bus event reaches the screen before its
 * first page.
 */
package com.zenvivel.fly.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib.bus.BusProvider;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.b.GameShareFragment;
import com.zenvivel.fly.ui.usercenter.FollowChangedEvent;

import org.junit.Test;

import server.Account;
import server.ApiServer;
import server.Store;

/** Editor's choice, opened from the main screen's featured banner. */
public class EditChoiceActivityTest extends AppTestBase {

	/** The main screen with the featured banner on; returns the choice screen its banner opens. */
	private EditChoiceActivity open(Account me) {
		// A non-empty featured title is what the banner visibility check below relies on; the
		// store is shared with the server thread, hence the lock.
		synchronized (server.store()) {
			server.store().featured.title = "本周精选";
		}
		MainActivity main = (MainActivity) startSignedIn(me);
		advance(2000);
		waitFor(() -> !main.isLoading);
		View banner = main.findViewById(R.id.edit_choice);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		return (EditChoiceActivity) next(main);
	}

	private Account seed(int articles) {
		Store s = server.store();
		synchronized (s) {
			s.articles.clear();
			for (int i = 0; i < articles; i++) {
				Store.Article a = new Store.Article();
				a.title = "文章" + i;
				a.desc = "简介" + i;
				a.linkurl = "http://example.com/a" + i;
				// i % 9 keeps the appended digit between 1 and 9, so with twelve articles i = 9
				// wraps back to 1 and every value stays one digit.
				a.createdtime = "2024-05-0" + (1 + i % 9) + " 10:00:00";
				s.articles.add(a);
			}
			// The account is made in the same locked block, so the caller gets it with the
			// articles already in place.
			Account me = s.newAccount();
			me.nickname = "小明";
			return me;
		}
	}

	@Test
	public void articlesPageInAndARowOpensItsPageWithAShareMenu() {
		Account me = seed(12);
		EditChoiceActivity choice = open(me);
		// Twelve are seeded but the first page holds ten; the last two come only with the next
		// page.
		waitFor(() -> choice.adapter.getCount() == 10);
		assertTrue(texts(choice).contains("文章0"));
		assertEquals("小编", ((TextView) choice.headerHolder.view.findViewById(R.id.nick_name)).getText().toString());

		// flung to the end, the list asks the next page
		ListView list = choice.listFragment.getListView();
		list.smoothScrollBy(5000, 300);
		waitFor(() -> {
			advance(20);
			return choice.adapter.getCount() == 12;
		});
		// Either the row is drawn, or, if it lies off screen, the adapter holds it at index 11.
		assertTrue(texts(choice).contains("文章11") || choice.adapter.getItem(11).getTitle().equals("文章11"));

		// Positions count the header views, so headers + 1 is the second article, index 1, which
		// the extras below must match.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent intent = shadowOf(choice).getNextStartedActivity();
		assertEquals(ShareWebviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("文章1", intent.getStringExtra("title"));
		assertEquals("简介1", intent.getStringExtra("desc"));
		assertEquals("http://example.com/a1", intent.getStringExtra("link"));
		assertEquals("http://example.com/a1", intent.getStringExtra("args_url"));

		ShareWebviewActivity page = start(intent);
		shadowOf(page).clickMenuItem(R.id.items_share_pkmt);
		advance(10);
		GameShareFragment share = (GameShareFragment) page.findFragment("edit_choice_share");
		Bundle args = share.getArguments();
		assertEquals("文章1", args.getString("title"));
		assertEquals("http://example.com/a1", args.getString("link"));
		assertEquals(-1, args.getInt("report"));
	}

	@Test
	public void theHeaderFollowsTheStarUserAndRedrawsOnFollowEvents() {
		Account me = seed(1);
		// The latch holds the server's article/list reply for up to ten seconds, so the event
		// posted below reaches the screen while its header user is still null.
		java.util.concurrent.CountDownLatch posted = new java.util.concurrent.CountDownLatch(1);
		ApiServer.Handler articles = server.handler("article/list");
		server.handle("article/list", c -> {
			try {
				posted.await(10, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Once released, the call goes on to the server's own handler.
			return articles.handle(c);
		});
		EditChoiceActivity choice = open(me);
		// an event before the first page has no header to redraw
		BusProvider.getDefaultBus().post(new FollowChangedEvent(1, Store.STAR_ID));
		posted.countDown();
		waitFor(() -> choice.headerHolder.user != null);
		// Puts the original handler back so later calls are not held.
		server.handle("article/list", articles);
		TextView follow = (TextView) choice.findViewById(R.id.text_media);
		assertEquals("关注", follow.getText().toString());

		choice.findViewById(R.id.about).performClick();
		// The label flips at once on click; the server's follow record comes later, hence the
		// wait.
		assertEquals("已关注", follow.getText().toString());
		waitFor(() -> {
			synchronized (server.store()) {
				return server.store().follows(me.accountid, Store.STAR_ID);
			}
		});

		// A follow event with 0 for the star user puts the label back, while one with 1 for
		// another user id leaves it unchanged.
		BusProvider.getDefaultBus().post(new FollowChangedEvent(0, Store.STAR_ID));
		assertEquals("关注", follow.getText().toString());
		BusProvider.getDefaultBus().post(new FollowChangedEvent(1, 12345));
		assertEquals("关注", follow.getText().toString());
	}
}
