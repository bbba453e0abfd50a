/*
 * Tests AudioRecorderBridge against Robolectric's shadow MediaRecorder: a timed recording, the cap
 * on the position, and three ways a start or stop can fail. The bridge wraps an inner object held
 * in mRecorder, whose mMediaRecorder field is read by reflection to check the output path, format
 * and encoder. Two nested shadows replace start or stop with a version that throws. Each test
 * picks one through @Config, so the error path is reached without a real microphone.
 */
package com.eldetor.kidspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderBridgeTest
{
	private AppActivity mActivity;
	private AudioRecorderBridge mRecorder;
	private File mFiles;

	@Before
	public void setUp()
	{
		mActivity = AppLauncher.launch().get();
		mRecorder = AudioRecorderBridge.getInstance();
		mFiles = RuntimeEnvironment.getApplication().getFilesDir();
	}

	@Test
	public void aRecordingRunsIntoItsFileUntilTheTimerStopsIt() throws Exception
	{
		File voice = new File(mFiles, "voice/take1.amr");

		// The voice folder does not exist yet, so a successful start shows the bridge creates the
		// parent folder itself.
		assertTrue(mRecorder.recordWithFilePathForDuration(voice.getPath(), 3000));
		assertTrue(voice.getParentFile().isDirectory());
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(mRecorder, "mRecorder"), "mMediaRecorder");
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(voice.getPath(), shadow.getOutputPath());
		assertEquals(MediaRecorder.OutputFormat.AMR_NB, shadow.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, shadow.getAudioEncoder());
		assertEquals(3000, mRecorder.getDuration());
		// A second start while the first recording is still running is refused.
		assertFalse(mRecorder.recordWithFilePathForDuration(new File(mFiles, "take2.amr").getPath(), 3000));

		// Advancing the main looper by exactly the 3000 ms limit fires the stop timer, which then
		// tells the game the recording finished.
		AppLauncher.idle(3000);
		AppLauncher.flushGLThread(mActivity);
		assertTrue(AppLauncher.nativeCalls().contains("AudioRecorderBridge.onAudioRecorderFinished on GLThread"));
		// Once stopped, the position reads 0 rather than the limit.
		assertEquals(0, mRecorder.getCurrentPosition());
	}

	@Test
	public void thePositionIsCappedAtTheLimit() throws Exception
	{
		assertTrue(mRecorder.recordWithFilePathForDuration(new File(mFiles, "short.amr").getPath(), 20));
		// Thread.sleep lets real time run past the 20 ms limit while the looper is not idled, so
		// the stop timer has not fired; the position still reads 20, not 60.
		Thread.sleep(60);

		assertEquals(20, mRecorder.getCurrentPosition());
	}

	@Test
	public void aFolderThatCannotBeMadeFailsTheStart() throws Exception
	{
		File blocker = new File(mFiles, "blocker");
		// A plain file named blocker sits where a folder is needed, so creating blocker/voice must
		// fail.
		assertTrue(blocker.createNewFile());

		assertFalse(mRecorder.recordWithFilePathForDuration(new File(blocker, "voice/take.amr").getPath(), 3000));
		AppLauncher.flushGLThread(mActivity);
		assertTrue(AppLauncher.nativeCalls().contains("AudioRecorderBridge.onAudioRecorderError on GLThread"));
	}

	@Implements(MediaRecorder.class)
	public static class ShadowBusyMicrophone extends ShadowMediaRecorder
	{
		@Implementation
		@Override
		protected void start()
		{
			// Throwing from start stands for a microphone that cannot begin recording.
			throw new RuntimeException("start failed.");
		}
	}

	@Implements(MediaRecorder.class)
	public static class ShadowSilentMicrophone extends ShadowMediaRecorder
	{
		@Implementation
		@Override
		protected void stop()
		{
			// Throwing from stop matches how MediaRecorder behaves when it is stopped before any
			// audio was captured.
			throw new RuntimeException("stop failed.");
		}
	}

	@Test
	@Config(shadows = ShadowBusyMicrophone.class)
	public void aBusyMicrophoneFailsTheStart() throws Exception
	{
		assertFalse(mRecorder.recordWithFilePathForDuration(new File(mFiles, "busy.amr").getPath(), 3000));
		AppLauncher.flushGLThread(mActivity);
		assertTrue(AppLauncher.nativeCalls().contains("AudioRecorderBridge.onAudioRecorderError on GLThread"));
	}

	@Test
	@Config(shadows = ShadowSilentMicrophone.class)
	public void aStopBeforeAnyAudioReleasesTheRecorderAndReportsAnError() throws Exception
	{
		assertTrue(mRecorder.recordWithFilePathForDuration(new File(mFiles, "empty.amr").getPath(), 3000));
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(mRecorder, "mRecorder"), "mMediaRecorder");

		mRecorder.stop();
		AppLauncher.flushGLThread(mActivity);
		// Even though stop threw, the recorder ends up released, and the game hears an error
		// instead of finished.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertTrue(AppLauncher.nativeCalls().contains("AudioRecorderBridge.onAudioRecorderError on GLThread"));
		assertFalse(AppLauncher.nativeCalls().contains("AudioRecorderBridge.onAudioRecorderFinished on GLThread"));
	}
}
