/*
 * Per-thread Boolean that starts false on each thread's first get; overriding createFlag changes
 * that starting value.
 */
package com.android.lib.bus;

class PostingStateThreadLocal extends ThreadLocal<Boolean> {
	
	final EventBus bus;
	
	PostingStateThreadLocal(EventBus bus) {
		this.bus = bus;
	}
	
	@Override
	protected Boolean initialValue() {
		return createFlag();
	}
	
	protected Boolean createFlag() {
		return false;
	}
}
