package com.android.lib.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A @Produce method of one registered object: it makes the current event of its return type.
 */
class ProducerMethod {
	final Object target;
	final Method method;

	ProducerMethod(Object target, Method method) {
		this.target = target;
		this.method = method;
		method.setAccessible(true);
	}

	Object produceEvent() {
		try {
			return method.invoke(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Producer " + method + " failed", e.getCause());
		}
	}
}
