/*
 * Web view client that holds its activity and overrides none of WebViewClient's callbacks.
 */
package com.zenvivel.hgame.sdk.util;

import android.webkit.WebViewClient;

/**
 * With a client set, the game's links load in the web view itself rather than in a browser.
 */
class WebViewClientImpl extends WebViewClient {
	final WebviewActivity activity;

	WebViewClientImpl(WebviewActivity activity) {
		this.activity = activity;
	}
}
