/*
 * Checks that ReachabilityBridge's static status follows the connectivity manager's active
 * network. No network, or a disconnected one, gives DISCONNECTED; a Wi-Fi network gives
 * CONNECTED_WIFI, and a mobile network gives CONNECTED_WWAN.
 */
package com.eldetor.kidspop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReachabilityBridgeTest
{
	@Test
	public void statusFollowsTheActiveNetwork()
	{
		AppLauncher.launch();
		// The shadow of the application's ConnectivityManager lets each step set the active
		// network directly.
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(ReachabilityBridge.DISCONNECTED, ReachabilityBridge.getCurrentReachabilityStatus());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ReachabilityBridge.CONNECTED_WIFI, ReachabilityBridge.getCurrentReachabilityStatus());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		// A mobile network that is still connecting already counts as CONNECTED_WWAN.
		assertEquals(ReachabilityBridge.CONNECTED_WWAN, ReachabilityBridge.getCurrentReachabilityStatus());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A Wi-Fi network in the disconnected state reads as DISCONNECTED, so the network type
		// alone does not decide the status.
		assertEquals(ReachabilityBridge.DISCONNECTED, ReachabilityBridge.getCurrentReachabilityStatus());
	}
}
