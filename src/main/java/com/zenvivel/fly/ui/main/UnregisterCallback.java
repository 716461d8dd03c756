package com.zenvivel.fly.ui.main;

import com.umeng.message.IUmengUnregisterCallback;

class UnregisterCallback implements IUmengUnregisterCallback {

	final MainActivity.PushHelper parent;

	final boolean reloadOnSuccess;

	UnregisterCallback(MainActivity.PushHelper parent, boolean reloadOnSuccess) {
		this.parent = parent;
		this.reloadOnSuccess = reloadOnSuccess;
	}

	@Override
	public void onUnregistered(String paramString) {
		// The agent is dropped first. With reloadOnSuccess set, registration then starts again.
		parent.pushAgent = null;

		if (reloadOnSuccess) {
			parent.registerPush(parent.context);
		}
	}
}
