/*
 * Receives the downloaded video bytes. It hides the progress bar, writes the bytes to the cache,
 * plays the file with the holder and posts HideCoverRunnable to run 500 ms later.
 */
package com.zenvivel.fly.ui.post;

import android.os.Handler;
import android.view.View;

import com.android.lib.util.StorageUtils;
import com.zenvivel.fly.StorageHelper;

import java.io.File;

class VideoDownloadCallback implements com.android.volley.Response.Listener<byte[]> {
    final VideoLoadListener parent;

    VideoDownloadCallback(VideoLoadListener videoLoadListener) {
        super();
        parent = videoLoadListener;
    }

    @Override
    public void onResponse(byte[] data) {
        parent.holder.progressBar.setVisibility(View.GONE);
        final File file = StorageUtils.writeFile(
                StorageHelper.cacheDirPath(parent.holder.context) + "video",
                String.valueOf(parent.videoUrl.hashCode()), data);
        parent.holder.playVideo(file.getPath(), true);
        new Handler().postDelayed(new HideCoverRunnable(this), 500L);
    }
}
