package com.zenvivel.fly.ui.post;

import com.android.a.q;
import com.android.a.v;
import com.android.lib.util.UiUtils;

/**
 * Shows a save-failed toast unless the screen is finishing.
 */
class SaveErrorListener implements q.a_2 {

    final PostDetailActivity activity;

    SaveErrorListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(v error) {
        if (activity.isFinishing()) {
            return;
        }

        UiUtils.showToast(activity, "保存失败");
    }
}
