/*
 * Builds intents for the app's screens, each carrying its extras under the keys that screen reads,
 * and starts them through one private helper. That helper adds FLAG_ACTIVITY_NEW_TASK whenever the
 * context is not an Activity, so calls from a service or the application context also work. The
 * class also reads the app's version code and builds the intent that hands a downloaded package to
 * the system installer. Key names differ from screen to screen ("accountid" against "account_id",
 * "postid" against "post_id"), so a new caller must copy the exact key the target reads.
 */
package com.zenvivel.fly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.ui.activity.ActivityDetailActivity;
import com.zenvivel.fly.ui.login.LoginActivity;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.ui.post.PostDetailActivity;
import com.zenvivel.fly.ui.post.PostLocationActivity;
import com.zenvivel.fly.ui.post.PostStatisticsActivity;
import com.zenvivel.fly.ui.usercenter.UsercenterActivity;

import java.io.File;

/**
 * Opens the app's screens with the extras each one reads.
 */
public class ActivityNavigator {

	public static int getVersionCode(Context context) {
		try {
			// Looks up the app's own package, so NameNotFoundException is not expected; if it
			// happens, 0 is returned.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Installs the downloaded package; it may be started from a service. */
	public static Intent getInstallIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type is the one the system package installer handles.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The flag is set here because this intent is returned to the caller rather than passed to
		// start, and it may be launched outside an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** The login screen; with guestBind the account signed in is bound to the current guest. */
	public static void startLogin(Context context, boolean guestBind) {
		start(context, new Intent(context, LoginActivity.class).putExtra("guest_bind", guestBind));
	}

	public static void startMain(Context context, boolean fromGuestBind) {
		start(context, new Intent(context, MainActivity.class).putExtra("from_sso_guest_bind", fromGuestBind));
	}

	public static void openUserCenter(Context context, int accountId, String nickname) {
		// The user center reads the account id under "accountid", while post detail uses
		// "account_id".
		start(context, new Intent(context, UsercenterActivity.class).putExtra("accountid", accountId)
				.putExtra("nickname", nickname));
	}

	/** A post with its comments. */
	public static void openSpreadDetail(Context context, long postId, int accountId) {
		start(context, new Intent(context, PostDetailActivity.class).putExtra("post_id", postId)
				.putExtra("account_id", accountId));
	}

	/** How a post spread. */
	public static void openSpread(Context context, long postId, int accountId, boolean fromUserCenter) {
		start(context, new Intent(context, PostStatisticsActivity.class).putExtra("postid", postId)
				.putExtra("accountid", accountId).putExtra("from_usercenter", fromUserCenter));
	}

	public static void showLocation(Context context, String latitude, String longitude) {
		start(context, new Intent(context, PostLocationActivity.class).putExtra("latitude", latitude)
				.putExtra("longitude", longitude));
	}

	public static void openActivityDetail(Context context, int activityId) {
		start(context, new Intent(context, ActivityDetailActivity.class).putExtra("activity_id", activityId));
	}

	/** The app has no about page of its own: this opens the help page. */
	public static void openAbout(Activity activity) {
		// helpUrl is read at the moment of the call, so it reflects whatever StorageHelper holds
		// then.
		start(activity, new Intent(activity, WebviewActivity.class).putExtra("args_url", StorageHelper.helpUrl));
	}

	/** The app has no decoration screen: nothing opens. */
	public static void openDecoration(Activity activity) {
	}

	private static void start(Context context, Intent intent) {
		// Android throws AndroidRuntimeException when startActivity is called from a non-Activity
		// context without NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
