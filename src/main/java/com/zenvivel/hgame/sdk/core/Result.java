/*
 * Empty marker for results; each handler casts to its concrete result type.
 */
package com.zenvivel.hgame.sdk.core;

public interface Result {

}
