package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.CommentItemResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Updates the send status of the chat row that was at the given position when the message was sent.
 */
class ChatSendCallback extends ReferrerLoader {

	final FeedbackChatActivity activity;
	final int position;
	final FeedbackChatActivity.MessageItem item;

	ChatSendCallback(FeedbackChatActivity activity, Context ctx, int pos) {
		super(ctx);
		this.activity = activity;
		this.position = pos;
		this.item = activity.adapter.getItem(pos);
	}

	@Override 
	public void onSuccess(ApiResult data) {
		onSendSucceeded((CommentItemResponse)data);
	}

	public void onSendSucceeded(CommentItemResponse response) {
		super.onSuccess(response);
		// The row is the one taken at send time, so older messages loaded above it meanwhile do
		// not move the result to another row.
		item.status = FeedbackChatActivity.MessageItem.SendStatus.SUCCESS;
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
		UiUtils.showToast(activity, msg);
		item.status = FeedbackChatActivity.MessageItem.SendStatus.FAIL;
		activity.adapter.notifyDataSetChanged();
	}
}
