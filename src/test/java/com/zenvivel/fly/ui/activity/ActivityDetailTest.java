/*
 * Opens the activity detail screen as a list row would and checks its header, its two-column post
 * list and its create menu item against the test server's store. The first test gives activity 4 a
 * video, a video image and three posts with chosen saved counts, then reads the header, toggles
 * the prize section, starts the video and opens a cell. The second opens an id the store lacks,
 * adds that activity and reloads. openDetail takes the intent ActivityNavigator starts on the
 * application and starts it, so the screen gets exactly the extras the navigator builds.
 */
package com.zenvivel.fly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.post.PostDetailActivity;
import com.zenvivel.fly.utils.ActivityNavigator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Account;
import server.Media;
import server.Store;

public class ActivityDetailTest extends AppTestBase {

	/** The detail as a list row opens it. */
	private static ActivityDetailActivity openDetail(int id) {
		ActivityNavigator.openActivityDetail(RuntimeEnvironment.getApplication(), id);
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString().trim();
	}

	private static boolean createShown(ActivityDetailActivity d) {
		// Visibility is read from the options menu Robolectric recorded, so it reflects what the
		// screen last set.
		return shadowOf(d).getOptionsMenu().findItem(ActivityDetailActivity.ITEM_CREATE).isVisible();
	}

	@Test
	public void theDetailShowsHeaderAndPostsByItsRuleAndOpensThem() {
		Account owner = server.store().newAccount();
		synchronized (server.store()) {
			Store.Activity a = server.store().activity(4);
			// The image's own size travels as w and h query parameters; the sizing check below
			// expects the view to follow these 64x36 numbers.
			a.descvideoimg = server.storeFile(Media.plainPng(64, 36, 0x336699), "v.png", "image/png") + "?w=64&h=36&t=1";
			a.descvideo = server.url("files/spring.mp4");
			for (int saved : new int[] {5, 2, 7}) {
				server.store().addPost(owner.accountid, "花", "").activityid = 4;
				// reduce keeps the last value the posts map yields, taken as the post just added;
				// it gets 5, 2 and 7 in turn, so the newest post is the one saved 7 times.
				server.store().posts.values().stream().reduce((x, y) -> y).get().countsaved = saved;
			}
		}
		ActivityDetailActivity d = openDetail(4);
		waitFor(() -> d.rowAdapter.getItemTotal() == 3);
		View header = d.headerHolder.getHeaderView();
		assertEquals("春天的第一朵花", text(header, R.id.activity_detail_title));
		assertTrue(text(header, R.id.activity_detail_time).matches("活动时间：\\d{4}-.* 至 \\d{4}-.*"));
		assertEquals("已有3条作品", text(header, R.id.activity_detail_total));
		View intro = header.findViewById(R.id.activity_detail_rule_intro_section);
		assertEquals("寻找身边的春天。", text(intro, R.id.activity_detail_rule_content));
		assertEquals("评选规则：按收藏数排名", text(header, R.id.activity_detail_rule));
		View prize = header.findViewById(R.id.activity_detail_prize_section);
		assertEquals("前三名各得精美花器一套。", text(prize, R.id.activity_detail_rule_content));
		View result = header.findViewById(R.id.activity_detail_prize_result_section);
		assertTrue(result.isShown());
		assertEquals("恭喜三位获奖者！奖品已寄出，请留意查收。", text(result, R.id.activity_detail_rule_content));
		// Activity 4 shows a prize result, and its create item stays hidden.
		assertFalse(createShown(d));

		// the prize toggle closes and opens its section
		View toggle = header.findViewById(R.id.activity_detail_prize_toggle);
		toggle.performClick();
		assertEquals(View.GONE, prize.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, prize.getVisibility());

		// the video image hands the video to a player
		intro.findViewById(R.id.activity_detail_rule_video_image).performClick();
		Intent video = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(server.url("files/spring.mp4"), video.getDataString());
		// sized by its own 64x36, though the section has no picture
		ViewGroup.LayoutParams size = intro.findViewById(R.id.activity_detail_rule_video_image).getLayoutParams();
		// Height follows the 64x36 ratio: a width of 640 gives 640 * 36 / 64 = 360; the delta of 1
		// absorbs integer rounding of the layout size.
		assertEquals(size.width * 36 / 64f, size.height, 1);

		// two cells a row, newest first, with the stat the rule type (5) picks
		ListView lv = d.listFragment.getListView();
		// Three posts fill two rows: row 0 holds the newest (saved 7) on the left and the one
		// saved 2 on the right, and row 1 holds the first post alone, its right cell invisible.
		View row0 = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		View row1 = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
		View left = row0.findViewById(R.id.list_item_cell_l);
		assertEquals("收藏 7", text(left, R.id.cell_sector_d) + " " + text(left, R.id.cell_count));
		assertEquals("2", text(row0.findViewById(R.id.list_item_cell_r), R.id.cell_count));
		assertEquals("剩余6天", text(row1, R.id.cell_events_days));
		assertEquals(View.INVISIBLE, row1.findViewById(R.id.list_item_cell_r).getVisibility());

		// a cell opens its post
		left.performClick();
		Intent post = shadowOf(d).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		// 3 is the id of the post in row 0's left cell.
		assertEquals(3L, post.getLongExtra("post_id", 0));
		assertEquals(owner.accountid, post.getIntExtra("account_id", 0));
	}

	@Test
	public void anActivityThatFailedToLoadShowsTheReloadViewAndTheCreateItemOnlyWhenOpen() {
		ActivityDetailActivity d = openDetail(50);
		View reload = d.findViewById(R.id.activity_reload);
		waitFor(reload::isShown);
		// While the reload view shows, the list fragment is hidden.
		assertTrue(d.findFragment("listview").isHidden());
		assertFalse(createShown(d));

		synchronized (server.store()) {
			Store.Activity a = new Store.Activity();
			a.id = 50;
			a.name = "新活动";
			server.store().addActivity(a);
		}
		// The retry loads again from the store, which now holds activity 50.
		reload.performClick();
		waitFor(() -> texts(d).contains("还没有作品，快来发布第一条吧"));
		assertEquals("新活动", text(d.headerHolder.getHeaderView(), R.id.activity_detail_title));
		assertFalse(reload.isShown());
		// Once activity 50 has loaded, its create item is shown.
		assertTrue(createShown(d));
	}
}
