/*
 * Forwards a registration token to the helper's tokenHandler, so uploadDeviceToken runs on that
 * handler's thread rather than the callback's.
 */
package com.zenvivel.fly.ui.main;

import com.umeng.message.IUmengRegisterCallback;

class RegisterCallback implements IUmengRegisterCallback {

	final MainActivity.PushHelper parent;

	RegisterCallback(MainActivity.PushHelper parent) {
		this.parent = parent;
	}

	@Override
	public void onRegistered(String token) {
		parent.tokenHandler.post(new RegisterPostRunnable(this, token));
	}
}
