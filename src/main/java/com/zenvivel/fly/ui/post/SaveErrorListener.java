/*
 * Volley error listener for a media download started from PostDetailActivity; it shows a
 * save-failed toast.
 */
package com.zenvivel.fly.ui.post;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.lib.util.UiUtils;

class SaveErrorListener implements Response.ErrorListener {

    final PostDetailActivity activity;

    SaveErrorListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No toast is shown once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }

        UiUtils.showToast(activity, "保存失败");
    }
}
