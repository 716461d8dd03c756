/*
 * Drives the app's update flow end to end against the local server: each test writes the update
 * fields into the shared server store under its lock, signs in, answers the prompt dialog, and
 * then follows the download through UpdateService and its notifications. The first test follows
 * the path to an installable package. It checks the service intent, the ongoing and finished
 * notifications under id 1, the cached file byte for byte against the URL, the install intent, and
 * the settings screen's offer to install. The second test covers the forced prompt and a download
 * that fails.
 */
package com.zenvivel.fly.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.ui.usercenter.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.Account;

/** The update: the prompt from the user info or version/check, the download service and its notifications. */
public class UpdateTest extends AppTestBase {

	@Test
	public void promptDownloadsTheServersPackageAndOffersItsInstall() throws Exception {
		String url;
		// The store is shared with the server thread that answers the app, so it is changed under
		// its lock; the URL is read here so the download can later be compared with what that URL
		// serves.
		synchronized (server.store()) {
			// With 1 the prompt's negative button reads "否" and is not clicked; the second test
			// uses 2, where the negative button finishes the main activity.
			server.store().update.needupdate = 1;
			server.store().update.version = "1.1";
			server.store().update.updatedesc = "修复了一些问题";
			url = server.store().update.updateurl;
		}
		// Account.info puts store.update into the sign-in reply, so the fields set above reach the
		// app, and the prompt they cause is the latest AlertDialog.
		Activity main = startSignedIn(account());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了一些问题", shadowOf(prompt).getMessage());
		assertEquals("否", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(10);
		// The positive button starts a service rather than downloading in the activity; the test
		// takes that recorded intent, since Robolectric only records started services and does not
		// run them.
		Intent download = shadowOf(main).getNextStartedService();
		assertEquals(url, download.getStringExtra("updateurl"));

		NotificationManager notifications = notifications();
		// The recorded intent is fed to a service built by hand; startCommand passes flags 0 and
		// start id 1, and the notification is looked up under id 1.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		Notification ongoing = shadowOf(notifications).getNotification(1);
		// While the download runs, its notification carries the ongoing flag and names the file
		// being fetched.
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("正在下载Fly新版本 fly.apk", shadowOf(ongoing).getContentText());
		Intent[] install = new Intent[1];
		// The download finishes off the test thread, so the test waits for the install activity;
		// the one-slot array lets the lambda hand the intent out, because a captured local must be
		// effectively final.
		waitFor(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
		// The finished state reuses id 1, so it replaces the ongoing notification and is cancelled
		// when tapped.
		Notification done = shadowOf(notifications).getNotification(1);
		assertEquals("下载已完成，请点击安装", shadowOf(done).getContentText());
		assertTrue((done.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		File apk = new File(StorageHelper.cacheDirPath(main) + "fly.apk");
		// A fresh read of the same URL must equal the cached file, so the whole package was saved.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		assertInstalls(apk, install[0]);
		// After the download, the "userinfo" preferences hold version_code 1; the default 0 makes
		// a missing key fail.
		assertEquals(1, main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("version_code", 0));

		Activity settings = start(new Intent(main, UserSettingActivity.class));
		TextView row = settings.findViewById(R.id.text_version);
		// The row text is built from update.version, here "1.1", and may appear only after the
		// screen loads, hence the wait.
		waitFor(() -> row.getText().toString().equals("去更新版本1.1"));
		// With fly.apk already cached, checking for updates offers to install it instead of
		// downloading again.
		settings.findViewById(R.id.setting_checkupdate).performClick();
		AlertDialog installDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本已下载好，是否现在安装?", shadowOf(installDialog).getMessage());
		installDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(10);
		// The install from settings must point at the same cached file as the one started after
		// the download.
		assertInstalls(apk, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void forcedPromptExitsOnCancelAndAFailedDownloadIsReported() {
		synchronized (server.store()) {
			// With 2 the update is forced, and the URL names a file the server does not serve, so
			// the download must fail.
			server.store().update.needupdate = 2;
			server.store().update.updatedesc = "必须更新";
			server.store().update.updateurl = server.url("files/missing.apk");
		}
		Activity main = startSignedIn(account());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("必须更新", shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(10);
		// Refusing a forced update finishes the main activity rather than only dismissing the
		// dialog.
		assertTrue(main.isFinishing());

		// The service is driven directly with the missing URL to test the failure path on its own.
		Intent download = new Intent(main, UpdateService.class).putExtra("updateurl", server.url("files/missing.apk"));
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		NotificationManager notifications = notifications();
		// The ongoing flag clears once the download has ended; only then is the error text final.
		waitFor(() -> (shadowOf(notifications).getNotification(1).flags & Notification.FLAG_ONGOING_EVENT) == 0);
		assertEquals("网络发生错误，已经取消下载,请重新下载", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
		assertFalse(new File(StorageHelper.cacheDirPath(main) + "fly.apk").exists());
		// A failed download leaves no fly.apk in the cache and starts no install.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/**
	 * Creates the account in the server store under its lock, with a login name and a nickname,
	 * for startSignedIn.
	 */
	private static Account account() {
		synchronized (server.store()) {
			Account a = server.store().newAccount();
			a.name = "a@b.c";
			a.nickname = "阿飞";
			return a;
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Both installs, from the service and from settings, must be a VIEW of the file URI with the
	 * APK MIME type.
	 */
	private static void assertInstalls(File apk, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}
}
