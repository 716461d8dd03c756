package com.zenvivel.fly.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.aq;

import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.PreferencesHelper;
import com.zenvivel.fly.utils.UserPrefs;

import java.io.File;

public class UpdateService extends AbstractDownloadService {
	private NotificationManager notificationManager;

	@Override
	protected void onDownloadStart() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		aq.d progress = buildProgressNotification();
		notificationManager.notify(1, progress.a());
	}

	@Override
	protected void onDownloadFinished(File file) {
		if (file != null && file.toString().endsWith("apk")) {
			aq.d notification = new aq.d(this)
			.a(R.drawable.icon_s)
			.a(getString(R.string.app_name))
			.b("\u4e0b\u8f7d\u5df2\u5b8c\u6210\uff0c\u8bf7\u70b9\u51fb\u5b89\u88c5");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.a(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			notification.b(true);
			notification.a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			notification.c("FLY");

			notificationManager.notify(1, notification.a());
			PreferencesHelper.getPreferences(this, UserPrefs.getPreferencesName()).edit().putInt("version_code", ActivityNavigator.getVersionCode(this)).commit();
			startActivity(ActivityNavigator.getInstallIntent(file));

		} else {
			aq.d notification = new aq.d(this).a(R.drawable.icon_s)
			.a(getString(R.string.app_name)).b("\u7f51\u7edc\u53d1\u751f\u9519\u8bef\uff0c\u5df2\u7ecf\u53d6\u6d88\u4e0b\u8f7d,\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
			notification.b(true);
			notificationManager.notify(1, notification.a());
		}


	}

	@Override
	protected void onDownloadProgress(int percent) {
		aq.d progress = buildProgressNotification();
		progress.a(100, percent, false);
		notificationManager.notify(1, progress.a());
	}

	private aq.d buildProgressNotification() {
		aq.d builder = new aq.d(this).a(R.drawable.icon_s)
				.a(getString(R.string.app_name))
				.b("\u6b63\u5728\u4e0b\u8f7dFly\u65b0\u7248\u672c fly.apk");
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(getPackageName(),
				MainActivity.class.getName()));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		builder.a(PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		builder.a(true);
		return builder;
	}
}
