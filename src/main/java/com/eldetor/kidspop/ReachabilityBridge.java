/*
 * Reports the network state as one of three codes by asking ConnectivityManager for the active
 * network.
 */
package com.eldetor.kidspop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ReachabilityBridge
{
	public static final int DISCONNECTED = 0;
	public static final int CONNECTED_WIFI = 1;
	public static final int CONNECTED_WWAN = 2;

	public static int getCurrentReachabilityStatus()
	{
		int result = CONNECTED_WIFI;
		ConnectivityManager cm = (ConnectivityManager)KidsPopApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network still connecting already counts as connected; any type other than Wi-Fi, such
		// as mobile or ethernet, reports as WWAN.
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		if (isConnected) {
			boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
			result = isWiFi ? CONNECTED_WIFI : CONNECTED_WWAN;
		} else {
			result = DISCONNECTED;
		}

		return result;
	}	
}
