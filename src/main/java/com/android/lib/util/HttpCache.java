package com.android.lib.util;

import android.content.Context;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * A queue and byte cache separate from the one ApiRequest uses.
 */
public class HttpCache {

	private static RequestQueue requestQueue;

	/**
	 * Built once, and later calls ignore context.
	 */
	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			BasicNetwork network = null;
			// The HttpClient-based stack is only used before API 11
			if (UiUtils.isHoneycombPlus()){
				network = new BasicNetwork(new HurlStack());
			} else {
				network = new BasicNetwork(new HttpClientStack(
						HttpClientFactory.createHttpClient()));
			}
			DiskBasedCache cache = new DiskBasedCache(getCacheFile(
					context, "diskcache"), 30*1024*1024);
			RequestQueue queue = new RequestQueue(cache, network);
			queue.start();
			requestQueue = queue;
		}
		return requestQueue;
	}

	/**
	 * Uses external storage when media is mounted, otherwise internal cache. A separator is added
	 * only if missing, so ".../cache/" + "apicache" gives ".../cache/apicache".
	 */
	public static File getCacheFile(Context context, String name) {
		String externalCacheDir = null;
		boolean isExternalSdkCardMounted = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (isExternalSdkCardMounted) {
			externalCacheDir = StorageUtils.getDiskCacheDir(context);
		} else {
			externalCacheDir = context.getCacheDir().getPath();
		}
		return new File(externalCacheDir + (externalCacheDir.endsWith("/") ? "" : File.separator) + name);
	}

	public final static void noOp(String TAG, String msg) {
	}
}
