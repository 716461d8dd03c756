/*
 * Renders the composed post view to a PNG file on a background thread, then passes it to the
 * fragment's media upload. onPreExecute and onImageSaved run on the main thread and bracket the
 * work with dispatchState 1 and 2. On success the file path is appended to the owner's
 * selectedPaths, which the send path cleared just before, and uploadSelectedMedia gets 2 and the
 * post text.
 */
package com.zenvivel.fly.ui.post;

import android.os.AsyncTask;
import android.view.View;

import com.android.lib.app.ComponentHolder;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.CommonUtils;

import java.io.File;

class ImageGenerateTask extends AsyncTask<String, Integer, File> {
    final String text;
    final View contentView;
    final PostCreateFragment owner;

    ImageGenerateTask(PostCreateFragment owner, View view, String text) {
        super();
        this.owner = owner;
        contentView = view;
        this.text = text;
    }

    @Override
    protected File doInBackground(String... strings) {
        return saveImage(strings);
    }

    @Override
    protected void onPostExecute(File file) {
        onImageSaved(file);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.dispatchState(1, owner.getString(R.string.msg_content_view_generating));
    }

    protected File saveImage(String... strings) {
        // The file name is the hash of the current millisecond time plus ".png", placed in the
        // configured image directory; onImageSaved treats a null result as failure and shows a
        // toast.
        return CommonUtils.saveViewAsImage(contentView, ComponentHolder.getInstance().getConfig().getImageDir(owner.getActivity()), String.valueOf(System.currentTimeMillis()).hashCode() + ".png");
    }

    protected void onImageSaved(File result) {
        super.onPostExecute(result);
        owner.dispatchState(2);
        if (result != null) {
            owner.selectedPaths.add(result.getPath());
            owner.uploadSelectedMedia(2, text);
        } else {
            UiUtils.showToast(owner.getActivity(), "生成文件失败, 请重试");
        }
    }
}
