/*
 * Starts the video download once the cover image has loaded, provided videoUrl is not null or
 * empty. It shows the progress bar and wires DownloadProgressListener for progress updates and
 * VideoDownloadCallback for the finished bytes. No listener is given for the third FileDownloader
 * argument.
 */
package com.zenvivel.fly.ui.post;

import android.text.TextUtils;
import android.view.View;

import com.android.lib.image.FileDownloader;
import com.android.lib.image.ImageLoader;

class VideoLoadListener implements ImageLoader.ImageLoadedListener {
    final String videoUrl;
    final PostDetailActivity.MediaHolder holder;

    VideoLoadListener(PostDetailActivity.MediaHolder mediaHolder, String videoUrl) {
        this.holder = mediaHolder;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onImageLoaded(com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper container) {
        if (!TextUtils.isEmpty(videoUrl)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            final FileDownloader loader = new FileDownloader(holder.context, new VideoDownloadCallback(this), null,
                    new DownloadProgressListener(this));
            loader.download(videoUrl);
        }
    }
}
