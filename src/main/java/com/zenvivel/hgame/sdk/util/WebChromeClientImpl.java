/*
 * Chrome client for the game web view that keeps its activity but overrides nothing.
 */
package com.zenvivel.hgame.sdk.util;

import android.webkit.WebChromeClient;

/**
 * The page's dialogs, titles and progress get the web view's default handling.
 */
class WebChromeClientImpl extends WebChromeClient {
	final WebviewActivity activity;

	WebChromeClientImpl(WebviewActivity activity) {
		this.activity = activity;
	}
}
