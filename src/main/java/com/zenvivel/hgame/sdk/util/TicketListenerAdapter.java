/*
 * Relays a TicketResult from TicketHandler to WebAppInterface's callBackHandler as a message with
 * what = 4, which WebAppCallbackHandler turns into a setTicket call for the page.
 */
package com.zenvivel.hgame.sdk.util;

import android.os.Message;

import com.zenvivel.hgame.sdk.core.TicketHandler;
import com.zenvivel.hgame.sdk.core.TicketResult;

class TicketListenerAdapter implements TicketHandler.TicketCallback {

	final WebAppInterface webAppInterface;
	
	TicketListenerAdapter(WebAppInterface webAppInterface) {
		this.webAppInterface = webAppInterface;
	}
	
	@Override
	public void onTicket(TicketResult result) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = result;
		
		webAppInterface.callBackHandler.sendMessage(msg);
	}

}
