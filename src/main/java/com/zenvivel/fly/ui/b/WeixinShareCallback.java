/*
 * Runs when PostShareFragment's attachment download finishes and builds the WeChat chat post. Ads
 * use their link, desc and title. Videos add the default title and their text, and every post that
 * is not an ad gets the forward URL. The downloaded bytes become the image.
 */
package com.zenvivel.fly.ui.b;

import android.text.TextUtils;

import com.android.volley.Response;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

class WeixinShareCallback implements Response.Listener<byte[]> {
    final PostShareFragment owner;
    final SHARE_MEDIA platform;

    WeixinShareCallback(PostShareFragment owner, SHARE_MEDIA platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void onResponse(byte[] response) {
        // If the service is unset or the fragment is detached, nothing is posted.
        if (owner.socialService != null && owner.getActivity() != null) {
            // 微信分享内容
            WeiXinShareContent weixin = new WeiXinShareContent();
            if (owner.isAd) {
                weixin.setAppWebSite(owner.link);
                weixin.setShareContent(owner.desc);
                weixin.setTitle(owner.title);
                weixin.setTargetUrl(owner.link);
            } else {
                if (owner.isVideo) {
                    // TextUtils.isEmpty skips both null and "" here, whereas the moments and QQ
                    // callbacks skip only null.
                    if (!TextUtils.isEmpty(owner.content)) {
                        weixin.setShareContent(owner.content);
                    }
                    weixin.setTitle(owner.getString(R.string.post_share_default_title));
                }

                // String.format substitutes postId into StorageHelper.forwardUrlFormat to make the
                // target URL.
                weixin.setTargetUrl(String.format(StorageHelper.forwardUrlFormat, owner.postId));
            }
            weixin.setShareImage(new UMImage(owner.getActivity(), response));
            owner.socialService.setShareMedia(weixin);
            // setShareMedia has already stored this content, so postShare sends it.
            owner.postShare(platform);
        }
    }
}
