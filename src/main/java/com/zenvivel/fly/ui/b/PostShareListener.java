/*
 * Receives the result of a post share; any code other than 200 is treated as a failure. When the
 * host is HGameShareActivity, it reports status 2 plus the platform on failure and status 3 plus
 * the platform on success. These sit alongside status 1, which BackClickListener sends on dismiss.
 * A success also reports the post id to the server, and a toast shows the outcome either way.
 */
package com.zenvivel.fly.ui.b;

import android.widget.Toast;

import com.zenvivel.fly.ui.main.HGameShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class PostShareListener implements SocializeListeners.SnsPostListener {
    final PostShareFragment owner;
    PostShareListener(PostShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode,
            SocializeEntity entity) {
        // If the fragment is detached, there is no status, report or toast.
        if (owner.getActivity() != null) {
            String showText = "分享成功";
            if (eCode != 200) {
                showText = "分享失败";
                if (owner.getActivity() instanceof HGameShareActivity) {
                    ((HGameShareActivity)owner.getActivity()).onShareStatus(2, platform.toString());
                }
            } else {
                if (owner.getActivity() instanceof HGameShareActivity) {
                    ((HGameShareActivity)owner.getActivity()).onShareStatus(3, platform.toString());
                }
                owner.reportPostShared(owner.postId);
            }

            Toast.makeText(owner.getActivity(), showText, Toast.LENGTH_SHORT).show();
        }
    }
}
