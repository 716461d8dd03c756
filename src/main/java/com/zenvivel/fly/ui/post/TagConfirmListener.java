package com.zenvivel.fly.ui.post;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.zenvivel.fly.R;

/**
 * Positive button of the activity confirmation dialog. It marks v as checked and attaches its
 * activity to the post.
 */
class TagConfirmListener implements DialogInterface.OnClickListener {

    final TagClickListener clickListener;
    final ImageView checkImageView;
    final View v;
    TagConfirmListener(TagClickListener clickListener, ImageView checkImageView, View v){
        this.clickListener = clickListener;
        this.checkImageView = checkImageView;
        this.v = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checkImageView.setImageResource(R.drawable.com_icon_activity_tick);
        v.setTag(ACTIVITY_TAG_CHECK);

        // The activity's tag string and id become the ones passed on to the create screens.
        clickListener.f.activityTag = clickListener.activityInfo.getTag();
        clickListener.f.activityId = clickListener.tagId;
        clickListener.f.selectedView = v;
    }

    /**
     * Must equal the checked value in PostMenuFragment and TagClickListener.
     */
    private final static String ACTIVITY_TAG_CHECK = "checked";
}
