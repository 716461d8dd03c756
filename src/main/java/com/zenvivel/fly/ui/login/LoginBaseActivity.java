/*
 * Base for the login screens. After a successful sign-in, navigateAfterLogin copies the account
 * data into the application-wide UserInfo, reports the login to SdkFacade, syncs session cookies
 * to WebView and refreshes the launch screen image, then picks the next screen. The three-argument
 * overload passes toLogin as false, so it never returns to the login screen.
 */
package com.zenvivel.fly.ui.login;

import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.net.SessionCookies;
import com.android.lib.image.FileDownloader;
import com.zenvivel.fly.api.Models.LoadingInfo;
import com.zenvivel.fly.api.Models.AccountInfo;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.fly.utils.UserPrefs;
import com.zenvivel.hgame.sdk.SdkFacade;

public class LoginBaseActivity extends BaseActivity {
	protected void navigateAfterLogin(AccountInfo userInfo, boolean saveCredentials, boolean fromGuestBind, boolean toLogin) {
		// Every later screen reads the session from the application's UserInfo; guests have no nickname.
		UserInfo info = FlyApplication.getInstance().getUserInfo();
		info.setUserId(userInfo.getAccountId());
		info.setUserName(userInfo.getNickname());
		// The token is the account id as text; for example, id 1024 gives the token "1024".
		info.setToken(String.valueOf(userInfo.getAccountId()));
		info.setStatus(userInfo.status);
		info.setFlags(userInfo.getPrefs().getAllMsgNtf());
		info.setProfile(userInfo.getNoticeInfo());
		info.getSettings().setNeedUpdate(userInfo.updateInfo.getNeedUpdate());
		info.getSettings().setUpdateUrl(userInfo.updateInfo.getUpdateUrl());
		info.getSettings().setUpdateDesc(userInfo.updateInfo.getUpdateDesc());
    	SdkFacade.setGameId(userInfo.getH5Apk());
    	SdkFacade.onLoginResult(256, "");
    	CommonUtils.log(userInfo);

    	SessionCookies.getInstance().syncToWebView();
    	saveScreenImage(userInfo.loadingInfo);
    	// With toLogin set, the intent targets a LoginActivity already in the task: CLEAR_TOP
    	// drops the screens above it and SINGLE_TOP delivers the intent to it with finish_to_main
    	// set. This activity is not finished on this path.
    	if (toLogin) {
    		Intent intent = new Intent(this, LoginActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		intent.putExtra("finish_to_main", true);
    		startActivity(intent);
    	} else {
    		Intent intent = new Intent(this, MainActivity.class);
    		// A guest bind reuses the MainActivity in the task the same way and marks it with
    		// from_sso_guest_bind. Otherwise a new MainActivity starts and this screen finishes,
    		// so back does not return here.
    		if(fromGuestBind){
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			intent.putExtra("from_sso_guest_bind", true);
    		}
    		startActivity(intent);
    		if(!fromGuestBind){
    			finish();
    		}
    	}
	}
	
	protected void navigateAfterLogin(AccountInfo userInfo, boolean saveCredentials, boolean fromGuestBind) {
		navigateAfterLogin(userInfo, saveCredentials, fromGuestBind, false);
	}
	
	// Downloads the launch screen image only when its address has changed
	protected void saveScreenImage(LoadingInfo loadingInfo){
		String imgUrl = loadingInfo.imgUrl;
		String imgUrlTarget = loadingInfo.url;
		String screenImg =  UserPrefs.getScreenImg(this);
		// Nothing is downloaded when the address is empty or equal to the stored one. Both the
		// image address and its target link are stored as soon as the download is requested,
		// without waiting for its result.
		if(!(TextUtils.isEmpty(imgUrl)) && !imgUrl.equals(screenImg)){
			FileDownloader downloader = new FileDownloader(this,new ScreenImageSaveListener(this),new VolleyErrorListener(this));
			downloader.download(imgUrl);
			UserPrefs.setScreenImg(this, imgUrl);
			UserPrefs.setScreenImgUrl(this,imgUrlTarget);
		}
	}
}
