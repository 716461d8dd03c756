/*
 * Decides whether to prompt for a download or for installing an already downloaded file. It
 * compares the "version_code" preference with ActivityNavigator.getVersionCode and checks whether
 * fly.apk exists in the cache. The buttons hand off to DownloadClickListener, InstallClickListener
 * or ExitClickListener. The exit flag makes the negative button finish the Activity instead of
 * just dismissing.
 */
package com.zenvivel.fly.update;

import android.app.AlertDialog;
import android.content.Context;

import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.PreferencesHelper;
import com.zenvivel.fly.utils.UserPrefs;

import java.io.File;

public class UpdateDialogHelper {
	
	Context context;
	
	public UpdateDialogHelper(Context context) {
		this.context = context;
	}

	public void showUpdatePrompt() {
		String url = FlyApplication.getInstance().getUserInfo().getSettings().getUpdateUrl();
		showUpdateIfNeeded(url, false);
	}
	
	public void showUpdateIfNeeded(String url, boolean exit) {
		if(url == null || url.length() == 0) {
			return;
		}
		
		// UpdateService writes this value after a successful download. A value of 0 means nothing
		// is recorded, so a download is offered.
		int versionCode = PreferencesHelper.getPreferences(context, UserPrefs.getPreferencesName()).getInt("version_code", 0);
		
		if(versionCode == 0) {
			if(!url.equals("")) {
				showDownloadDialog(url, exit);
			}
			return;
		}
		
		// The stored value is what getVersionCode returned when the last download finished. For
		// example, stored 5 and current 5 offers the cached file if it exists, while current 6
		// offers a new download.
		if(versionCode >= ActivityNavigator.getVersionCode(context)) {
			File file = new File(StorageHelper.cacheDirPath(context) + "fly.apk");
			if(file.exists()) {
				showInstallDialog(file, exit);	
			} else {
				showDownloadDialog(url, exit);		
			}	

		} else {
			showDownloadDialog(url, exit);
		}
		
	}
	
	private void showInstallDialog(File file, boolean exit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("\u66f4\u65b0\u63d0\u793a");
		builder.setMessage("\u65b0\u7248\u672c\u5df2\u4e0b\u8f7d\u597d\uff0c\u662f\u5426\u73b0\u5728\u5b89\u88c5?");
		builder.setPositiveButton("\u662f", new InstallClickListener(this, file));
		// Without exit, the negative button only dismisses the dialog.
		if(!exit) { //不强制退出
			builder.setNegativeButton("\u5426", null);
		}
		// The dialog cannot be cancelled, so the user has to pick one of the buttons.
		builder.setCancelable(false);
		builder.create().show();
	}
	
	private void showDownloadDialog(String url, boolean exit) {
		// Uses updateDesc from the user's settings, which defaults to an empty string.
		String message = FlyApplication.getInstance().getUserInfo().getSettings().getUpdateDesc();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("\u66f4\u65b0\u63d0\u793a");
		
		builder.setMessage(message);
		
		//是
		builder.setPositiveButton("\u662f", new DownloadClickListener(this, url));
		
		//否
		builder.setCancelable(false);			
		if(exit) {
			builder.setNegativeButton("\u9000\u51fa", new ExitClickListener(this));
		} else {
			builder.setNegativeButton("\u5426", null);
		}
		
		builder.setCancelable(false);
		builder.create().show();
	}	
	
}
