/*
 * Robolectric tests for the post statistics and post location screens. The first two tests put a
 * post into the in-process server store and start PostStatisticsActivity through
 * ActivityNavigator.openSpread, taking the intent it queued on the application. They then wait for
 * the loaded data before checking the map, figures, spreaders, graph and menu. The third test
 * starts PostLocationActivity from showLocation with two coordinate strings and checks the map's
 * centre and its single marker. The map lifecycle checks rely on the activity controller driving
 * pause, resume and destroy in order.
 */
package com.zenvivel.fly.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.usercenter.UsercenterActivity;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.widget.GraphView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.Store;

/** A post's spread statistics (from a card's share count) and a post's place (from a card's place). */
public class PostStatisticsTest extends AppTestBase {

	/**
	 * Reads a TextView by id as a plain string; a missing id or a view of another type throws,
	 * which fails the test.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void statisticsShowTheSpreadOnMapGraphFiguresAndPeople() {
		Store s = server.store();
		Account me, ming, gang, hong;
		Store.Post p = new Store.Post();
		// The store is locked while it is filled in, as everywhere the tests change it.
		synchronized (s) {
			me = s.newAccount();
			(ming = s.newAccount()).nickname = "小明";
			(gang = s.newAccount()).nickname = "小刚";
			(hong = s.newAccount()).nickname = "小红";
			p.id = 5_000_000_001L; // beyond an int
			p.senderid = me.accountid;
			p.position = new Store.Position("39.9", "116.4", "北京", "中国");
			s.addPost(p);
			// Two accepted spreads carry a place, and with the post's own place they make the
			// three markers checked below; the refused spread has no place and adds no marker.
			s.spread(p, ming.accountid, true, new Store.Position("31.2", "121.4", "上海", "中国"));
			s.spread(p, gang.accountid, true, new Store.Position("23.1", "113.3", "广州", "中国"));
			s.spread(p, hong.accountid, false, null);
			// The post is viewed three times; with two accepting spreads out of three the figures
			// read 66% (2 of 3, not rounded up) and six of the ten people icons are coloured.
			for (int i = 0; i < 3; i++) {
				s.view(p);
			}
			// The saved and shared lists are set by hand with matching counts, one account each,
			// so each header below reads "1 人".
			p.savedlist.add(hong.accountid);
			p.countsaved = 1;
			p.sharedlist.add(ming.accountid);
			p.countshared = 1;
		}
		signIn(me);
		Application app = RuntimeEnvironment.getApplication();
		// The last argument marks the start as coming from the user centre, which the menu check
		// near the end depends on; the intent is only queued, so it is taken from the
		// application's shadow.
		ActivityNavigator.openSpread(app, p.id, me.accountid, true);
		ActivityController<PostStatisticsActivity> controller =
				Robolectric.buildActivity(PostStatisticsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		PostStatisticsActivity a = controller.get();
		MapView map = (MapView) a.findViewById(R.id.vid_baidumap);
		// Data loads asynchronously, and the map turns visible only once it has arrived.
		waitFor(() -> map.getVisibility() == View.VISIBLE);

		// the map: the post's star and one marker per place it spread to, centred on the post
		assertEquals(View.GONE, a.findViewById(R.id.vid_postmap).getVisibility());
		assertFalse(map.isZoomControlsShown());
		List<Marker> markers = map.getMap().getMarkers();
		assertEquals(3, markers.size());
		MapStatus status = map.getMap().getMapStatus();
		assertEquals(39.9, status.target.latitude, 1e-9);
		assertEquals(116.4, status.target.longitude, 1e-9);
		// Zoom 5 and a centre on the post's place are checked exactly; the markers keep the spread
		// order, so index 2 is the Guangzhou spread.
		assertEquals(5f, status.zoom, 0);
		assertEquals(23.1, markers.get(2).getPosition().latitude, 1e-9);

		// the figures
		assertEquals("66%", text(a, R.id.vid_statistics_detial_percentage));
		ViewGroup icons = (ViewGroup) a.findViewById(R.id.vid_statistics_detial_icons);
		for (int i = 0; i < 10; i++) {
			int res = shadowOf(((ImageView) icons.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i < 6 ? R.drawable.com_icon_people : R.drawable.com_icon_people_gray, res);
		}
		assertEquals("共有 3 人看过", text(a, R.id.vid_statistics_detial_total));
		assertEquals("2 人传播", text(a, R.id.vid_statistics_detial_infected));
		assertEquals("1 人不感兴趣", text(a, R.id.vid_statistics_detial_noinfected));
		// Only the prefix is checked, so the exact distance digits after "18" do not matter.
		assertTrue(text(a, R.id.vid_statistics_detial_fastest).startsWith("中国 广州，距离 18"));
		assertEquals("1", text(a, R.id.vid_statistics_detial_spread));

		// the top spreaders: a tap on a nickname opens the user centre
		TextView top = (TextView) a.findViewById(R.id.vid_sta_detial_mostpopularldr);
		assertEquals("小明 传播了 1 次\n小刚 传播了 1 次", top.getText().toString());
		Spanned spanned = (Spanned) top.getText();
		ClickableSpan[] names = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		// The second clickable span covers the second name, so clicking it opens that account's
		// centre with its accountid extra.
		assertEquals("小刚", spanned.subSequence(spanned.getSpanStart(names[1]), spanned.getSpanEnd(names[1])).toString());
		names[1].onClick(top);
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(UsercenterActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(gang.accountid, user.getIntExtra("accountid", 0));

		// who shared and who saved it
		assertEquals("1 人分享过", text(a, R.id.vid_sta_detail_userGroup1));
		// One avatar row for the one sharing account.
		assertEquals(1, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.vid_sta_detail_scroll1)).getChildAt(0)).getChildCount());
		assertEquals("1 人保存过", text(a, R.id.vid_sta_detail_userGroup2));

		// the graph: its points move into place, and a tap on one shows its count
		GraphView graph = (GraphView) a.findViewById(R.id.vid_statistics_grapview);
		// Lets the points' animation reach its end before the touch scan.
		advance(1000);
		assertEquals(graph.getHeight(), graph.getMeasuredHeight());
		// Taps the whole graph on a four-pixel grid, so that at least one tap falls on a point
		// without knowing its coordinates; the drawn text then holds that point's count, 3, beside
		// the axis labels.
		for (int x = 0; x < graph.getWidth(); x += 4) {
			for (int y = 0; y < graph.getHeight(); y += 4) {
				graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Drawing into a fresh canvas lets its shadow record every text call for the check below.
		Canvas canvas = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
		graph.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<String> drawnTexts = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			drawnTexts.add(drawn.getDrawnTextEvent(i).text);
		}
		assertTrue(drawnTexts.containsAll(List.of("0", "5人", "10人", "1天", "7天", "3")));

		// opened from the user centre, the menu leads to the post
		advance(20);
		shadowOf(a).clickMenuItem(R.id.vid_actionbar_item);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The id is read back as a long, so a value above the int range shows it is not narrowed
		// on the way.
		assertEquals(p.id, detail.getLongExtra("post_id", 0));
		assertEquals(me.accountid, detail.getIntExtra("account_id", 0));

		// the map follows the screen
		controller.pause();
		assertTrue(map.isPaused());
		controller.resume();
		assertFalse(map.isPaused());
		controller.pause().stop().destroy();
		assertTrue(map.isDestroyed());
	}

	/** The graph takes further data sets: a count above the top label, one y label, no x labels. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theGraphLaysOutFurtherDataSets() {
		Account me;
		Store.Post p;
		synchronized (server.store()) {
			me = server.store().newAccount();
			// A post with empty text and nothing spread; only the graph's handling of new data
			// matters here.
			p = server.store().addPost(me.accountid, "", "");
		}
		signIn(me);
		Application app = RuntimeEnvironment.getApplication();
		ActivityNavigator.openSpread(app, p.id, me.accountid, true);
		PostStatisticsActivity a = Robolectric.buildActivity(PostStatisticsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Waits for the loaded figures, then lets the first graph animation finish before new data
		// replaces it.
		waitFor(() -> text(a, R.id.vid_statistics_detial_total).length() > 0);
		advance(1000);
		GraphView graph = (GraphView) a.findViewById(R.id.vid_statistics_grapview);
		ArrayList<String> days = new ArrayList<String>(List.of("0", "3", "6"));
		// This set has a count of 30 above the top y label "10"; each setData is followed by 300
		// ms so its animation runs before the next set replaces it.
		graph.setData(days, new ArrayList<String>(List.of("0", "10")), new ArrayList<Integer>(List.of(1, 2)), new ArrayList<Integer>(List.of(4, 30)));
		advance(300);
		graph.setData(days, new ArrayList<String>(List.of("0")), new ArrayList<Integer>(List.of(1)), new ArrayList<Integer>(List.of(2)));
		advance(300);
		// The last set has no x labels and no counts; the only assertion is a positive measured
		// width, so any exception during layout or animation fails the test.
		graph.setData(new ArrayList<String>(), new ArrayList<String>(List.of("0", "10")), new ArrayList<Integer>(), new ArrayList<Integer>());
		advance(300);
		assertTrue(graph.getMeasuredWidth() > 0);
	}

	@Test
	public void theLocationMapCentresOnThePlaceWithAMarker() {
		Application app = RuntimeEnvironment.getApplication();
		// The coordinates go in as strings and are read back as doubles.
		ActivityNavigator.showLocation(app, "31.2", "121.4");
		ActivityController<PostLocationActivity> controller =
				Robolectric.buildActivity(PostLocationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		// The location screen's map is the content view's first child and has no id to look it up
		// by.
		MapView map = (MapView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(31.2, map.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(121.4, map.getMap().getMapStatus().target.longitude, 1e-9);
		Marker marker = map.getMap().getMarkers().get(0);
		assertEquals(1, map.getMap().getMarkers().size());
		assertEquals(121.4, marker.getPosition().longitude, 1e-9);
		// The single marker sits at the given place with z-index 7.
		assertEquals(7, marker.getZIndex());
		controller.pause().stop().destroy();
		assertTrue(map.isDestroyed());
	}
}
