package com.zenvivel.hgame.sdk.core;

import com.zenvivel.hgame.sdk.b.GameInfo;
import com.zenvivel.hgame.sdk.b.PageConfig;

/**
 * Lazily created singleton that forwards page events to a single HostCallback. Every notify does
 * nothing until setCallback is called, and a later call replaces the host.
 */
public class SdkManager {
	private static SdkManager instance;
	private HostCallback callback;

	private SdkManager() {

	}

	public static SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public void setCallback(HostCallback callback) {
		this.callback = callback;
	}

	public void notifyReady() {
		if (callback != null) {
			callback.onReady();
		}
	}

	public void notifyEvent(final String event, final String tag) {
		if (callback != null) {
			callback.onEvent(event, tag);
		}
	}

	/**
	 * Parameters arrive as tag, args and name, but are passed on as name, tag and args. Keep both
	 * orders aligned when changing either signature.
	 */
	public void notifyEventWithArgs(final String tag, final String argsJson,
			final String eventName) {
		if (callback != null) {
			callback.onEventWithArgs(eventName, tag, argsJson);
		}
	}

	public void notifyAccount(final GameInfo info) {
		if (callback != null) {
			callback.onAccount(info);
		}
	}

	public void notifyExtra(final PageConfig config) {
		if (callback != null) {
			callback.onExtra(config);
		}
	}

	public void notifyMessage(final String msg) {
		if (callback != null) {
			callback.onMessage(msg);
		}
	}
}
