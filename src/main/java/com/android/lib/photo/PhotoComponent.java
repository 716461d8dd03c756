package com.android.lib.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;
import android.app.ActionBar;

import java.util.ArrayList;

/**
 * Supplies the photo screens' dialog and presenters, obtained through ComponentHolder.
 */
public interface PhotoComponent {

	DialogFactory getDialogFactory();

	BucketPresenter getBucketPresenter();

	MultiSelectPresenter getMultiSelectPresenter();

	MaxNumberProvider getMaxNumberProvider();

	interface DialogFactory {
		Dialog createDialog(PhotoProxy proxy, Context ctx, int layoutId);
	}

	interface MaxNumberProvider {
		int getMaxNumber();
	}

	interface ActivityInjector {
		void injectActivity(Activity activity);

		void injectActionBar(ActionBar actionBar);
	}

	interface MultiSelectPresenter extends ActivityInjector {

		void swapCursor(Loader<Cursor> loader, Cursor cursor);

		void clearCursor(Loader<Cursor> loader);

		/**
		 * size is the current selection count; remaining is the limit minus size, which can be
		 * negative.
		 */
		void updateCount(int size, int remaining);
	}

	interface BucketPresenter extends ActivityInjector {
		/**
		 * buckets is null when the bucket query returned no cursor.
		 */
		void showBuckets(ArrayList<BucketQuery.BucketItem> buckets);
	}
}
