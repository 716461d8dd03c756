/*
 * Handles the response to the menu's "activity/tag" request. It builds an unchecked tag row and
 * reveals the tip when the list has entries, and hides the tip when the list is empty.
 */
package com.zenvivel.fly.ui.post;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.ActivitysResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Receives the "activity/tag" response for the menu. menu is the menu that gets the tags, and
 * tagContainer is where they go.
 */
class TagLoadCallback extends ReferrerLoader {

    final PostMenuFragment menu;
    final HorizontalScrollView tagContainer;
    TagLoadCallback(PostMenuFragment menu, Fragment referrer, HorizontalScrollView tagContainer){
        super(referrer);
        this.menu = menu;
        this.tagContainer = tagContainer;
    }

    /**
     * Both onSuccess overloads cast the result and share showTags.
     */
    @Override
    public void onSuccess(ApiResult result) {
        showTags((ActivitysResponse) result);
    }

    @Override
    public void onSuccess(Object r) {
        showTags((ActivitysResponse) r);
    }

    public void showTags(ActivitysResponse response) {
        // The ReferrerLoader handling runs before any view is touched.
        super.onSuccess(response);
        View parent = menu.getView();
        // The response can arrive after the menu's view is gone; in that case nothing is drawn.
        if (parent == null){
            return;
        }
        View tipContainer = parent.findViewById(R.id.tag_txt);
        if (response.getData().getActivitys().size() > 0){
            menu.addTagViews(tagContainer, response.getData().getActivitys(), false);

            // The tip slides up from one of its own heights below to its place, starting 400 ms
            // later and lasting 400 ms, so it follows the button fades.
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f
                    , TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setStartOffset(400);
            translateAnimation.setDuration(400);
            tipContainer.startAnimation(translateAnimation);
            tipContainer.setVisibility(View.VISIBLE);
        }else {
            tipContainer.setVisibility(View.GONE);
        }
    }
}
