/*
 * Moves input focus to LoginDirectActivity's password field each time it runs.
 */
package com.zenvivel.fly.ui.login;

class FocusPasswordRunnable implements Runnable {
	final LoginDirectActivity activity;

	FocusPasswordRunnable(LoginDirectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.passwordEdit.requestFocus();
	}
}
