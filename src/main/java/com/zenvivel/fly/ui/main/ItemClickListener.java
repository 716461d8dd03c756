package com.zenvivel.fly.ui.main;

import android.content.Context;
import android.view.View;

import com.zenvivel.fly.utils.ActivityNavigator;

/**
 * Opens the detail screen for the post id and author's account id captured when this listener was
 * created.
 */
class ItemClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Context context;
    final long postId;
    final int accountId;

    ItemClickListener(MainActivity activity, Context context, long postId, int accountId) {
        this.activity = activity;
        this.context = context;
        this.postId = postId;
        this.accountId = accountId;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openSpreadDetail(context, postId, accountId);
    }
}
