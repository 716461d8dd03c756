/*
 * Bridge object whose @JavascriptInterface methods the page script calls; WebviewActivity
 * registers it under the name AppExt. Plain notifications such as back, shortcut, game info, page
 * config and external URLs go straight to SdkManager. Login, share, ticket and payment requests
 * first register a handler, wrapping a listener adapter on this object, with HandlerRegistry. Only
 * then do they ask CallbackDispatcher to start the request, so a handler is in place before any
 * result arrives. Query methods return their strings synchronously to the calling script.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.core.CallbackDispatcher;
import com.zenvivel.hgame.sdk.core.HandlerRegistry;
import com.zenvivel.hgame.sdk.core.LoginHandler;
import com.zenvivel.hgame.sdk.core.PayHandler;
import com.zenvivel.hgame.sdk.core.SdkManager;
import com.zenvivel.hgame.sdk.core.ShareHandler;
import com.zenvivel.hgame.sdk.core.TicketHandler;
import com.zenvivel.hgame.sdk.b.GameInfo;
import com.zenvivel.hgame.sdk.b.PageConfig;

/**
 * JavaScript interface exposed to the game page.
 */
public class WebAppInterface {

	Context mContext;
	WebViewJsCaller mWebAppCallback;

	// Message code
	private final int PAY_CALL_BACK = 1;
	private final int LOGIN_CALL_BACK = 2;
	private final int SHARE_CALL_BACK = 3;
	private final int TICKET_CALL_BACK = 4;

	/**
	 * Handler for callback messages
	 */
	Handler callBackHandler = new WebAppCallbackHandler(this);

	public WebAppInterface(Context c, WebViewJsCaller webAppCaller) {
		mContext = c;
		mWebAppCallback = webAppCaller;
	}
	
	/**
	 * notify host activity this webview can close.
	 */
	@JavascriptInterface
	public void backToApp() {
		SdkManager.getInstance().notifyBackToApp();
	}
	
	/**
	 * check current host application all support apis
	 */
	@JavascriptInterface
	public String checkInterface(){
		// The dispatcher's answer is returned as-is as the script's return value.
		return CallbackDispatcher.getInstance().getSupportedApis();
	}
	
	/**
	 * request host check if is support pay.
	 */
	@JavascriptInterface
	public String checkPay() {
		// The page sees the channel string from AppUtils and can use it to choose a pay_type for
		// showPayView.
		return AppUtils.getPayChannels();
	}
	
	/**
	 * create shortcut.
	 * @param url 
	 * @param name 
	 * @param iconUrl 
	 */
	@JavascriptInterface
	public void createShortCut(String url,String name,String iconUrl){
		SdkManager.getInstance().notifyCreateShortCut(url, name, iconUrl);
	}
	
	/**
	 * @param jgame game json info
	 */
	@JavascriptInterface
	public void gameInfo(String jgame) {
		// An empty or missing argument returns before Gson runs, so SdkManager is not notified.
		if (TextUtils.isEmpty(jgame)) {
			return;
		}
		// A malformed JSON string makes Gson throw here, before SdkManager is reached.
		GameInfo game = new Gson().fromJson(jgame, GameInfo.class);
		SdkManager.getInstance().notifyGameInfo(game);
	}
	
	/**
	 * get user ticket.
	 */
	@JavascriptInterface
	public void getTicket() {
		// Registration comes before notifyTicket so the ticket result finds its handler.
		HandlerRegistry.getInstance().register(new TicketHandler(new TicketListenerAdapter(this)));
		CallbackDispatcher.getInstance().notifyTicket();
	}

	/**
	 * jump to url.
	 * @param url
	 */
	@JavascriptInterface
	public void goToUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// WebviewActivity opens this URL in an external viewer rather than in the game WebView.
		SdkManager.getInstance().notifyGoToUrl(url);
	}
	
	/**
	 * check page config.
	 * @param jconfig page config json
	 */
	@JavascriptInterface
	public void pageConfig(String jconfig) {
		if(TextUtils.isEmpty(jconfig)){
			return ;
		}
		// Fields absent from the JSON keep PageConfig's defaults: overBackButton false and display
		// empty.
		PageConfig config = new Gson().fromJson(jconfig, PageConfig.class);
		SdkManager.getInstance().notifyPageConfig(config);
	}

	/**
	 * popup a login view to user.
	 */
	@JavascriptInterface
	public void showLoginView() {
		// As with the ticket request, the handler is registered before the dispatcher is asked to
		// show the login view.
		HandlerRegistry.getInstance().register(new LoginHandler(new LoginListenerAdapter(this)));
		CallbackDispatcher.getInstance().notifyLogin();
	}
	
	/**
	 * popup a share view to user.
	 * @param shareJson share info json
	 */
	@JavascriptInterface
	public void showShareView(String shareJson) {
		HandlerRegistry.getInstance().register(new ShareHandler(new ShareListenerAdapter(this)));
		// The share JSON is forwarded unparsed; the dispatcher decides how to read it.
		CallbackDispatcher.getInstance().notifyShare(shareJson);
	}

	/**
	 * popup a pay view to user.
	 * 
	 * @param payJson pay order json
	 * @param pay_type client pay type: pay_app or another channel
	 */
	@JavascriptInterface
	public void showPayView(String payJson,String pay_type) {
		// Both arguments are required; if either is empty, the method returns before any handler
		// is registered.
		if (TextUtils.isEmpty(payJson) || TextUtils.isEmpty(pay_type)) {
			return;
		}
		
		// The pay handler is registered for every channel, including those routed through
		// notifyEvent.
		HandlerRegistry.getInstance().register(new PayHandler(new PayListenerAdapter(this)));

		// For example, "pay_app" goes to CallbackDispatcher.notifyPay, while "alipay_sdk" goes to
		// SdkManager.notifyEvent; WebviewActivity.onEvent acts on the "alipay_sdk" channel.
		if(pay_type.equals("pay_app")){
			CallbackDispatcher.getInstance().notifyPay(payJson,pay_type);
		} else {
			SdkManager.getInstance().notifyEvent(payJson, pay_type);
		}
	}
}
