package com.zenvivel.fly.ui.usercenter;

import android.view.View;

/**
 * Click handler for a chat message row that sends the message again through the activity.
 */
class FeedbackChatClickListener implements View.OnClickListener {

    final FeedbackChatActivity.MessageViewHolder holder;
    final String message;
    final int messageType;

    /**
     * Message text and type are kept from bind time, so the resend uses these values.
     */
    FeedbackChatClickListener(FeedbackChatActivity.MessageViewHolder holder, String message, int messageType) {
        this.holder = holder;
        this.message = message;
        this.messageType = messageType;
    }

    @Override
    public void onClick(View v) {
        holder.activity.resendMessage(message, messageType);
    }

}
