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
        while (owner.owner.videoView.getCurrentPosition() <= owner.owner.videoDuration) {
            // Integer percent of the video played. For example, 1500 ms of a 6000 ms video gives
            // 1500*100/6000 = 25.
            int progressValue = owner.owner.videoView.getCurrentPosition() * 100 / owner.owner.videoDuration;
            publishProgress(progressValue);
        }
        return null;
    }

    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (owner.owner.recordProgress.getVisibility() != View.VISIBLE) {
            owner.owner.recordProgress.setVisibility(View.VISIBLE);
        }
        owner.owner.recordProgress.setProgress(values[0], false);
    }
}
