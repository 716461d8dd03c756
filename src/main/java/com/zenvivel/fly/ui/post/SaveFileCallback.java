/*
 * Writes downloaded image or video bytes into the "fly" directory from StorageHelper.dcimSubdir
 * and asks the media scanner to index the new file. It then calls the activity's savePost and
 * shows a toast for each outcome.
 */
package com.zenvivel.fly.ui.post;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.StorageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveFileCallback implements Response.Listener<byte[]> {

    final PostDetailActivity activity;
    final String url;
    final boolean isVideo;

    SaveFileCallback(PostDetailActivity activity, String url, boolean isVideo) {
        this.activity = activity;
        this.url = url;
        this.isVideo = isVideo;
    }

    @Override
    public void onResponse(byte[] response) {
        if (activity.isFinishing()) {
            return;
        }

        final File directory = StorageHelper.dcimSubdir(activity, "fly");
        File file = null;

        try {
            // The name is the URL's hash code plus .jpg or .mp4, for example -1234567.jpg. The
            // same URL always maps to the same file, so a repeat save stops at the exists check.
            file = new File(directory, url.hashCode() + (isVideo ? ".mp4" : ".jpg"));
            if (file.exists()) {
                UiUtils.showToast(activity, "已经保存");
                return;
            }

            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(response);
                fo.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            UiUtils.showToast(activity, "保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file would be taken as already saved on the next try.
            file.delete();
            UiUtils.showToast(activity, "保存失败");
            return;
        }

        // The scan broadcast makes the new file show up in gallery apps.
        final Uri uri = Uri.fromFile(file);
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);

        // The server is told the post was saved.
        activity.savePost(activity.postId);

        UiUtils.showToast(activity, "保存成功");
    }
}
