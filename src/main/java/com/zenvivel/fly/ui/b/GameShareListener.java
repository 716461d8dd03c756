/*
 * Receives the result of a game share. A code of 200 counts as success and triggers the fragment's
 * optional report; any other code is a failure. A short toast shows which of the two happened.
 */
package com.zenvivel.fly.ui.b;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class GameShareListener implements SocializeListeners.SnsPostListener {
    final GameShareFragment owner;
    GameShareListener(GameShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode,
            SocializeEntity entity) {
        // If the fragment is detached, there is no toast and no report.
        if (owner.getActivity() != null) {
            String showText = "分享成功";
            if (eCode != 200) {
                showText = "分享失败";
            } else {
                owner.reportShareIfNeeded();
            }

            Toast.makeText(owner.getActivity(), showText, Toast.LENGTH_SHORT).show();
        }
    }
}
