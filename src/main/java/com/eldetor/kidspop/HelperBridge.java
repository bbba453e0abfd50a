/*
 * Gathers platform services for native code: storage paths, version name, screen and navigation
 * bar sizes, intents for installing, calling, video and web pages, fullscreen toggling and a
 * press-back-twice exit. setActivity must come before the methods that start activities or touch
 * the window; the rest use the application context. The exit logic keeps one flag,
 * mActivityFinishEnabled, which finishActivity sets and a delayed HelperHandler message clears
 * 2000 ms later.
 */
package com.eldetor.kidspop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;

public class HelperBridge
{
	private final String TAG = HelperBridge.class.getSimpleName();
	private static HelperBridge sInstance;
	private AppActivity mActivity;
	
	private static final int MSG_ACTIVITY_FINISH_DISABLED = 0;
	
	/**
	 * Created with the singleton, so it runs on the looper of the thread that first calls
	 * getInstance. Toasts and window changes are posted through it.
	 */
	private Handler mHandler = new HelperHandler();
	private boolean mActivityFinishEnabled = false;
	
	
	private HelperBridge()
	{
	}

	public static HelperBridge getInstance()
	{
		if (sInstance == null) {
			sInstance = new HelperBridge();
		}

		return sInstance;
	}

	public void setActivity(AppActivity activity)
	{
		mActivity = activity;
	}


	public String getSharedPath()
	{
		File filesDirectory = KidsPopApplication.getAppContext().getExternalFilesDir(null);
		return filesDirectory.getPath();
	}
	public String getSandboxedPath()
	{
		File filesDirectory = KidsPopApplication.getAppContext().getFilesDir();
		return filesDirectory.getPath();
	}
	public void printPredefinedDirectories()
	{
		Log.d(TAG, "sharedPath     : " + getSharedPath());
		Log.d(TAG, "sandboxedPath     : " + getSandboxedPath());
	}

	public void installPackage(String packagePathOrURL)
	{
		Intent packageInstallIntent = new Intent( Intent.ACTION_VIEW );
		packageInstallIntent.setDataAndType( Uri.fromFile(new File(packagePathOrURL)), "application/vnd.android.package-archive" );
		// NEW_TASK is needed because the application context, not an activity, starts the
		// installer.
		packageInstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		KidsPopApplication.getAppContext().startActivity( packageInstallIntent );
	}

	public void phonecall(String phoneNumber)
	{
		// ACTION_CALL dials at once, with no confirmation screen, and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
		mActivity.startActivity(intent);
	}

	public String getBundleVersion()
	{
		String versionName = null;
		try {
			PackageInfo pkg = KidsPopApplication.getAppContext().getPackageManager().getPackageInfo(KidsPopApplication.getAppContext().getPackageName(), 0);
			versionName = pkg.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package lookup fails.
		return versionName;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public int getNavigationBarHeight()
	{
        int navigationBarHeight = 0;
        
        boolean hasMenuKey = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	hasMenuKey = ViewConfiguration.get(KidsPopApplication.getAppContext()).hasPermanentMenuKey();
        }
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        Log.d(TAG, "hasMenuKey: " + hasMenuKey + ", hasHomeKey: " + hasHomeKey + ", hasBackKey: " + hasBackKey);

        // The system dimension is looked up only when the menu, home or back key is missing as
        // hardware. Even then its size is only logged; the result stays 0 unless the device name
        // below matches, which gets 10.
        if (!hasMenuKey || !hasHomeKey || !hasBackKey) {
	        Resources resources = KidsPopApplication.getAppContext().getResources();
	        int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
	        if (navigationBarHeightId > 0) {
	            Log.d(TAG, "NavigationBar Height: " + resources.getDimensionPixelSize(navigationBarHeightId));
	            Log.d(TAG, "DEVICE name: " + Build.DEVICE);
	            if (Build.DEVICE.equals("g2")) {
	            	// G2 기기에서만 고정된 값을 사용한다.
	                navigationBarHeight = 10;
	            }
	        }
        }
 
        return navigationBarHeight;		
	}

	public int[] getScreenResolution()
	{
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		Log.d(TAG, "widthPixels: " + dm.widthPixels + ", heightPixels: " + dm.heightPixels);
		// A two-element array, width first.
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/**
	 * With immediately false, a first call sets the flag and shows a toast, and a second call
	 * within 2000 ms finishes the native engine, then the activity. Calls at 0 and 1500 ms exit;
	 * calls at 0 and 2500 ms just show the toast twice.
	 */
	public void finishActivity(boolean immediately)
	{
		if (immediately) {
			if (mActivity != null) {
				finishCocos2d();
				mActivity.finish();
			}
		} else {
			// 2초 안에 한번 더 호출되면 종료한다.
			if (mActivityFinishEnabled) {
				if (mActivity != null) {
					finishCocos2d();
					mActivity.finish();
				}
			} else {
				mActivityFinishEnabled = true;
				// Drops any pending reset before arming a fresh 2000 ms one.
				mHandler.removeMessages(MSG_ACTIVITY_FINISH_DISABLED);
				mHandler.sendEmptyMessageDelayed(MSG_ACTIVITY_FINISH_DISABLED, 2000);

				// Toast needs a thread with a looper, so it is posted to the handler's thread.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(KidsPopApplication.getAppContext(), "'뒤로가기'를 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	public void playMovie(String url)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		Uri data = Uri.parse(url);
		intent.setDataAndType(data, "video/*");
		mActivity.startActivity(intent);
	}
	public void viewOnlineManual(String url)
	{
		try {
			// The target URL is percent-encoded as a query parameter of an online document viewer
			// address. Encoding errors and missing handlers are caught and printed.
			String gDocsUrl = "http://docs.google.com/viewer?url=" + URLEncoder.encode(url, "UTF-8") + "&embedded=true";
			Uri uri = Uri.parse(gDocsUrl);
			Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void viewYoonsLink(String url)
	{
		try {
			Uri uri = Uri.parse(url);

			Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void enableAndroidFullScreen()
	{
		// Window attributes are changed on the handler's thread, not the caller's.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				mActivity.getWindow().setAttributes(attrs);
			}
		});
	}

	public void disableAndroidFullScreen()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
				// Clears only the FLAG_FULLSCREEN bit and keeps every other window flag.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mActivity.getWindow().setAttributes(attrs);
			}
		});
	}





	public static native void onActivityResume();
	public static native void onActivityPause();
	public static native void onBackPressed();
	public static native void finishCocos2d();

	private class HelperHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_ACTIVITY_FINISH_DISABLED:
				mActivityFinishEnabled = false;
				break;
			default:
				break;
			}
		}
		
	}
}
