/*
 * Text watcher on the completion form's email field that, on every change, passes the new text to
 * the activity's length check with a limit of 64 and the invalid-email message.
 */
package com.zenvivel.fly.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenvivel.fly.R;

class EmailWatcher implements TextWatcher {
	final CompleteInfoActivity activity;

	EmailWatcher(CompleteInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on each edit; count is the number of characters just inserted.
		activity.checkInputLength(activity, activity.emailEdit, s,
				64, count,
				activity.getString(R.string.error_invalid_email));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
