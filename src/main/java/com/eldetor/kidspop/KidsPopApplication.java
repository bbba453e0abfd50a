/*
 * Stores the Application instance in onCreate so any class can reach a Context; getAppContext
 * returns null before that.
 */
package com.eldetor.kidspop;

import android.app.Application;
import android.content.Context;

public class KidsPopApplication extends Application
{
	private static Context sAppCtx;

	@Override
	public void onCreate()
	{
		super.onCreate();
		sAppCtx = this;
	}

	public static Context getAppContext()
	{
		return sAppCtx;
	}
}
