/*
 * Handles a tap on one tag in the post menu's activity row, with the check state held as the
 * tapped view's tag string. An unchecked tag opens a confirmation dialog whose positive button,
 * TagConfirmListener, checks it; a checked tag is unchecked at once. Every change goes through the
 * menu's activityId, activityTag and selectedView fields.
 */
package com.zenvivel.fly.ui.post;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenvivel.fly.R;
import com.zenvivel.fly.api.Models;

class TagClickListener implements View.OnClickListener {

    final PostMenuFragment menu;

    /**
     * True when the row was built from the menu's arguments.
     */
    final boolean preSelected;
    final Models.ActivityInfo activityInfo;
    /**
     * Copy of activityInfo.getId(); it is given to the menu when the dialog is confirmed.
     */
    final int tagId;
    TagClickListener(PostMenuFragment menu, boolean preSelected, Models.ActivityInfo activityInfo, int tagId){
        this.menu = menu;
        this.preSelected = preSelected;
        this.activityInfo = activityInfo;
        this.tagId = tagId;
    }

    @Override
    public void onClick(View v) {
        // A pre-checked tag cannot be unchecked. Tapping it only pops the back stack and returns.
        if (preSelected){
            menu.getFragmentManager().popBackStack();
            return;
        }

        // Only one tag can be checked. The previous selection's icon and state are reset, and the
        // post detached from its activity, before the new tap is processed.
        if (menu.selectedView != null && menu.selectedView != v){
            ImageView checkImageView = (ImageView) menu.selectedView.findViewById(R.id.tag_check);
            checkImageView.setImageResource(R.drawable.com_icon_activity_tick_default);
            menu.selectedView.setTag(ACTIVITY_TAG_UNCHECK);
            menu.activityTag = null;
            menu.activityId = -1;
        }

        // An empty or missing tag ends the tap here, after any earlier selection has already been
        // cleared.
        String tag = (String) v.getTag();
        ImageView checkImageView = (ImageView) v.findViewById(R.id.tag_check);
        if (TextUtils.isEmpty(tag)){
            return;
        }
        if (tag.equals(ACTIVITY_TAG_UNCHECK)){
            // The negative button has no listener, so declining leaves this tag unchecked, and any
            // other tag cleared above stays cleared.
            new AlertDialog.Builder(menu.getActivity())
                    .setMessage(menu.getString(R.string.activityTip, activityInfo.getName()))
                    .setNegativeButton(menu.getString(R.string.think_again), null)
                    .setPositiveButton(menu.getString(R.string.ok), new TagConfirmListener(this, checkImageView, v))
                    .show();
        }else if (tag.equals(ACTIVITY_TAG_CHECK)){
            checkImageView.setImageResource(R.drawable.com_icon_activity_tick_default);
            v.setTag(ACTIVITY_TAG_UNCHECK);

            menu.activityTag = null;
            menu.activityId = -1;
            // The view stays recorded while unchecked, so a later tap elsewhere runs the reset
            // above on it again with no visible change.
            menu.selectedView = v;
        }
    }

    private final static String ACTIVITY_TAG_UNCHECK = "unchecked";
    private final static String ACTIVITY_TAG_CHECK = "checked";
}
