/*
 * Sends the gamecenter/shared report for GameShareFragment.reportGameShared. onSuccess routes
 * through onResult back to ReferrerLoader.onSuccess, so the base class handles a successful
 * result.
 */
package com.zenvivel.fly.ui.b;

import android.support.v4.app.Fragment;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.GameSharedResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Response handler for gamecenter/shared.
 */
class GameRequestCallback extends ReferrerLoader<GameSharedResponse> {

    final GameShareFragment owner;

    GameRequestCallback(GameShareFragment owner, Fragment fragment) {
        super(fragment);
        this.owner = owner;
    }

    @Override
    public void onSuccess(GameSharedResponse result) {
        onResult(result);
    }

    /**
     * Passes the result to the base class; nothing else happens.
     */
    public void onResult(GameSharedResponse result) {
        super.onSuccess(result);
    }
}
