/*
 * Records microphone audio to a file for native code, with an optional automatic stop after a time
 * limit. recordWithFilePathForDuration builds a fresh inner AudioRecorder for the file, arms a
 * delayed stop message on a Handler and starts recording. stop() cancels that message, ends the
 * recording and drops the recorder. The recorder reports finish or error through a listener that
 * relays to the native callbacks, on the GL thread when an activity is set. Position is measured
 * in wall-clock time from the start of recording.
 */
package com.eldetor.kidspop;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorderBridge
{
	private static final String TAG = AudioRecorderBridge.class.getSimpleName();
	private static AudioRecorderBridge sInstance = null;
	private AppActivity mActivity;
	private AudioRecorder mRecorder;
	/**
	 * Limit from the last record call; 0 or less means no automatic stop and no cap on the
	 * reported position.
	 */
	private int mMaxDuration;				// unit: ms


	public static AudioRecorderBridge getInstance()
	{
		if (sInstance == null) {
			sInstance = new AudioRecorderBridge();
		}

		return sInstance;
	}



	private final int FREQUENCY = 11025;
	private final int CUSTOM_FREQ_SOAP = 1;

	private final int OUT_FREQUENCY = FREQUENCY;
	
	private final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	
	private final int MSG_STOP_RECORDING = 1;	
	private Handler mHandler;


	public interface OnAudioRecorderListener
	{
		void onFinished();
		void onError();
	}

	private OnAudioRecorderListener mAudioRecorderListener = new OnAudioRecorderListener()
	{

		@Override
		public void onFinished()
		{
			if (mActivity != null) {
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onAudioRecorderFinished();
					}
				});
			} else {
				onAudioRecorderFinished();
			}
		}

		@Override
		public void onError()
		{
			if (mActivity != null) {
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onAudioRecorderError();
					}
				});
			} else {
				onAudioRecorderError();
			}
		}

	};


	private AudioRecorderBridge()
	{
		// A Handler built with no looper argument binds to the looper of the thread that first
		// calls getInstance, and the timed stop runs there.
		mHandler = new AudioRecorderHandler();
	}

	public void setActivity(AppActivity activity)
	{
		mActivity = activity;
	}

	public boolean recordWithFilePathForDuration(String filePath, int durationInMS)
	{
		boolean result = false;

		// A call made while recording is refused with false and leaves the current recording and
		// its timer untouched.
		if (mRecorder != null && mRecorder.isRecording()) {
			Log.e(TAG, "can not be record now because already recording.");
			result = false;
		} else {
			mMaxDuration = durationInMS;
			mRecorder = new AudioRecorder(new File(filePath));
			mRecorder.setOnAudioRecorderListener(mAudioRecorderListener);

			// 지정한 시간이 지나면 녹음을 자동으로 멈춘다.
			mHandler.removeMessages(MSG_STOP_RECORDING);
			// Any stop timer from an earlier recording was just cleared. A positive limit arms a
			// new one: 3000 fires the stop 3 s from here, before prepare and start, so the take
			// comes out a little under 3000 ms.
			if (durationInMS > 0) {
				mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORDING, durationInMS);
			}

			// If starting fails, onError has already been sent, and the unstarted recorder stays
			// in mRecorder until the next stop or record call.
			result = mRecorder.startRecording();
		}

		return result;
	}

	public void stop()
	{
		// Removing the message first keeps a pending timer from cutting off a later recording.
		// With no recorder, only that removal happens.
		mHandler.removeMessages(MSG_STOP_RECORDING);
		if (mRecorder != null) {
			mRecorder.stopRecording();
			mRecorder = null;
		}
	}

	public int getDuration()
	{
		return mMaxDuration;
	}

	public int getCurrentPosition()
	{
		// The position is capped at the limit, when one is set. With a 5000 ms limit and the timer
		// firing at 5012 ms, it reports 5000. Once stopped, it reports 0. The timer may clear
		// mRecorder on the main thread meanwhile, so it is read once.
		AudioRecorder recorder = mRecorder;
		int position = (recorder != null ? recorder.getCurrentPosition() : 0);
		return (mMaxDuration > 0 ? Math.min(mMaxDuration, position) : position);
	}

	public static native void onAudioRecorderFinished();
	public static native void onAudioRecorderError();



	private class AudioRecorderHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_STOP_RECORDING:
				stop();
				break;
			default:
				break;
			}
		}
	}

	private class AudioRecorder
	{
		private MediaRecorder mMediaRecorder;
		private File mRecordingFile;
		private boolean mIsRecording;
		private long mRecordingStartTimeMillis;
		private long mRecordingEndTimeMillis;

		private OnAudioRecorderListener mOnAudioRecorderListener;

		public AudioRecorder(File recordingFile)
		{
			mRecordingFile = recordingFile;
			mIsRecording = false;
			mRecordingStartTimeMillis = 0L;
			mRecordingEndTimeMillis = 0L;
		}

		public void setOnAudioRecorderListener(OnAudioRecorderListener l)
		{
			mOnAudioRecorderListener = l;
		}

		public boolean startRecording()
		{
			boolean result = false;

			// mMediaRecorder is non-null only between a successful start and stopRecording, so a
			// repeat call just logs.
			if (mMediaRecorder != null) {
				Log.w(TAG, "recording already... to " + (mRecordingFile != null ? mRecordingFile.getPath() : "null"));
			} else {
				if (mRecordingFile == null) {
					Log.e(TAG, "not set recording file yet.");
					if (mOnAudioRecorderListener != null) {
						mOnAudioRecorderListener.onError();
					}
				} else if (!mRecordingFile.getParentFile().exists() && !mRecordingFile.getParentFile().mkdirs()) {
					if (mOnAudioRecorderListener != null) {
						mOnAudioRecorderListener.onError();
					}
				} else {
					// MediaRecorder needs this order: source, then output format, then file and
					// encoder, then prepare and start.
					mMediaRecorder = new MediaRecorder();
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					mMediaRecorder.setOutputFile(mRecordingFile.getPath());
					mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					try {
						mMediaRecorder.prepare();
						mMediaRecorder.start();
						mIsRecording = true;
						result = true;
						mRecordingStartTimeMillis = System.currentTimeMillis();
					} catch (IOException | RuntimeException e) {
						// start() throws a RuntimeException when the microphone is busy.
						Log.e(TAG, "failed to start audio recording");
						mMediaRecorder.release();
						mMediaRecorder = null;
						if (mOnAudioRecorderListener != null) {
							mOnAudioRecorderListener.onError();
						}				
					}
				}
			}

			return result;
		}

		public void stopRecording()
		{
			if (mMediaRecorder != null) {
				// The end time is taken before stop() so getCurrentPosition freezes where stopping
				// began.
				mIsRecording = false;
				mRecordingEndTimeMillis = System.currentTimeMillis();

				boolean stopped = true;
				try {
					mMediaRecorder.stop();
				} catch (RuntimeException e) {
					// stop() throws when no audio was captured yet, and the file holds none.
					Log.e(TAG, "failed to stop audio recording");
					stopped = false;
				}
				// release runs whether or not stop succeeded, so the microphone is freed on both
				// paths before the listener reports finished or error.
				mMediaRecorder.release();
				mMediaRecorder = null;
				
				if (mOnAudioRecorderListener != null) {
					if (stopped) {
						mOnAudioRecorderListener.onFinished();
					} else {
						mOnAudioRecorderListener.onError();
					}
				}				
			}
		}

		public int getCurrentPosition()
		{
			int currentPositionMS = 0;

			if (mMediaRecorder != null) {
				// While recording this is elapsed wall time; after stop it is the frozen span, so
				// start 1000 and end 4500 give 3500. If start failed, both stamps are still 0 and
				// it gives 0.
				currentPositionMS = (int)(System.currentTimeMillis() - mRecordingStartTimeMillis);
			} else {
				currentPositionMS = (int)(mRecordingEndTimeMillis - mRecordingStartTimeMillis);
			}

			return currentPositionMS;
		}

		public boolean isRecording()
		{
			return mIsRecording;
		}
	}

}
