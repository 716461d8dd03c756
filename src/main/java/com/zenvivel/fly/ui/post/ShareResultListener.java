/*
 * Reports the result of a share. Code 200 counts as success, records the share for postId and
 * shows a success toast; any other code shows a failure toast only. onStart does nothing.
 */
package com.zenvivel.fly.ui.post;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
    final PostDetailActivity.ShareController owner;

    ShareResultListener(PostDetailActivity.ShareController shareController) {
        super();
        this.owner = shareController;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
        String result;
        if (code != 200) {
            result = "分享失败";
        } else {
            result = "分享成功";
            owner.recordShare(owner.activity.postId);
        }
        Toast.makeText(owner.activity, result, Toast.LENGTH_SHORT).show();
    }
}
