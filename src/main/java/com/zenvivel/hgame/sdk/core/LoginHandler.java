/*
 * Routes results dispatched under ResultHandler.ID_LOGIN to a LoginCallback by event id 1, 2 or 3.
 * Other ids and a null callback do nothing, and a result that is not a LoginResult makes the cast
 * throw.
 */
package com.zenvivel.hgame.sdk.core;

public class LoginHandler implements ResultHandler {
	public final static int SUCC = 1;
	public final static int CAN = 2;
	public final static int FAIL = 3;
	private LoginCallback callback;

	public LoginHandler(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handle(int id, Result result) {
		switch (id) {
		case SUCC:
			if (callback != null) {
				callback.onSuccess((LoginResult) result);
			}
			break;
		case FAIL:
			if (callback != null) {
				callback.onFail((LoginResult) result);
			}
			break;
		case CAN:
			if (callback != null) {
				callback.onCancel((LoginResult) result);
			}
			break;
		}
	}

	@Override
	public int getId() {
		return ResultHandler.ID_LOGIN;
	}

}
