/*
 * Keeps at most one listener of each kind in a lazily created singleton and turns page requests
 * into listener calls. Share and pay requests arrive as JSON text, which Gson maps onto ShareInfo
 * or PayOrder before the listener receives the separate fields. Which listeners are present also
 * decides what getSupportedApis and isSupported report.
 */
package com.zenvivel.hgame.sdk.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvivel.hgame.sdk.SdkListeners.LoginListener;
import com.zenvivel.hgame.sdk.SdkListeners.PayListener;
import com.zenvivel.hgame.sdk.SdkListeners.ShareListener;
import com.zenvivel.hgame.sdk.SdkListeners.TicketListener;
import com.zenvivel.hgame.sdk.b.PayOrder;
import com.zenvivel.hgame.sdk.b.ShareInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CallbackDispatcher {
	private static CallbackDispatcher instance;
	private LoginListener loginListener;
	private ShareListener shareListener;
	private PayListener payListener;
	private TicketListener ticketListener;

	private CallbackDispatcher() {

	}

	public static CallbackDispatcher getInstance() {
		if (instance == null) {
			instance = new CallbackDispatcher();
		}
		return instance;
	}

	public void notifyLogin() {
		if (loginListener != null) {
			loginListener.onLogin();
		}
	}

	/**
	 * Text that is not a JSON object makes the parser throw. Fields absent from the JSON reach
	 * onShare as null.
	 */
	public void notifyShare(String fields) {
		if (shareListener != null) {
			JsonObject converted = JsonParser.parseString(fields).getAsJsonObject();
			ShareInfo shareInfo = new Gson().fromJson(converted, ShareInfo.class);
			shareListener.onShare(shareInfo.title, shareInfo.message,
					shareInfo.url, shareInfo.imgUrl, shareInfo.mediaUrl);
		}
	}

	/**
	 * paymethod must be non-null. Only "pay_app" with non-empty fields reaches the listener, and a
	 * null Gson result, as for the text "null", is skipped.
	 */
	public void notifyPay(String fields, String paymethod) {
		if (payListener != null && paymethod.equals("pay_app")
				&& !TextUtils.isEmpty(fields)) {
			PayOrder payOrder = new Gson().fromJson(fields, PayOrder.class);
			if (payOrder != null) {
				payListener.onPay(payOrder.orderNo, payOrder.totalFee,
						payOrder.subject, payOrder.description,
						payOrder.timestamp, payOrder.openId, payOrder.appKey,
						payOrder.signature);
			}
		}
	}

	public void notifyTicket() {
		if (ticketListener != null) {
			ticketListener.onTicket();
		}
	}

	/**
	 * Four flags follow listener registration and five are always true. For example, with only a
	 * login listener, showLoginView is true and showPayView is false.
	 */
	public String getSupportedApis() {
		Map<String, Boolean> apis = new HashMap<String, Boolean>();
		apis.put("showLoginView", loginListener != null);
		apis.put("showPayView", payListener != null);
		apis.put("showShareView", shareListener != null);
		apis.put("getTicket", ticketListener != null);
		apis.put("backToApp", true);
		apis.put("createShortCut", true);
		apis.put("gameInfo", true);
		apis.put("pageConfig", true);
		apis.put("goToUrl", true);
		return new JSONObject(apis).toString();
	}

	/**
	 * Only the four listener-backed names can yield true; any other name, including those
	 * getSupportedApis always reports, yields false. api must be non-null.
	 */
	public boolean isSupported(String api) {
		boolean rc = false;
		if (api.equals("showPayView")) {
			rc = payListener != null;
		} else if (api.equals("showLoginView")) {
			rc = loginListener != null;
		} else if (api.equals("showShareView")) {
			rc = shareListener != null;
		} else if (api.equals("getTicket")) {
			rc = ticketListener != null;
		} else {
			rc = false;
		}
		return rc;
	}

	/**
	 * A later registration of the same kind replaces the earlier one. A null listener, a wrong
	 * interface or an unknown key leaves state unchanged.
	 */
	public void register(String key, Listener listener) {
		if (key.equals("login")) {
			if (listener != null && listener instanceof LoginListener) {
				loginListener = (LoginListener) listener;
			}
		} else if (key.equals("pay")) {
			if (listener != null && listener instanceof PayListener) {
				payListener = (PayListener) listener;
			}
		} else if (key.equals("share")) {
			if (listener != null && listener instanceof ShareListener) {
				shareListener = (ShareListener) listener;
			}
		} else if (key.equals("ticket")) {
			if (listener != null && listener instanceof TicketListener) {
				ticketListener = (TicketListener) listener;
			}
		}
	}
}
