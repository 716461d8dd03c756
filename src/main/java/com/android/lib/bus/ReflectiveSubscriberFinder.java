/*
 * SubscriberFinder that passes both lookups straight to AnnotatedMethodScanner's static methods
 * and keeps no state, which lets one shared instance, the interface's defaultFinder, serve every
 * listener.
 */
package com.android.lib.bus;

import java.util.Map;
import java.util.Set;

final class ReflectiveSubscriberFinder implements SubscriberFinder {
	
	@Override
	public Map<Class<?>, SubscriberMethod> findSubscriberMethods(Object listener) {
		return AnnotatedMethodScanner.findSubscriberMethods(listener);
	}
	
	@Override
	public Map<Class<?>, Set<ProducerMethod>> findProducerMethods(Object listener) {
		return AnnotatedMethodScanner.findProducerMethods(listener);
	}
}
