/*
 * Routes pay results to a PayCallback by event id. Its constants give cancel -2 and failure -1,
 * the reverse of the result codes SdkFacade puts in PayResult, so callers pass the constants, not
 * the result code.
 */
package com.zenvivel.hgame.sdk.core;

public class PayHandler implements ResultHandler {
	public static final int SUCC = 0;
	public static final int CAN = -2;
	public static final int FAIL = -1;
	private PayCallback callback;

	public PayHandler(PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handle(int id, Result result) {
		switch (id) {
		case SUCC:
			if (callback != null) {
				this.callback.onSuccess((PayResult) result);
			}
			break;
		case CAN:
			if (callback != null) {
				this.callback.onCancel((PayResult) result);
			}
			break;
		case FAIL:
			if (callback != null) {
				this.callback.onFail((PayResult) result);
			}
			break;
		}
	}

	@Override
	public int getId() {
		return ResultHandler.ID_PAY;
	}

}
