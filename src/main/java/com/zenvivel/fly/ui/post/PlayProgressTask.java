/*
 * Mirrors video playback onto the recordProgress bar. The background loop keeps reading the video
 * view's current position and publishes it as a percentage of videoDuration, and the UI-thread
 * update makes the bar visible and sets that value. All of this state is reached through
 * owner.owner.
 */
package com.zenvivel.fly.ui.post;

import android.os.AsyncTask;
import android.view.View;

/**
 * 进度条显示
 */
class PlayProgressTask extends AsyncTask<Void, Integer, Void> {
    final VideoPreparedListener owner;

    PlayProgressTask(VideoPreparedListener owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runProgressLoop(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected Void runProgressLoop(Void... params) {
        int lastPosition = 0;
        int position = owner.owner.videoView.getCurrentPosition();
        // Ends at the end of the video, or when a looping video starts over.
        while (position < owner.owner.videoDuration && position >= lastPosition) {
            // Integer percentage of the duration. For example, position 1500 ms of a 6000 ms video
            // gives 1500 * 100 / 6000 = 25.
            int progressValue = position * 100 / owner.owner.videoDuration;
            publishProgress(progressValue);
            lastPosition = position;
            position = owner.owner.videoView.getCurrentPosition();
        }
        return null;
    }

    /**
     * Runs on the UI thread through onProgressUpdate. It makes the bar visible on the first update
     * only, then sets the value.
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (owner.owner.recordProgress.getVisibility() != View.VISIBLE) {
            owner.owner.recordProgress.setVisibility(View.VISIBLE);
        }
        owner.owner.recordProgress.setProgress(values[0], false);
    }
}
