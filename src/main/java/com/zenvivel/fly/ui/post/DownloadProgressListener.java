/*
 * Shows download progress on the video holder's progress bar; the fraction is multiplied by 100
 * and truncated, so 0.456 becomes 45.
 */
package com.zenvivel.fly.ui.post;

class DownloadProgressListener implements com.android.lib.image.ImageLoader.ProgressListener {
    final VideoLoadListener parent;

    DownloadProgressListener(VideoLoadListener videoLoadListener) {
        super();
        parent = videoLoadListener;
    }

    @Override
    public void onProgress(float progress) {
        parent.holder.progressBar.setProgress((int) (progress * 100));
    }
}
