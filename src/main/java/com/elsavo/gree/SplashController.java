/*
 * Splash screen that shows a background chosen by exact screen size, may play one of two short
 * sounds, and then opens MainController after a fixed delay. onCreate runs those three steps in
 * order. The delayed start is posted on a Handler so that onStop can cancel it and onRestart can
 * post it again. The sound plays on its own thread, and the player releases itself when the clip
 * ends.
 */
package com.elsavo.gree;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.elsavo.utils.AndroidUtils;
import com.elsavo.utils.AppUtils;
import com.elsavo.utils.Constants;

public class SplashController extends Activity {

	private static final String TAG = Activity.class.getSimpleName();

	private LinearLayout mLinearLayout = null;

	private MediaPlayer player = null;

	/**
	 * The Handler is created while the activity is constructed on the main thread, so posted
	 * Runnables run on the main thread, where startActivity and finish are called.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.splash);
		mLinearLayout = (LinearLayout) super.findViewById(R.id.splash);
		playMusic();
		setSplashBackGround(this, mLinearLayout);
		delayStartActivity();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		delayStartActivity();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Back or leaving the app cancels the pending start; coming back starts the wait again.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void setSplashBackGround(Activity mContext,
			LinearLayout mLinearLayout) {
		DisplayMetrics dm = AndroidUtils.getDisplayMetrics(mContext);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Only exact pixel width and height pairs match. For example, 720x1280 gets
		// loading_1280_720, while 1080x1920 or a landscape 1280x720 falls through to
		// loading_800_480.
		if (width == 240 && height == 320) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_320_240);
		} else if (width == 320 && height == 480) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_480_320);
		} else if (width == 480 && height == 800) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_800_480);
		} else if (width == 480 && height == 854) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_854_480);
		} else if (width == 540 && height == 960) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_960_540);
		} else if (width == 640 && height == 960) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_960_640);
		} else if (width == 600 && height == 1024) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_1024_600);
		} else if (width == 720 && height == 1184) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_1184_720);
		} else if (width == 720 && height == 1280) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_1280_720);
		} else if (width == 800 && height == 1280) {
			mLinearLayout.setBackgroundResource(R.drawable.loading_1280_800);
		} else {
			mLinearLayout.setBackgroundResource(R.drawable.loading_800_480);
		}
	}

	private void delayStartActivity() {
		// Opens MainController after SPLASH_DISPLAY_LENGHT ms and finishes the splash so Back does
		// not return to it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mIntent = new Intent();
				mIntent.setClass(getApplicationContext(), MainController.class);
				startActivity(mIntent);// 延迟启动MainController
				finish();
			}
		}, Constants.SPLASH_DISPLAY_LENGHT);
	}

	private void playMusic() {
		String voice = AppUtils.getInstance().getString(this, Constants.VOICE);
		// Sound plays only when the VOICE lookup returns null; any stored value keeps the splash
		// silent.
		if (voice == null) {
			new Thread() {
				@Override
				public void run() {
					// Math.random() is in [0,1), so the sum is in [1,2) and rounds to 1 or 2 with
					// about even odds. For example, 0.3 gives 1.3, which rounds to 1 and picks
					// m_38; 0.7 gives 1.7, which rounds to 2 and picks m_39.
					Long random = Math.round(Math.random() * 1 + 1);
					if (random == 1) {
						player = MediaPlayer.create(SplashController.this,
								R.raw.m_38);
					}
					if (random == 2) {
						player = MediaPlayer.create(SplashController.this,
								R.raw.m_39);
					}
					// MediaPlayer.create returns null when the clip cannot be prepared, and in
					// that case nothing plays.
					if (player != null) {
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (mp != null) {
									mp.release();
								}
							}
						});
						player.start();
					}
					super.run();
				}
			}.start();
		}
	}
	
	public static String getTag() {
		return TAG;
	}
}
