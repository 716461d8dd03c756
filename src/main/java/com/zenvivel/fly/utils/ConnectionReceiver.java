/*
 * Rewrites the app's stored network type on each broadcast it receives. It checks whether the
 * mobile and wifi networks are connected and stores "wifi", "wwan" or "none" in the application
 * settings.
 */
package com.zenvivel.fly.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvivel.fly.base.FlyApplication;

public class ConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        updateNetworkState(conMgr);
    }

    private void updateNetworkState(ConnectivityManager conMgr) {
        // With no ConnectivityManager, the type falls back to "none".
        if (conMgr != null) {

            NetworkInfo mobNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isMobileConnected = false;
            // getNetworkInfo can return null for a network type, for example on a device without
            // that radio, so null counts as not connected.
            if(mobNetInfo != null) {
            	isMobileConnected = mobNetInfo.isConnected();
            }
            
        	NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);	 
            boolean isWifiConnected = false;
            if(wifiInfo != null) {
            	isWifiConnected = wifiInfo.isConnected();
            }
            
        	
            // Wifi takes precedence, so with both wifi and mobile connected the stored type is
            // "wifi".
            if (isWifiConnected) {
            	FlyApplication.getInstance().getSettings().setNetworkType("wifi");
            } else if (isMobileConnected){
            	FlyApplication.getInstance().getSettings().setNetworkType("wwan");
            } else {
            	FlyApplication.getInstance().getSettings().setNetworkType("none");
            }
        } else {
        	FlyApplication.getInstance().getSettings().setNetworkType("none");
        }
    }
}
