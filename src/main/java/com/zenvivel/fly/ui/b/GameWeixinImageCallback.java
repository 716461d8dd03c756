package com.zenvivel.fly.ui.b;

import com.android.a.q;
import com.umeng.socialize.bean.f;
import com.umeng.socialize.media.UMImage;

/**
 * Wraps the loaded logo bytes in an image and shares them to Weixin immediately.
 */
class GameWeixinImageCallback implements q.b_2<byte[]> {
    final GameShareFragment owner;
    final f platform;

    GameWeixinImageCallback(GameShareFragment owner, f platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void a(byte[] bytes) {
        owner.shareWeixinWithImage(platform, new UMImage(owner.getActivity(), bytes));
    }
}
