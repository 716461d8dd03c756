/*
 * Relays every payment outcome from PayCallback to WebAppInterface's callBackHandler as a message
 * with what = 1 and the PayResult as obj. Success, failure and cancel build the same message, so
 * the page learns the outcome only from the result itself.
 */
package com.zenvivel.hgame.sdk.util;

import android.os.Message;

import com.zenvivel.hgame.sdk.core.PayCallback;
import com.zenvivel.hgame.sdk.core.PayResult;

class PayListenerAdapter implements PayCallback {
	final WebAppInterface webAppInterface;
	
	PayListenerAdapter(WebAppInterface webAppInterface) {
		this.webAppInterface = webAppInterface;
	}
	
	@Override
	public void onSuccess(PayResult r) {
		Message msg = new Message();
		msg.what = 1; //Pay
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}

	@Override
	public void onFail(PayResult r) {
		Message msg = new Message();
		msg.what = 1; //Pay
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}
	
	@Override
	public void onCancel(PayResult r) {
		Message msg = new Message();
		msg.what = 1; //Pay
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}
}
