/*
 * Shows the download lifecycle as a single status-bar notification with id 1, replaced at each
 * stage. An ongoing progress notification appears at start and on each progress step. At the end
 * comes either a completion notification whose tap opens the installer, or an error notification.
 * On success it also records the version code for UpdateDialogHelper and launches the install
 * intent directly.
 */
package com.zenvivel.fly.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.PreferencesHelper;
import com.zenvivel.fly.utils.UserPrefs;

import java.io.File;

public class UpdateService extends AbstractDownloadService {
	private NotificationManager notificationManager;

	@Override
	protected void onDownloadStart() {
		// The manager must be set here because onDownloadStart runs first, in onCreate, and the
		// other hooks use this field.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder progress = buildProgressNotification();
		notificationManager.notify(1, progress.build());
	}

	@Override
	protected void onDownloadFinished(File file) {
		// A null file means the download failed. Only a path ending in "apk" counts as success.
		if (file != null && file.toString().endsWith("apk")) {
			NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.icon_s)
			.setContentTitle(getString(R.string.app_name))
			.setContentText("\u4e0b\u8f7d\u5df2\u5b8c\u6210\uff0c\u8bf7\u70b9\u51fb\u5b89\u88c5");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			notification.setAutoCancel(true);
			notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			notification.setTicker("FLY");

			notificationManager.notify(1, notification.build());
			// Recording the version code lets UpdateDialogHelper offer the cached file for install
			// next time. commit writes the value synchronously.
			PreferencesHelper.getPreferences(this, UserPrefs.getPreferencesName()).edit().putInt("version_code", ActivityNavigator.getVersionCode(this)).commit();
			// Launches the intent ActivityNavigator.getInstallIntent builds for the file right
			// away, besides posting the notification.
			startActivity(ActivityNavigator.getInstallIntent(file));

		} else {
			NotificationCompat.Builder notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_s)
			.setContentTitle(getString(R.string.app_name)).setContentText("\u7f51\u7edc\u53d1\u751f\u9519\u8bef\uff0c\u5df2\u7ecf\u53d6\u6d88\u4e0b\u8f7d,\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
			notification.setAutoCancel(true);
			notificationManager.notify(1, notification.build());
		}


	}

	@Override
	protected void onDownloadProgress(int percent) {
		NotificationCompat.Builder progress = buildProgressNotification();
		// A determinate bar out of 100, filled to the even percentage reported by the base class.
		progress.setProgress(100, percent, false);
		notificationManager.notify(1, progress.build());
	}

	/**
	 * The builder is rebuilt for each update. Tapping it brings MainActivity forward, and
	 * setOngoing keeps it from being swiped away while the download runs.
	 */
	private NotificationCompat.Builder buildProgressNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_s)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("\u6b63\u5728\u4e0b\u8f7dFly\u65b0\u7248\u672c fly.apk");
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(getPackageName(),
				MainActivity.class.getName()));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setOngoing(true);
		return builder;
	}
}
