package com.zenvivel.fly.ui.b;

import com.android.volley.Response;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.f;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

/**
 * Builds Weixin circle content from the loaded image bytes and posts it.
 */
class CircleShareCallback implements Response.Listener<byte[]> {
    final PostShareFragment owner;
    final f platform;

    CircleShareCallback(PostShareFragment owner, f platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void onResponse(byte[] response) {
        // Skips the share if the fragment has been detached before the image finished loading.
        if (owner.socialService != null && owner.getActivity() != null) {
            // 微信分享内容
            CircleShareContent weixinCircle = new CircleShareContent();
            if (owner.isAd) {
                weixinCircle.c(owner.link);
                weixinCircle.d(owner.desc);
                weixinCircle.a(owner.title);
                weixinCircle.b(owner.link);
            } else {
                // Non-video posts carry just the image and the forward URL.
                if (owner.isVideo) {
                    // Only null content is skipped here, so an empty string is still set.
                    if (owner.content != null) {
                        weixinCircle.d(owner.content);
                    }
                    weixinCircle.a(owner.getString(R.string.post_share_default_title));
                }
                weixinCircle.b(String.format(StorageHelper.forwardUrlFormat, owner.postId));
            }

            // The image is attached last, after the text for either branch.
            weixinCircle.a(new UMImage(owner.getActivity(), response));
            owner.socialService.a(weixinCircle);
            owner.postShare(platform);
        }
    }
}
