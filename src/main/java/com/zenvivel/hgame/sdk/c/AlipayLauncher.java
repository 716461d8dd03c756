/*
 * Runs an Alipay payment off the calling thread: pay hands the order string to a new thread
 * running PayRunnable, and its result comes back through handler to PayResultHandler.
 */
package com.zenvivel.hgame.sdk.c;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class AlipayLauncher {

	/**
	 * Built along with the launcher, so results are delivered on the looper of the thread that
	 * constructed it, and that thread needs a looper.
	 */
	final Handler handler = new PayResultHandler(this);

	Context activity;

	public AlipayLauncher(Activity activity) {
		this.activity = activity;
	}

	/**
	 * call alipay sdk pay. call remote the asyn way
	 */
	public void pay(String payInfo) {
		Runnable payRunnable = new PayRunnable(this, payInfo);

		// start the async thread to call alipay pay
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
