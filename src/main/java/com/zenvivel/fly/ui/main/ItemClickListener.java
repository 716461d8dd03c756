package com.zenvivel.fly.ui.main;

import android.content.Context;
import android.view.View;

import com.zenvivel.fly.utils.ActivityNavigator;

/**
 * Opens the detail screen for the post id and type captured when this listener was created.
 */
class ItemClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Context context;
    final long itemId;
    final int type;

    ItemClickListener(MainActivity activity, Context context, long itemId, int type) {
        this.activity = activity;
        this.context = context;
        this.itemId = itemId;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openSpreadDetail(context, itemId, type);
    }
}
