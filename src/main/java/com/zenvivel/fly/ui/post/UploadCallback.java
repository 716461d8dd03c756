/*
 * Continues the publish chain after file/upload succeeds. It turns the returned file list into a
 * comma-joined picture list and one video URL, then calls publishPost with the current location
 * from FlyApplication. Upload errors show the server message and stop the chain, so no post is
 * created.
 */
package com.zenvivel.fly.ui.post;

import android.support.v4.app.Fragment;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.FileListResponse;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;

import java.util.List;

class UploadCallback extends ReferrerLoader<FileListResponse> {
    final int mediaType;
    /**
     * This is uploadFiles' fileNames array, so despite the name it holds the field names file0,
     * file1 and so on, not file paths.
     */
    final String[] filePaths;
    /**
     * The description text, passed on to publishPost as the post content.
     */
    final String title;
    final BasePostFragment fragment;

    UploadCallback(BasePostFragment basePostFragment, Fragment refFragment, String[] filePaths,
                   int mediaType, String title) {
        super(refFragment);
        this.fragment = basePostFragment;
        this.filePaths = filePaths;
        this.mediaType = mediaType;
        this.title = title;
    }

    @Override
    public void onSuccess(FileListResponse t) {
        super.onSuccess(t);
        String picListUrl = "";
        String videoUrl = "";
        final List<FileListResponse.FileItem> itemList = t.getData().getFiles();
        // filePaths holds the upload field names (file0, ...), and items are matched against them
        // by name. A type-4 item becomes the video, and a later one replaces an earlier one. Other
        // paths are joined with commas, e.g. "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
        for (int i = 0; i < filePaths.length; i++) {
            for (int j = 0; j < itemList.size(); j++) {
                // The break keeps only the first item that matches each name. Returned items whose
                // names match no uploaded field are ignored.
                if (filePaths[i].equals(itemList.get(j).getName())) {
                    if (itemList.get(j).getType() == 4) {
                        videoUrl = itemList.get(j).getPath();
                    } else {
                        picListUrl = picListUrl + (picListUrl.isEmpty() ? "" : ",") + itemList.get(j).getPath();
                    }
                    break;
                }
            }
        }

        // The province is passed in the country parameter. The location is read when the upload
        // finishes, not when it started.
        fragment.publishPost(mediaType, title, picListUrl,
                FlyApplication.getInstance().getLocation().getCity(),
                FlyApplication.getInstance().getLocation().getProvince(),
                FlyApplication.getInstance().getLocation().getLatitude(),
                FlyApplication.getInstance().getLocation().getLongitude(), videoUrl);
    }

    @Override
    public void onError(Exception e, int code, String msg) {
        super.onError(e, code, msg);
        UiUtils.showToast(fragment.getActivity(), msg);
    }
}
