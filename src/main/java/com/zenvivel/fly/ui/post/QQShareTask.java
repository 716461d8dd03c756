package com.zenvivel.fly.ui.post;

import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * Builds QQ share content once the image bytes arrive, then hands it to the share service and
 * reports the share target.
 */
class QQShareTask implements com.android.volley.Response.Listener<byte[]> {
    final SHARE_MEDIA shareTarget;
    final PostDetailActivity.ShareController owner;

    QQShareTask(PostDetailActivity.ShareController shareController, SHARE_MEDIA shareTarget) {
        super();
        this.owner = shareController;
        this.shareTarget = shareTarget;
    }

    @Override
    public void onResponse(byte[] imgs) {
        QQShareContent content = new QQShareContent();
        content.setShareImage(new UMImage(owner.activity, imgs));

        // A repost shares its link, description and title. Otherwise the target URL is the
        // forward URL from postId, and the summary text and fixed title are added only when the
        // post has a video.
        if (owner.activity.header.isRepost && owner.activity.header.repost != null) {
            content.setAppWebSite(owner.activity.header.repost.link);
            content.setShareContent(owner.activity.header.repost.desc);
            content.setTitle(owner.activity.header.repost.title);
            content.setTargetUrl(owner.activity.header.repost.link);
        } else {
            if (owner.activity.header.hasVideo) {
                content.setShareContent(owner.activity.header.summary);
                content.setTitle(owner.activity.getString(R.string.post_share_default_title));
            }
            content.setTargetUrl(String.format(StorageHelper.forwardUrlFormat, owner.activity.postId));
        }

        owner.socialService.setShareMedia(content);
        owner.shareAll(shareTarget);
    }
}
