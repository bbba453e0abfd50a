/*
 * Stand-in for the cocos2d-x engine's activity. The engine is not rebuilt: this keeps only what the
 * app calls. Like the engine, it loads the game's native library on create; the work given to
 * runOnGLThread runs in order on a thread of its own, "GLThread", that stands for the engine's GL
 * thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity
{
	private static final String GAME_LIBRARY = "cocos2dcpp";

	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable runnable)
		{
			Thread thread = new Thread(runnable, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.loadLibrary(GAME_LIBRARY);
	}

	public void runOnGLThread(Runnable runnable)
	{
		mGLThread.execute(runnable);
	}
}
