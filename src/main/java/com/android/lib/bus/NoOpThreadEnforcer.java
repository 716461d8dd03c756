/*
 * ThreadEnforcer whose enforce does nothing, so calls pass from any thread.
 */
package com.android.lib.bus;

final class NoOpThreadEnforcer implements ThreadEnforcer {
	
	@Override
	public void enforce(EventBus bus) {
		
	}
}
