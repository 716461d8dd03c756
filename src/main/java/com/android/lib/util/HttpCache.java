package com.android.lib.util;

import android.content.Context;
import android.os.Environment;

import com.android.a.b.b_2;
import com.android.a.b.f;
import com.android.a.b.h;
import com.android.a.b.k;
import com.android.a.p;

import java.io.File;

/**
 * A queue and byte cache separate from the one ApiRequest uses.
 */
public class HttpCache {

	private static p requestQueue;

	private static com.android.a.a.e.c<byte[], com.android.a.a.c.a_2> byteCache;

	/**
	 * Built once, and later calls ignore context.
	 */
	public static p getRequestQueue(Context context) {
		if (requestQueue == null) {
			b_2 network = null;
			// The HttpClient-based stack is only used before API 11
			if (UiUtils.isHoneycombPlus()){
				network = new b_2(context, new k());
			} else {
				network = new b_2(context, new h(
						HttpClientFactory.createHttpClient()));
			}
			f cache = new f(getCacheFile(
					context, "diskcache"), 30*1024*1024);
			p queue = new p(cache, network);
			queue.a();
			requestQueue = queue;
		}
		return requestQueue;
	}

	public static com.android.a.a.e.c<byte[], com.android.a.a.c.a_2> getByteCache(Context context) {
		if (byteCache == null) {
			byteCache = new com.android.a.a.c.c(context);
		}
		return byteCache;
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
