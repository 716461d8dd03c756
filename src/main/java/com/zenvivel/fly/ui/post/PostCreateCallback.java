package com.zenvivel.fly.ui.post;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.android.lib.util.UiUtils;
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

        // The success toast shows a custom inflated view.
        UiUtils.showToast(fragment.getActivity(), "发布成功", LayoutInflater.from(fragment
                .getActivity()).inflate(2130903124, null, false));
        CommonUtils.hideKeyboard(fragment.getActivity());
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).resume();
        }
        // Each check below calls the fragment manager's c() once. When both the page-title
        // fragment and "post_create_select" are found, c() runs twice.
        if (fragment.findFragment(fragment.getPageTitle()) != null) {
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
