package com.zenvivel.fly.ui.b;

import com.android.volley.Response;
import com.umeng.socialize.bean.f;
import com.umeng.socialize.media.UMImage;

/**
 * Wraps the loaded logo bytes in an image and shares them to QQ immediately.
 */
class GameQqImageCallback implements Response.Listener<byte[]> {
    final GameShareFragment owner;
    final f platform;

    GameQqImageCallback(GameShareFragment owner, f platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void onResponse(byte[] bytes) {
        owner.shareQqWithImage(platform, new UMImage(owner.getActivity(), bytes));
    }
}
