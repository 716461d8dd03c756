/*
 * Shows the device's photo albums as a four-column grid built in code and set as the activity's
 * content. injectActivity must run before showBuckets, because it creates the adapter that
 * showBuckets fills. Each cell is inflated and bound by BucketCellHolder with the album name and a
 * small MediaStore thumbnail of its cover. A tapped cell is passed on to the host only when it is
 * a PhotoBucketsActivity.
 */
package com.zenvivel.fly.photopicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.adapter.ItemHolder;
import com.android.lib.app.DataHelper;
import com.android.lib.photo.BucketQuery;
import com.android.lib.photo.PhotoBucketsActivity;
import com.android.lib.photo.PhotoComponent;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;

import java.util.ArrayList;

/**
 * 相册列表
 * 
 */
public class BucketGridHelper implements AdapterView.OnItemClickListener, PhotoComponent.BucketPresenter {

	/**
	 * Created in injectActivity and null before it, so showBuckets depends on injectActivity
	 * having run.
	 */
	BucketGridAdapter adapter;
	/**
	 * Host activity, used by BucketCellHolder to inflate cells and reach the ContentResolver.
	 */
	Activity activity;

	@Override
	public void injectActivity(Activity activity) {
		this.activity = activity;
		GridView grid = new GridView(activity);
		int padding = UiUtils.dpToPx(5, activity);
		grid.setPadding(padding, padding, padding, padding);
		grid.setId(R.id.gridview);
		grid.setNumColumns(4);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setVerticalSpacing(UiUtils.dpToPx(10, activity));
		grid.setHorizontalSpacing(UiUtils.dpToPx(10, activity));

		// A transparent selector, so a pressed cell shows no highlight.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setOnItemClickListener(this);
		activity.setContentView(grid);
		adapter = new BucketGridAdapter();
		grid.setAdapter(adapter);

	}

	@Override
	public void injectActionBar(android.app.ActionBar supportActionBar) {
		supportActionBar.setDisplayShowHomeEnabled(false);
		supportActionBar.setDisplayUseLogoEnabled(false);
		supportActionBar.setTitle("照片");
		supportActionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void showBuckets(ArrayList<BucketQuery.BucketItem> items) {
		adapter.setItems(items);
	}

	/**
	 * 选中相册列表
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any other kind of host ignores the click.
		if (activity instanceof PhotoBucketsActivity)
			((PhotoBucketsActivity) activity).onBucketClick(parent, view, position, id);
	}

	/**
	 * Holds one cell's views; createView fills the fields that bindView writes to, so it must run
	 * first for each holder.
	 */
	class BucketCellHolder implements ItemHolder<BucketQuery.BucketItem> {
		ImageView thumbnail;
		TextView title;

		@Override
		public View createView(int position) {
			View view = LayoutInflater.from(activity).inflate(R.layout.com_bucket_cell, null, false);
			thumbnail = (ImageView) view.findViewById(R.id.bucket_thumbnail);
			title = (TextView) view.findViewById(R.id.bucket_title);
			return view;
		}

		@Override
		public void bindView(BucketQuery.BucketItem item, int position, int type) {
			title.setText(item.name);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			// The cover's image id is the last path segment of coverUri parsed as a long, e.g. a
			// uri ending in /42 gives 42; a non-numeric segment throws NumberFormatException.
			Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Long.valueOf(item.coverUri.getLastPathSegment()), MediaStore.Images.Thumbnails.MICRO_KIND, null);
			thumbnail.setImageBitmap(thumb);
		}

	}

	public class BucketGridAdapter extends DataHelper<BucketQuery.BucketItem> {

		@Override
		protected ItemHolder<BucketQuery.BucketItem> createHolder() {
			return new BucketCellHolder();
		}

	}


}
