/*
 * Applies a notification toggle after the server accepts it: it flips the stored user flags
 * between 1 and 0 and sets the preference check box to match the new value.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.widget.CheckBox;

import com.zenvivel.fly.R;
import com.zenvivel.fly.api.ConfigResponse;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;

class NotificationToggleCallback extends ReferrerLoader<ConfigResponse> {
    
    final UserSettingActivity activity;
    
    NotificationToggleCallback(UserSettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(ConfigResponse response) {
        super.onSuccess(response);
        int flags = FlyApplication.getInstance().getUserInfo().getFlags();
        // Any value other than 1 becomes 1. For example, flags 1 becomes 0 and the box is
        // unchecked, while flags 0 becomes 1 and the box is checked.
        FlyApplication.getInstance().getUserInfo().setFlags(flags == 1 ? 0 : 1);
        CheckBox notification = (CheckBox) activity.findViewById(R.id.setting_preference)
                .findViewById(R.id.chk_preference);
        // flags still holds the old value here, so flags != 1 is the same as the new value being
        // 1.
        notification.setChecked(flags != 1);
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        // The server kept the old value: the box the tap flipped shows it again.
        ((CheckBox) activity.findViewById(R.id.chk_preference))
                .setChecked(FlyApplication.getInstance().getUserInfo().getFlags() == 1);
    }
    
}
