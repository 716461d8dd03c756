/*
 * Drives the main screen's post-creation flow end to end under Robolectric against the test
 * server. Each test opens the create menu with openMenu, moves into the text, photo or video
 * fragment by tapping buttons, and then checks what the server store holds after sending. The
 * helpers share the main and me fields, which openMenu fills on its first call, so every other
 * helper needs openMenu to have run first. Photo choice is simulated by answering the dialog and
 * feeding results to the two for-result requests in turn. Recording is simulated by writing a file
 * at the recorder's output path and registering its metadata with the shadow retriever.
 */
package com.zenvivel.fly.ui.post;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.photopicker.PhotoPickTest;
import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.activity.ActivityCenterListActivity;
import com.zenvivel.fly.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.Store;

/** Creating posts from the main screen's create button: the menu, text, photo and video posts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostCreateTest extends AppTestBase {
	/**
	 * The signed-in sender. waitForPost and the empty-store checks look up posts by its accountid.
	 */
	private Account me;
	private MainActivity main;

	/** Starts the main screen signed in and taps the create button. */
	private PostMenuFragment openMenu() {
		// Only the first call signs in and gives the main screen 3000 ms of looper time to load.
		// Later calls in the same test reuse the activity and just tap the button again, as
		// menuFadesInPicksTagsAndLeadsOn does after the menu has closed.
		if (main == null) {
			me = server.store().newAccount();
			me.nickname = "发帖人";
			main = (MainActivity) startSignedIn(me);
			advance(3000);
		}
		main.findViewById(R.id.btn_create_post).performClick();
		advance(500);
		// The menu is found by its fragment tag, so a null result means the tap did not add it.
		return (PostMenuFragment) fragment("post_create_select");
	}

	private Fragment fragment(String tag) {
		// This returns null once the fragment with that tag has been removed, which is how the
		// tests check that a screen closed.
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
		// The 500 ms advance runs posted work and animations so the click's effects are in place
		// before the caller asserts.
		advance(500);
	}

	/** Waits for the tags of activity/tag and confirms the first one in its dialog. */
	private void pickFirstTag(PostMenuFragment menu) {
		ViewGroup row = waitForTags(menu);
		// The first tag must belong to activity 1, because the confirmation dialog is checked
		// against that activity's name.
		row.getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.activityTip, server.store().activity(1).name),
				shadowOf(dialog).getMessage().toString());
		// Confirming attaches the tag, and menu.activityId then reads 1.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(100);
	}

	private ViewGroup waitForTags(PostMenuFragment menu) {
		ViewGroup tags = (ViewGroup) menu.getView().findViewById(R.id.tag_container);
		// Tags arrive from the server asynchronously, so this polls until the container has a
		// child. The returned child is the row whose own children are the individual tags.
		waitFor(() -> tags.getChildCount() > 0);
		return (ViewGroup) tags.getChildAt(0);
	}

	/** A photo of one colour, as a JPEG file. */
	private File photo(String name, int color) throws IOException {
		// The bitmap is 300x200 ARGB, filled with a single colour and compressed at quality 90.
		// Tests sample pixels from the result, so a flat fill keeps the expected colour
		// predictable despite JPEG loss.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(main.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Answers the photo dialog the screen opened: "from the album", the gallery's choice of the
	 * file (request 15), then the crop screen's result (16), as the picker screens would.
	 */
	private void choose(File file) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Item 1 of the dialog is the album choice.
		shadowOf(dialog).clickOnItem(1);
		advance(100);
		ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(15, gallery.requestCode);
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(file.getPath());
		// The gallery result carries the chosen path list under "photo_lists", which is how the
		// screen learns which file was picked.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_lists", chosen));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(16, crop.requestCode);
		// The crop result echoes back the "image-path" the screen put into its own request, so the
		// screen reads back its own path and the test writes no cropped file.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("image-path", crop.intent.getStringExtra("image-path")));
		advance(500);
	}

	/** Waits for the account's newest post on the server. */
	private Store.Post waitForPost() {
		// A one-element array lets the lambda hand out the found post, since locals captured by a
		// lambda must be effectively final.
		Store.Post[] post = new Store.Post[1];
		waitFor(() -> {
			// The store is shared with the server thread that handles the upload, so reads take
			// its lock as the tests do elsewhere.
			synchronized (server.store()) {
				List<Store.Post> mine = server.store().postsOf(me.accountid);
				// The newest post is taken as the last one in the list, which relies on postsOf
				// keeping insertion order.
				post[0] = mine.isEmpty() ? null : mine.get(mine.size() - 1);
			}
			return post[0] != null;
		});
		// Waiting for the success toast as well means the client has handled the response before
		// the test asserts on fragments.
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		advance(500);
		return post[0];
	}

	/** The home feed (post/list) as another account gets it. */
	private static String feedOfAnother() throws IOException {
		String sid;
		synchronized (server.store()) {
			// A fresh account and session are made on each call, so the feed is read by someone
			// other than the poster.
			sid = server.store().newSession(server.store().newAccount());
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url("post/list")).openConnection();
		c.setRequestProperty("Cookie", "sid=" + sid);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// setDoOutput, followed by closing the output stream, sends a POST with an empty body
		// before the response is read.
		c.getOutputStream().close();
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String contentType(String url) throws IOException {
		// Only the Content-Type header is read, and tests compare it with the expected image or
		// video type.
		return new URL(url).openConnection().getContentType();
	}

	private static int resId(ImageView view) {
		// This is the resource id the drawable was created from, which tells the green, gray and
		// tick icons apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both the down time and the event time are now, with meta state 0. recycle returns the
		// event to the pool after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Moves the slider's thumb down by dy and lets it draw, which reports the new position. */
	private void slide(View bar, float dy) {
		touch(bar, MotionEvent.ACTION_DOWN, 5, 5);
		touch(bar, MotionEvent.ACTION_MOVE, 5, 5 + dy);
		touch(bar, MotionEvent.ACTION_UP, 5, 5 + dy);
		// The bitmap takes the bar's own size, so the bar must already be laid out with a non-zero
		// width and height or createBitmap throws. For dy 60, the touch goes down at y 5 and comes
		// up at y 65.
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void menuFadesInPicksTagsAndLeadsOn() {
		PostMenuFragment menu = openMenu();
		View root = menu.getView();
		// The four buttons must start their animations 200 ms apart in this order, giving offsets
		// 0, 200, 400 and 600.
		int[] ids = {R.id.camera, R.id.text, R.id.screen_capture, R.id.camera_system};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(200 * i, root.findViewById(ids[i]).getAnimation().getStartOffset());
		}
		ViewGroup row = waitForTags(menu);
		int open = 0;
		// The expected count is the number of activities with status 0, counted under the store
		// lock, and the row must show exactly that many tags.
		synchronized (server.store()) {
			for (Store.Activity a : server.store().activities.values()) {
				open += a.status == 0 ? 1 : 0;
			}
		}
		assertEquals(open, row.getChildCount());
		assertEquals(View.VISIBLE, root.findViewById(R.id.tag_txt).getVisibility());

		pickFirstTag(menu);
		ImageView check = (ImageView) row.getChildAt(0).findViewById(R.id.tag_check);
		assertEquals(R.drawable.com_icon_activity_tick, resId(check));
		assertEquals(1, menu.activityId);
		// A second tap on the picked tag clears it without a dialog, restoring the default icon
		// and activityId -1.
		row.getChildAt(0).performClick();
		assertEquals(R.drawable.com_icon_activity_tick_default, resId(check));
		assertEquals(-1, menu.activityId);
		assertNull(menu.activityTag);
		// a tap on another tag, then "think again": neither tag stays attached
		pickFirstTag(menu);
		// Tapping the second tag while the first is picked opens a dialog, and its negative button
		// leaves neither tag attached.
		row.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(R.drawable.com_icon_activity_tick_default, resId(check));
		assertEquals(-1, menu.activityId);
		assertNull(menu.activityTag);

		// the camera: a photo from the camera app (its output file goes through the media store)
		Robolectric.buildContentProvider(PhotoPickTest.MediaProvider.class).create("media");
		click(menu, R.id.camera);
		// Only the started capture intent is checked here, and no camera result is delivered.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

		click(menu, R.id.activity);
		assertEquals(ActivityCenterListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Going on to the activity list also removes the menu fragment.
		assertNull(fragment("post_create_select"));

		// a tap outside the buttons closes the menu
		menu = openMenu();
		// A click on the menu's root view, outside any button, dismisses it.
		menu.getView().performClick();
		advance(100);
		assertNull(fragment("post_create_select"));
	}

	@Test
	public void textPostOnAColourIsPublishedWithItsTagAndLocation() throws IOException {
		PostMenuFragment menu = openMenu();
		pickFirstTag(menu);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// The shadow location manager delivers this fix, and advance(100) lets the screen take it
		// before the text screen opens.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		advance(100);

		click(menu, R.id.text);
		PostCreateFragment create = (PostCreateFragment) fragment("post_create");
		assertNull(fragment("post_create_select"));
		View root = create.getView();
		// The tag picked in the menu carries over into the text screen, where this icon shows it.
		assertEquals(View.VISIBLE, root.findViewById(R.id.activity_tag_icon).getVisibility());
		EditText input = (EditText) root.findViewById(R.id.inputText);
		input.setText("飞向远方");
		// Four or more characters turn the send button green, while three leave it gray (see
		// textUnderFourCharactersIsRefusedAndLeavingAsksFirst).
		assertEquals(R.drawable.com_btn_send_green, resId((ImageView) root.findViewById(R.id.send_button)));

		// the fourth swatch: its border shows, the text turns white
		ViewGroup swatches = (ViewGroup) ((ViewGroup) root.findViewById(R.id.color_scroll)).getChildAt(0);
		// There are ten swatches, and the one at index 3 selects #7EBEAB.
		assertEquals(10, swatches.getChildCount());
		swatches.getChildAt(3).performClick();
		assertEquals("#7EBEAB", create.vh.selectedColor);
		assertEquals(View.VISIBLE, swatches.getChildAt(3).findViewById(R.id.border).getVisibility());
		assertEquals(Color.WHITE, input.getCurrentTextColor());

		// dragged down and right on the square
		int[] at = new int[2];
		// The touches go to the decor view at screen coordinates around the input's centre, so the
		// drag reaches whatever handles touches over the text square. A total move of (+40, +50)
		// must leave both offsets positive.
		input.getLocationOnScreen(at);
		View window = main.getWindow().getDecorView();
		float x = at[0] + input.getWidth() / 2f, y = at[1] + input.getHeight() / 2f;
		touch(window, MotionEvent.ACTION_DOWN, x, y);
		touch(window, MotionEvent.ACTION_MOVE, x + 20, y + 20);
		touch(window, MotionEvent.ACTION_MOVE, x + 40, y + 50);
		touch(window, MotionEvent.ACTION_UP, x + 40, y + 50);
		assertTrue(create.vh.offsetX > 0 && create.vh.offsetY > 0);

		click(create, R.id.send_button);
		Store.Post post = waitForPost();
		assertEquals("飞向远方", post.content);
		// In these tests a text post is stored with posttype 2, a photo post with 1 and a video
		// post with 4.
		assertEquals(2, post.posttype);
		assertEquals(1, post.activityid);
		// Coordinates are stored as strings, keeping the precision of the simulated fix.
		assertEquals("31.23", post.position.lat);
		assertEquals("121.47", post.position.lon);
		// The attachment must be a URL on the test server, and the URL itself is the failure
		// message.
		assertTrue(post.attachment, post.attachment.startsWith(server.url("")));
		assertEquals("image/png", contentType(post.attachment));
		// the square drawn from the screen's width
		int side = main.getResources().getDisplayMetrics().widthPixels;
		// The image is a square as wide as the display. For example, with widthPixels 480 the URL
		// must contain "?w=480&h=480&".
		assertTrue(post.attachment, post.attachment.contains("?w=" + side + "&h=" + side + "&"));
		assertNull(fragment("post_create"));
		// The feed JSON must contain the id followed by a comma, so the id cannot match as the
		// prefix of a longer one.
		assertTrue(feedOfAnother().contains("\"id\":" + post.id + ","));
	}

	@Test
	public void textOnAPhotoWithBrightnessAndBlur() throws IOException {
		PostMenuFragment menu = openMenu();
		click(menu, R.id.text);
		PostCreateFragment create = (PostCreateFragment) fragment("post_create");
		View root = create.getView();
		click(create, R.id.add_photo);
		// The photo colour is rgb(40, 90, 200), with blue well above red, which the corner-pixel
		// check at the end relies on.
		choose(photo("sky.jpg", Color.rgb(40, 90, 200)));

		assertNotNull(create.vh.previewBitmap);
		assertEquals(View.VISIBLE, root.findViewById(R.id.brightness).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.blur).getVisibility());
		// With a photo behind it, the text turns white.
		assertEquals(Color.WHITE, ((EditText) root.findViewById(R.id.inputText)).getCurrentTextColor());

		slide(root.findViewById(R.id.brightness), 60);
		assertTrue(create.vh.brightness > 0);
		// The brightness value must equal the filter panel's alpha to within 0.001.
		assertEquals(create.vh.brightness, root.findViewById(R.id.filter_panel).getAlpha(), 0.001f);
		Bitmap before = create.vh.previewBitmap;
		slide(root.findViewById(R.id.blur), 80);
		// The blur must produce a new preview bitmap object. assertNotSame compares identity, not
		// pixels.
		assertNotSame(before, create.vh.previewBitmap);

		((EditText) root.findViewById(R.id.inputText)).setText("夜空很美");
		click(create, R.id.send_button);
		Store.Post post = waitForPost();
		assertEquals("夜空很美", post.content);
		assertEquals(2, post.posttype);
		// no location fix: sent as the text "null", kept as unknown
		assertEquals("", post.position.city);
		// the image is the darkened photo, not the white background
		int corner = BitmapFactory.decodeStream(new URL(post.attachment).openStream()).getPixel(2, 2);
		assertTrue(Color.blue(corner) > Color.red(corner) + 20 && Color.blue(corner) < 200);
	}

	@Test
	public void textUnderFourCharactersIsRefusedAndLeavingAsksFirst() {
		PostMenuFragment menu = openMenu();
		click(menu, R.id.text);
		PostCreateFragment create = (PostCreateFragment) fragment("post_create");
		View root = create.getView();
		EditText input = (EditText) root.findViewById(R.id.inputText);
		input.setText("abc");
		// Three characters leave the send button gray, and tapping it anyway only shows the toast.
		assertEquals(R.drawable.com_btn_send_gray, resId((ImageView) root.findViewById(R.id.send_button)));
		click(create, R.id.send_button);
		assertEquals(main.getString(R.string.toast_tips_over_exception), ShadowToast.getTextOfLatestToast());

		// leaving with text asks first (the close area, and the back key)
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您正在输入内容，请确认是否退出？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(100);
		assertNotNull(fragment("post_create"));
		click(create, R.id.send_layout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(500);
		assertNull(fragment("post_create"));
		synchronized (server.store()) {
			assertTrue(server.store().postsOf(me.accountid).isEmpty());
		}
	}

	@Test
	public void photoPostWithClearAndRepick() throws IOException {
		PostMenuFragment menu = openMenu();
		// camera_system opens the photo dialog here, which choose then answers.
		click(menu, R.id.camera_system);
		choose(photo("first.jpg", Color.RED));
		PostMultiFragment multi = (PostMultiFragment) fragment("post_create_multi");
		assertNull(fragment("post_create_select"));
		View root = multi.getView();
		assertEquals(View.GONE, root.findViewById(R.id.add_photo_button).getVisibility());
		// The red channel of preview pixel (5,5) must be within 5 of 255, allowing for JPEG loss.
		assertEquals(255, Color.red(((BitmapDrawable) ((ImageView) root.findViewById(R.id.preview_image)).getDrawable()).getBitmap().getPixel(5, 5)), 5);
		assertEquals(View.VISIBLE, root.findViewById(R.id.clear_button).getVisibility());
		assertEquals(1, multi.selectedPaths.size());

		// Clearing shows the add button again, grays the send button and empties selectedPaths.
		click(multi, R.id.clear_button);
		assertEquals(View.VISIBLE, root.findViewById(R.id.add_photo_button).getVisibility());
		assertEquals(R.drawable.com_btn_send_gray, resId((ImageView) root.findViewById(R.id.send_button)));
		assertTrue(multi.selectedPaths.isEmpty());

		click(multi, R.id.add_photo_button);
		choose(photo("second.jpg", Color.GREEN));
		assertEquals(1, multi.selectedPaths.size());
		((EditText) root.findViewById(R.id.inputText)).setText("绿色");
		click(multi, R.id.send_button);
		Store.Post post = waitForPost();
		assertEquals("绿色", post.content);
		assertEquals(1, post.posttype);
		// A photo post keeps the JPEG, whereas a text post is uploaded as PNG.
		assertEquals("image/jpeg", contentType(post.attachment));
		assertNull(fragment("post_create_multi"));
		assertTrue(feedOfAnother().contains("\"id\":" + post.id + ","));
	}

	@Test
	public void photosOver2MbAreRefused() throws IOException {
		PostMenuFragment menu = openMenu();
		File big = photo("big.jpg", Color.BLUE);
		// Appending 2 MiB of zeros after the JPEG data pushes the file past 2 * 1024 * 1024 bytes.
		try (FileOutputStream out = new FileOutputStream(big, true)) {
			out.write(new byte[2 * 1024 * 1024]);
		}
		click(menu, R.id.camera_system);
		choose(big);
		assertEquals("图片过大，请重新选图发布。", ShadowToast.getTextOfLatestToast());
		// The photo is refused before the multi screen opens.
		assertNull(fragment("post_create_multi"));

		click(menu, R.id.camera_system);
		choose(photo("small.jpg", Color.GRAY));
		PostMultiFragment multi = (PostMultiFragment) fragment("post_create_multi");
		View root = multi.getView();
		click(multi, R.id.clear_button);
		click(multi, R.id.add_photo_button);
		// Picking the big file inside the multi screen resets it to the placeholder instead of
		// closing it.
		choose(big);
		ImageView preview = (ImageView) root.findViewById(R.id.preview_image);
		assertEquals(R.drawable.com_addpic_220, resId(preview));
		assertEquals(View.GONE, root.findViewById(R.id.clear_button).getVisibility());
		assertTrue(multi.selectedPaths.isEmpty());
		// the placeholder picks again
		preview.performClick();
		advance(100);
		choose(photo("again.jpg", Color.YELLOW));
		assertEquals(1, multi.selectedPaths.size());
	}

	private VideoRecordFragment openVideo() {
		PostMenuFragment menu = openMenu();
		// The tag is picked so the video tests can check activity 1 on the post and after a
		// retake.
		pickFirstTag(menu);
		click(menu, R.id.screen_capture);
		return (VideoRecordFragment) fragment("post_create_video");
	}

	/** What the recorder would have written: an mp4 file with one frame the retriever gives. */
	private static void recorded(VideoRecordFragment video) throws IOException {
		// The recorder's output is read here, so this must run after the capture button has gone
		// down and recording has started.
		String path = video.recorder.getOutput().getPath();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
			out.write(new byte[4096]);
		}
		// The metadata is keyed by the file path: a duration of 6000 ms, a size of 320x240, and a
		// magenta frame at 3000000 microseconds, the middle of that duration.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.MAGENTA);
		ShadowMediaMetadataRetriever.addFrame(path, 3000000, frame);
	}

	/** The recording's clock is the wall clock: lets the time pass while the main thread runs. */
	private static void hold(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Each pass runs 50 ms of looper time and then sleeps 50 ms of real time, so both clocks
		// move together. hold(1000) makes about 20 passes.
		while (System.currentTimeMillis() < end) {
			advance(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of ending the wait early.
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void videoPostIsRecordedForSixSecondsAndPublished() throws IOException {
		VideoRecordFragment video = openVideo();
		assertNull(fragment("post_create_select"));
		View capture = video.getView().findViewById(R.id.capture);
		// After the press and a 1000 ms hold, the button must be selected and the progress at
		// least 900.
		touch(capture, MotionEvent.ACTION_DOWN, 10, 100);
		hold(1000);
		assertTrue(capture.isSelected());
		assertTrue(video.recordProgress.getProgress() >= 900);
		recorded(video);

		// sliding up shows the cancel tip, sliding back the tip
		touch(capture, MotionEvent.ACTION_MOVE, 10, 100 - 60 * main.getResources().getDisplayMetrics().density);
		assertEquals(View.VISIBLE, video.cancelTipView.getVisibility());
		assertEquals(View.INVISIBLE, video.tipView.getVisibility());
		touch(capture, MotionEvent.ACTION_MOVE, 10, 100);
		assertEquals(View.VISIBLE, video.tipView.getVisibility());

		// held on: it stops by itself at the 6 s limit and plays the take
		hold(5500);
		assertFalse(capture.isSelected());
		assertEquals(0, video.recordProgress.getProgress());
		// Two paths are expected once the take is processed, and the published post then carries
		// both a video URL and a JPEG attachment.
		waitFor(() -> video.selectedPaths.size() == 2);
		advance(100);
		assertNull(fragment("progressing"));
		assertTrue(video.confirmButton.isEnabled());
		assertTrue(video.videoView.isShown());
		// The finger lifts only after the automatic stop.
		touch(capture, MotionEvent.ACTION_UP, 10, 100);

		((EditText) video.getView().findViewById(R.id.edittext)).setText("六秒");
		click(video, R.id.save);
		Store.Post post = waitForPost();
		assertEquals(4, post.posttype);
		assertEquals("六秒", post.content);
		assertEquals(1, post.activityid);
		assertEquals("video/mp4", contentType(post.video));
		assertEquals("image/jpeg", contentType(post.attachment));
		assertNull(fragment("post_create_video"));
	}

	@Test
	public void videoTakeReleasedBeforeTheLimitIsPublished() throws IOException {
		VideoRecordFragment video = openVideo();
		View capture = video.getView().findViewById(R.id.capture);
		touch(capture, MotionEvent.ACTION_DOWN, 10, 100);
		hold(1000);
		recorded(video);
		// The release comes after about 2.5 s of recording.
		hold(1500);
		touch(capture, MotionEvent.ACTION_UP, 10, 100);
		// the take is finished once: the pending progress tick does not finish it again
		hold(500);
		waitFor(() -> video.selectedPaths.size() == 2);
		// A further 500 ms after the paths appear checks that the count stays at 2.
		hold(500);
		assertEquals(2, video.selectedPaths.size());

		((EditText) video.getView().findViewById(R.id.edittext)).setText("两秒半的");
		click(video, R.id.save);
		Store.Post post = waitForPost();
		assertEquals(4, post.posttype);
		assertEquals("video/mp4", contentType(post.video));
		assertEquals("image/jpeg", contentType(post.attachment));
	}

	@Test
	public void cameraPreviewRunsOnAfterItsSurfaceIsResizedOrComesBack() {
		VideoRecordFragment video = openVideo();
		// The fake holder lets the test fire surface callbacks directly, with no real surface.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video.preview).getFakeSurfaceHolder();
		ShadowCamera camera = shadowOf(video.preview.camera);
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
		// the keyboard for the description resizes the surface
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 480, 300);
		// The preview must still be running after the surface shrinks from a height of 640 to 300.
		assertTrue(camera.isPreviewing());
		// the app goes to the background and comes back
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
			c.surfaceDestroyed(holder);
		}
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
			c.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
		assertTrue(camera.isPreviewing());
	}

	@Test
	public void cancelledOrFailedTakesLeaveNothingAndRetakeKeepsTheActivity() {
		VideoRecordFragment video = openVideo();
		View capture = video.getView().findViewById(R.id.capture);
		touch(capture, MotionEvent.ACTION_DOWN, 10, 100);
		advance(500);
		// Sliding up past the cancel distance and then releasing cancels the take. The button
		// deselects, but the output stays set for now.
		touch(capture, MotionEvent.ACTION_MOVE, 10, 100 - 60 * main.getResources().getDisplayMetrics().density);
		touch(capture, MotionEvent.ACTION_UP, 10, 100);
		advance(100);
		assertFalse(capture.isSelected());
		assertNotNull(video.recorder.getOutput());
		// the take is dropped after 2 s
		advance(2000);
		assertNull(fragment("progressing"));
		// After the 2000 ms advance, the recorder's output has been cleared.
		assertNull(video.recorder.getOutput());
		// Save with no take adds nothing to selectedPaths.
		click(video, R.id.save);
		assertTrue(video.selectedPaths.isEmpty());

		// a recorder that will not start: the overlay goes, and a toast tells
		video.recorder.setCamera(null, 90);
		touch(capture, MotionEvent.ACTION_DOWN, 10, 100);
		advance(500);
		touch(capture, MotionEvent.ACTION_UP, 10, 100);
		advance(500);
		assertNull(fragment("progressing"));
		assertEquals(main.getString(R.string.toast_hint_no_available_media), ShadowToast.getTextOfLatestToast());

		click(video, R.id.retake);
		VideoRecordFragment again = (VideoRecordFragment) fragment("post_create_video");
		// Retake replaces the fragment with a new instance whose arguments still carry activity_id
		// 1.
		assertNotSame(video, again);
		assertEquals(1, again.getArguments().getInt("activity_id"));
		click(again, R.id.close);
		assertNull(fragment("post_create_video"));
		synchronized (server.store()) {
			assertTrue(server.store().postsOf(me.accountid).isEmpty());
		}
	}
}
