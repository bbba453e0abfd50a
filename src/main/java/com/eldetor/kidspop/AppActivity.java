/*
 * Hosts the Cocos2d-x game and forwards Android lifecycle, back-key and rotation events into
 * native code. The constructor hands itself to the four bridge singletons before onCreate runs, so
 * their callbacks and intents have an activity to use. Each forward to native code goes through
 * runOnGLThread, so the native handlers run on the engine's GL thread, not the UI thread.
 */
package com.eldetor.kidspop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity
{
	private static final String TAG = AppActivity.class.getSimpleName();


	public AppActivity()
	{
		HelperBridge.getInstance().setActivity(this);
		OrientationBridge.getInstance().setActivity(this);
		AudioPlayerBridge.getInstance().setActivity(this);
		AudioRecorderBridge.getInstance().setActivity(this);
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		// Only the DOWN event of BACK is consumed; its UP event and every other key fall through
		// to the default dispatch.
		if (action == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// 뒤로가기 키는 DOWN 이벤트에서 바로 처리한다.
					runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							HelperBridge.onBackPressed();
						}
					});

					return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 화면 전체 영역을 기준으로 윈도우를 배치한다.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		// 윈도우가 화면 경계를 벗어나 배치될 수 있도록 한다.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

	}

	protected void onResume()
	{
		super.onResume();

		runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				HelperBridge.onActivityResume();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The orientation read here is only logged; rotate() is given no value and works it out on
		// the native side.
		int orientation = OrientationBridge.getInstance().getOrientation();
		Log.d(TAG,  "onConfigurationChanged, orientation: " + orientation);

		runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				OrientationBridge.rotate();
			}
		});

		super.onConfigurationChanged(newConfig);
	}

	protected void onPause()
	{
		super.onPause();

		runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				HelperBridge.onActivityPause();
			}
		});
	}

}
