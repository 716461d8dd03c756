/*
 * Runs when the version check replies. A non-zero needUpdate makes the version row clickable, with
 * UserSettingActivity as the listener. It also labels the row with the new version, shows the
 * arrow, and copies needUpdate, the description and the URL into the shared user settings. A reply
 * of 0 leaves the row as onCreate set it.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvivel.fly.R;
import com.zenvivel.fly.api.Models.UpdateInfo;
import com.zenvivel.fly.api.UpdateResponse;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.UserInfo;

/**
 * Reply to the version check: marks the version row when an update exists.
 */
class VersionCheckCallback extends ReferrerLoader<UpdateResponse> {

    final UserSettingActivity activity;
    final View versionView;

    VersionCheckCallback(UserSettingActivity activity, Context context, View versionView) {
        super(context);
        this.activity = activity;
        this.versionView = versionView;
    }
    
    @Override
    public void onSuccess(UpdateResponse response) {
        super.onSuccess(response);
        UpdateInfo info = response.getData().getUpdate();
        TextView tvVersion = (TextView) versionView.findViewById(R.id.text_version);
        if (info.getNeedUpdate() != 0) {
            View arrowView = versionView.findViewById(R.id.arrow);
            // The listener is attached only here, so the setting_checkupdate case in
            // UserSettingActivity.onClick can run only after an update has been reported.
            versionView.setOnClickListener(activity);
            tvVersion.setText("去更新版本"+info.getVersion());
            UserInfo userInfo = FlyApplication.getInstance().getUserInfo();
            // UserSettingActivity.onClick branches on this value: 1 shows the prompt, and 2 starts
            // the update with the URL saved below.
            userInfo.getSettings().setNeedUpdate(info.getNeedUpdate());
            userInfo.getSettings().setUpdateDesc(info.getUpdateDesc());
            userInfo.getSettings().setUpdateUrl(info.getUpdateUrl());
            arrowView.setVisibility(View.VISIBLE);
        }
    }

}
