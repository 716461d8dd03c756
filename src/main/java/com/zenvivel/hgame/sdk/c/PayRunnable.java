/*
 * Worker body for AlipayLauncher. It calls PayTask.pay with the order string, which returns only
 * once the payment flow ends, then posts the raw result as what 1 to the launcher's handler.
 */
package com.zenvivel.hgame.sdk.c;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * client async call alipay sdk
 * 
 */
class PayRunnable implements Runnable {

	final AlipayLauncher launcher;
	final String orderInfo;

	PayRunnable(AlipayLauncher launcher, String orderInfo) {
		this.launcher = launcher;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		// The cast holds because AlipayLauncher's constructor accepts only an Activity.
		PayTask payTask = new PayTask((Activity) launcher.activity);
		// call alipay sdk
		String result = payTask.pay(orderInfo);

		// get the result of call alipay sdk, and notify the result with
		// handler
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		// The message goes to the handler's looper, so PayResultHandler can show its toast there.
		launcher.handler.sendMessage(msg);
	}
}
