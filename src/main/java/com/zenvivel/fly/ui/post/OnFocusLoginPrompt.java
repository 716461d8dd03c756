/*
 * Opens the login screen, through holder.activity, whenever the comment input's focus changes
 * while the user has no token (null or empty). hasFocus is not checked, so losing focus also
 * triggers it.
 */
package com.zenvivel.fly.ui.post;

import android.text.TextUtils;
import android.view.View;

import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.utils.ActivityNavigator;

class OnFocusLoginPrompt implements View.OnFocusChangeListener {
    final PostDetailActivity.InputHolder holder;
    final PostDetailActivity activity;

    OnFocusLoginPrompt(PostDetailActivity.InputHolder inputHolder, PostDetailActivity activity) {
        this.holder = inputHolder;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (TextUtils.isEmpty(FlyApplication.getInstance().getUserInfo().getToken())) {
            ActivityNavigator.startLogin(holder.activity, true);
        }
    }
}
