/*
 * Finds a listener's subscriber methods, one per key class, and its sets of producer methods per
 * class; defaultFinder is the reflective implementation.
 */
package com.android.lib.bus;

import java.util.Map;
import java.util.Set;

interface SubscriberFinder {
	
	SubscriberFinder defaultFinder = new ReflectiveSubscriberFinder();
	
	Map<Class<?>, SubscriberMethod> findSubscriberMethods(Object listener);
	
	Map<Class<?>, Set<ProducerMethod>> findProducerMethods(Object listener);
}
