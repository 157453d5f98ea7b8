/*
 * Static helpers for an Activity's window and for device state: fullscreen and keep-screen-on
 * flags, display metrics, network and storage checks, and a forced exit. None of them keep state;
 * each call reads or changes the given Activity or Context directly.
 */
package com.elsavo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class AndroidUtils {

	/**
	 * requestWindowFeature must run before the content view is set, so call this early in
	 * onCreate.
	 */
	public static void fullScreen(Activity mContext) {
		// 无标题
		mContext.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void keepSreenOn(Activity mContext) {
		// 使屏幕一直亮着设置下面这个值即可
		mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * A new DisplayMetrics is filled from the window's default display on every call.
	 */
	public static DisplayMetrics getDisplayMetrics(Activity mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 退出应用程序并杀死进程， <add android:name="android.permission.RESTART_PACKAGES" />
	 */
	public static void exitTheApplication(Context context) {
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.restartPackage(context.getPackageName());
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets the home intent start from a non-Activity context; System.exit then ends
		// the process once the launcher has been requested.
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startMain);
		System.exit(0);
	}

	public static void keepFullScreenOnActive(Activity context) {
		WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
		// OR-ing keeps the window's other flags intact, and LAYOUT_NO_LIMITS then lets the window
		// extend outside the screen.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		context.getWindow().setAttributes(attrs);
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 判断网络连接情况
	 * 
	 * @param context
	 * @return true 可以连接；false 否
	 */
	public static boolean checkNetWork(Context context) {
		// Stays false for a null context, a missing ConnectivityManager or no active network;
		// otherwise it takes the active network's isAvailable value.
		boolean flag = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null) {
				NetworkInfo mActiveConnectivityNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mActiveConnectivityNetworkInfo != null) {
					flag = mActiveConnectivityNetworkInfo.isAvailable();
				}
			}
		}
		return flag;
	}

	/**
	 * 是否有SDCard
	 * 
	 * @return true：有；false：没有
	 */
	public static boolean isSDExist() {
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
