/*
 * Handles the reply to a password recovery request from ForgetPwdActivity. On success it shows a
 * dialog with a fixed message and an OK button. On error it shows the server's message as a toast.
 */
package com.zenvivel.fly.ui.login;

import android.app.AlertDialog;
import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.EmailResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class ForgetPwdCallback extends ReferrerLoader<EmailResponse>{
	final ForgetPwdActivity activity;
	
	ForgetPwdCallback(ForgetPwdActivity activity,Context context){
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(EmailResponse response) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("密码找回邮件已发送至您的邮箱");
		builder.setTitle("");
		// DismissClickListener only closes the dialog, so the user stays on the recovery screen
		// after pressing OK.
		builder.setPositiveButton(R.string.login_dialog_ok, new DismissClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onError(Exception exception, int errorCode, String errMsg) {
		super.onError(exception, errorCode, errMsg);
		UiUtils.showToast(activity, errMsg);
		
	}
}
