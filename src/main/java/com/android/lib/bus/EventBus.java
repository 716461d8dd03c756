package com.android.lib.bus;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Delivers posted events to the @Subscribe methods of registered objects, on the main thread.
 * Events posted while one is being delivered are queued and delivered after it, in order. A
 * subscriber that registers is given the current event of each @Produce method of its type.
 */
public class EventBus {

	static class PendingPost {
		final Object event;
		final SubscriberMethod subscriber;

		PendingPost(Object event, SubscriberMethod subscriber) {
			this.event = event;
			this.subscriber = subscriber;
		}
	}

	private final Map<Class<?>, Set<SubscriberMethod>> subscribersByType = new ConcurrentHashMap<Class<?>, Set<SubscriberMethod>>();
	private final Map<Class<?>, Set<ProducerMethod>> producersByType = new ConcurrentHashMap<Class<?>, Set<ProducerMethod>>();
	private final ThreadEnforcer enforcer;
	private final SubscriberFinder finder = SubscriberFinder.defaultFinder;
	private final ThreadLocal<ConcurrentLinkedQueue<PendingPost>> pendingPosts = new PostQueueThreadLocal(this);
	private final ThreadLocal<Boolean> dispatching = new PostingStateThreadLocal(this);

	public EventBus() {
		this(ThreadEnforcer.MAIN_THREAD);
	}

	public EventBus(ThreadEnforcer enforcer) {
		this.enforcer = enforcer;
	}

	public void register(Object listener) {
		enforcer.enforce(this);
		for (Map.Entry<Class<?>, Set<ProducerMethod>> entry : finder.findProducerMethods(listener).entrySet()) {
			setOf(producersByType, entry.getKey()).addAll(entry.getValue());
			for (ProducerMethod producer : entry.getValue()) {
				for (SubscriberMethod subscriber : setOf(subscribersByType, entry.getKey())) {
					deliver(producer, subscriber);
				}
			}
		}
		for (Map.Entry<Class<?>, SubscriberMethod> entry : finder.findSubscriberMethods(listener).entrySet()) {
			setOf(subscribersByType, entry.getKey()).add(entry.getValue());
			for (ProducerMethod producer : setOf(producersByType, entry.getKey())) {
				deliver(producer, entry.getValue());
			}
		}
	}

	public void unregister(Object listener) {
		enforcer.enforce(this);
		for (Map.Entry<Class<?>, Set<ProducerMethod>> entry : finder.findProducerMethods(listener).entrySet()) {
			setOf(producersByType, entry.getKey()).removeAll(entry.getValue());
		}
		for (Map.Entry<Class<?>, SubscriberMethod> entry : finder.findSubscriberMethods(listener).entrySet()) {
			setOf(subscribersByType, entry.getKey()).remove(entry.getValue());
		}
	}

	public void post(Object event) {
		enforcer.enforce(this);
		for (Class<?> type = event.getClass(); type != null; type = type.getSuperclass()) {
			for (SubscriberMethod subscriber : setOf(subscribersByType, type)) {
				pendingPosts.get().offer(new PendingPost(event, subscriber));
			}
		}
		if (dispatching.get()) {
			return;
		}
		dispatching.set(true);
		try {
			PendingPost post;
			while ((post = pendingPosts.get().poll()) != null) {
				post.subscriber.handleEvent(post.event);
			}
		} finally {
			dispatching.set(false);
		}
	}

	private void deliver(ProducerMethod producer, SubscriberMethod subscriber) {
		Object event = producer.produceEvent();
		if (event != null) {
			subscriber.handleEvent(event);
		}
	}

	private static <T> Set<T> setOf(Map<Class<?>, Set<T>> map, Class<?> type) {
		Set<T> set = map.get(type);
		if (set == null) {
			set = new CopyOnWriteArraySet<T>();
			map.put(type, set);
		}
		return set;
	}
}
