/*
 * Turns every login outcome from LoginCallback into a message on WebAppInterface's
 * callBackHandler, with what = 2 and the LoginResult as obj; that handler passes it on to the
 * page. Success, cancel and failure send identical messages, so only the result's own fields tell
 * them apart.
 */
package com.zenvivel.hgame.sdk.util;

import android.os.Message;

import com.zenvivel.hgame.sdk.core.LoginCallback;
import com.zenvivel.hgame.sdk.core.LoginResult;

class LoginListenerAdapter implements LoginCallback {
	final WebAppInterface webAppInterface;
	
	LoginListenerAdapter(WebAppInterface webAppInterface) {
		this.webAppInterface = webAppInterface;
	}
	
	@Override
	public void onSuccess(LoginResult r) {
		Message msg = new Message();
		msg.what = 2; //login
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(LoginResult r) {
		Message msg = new Message();
		msg.what = 2; //login
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}

	@Override
	public void onFail(LoginResult r) {
		Message msg = new Message();
		msg.what = 2; //login
		msg.obj = r;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}
}
