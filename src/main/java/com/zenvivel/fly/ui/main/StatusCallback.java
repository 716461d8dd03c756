/*
 * Handles the reply to a spread post request: both onSuccess forms cast the result to
 * SpreadPostResponse and pass it to handleStatus, which only runs the base success handler; on
 * error the base handler runs first and then the server's message is shown as a toast.
 */
package com.zenvivel.fly.ui.main;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.SpreadPostResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class StatusCallback extends ReferrerLoader {
    final MainActivity activity;

    StatusCallback(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        handleStatus((SpreadPostResponse) result);
    }

    @Override
    public void onSuccess(Object data) {
        handleStatus((SpreadPostResponse) data);
    }

    public void handleStatus(SpreadPostResponse status) {
        super.onSuccess(status);
    }

    @Override
    public void onError(Exception e, int code, String message) {
        super.onError(e, code, message);
        // show some toast
        UiUtils.showToast(activity, message);
    }
}
