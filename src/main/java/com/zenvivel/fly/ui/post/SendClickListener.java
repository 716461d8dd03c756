/*
 * Creates a comment from the current input text, replying to holder.replyToId. InputTextWatcher
 * attaches it only while the text counts at least 2.
 */
package com.zenvivel.fly.ui.post;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final InputTextWatcher parent;

    SendClickListener(InputTextWatcher inputTextWatcher) {
        this.parent = inputTextWatcher;
    }

    @Override
    public void onClick(View v) {
        parent.holder.activity.createComment(parent.holder.replyToId,
                parent.holder.inputEdit.getText().toString());
    }

}
