/*
 * Hands every caller the same EventBus, created once when the class loads.
 */
package com.android.lib.bus;

public final class BusProvider {
	
	private static final EventBus DEFAULT_BUS = new EventBus();
	
	public static EventBus getDefaultBus() {
		return DEFAULT_BUS;
	}
}
