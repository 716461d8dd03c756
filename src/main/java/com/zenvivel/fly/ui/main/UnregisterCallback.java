package com.zenvivel.fly.ui.main;

import com.umeng.message.IUmengUnregisterCallback;

class UnregisterCallback implements IUmengUnregisterCallback {

	final MainActivity.PushHelper parent;

	final boolean registerAgain;

	UnregisterCallback(MainActivity.PushHelper parent, boolean registerAgain) {
		this.parent = parent;
		this.registerAgain = registerAgain;
	}

	@Override
	public void onUnregistered(String deviceToken) {
		// The agent is dropped first. With registerAgain set, registration then starts again.
		parent.pushAgent = null;

		if (registerAgain) {
			parent.registerPush(parent.context);
		}
	}
}
