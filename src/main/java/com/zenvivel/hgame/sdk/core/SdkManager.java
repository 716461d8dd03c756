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

	public void notifyBackToApp() {
		if (callback != null) {
			callback.onBackToApp();
		}
	}

	public void notifyEvent(final String event, final String tag) {
		if (callback != null) {
			callback.onEvent(event, tag);
		}
	}

	/**
	 * Parameters arrive in the page's order, url, name and iconUrl, but are passed on as iconUrl,
	 * url and name. Keep both orders aligned when changing either signature.
	 */
	public void notifyCreateShortCut(final String url, final String name,
			final String iconUrl) {
		if (callback != null) {
			callback.onCreateShortCut(iconUrl, url, name);
		}
	}

	public void notifyGameInfo(final GameInfo info) {
		if (callback != null) {
			callback.onGameInfo(info);
		}
	}

	public void notifyPageConfig(final PageConfig config) {
		if (callback != null) {
			callback.onPageConfig(config);
		}
	}

	public void notifyGoToUrl(final String url) {
		if (callback != null) {
			callback.onGoToUrl(url);
		}
	}
}
