/*
 * Sends the input text as a comment when the keyboard's send action fires, replying to
 * holder.replyToId through holder.activity; the separate activity field is not read.
 */
package com.zenvivel.fly.ui.post;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorSendListener implements TextView.OnEditorActionListener {
    final PostDetailActivity.InputHolder holder;
    final PostDetailActivity activity;

    EditorSendListener(PostDetailActivity.InputHolder inputHolder, PostDetailActivity activity) {
        this.holder = inputHolder;
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                holder.activity.createComment(holder.replyToId, v.getText().toString());
                break;
        }
        // true is returned for every action id, so non-send actions are consumed as well and get
        // no default handling.
        return true;
    }

}
