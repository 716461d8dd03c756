/*
 * Holds two untyped references that are set once at construction and never reassigned.
 */
package com.android.lib.bus;

public class Pair {
	
	public final Object first;
	public final Object second;
	
	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}
