/*
 * Routes share results to a ShareCallback by event id. Its constants give cancel -2 and failure
 * -1, the reverse of the result codes in ShareResult, so callers pass the constants. Unknown ids
 * and a null callback do nothing.
 */
package com.zenvivel.hgame.sdk.core;

public class ShareHandler implements ResultHandler {
	public static final int SUCC = 0;
	public static final int CAN = -2;
	public static final int FAIL = -1;
	private ShareCallback callback;

	public ShareHandler(ShareCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handle(int id, Result result) {
		switch (id) {
		case SUCC:
			if (callback != null) {
				this.callback.onSuccess((ShareResult) result);
			}
			break;
		case CAN:
			if (callback != null) {
				this.callback.onCancel((ShareResult) result);
			}
			break;
		case FAIL:
			if (callback != null) {
				this.callback.onFail((ShareResult) result);
			}
			break;
		}
	}

	@Override
	public int getId() {
		return ResultHandler.ID_SHARE;
	}

}
