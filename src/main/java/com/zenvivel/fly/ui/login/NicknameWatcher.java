/*
 * Checks the nickname field on each edit. It passes the field, the current text, the inserted
 * character count, 32 as the length argument and the invalid nickname message to
 * CompleteInfoActivity.checkInputLength. The before-change and after-change hooks do nothing.
 */
package com.zenvivel.fly.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenvivel.fly.R;

class NicknameWatcher implements TextWatcher {
	final CompleteInfoActivity activity;

	NicknameWatcher(CompleteInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.checkInputLength(activity, activity.nicknameEdit, s,
				32, count,
				activity.getString(R.string.error_invalid_nickname));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
