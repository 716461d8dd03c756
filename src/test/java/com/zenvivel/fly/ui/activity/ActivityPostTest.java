/*
 * Walks the post creation flow from an open activity's detail: the create item and its confirm
 * dialog, the post menu with the activity preset, and the text composer. It then checks that the
 * store holds the new post with activity id 1 and that a fresh detail screen lists it. openDetail
 * starts the screen directly with the activity_id extra.
 */
package com.zenvivel.fly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.post.PostMenuFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.Store;

public class ActivityPostTest extends AppTestBase {

	private static ActivityDetailActivity openDetail(int id) {
		return start(new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activity_id", id));
	}

	@Test
	public void aTextPostCreatedFromAnOpenActivityAppearsInItsPosts() {
		Account me = server.store().newAccount();
		signIn(me);
		ActivityDetailActivity d = openDetail(1);
		// activityUrl is only set once the detail has loaded; the menu's activity_url argument is
		// later compared with it.
		waitFor(() -> d.activityUrl != null);
		assertTrue(shadowOf(d).getOptionsMenu().findItem(ActivityDetailActivity.ITEM_CREATE).isVisible());

		// the create item asks, then opens the create menu with the activity preset
		shadowOf(d).clickMenuItem(ActivityDetailActivity.ITEM_CREATE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(100);
		Fragment menu = d.findFragment("post_create_select");
		assertTrue(menu instanceof PostMenuFragment);
		// The post menu is placed in the layout_actions container of the detail screen.
		assertEquals(R.id.layout_actions, ((View) menu.getView().getParent()).getId());
		assertEquals(1, menu.getArguments().getInt("activity_id"));
		assertEquals(d.activityUrl, menu.getArguments().getString("activity_url"));
		assertTrue(menu.getView().findViewById(R.id.tag_txt).isShown());

		// the text composer publishes through upload and post/create
		menu.getView().findViewById(R.id.text).performClick();
		advance(100);
		Fragment create = d.findFragment("post_create");
		((EditText) create.getView().findViewById(R.id.inputText)).setText("城市的夜晚真美");
		create.getView().findViewById(R.id.send_button).performClick();
		// Removal of the composer fragment marks the publish as finished.
		waitFor(() -> d.findFragment("post_create") == null);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The post menu closes together with the composer.
		assertNull(d.findFragment("post_create_select"));
		Store.Post post;
		synchronized (server.store()) {
			// The account is new, so get(0) is its only post.
			post = server.store().postsOf(me.accountid).get(0);
		}
		assertEquals(1, post.activityid);
		assertEquals("城市的夜晚真美", post.content);

		// the activity's posts now hold it
		ActivityDetailActivity again = openDetail(1);
		waitFor(() -> again.rowAdapter.getItemTotal() == 1);
		// A second detail screen reloads the posts, so the new one shows up as its first row.
		assertEquals(post.id, again.rowAdapter.getItem(0).getId());
	}
}
