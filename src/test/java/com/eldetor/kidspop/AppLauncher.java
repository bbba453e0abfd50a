package com.eldetor.kidspop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher does, and reads what reached the native stand-in.
 */
final class AppLauncher
{
	private AppLauncher()
	{
	}

	/**
	 * The bridges are singletons that outlive a test: each launch starts them afresh, then builds
	 * the launcher activity from the manifest through create, start and resume.
	 */
	static ActivityController<AppActivity> launch()
	{
		for (Class<?> bridge : new Class<?>[] {HelperBridge.class, OrientationBridge.class, AudioPlayerBridge.class, AudioRecorderBridge.class}) {
			ReflectionHelpers.setStaticField(bridge, "sInstance", null);
		}
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.eldetor.kidspop");
		return Robolectric.buildActivity(AppActivity.class, launcher).setup();
	}

	/** Lets the main looper's clock run on by millis, running what falls due. */
	static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the work posted to the GL thread so far has run. */
	static void flushGLThread(AppActivity activity) throws InterruptedException
	{
		final CountDownLatch done = new CountDownLatch(1);
		activity.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				done.countDown();
			}
		});
		if (!done.await(5, TimeUnit.SECONDS)) {
			throw new AssertionError("GL thread did not run");
		}
	}

	/** The calls the native stand-in logged, as "Class.method on thread". */
	static List<String> nativeCalls()
	{
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			calls.add(item.msg);
		}
		return calls;
	}
}
