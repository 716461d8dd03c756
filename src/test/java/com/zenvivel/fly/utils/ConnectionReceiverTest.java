/*
 * Checks how the app's settings record the network type after a connectivity broadcast. The test
 * sets the shadow ConnectivityManager's Wi-Fi and mobile network info, broadcasts
 * CONNECTIVITY_ACTION, and reads the stored value back.
 */
package com.zenvivel.fly.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.base.FlyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The manifest's ConnectionReceiver keeps the network type in the app's settings. */
public class ConnectionReceiverTest extends AppTestBase {

	@Test
	public void connectivityChangeSetsWifiWwanOrNone() {
		// Wi-Fi wins when both networks are connected, mobile alone gives "wwan", and neither
		// gives "none".
		assertEquals("wifi", networkTypeAfter(true, true));
		assertEquals("wwan", networkTypeAfter(false, true));
		assertEquals("none", networkTypeAfter(false, false));
	}

	private static String networkTypeAfter(boolean wifi, boolean mobile) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
		// The broadcast reaches the receiver declared in the manifest; the stored type is read
		// only after advance returns.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		advance(10);
		// The value is read from the settings object's networkType field by reflection.
		return ReflectionHelpers.getField(FlyApplication.getInstance().getSettings(), "networkType");
	}

	private static NetworkInfo network(int type, boolean connected) {
		// The detailed state and the coarse state are set to match, and the network is marked
		// available with subtype 0, so only the connected flag differs between cases.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
