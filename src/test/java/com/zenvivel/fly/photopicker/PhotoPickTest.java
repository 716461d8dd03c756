/*
 * Tests the photo flow started from the registration screen: the source dialog, camera capture,
 * the crop screen, the album and multi-select pickers, and the thumbnails sent back. A
 * MediaProvider registered under the media authority answers instead of the system's, with an
 * in-memory images table that photo fills with real JPEG files. Bucket queries and camera output
 * URIs therefore resolve to files the test wrote. Results move between screens by hand: the test
 * reads a started-for-result intent from a shadow, builds its target with start, and feeds a
 * result intent back through receiveResult.
 */
package com.zenvivel.fly.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib.photo.BucketQuery;
import com.android.lib.photo.PhotoBucketsActivity;
import com.android.lib.photo.PhotoMultiSelectActivity;
import com.android.lib.photo.PhotoProxy;
import com.android.lib.photo.crop.CropImage;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.login.CompleteInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Photo picking from the registration screen's avatar button (state 10, type 3, crop 1:1). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickTest extends AppTestBase {
	/**
	 * A new provider is built for each test, each with its own in-memory database.
	 */
	private MediaProvider media;

	@Before
	public void mediaStore() {
		// Registered under the authority media, so the app's MediaStore queries and inserts reach
		// this provider.
		media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
	}

	@After
	public void closeMediaStore() {
		// Closing the in-memory database discards all its rows.
		media.db.close();
	}

	@Test
	public void cameraPhotoIsCroppedSquareAndShownAsAvatar() throws Exception {
		CompleteInfoActivity reg = registration();
		reg.findViewById(R.id.choose_avatar).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's first row is the camera.
		assertEquals("拍照", dialog.getListView().getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(0);

		ShadowActivity.IntentForResult camera = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera output URI is a row of the provider, and pathOf maps it to the file the
		// camera would write.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = new File(media.pathOf(output));
		jpeg(shot, 800, 600, Color.RED);
		// No data intent, as with a camera that was given EXTRA_OUTPUT.
		shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// The crop screen receives the camera file's path, not its URI.
		assertEquals(shot.getPath(), crop.intent.getStringExtra("image-path"));
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		shadowOf(cropper).clickMenuItem(R.id.crop_done);
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		String cropped = shadowOf(cropper).getResultIntent().getStringExtra("image-path");
		Bitmap square = BitmapFactory.decodeFile(cropped);
		// A 1:1 crop of the 800x600 photo comes out 600x600, the full height.
		assertEquals(600, square.getWidth());
		assertEquals(600, square.getHeight());

		// The crop's result is fed back to the registration screen, which shows it as the avatar.
		shadowOf(reg).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		assertAvatar(reg, Color.RED);
	}

	@Test
	public void theCameraPhotoIsCroppedWhenTheScreenWasRecreatedMeanwhile() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteInfoActivity.class);
		// The extra is present with a null value, as in registration.
		ActivityController<CompleteInfoActivity> controller = Robolectric.buildActivity(CompleteInfoActivity.class,
				intent.putExtra("from_base_type", (String) null)).setup();
		controller.get().findViewById(R.id.choose_avatar).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// recreate destroys the screen and builds a new one from its saved state. The new screen
		// must still know the camera's output file.
		CompleteInfoActivity reg = controller.recreate().get();
		shadowOf(reg).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(reg).getNextStartedActivityForResult().intent;
		// The crop path is the file behind the original output URI, so the path survived
		// recreation.
		assertEquals(media.pathOf(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), crop.getStringExtra("image-path"));
	}

	@Test
	public void galleryRowPicksOnePhotoWithOneTapAndCropsACopy() throws Exception {
		File photo = photo(7, "Camera", 100, Color.BLUE);
		CompleteInfoActivity reg = registration();
		reg.findViewById(R.id.avatar_image_view).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

		ShadowActivity.IntentForResult pick = shadowOf(reg).getNextStartedActivityForResult();
		// The avatar's gallery row asks with request code 15.
		assertEquals(15, pick.requestCode);
		// This pick skips the albums and opens the multi-select screen directly.
		PhotoMultiSelectActivity multi = start(pick.intent);
		List<View> cells = cells(multi);
		assertEquals(1, cells.size());
		// A single pick shows no selection mark, and one tap returns the photo at once.
		assertEquals(View.GONE, cells.get(0).findViewById(R.id.thumbnail_mark).getVisibility());
		cells.get(0).performClick();
		assertTrue(multi.isFinishing());
		assertEquals(Arrays.asList(photo.getPath()), shadowOf(multi).getResultIntent().getStringArrayListExtra("photo_lists"));

		shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(multi).getResultIntent());
		Intent crop = shadowOf(reg).getNextStartedActivityForResult().intent;
		File copy = new File(crop.getStringExtra("image-path"));
		// The crop works on a copy in thumb1 of the same length, not on the gallery file.
		assertEquals(new File(new StorageHelper().getDirectory(reg, "thumb1")), copy.getParentFile());
		assertEquals(photo.length(), copy.length());
		// The copy is cropped at 1:1.
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));
	}

	@Test
	public void albumsShowEachBucketWithItsNewestPhotoAndATapOpensIt() throws Exception {
		File preselected = photo(7, "Camera", 100, Color.RED);
		photo(7, "Camera", 300, Color.GREEN);
		photo(9, "微信", 200, Color.BLUE);
		CompleteInfoActivity reg = registration();
		// Up to 3 photos, with one preselected.
		PhotoBucketsActivity albums = start(pickFromAlbums(reg, 3, preselected).intent);
		assertEquals("照片", albums.getActionBar().getTitle());

		GridView grid = albums.findViewById(R.id.gridview);
		// The grid fills once the bucket query has run, so waitFor polls for both buckets.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Camera's cover is its newest photo: date_added 300 beats 100, so green.
		assertBucketCell(grid.getAdapter().getView(0, null, grid), "Camera", Color.GREEN);
		assertBucketCell(grid.getAdapter().getView(1, null, grid), "微信", Color.BLUE);

		// Tapping the second bucket, id 9, opens multi-select for it with the maximum and the
		// preselection passed along.
		shadowOf(grid).performItemClick(1);
		ShadowActivity.IntentForResult bucket = shadowOf(albums).getNextStartedActivityForResult();
		assertEquals(PhotoMultiSelectActivity.class.getName(), bucket.intent.getComponent().getClassName());
		assertEquals(9, bucket.intent.getLongExtra("bucket_id", -1));
		assertEquals(3, bucket.intent.getIntExtra("photo_max_number", -1));
		assertEquals(Arrays.asList(preselected.getPath()), bucket.intent.getStringArrayListExtra("photo_lists"));
	}

	@Test
	public void multiSelectMarksThePreselectionStopsAtTheMaximumAndReturnsTheSelection() throws Exception {
		File preselected = photo(7, "Camera", 100, Color.RED);
		File second = photo(7, "Camera", 300, Color.GREEN);
		photo(7, "Camera", 400, Color.YELLOW);
		File newest = photo(7, "Camera", 500, Color.CYAN);
		File other = photo(9, "微信", 200, Color.BLUE);
		CompleteInfoActivity reg = registration();
		ShadowActivity.IntentForResult pick = pickFromAlbums(reg, 3, preselected);
		PhotoBucketsActivity albums = start(pick.intent);
		GridView grid = albums.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		shadowOf(grid).performItemClick(0);
		Intent bucket = shadowOf(albums).getNextStartedActivityForResult().intent;
		PhotoMultiSelectActivity multi = start(bucket);

		List<View> cells = cells(multi);
		assertEquals(4, cells.size());
		// Cells run newest first (500, 400, 300, 100), so only the last one, the preselected
		// photo, is marked.
		assertEquals(Arrays.asList(false, false, false, true), marks(cells));
		TextView count = multi.findViewById(R.id.photo_got);
		assertEquals("已选1张，还可选2张", count.getText().toString());
		// Adding the 500 and 400 photos reaches the maximum of 3, with none left.
		cells.get(0).performClick();
		cells.get(2).performClick();
		assertEquals("已选3张，还可选0张", count.getText().toString());
		// A fourth pick is refused with a toast that names the maximum.
		cells.get(1).performClick();
		assertEquals("最多可选择3张图片", ShadowToast.getTextOfLatestToast());
		// Tapping a marked cell unmarks it, leaving the 500 and 100 photos marked.
		cells.get(2).performClick();
		assertEquals(Arrays.asList(true, false, false, true), marks(cells));

		multi.findViewById(R.id.btn_bucket_dropdown).performClick();
		waitFor(() -> multi.findViewById(R.id.panel_bucket_dropdown).getVisibility() == View.VISIBLE);
		ListView buckets = multi.findViewById(R.id.list);
		// The dropdown lists all photos first, then each bucket with its count: 5, 4 and 1.
		assertEquals(Arrays.asList("所有图片", "(5)", "Camera", "(4)", "微信", "(1)"), bucketRows(buckets));
		shadowOf(buckets).performItemClick(2);
		assertEquals("微信", ((TextView) multi.findViewById(R.id.bucket_title)).getText().toString());
		waitFor(() -> cells(multi).size() == 1);
		// The selection carries across buckets. The only photo in the other bucket becomes the
		// third pick.
		cells(multi).get(0).performClick();

		Menu menu = shadowOf(multi).getOptionsMenu();
		assertEquals("完成", menu.getItem(0).getTitle());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		Intent result = shadowOf(multi).getResultIntent();
		// Returned in the order chosen: the preselection, then the newest Camera photo, then the
		// other bucket's photo. The unmarked photo is gone.
		assertEquals(Arrays.asList(preselected.getPath(), newest.getPath(), other.getPath()),
				result.getStringArrayListExtra("photo_lists"));

		// The album screen passes the selection on unchanged and finishes.
		shadowOf(albums).receiveResult(bucket, Activity.RESULT_OK, result);
		assertTrue(albums.isFinishing());
		assertEquals(result.getStringArrayListExtra("photo_lists"),
				shadowOf(albums).getResultIntent().getStringArrayListExtra("photo_lists"));
	}

	@Test
	public void theBucketButtonDoesNothingBeforeTheBucketsHaveLoaded() {
		List<Runnable> loads = new ArrayList<Runnable>();
		// Async tasks are collected into loads and never run, so the buckets never finish loading.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		PhotoMultiSelectActivity multi = start(new Intent(RuntimeEnvironment.getApplication(), PhotoMultiSelectActivity.class));
		// Before loading, the dropdown button leaves the panel GONE.
		multi.findViewById(R.id.btn_bucket_dropdown).performClick();
		assertEquals(View.GONE, multi.findViewById(R.id.panel_bucket_dropdown).getVisibility());
	}

	@Test
	public void chosenPhotosComeBackAsLowThumbnailsWithMediumTwins() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File big = new File(dir, "big.jpg");
		jpeg(big, 1600, 1200, Color.GREEN);
		File tall = new File(dir, "tall.jpg");
		jpeg(tall, 480, 1280, Color.BLUE);
		CompleteInfoActivity reg = registration();
		List<String> got = new ArrayList<String>();
		// Collects the paths the screen delivers once it has made the thumbnails.
		reg.setPhotoResultListener((id, photos) -> got.addAll(photos));
		ShadowActivity.IntentForResult pick = pickFromAlbums(reg, 2);
		shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_lists",
				new ArrayList<String>(Arrays.asList(big.getPath(), tall.getPath()))));

		// Thumbnails arrive later, so waitFor polls until both are in.
		waitFor(() -> got.size() == 2);
		String thumb1 = new StorageHelper().getDirectory(reg, "thumb1");
		String thumb2 = new StorageHelper().getDirectory(reg, "thumb2");
		// 1600x1200 gives 640x480 in thumb1 and 1280x960 in thumb2. The tall 480x1280 gives
		// 240x640, and its thumb2 copy stays 480x1280. Each pair shares a file name.
		assertSize(640, 480, got.get(0), thumb1);
		assertSize(1280, 960, got.get(0), thumb2);
		assertSize(240, 640, got.get(1), thumb1);
		assertSize(480, 1280, got.get(1), thumb2);
		// The first chosen photo becomes the avatar.
		assertAvatar(reg, Color.GREEN);
	}

	@Test
	public void aGifFromTheGalleryIsDeliveredUncroppedAndACancelledOrEmptyPickDoesNothing() throws Exception {
		File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "anim.gif");
		try (FileOutputStream out = new FileOutputStream(gif)) {
			out.write(Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="));
		}
		CompleteInfoActivity reg = registration();
		List<String> got = new ArrayList<String>();
		reg.setPhotoResultListener((id, photos) -> got.addAll(photos));
		reg.findViewById(R.id.choose_avatar).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
		// A cancelled pick starts nothing.
		shadowOf(reg).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(reg).getNextStartedActivityForResult());
		PhotoMultiSelectActivity multi = start(pick);
		Menu menu = shadowOf(multi).getOptionsMenu();
		// Done with nothing selected returns a result that starts no crop either.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, shadowOf(multi).getResultIntent());
		assertNull(shadowOf(reg).getNextStartedActivityForResult());

		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_lists",
				new ArrayList<String>(Arrays.asList(gif.getPath()))));
		assertEquals(Arrays.asList(gif.getPath()), got);
		assertNull(shadowOf(reg).getNextStartedActivityForResult());
	}

	/** The file is in the folder (as named in the other folder) and decodes at the size. */
	private static void assertSize(int w, int h, String thumb, String dir) {
		// Comparing "WxH" strings puts both sizes in a single failure message.
		File file = new File(dir, new File(thumb).getName());
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		assertEquals(w + "x" + h, bmp.getWidth() + "x" + bmp.getHeight());
	}

	private static List<Boolean> marks(List<View> cells) {
		List<Boolean> marks = new ArrayList<Boolean>();
		for (View cell : cells) {
			ImageView mark = cell.findViewById(R.id.thumbnail_mark);
			// A cell counts as marked when its mark image was made from com_check_on2.
			marks.add(shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.com_check_on2);
		}
		return marks;
	}

	private static List<String> bucketRows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Title and count are added one after the other for each row, giving a flat title,
			// count, title, count list.
			rows.add(((TextView) row.findViewById(R.id.bucket_title)).getText().toString());
			rows.add(((TextView) row.findViewById(R.id.bucket_count)).getText().toString());
		}
		return rows;
	}

	/** The registration screen asking for photos in mode 9 (the albums), then the dialog's gallery row. */
	private static ShadowActivity.IntentForResult pickFromAlbums(CompleteInfoActivity reg, int max, File... preselected) {
		PhotoProxy.PhotoOptions options = new PhotoProxy.PhotoOptions();
		options.maxNumber = max;
		options.photos = new ArrayList<String>();
		for (File file : preselected) {
			options.photos.add(file.getPath());
		}
		reg.dispatchState(9, options);
		// The dialog's second row is the gallery, which here opens the albums.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(PhotoBucketsActivity.class.getName(), pick.intent.getComponent().getClassName());
		return pick;
	}

	private static void assertBucketCell(View cell, String title, int color) {
		assertEquals(title, ((TextView) cell.findViewById(R.id.bucket_title)).getText().toString());
		Bitmap cover = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.bucket_thumbnail)).getDrawable()).getBitmap();
		// The centre pixel is checked, away from any edge scaling.
		assertColor(color, cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2));
	}

	private static void assertAvatar(CompleteInfoActivity reg, int color) {
		Bitmap avatar = ((BitmapDrawable) ((ImageView) reg.findViewById(R.id.avatar_image_view)).getDrawable()).getBitmap();
		assertColor(color, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
	}

	private static void assertColor(int expected, int actual) {
		// JPEG saving and scaling shift colours slightly, so each channel may differ by up to 15.
		// The actual colour in hex is the failure message.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	private static CompleteInfoActivity registration() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteInfoActivity.class);
		// The extra is present with a null value.
		intent.putExtra("from_base_type", (String) null);
		return start(intent);
	}

	/**
	 * Stands in for the system media provider: the images table with the columns BucketQuery reads,
	 * the files behind its rows, and the scan the platform asks for a camera's file:// output.
	 */
	public static class MediaProvider extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database.
			db = SQLiteDatabase.create(null);
			// Only the columns the tests use. Every URI maps to this one table.
			db.execSQL("create table images (_id integer primary key autoincrement, _data text, bucket_id integer,"
					+ " bucket_display_name text, date_added integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The URI is ignored. Projection, selection and sort go straight to the images table,
			// without grouping.
			return db.query("images", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the new row id appended to the given URI, so row 1 gives that URI followed
			// by /1.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG.
			return "image/jpeg";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the file named by the row's _data. With no such row, pathOf gives null and new
			// File throws NullPointerException.
			return ParcelFileDescriptor.open(new File(pathOf(uri)), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Inserts a row whose _data is the given path and returns its content URI under
			// EXTRA_STREAM. A camera's output file thereby gets a row that pathOf can resolve.
			ContentValues values = new ContentValues();
			values.put("_data", arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(BucketQuery.URI, values));
			return out;
		}

		String pathOf(Uri uri) {
			// Selects the row by the id at the end of the URI, or returns null when there is none.
			try (Cursor c = db.query("images", new String[] {"_data"}, "_id=" + ContentUris.parseId(uri), null, null, null, null)) {
				return c.moveToFirst() ? c.getString(0) : null;
			}
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Update and delete change nothing and report zero rows.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/** The photo cells the list shows, once the loader has filled it. */
	private static List<View> cells(PhotoMultiSelectActivity multi) {
		ListView list = multi.findViewById(android.R.id.list);
		List<View> cells = new ArrayList<View>();
		waitFor(() -> {
			// Rebuilt on every poll, so only the final pass is returned.
			cells.clear();
			// The adapter may be null until loading ends, which counts as no cells.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// Each row has two cell slots, and an unused slot is not visible. So one photo
				// gives one row with one visible cell.
				for (int id : new int[] {R.id.photo_position_1, R.id.photo_position_2}) {
					if (row.findViewById(id) != null && row.findViewById(id).getVisibility() == View.VISIBLE) {
						cells.add(row.findViewById(id));
					}
				}
			}
			// Requires at least one cell, so an empty bucket times out after 10 s.
			return !cells.isEmpty();
		});
		return cells;
	}

	/** A JPEG of one colour in the bucket's folder, inserted as a MediaStore row. */
	private File photo(long bucketId, String bucket, long dateAdded, int color) throws IOException {
		// The folder is named after the bucket and the file after date_added, so photos in a
		// bucket need distinct dates.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dcim/" + bucket);
		dir.mkdirs();
		File file = new File(dir, dateAdded + ".jpg");
		jpeg(file, 400, 300, color);
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("bucket_id", bucketId);
		values.put("bucket_display_name", bucket);
		values.put("date_added", dateAdded);
		// Inserted through the resolver, so the row reaches MediaProvider under the media
		// authority.
		RuntimeEnvironment.getApplication().getContentResolver().insert(BucketQuery.URI, values);
		return file;
	}

	private static void jpeg(File file, int w, int h, int color) throws IOException {
		// A single colour saved as a JPEG at quality 90. The lossy save is why assertColor allows
		// a margin.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
