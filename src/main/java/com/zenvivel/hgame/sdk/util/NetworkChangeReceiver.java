/*
 * Broadcast receiver that, on any intent, reads the active network from the activity's
 * ConnectivityManager and hands it, null when none is active, to
 * WebviewActivity.handleNetworkChange.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver {
	final WebviewActivity activity;
	
	NetworkChangeReceiver(WebviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo ni = activity.connectivityManager.getActiveNetworkInfo();
		activity.handleNetworkChange(ni);
	}
}
