/*
 * Applies a page of chat messages to the activity. It stores the page cursor and the last-page
 * flag on the adapter, prepends the messages, and then fixes the scroll position. A first load
 * clears the adapter and jumps to the newest message. An older-page load keeps the row the user
 * was reading at the same place on screen.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.widget.AbsListView;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.MessageListResponse;
import com.zenvivel.fly.api.Models.CommentEntry;
import com.zenvivel.fly.request.ReferrerLoader;

import java.util.ArrayList;

/**
 * Loads one page of chat messages. A seq of 0 means the first load; any other value loads
 * older messages.
 */
class ChatMessagesCallback extends ReferrerLoader {

	final FeedbackChatActivity activity;
	final long seq;

	ChatMessagesCallback(FeedbackChatActivity activity, Context ctx, long seq) {
		super(ctx);
		this.activity = activity;
		this.seq = seq;
	}

	@Override 
	public void onSuccess(ApiResult data) {
		onMessagesLoaded((MessageListResponse)data);
	}

	public void onMessagesLoaded(MessageListResponse response) {
		// The base handling runs before the adapter is touched.
		super.onSuccess(response);
		MessageListResponse.MessagePageData data = response.getData();
		activity.adapter.setTimestamp(data.getSeq());
		activity.adapter.setPage(data.getLastPage());
		if(seq == 0) {
			activity.adapter.clear();
		}
		ArrayList<FeedbackChatActivity.MessageItem> items = new ArrayList<FeedbackChatActivity.MessageItem>();
		for(CommentEntry entry : data.getMessages()) {
			FeedbackChatActivity.MessageItem item = new FeedbackChatActivity.MessageItem();
			item.message = entry;
			items.add(item);
		}
		int offsetTop = 0;
		// At least two children are needed, because child 1 gives the offset. Transcript mode is
		// turned off so that adding rows above does not pull the list to the bottom.
		if(seq != 0 && activity.bounceListView.getBounceView().getChildCount() > 1) {
			activity.bounceListView.getBounceView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
			offsetTop = activity.bounceListView.getBounceView().getChildAt(1).getTop();
		}
		activity.adapter.addAll(0, items);
		// Once lastPage is 1, the top load-more listener is removed, so no further older pages are
		// requested.
		activity.bounceListView.setOnLoadMoreTopListener(data.getLastPage() == 1 ? null : activity);
		activity.bounceListView.updateStatus();
		if(seq == 0) {
			activity.bounceListView.getBounceView().setSelection(activity.adapter.getCount()-1);
		} else if(offsetTop != 0) {
			// For example, with 1 header and 20 prepended messages, position 21 is the row that
			// was first before the insert. It is placed back offsetTop pixels from the top.
			activity.bounceListView.getBounceView().setSelectionFromTop(activity.bounceListView.getBounceView().getHeaderViewsCount()+items.size(), offsetTop);
		}
	}
		
	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
		UiUtils.showToast(activity, msg);
	}

}
