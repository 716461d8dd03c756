/*
 * Click listener on a post's activity icon that opens the activity detail screen for that
 * activity's id.
 */
package com.zenvivel.fly.ui.post;

import android.view.View;

import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.utils.ActivityNavigator;

class ActivityIconClickListener implements View.OnClickListener {
    /**
     * Only its context is used, as the host for navigation.
     */
    final PostDetailActivity.MediaHolder holder;
    final Models.ActivityBrief item;

    ActivityIconClickListener(PostDetailActivity.MediaHolder mediaHolder, Models.ActivityBrief item) {
        super();
        this.holder = mediaHolder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A click opens the activity with this item's id through ActivityNavigator.
        ActivityNavigator.openActivityDetail(holder.context, item.getId());
    }
}
