/*
 * Runs when PostShareFragment's attachment download finishes and builds the WeChat-moments post.
 * The downloaded bytes become the image, and the text comes from the fragment's fields. The
 * content is then posted through the fragment.
 */
package com.zenvivel.fly.ui.b;

import com.android.volley.Response;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

class CircleShareCallback implements Response.Listener<byte[]> {
    final PostShareFragment owner;
    final SHARE_MEDIA platform;

    CircleShareCallback(PostShareFragment owner, SHARE_MEDIA platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void onResponse(byte[] response) {
        // If the service was never set or the fragment is detached when the bytes arrive, nothing
        // is shared.
        if (owner.socialService != null && owner.getActivity() != null) {
            // 微信分享内容
            CircleShareContent weixinCircle = new CircleShareContent();
            // An ad uses its link twice, as both app web site and target URL, along with the desc
            // and title arguments.
            if (owner.isAd) {
                weixinCircle.setAppWebSite(owner.link);
                weixinCircle.setShareContent(owner.desc);
                weixinCircle.setTitle(owner.title);
                weixinCircle.setTargetUrl(owner.link);
            } else {
                // A post that is neither an ad nor a video gets only a target URL and an image,
                // with no title or text.
                if (owner.isVideo) {
                    if (owner.content != null) {
                        weixinCircle.setShareContent(owner.content);
                    }
                    weixinCircle.setTitle(owner.getString(R.string.post_share_default_title));
                }
                // The target URL is StorageHelper.forwardUrlFormat with postId substituted by
                // String.format.
                weixinCircle.setTargetUrl(String.format(StorageHelper.forwardUrlFormat, owner.postId));
            }

            weixinCircle.setShareImage(new UMImage(owner.getActivity(), response));
            owner.socialService.setShareMedia(weixinCircle);
            // The content has to be set on the service first, because postShare passes only the
            // platform.
            owner.postShare(platform);
        }
    }
}
