/*
 * Completes the confirmation opened by TagClickListener. The state string written here is what
 * TagClickListener reads on the next tap, and the menu fields set here are what PostMenuFragment
 * passes to the post screens.
 */
package com.zenvivel.fly.ui.post;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.zenvivel.fly.R;

/**
 * Positive button of the activity confirmation dialog. It marks tagView as checked and attaches its
 * activity to the post.
 */
class TagConfirmListener implements DialogInterface.OnClickListener {

    final TagClickListener clickListener;
    final ImageView checkImageView;
    final View tagView;
    TagConfirmListener(TagClickListener clickListener, ImageView checkImageView, View tagView){
        this.clickListener = clickListener;
        this.checkImageView = checkImageView;
        this.tagView = tagView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checkImageView.setImageResource(R.drawable.com_icon_activity_tick);
        tagView.setTag(ACTIVITY_TAG_CHECK);

        // The tag string is also the cover URL, so the post carries the same value the row
        // displayed.
        clickListener.menu.activityTag = clickListener.activityInfo.getTag();
        clickListener.menu.activityId = clickListener.tagId;
        // Recording the view lets TagClickListener reset it when another tag is tapped.
        clickListener.menu.selectedView = tagView;
    }

    private final static String ACTIVITY_TAG_CHECK = "checked";
}
