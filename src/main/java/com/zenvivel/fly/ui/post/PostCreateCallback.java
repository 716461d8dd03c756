/*
 * Handles the post/create reply for a BasePostFragment. On success it shows a custom success
 * toast, hides the keyboard, resumes MainActivity and pops both the current posting screen and the
 * selection screen. On failure it shows the server's message. Each handler calls super first, so
 * ReferrerLoader's own handling runs before these UI steps.
 */
package com.zenvivel.fly.ui.post;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.PostResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.CommonUtils;

class PostCreateCallback extends ReferrerLoader<PostResponse> {
    final BasePostFragment fragment;

    PostCreateCallback(BasePostFragment basePostFragment, Fragment refFragment) {
        super(refFragment);
        this.fragment = basePostFragment;
    }

    @Override
    public void onSuccess(PostResponse t) {
        super.onSuccess(t);

        // The toast uses an inflated toast_post_success layout as its view, not plain text.
        UiUtils.showToast(fragment.getActivity(), "发布成功", LayoutInflater.from(fragment
                .getActivity()).inflate(R.layout.toast_post_success, null, false));
        CommonUtils.hideKeyboard(fragment.getActivity());
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).resume();
        }
        // Each check below pops the back stack once. When both this fragment's tag and
        // "post_create_select" are found, popBackStack() runs twice.
        if (fragment.findFragment(fragment.getFragmentTag()) != null) {
            fragment.getFragmentManager().popBackStack();
        }
        if (fragment.findFragment("post_create_select") != null) {
            fragment.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onError(Exception e, int code, String msg) {
        super.onError(e, code, msg);
        UiUtils.showToast(fragment.getActivity(), msg);
    }
}
