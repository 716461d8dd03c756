/*
 * Reports the outcome of a setting save: a fixed success toast on success, or the server message
 * as a toast on error.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.UserProfileResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class SettingSaveCallback extends ReferrerLoader<UserProfileResponse> {

    final UserSettingActivity activity;
    
    SettingSaveCallback(UserSettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(UserProfileResponse response) {
        super.onSuccess(response);
        // Only shows a toast; the activity stays open and no local user info is updated.
        UiUtils.showToast(activity, "保存成功");
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        UiUtils.showToast(activity, message);
    }

}
