/*
 * Checks both directions of OrientationBridge. Reading turns the display rotation into one of the
 * game's orientation values; setting turns a game orientation into the activity's requested screen
 * orientation. The read test still launches, because launching resets the bridge singleton and
 * gives it an activity.
 */
package com.eldetor.kidspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class OrientationBridgeTest
{
	@Test
	public void displayRotationMapsToTheGamesOrientation()
	{
		AppLauncher.launch();
		OrientationBridge bridge = OrientationBridge.getInstance();
		int[][] rotations = {
			{Surface.ROTATION_0, OrientationBridge.ORIENTATION_PORTRAIT},
			{Surface.ROTATION_90, OrientationBridge.ORIENTATION_LANDSCAPE_LEFT},
			{Surface.ROTATION_180, OrientationBridge.ORIENTATION_PORTRAIT_UPSIDEDOWN},
			{Surface.ROTATION_270, OrientationBridge.ORIENTATION_LANDSCAPE_RIGHT},
		};
		for (int[] rotation : rotations) {
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation[0]);
			// Each of the four Surface rotations maps to its own game value, for example
			// ROTATION_90 to ORIENTATION_LANDSCAPE_LEFT.
			assertEquals(rotation[1], bridge.getOrientation());
		}
	}

	@Test
	public void setOrientationRequestsItOfTheActivity()
	{
		AppActivity activity = AppLauncher.launch().get();
		OrientationBridge bridge = OrientationBridge.getInstance();

		bridge.setOrientation(OrientationBridge.ORIENTATION_PORTRAIT_UPSIDEDOWN);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
		bridge.setOrientation(OrientationBridge.ORIENTATION_UNKNOWN);
		// ORIENTATION_UNKNOWN leaves the last request, reverse portrait, in place.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
		bridge.setOrientation(OrientationBridge.ORIENTATION_LANDSCAPE_RIGHT);
		// LANDSCAPE_RIGHT asks for sensor landscape, not a fixed side.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		bridge.setOrientation(OrientationBridge.ORIENTATION_PORTRAIT);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		// With no activity set, setOrientation throws a RuntimeException instead of ignoring the
		// call.
		bridge.setActivity(null);
		try {
			bridge.setOrientation(OrientationBridge.ORIENTATION_PORTRAIT);
			fail("no activity to turn");
		} catch (RuntimeException expected) {
		}
	}
}
