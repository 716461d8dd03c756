/*
 * Makes a MediaPlayer loop as soon as it is prepared, so playback restarts at the end; the stored
 * holder is not read.
 */
package com.zenvivel.fly.ui.post;

import android.media.MediaPlayer;

class LoopPreparedListener implements MediaPlayer.OnPreparedListener {
    final PostDetailActivity.MediaHolder holder;

    LoopPreparedListener(PostDetailActivity.MediaHolder mediaHolder) {
        super();
        this.holder = mediaHolder;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.setLooping(true);
    }
}
