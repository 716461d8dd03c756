/*
 * Lets the user select images up to a limit, optionally within one bucket, and returns their paths
 * under "photo_lists". onCreate seeds the selection from a "photo_lists" extra and the limit from
 * "photo_max_number", reports the count to the presenter, then starts loader 0. The loader's
 * cursors go straight to the presenter. Each toggleSelection re-reports size and remaining, and
 * finishWithSelection returns the list with RESULT_OK.
 */
package com.android.lib.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;

import com.android.lib.app.ComponentHolder;
import com.android.lib.app.ProgressActivity;
import com.android.lib.photo.PhotoComponent.MultiSelectPresenter;
import com.android.lib.util.UiUtils;

import java.util.ArrayList;

public class PhotoMultiSelectActivity extends ProgressActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	ArrayList<String> selectedPhotos = new ArrayList<String>();

	private MultiSelectPresenter presenter;
	/**
	 * Limit used when no "photo_max_number" extra is given; a value of -1 in that extra is also
	 * treated as absent.
	 */
	private int maxNumber = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = ComponentHolder.getComponent().getPhotoComponent().getMultiSelectPresenter();
		presenter.injectActivity(this);
		presenter.injectActionBar(getActionBarCompat());
		getActionBarCompat().setTitle("上传图片");
		selectedPhotos.clear();
		final Intent intent = getIntent();
		if (intent != null) {
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				final ArrayList<String> preselected = bundle.getStringArrayList("photo_lists");
				if (preselected != null) {
					selectedPhotos.addAll(preselected);
				}
				int maxNumber = bundle.getInt("photo_max_number", -1);
				if (maxNumber != -1) {
					this.maxNumber = maxNumber;
				}
			}
		}
		// Example: limit 9 with 3 preselected reports (3, 6). More preselected paths than the
		// limit give a negative remaining.
		presenter.updateCount(selectedPhotos.size(), this.maxNumber - selectedPhotos.size());
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Long bucketId = null;
		String selection = null;
		String[] selectionArgs = null;

		Intent intent = getIntent();
		if (intent != null) {
			bucketId = intent.getLongExtra("bucket_id", -1);
		}
		// A bundle passed to the loader overrides the intent's bucket id; initLoader passes null,
		// so the intent value is used.
		if (args != null) {
			bucketId = args.getLong("bucket_id", -1);
		}
		// An id of -1 means no bucket filter, so every image from BucketQuery.URI is listed,
		// newest first.
		if (bucketId != null && bucketId != -1) {
			selection = "bucket_id=?";
			selectionArgs = new String[]{String.valueOf(bucketId)};
		}
		return new CursorLoader(this, BucketQuery.URI, BucketQuery.PROJECTION, selection, selectionArgs, "date_added desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		presenter.swapCursor(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		presenter.clearCursor(loader);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(
				menu.add("完成").setOnMenuItemClickListener(new DoneClickListener(this)),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	public void finishWithSelection() {
		final Intent intent = new Intent();
		intent.putStringArrayListExtra("photo_lists", selectedPhotos);
		setResult(RESULT_OK, intent);
		finish();
	}

	public enum SelectResult {
		OVER, HAS, NONE
	}

	/**
	 * Returns HAS when the path was selected and is now removed, and NONE when it was added.
	 * Returns OVER when adding would pass the limit; the list is unchanged and a toast shows the
	 * limit. Example with limit 9: a tenth new path gives OVER.
	 */
	public SelectResult toggleSelection(String dataPath) {
		SelectResult result = SelectResult.NONE;
		if (selectedPhotos.contains(dataPath)) {
			selectedPhotos.remove(dataPath);
			result = SelectResult.HAS;
		} else {
			if (selectedPhotos.size() >= maxNumber) {
				UiUtils.showToast(this, "最多可选择" + maxNumber + "张图片");
				result = SelectResult.OVER;
			} else {
				selectedPhotos.add(dataPath);
				result = SelectResult.NONE;
			}
		}

		presenter.updateCount(selectedPhotos.size(), this.maxNumber - selectedPhotos.size());
		return result;
	}

	public boolean isSelected(String dataPath) {
		if (selectedPhotos != null) {
			return selectedPhotos.contains(dataPath);
		}
		return false;
	}


}
