/*
 * Drives AudioPlayerBridge against Robolectric's shadow MediaPlayer, where every opened source
 * reports the same 1000 ms sound through mSound. The main looper's clock is advanced by hand with
 * AppLauncher.idle, so playback time moves only when a test says so. The tests cover play, seek,
 * pause and resume on an asset, opening a plain path and a file URI, a missing asset, and a
 * scheduled player error. Each then reads which completion and error callbacks reached the game on
 * the GLThread.
 */
package com.eldetor.kidspop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerBridgeTest
{
	private AppActivity mActivity;
	private AudioPlayerBridge mPlayer;
	/** What the host's MediaPlayer learns from any sound it opens: a 1000 ms sound. */
	private ShadowMediaPlayer.MediaInfo mSound = new ShadowMediaPlayer.MediaInfo(1000, 0);

	@Before
	public void setUp()
	{
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
		{
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource)
			{
				// Returning the field rather than a new MediaInfo lets a test schedule errors on
				// mSound before it plays.
				return mSound;
			}
		});
		mActivity = AppLauncher.launch().get();
		mPlayer = AudioPlayerBridge.getInstance();
	}

	@Test
	public void anAssetSoundPlaysToItsEndAndTellsTheGame() throws Exception
	{
		assertTrue(mPlayer.playWithFilepath("assets/sounds/pop.mp3"));
		assertEquals(1000, mPlayer.getDuration());
		mPlayer.seekTo(400);
		AppLauncher.idle(0);
		assertEquals(400, mPlayer.getCurrentPosition());
		mPlayer.pause();
		AppLauncher.idle(300);
		// Paused at 400, letting 300 ms pass must leave the position unchanged.
		assertEquals(400, mPlayer.getCurrentPosition());

		mPlayer.play();
		// 400 already played plus 600 more reaches the 1000 ms end, so completion fires; the flush
		// then lets the game callback run on GLThread.
		AppLauncher.idle(600);
		AppLauncher.flushGLThread(mActivity);
		assertEquals(Arrays.asList("HelperBridge.onActivityResume on GLThread", "AudioPlayerBridge.onAudioPlayerCompleted on GLThread"), AppLauncher.nativeCalls());
	}

	@Test
	public void pathsAndUrisOpenAndAMissingAssetDoesNot() throws Exception
	{
		File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pop.mp3");
		new FileOutputStream(sound).close();

		// An empty file is enough, since the shadow player takes the length from mSound, not from
		// the file's contents.
		assertTrue(mPlayer.playWithFilepath(sound.getPath()));
		mPlayer.stop();
		assertTrue(mPlayer.playWithFilepath(Uri.fromFile(sound).toString()));
		assertFalse(mPlayer.playWithFilepath("assets/sounds/missing.mp3"));
	}

	@Test
	public void aPlayerErrorTellsTheGameThenCompletes() throws Exception
	{
		mSound.scheduleErrorAtOffset(200, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		assertTrue(mPlayer.playWithFilepath("assets/sounds/pop.mp3"));
		AppLauncher.idle(200);
		AppLauncher.flushGLThread(mActivity);

		// The error scheduled at 200 ms reaches the game first, and completion follows it, in that
		// order.
		assertEquals(Arrays.asList("HelperBridge.onActivityResume on GLThread", "AudioPlayerBridge.onAudioPlayerError on GLThread", "AudioPlayerBridge.onAudioPlayerCompleted on GLThread"), AppLauncher.nativeCalls());
	}
}
