package com.zenvivel.fly.ui.b;

import android.support.v4.app.Fragment;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.StatusResponse2;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Response handler for gamecenter/shared. Both success overloads cast to StatusResponse2, so any
 * other result type throws ClassCastException.
 */
class GameRequestCallback extends ReferrerLoader {

    final GameShareFragment owner;

    GameRequestCallback(GameShareFragment owner, Fragment fragment) {
        super(fragment);
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResult result) {
        onResult((StatusResponse2) result);
    }

    @Override
    public void onSuccess(Object result) {
        onResult((StatusResponse2) result);
    }

    public void onResult(StatusResponse2 result) {
        super.onSuccess(result);
    }
}
