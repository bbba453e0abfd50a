/*
 * Exercises HelperBridge with a launched AppActivity: the two-press back exit with its toast and
 * two-second window, and the immediate exit. It also covers the app's file paths, the intents for
 * install, call, movie, manual and link, the version name, the navigation bar height, the screen
 * size and the full-screen window flag. Toasts and window changes are checked only after
 * AppLauncher.idle runs the main looper. finishCocos2d is counted by the calling thread's name,
 * because the exit path calls it on the test thread.
 */
package com.eldetor.kidspop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelperBridgeTest
{
	private AppActivity mActivity;
	private HelperBridge mHelper;

	@Before
	public void setUp()
	{
		mActivity = AppLauncher.launch().get();
		mHelper = HelperBridge.getInstance();
	}

	private static int finishCocos2dCalls()
	{
		// Counts only entries logged from the current thread, so calls made on GLThread are not
		// counted.
		return Collections.frequency(AppLauncher.nativeCalls(), "HelperBridge.finishCocos2d on " + Thread.currentThread().getName());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits()
	{
		mHelper.finishActivity(false);
		AppLauncher.idle(0);
		// A first press with false shows the prompt toast and leaves the activity open.
		assertEquals("'뒤로가기'를 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(mActivity.isFinishing());

		// 1500 ms is inside the window, so the second press exits: finishCocos2d is called once
		// and the activity finishes.
		AppLauncher.idle(1500);
		mHelper.finishActivity(false);
		assertEquals(1, finishCocos2dCalls());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void backAgainAfterTheWindowOnlyShowsTheToastAgain()
	{
		mHelper.finishActivity(false);
		// 2500 ms is past the window, so the second press counts as a first press again and only
		// shows the toast a second time.
		AppLauncher.idle(2500);
		mHelper.finishActivity(false);
		AppLauncher.idle(0);

		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(0, finishCocos2dCalls());
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void immediateExitFinishesAtOnce()
	{
		// Passing true skips the toast and exits at once, with no idle needed.
		mHelper.finishActivity(true);

		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(1, finishCocos2dCalls());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void pathsAreTheAppsFilesDirectories()
	{
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(app.getExternalFilesDir(null).getPath(), mHelper.getSharedPath());
		assertEquals(app.getFilesDir().getPath(), mHelper.getSandboxedPath());

		mHelper.printPredefinedDirectories();
		// Two log lines under the bridge's tag, one for each directory.
		assertEquals(2, ShadowLog.getLogsForTag("HelperBridge").size());
	}

	@Test
	public void installPackageViewsTheArchiveFromTheAppContext()
	{
		// The install intent starts from the application context, so it carries
		// FLAG_ACTIVITY_NEW_TASK and is read from the application's shadow, not the activity's.
		mHelper.installPackage("/sdcard/update.apk");

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void callMovieManualAndLinkStartFromTheActivity()
	{
		mHelper.phonecall("0212345678");
		Intent call = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0212345678"), call.getData());

		mHelper.playMovie("http://example.com/intro.mp4");
		Intent movie = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, movie.getAction());
		assertEquals(Uri.parse("http://example.com/intro.mp4"), movie.getData());
		assertEquals("video/*", movie.getType());

		String manualUrl = "http://example.com/manual.pdf?lang=ko&page=2";
		mHelper.viewOnlineManual(manualUrl);
		// The manual opens inside a docs viewer page; the given url comes back intact from the url
		// parameter, its own query string included, so it must be encoded when the viewer link is
		// built.
		Uri viewer = shadowOf(mActivity).getNextStartedActivity().getData();
		assertEquals("docs.google.com", viewer.getHost());
		assertEquals(manualUrl, viewer.getQueryParameter("url"));
		assertEquals("true", viewer.getQueryParameter("embedded"));

		mHelper.viewYoonsLink("http://example.com/shop");
		Intent link = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://example.com/shop"), link.getData());
	}

	@Test
	public void bundleVersionIsTheManifestsVersionName()
	{
		// The expected value is the versionName from the test manifest.
		assertEquals("1.0", mHelper.getBundleVersion());
	}

	@Test
	public void navigationBarHeightIsFixedOnlyOnG2()
	{
		// Robolectric's default device name is not g2, so the height is 0; only after the device
		// is set to g2 does the fixed value 10 come back.
		assertEquals(0, mHelper.getNavigationBarHeight());

		ShadowBuild.setDevice("g2");
		assertEquals(10, mHelper.getNavigationBarHeight());
	}

	@Test
	public void screenResolutionFollowsTheDisplayMetrics()
	{
		// At mdpi one dp is one pixel, so 360dp by 640dp gives 360 by 640 pixels.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-mdpi");

		assertArrayEquals(new int[] {360, 640}, mHelper.getScreenResolution());
	}

	@Test
	public void fullScreenIsSetAndClearedOnTheActivityWindow()
	{
		// The flag is checked only after idle(0) runs the change posted to the main looper; the
		// same holds when it is cleared.
		mHelper.enableAndroidFullScreen();
		AppLauncher.idle(0);
		assertTrue((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		mHelper.disableAndroidFullScreen();
		AppLauncher.idle(0);
		assertEquals(0, mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
