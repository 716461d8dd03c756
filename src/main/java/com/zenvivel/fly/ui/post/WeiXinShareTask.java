package com.zenvivel.fly.ui.post;

import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Builds WeiXin share content once the image bytes arrive, then passes it to the share service and
 * reports the share target.
 */
class WeiXinShareTask implements com.android.volley.Response.Listener<byte[]> {
    final SHARE_MEDIA shareTarget;
    final PostDetailActivity.ShareController owner;

    WeiXinShareTask(PostDetailActivity.ShareController shareController, SHARE_MEDIA shareTarget) {
        super();
        this.owner = shareController;
        this.shareTarget = shareTarget;
    }

    @Override
    public void onResponse(byte[] imgs) {
        WeiXinShareContent content = new WeiXinShareContent();

        // A share card wins, and its title is set through both c and b. Otherwise b gets the
        // forward URL from postId, and the image URL and fixed text are added only when the post
        // has an image.
        if (owner.detailActivity.viewHolder.hasShareCard && owner.detailActivity.viewHolder.shareCard != null) {
            content.c(owner.detailActivity.viewHolder.shareCard.title);
            content.d(owner.detailActivity.viewHolder.shareCard.link);
            content.a(owner.detailActivity.viewHolder.shareCard.description);
            content.b(owner.detailActivity.viewHolder.shareCard.title);
        } else {
            if (owner.detailActivity.viewHolder.hasImage) {
                content.d(owner.detailActivity.viewHolder.imageUrl);
                content.a(owner.detailActivity.getString(2131034368));
            }
            content.b(String.format(StorageHelper.forwardUrlFormat, owner.detailActivity.postId));
        }

        content.a(new UMImage(owner.activity, imgs));
        owner.shareService.a(content);
        owner.postShare(shareTarget);
    }
}
