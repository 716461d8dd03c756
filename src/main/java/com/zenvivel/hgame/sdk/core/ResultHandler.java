/*
 * Declares the callback that receives a Result together with its outcome code and reports which
 * kind of result it serves.
 */
package com.zenvivel.hgame.sdk.core;

/**
 * The ID_* values select the handlers that dispatch reaches. The id argument of handle is an
 * outcome code defined per implementation.
 */
public interface ResultHandler {
	int ID_LOGIN = 1;
	int ID_PAY = 2;
	int ID_SHARE = 3;
	int ID_TICKET = 4;

	void handle(int id, Result result);

	int getId();
}
