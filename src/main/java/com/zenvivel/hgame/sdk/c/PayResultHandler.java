/*
 * Turns the Alipay result posted by PayRunnable into an SdkFacade.onPayResult call and a short
 * toast. It expects result info made of exactly two space-separated tokens.
 */
package com.zenvivel.hgame.sdk.c;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.SdkFacade;

class PayResultHandler extends Handler
{
	final AlipayLauncher launcher;

	PayResultHandler(AlipayLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void handleMessage(Message msg) {
		PayResult payResult = new PayResult((String) msg.obj);

		switch (msg.what) {
		case 1:
		case 2:
			String resultInfo = payResult.getResultInfo();
			if (resultInfo != null) {
				String[] str = resultInfo.split(" ");
				// For example, "1 ok" gives onPayResult(512, "ok") and "0 fail" gives 513, each
				// with a toast. "1 paid ok" has three tokens and is dropped with no callback or
				// toast.
				if (str == null || str.length != 2) {
					break;
				}
				if (str[0].equals("1")) {
					SdkFacade.onPayResult(512, str[1]);
				} else {
					SdkFacade.onPayResult(513, str[1]);
				}
				Toast.makeText(launcher.activity, str[1], Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
