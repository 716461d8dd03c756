/*
 * Runnable that hides the video cover image held by the download callback's parent holder.
 */
package com.zenvivel.fly.ui.post;

import android.view.View;

class HideCoverRunnable implements Runnable {
    /**
     * The holder is reached through parent only when run, so the one current at that moment is
     * changed.
     */
    final VideoDownloadCallback callback;

    HideCoverRunnable(VideoDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the cover's layout space, so nearby views do not shift.
        callback.parent.holder.coverImage.setVisibility(View.INVISIBLE);
    }
}
