/*
 * Carries one token to the push helper's uploadDeviceToken when the handler runs it.
 */
package com.zenvivel.fly.ui.main;

class RegisterPostRunnable implements Runnable {

	final String token;

	final RegisterCallback parent;

	RegisterPostRunnable(RegisterCallback parent, String token) {
		this.parent = parent;
		this.token = token;
	}

	@Override
	public void run() {
		parent.parent.uploadDeviceToken(token);
	}
}
