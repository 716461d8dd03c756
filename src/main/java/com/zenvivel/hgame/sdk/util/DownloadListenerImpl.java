/*
 * Forwards every download request from the game's web view to the owning activity's onGoToUrl,
 * using only the URL and dropping the rest.
 */
package com.zenvivel.hgame.sdk.util;

import android.webkit.DownloadListener;

/**
 * A file the page links to (an apk, say) is handed to an outside viewer, as goToUrl does.
 */
class DownloadListenerImpl implements DownloadListener {
	final WebviewActivity activity;

	DownloadListenerImpl(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		activity.onGoToUrl(url);
	}
}
