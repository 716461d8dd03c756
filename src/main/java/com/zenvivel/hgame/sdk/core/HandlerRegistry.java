/*
 * Singleton list of ResultHandlers. dispatch calls handle on every handler whose getId equals the
 * target, so a handler registered twice runs twice. reset empties the list and discards the
 * instance.
 */
package com.zenvivel.hgame.sdk.core;

import java.util.ArrayList;

public class HandlerRegistry {
	private static HandlerRegistry instance;
	private ArrayList<ResultHandler> callbacks;

	public static HandlerRegistry getInstance() {
		if (instance == null) {
			instance = new HandlerRegistry();
		}
		return instance;
	}

	private HandlerRegistry() {
		callbacks = new ArrayList<ResultHandler>();
	}

	public void register(ResultHandler callback) {
		callbacks.add(callback);
	}

	public void dispatch(int handlerid, int id, Result result) {
		for (ResultHandler handler : callbacks) {
			if (handler.getId() == handlerid) {
				handler.handle(id, result);
			}
		}
	}

	public void reset() {
		callbacks.clear();
		instance = null;
	}

}
