/*
 * Builds QZone share content once the share image bytes arrive, then sets it on socialService and
 * calls shareAll with the chosen target. A repost with repost data shares that link, text and
 * title. Any other post shares the forward URL for postId, the summary and the default title.
 */
package com.zenvivel.fly.ui.post;

import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;

class QZoneShareTask implements com.android.volley.Response.Listener<byte[]> {
    final PostDetailActivity.ShareController owner;
    final SHARE_MEDIA shareTarget;

    QZoneShareTask(PostDetailActivity.ShareController shareController, SHARE_MEDIA shareTarget) {
        super();
        this.owner = shareController;
        this.shareTarget = shareTarget;
    }

    @Override
    public void onResponse(byte[] imgs) {
        QZoneShareContent content = new QZoneShareContent();

        // isRepost alone is not enough; a repost whose repost data is null falls through to the
        // own-post branch.
        if (owner.activity.header.isRepost && owner.activity.header.repost != null) {
            content.setAppWebSite(owner.activity.header.repost.link);
            content.setShareContent(owner.activity.header.repost.desc);
            content.setTitle(owner.activity.header.repost.title);
            content.setTargetUrl(owner.activity.header.repost.link);
        } else {
            // Unlike the other share tasks, this branch adds the summary text and the fixed title
            // without checking hasVideo. The forward URL is built from postId.
            if (owner.activity.header != null) {
                content.setShareContent(owner.activity.header.summary);
            }
            content.setTargetUrl(String.format(StorageHelper.forwardUrlFormat, owner.activity.postId));
            content.setTitle(owner.activity.getString(R.string.post_share_default_title));
        }

        // The image comes from the downloaded bytes passed to onResponse, so sharing waits for
        // that download.
        content.setShareImage(new UMImage(owner.activity, imgs));
        owner.socialService.setShareMedia(content);
        owner.shareAll(shareTarget);
    }
}
