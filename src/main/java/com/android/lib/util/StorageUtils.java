/*
 * Chooses cache directories, preferring external storage when it is mounted, writable and
 * accessible, and falling back to internal cache. Also writes byte arrays to files that do not
 * exist yet.
 */
package com.android.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils {

	/**
	 * Read once when the class loads, so getDiskCacheDir does not see later mount changes;
	 * HttpCache.getCacheFile checks the state on each call.
	 */
	private static boolean externalMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	private static boolean externalReadOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);

	public static String getDiskCacheDir(Context context) {
		boolean hasSDCard = externalMounted;
		boolean externalWritable = hasSDCard && !externalReadOnly;
		String path = null;
		if (externalWritable) {
			path = getExternalCacheDir(context);
			File file = new File(path);
			// File.canRead and canWrite return false for a directory that does not exist yet, so
			// that case also falls back to internal cache.
			if (!file.canRead() || !file.canWrite()) {
				path = getInternalCacheDir(context);
			}
		} else {
			path = getInternalCacheDir(context);
		}
		return path;
	}

	public static String getExternalCacheDir(Context context) {
		String newCacheDir = null;
		final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
		File externalDir = context.getExternalCacheDir();
		if (externalDir != null) {
			newCacheDir = externalDir.getPath() + File.separator;
		} else {
			// Used when the system gives no external cache directory; builds the app-specific
			// cache path under the storage root.
			newCacheDir = Environment.getExternalStorageDirectory() + cacheDir;
		}
		return newCacheDir;
	}

	public static String getInternalCacheDir(Context context) {
		return context.getCacheDir().getPath() + File.separator;
	}

	/**
	 * Creates missing directories. An existing file is returned untouched. If the write fails, the
	 * partial file is deleted, so a later call writes it again.
	 */
	public static File writeFile(String path, String fileName, byte[] bytes) {
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		File file = new File(path, fileName);
		// An existing file is not rewritten; if it cannot be opened, no file is created and the
		// File is still returned.
		if (!file.exists()) {
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(file);
				// 存入缓存文件
				outStream.write(bytes);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

}
