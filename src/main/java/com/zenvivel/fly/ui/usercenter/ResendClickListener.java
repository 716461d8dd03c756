/*
 * Click listener on a chat row's retry icon that asks the feedback chat activity, through the
 * row's holder, to resend a message.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;

/**
 * Click handler for a failed chat row's retry icon: sends the message again through the activity.
 */
class ResendClickListener implements View.OnClickListener {

    final FeedbackChatActivity.MessageViewHolder holder;
    final String message;
    /**
     * The row position at bind time; if rows move before the tap, this stored value is still what
     * reaches resendMessage.
     */
    final int position;

    /**
     * Message text and row position are kept from bind time, so the resend uses these values.
     */
    ResendClickListener(FeedbackChatActivity.MessageViewHolder holder, String message, int position) {
        this.holder = holder;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.activity.resendMessage(message, position);
    }

}
