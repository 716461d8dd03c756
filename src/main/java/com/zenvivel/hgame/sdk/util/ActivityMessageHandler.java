/*
 * Carries out, on this handler's thread, UI work that WebviewActivity posts as messages, choosing
 * by msg.what: 1 installs a launcher shortcut built from a Bundle and reports success to the page,
 * 2 sets the requested orientation from arg1 and may reload the page, and 3 tells the page a game
 * was opened from a shortcut. It reads the activity's webView and webAppCallback fields. Kind 1
 * uses webAppCallback without a null check, so that field must be set before such a message is
 * handled.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.core.GenericResult;

class ActivityMessageHandler extends Handler {
	final WebviewActivity activity;
	
	ActivityMessageHandler(WebviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1: //创建快捷方式
			final Bundle data = msg.getData();
		
			final String name = data.getString("bundle_icon_name");
			// The "&from=shortcut" suffix makes AppUtils.resolveGameUrl return this URL unchanged
			// instead of redirecting to the stored new game URL.
			final String url = data.getString("bundle_icon_url") + "&from=shortcut";
			final Bitmap originBitmap = data.getParcelable("bundle_download_icon");
			
			final int iconSize = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size);
			
			Intent launchIntent = new Intent();
			launchIntent.setAction("com.zenvivel.hgame.sdk.START_GAME");
			launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			launchIntent.setData(Uri.parse("hgame://" + url));

			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			shortcutIntent.putExtra("duplicate", false);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, AppUtils.createRoundedIcon(originBitmap, iconSize, iconSize));
			activity.sendBroadcast(shortcutIntent);
			
			Toast.makeText(activity, "已添加游戏至桌面", Toast.LENGTH_LONG).show();
			
			activity.webAppCallback.sendCreateShortCutCallback(new GenericResult("", 0, "success", "创建成功"));
			break;
		
		case 2: //UI配置
			// Values of arg1 other than 0, 1 and 2 leave the orientation as it was.
			if (msg.arg1 == 0) { //竖屏
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (msg.arg1 == 1) { //横屏
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (msg.arg1 == 2) { //自适应
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			
			if (activity.webView != null && msg.arg2 ==1) {
				activity.webView.reload();
			}
			break;
			
		case 3: //游戏切换
			if (activity.webView != null && activity.webAppCallback != null) {
				activity.webAppCallback.sendOpenGameFromShortCut();
			}
			break;
		}
	}
}
