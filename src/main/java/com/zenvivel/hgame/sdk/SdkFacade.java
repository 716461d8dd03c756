/*
 * Static entry point a game uses to register listeners, open the web view, report login, share,
 * pay and ticket outcomes, and route a start-game intent. Listeners go to the CallbackDispatcher
 * singleton by kind. Each on...Result method maps a numeric code to a typed result and dispatches
 * it through HandlerRegistry to handlers with the matching id. Every such call ends by resetting
 * the registry, so handlers serve one result and must be registered again for the next request.
 */
package com.zenvivel.hgame.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.core.CallbackDispatcher;
import com.zenvivel.hgame.sdk.core.HandlerRegistry;
import com.zenvivel.hgame.sdk.core.Listener;
import com.zenvivel.hgame.sdk.core.LoginHandler;
import com.zenvivel.hgame.sdk.core.LoginResult;
import com.zenvivel.hgame.sdk.core.PayHandler;
import com.zenvivel.hgame.sdk.core.PayResult;
import com.zenvivel.hgame.sdk.core.ResultHandler;
import com.zenvivel.hgame.sdk.core.ShareHandler;
import com.zenvivel.hgame.sdk.core.ShareResult;
import com.zenvivel.hgame.sdk.core.TicketResult;
import com.zenvivel.hgame.sdk.util.AppUtils;
import com.zenvivel.hgame.sdk.util.WebviewActivity;

public class SdkFacade {
	private static String gameId;

	public static void setGameId(String gameId) {
		SdkFacade.gameId = gameId;
	}

	/**
	 * Registration is silently dropped unless the listener implements the matching SdkListeners
	 * interface; for example, a ShareListener passed here is ignored.
	 */
	public static void registerLogin(Listener login) {
		CallbackDispatcher.getInstance().register("login", login);
	}

	public static void registerTicket(Listener listener) {
		CallbackDispatcher.getInstance().register("ticket", listener);
	}

	public static void registerShare(Listener share) {
		CallbackDispatcher.getInstance().register("share", share);
	}

	public static void openWebView(Context context, String url) {
		Intent intent = new Intent(context, WebviewActivity.class);
		intent.putExtra("args_url", AppUtils.resolveGameUrl(context, url));
		context.startActivity(intent);
	}

	/**
	 * Codes 256, 257 and 258 map to success, cancel and failure, with result codes 0, -1 and -2
	 * and event ids LoginHandler.SUCC, CAN and FAIL. Any other code dispatches nothing but still
	 * resets.
	 */
	public static void onLoginResult(int resultCode, String data) {
		switch (resultCode) {
		case 256:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_LOGIN,
					LoginHandler.SUCC,
					new LoginResult(data, 0, "success", "\u767b\u5f55\u6210\u529f"));
			break;
		case 257:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_LOGIN,
					LoginHandler.CAN,
					new LoginResult(data, -1, "cancel", "\u767b\u5f55\u53d6\u6d88"));
			break;
		case 258:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_LOGIN,
					LoginHandler.FAIL,
					new LoginResult(data, -2, "fail", "\u767b\u5f55\u5931\u8d25"));
			break;
		}
		// Clears the handlers of every kind, not only login ones, and drops the singleton, so the
		// next getInstance starts empty.
		HandlerRegistry.getInstance().reset();
	}

	/**
	 * The order differs from login: 769 is failure and 770 is cancel, carrying result codes -2 and
	 * -1.
	 */
	public static void onShareResult(int resultCode, String data) {
		switch (resultCode) {
		case 768:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_SHARE,
					ShareHandler.SUCC,
					new ShareResult(data, 0, "success", "\u5206\u4eab\u6210\u529f"));
			break;
		case 769:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_SHARE,
					ShareHandler.FAIL,
					new ShareResult(data, -2, "fail", "\u5206\u4eab\u5931\u8d25"));
			break;
		case 770:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_SHARE,
					ShareHandler.CAN,
					new ShareResult(data, -1, "cancel", "\u5206\u4eab\u53d6\u6d88"));
			break;
		}
		HandlerRegistry.getInstance().reset();
	}

	public static void onPayResult(int resultCode, String data) {
		switch (resultCode) {
		case 512:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_PAY,
					PayHandler.SUCC,
					new PayResult(data, 0, "success", "\u652f\u4ed8\u6210\u529f"));
			break;
		case 513:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_PAY,
					PayHandler.FAIL,
					new PayResult(data, -2, "fail", "\u652f\u4ed8\u5931\u8d25"));
			break;
		case 514:
			HandlerRegistry.getInstance().dispatch(
					ResultHandler.ID_PAY,
					PayHandler.CAN,
					new PayResult(data, -1, "cancel", "\u652f\u4ed8\u53d6\u6d88"));
			break;
		}
		HandlerRegistry.getInstance().reset();
	}

	/**
	 * Only 1024 dispatches, using event id 0, which TicketHandler acts on; data becomes
	 * TicketResult's rawJson.
	 */
	public static void onTicketResult(int resultCode, String data) {
		switch (resultCode) {
		case 1024:
			HandlerRegistry.getInstance().dispatch(ResultHandler.ID_TICKET, 0,
					new TicketResult(data));
			break;
		}
		HandlerRegistry.getInstance().reset();
	}

	/**
	 * The listener is called only when the action is START_GAME, the scheme is "hgame" and a
	 * non-empty game id results. A null intent or listener, or any other case, returns with no
	 * effect.
	 */
	public static void dispatchStartIntent(Intent intent,
			SdkListeners.StartGameListener listener) {
		if (intent == null || intent.getAction() == null) {
			return;
		} else if (intent.getAction().equals("com.zenvivel.hgame.sdk.START_GAME")
				&& "hgame".equals(intent.getScheme())) {
			if (intent.getData() != null) {
				// The game id follows the "hgame://" prefix of the data uri; without it there is none
				String gameid = intent.getData().toString();
				gameid = gameid.startsWith("hgame://") ? gameid.substring("hgame://".length()) : "";
				if (listener != null && !TextUtils.isEmpty(gameid)) {
					listener.onStartGame(gameid);
					return;
				}
			}
		}
	}
}
