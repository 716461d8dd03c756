/*
 * Receives the logo bytes that GameShareFragment.shareToWeixinCircle downloads. It wraps them in a
 * UMImage and passes them, with the stored platform, to shareCircleWithImage, which builds and
 * posts the moments content.
 */
package com.zenvivel.fly.ui.b;

import com.android.volley.Response;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

class GameCircleImageCallback implements Response.Listener<byte[]> {
    final GameShareFragment owner;
    final SHARE_MEDIA platform;

    GameCircleImageCallback(GameShareFragment owner, SHARE_MEDIA platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void onResponse(byte[] bytes) {
        owner.shareCircleWithImage(platform, new UMImage(owner.getActivity(), bytes));
    }
}
