/*
 * Chrome client for WebviewActivity. On receiving a page title it only runs the default
 * WebChromeClient handling, so this class does not show the title.
 */
package com.zenvivel.fly.ui.login;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebviewChromeClient extends WebChromeClient {
	
	final WebviewActivity activity;
	
	WebviewChromeClient(WebviewActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		
	}
}
