/*
 * Throws IllegalStateException, naming the bus and the caller's Looper, whenever the calling
 * thread's Looper is not the main Looper.
 */
package com.android.lib.bus;

import android.os.Looper;

final class MainThreadEnforcer implements ThreadEnforcer {
	
	@Override
	public void enforce(EventBus bus) {
		
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Event bus " + bus + " accessed from non-main thread " + Looper.myLooper());
		}
		
	}
}
