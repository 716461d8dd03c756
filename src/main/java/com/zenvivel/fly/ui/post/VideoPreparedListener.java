/*
 * Once a video is prepared, loops it, stores its length in the fragment's videoDuration and starts
 * a PlayProgressTask tied to this listener.
 */
package com.zenvivel.fly.ui.post;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoRecordFragment owner;
    VideoPreparedListener(VideoRecordFragment owner){
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        owner.videoDuration = owner.videoView.getDuration();
        new PlayProgressTask(this).execute();
    }


}
