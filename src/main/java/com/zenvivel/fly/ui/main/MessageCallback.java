/*
 * Receives the reply to the home message request: both onSuccess forms cast the result to
 * PlainStatusResponse and pass it to handleMessage, which only runs the base success handler.
 */
package com.zenvivel.fly.ui.main;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.PlainStatusResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class MessageCallback extends ReferrerLoader {
    final MessageLoadRunnable owner;

    MessageCallback(MessageLoadRunnable owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResult result) {
        handleMessage((PlainStatusResponse) result);
    }

    @Override
    public void onSuccess(Object data) {
        handleMessage((PlainStatusResponse) data);
    }

    public void handleMessage(PlainStatusResponse status) {
        // No other use is made of the status here.
        super.onSuccess(status);
    }
}
