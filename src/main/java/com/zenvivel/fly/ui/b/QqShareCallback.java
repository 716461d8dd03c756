/*
 * Runs when PostShareFragment's attachment download finishes and builds the QQ post. The image is
 * set first, and then the ad branch or the post branch fills the rest. A post that is not a video
 * gets only the image and the forward URL, while a video also gets the default title and any
 * non-null text.
 */
package com.zenvivel.fly.ui.b;

import com.android.volley.Response;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;

class QqShareCallback implements Response.Listener<byte[]> {
    final PostShareFragment owner;
    final SHARE_MEDIA platform;

    QqShareCallback(PostShareFragment owner, SHARE_MEDIA platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void onResponse(byte[] response) {
        // If the service is unset or the fragment is detached, nothing is posted.
        if (owner.socialService != null && owner.getActivity() != null) {
            // QQ分享内容
            QQShareContent qq = new QQShareContent();
            qq.setShareImage(new UMImage(owner.getActivity(), response));

            // Ads take link twice (app web site and target URL), plus desc and title from the arguments.
            if (owner.isAd) {
                qq.setAppWebSite(owner.link);
                qq.setShareContent(owner.desc);
                qq.setTitle(owner.title);
                qq.setTargetUrl(owner.link);
            } else {
                // The text and the default title are added only for videos.
                if (owner.isVideo) {
                    if (owner.content != null) {
                        qq.setShareContent(owner.content);
                    }
                    qq.setTitle(owner.getString(R.string.post_share_default_title));
                }

                // The forward URL is set for every post that is not an ad, videos included.
                qq.setTargetUrl(String.format(StorageHelper.forwardUrlFormat, owner.postId));
            }
            owner.socialService.setShareMedia(qq);
            owner.postShare(platform);
        }
    }
}
