// Stand-in for the Umeng push SDK: told once push is off.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String deviceToken);
}
