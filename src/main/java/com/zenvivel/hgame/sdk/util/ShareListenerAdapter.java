/*
 * Relays every share outcome from ShareCallback to WebAppInterface's callBackHandler as a message
 * with what = 3 and the ShareResult as obj. The three callbacks send identical messages, so the
 * outcome travels only inside the result object.
 */
package com.zenvivel.hgame.sdk.util;

import android.os.Message;

import com.zenvivel.hgame.sdk.core.ShareCallback;
import com.zenvivel.hgame.sdk.core.ShareResult;

class ShareListenerAdapter implements ShareCallback {
	final WebAppInterface webAppInterface;
	
	ShareListenerAdapter(WebAppInterface webAppInterface) {
		this.webAppInterface = webAppInterface;
	}
	
	@Override
	public void onSuccess(ShareResult r) {
		Message msg = new Message();
		msg.what = 3; //share
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}

	@Override
	public void onFail(ShareResult r) {
		Message msg = new Message();
		msg.what = 3; //share
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}
	
	@Override
	public void onCancel(ShareResult r) {
		Message msg = new Message();
		msg.what = 3; //share
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}
}
