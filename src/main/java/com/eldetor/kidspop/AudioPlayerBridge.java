/*
 * Plays one audio clip at a time for native code through a single MediaPlayer, created once in the
 * private constructor and reused for every clip. playWithFilepath resets the player, picks a data
 * source from the path form, prepares synchronously and starts. The other public methods act on
 * whichever clip was last loaded. Completion and error events are relayed to the native callbacks,
 * on the GL thread when an activity has been set.
 */
package com.eldetor.kidspop;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayerBridge
{
	private static final String TAG = AudioPlayerBridge.class.getSimpleName();
	private static AudioPlayerBridge sInstance = null;
	private AppActivity mActivity;
	private MediaPlayer mPlayer;

	public static AudioPlayerBridge getInstance()
	{
		if (sInstance == null) {
			sInstance = new AudioPlayerBridge();
		}

		return sInstance;
	}

	private AudioPlayerBridge()
	{
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void setActivity(AppActivity activity)
	{
		mActivity = activity;
	}

	public boolean playWithFilepath(String filePath)
	{
		boolean result = false;

		try {
			// playback can only be started from the following states: Preparing, Prepared, Started,
			// Paused, Stopped, PlaybackCompleted
			mPlayer.reset();

			if (filePath.startsWith("assets/")) {
				String relativePath = filePath.substring("assets/".length());
				AssetFileDescriptor afd = KidsPopApplication.getAppContext().getAssets().openFd(relativePath);
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else {
				Uri parsedURI;
				if (filePath.startsWith("/")) {
					parsedURI = Uri.parse("file://" + filePath);
				} else {
					parsedURI = Uri.parse(filePath);
				}

				mPlayer.setDataSource(KidsPopApplication.getAppContext(), parsedURI);
			}

			// prepare() blocks until the source is ready, so a network URI holds the calling
			// thread. The listeners are attached after start, and they are the same two field
			// objects on every call.
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(mOnCompletionListener);
			mPlayer.setOnErrorListener(mOnErrorListener);
			result = true;

		} catch (IllegalArgumentException e) {
			// Every failure is printed and reported as false; the player stays in whatever state
			// the failing call left it.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private boolean setDataSourceFromAssetPath(MediaPlayer player, String filePath) throws IllegalArgumentException, IllegalStateException, IOException
	{
		// use AssetFileDescriptor for android to get resource descriptor.
		String relativePath = filePath.substring("assets/".length());
		AssetFileDescriptor afd = KidsPopApplication.getAppContext().getAssets().openFd(relativePath);
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();

		return true;
	}

	public void play()
	{
		mPlayer.start();
	}

	public void pause()
	{
		// MediaPlayer 의 각 메소드 호출 제약사항에 대해서는 아래엣 참고하면 됨.
		// 다행이 MediaPlayer 가 paused 상태에서도 pause() 메쏘드를 부를 수 있음.
		// http://developer.android.com/reference/android/media/MediaPlayer.html

		mPlayer.pause();
	}

	public void stop()
	{
		// MediaPlayer may throw an exception on stop() method when it has not prepared yet...
		mPlayer.stop();
	}

	public void seekTo(int msec)
	{
		mPlayer.seekTo(msec);
	}

	public int getDuration()
	{
		return mPlayer.getDuration();
	}

	public int getCurrentPosition()
	{
		return mPlayer.getCurrentPosition();
	}

	public static native void onAudioPlayerCompleted();
	public static native void onAudioPlayerError();


	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			if (mActivity != null) {
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onAudioPlayerCompleted();
					}
				});
			} else {
				onAudioPlayerCompleted();
			}
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener()
	{
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			if (mActivity != null) {
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onAudioPlayerError();
					}
				});
			} else {
				onAudioPlayerError();
			}

			// Returning false makes MediaPlayer also call the completion listener, so native code
			// can receive both an error and a completion for one clip.
			return false;
		}
	};
}
