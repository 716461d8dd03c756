package com.zenvivel.fly.ui.b;

import android.support.v4.app.Fragment;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.StatusResponse2;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Response handler for gamecenter/shared.
 */
class GameRequestCallback extends ReferrerLoader<StatusResponse2> {

    final GameShareFragment owner;

    GameRequestCallback(GameShareFragment owner, Fragment fragment) {
        super(fragment);
        this.owner = owner;
    }

    @Override
    public void onSuccess(StatusResponse2 result) {
        onResult(result);
    }

    public void onResult(StatusResponse2 result) {
        super.onSuccess(result);
    }
}
