/*
 * Shares a post to one of four platforms. The post data comes from the fragment arguments, and
 * each share method downloads the attachment first. The fields stay package-visible because the
 * per-platform download callbacks read them to build content, and then they call postShare.
 * PostShareListener reports the outcome back to the host activity and, on success, calls
 * reportPostShared.
 */
package com.zenvivel.fly.ui.b;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.lib.image.FileDownloader;
import com.zenvivel.fly.api.PostActionResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PostShareFragment extends BaseShareFragment implements View.OnClickListener {

    /**
     * Read from "post_id"; Bundle.getLong returns 0 when the key is absent. The value fills the
     * forward URL and the post/shared report.
     */
    long postId;
    /**
     * Every share needs this to be non-empty. Unlike GameShareFragment there is no fallback image,
     * so a post without an attachment cannot be shared.
     */
    private String attachment;
    String content;
    /**
     * Ads share their own link, desc and title; other posts share the forward URL built from
     * postId.
     */
    boolean isAd;
    String desc;
    String link;
    String title;
    boolean isVideo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            postId = bundle.getLong("post_id");
            attachment = bundle.getString("attachment");
            content = bundle.getString("content");
            isAd = bundle.getBoolean("is_ad", false);
            desc = bundle.getString("desc");
            link = bundle.getString("link");
            title = bundle.getString("title");
            isVideo = bundle.getBoolean("is_video", false);
        }
    }

    @Override
    public void shareToQq(SHARE_MEDIA qq) {
        // Only the download is started here; the service and activity are checked in the callback
        // when the bytes arrive.
        if (!TextUtils.isEmpty(attachment)) {
            FileDownloader loader = new FileDownloader(getActivity(),
                    new QqShareCallback(this, qq), null);
            loader.download(attachment);
        }
    }

    @Override
    public void shareToQzone(SHARE_MEDIA qzone) {
        if (!TextUtils.isEmpty(attachment)) {
            FileDownloader loader = new FileDownloader(getActivity(),
                    new QZoneShareCallback(this, qzone), null);
            loader.download(attachment);
        }
    }

    @Override
    public void shareToWeixin(SHARE_MEDIA weixin) {
        if (!TextUtils.isEmpty(attachment)) {
            FileDownloader loader = new FileDownloader(getActivity(),
                    new WeixinShareCallback(this, weixin), null);
            loader.download(attachment);
        }
    }

    @Override
    public void shareToWeixinCircle(SHARE_MEDIA weixinCircle) {
        if (!TextUtils.isEmpty(attachment)) {
            FileDownloader loader = new FileDownloader(getActivity(),
                    new CircleShareCallback(this, weixinCircle), null);
            loader.download(attachment);
        }
    }

    void postShare(SHARE_MEDIA platform) {
        // A new PostShareListener per post carries the result back, together with postId for the
        // report.
        socialService.postShare(getActivity(), platform, new PostShareListener(this));
    }

    void reportPostShared(long postId) {
        ReferrerLoader<PostActionResponse> loader = new PostRequestCallback(this, this);
        PostActionResponse.PostIdRequest request = new PostActionResponse.PostIdRequest();
        request.setPostId(postId);
        loader.sendRequest("post/shared", request, PostActionResponse.class);
    }

}
