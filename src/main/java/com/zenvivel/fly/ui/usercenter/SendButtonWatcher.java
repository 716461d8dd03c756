/*
 * Enables sending only while CommonUtils.getTextLength reports at least 2 for the input. It does
 * this by swapping the button icon and attaching a fresh SendClickListener that holds the current
 * text. Below that length it shows the gray icon and removes the listener, so taps do nothing.
 */
package com.zenvivel.fly.ui.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.CommonUtils;

class SendButtonWatcher implements TextWatcher {

	final FeedbackChatActivity activity;
	final ImageView sendButton;

	SendButtonWatcher(FeedbackChatActivity activity, ImageView sendButton) {
		this.activity = activity;
		this.sendButton = sendButton;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(CommonUtils.getTextLength(s.toString()) >= 2){
			sendButton.setImageResource(R.drawable.com_icon_send);
			// A new listener replaces the old one on every change, so a click uses the text passed
			// to the latest change.
			sendButton.setOnClickListener(new SendClickListener(this, s));
		} else {
			sendButton.setImageResource(R.drawable.com_icon_send_gray);
			sendButton.setOnClickListener(null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
