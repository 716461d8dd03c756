/*
 * Button listener for the password recovery dialog that only dismisses that dialog when pressed.
 */
package com.zenvivel.fly.ui.login;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ForgetPwdCallback callback;

	DismissClickListener(ForgetPwdCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
