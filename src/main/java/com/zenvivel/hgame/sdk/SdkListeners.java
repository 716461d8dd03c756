/*
 * Listener interfaces a game implements for SDK requests. The login, pay, share and ticket kinds
 * are registered with CallbackDispatcher, and StartGameListener is passed directly to
 * SdkFacade.dispatchStartIntent.
 */
package com.zenvivel.hgame.sdk;

import com.zenvivel.hgame.sdk.core.Listener;

public class SdkListeners {
	public interface LoginListener extends Listener {
		void onLogin();
	}

	public interface PayListener extends Listener {
		void onPay(String orderNo, double totalFee, String subject,
				String description, long timestamp, String openId,
				String appKey, String signature);
	}

	public interface ShareListener extends Listener {
		void onShare(String title, String message, String url, String imgUrl,
				String mediaUrl);
	}

	public interface TicketListener extends Listener {
		void onTicket();
	}

	public interface StartGameListener extends Listener {
		void onStartGame(String gameId);
	}
}
