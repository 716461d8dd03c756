package com.android.lib.bus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds the annotated methods of an object's class: @Subscribe methods take the event as their
 * one argument, @Produce methods take none and return it.
 */
final class AnnotatedMethodScanner {

	static Map<Class<?>, SubscriberMethod> findSubscriberMethods(Object listener) {
		Map<Class<?>, SubscriberMethod> found = new HashMap<Class<?>, SubscriberMethod>();
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
				found.put(method.getParameterTypes()[0], new SubscriberMethod(listener, method));
			}
		}
		return found;
	}

	static Map<Class<?>, Set<ProducerMethod>> findProducerMethods(Object listener) {
		Map<Class<?>, Set<ProducerMethod>> found = new HashMap<Class<?>, Set<ProducerMethod>>();
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(Produce.class) && method.getParameterTypes().length == 0) {
				if (!found.containsKey(method.getReturnType())) {
					found.put(method.getReturnType(), new HashSet<ProducerMethod>());
				}
				found.get(method.getReturnType()).add(new ProducerMethod(listener, method));
			}
		}
		return found;
	}
}
