/*
 * Drives a photo picker screen: injectActivity inflates the layout, wires the cancel button and
 * the album dropdown, and starts LoadBucketsTask to fetch albums in the background. Photos arrive
 * as a cursor through swapCursor and are shown two per list row by PhotoGridAdapter, with each
 * cell's tap handled by ThumbnailClickListener against the host PhotoMultiSelectActivity. Choosing
 * an album in BucketDropdown restarts loader 0 with that album's id. The singlePick flag, set in
 * updateCount, is shared by the grid binding and the click listener to hide check marks and finish
 * on the first pick.
 */
package com.zenvivel.fly.photopicker;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib.adapter.ItemHolder;
import com.android.lib.app.DataHelper;
import com.android.lib.image.ImageCache;
import com.android.lib.photo.BucketQuery;
import com.android.lib.photo.PhotoComponent;
import com.android.lib.photo.PhotoMultiSelectActivity;
import com.android.lib.util.UiUtils;
import com.android.lib.widget.list.BounceListFragment;
import com.zenvivel.fly.R;

import java.util.ArrayList;

public class PhotoListPage implements AdapterView.OnItemClickListener, PhotoComponent.MultiSelectPresenter{

	/**
	 * Built with a null cursor, so the list has no rows until swapCursor supplies one.
	 */
	PhotoGridAdapter adapter;
	/**
	 * Must also be a PhotoMultiSelectActivity, as several casts below assume.
	 */
	android.support.v4.app.FragmentActivity activity;
	ImageCache thumbnailCache;
	/**
	 * True when selectCount plus hasCount equals 1 in updateCount; bindThumbnail then hides check
	 * marks and ThumbnailClickListener finishes on the first tap.
	 */
	boolean singlePick;
	BounceListFragment listFragment;
	TextView countLabel;
	BucketDropdown dropdown;

	@Override
	public void injectActivity(Activity activity) {
		this.activity = (android.support.v4.app.FragmentActivity) activity;
		this.activity.getActionBar().hide();
		// The dropdown must exist before the task starts, because the task's completion fills
		// dropdown.bucketAdapter and calls setUpList.
		this.dropdown = new BucketDropdown();
		// execute receives this String[] itself as its varargs array, so the String[] cast in
		// doInBackground succeeds. onPostExecute is delivered on the UI thread, so when this
		// method runs there, setUpList runs after setContentView below and can find its views.
		new LoadBucketsTask(activity).execute(new String[0]);

		activity.setContentView(R.layout.com_photopicker);
		activity.findViewById(R.id.btn_cancel).setOnClickListener(new CloseClickListener(this));
		// The dropdown object itself is the listener; its first click records this button as the
		// header.
		activity.findViewById(R.id.btn_bucket_dropdown).setOnClickListener(dropdown);
		this.thumbnailCache = ImageCache.getInstance(this.activity.getSupportFragmentManager());
		// The layout must hold a BounceListFragment tagged listview; the calls below use it
		// without a null check.
		listFragment = (BounceListFragment) this.activity.getSupportFragmentManager().findFragmentByTag("listview");
		countLabel = (TextView) activity.findViewById(R.id.photo_got);
		adapter = new PhotoGridAdapter(activity, null);
		listFragment.getListView().setDivider(null);
		listFragment.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		listFragment.getListView().setOnItemClickListener(this);
		listFragment.getListView().setAdapter(adapter);
		listFragment.setRefreshEnabled(false); // 在开始加载后打开，在切换Bucket时关闭
	}

	@Override
	public void injectActionBar(android.app.ActionBar supportActionBar) {
		supportActionBar.setDisplayShowHomeEnabled(false);
		supportActionBar.setDisplayUseLogoEnabled(false);
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setDisplayShowTitleEnabled(true);
	}

	/**
	 * 选中计数
	 */
	@Override
	public void updateCount(int selectCount, int hasCount) {
		if (countLabel != null) {
			// E.g. counts 0 and 1 give singlePick true and hide the label; 1 and 1 give false, and
			// the label shows the photostate text with selectCount first, then hasCount.
			singlePick = hasCount + selectCount == 1;
			if (singlePick){
				countLabel.setVisibility(View.GONE);
			}else
				countLabel.setText(activity.getString(R.string.photostate, String.valueOf(selectCount), String.valueOf(hasCount)));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void swapCursor(Loader<Cursor> loader, Cursor newCursor) {
		adapter.swapCursor(newCursor);
		listFragment.setRefreshEnabled(true);
	}

	@Override
	public void clearCursor(Loader<Cursor> loader) {
		// A null cursor makes getCount return 0, emptying the list.
		adapter.swapCursor(null);
	}

	/**
	 * Shows two photos per list row from a cursor holding one photo per entry; getCount gives the
	 * row count, and bindView maps row r to cursor entries 2r and 2r+1.
	 */
	class PhotoGridAdapter extends ResourceCursorAdapter {

		// outer page, reached from ThumbnailClickListener
		final PhotoListPage photoPage = PhotoListPage.this;
		int thumbSize;

		public PhotoGridAdapter(Context context, Cursor c) {
			super(context, R.layout.com_photo_grid_item, c, 0);
			// thumbSize is still 0 here, so this always runs: half the screen width after removing
			// dpToPx(8), e.g. on a 1080-pixel screen where dpToPx(8) is 24, (1080 - 24) / 2 = 528.
			if (thumbSize == 0) {
				int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
				thumbSize = (screenWidth - UiUtils.dpToPx(8, activity)) / 2;
			}
		}

		@Override
		public int getCount() {
			int count = 0;
			if (getCursor() != null) {
				int photoCount = getCursor().getCount();
				// Rows round up: 5 photos give 3 rows, 4 give 2.
				count = photoCount % 2 == 0 ? photoCount / 2 : photoCount / 2 + 1;
			}
			return count;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// CursorAdapter moves the cursor to the list position before binding, and positions
			// here are rows, so this is a row index and not a photo index.
			int position = cursor.getPosition();
			View firstCell = view.findViewById(R.id.photo_position_1);
			View secondCell = view.findViewById(R.id.photo_position_2);
			int index = position * 2 + 1;
			if (cursor.moveToPosition(position * 2))
				bindThumbnail(firstCell, cursor);
			// With 5 photos, row 2 binds photo 4 in the first cell; index 5 is not below 5, so the
			// second cell is hidden.
			if (index < cursor.getCount()) {
				if (cursor.moveToPosition(index)) {
					bindThumbnail(secondCell, cursor);
					secondCell.setVisibility(View.VISIBLE);
				}
			} else
				secondCell.setVisibility(View.GONE);
		}

		private void bindThumbnail(View view, Cursor cursor) {
			ImageView thumbImage = (ImageView) view.findViewById(R.id.thumbnail);
			ImageView markImage = (ImageView) view.findViewById(R.id.thumbnail_mark);
			int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			String filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			// Each cell is sized as a thumbSize square when it already has layout params.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				lp.width = thumbSize;
				lp.height = thumbSize;
			}
			// Thumbnails are cached by file path; on a miss the MINI_KIND thumbnail is read from
			// MediaStore by image id and stored for later binds.
			Bitmap thumb = thumbnailCache.getBitmap(filepath);
			if (thumb == null) {
				thumbImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				thumb = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
				thumbnailCache.putBitmap(filepath, thumb);
			}
			thumbImage.setImageBitmap(thumb);
			// Check marks follow the host's selection of this path and are hidden in single-pick
			// mode.
			if (!singlePick) {
				if (((PhotoMultiSelectActivity) activity).isSelected(filepath)) {
					markImage.setImageResource(R.drawable.com_check_on2);
				} else {
					markImage.setImageResource(R.drawable.com_check_off2);
				}
				markImage.setVisibility(View.VISIBLE);
			} else {
				markImage.setVisibility(View.GONE);
			}
			// A new listener on each bind, because a recycled cell shows a different photo each
			// time.
			view.setOnClickListener(new ThumbnailClickListener(this, filepath, markImage));
		}
	}


	// ////////////////////////////////////////////////////////////////////////////////
	// bucket dropdown
	// ////////////////////////////////////////////////////////////////////////////////
	class BucketDropdown implements View.OnClickListener, AdapterView.OnItemClickListener {

		/**
		 * The view from the first click; toggle reads the arrow from it, and its tag holds the
		 * open or closed state.
		 */
		View header;
		BucketListAdapter bucketAdapter = new BucketListAdapter();
		/**
		 * panel and list stay null until setUpList runs after the albums load.
		 */
		View panel;
		ListView list;

		@Override
		public void onClick(View view) {
			if (header == null)
				header = view;
			// Does nothing until the buckets have loaded and setUpList has set panel and list.
			if (panel != null)
				toggle(view);
		}

		void toggle(View view) {
			// The tag must already be the string closed or opened, as it changes only inside this
			// method; any other string leaves everything unchanged.
			String type = (String) view.getTag();
			ImageView arrow = (ImageView) header.findViewById(R.id.bucket_arrow);
			if (type.equals("closed")) {
				view.setTag("opened");
				panel.setVisibility(View.VISIBLE);
				// Opening shows the panel first, then slides the list down into place.
				list.startAnimation(slideAnimation(true));
				arrow.setImageResource(R.drawable.com_icon_arrow_up_blue);
			} else if (type.equals("opened")) {
				view.setTag("closed");
				arrow.setImageResource(R.drawable.com_icon_arrow_down_blue);
				Animation slideOut = slideAnimation(false);
				// Closing keeps the panel visible until the slide-up ends, when
				// DropdownAnimationListener hides it.
				slideOut.setAnimationListener(new DropdownAnimationListener(this));
				list.startAnimation(slideOut);
			}
		}

		Animation slideAnimation(boolean up) {
			// Y moves in multiples of the list's own height: opening goes from -1 (one height
			// above) to 0, closing from 0 to -1, and X stays 0; each runs 300 ms.
			Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
					up ? -1 : 0, TranslateAnimation.RELATIVE_TO_SELF, up ? 0 : -1);
			animation.setDuration(300);
			return animation;
		}

		void setUpList() {
			this.panel = activity.findViewById(R.id.panel_bucket_dropdown);
			this.panel.setOnClickListener(new DropdownClickListener(this));
			this.list = (ListView) activity.findViewById(R.id.list);
			// The album list takes two thirds of the screen height, e.g. 1280 pixels on a
			// 1920-pixel-tall screen.
			this.list.getLayoutParams().height = activity.getResources().getDisplayMetrics().heightPixels * 2 / 3;
			this.list.setBackgroundColor(Color.WHITE);
			this.list.setOnItemClickListener(this);
			this.list.setAdapter(bucketAdapter);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			listFragment.setRefreshEnabled(false); // 切换Bucket的时候不进行下拉刷新
			BucketQuery.BucketItem item = (BucketQuery.BucketItem) parent.getAdapter().getItem(position);
			Bundle args = new Bundle();
			// The chosen album's id goes to loader 0 under the key bucket_id, and the all-albums
			// row carries -1; the host activity handles the loader callbacks.
			args.putLong("bucket_id", item.bucketId);
			activity.getSupportLoaderManager().restartLoader(0, args, (PhotoMultiSelectActivity) activity);
			// Puts the chosen album's name in the header, then closes the dropdown through the
			// header's tag state.
			if (header != null) {
				TextView textview = (TextView) header.findViewById(R.id.bucket_title);
				textview.setText(item.name);
			}
			if (header != null)
				toggle(header);
		}

	}

	/**
	 * Holds one album row's views; createView must run before bindView fills them.
	 */
	class BucketRowHolder implements ItemHolder<BucketQuery.BucketItem> {

		ImageView thumbView;
		TextView titleView;
		TextView countView;

		@Override
		public View createView(int position) {
			View view = LayoutInflater.from(activity).inflate(R.layout.com_bucket_cell, null, false);
			thumbView = (ImageView) view.findViewById(R.id.bucket_thumbnail);
			titleView = (TextView) view.findViewById(R.id.bucket_title);
			countView = (TextView) view.findViewById(R.id.bucket_count);
			return view;
		}

		@Override
		public void bindView(BucketQuery.BucketItem item, int position, int count) {
			titleView.setText(item.name);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			if (item.coverUri != null) {
				// The cover id is the last path segment of coverUri read as a long, e.g. /42 gives
				// 42; a row without a cover leaves the image view as it is.
				Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Long.valueOf(item.coverUri.getLastPathSegment()),
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				thumbView.setImageBitmap(thumb);
			}
			// The photo count is shown in brackets, e.g. 12 becomes (12).
			countView.setText("(" + item.count + ")");
		}

	}

	public class BucketListAdapter extends DataHelper<BucketQuery.BucketItem> {

		@Override
		protected ItemHolder<BucketQuery.BucketItem> createHolder() {
			return new BucketRowHolder();
		}

	}

	/**
	 * Loads the album list off the UI thread and hands it to the dropdown when done.
	 */
	public class LoadBucketsTask extends AsyncTask {

		private Context context;

		public LoadBucketsTask(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadBuckets((String[]) params);
		}

		protected ArrayList<BucketQuery.BucketItem> loadBuckets(String... params) {
			Cursor cursor = BucketQuery.query(context, BucketQuery.URI);
			// A null cursor makes the task return null.
			if (cursor != null) {
				ArrayList<BucketQuery.BucketItem> buckets = BucketQuery.toBucketItems(context, cursor);
				cursor.close();
				int totalcount = 0;
				for (BucketQuery.BucketItem bucket : buckets) {
					totalcount += bucket.count;
				}
				// With at least one album, an all-albums entry goes first, with bucket id -1, the
				// sum of all counts and the first album's cover; counts 3 and 5 give an entry of
				// 8.
				if (buckets.size() > 0) {
					BucketQuery.BucketItem allItem = new BucketQuery.BucketItem();
					allItem.count = totalcount;
					allItem.bucketId = -1;
					allItem.name = context.getResources().getString(R.string.com_photo_bucket_all);
					allItem.coverUri = buckets.get(0).coverUri;
					buckets.add(0, allItem);
				}

				return buckets;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			showBuckets((ArrayList) result);
		}

		protected void showBuckets(ArrayList<BucketQuery.BucketItem> result) {
			super.onPostExecute(result);
			if (dropdown != null) {
				// Items are set before setUpList attaches the adapter to the list.
				dropdown.bucketAdapter.setItems(result);
				dropdown.setUpList();
			}
		}

	}

}
