package com.zenvivel.fly.ui.b;

import com.android.volley.Response;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.umeng.socialize.bean.f;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * Builds QQ content from the loaded image bytes and posts it.
 */
class QqShareCallback implements Response.Listener<byte[]> {
    final PostShareFragment owner;
    final f platform;

    QqShareCallback(PostShareFragment owner, f platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void onResponse(byte[] response) {
        // The load may finish after the fragment has left. In that case getActivity() is null and
        // nothing is shared.
        if (owner.socialService != null && owner.getActivity() != null) {
            // QQ分享内容
            QQShareContent qq = new QQShareContent();
            qq.a(new UMImage(owner.getActivity(), response));

            // Ads take link twice (through c and b), plus desc and title from the arguments.
            if (owner.isAd) {
                qq.c(owner.link);
                qq.d(owner.desc);
                qq.a(owner.title);
                qq.b(owner.link);
            } else {
                // Non-video posts carry only the image and the forward URL. Video posts add the
                // content, if it is non-null, and the default title.
                if (owner.isVideo) {
                    if (owner.content != null) {
                        qq.d(owner.content);
                    }
                    qq.a(owner.getString(R.string.post_share_default_title));
                }

                qq.b(String.format(StorageHelper.forwardUrlFormat, owner.postId));
            }
            owner.socialService.a(qq);
            owner.postShare(platform);
        }
    }
}
