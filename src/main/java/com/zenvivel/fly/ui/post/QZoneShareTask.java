package com.zenvivel.fly.ui.post;

import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * Builds QZone share content once the image bytes arrive, then passes it to the share service and
 * reports the share target.
 */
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

        if (owner.detailActivity.viewHolder.hasShareCard && owner.detailActivity.viewHolder.shareCard != null) {
            content.c(owner.detailActivity.viewHolder.shareCard.title);
            content.d(owner.detailActivity.viewHolder.shareCard.link);
            content.a(owner.detailActivity.viewHolder.shareCard.description);
            content.b(owner.detailActivity.viewHolder.shareCard.title);
        } else {
            // Unlike the other share tasks, this branch adds the image URL and the fixed text
            // without checking hasImage. The forward URL is built from postId.
            if (owner.detailActivity.viewHolder != null) {
                content.d(owner.detailActivity.viewHolder.imageUrl);
            }
            content.b(String.format(StorageHelper.forwardUrlFormat, owner.detailActivity.postId));
            content.a(owner.detailActivity.getString(2131034368));
        }

        // The image is attached after the text fields.
        content.a(new UMImage(owner.activity, imgs));
        owner.shareService.a(content);
        owner.postShare(shareTarget);
    }
}
