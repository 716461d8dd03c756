/*
 * Opens the activity center as the create menu does and checks its two pages, all activities and
 * the signed-in account's own. rows, text and click read each list row back as a string or click
 * it by row index, skipping headers. The store starts with the activities it already holds plus
 * ten added ones. The first test checks order with status markers, view reuse while scrolling,
 * loading the next page at the end, opening a detail and switching tabs. The second checks that an
 * empty view left by an unsigned first load reloads the page once a session exists.
 */
package com.zenvivel.fly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.activity.ActivityCenterListActivity.ActivityCenterListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Account;
import server.Store;

public class ActivityListTest extends AppTestBase {

	/** The screen as the create menu's "activity" button opens it. */
	private static ActivityCenterListActivity openList() {
		return start(new Intent(RuntimeEnvironment.getApplication(), ActivityCenterListActivity.class));
	}

	private static ActivityCenterListFragment page(ActivityCenterListActivity list, int index) {
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			// The page_index argument identifies each page fragment: 0 is all activities, 1 is the
			// account's own.
			if (f instanceof ActivityCenterListFragment && f.getArguments().getInt("page_index") == index) {
				return (ActivityCenterListFragment) f;
			}
		}
		throw new AssertionError("no page " + index);
	}

	/** Each row as drawn: a marker's text, or "name count [new|hot]". */
	private static List<String> rows(ActivityCenterListFragment page) {
		ListView lv = page.getListView();
		List<String> rows = new ArrayList<String>();
		// Only rows between headers and footers are read; passing a null convertView builds a
		// fresh row, so reading leaves the list's own children alone.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Marker rows have no title_text and are plain TextViews, so their whole text is the
			// row.
			if (row.findViewById(R.id.title_text) == null) {
				rows.add(((TextView) row).getText().toString());
			} else {
				rows.add(text(row, R.id.title_text) + " " + text(row, R.id.count_text)
						+ (row.findViewById(R.id.new_icon).getVisibility() == View.VISIBLE ? " new" : "")
						+ (row.findViewById(R.id.hot_icon).getVisibility() == View.VISIBLE ? " hot" : ""));
			}
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the row at the position among the rows (headers skipped); returns the screen it started. */
	private static Intent click(ActivityCenterListFragment page, int row) {
		ListView lv = page.getListView();
		// performItemClick counts headers in its position, so the row index is offset by the
		// header count.
		int position = lv.getHeaderViewsCount() + row;
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		// null means the click started nothing, as for a marker.
		return shadowOf(page.getActivity()).getNextStartedActivity();
	}

	@Test
	public void theListShowsAllAndOwnActivitiesByKindPagesAndOpensADetail() {
		Account me = server.store().newAccount();
		synchronized (server.store()) {
			server.store().addPost(me.accountid, "夜景", "").activityid = 1;
			for (int i = 0; i < 10; i++) {
				Store.Activity a = new Store.Activity();
				a.name = "活动" + i;
				server.store().addActivity(a);
			}
		}
		signIn(me);
		FlyApplication.getInstance().getUserInfo().setUserId(me.accountid);
		ActivityCenterListActivity list = openList();
		assertEquals("活动中心", list.getActionBar().getTitle());
		assertTrue(texts(list).containsAll(List.of("全部活动", "我的活动")));
		ActivityCenterListFragment all = page(list, 0);
		// 14 rows are 12 activities plus the two markers; the second page below adds two more,
		// making 16.
		waitFor(() -> all.adapter != null && all.adapter.getCount() == 14);
		List<String> rows = rows(all);
		assertEquals(List.of("晒出你的城市夜景 1人参与 new", "一句话的旅行 0人参与 new"), rows.subList(0, 2));
		assertEquals(List.of("活动7 0人参与 new", "评奖中", "萌宠大作战 0人参与 hot", "已结束", "春天的第一朵花 0人参与 hot"),
				rows.subList(9, 14));

		// rows scrolled out of sight come back for the rows scrolling in
		ListView lv = all.getListView();
		Map<View, Integer> shownAt = new HashMap<View, Integer>();
		boolean reused = false;
		for (int k = 0; k < 8; k++) {
			for (int i = 0; i < lv.getChildCount(); i++) {
				// Each child view is mapped to the adapter position it showed; a view met again at
				// another position proves the adapter reused it, and eight half-height scrolls
				// give enough turnover.
				Integer was = shownAt.put(lv.getChildAt(i), lv.getFirstVisiblePosition() + i);
				reused |= was != null && was != lv.getFirstVisiblePosition() + i;
			}
			lv.scrollListBy(lv.getHeight() / 2);
		}
		assertTrue(reused);

		// scrolled to the end, the second page's open activities go before the markers, each once
		BounceListView bounce = (BounceListView) lv.getParent();
		// The bounce wrapper's callbacks are called directly: a touch scroll state, then a scroll
		// whose visible items reach the last one, which should load the next page.
		bounce.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		bounce.onScroll(lv, 0, lv.getCount(), lv.getCount());
		waitFor(() -> all.adapter.getCount() == 16);
		// 活动8 and 活动9 land before the 评奖中 marker, and 活动7 is not repeated.
		assertEquals(List.of("活动7 0人参与 new", "活动8 0人参与 new", "活动9 0人参与 new", "评奖中"), rows(all).subList(9, 13));

		// a row opens its detail, a marker nothing
		Intent detail = click(all, 13);
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 13 is now 萌宠大作战, pushed down two rows by the second page; its id is 3, while row 12
		// is the 评奖中 marker.
		assertEquals(3, detail.getIntExtra("activity_id", -1));
		assertNull(click(all, 12));

		// mine: the activities the account posted in
		ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.discover_tabstripview)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) list.findViewById(R.id.content_viewpager)).getCurrentItem());
		ActivityCenterListFragment mine = page(list, 1);
		waitFor(() -> mine.adapter.getCount() == 1);
		assertEquals(List.of("晒出你的城市夜景 1人参与 new"), rows(mine));
	}

	@Test
	public void aListThatFailedToLoadShowsTheEmptyViewThatReloads() {
		// without a session "mine" is refused (-3)
		ActivityCenterListActivity list = openList();
		ActivityCenterListFragment mine = page(list, 1);
		waitFor(() -> texts(list).contains("没有加载到活动，点击刷新"));
		ListView lv = mine.getListView();
		// The empty message is the adapter's last item, a row rather than a separate empty view.
		TextView empty = (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals("没有加载到活动，点击刷新", empty.getText().toString());
		// The list itself stays shown, so the message row is what the user can tap.
		assertTrue(mine.getView().findViewById(android.R.id.list).isShown());

		Account me = server.store().newAccount();
		synchronized (server.store()) {
			server.store().addPost(me.accountid, "旅行", "").activityid = 2;
		}
		signIn(me);
		// Tapping the message reloads; now signed in, the page returns the one activity the
		// account posted in.
		empty.performClick();
		waitFor(() -> mine.adapter.getCount() == 1);
		assertEquals(List.of("一句话的旅行 1人参与 new"), rows(mine));
	}
}
