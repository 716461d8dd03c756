/*
 * Dialog button listener that reports a chosen comment through the post detail activity reached
 * from the input holder.
 */
package com.zenvivel.fly.ui.post;

import android.content.DialogInterface;

import com.zenvivel.fly.api.Models;

class ReportConfirmListener implements DialogInterface.OnClickListener {
    final PostDetailActivity.InputHolder holder;
    /**
     * The comment chosen when the dialog was built; its id is what is reported.
     */
    final Models.Comment item;

    ReportConfirmListener(PostDetailActivity.InputHolder inputHolder, Models.Comment item) {
        super();
        this.holder = inputHolder;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reports the comment by its id (action 2). The pressed button is ignored, so any button
        // using this listener reports.
        holder.activity.reportPost(2, item.getId());
    }
}
