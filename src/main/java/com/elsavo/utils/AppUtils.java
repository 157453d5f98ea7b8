/*
 * Shared app helpers built around one lazily created instance: a private preferences file, request
 * URLs decorated with device data, sound playback chosen from URLs, and the start of payment
 * orders. The URL filters read and write the same preferences. filterVoice's stored VOICE value
 * decides whether filterMusic plays anything. filterOrder stores the player id before it hands the
 * order fetch to a background thread, which reports back through the caller's Handler. Only one
 * MediaPlayer is kept at a time, and starting a sound releases the previous one.
 */
package com.elsavo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elsavo.gree.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {
	private boolean orderFlag = true;
	/**
	 * Created on the first getInstance call; it holds the current MediaPlayer used by the playback
	 * methods.
	 */
	private static AppUtils instance;
	/**
	 * volatile because the playback thread and its completion callback write this field, while
	 * callers on other threads read and release it.
	 */
	private volatile MediaPlayer mediaPlayer;
	/**
	 * Every preference method here opens this same private file, so a key written by one method is
	 * seen by all of them.
	 */
	private final static String CONFIG_FILE = "titans.xml";

	private AppUtils() {
	}

	public static AppUtils getInstance() {
		if (instance == null) {
			instance = new AppUtils();
		}
		return instance;
	}

	public String getString(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
		// Returns null when the key is absent, which filterMusic and filterOrder read as no
		// setting stored.
		return sp.getString(key, null);
	}

	public void putString(Context mContext, String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putString(key, value);
		// commit writes synchronously, and its boolean result is ignored here and in the other
		// editors.
		mEditor.commit();
	}

	public void removeString(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.remove(key);
		mEditor.commit();
	}

	public void clearConfig(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * 动态组装请求URL
	 * 
	 * @param mContext
	 * @param url
	 * @return String URL
	 */
	public static String constructUrl(Activity mContext, String url) {
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		StringBuffer result = new StringBuffer(url);
		if (url.indexOf("?") >= 0) {
			result.append("&");
		} else {
			result.append("?");
		}
		// Each parameter is appended only if the URL lacks it. Except for version, presence is
		// tested together with the leading '&', so a key placed right after '?' is not detected.
		if (url.indexOf("version=") == -1) {
			result.append("version=");
			result.append(AppConfig.VERSION);
		}
		// The device id is read once and used both as udid and as the input to the hashCode
		// parameter.
		String deviceId = AppUtils.getDeviceId(mContext);
		if (url.indexOf("&udid=") == -1) {
			result.append("&udid=");
			result.append(deviceId);
		}
		if (url.indexOf("&hashCode=") == -1) {
			result.append("&hashCode=");
			result.append(getHashCode(deviceId));
		}
		if (url.indexOf("&sn=Android") == -1) {
			result.append("&sn=Android");
		}
		if (url.indexOf("&model=") == -1) {
			result.append("&model=");
			// The model string is URI-encoded because it may contain spaces; the release version
			// is appended as is.
			result.append(Uri.encode(Build.MODEL));
		}
		if (url.indexOf("&sv=") == -1) {
			result.append("&sv=");
			result.append(Build.VERSION.RELEASE);
		}
		if (url.indexOf("&pay=") == -1) {
			result.append("&pay=paypal");
		}
		if (url.indexOf("&width=") == -1) {
			result.append("&width=");
			result.append(dm.widthPixels);
		}
		if (url.indexOf("&height=") == -1) {
			result.append("&height=");
			result.append(dm.heightPixels);
		}
		if (url.indexOf("&timestamp=") == -1) {
			result.append("&timestamp=");
			result.append(System.currentTimeMillis());
		}
		// density, densityDPI and source are appended unconditionally, even when the incoming URL
		// already carries them.
		result.append("&density=").append(density);
		result.append("&densityDPI=").append(densityDPI);
		result.append("&source=").append(AppConfig.SOURCE);
		if (result.lastIndexOf("&") == result.length() - 1) {
			result.deleteCharAt(result.length() - 1);
		}
		return result.toString();
	}

	public static String getDeviceId(Context context) {
		String deviceId = null;
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = mTelephonyManager.getDeviceId();
		// Falls back to the Wi-Fi MAC with its colons removed, so 00:11:22:33:44:55 becomes
		// 001122334455. With no MAC the result is an empty string, not null.
		if (deviceId == null || TextUtils.isEmpty(deviceId)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifi = wm.getConnectionInfo();
			String macAddress = wifi.getMacAddress();
			StringBuffer sb = new StringBuffer();
			if (macAddress != null) {
				String[] mac = macAddress.split(":");
				for (String str : mac) {
					sb.append(str);
				}
			}
			deviceId = sb.toString();
		}
		return deviceId;
	}

	public static String getHashCode(String deviceId) {
		String result = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			// Hashes the id plus a fixed suffix with SHA-1, using the platform default charset.
			// The digest goes through Base64Util.convertToHex, and the bytes of that text go
			// through Base64Util.encode. The result stays null only if SHA-1 is unavailable.
			byte[] hashDeviceId = sha.digest((deviceId + "HASH_SALT_PLACEHOLDER")
					.getBytes());
			result = new String(Base64Util.encode(Base64Util
					.convertToHex(hashDeviceId).getBytes()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	public static void showText(Context context, int id) {
		String message = context.getString(id);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 播放音乐
	 * 
	 * @param context
	 * @param id
	 */
	public void excutePlayMusic(final Context context, final int id) {
		// The previous player is released on the caller's thread before a new one is built, so a
		// new sound cuts off the one still playing.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// MediaPlayer.create prepares the raw resource and returns null on failure; in
					// that case the field becomes null and nothing plays.
					MediaPlayer player = MediaPlayer.create(context, id);
					mediaPlayer = player;
					if (player != null) {
						player
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										if (mp != null) {
											mp.release();
											// Clears the field only if no newer player has
											// replaced it, so a late completion never drops the
											// reference to the current sound.
											if (mediaPlayer == mp) {
												mediaPlayer = null;
											}
										}
									}
								});
						player.start();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					// Dropping the reference here means the next call finds no player to release.
					mediaPlayer = null;
				}
			}
		}).start();

	}

	/**
	 * 过滤音乐
	 * 
	 * @param context
	 * @param url
	 */
	public void filterMusic(Context context, String url) {
		// Sounds play only while no VOICE value is stored; filterVoice stores CLOSE to mute and
		// removes it to unmute.
		String voice = getString(context, Constants.VOICE);
		if (voice == null) {
			if (url != null) {
				// Each check is independent, so a URL that names several sound files starts each
				// matching sound in turn, and each start releases the one before it. Matching is
				// by substring: '/x/special5.mp3' plays R.raw.m_5.
				if (url.indexOf("special1.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_1);
				}
				if (url.indexOf("special2.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_2);
				}
				if (url.indexOf("special3.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_3);
				}
				if (url.indexOf("special4.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_4);
				}
				if (url.indexOf("special5.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_5);
				}
				if (url.indexOf("special6.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_6);
				}
				if (url.indexOf("special7.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_7);
				}
				if (url.indexOf("special9.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_8);
				}
				if (url.indexOf("special10.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_9);
				}
				if (url.indexOf("special11.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_10);
				}
				if (url.indexOf("special12.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_11);
				}
				if (url.indexOf("special14.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_12);
				}
				if (url.indexOf("special19.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_13);
				}
				if (url.indexOf("special20.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_14);
				}
				if (url.indexOf("special21.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_15);
				}
				if (url.indexOf("special24.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_16);
				}
				if (url.indexOf("special25.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_17);
				}
				if (url.indexOf("special26.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_18);
				}
				if (url.indexOf("special27.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_19);
				}
				if (url.indexOf("special28.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_20);
				}
				if (url.indexOf("special30.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_21);
				}
				if (url.indexOf("special31.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_22);
				}
				if (url.indexOf("special32.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_23);
				}
				if (url.indexOf("special33.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_24);
				}
				if (url.indexOf("special34.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_25);
				}
				if (url.indexOf("special35.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_26);
				}
				if (url.indexOf("restoreLife.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_27);
				}
				if (url.indexOf("mission_complete.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_28);
				}
				if (url.indexOf("hidden_mission_1.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_29);
				}
				if (url.indexOf("hidden_mission_2.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_29);
				}
				if (url.indexOf("daily_mission_1.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_31);
				}
				if (url.indexOf("daily_mission_2.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_32);
				}
				if (url.indexOf("daily_mission_3.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_33);
				}
				if (url.indexOf("buyItem.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_42);
				}
				if (url.indexOf("home.mp3") >= 0) {
					try {
						excutePlayMusic(context, R.raw.m_43);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				if (url.indexOf("summon_god.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m_30);
				}
				if (url.indexOf("mission.mp3") >= 0) {
					// Math.random()*2+1 lies in [1,3), and rounding gives 1 below 1.5, 2 from 1.5
					// up to 2.5, and 3 from 2.5. The middle track is therefore picked about half
					// the time and each of the others about a quarter.
					Long random = Math.round(Math.random() * 2 + 1);
					if (random == 1) {
						excutePlayMusic(context, R.raw.m03a);
					}
					if (random == 2) {
						excutePlayMusic(context, R.raw.m03b);
					}
					if (random == 3) {
						excutePlayMusic(context, R.raw.m03c);
					}
				}
				if (url.indexOf("battle.mp3") >= 0) {
					// The same weighted pick as above: 2 about half the time, 1 and 3 about a
					// quarter each.
					Long random = Math.round(Math.random() * 2 + 1);
					if (random == 1) {
						excutePlayMusic(context, R.raw.battle_dajun);
					}
					if (random == 2) {
						excutePlayMusic(context, R.raw.battle_daojian);
					}
					if (random == 3) {
						excutePlayMusic(context, R.raw.battle_masi);
					}
				}
				if (url.indexOf("exchangeFood.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m05c);
				}
				if (url.indexOf("employGeneral.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m06);
				}
				if (url.indexOf("generalItem.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m07a);
				}
				if (url.indexOf("generalhorse.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m07b);
				}
				if (url.indexOf("generalgun.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m07c);
				}

				if (url.indexOf("pk_start.mp3") >= 0) {
					excutePlayMusic(context, R.raw.pk_start);
				}
				if (url.indexOf("pk_win.mp3") >= 0) {
					excutePlayMusic(context, R.raw.pk_win);
				}
				if (url.indexOf("pk_lose.mp3") >= 0) {
					excutePlayMusic(context, R.raw.pk_lose);
				}
				if (url.indexOf("daily_mission_4.mp3") >= 0) {
					excutePlayMusic(context, R.raw.daily_mission_4);
				}
				if (url.indexOf("daily_mission_5.mp3") >= 0) {
					excutePlayMusic(context, R.raw.daily_mission_5);
				}
				if (url.indexOf("sanction_done.mp3") >= 0) {
					excutePlayMusic(context, R.raw.sanction_done);
				}
				if (url.indexOf("exchange_merit_item.mp3") >= 0) {
					excutePlayMusic(context, R.raw.exchange_merit_item);
				}
				if (url.indexOf("weapon_upgrade_success.mp3") >= 0) {
					excutePlayMusic(context, R.raw.weapon_upgrade_success);
				}
				if (url.indexOf("weapon_upgrade_fail.mp3") >= 0) {
					excutePlayMusic(context, R.raw.weapon_upgrade_fail);
				}

				if (url.indexOf("special8.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m18);
				}
				if (url.indexOf("special15.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m25);
				}
				if (url.indexOf("special16.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m26);
				}
				if (url.indexOf("special17.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m27);
				}
				if (url.indexOf("special18.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m28);
				}
				if (url.indexOf("special13.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m23);
				}
				if (url.indexOf("special22.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m32);
				}
				if (url.indexOf("special23.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m33);
				}
				if (url.indexOf("special29.mp3") >= 0) {
					excutePlayMusic(context, R.raw.m39);
				}

			}
		}
	}

	/**
	 * 过滤声音
	 * 
	 * @param context
	 * @param url
	 */
	public static void filterVoice(Context context, final String url) {
		// '/players/setting/1/0' stores CLOSE under VOICE, which mutes filterMusic, and
		// '/players/setting/1/1' removes it. The method is static, so it reaches the preferences
		// through getInstance(). A null url throws NullPointerException.
		if (url.indexOf("/players/setting/") >= 0) {
			if (url.indexOf("/players/setting/1/0") >= 0) {
				getInstance().putString(context, Constants.VOICE,
						Constants.CLOSE);
			}
			if (url.indexOf("/players/setting/1/1") >= 0) {
				getInstance().removeString(context, Constants.VOICE);
			}
		}
	}

	/**
	 * 过滤开关显示全部动画
	 * 
	 * @param context
	 * @param url
	 */
	public void filterSettingAnimation(Context context, final String url) {
		// Setting 5 toggles ANIMATION_FLAG. Value 0 stores the key name as its own value and value
		// 1 removes it, so readers can test for the key's presence alone.
		if (url.indexOf("/players/setting/") >= 0) {
			if (url.indexOf("/players/setting/5/0") >= 0) {
				putString(context, Constants.ANIMATION_FLAG,
						Constants.ANIMATION_FLAG);
			}
			if (url.indexOf("/players/setting/5/1") >= 0) {
				removeString(context, Constants.ANIMATION_FLAG);
			}
		}
	}

	/**
	 * 支付订单
	 * 
	 * @param mActivity
	 * @param url
	 * @param handler
	 * @param linkProgressDialog
	 */
	public void filterOrder(Activity mActivity, final String url,
			final Handler handler, final ProgressDialog linkProgressDialog) {
		// Order URLs carry '/playerId:', '/pointId:' and a closing marker, in that order, and each
		// id is the text between two markers; '/playerId:42/pointId:7/' followed by the marker
		// yields 42 and 7. If the closing marker is absent, its index is -1 and substring throws
		// StringIndexOutOfBoundsException.
		if (url.indexOf(Constants.CHARGE_URL + "/") >= 0
				&& url.indexOf("playerId") >= 0 && url.indexOf("pointId") >= 0) {
			int playerIdStart = url.indexOf("/playerId:");
			int playIdEnd = url.indexOf("/pointId:");
			int pointIdEnd = url.indexOf("/alipay:");
			String pointId = url.substring(
					playIdEnd + "/pointId:".length(), pointIdEnd);
			final String playerId = url.substring(
					playerIdStart + "/playerId:".length(), playIdEnd);
			String strUrl = "";
			String payAddress = getString(mActivity,
					Constants.PAY_ADDRESS);
			if (payAddress == null) {
				strUrl = Constants.ORDER_URL + "/" + playerId + "/"
						+ pointId;
				// The player id is saved under USER_CODE before the request. The dialog is shown
				// on the calling thread before the background fetch starts, so this method must
				// run on the UI thread.
				putString(mActivity, Constants.USER_CODE,
						playerId);
				linkProgressDialog.show();
				new OrderThread(strUrl, handler).start();
			} else {
				strUrl = Constants.PROTOCOL + payAddress
						+ "/orders/greeOrder" + "/" + playerId + "/"
						+ pointId;
				putString(mActivity, Constants.USER_CODE,
						playerId);
				linkProgressDialog.show();
				new OrderThread(strUrl, handler).start();
			}
		}
	}

	/**
	 * True as soon as any network reported by getAllNetworkInfo is CONNECTED.
	 * AndroidUtils.checkNetWork differs: it looks only at the active network's availability.
	 */
	public boolean isNetworkAvailable(Context context) {
		boolean netState = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo[] mNetworkInfo = mConnectivityManager
					.getAllNetworkInfo();
			if (mNetworkInfo != null) {
				for (int i = 0, length = mNetworkInfo.length; i < length; i++) {
					if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						netState = true;
						break;
					}
				}
			}
		}

		return netState;
	}

	/**
	 * Hide ime.
	 */
	public void hideIme(Activity context) {
		if (context != null) {
			// peekDecorView returns null instead of creating the decor, so calling this before the
			// window is built does nothing.
			View v = context.getWindow().peekDecorView();
			if (v != null && v.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	/**
	 * is ime show.
	 */
	public boolean isImeShow(Activity context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// InputMethodManager.isActive() reports whether any view in the process is active for
		// input, which is not strictly whether the keyboard is visible.
		return imm.isActive();
	}

	/**
	 * 执行支付的线程
	 */
	private class OrderThread extends Thread {
		private String url;
		private Handler handler;

		/**
		 * @param url
		 * @param handler
		 */
		public OrderThread(String url, Handler handler) {
			this.url = url;
			this.handler = handler;
		}

		/**
		 * Fetches the order URL off the UI thread and delivers the response body to the Handler
		 * under ORDER_INFO.
		 */
		@Override
		public void run() {
			String orderInfo = HttpUtils.getString(url);
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			// arg1 is always SUCCESS, even when HttpUtils returned null after a failure, so the
			// receiver must check ORDER_INFO for null.
			message.arg1 = Constants.SUCCESS;
			bundle.putString(Constants.ORDER_INFO, orderInfo);
			message.setData(bundle);
			handler.sendMessage(message);
			super.run();
		}

	}
}
