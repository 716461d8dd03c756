/*
 * Passes ticket results to a TicketCallback, acting only on event id 0, the id
 * SdkFacade.onTicketResult uses. The result must be a TicketResult.
 */
package com.zenvivel.hgame.sdk.core;

public class TicketHandler implements ResultHandler {
	private TicketCallback callback;

	public TicketHandler(TicketCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getId() {
		return ResultHandler.ID_TICKET;
	}

	@Override
	public void handle(int id, Result result) {
		switch (id) {
		case 0:
			if (callback != null) {
				callback.onTicket((TicketResult) result);
			}
			break;
		}

	}

	public interface TicketCallback {
		public void onTicket(TicketResult result);
	}
}
