// Stand-in for the Umeng push SDK: told the device token once push is on.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String deviceToken);
}
