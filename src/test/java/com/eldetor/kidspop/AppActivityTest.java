/*
 * Checks, under Robolectric, that launching AppActivity through AppLauncher wires all four bridges
 * to the new activity and lays the window out over the whole screen. It also checks that resume,
 * pause, the back key and a rotation each reach the game as a call logged on the GLThread.
 * AppLauncher.launch resets the bridge singletons and runs create, start and resume, so each test
 * gets a fresh activity. The game's calls are queued on a separate single-thread executor, so
 * flushGLThread must run before nativeCalls is read or the assertions race that thread.
 */
package com.eldetor.kidspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	@Test
	public void launchStartsTheAppActivityWithTheBridgesAndTheEngine() throws Exception
	{
		AppActivity activity = AppLauncher.launch().get();

		assertEquals(AppActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		assertSame(RuntimeEnvironment.getApplication(), KidsPopApplication.getAppContext());
		assertTrue(KidsPopApplication.getAppContext() instanceof KidsPopApplication);
		for (Object bridge : new Object[] {HelperBridge.getInstance(), OrientationBridge.getInstance(), AudioPlayerBridge.getInstance(), AudioRecorderBridge.getInstance()}) {
			// Each bridge keeps its activity in a private mActivity field, read here by
			// reflection; all four must hold this very instance, not one left from an earlier
			// test.
			assertSame(activity, ReflectionHelpers.getField(bridge, "mActivity"));
		}
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);

		// The engine stand-in loaded the game's library on create, so its native methods answer.
		HelperBridge.finishCocos2d();
		// finishCocos2d is called straight from the test, so its log entry names the test thread
		// rather than GLThread; the call is only logged because onCreate loaded the game library.
		assertTrue(AppLauncher.nativeCalls().contains("HelperBridge.finishCocos2d on " + Thread.currentThread().getName()));
	}

	@Test
	public void resumeAndPauseReachTheGameOnTheGLThread() throws Exception
	{
		ActivityController<AppActivity> controller = AppLauncher.launch();
		AppLauncher.flushGLThread(controller.get());
		// Launch ends in resume, so exactly one onActivityResume is queued; the single-entry list
		// also shows that nothing else reached the game during create and start.
		assertEquals(Collections.singletonList("HelperBridge.onActivityResume on GLThread"), AppLauncher.nativeCalls());

		controller.pause();
		AppLauncher.flushGLThread(controller.get());
		assertTrue(AppLauncher.nativeCalls().contains("HelperBridge.onActivityPause on GLThread"));
	}

	@Test
	public void onlyTheBackKeyDownIsConsumedForTheGame() throws Exception
	{
		AppActivity activity = AppLauncher.launch().get();

		// Only the down event is consumed; the up event and the volume key are sent too, so the
		// count of one below shows that neither of them forwards a back press.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		AppLauncher.flushGLThread(activity);

		assertEquals(1, Collections.frequency(AppLauncher.nativeCalls(), "HelperBridge.onBackPressed on GLThread"));
		// Consuming the back key keeps the activity running; it does not finish on its own.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rotationIsHandledByTheActivityAndReachesTheGame() throws Exception
	{
		ActivityController<AppActivity> controller = AppLauncher.launch();
		AppActivity activity = controller.get();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

		controller.configurationChange(landscape);
		AppLauncher.flushGLThread(activity);

		// Getting the same instance back after the change shows the activity handles rotation
		// itself instead of being recreated; its first log line under its own tag reports the new
		// orientation.
		assertSame(activity, controller.get());
		assertTrue(ShadowLog.getLogsForTag("AppActivity").get(0).msg.startsWith("onConfigurationChanged, orientation: "));
		assertTrue(AppLauncher.nativeCalls().contains("OrientationBridge.rotate on GLThread"));
	}
}
