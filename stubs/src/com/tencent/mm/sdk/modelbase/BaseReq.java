// Stand-in for the Tencent WeChat open SDK (libammsdk, not served by any registry): the base of the
// requests an app hands to WeChat. Nothing is sent anywhere.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
