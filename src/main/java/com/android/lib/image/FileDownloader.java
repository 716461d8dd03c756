package com.android.lib.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file's bytes on a thread of its own. The listeners are told on the main thread:
 * the progress from 0 to 1 as the bytes come, then the bytes, or the error.
 */
public class FileDownloader {
	private final Response.Listener<byte[]> listener;
	private final Response.ErrorListener errorListener;
	private final ImageLoader.ProgressListener progressListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FileDownloader(Context context, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		this(context, listener, errorListener, null);
	}

	public FileDownloader(Context context, Response.Listener<byte[]> listener, Response.ErrorListener errorListener,
			ImageLoader.ProgressListener progressListener) {
		this.listener = listener;
		this.errorListener = errorListener;
		this.progressListener = progressListener;
	}

	public void download(final String url) {
		new Thread("download") {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(30000);
					if (connection.getResponseCode() / 100 != 2) {
						throw new VolleyError("HTTP " + connection.getResponseCode());
					}
					int length = connection.getContentLength();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int read; (read = in.read(buffer)) != -1;) {
						out.write(buffer, 0, read);
						if (length > 0) {
							progress((float) out.size() / length);
						}
					}
					in.close();
					final byte[] data = out.toByteArray();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(data);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (errorListener != null) {
								errorListener.onErrorResponse(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
							}
						}
					});
				}
			}
		}.start();
	}

	private void progress(final float value) {
		if (progressListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressListener.onProgress(value);
				}
			});
		}
	}
}
