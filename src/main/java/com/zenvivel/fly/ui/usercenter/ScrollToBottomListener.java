/*
 * On click, selects position getCount() of the chat list, which moves the view to the end of the
 * conversation.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;
import android.view.View.OnClickListener;

class ScrollToBottomListener implements OnClickListener {

	final FeedbackChatActivity activity;

	ScrollToBottomListener(FeedbackChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.bounceListView.getBounceView().setSelection(activity.bounceListView.getBounceView().getCount());
	}

}
