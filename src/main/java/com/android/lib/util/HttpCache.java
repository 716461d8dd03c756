/*
 * Gives a general-purpose Volley queue with a disk cache, and builds the cache file paths that
 * ApiRequest's queue also uses. On API 11 and above, the network uses a HurlStack subclass that
 * reports read progress to a listener carried as the request tag. Below API 11 it uses Volley's
 * HttpClientStack.
 */
package com.android.lib.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.android.lib.image.ImageLoader;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;

public class HttpCache {

	private static RequestQueue requestQueue;

	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			BasicNetwork network = null;
			// The HttpClient-based stack is only used before API 11
			if (UiUtils.isHoneycombPlus()){
				network = new BasicNetwork(new ProgressStack());
			} else {
				network = new BasicNetwork(new HttpClientStack(
						HttpClientFactory.createHttpClient()));
			}
			DiskBasedCache cache = new DiskBasedCache(getCacheFile(
					context, "diskcache"), 30*1024*1024);
			// Uses Volley's default number of network threads, unlike ApiRequest's single-thread
			// queue.
			RequestQueue queue = new RequestQueue(cache, network);
			queue.start();
			requestQueue = queue;
		}
		return requestQueue;
	}

	/**
	 * Prefers the StorageUtils directory when external storage is mounted, and adds a separator
	 * only when the directory lacks one: "/x/cache/" and "apicache" give "/x/cache/apicache".
	 */
	public static File getCacheFile(Context context, String name) {
		String cacheDir = null;
		boolean externalMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (externalMounted) {
			cacheDir = StorageUtils.getDiskCacheDir(context);
		} else {
			cacheDir = context.getCacheDir().getPath();
		}
		return new File(cacheDir + (cacheDir.endsWith("/") ? "" : File.separator) + name);
	}

	/**
	 * Tells a request whose tag is a progress listener how much of its answer has been read, on
	 * the main thread.
	 */
	private static class ProgressStack extends HurlStack {
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public HttpResponse performRequest(Request<?> request, Map<String, String> headers)
				throws IOException, AuthFailureError {
			HttpResponse response = super.performRequest(request, headers);
			final HttpEntity entity = response.getEntity();
			// Progress needs a known length, so a length of 0 or -1 (unknown) leaves the entity
			// unwrapped.
			if (request.getTag() instanceof ImageLoader.ProgressListener && entity != null
					&& entity.getContentLength() > 0) {
				final ImageLoader.ProgressListener listener = (ImageLoader.ProgressListener) request.getTag();
				response.setEntity(new HttpEntityWrapper(entity) {
					@Override
					public InputStream getContent() throws IOException {
						return new FilterInputStream(entity.getContent()) {
							private long count;

							@Override
							public int read(byte[] buffer, int offset, int length) throws IOException {
								int read = super.read(buffer, offset, length);
								if (read > 0) {
									count += read;
									// For example, 25000 of 100000 bytes read gives 0.25. Each
									// read call that gets bytes posts one update to the main
									// thread.
									final float progress = (float) count / entity.getContentLength();
									handler.post(new Runnable() {
										@Override
										public void run() {
											listener.onProgress(progress);
										}
									});
								}
								return read;
							}
						};
					}
				});
			}
			return response;
		}
	}

	/**
	 * Does nothing with its arguments.
	 */
	public final static void noOp(String tag, String msg) {
	}
}
