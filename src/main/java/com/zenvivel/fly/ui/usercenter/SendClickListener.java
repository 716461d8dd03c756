/*
 * On click, passes the captured text to the activity's sendMessage, converting it to a String only
 * at click time.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;
import android.view.View.OnClickListener;

class SendClickListener implements OnClickListener {

	final SendButtonWatcher parent;
	final CharSequence text;

	SendClickListener(SendButtonWatcher parent, final CharSequence text) {
		this.parent = parent;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		parent.activity.sendMessage(text.toString());
	}

}
