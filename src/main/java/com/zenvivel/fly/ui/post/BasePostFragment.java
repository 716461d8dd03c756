/*
 * Serves as the abstract base for post-creation fragments and runs a two-step publish chain.
 * uploadSelectedMedia detects each selected file's type and passes the arrays to uploadFiles,
 * which sends them to file/upload under the field names file0, file1 and so on. On success,
 * UploadCallback maps the returned items back to those names and calls publishPost, which sends
 * post/create with the text, the attachment list, the location, an optional video URL and the
 * optional activity id. selectedPaths is shared with ExitConfirmListener, which clears it on exit
 * just as confirmExit does.
 */
package com.zenvivel.fly.ui.post;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.zenvivel.fly.api.FileListResponse;
import com.zenvivel.fly.api.PostResponse;
import com.zenvivel.fly.base.BaseFragment;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePostFragment extends BaseFragment {

    /**
     * Read by uploadSelectedMedia, and emptied by both exit paths, so a reopened screen starts
     * with no selection.
     */
    protected ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * -1 means the post belongs to no activity, and publishPost then leaves the activity id unset.
     */
    private int activityId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // A missing key also yields -1, so arguments without an activity id behave like no
            // arguments at all.
            activityId = args.getInt("activity_id", -1);
        }
    }

    public abstract String getFragmentTag();

    public abstract String getInputText();

    /**
     * With showConfirm, the exit steps wait for the dialog's confirm button; ExitConfirmListener
     * repeats the else branch. Otherwise the keyboard is hidden, the selection is cleared and the
     * back stack is popped at once.
     */
    public void confirmExit(boolean showConfirm) {
        if (showConfirm) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("您正在输入内容，请确认是否退出？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new ExitConfirmListener(this))
                    .show();
        } else {
            // The resume call is made only when the host is MainActivity; other hosts skip it and
            // still get the remaining exit steps.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).resume();
            }
            CommonUtils.hideKeyboard(getActivity());
            selectedPaths.clear();
            getFragmentManager().popBackStack();
        }
    }

    protected void uploadSelectedMedia(int mediaType, String desc) {
        // An empty selection sends nothing, so on this path no upload happens and publishPost is
        // never reached.
        if (selectedPaths.size() > 0) {
            String[] paths = new String[selectedPaths.size()];
            int[] types = new int[paths.length];
            for (int i = 0; i < selectedPaths.size(); i++) {
                paths[i] = selectedPaths.get(i);
                // Each file is classified from its own header by getMediaType, and types[i] stays
                // aligned with paths[i].
                types[i] = getMediaType(selectedPaths.get(i));
            }

            uploadFiles(mediaType, desc, paths, types);
        }
    }

    protected void publishPost(int mediaType, String desc, String listUrl,
                               String city, String country, String lat, String lng, String video) {
        // The fragment is passed twice: once as the owner that callbacks reach, and once as the
        // reference fragment that ReferrerLoader is built with.
        final ReferrerLoader<PostResponse> callback = new PostCreateCallback(this, this);
        final PostResponse.PostRequest request = new PostResponse.PostRequest();
        request.setContent(desc);
        // UploadCallback passes "" when no picture was returned, so in that case no attachment is
        // sent.
        if (!TextUtils.isEmpty(listUrl)) {
            request.setAttachment(listUrl);
        }
        request.setPostType(mediaType);
        request.setCity(city);
        request.setCountry(country);
        request.setLat(lat);
        request.setLon(lng);
        if (!TextUtils.isEmpty(video)) {
            request.setVideo(video);
        }
        if (activityId != -1) {
            request.setActivityId(activityId);
        }
        callback.sendRequest("post/create", request, PostResponse.class, "发布中...");
    }

    protected void uploadFiles(int mediaType, String desc, String[] paths, int[] types) {
        // The array is handed to UploadCallback before it is filled, and the loop below fills
        // every slot before the request is sent. types must be at least as long as paths, or the
        // loop throws ArrayIndexOutOfBoundsException.
        final String[] fileNames = new String[paths.length];
        final ReferrerLoader<FileListResponse> callback = new UploadCallback(this, this,
                fileNames, mediaType, desc);
        final Map<String, Integer> fileTypes = new HashMap<String, Integer>();
        final FileListResponse.UploadRequest req = new FileListResponse.UploadRequest();
        for (int i = 0; i < paths.length; i++) {
            // For example, paths {"a.jpg", "b.mp4"} with types {1, 4} give the fields file0 and
            // file1, and the type map file0→1, file1→4.
            fileNames[i] = "file" + i;
            req.addFile(fileNames[i], paths[i]);
            fileTypes.put(fileNames[i], types[i]);
        }
        // The name-to-type map is sent as a JSON object string, e.g. {"file0":1,"file1":4};
        // HashMap gives no fixed key order.
        req.setType(new com.google.gson.Gson().toJson(fileTypes));
        req.setWithTag(1);
        req.setWithParam(1);
        req.setWithFullUrl(1);
        callback.sendRequest("file/upload", req, FileListResponse.class, "正在努力发送中……");
    }

    // 1 = picture, 3 = GIF, 4 = mp4 video
    private int getMediaType(String path) {
        // The default of 1 is also the result when the file cannot be opened or read, because both
        // catches fall through to the return.
        int type = 1;
        try (FileInputStream in = new FileInputStream(new File(path))) {
            // The GIF check reads header bytes, so it wins over the extension. The .mp4 check is
            // only a case-sensitive name suffix, so "clip.MP4" gives 1.
            ImageHeaderParser.ImageType imageType = new ImageHeaderParser(in).getType();
            if (imageType == ImageHeaderParser.ImageType.GIF) {
                type = 3;
            } else if (path.endsWith(".mp4")) {
                type = 4;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return type;
    }

}
