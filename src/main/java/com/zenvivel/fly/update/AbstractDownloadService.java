/*
 * Runs one HTTP download at a time on a background HandlerThread and reports on it through three
 * subclass hooks. onStartCommand takes the "updateurl" extra, pairs it with a save path in the
 * cache directory, and posts both as a Message to DownloadHandler. The handler waits about a
 * second, calls downloadFile, clears its busy flag, calls onDownloadFinished and then stops the
 * service. onDownloadStart runs in onCreate before the worker thread exists, while
 * onDownloadProgress and onDownloadFinished run on the worker thread. The volatile busy flag is
 * the only state the main thread and the worker share.
 */
package com.zenvivel.fly.update;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.zenvivel.fly.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public abstract class AbstractDownloadService extends Service {
	private DownloadHandler handler;
	private Looper looper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Called before the worker thread starts, so a subclass can set up whatever the later
		// hooks use; UpdateService gets its NotificationManager here.
		onDownloadStart();
		HandlerThread thread = new HandlerThread("Update", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();


		looper = thread.getLooper();
		handler = new DownloadHandler(looper);
	}

	@Override
	public void onDestroy() {
		// Ends the worker thread's loop, so any message still queued is dropped and the thread can
		// finish.
		looper.quit();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY lets the system restart the service with a null intent, so that case is
		// skipped here.
		if (intent != null) {
			String url = intent.getStringExtra("updateurl");

			if (!(url == null || url.length() <= 0)) {
				// A request that arrives while a download is running is dropped, not queued.
				if (!(handler.isBusy())) {
					// The file name is appended to the cache path with no separator added, and the
					// result matches the path UpdateDialogHelper checks.
					String savePath = StorageHelper.cacheDirPath(getApplicationContext()) + "fly.apk";
					Message message = handler.obtainMessage();
					message.arg1 = startId;
					Bundle data = new Bundle();
					data.putString("url_string", url);
					data.putString("save_path", savePath);
					message.setData(data);
					handler.sendMessage(message);
				}
			}

			if (handler.isBusy()) {
				Toast.makeText(this, "\u6b63\u5728\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT).show();
			}
		}

		// Asks the system to recreate the service if it is killed, which is why the null intent
		// check above is needed.
		return Service.START_STICKY;
	}

	//下载
	private File downloadFile(String url, String savePath) {
		File file = null;
		if (!(url.equals(""))) {
			int percent = 0;
			int total = 0;
			File saveFile;
			InputStream in = null;
			FileOutputStream outStream = null;
			try {

				saveFile = new File(savePath);
				// Removing the old file first means a failed download leaves nothing at savePath,
				// so the dialog helper will not offer a stale file for install.
				if (saveFile.exists()) {
					saveFile.delete();
				}

				File tmpFile = new File(savePath + ".tmp");
				outStream = new FileOutputStream(tmpFile);
				HttpParams params = new BasicHttpParams();
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpClient httpClient = new DefaultHttpClient(params);
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpGet);
				if (response != null && response.getStatusLine().getStatusCode() == 200) {
					in = response.getEntity().getContent();
					byte[] buffer = new byte[4096];
					int count = 0;
					// The Content-Length header, narrowed to an int, is the denominator of the
					// progress percentage.
					total = (int) response.getEntity().getContentLength();
					int received = 0;
					while ((count = in.read(buffer)) != -1) {
						received += count;
						// Multiplying by 100L keeps the product in long range before the division.
						// For example, 2048 bytes of 4096 gives 50.
						int newPercent = (int) ((received * 100L) / total);
						// Only even percentages above the last one are reported. A jump from 49 to
						// 51 reports nothing, but percent still becomes 51.
						if (newPercent % 2 == 0 && newPercent > percent) {
							onDownloadProgress(newPercent);
						}
						outStream.write(buffer, 0, count);
						percent = newPercent;
					}

					// The rename happens only after the loop sees end of stream, so savePath never
					// holds a partial body.
					tmpFile.renameTo(saveFile);
					file = saveFile;
				} 

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}

					if (in != null) {
						in.close();
					}
				} catch (IOException e) {

				}
			}
		}

		return file;
	}

	protected abstract void onDownloadStart();

	protected abstract void onDownloadProgress(int percent);

	protected abstract void onDownloadFinished(File file);

	/**
	 * Handles the single download message on the worker looper.
	 */
	private final class DownloadHandler extends Handler {

		/**
		 * Volatile because onStartCommand reads it on the main thread while handleMessage writes
		 * it on the worker.
		 */
		private volatile boolean busy;

		public DownloadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			busy = true;
			// Delays the download by one second. The loop waits again after any early wakeup until
			// the deadline has passed.
			long endTime = System.currentTimeMillis() + 1000;

			while (true) {
				if (System.currentTimeMillis() >= endTime) {
					break;
				}
				synchronized (this) {
					try {
						wait(endTime - System.currentTimeMillis());
					} catch (Exception e) {

					}
				}
			}

			Bundle data = msg.getData();
			String url = data.getString("url_string");
			String savePath = data.getString("save_path");

			File file = downloadFile(url, savePath);

			// Cleared before onDownloadFinished runs, so a new request is accepted while the
			// finish hook is still working.
			busy = false;
			onDownloadFinished(file);
			// Stops the service, which leads to onDestroy quitting the looper.
			stopSelf();
		}

		public boolean isBusy() {
			return busy;
		}
	}

}
