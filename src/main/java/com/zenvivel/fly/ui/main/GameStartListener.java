/*
 * Passes the game the SDK asks to start to the SdkManager singleton, which keeps the activity as
 * its context and opens the game web view.
 */
package com.zenvivel.fly.ui.main;

import com.zenvivel.hgame.sdk.SdkListeners;

class GameStartListener implements SdkListeners.StartGameListener {
    final MainActivity activity;

    GameStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartGame(String game) {
        SdkManager.getInstance().init(activity, game);
    }
}
