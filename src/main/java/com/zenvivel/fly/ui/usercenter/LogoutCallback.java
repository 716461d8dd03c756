/*
 * Finishes logout once the server acknowledges it. It clears session cookies, replaces the stored
 * user info with a new UserInfo, and brings MainActivity forward with a finish_to_login extra. On
 * error it only shows the server message as a toast, so cookies and user info are left as they
 * were.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.content.Intent;

import com.android.lib.net.SessionCookies;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.AckResponse;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.UserInfo;

class LogoutCallback extends ReferrerLoader<AckResponse> {

    final UserSettingActivity activity;
    
    LogoutCallback(UserSettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(AckResponse response) {
        SessionCookies.getInstance().clear();
        FlyApplication.getInstance().setUserInfo(new UserInfo());
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("finish_to_login", true);
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
        // delivers the intent to it, rather than creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        UiUtils.showToast(activity, message);
    }
    
}
