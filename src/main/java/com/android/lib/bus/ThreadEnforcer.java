/*
 * Check run against a bus: NO_OP lets any thread through, MAIN_THREAD requires the main Looper.
 */
package com.android.lib.bus;

public interface ThreadEnforcer {
	
	ThreadEnforcer NO_OP = new NoOpThreadEnforcer();
	
	ThreadEnforcer MAIN_THREAD = new MainThreadEnforcer();
	
	void enforce(EventBus bus);
}
