/*
 * Calls functions of the page's hdJsConn JavaScript object by loading javascript: URLs into the
 * WebView, one method per event. The events are device buttons, pause and resume, network state,
 * rotation, keyboard, and the JSON results of login, share, pay, ticket and shortcut creation.
 * Each method returns without effect when the WebView is null. Every string argument passes
 * through jsString, so it reaches the page as one quoted JavaScript literal.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

import com.zenvivel.hgame.sdk.core.GenericResult;
import com.zenvivel.hgame.sdk.core.LoginResult;
import com.zenvivel.hgame.sdk.core.PayResult;
import com.zenvivel.hgame.sdk.core.ShareResult;
import com.zenvivel.hgame.sdk.core.TicketResult;

public class WebViewJsCaller {
	Context context;

	private WebView webView;
	
	public WebViewJsCaller(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}
	
	private static String jsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}
	
	
	public void sendBackButton() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.backButton()";
		// Loading a javascript: URL runs the script in the current page without navigating away;
		// WebView calls like this belong on the UI thread.
		webView.loadUrl(js);
	}
	
	public void sendEndCallButton() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.endCallButton()";
		webView.loadUrl(js);
	}
	
	public void sendMenuButton() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.menuButton()";
		webView.loadUrl(js);
	}
	
	public void sendOffline() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.offline()";
		webView.loadUrl(js);
	}
	
	public void sendOnline(String type) {
		// A null or empty type is sent as "unknown", whereas rotation, volume and keyboard skip
		// the call on empty input.
		if (TextUtils.isEmpty(type)) {
			type = "unknown";
		}
		
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.online(" + jsString(type) + ")";
		webView.loadUrl(js);
	}
	
	public void sendPause() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.pause()";
		webView.loadUrl(js);
	}
	
	public void sendResume() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.resume()";
		webView.loadUrl(js);
	}
	
	public void sendRotation(String orientation) {
		if (TextUtils.isEmpty(orientation)) {
			return;
		}
		
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.rotation(" + jsString(orientation) + ")";
		webView.loadUrl(js);
	}
	
	public void sendSearchButton() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.searchButton()";
		webView.loadUrl(js);
	}
	
	public void sendStartCallButton() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.startCallButton()";
		webView.loadUrl(js);
	}
	
	public void sendVolumeButton(String type) {
		if (TextUtils.isEmpty(type)) {
			return;
		}
		
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.volumeButton(" + jsString(type) + ")";
		webView.loadUrl(js);
	}
	
	public void sendLoginCallback(LoginResult result) {
		if (result == null || webView == null) {
			return;
		}
		
		// The JSON is passed as a quoted string, not an object literal, so the page receives text
		// it must parse: {"code":0} goes out as hdJsConn.loginCallback("{\"code\":0}"). The share,
		// pay, ticket and shortcut callbacks below follow the same pattern.
		String json = result.toJson();
		String js = "javascript:hdJsConn.loginCallback(" + jsString(json) + ")";
		webView.loadUrl(js);
	}
	
	public void sendShareCallback(ShareResult result) {
		if (result == null || webView == null) {
			return;
		}
		
		String json = result.toJson();
		String js = "javascript:hdJsConn.shareCallback(" + jsString(json) + ")";
		webView.loadUrl(js);		
	}
	
	public void sendPayCallback(PayResult result) {
		if (result == null || webView == null) {
			return;
		}
		
		String json = result.toJson();
		String js = "javascript:hdJsConn.payCallback(" + jsString(json) + ")";
		webView.loadUrl(js);
	}
	
	public void sendSetTicket(TicketResult result) {
		if (result == null || webView == null) {
			return;
		}
		
		String json = result.toJson();
		String js = "javascript:hdJsConn.setTicket(" + jsString(json) + ")";
		webView.loadUrl(js);
	}
	
	public void sendCreateShortCutCallback(GenericResult result) {
		if (result == null || webView == null) {
			return;
		}
		
		String json = result.toJson();
		String js = "javascript:hdJsConn.createShortCutCallback(" + jsString(json) + ")";
		webView.loadUrl(js);
	}
	
	public void sendKeyboard(String status) {
		if (TextUtils.isEmpty(status)) {
			return;
		}
		
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.keyboard(" + jsString(status) + ")";
		webView.loadUrl(js);
	}

	public void sendOpenGameFromShortCut() {
		if (webView == null) { return; }
		
		String js = "javascript:hdJsConn.openGameFromShortCut()";
		webView.loadUrl(js);
	}
}
