/*
 * Runs when PostShareFragment's attachment download finishes and builds the QZone post. Ads use
 * their link, desc and title. Every other post gets the default title and the forward URL, plus
 * the post text when it is non-null. The isVideo flag is not checked here, whereas the WeChat,
 * moments and QQ callbacks check it.
 */
package com.zenvivel.fly.ui.b;

import com.android.volley.Response;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;

class QZoneShareCallback implements Response.Listener<byte[]> {
    final PostShareFragment owner;
    final SHARE_MEDIA platform;

    QZoneShareCallback(PostShareFragment owner, SHARE_MEDIA platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void onResponse(byte[] response) {
        // If the service is unset or the fragment is detached, nothing is posted.
        if (owner.socialService != null && owner.getActivity() != null) {
            QZoneShareContent qzone = new QZoneShareContent();
            if (owner.isAd) {
                qzone.setAppWebSite(owner.link);
                qzone.setShareContent(owner.desc);
                qzone.setTitle(owner.title);
                qzone.setTargetUrl(owner.link);
            } else {
                // Only null text is skipped; an empty string is still set.
                if (owner.content != null) {
                    qzone.setShareContent(owner.content);
                }
                qzone.setTargetUrl(String.format(StorageHelper.forwardUrlFormat, owner.postId));
                qzone.setTitle(owner.getString(R.string.post_share_default_title));
            }
            qzone.setShareImage(new UMImage(owner.getActivity(), response));
            owner.socialService.setShareMedia(qzone);
            // postShare must come after setShareMedia, because postShare passes only the platform.
            owner.postShare(platform);
        }
    }
}
