/*
 * Takes the result messages that the pay, login, share and ticket adapters post with what 1 to 4.
 * On this handler's thread, it passes each result to the matching send method of
 * WebAppInterface.mWebAppCallback, which turns it into a JavaScript call.
 */
package com.zenvivel.hgame.sdk.util;

import android.os.Handler;
import android.os.Message;

import com.zenvivel.hgame.sdk.core.LoginResult;
import com.zenvivel.hgame.sdk.core.PayResult;
import com.zenvivel.hgame.sdk.core.ShareResult;
import com.zenvivel.hgame.sdk.core.TicketResult;

class WebAppCallbackHandler extends Handler {
	final WebAppInterface webAppInterface;
	
	WebAppCallbackHandler(WebAppInterface webAppInterface) {
		this.webAppInterface = webAppInterface;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1: //支付
			// A message is dropped without notice when no callback is set or obj is not the type
			// its what code expects; unknown what values match no case.
			if (webAppInterface.mWebAppCallback != null && msg.obj != null && msg.obj instanceof PayResult) {
				webAppInterface.mWebAppCallback.sendPayCallback((PayResult) msg.obj);
			}
			break;
			
		case 2: //登录
			if (webAppInterface.mWebAppCallback != null && msg.obj != null && msg.obj instanceof LoginResult) {
				webAppInterface.mWebAppCallback.sendLoginCallback((LoginResult) msg.obj);
			}
			break;
			
		case 3: //分享
			if (webAppInterface.mWebAppCallback != null && msg.obj != null && msg.obj instanceof ShareResult) {
				webAppInterface.mWebAppCallback.sendShareCallback((ShareResult) msg.obj);
			}
			break;
			
		case 4: //获取登录用的ticket
			if (webAppInterface.mWebAppCallback != null && msg.obj != null && msg.obj instanceof TicketResult) {
				webAppInterface.mWebAppCallback.sendSetTicket((TicketResult) msg.obj);
			}
			break;
		}
	}
}
