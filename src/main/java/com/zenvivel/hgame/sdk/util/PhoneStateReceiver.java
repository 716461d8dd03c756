/*
 * Relays phone-state broadcasts to the game page through the activity's webAppCallback, so the
 * page learns when a call begins or ends.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells the page a call starts (ringing or off the hook) or ends (idle). Other states send nothing.
 */
class PhoneStateReceiver extends BroadcastReceiver {
	final WebviewActivity activity;

	PhoneStateReceiver(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives null, which equals none of the three states, so such a broadcast
		// sends nothing.
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			activity.webAppCallback.sendStartCallButton();
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			activity.webAppCallback.sendEndCallButton();
		}
	}
}
