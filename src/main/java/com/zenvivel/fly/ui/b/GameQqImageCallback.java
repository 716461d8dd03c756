package com.zenvivel.fly.ui.b;

import com.android.a.q;
import com.umeng.socialize.bean.f;
import com.umeng.socialize.media.UMImage;

/**
 * Wraps the loaded logo bytes in an image and shares them to QQ immediately.
 */
class GameQqImageCallback implements q.b_2<byte[]> {
    final GameShareFragment owner;
    final f platform;

    GameQqImageCallback(GameShareFragment owner, f platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void a(byte[] bytes) {
        owner.shareQqWithImage(platform, new UMImage(owner.getActivity(), bytes));
    }
}
