/*
 * Makes and saves a JPEG thumbnail of the recorded video off the main thread, then records the
 * paths and runs the callback. doInBackground builds a MINI_KIND thumbnail and stores it through
 * owner.saveBitmap at medium quality. onThumbnailSaved, run from onPostExecute, adds the video
 * path and then the thumbnail path to owner.selectedPaths only on success, which is what Save
 * checks for.
 */
package com.zenvivel.fly.ui.post;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.android.lib.photo.PhotoQuality;

class VideoThumbnailTask extends AsyncTask<Void, Void, Boolean> {

    final String videoPath;
    final String thumbnailPath;
    final VideoRecordFragment owner;
    final Runnable callback;
    VideoThumbnailTask(VideoRecordFragment owner, String videoPath, String thumbnailPath, Runnable callback){
        super();
        this.owner = owner;
        this.videoPath = videoPath;
        this.thumbnailPath = thumbnailPath;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // createVideoThumbnail returns null when no frame can be read, and saveBitmap then returns
        // false.
        Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        return owner.saveBitmap(thumbnailBitmap, PhotoQuality.MEDIUM, thumbnailPath);
    }

    @Override
    protected void onPostExecute(Boolean ret) {
        onThumbnailSaved(ret);
    }

    protected void onThumbnailSaved(Boolean ret){
        super.onPostExecute(ret);
        if (ret) {
            owner.selectedPaths.add(videoPath);
            owner.selectedPaths.add(thumbnailPath);
        }

        // The callback runs on failure too, so the screen re-enables its buttons either way.
        if (callback != null) {
            callback.run();
        }
    }
}
