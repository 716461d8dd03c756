/*
 * Shows the device's image buckets, passes the chosen bucket to PhotoMultiSelectActivity, then
 * relays that screen's selection back to its own caller. onCreate binds the bucket presenter to
 * this activity and its action bar, then starts BucketLoadTask. That task queries BucketQuery on a
 * background thread and hands the list to the presenter. A bucket click forwards every extra this
 * activity was started with, such as a limit or preselected paths, together with the bucket id.
 * Request code 15 is the only result handled.
 */
package com.android.lib.photo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.lib.app.ComponentHolder;
import com.android.lib.app.ProgressActivity;
import com.android.lib.photo.PhotoComponent.BucketPresenter;

import java.util.ArrayList;

public class PhotoBucketsActivity extends ProgressActivity {

	private BucketPresenter bucketPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bucketPresenter = ComponentHolder.getComponent().getPhotoComponent().getBucketPresenter();
		bucketPresenter.injectActivity(this);
		bucketPresenter.injectActionBar(getActionBarCompat());
		new BucketLoadTask(this).execute();
	}

	/**
	 * Expects the adapter's items to be BucketQuery.BucketItem; the cast throws for any other
	 * type.
	 */
	public void onBucketClick(AdapterView<?> parent, View view, int position, long id) {
		final BucketQuery.BucketItem item = (BucketQuery.BucketItem) parent.getAdapter().getItem(position);
		if (item != null) {
			final Intent intent = new Intent(this, PhotoMultiSelectActivity.class);
			intent.putExtra("bucket_id", item.bucketId);
			final Intent srcIntent = this.getIntent();
			if (srcIntent != null) {
				final Bundle bundle = srcIntent.getExtras();
				if (bundle != null) {
					intent.putExtras(bundle);
				}
			}
			startActivityForResult(intent, 15);
		}
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 15:
				// A cancelled selection leaves this screen open so another bucket can be chosen.
				if (resultCode == RESULT_OK) {
					final ArrayList<String> selected = data.getStringArrayListExtra("photo_lists");
					final Intent intent = new Intent();
					intent.putStringArrayListExtra("photo_lists", selected);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
		}
	}

	public class BucketLoadTask extends AsyncTask<String, Void, ArrayList<BucketQuery.BucketItem>> {

		private Context context;

		public BucketLoadTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		protected ArrayList<BucketQuery.BucketItem> doInBackground(String... params) {
			return queryBuckets(params);
		}

		protected ArrayList<BucketQuery.BucketItem> queryBuckets(String... params) {
			final Cursor cursor = BucketQuery.query(context, BucketQuery.URI);
			ArrayList<BucketQuery.BucketItem> itemList = null;
			// With no cursor the task yields null rather than an empty list, so the presenter
			// receives null.
			if (cursor != null) {
				itemList = BucketQuery.toBucketItems(context, cursor);
				cursor.close();
			}
			return itemList;
		}

		@Override
		protected void onPostExecute(ArrayList<BucketQuery.BucketItem> itemList) {
			onBucketsLoaded(itemList);
		}

		protected void onBucketsLoaded(ArrayList<BucketQuery.BucketItem> itemList) {
			super.onPostExecute(itemList);
			bucketPresenter.showBuckets(itemList);
		}
	}
}
