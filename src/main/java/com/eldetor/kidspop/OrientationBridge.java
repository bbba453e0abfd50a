/*
 * Translates between the display rotation and five numeric orientation codes shared with native
 * code. getOrientation reads the current rotation from a WindowManager obtained through the
 * application context. setOrientation maps a code to a requested activity orientation and needs
 * setActivity first. rotate() is the native hook AppActivity calls after a configuration change.
 */
package com.eldetor.kidspop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationBridge
{
	private static final String TAG = OrientationBridge.class.getSimpleName();
	private static OrientationBridge sInstance = null;
	/**
	 * This initializer runs on the first getInstance, so KidsPopApplication.onCreate must have run
	 * by then.
	 */
	private WindowManager mWindowManager = (WindowManager)KidsPopApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

	private Activity mActivity;

	public static final int ORIENTATION_UNKNOWN = 0;
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;
	public static final int ORIENTATION_LANDSCAPE_LEFT = 3;
	public static final int ORIENTATION_LANDSCAPE_RIGHT = 4;


	public static OrientationBridge getInstance()
	{
		if (sInstance == null) {
			sInstance = new OrientationBridge();
		}

		return sInstance;
	}

	public void setActivity(Activity activity)
	{
		mActivity = activity;
	}

	public int getOrientation()
	{
		int orientation = ORIENTATION_UNKNOWN;

		Display display = mWindowManager.getDefaultDisplay();
		// Rotation is relative to the device's natural orientation, so a device whose natural
		// orientation is landscape still reports PORTRAIT at ROTATION_0.
		switch (display.getRotation()) {
		case Surface.ROTATION_0:
			orientation = ORIENTATION_PORTRAIT;
			break;
		case Surface.ROTATION_90:
			orientation = ORIENTATION_LANDSCAPE_LEFT;
			break;
		case Surface.ROTATION_180:
			orientation = ORIENTATION_PORTRAIT_UPSIDEDOWN;
			break;
		case Surface.ROTATION_270:
			orientation = ORIENTATION_LANDSCAPE_RIGHT;
			break;
		default:
			break;
		}

		return orientation;
	}

	public void setOrientation(int orientation)
	{

		if (mActivity == null) {
			throw new RuntimeException("not set target activity for orientation.");
		}

		switch (orientation) {
		case ORIENTATION_PORTRAIT:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case ORIENTATION_LANDSCAPE_LEFT:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// The second request replaces the first, so LEFT and RIGHT both end as sensor
			// landscape, where the sensor picks either side.
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case ORIENTATION_LANDSCAPE_RIGHT:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case ORIENTATION_PORTRAIT_UPSIDEDOWN:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;
		// Unknown codes, including ORIENTATION_UNKNOWN, leave the requested orientation unchanged.
		default:
			break;
		}
	}

	public static native void rotate();
}
