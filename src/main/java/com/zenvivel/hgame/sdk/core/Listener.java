/*
 * Empty marker; CallbackDispatcher.register sorts listeners by instanceof on subinterfaces.
 */
package com.zenvivel.hgame.sdk.core;

public interface Listener {

}
