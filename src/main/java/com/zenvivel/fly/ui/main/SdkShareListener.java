package com.zenvivel.fly.ui.main;

import com.zenvivel.hgame.sdk.SdkListeners;

/**
 * When the SDK starts a game, opens its web view with this activity as context.
 */
class SdkShareListener implements SdkListeners.StartGameListener {
    final MainActivity activity;

    SdkShareListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartGame(String game) {
        SdkManager.getInstance().init(activity, game);
    }
}
