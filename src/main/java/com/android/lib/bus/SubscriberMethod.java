package com.android.lib.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A @Subscribe method of one registered object.
 */
class SubscriberMethod {
	final Object target;
	final Method method;

	SubscriberMethod(Object target, Method method) {
		this.target = target;
		this.method = method;
		method.setAccessible(true);
	}

	void handleEvent(Object event) {
		try {
			method.invoke(target, event);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Could not dispatch event " + event + " to " + method, e.getCause());
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SubscriberMethod && ((SubscriberMethod) o).target == target
				&& ((SubscriberMethod) o).method.equals(method);
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(target) * 31 + method.hashCode();
	}
}
