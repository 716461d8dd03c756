package com.android.lib.photo;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The MediaStore images and their buckets (albums).
 */
public class BucketQuery {

	public static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	public static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATE_ADDED};

	/**
	 * All images of the uri, newest first; null when the resolver has none to give.
	 */
	public static Cursor query(Context context, Uri uri) {
		return context.getContentResolver().query(uri, PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
	}

	/**
	 * One item per bucket of the images in the cursor, in the cursor's order; the cover is the
	 * bucket's first image. The cursor is left open.
	 */
	public static ArrayList<BucketItem> toBucketItems(Context context, Cursor cursor) {
		LinkedHashMap<Long, BucketItem> buckets = new LinkedHashMap<Long, BucketItem>();
		int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		int bucketIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
		int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			long bucketId = cursor.getLong(bucketIndex);
			BucketItem item = buckets.get(bucketId);
			if (item == null) {
				item = new BucketItem();
				item.bucketId = bucketId;
				item.name = cursor.getString(nameIndex);
				item.coverUri = ContentUris.withAppendedId(URI, cursor.getLong(idIndex));
				buckets.put(bucketId, item);
			}
			item.count++;
		}
		return new ArrayList<BucketItem>(buckets.values());
	}

	public static class BucketItem {
		public long bucketId;
		public String name;
		/**
		 * .../images/media/<id> of the cover image.
		 */
		public Uri coverUri;
		public int count;
	}
}
