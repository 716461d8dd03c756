package com.zenvivel.hgame.sdk.core;

/**
 * Only outcome id 0 reaches the callback, and any other id is ignored.
 */
public class TicketHandler implements Handler2 {
	private TicketCallback handler;

	public TicketHandler(TicketCallback callback) {
		this.handler = callback;
	}

	@Override
	public int getId() {
		return Handler2.ID_TICKET;
	}

	@Override
	public void handle(int id, Result result) {
		switch (id) {
		case 0:
			if (handler != null) {
				handler.onTicket((TicketResult) result);
			}
			break;
		}

	}

	public interface TicketCallback {
		public void onTicket(TicketResult result);
	}
}
