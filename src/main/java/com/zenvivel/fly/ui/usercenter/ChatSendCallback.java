package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.CommentItemResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Updates the send status of the chat row at the position recorded when the message was sent.
 */
class ChatSendCallback extends ReferrerLoader {

	final FeedbackChatActivity activity;
	final int position;

	ChatSendCallback(FeedbackChatActivity activity, Context ctx, int pos) {
		super(ctx);
		this.activity = activity;
		this.position = pos;
	}

	@Override 
	public void onDataReceived(ApiResult data) {
		onSendSucceeded((CommentItemResponse)data);
	}

	public void onSendSucceeded(CommentItemResponse response) {
		super.onDataReceived(response);
		// The row is found again by its position; the position is not checked against the current
		// item count.
		FeedbackChatActivity.ChatItem ci = (FeedbackChatActivity.ChatItem)activity.adapter.getItem(position);
		ci.status = FeedbackChatActivity.ChatItem.SendStatus.SUCCESS;
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
		UiUtils.showToast(activity, msg);
		FeedbackChatActivity.ChatItem ci = (FeedbackChatActivity.ChatItem)activity.adapter.getItem(position);
		ci.status = FeedbackChatActivity.ChatItem.SendStatus.FAIL;
		activity.adapter.notifyDataSetChanged();
	}
}
