/*
 * Gives each thread its own ConcurrentLinkedQueue of EventBus.PendingPost, created on that
 * thread's first get through createQueue, which a subclass can override to supply another queue.
 */
package com.android.lib.bus;

import java.util.concurrent.ConcurrentLinkedQueue;

class PostQueueThreadLocal extends ThreadLocal<ConcurrentLinkedQueue<EventBus.PendingPost>> {
	
	final EventBus bus;
	
	PostQueueThreadLocal(EventBus bus) {
		this.bus = bus;
	}
	
	@Override
	protected ConcurrentLinkedQueue<EventBus.PendingPost> initialValue() {
		return createQueue();
	}
	
	protected ConcurrentLinkedQueue<EventBus.PendingPost> createQueue() {
		return new ConcurrentLinkedQueue<>();
	}
}
