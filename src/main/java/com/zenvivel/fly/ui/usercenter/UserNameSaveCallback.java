/*
 * Completes a nickname save. On success it shows a toast, writes the new name into the stored user
 * info, and returns the name to the caller under name_setting with RESULT_OK before finishing the
 * activity. On error it only shows the server message, and the activity stays open.
 */
package com.zenvivel.fly.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.UserProfileResponse;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.UserInfo;

class UserNameSaveCallback extends ReferrerLoader<UserProfileResponse> {

    final UserNameSettingActivity activity;
    final String userName;
    
    UserNameSaveCallback(UserNameSettingActivity activity, Context context, String userName) {
        super(context);
        this.activity = activity;
        this.userName = userName;
    }
    
    @Override
    public void onSuccess(UserProfileResponse response) {
        super.onSuccess(response);
        UiUtils.showToast(activity, "保存成功");
        UserInfo userInfo = FlyApplication.getInstance().getUserInfo();
        // userName is the value captured when the request was sent, not a value read back from the
        // response.
        userInfo.setUserName(userName);
        Intent intent = new Intent();
        intent.putExtra("name_setting", userName);
        // setResult comes before finish so that the caller receives the result intent.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        UiUtils.showToast(activity, message);
    }

}
