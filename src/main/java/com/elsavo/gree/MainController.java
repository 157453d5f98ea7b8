/*
 * Runs a game whose screens are web pages inside a WebView, surrounded by a native menu bar, an
 * authorization step, GIF animation overlays and an in-app payment flow. Startup runs onCreate,
 * then checkGreePlatformIsLogin, then startGame. Debug builds first show a server picker; a row
 * click there sets connectPrefix and the stored pay address, then calls enterGame. Release builds
 * call enterGame directly, which builds the layout and loads the home page. SelfWebViewClient
 * watches every page and resource URL to sync the selected menu button, start animations and
 * music, and pass order URLs to AppUtils, whose results return through MessageHandler to start a
 * Payment and its verification.
 */
package com.elsavo.gree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendenor.gif.view.GifView;
import com.torvarel.fendenor.data.AddressManager;
import com.elsavo.utils.AndroidUtils;
import com.elsavo.utils.AppUtils;
import com.elsavo.utils.Constants;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.gree.asdk.api.auth.Authorizer;
import net.gree.asdk.api.ui.StatusBar;
import net.gree.asdk.api.wallet.Payment;
import net.gree.asdk.api.wallet.PaymentItem;

import org.apache.http.HeaderIterator;

public class MainController extends Activity implements View.OnClickListener
{
	/**
	 * Asset page loaded after any network error; onKeyDown compares currentUrl with it to decide
	 * whether Back offers to exit.
	 */
	private static final String ERROR_URL = "file:///android_asset/unconnect.jpg";
	private static final String TAG = MainController.class.getSimpleName();
	/**
	 * Every bottom-menu button id; enterGame registers this activity as click listener for each,
	 * so a new button must be listed here and handled in onClick.
	 */
	private int[] buttons = { R.id.main, R.id.quest, R.id.battle,
			R.id.building, R.id.unit, R.id.shop, R.id.alliance, R.id.tavern,
			R.id.payment, R.id.help, R.id.setting };
	/**
	 * Part of the current page URL from "animation_" through ".fig", or null; onLoadResource skips
	 * resources containing it so the page's own animation is not started twice.
	 */
	private String animationFlag;
	/**
	 * File name ending in ".mp3" taken from the current page URL, or null; onLoadResource skips
	 * resources containing it so the same music is not passed to filterMusic again.
	 */
	private String audioFlag;
	private WebView mWebView;
	private ProgressDialog progressDialog;
	private Dialog animationDialog;
	/**
	 * Receives order results from AppUtils.filterOrder; created in onCreate before any page can
	 * start loading.
	 */
	private Handler messageHandler;
	/**
	 * Scheme and host put in front of every game path; the debug server picker replaces it before
	 * enterGame runs.
	 */
	private String connectPrefix;
	private Dialog serverSelect;
	/**
	 * Id of the menu button shown as selected; switchMenu deselects this id before selecting
	 * another, so it must always name a view in the main layout.
	 */
	private int currentId = R.id.main;
	/**
	 * Last page URL started that was not a mailto link; reloaded when a mailto link is clicked and
	 * read by onKeyDown.
	 */
	private String currentUrl = null;
	/**
	 * Holds the single item of the payment being requested; emptied before each request and again
	 * by every payment callback.
	 */
	private ArrayList<PaymentItem> mPaymentItems = new ArrayList<PaymentItem>();
	/**
	 * Created in enterGame; shown when a page starts and cancelled when it finishes or fails.
	 */
	private Toast loadingToast;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AndroidUtils.fullScreen(this);
		AndroidUtils.keepSreenOn(this);
		// Default server prefix; in debug builds the picker overwrites it before any page loads.
		connectPrefix = "http://app.studio.example";
		// Clears any saved pay address so only a server picked in this session supplies one.
		AppUtils.getInstance().removeString(this, Constants.PAY_ADDRESS);
		messageHandler = new MessageHandler(this);
		// If already authorized this runs startGame at once, and in release builds the game screen
		// is built before createOrderDialog below; progressDialog is first read in a later page
		// callback, so that order still works.
		checkGreePlatformIsLogin();
		createOrderDialog();
	}

	/**
	 * Receives ANIMATION_FINISH in arg1 from the GifView built in startAnimation, then closes and
	 * drops the animation dialog so the next animation gets a fresh one.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.arg1 == Constants.ANIMATION_FINISH)
			{
				if (animationDialog != null)
				{
					animationDialog.dismiss();
					animationDialog = null;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 启动的时候判断是否已经登录
	 */
	private void checkGreePlatformIsLogin()
	{
		// Authorization is requested only when missing; otherwise the game starts immediately in
		// the else branch.
		if (!Authorizer.isAuthorized())
		{
			Authorizer.authorize(this, new Authorizer.AuthorizeListener()
			{

				@Override
				public void onAuthorized()
				{
					// The game starts only after a successful authorization; cancel or error just
					// shows a toast and leaves no game screen.
					showResult("login", "success");
					startGame();
				}

				@Override
				public void onCancel()
				{
					showResult("cancel", "login");

				}

				@Override
				public void onError()
				{
					showResult("error", "login");

				}
			}, new Authorizer.UpdatedLocalUserListener()
			{

				@Override
				public void onUpdateLocalUser()
				{
					// 如果GREE游戏平台的临时用户信息发生变化，会调用此方法。修改本地用户信息请在这里修改
				}

			});

		} else
		{
			startGame();
		}
	}

	/**
	 * 调试版先选择服务器，发布版直接进入游戏
	 */
	private void startGame()
	{
		// Debug builds must pick a server first; enterGame is then called from the picker's row
		// click.
		if (BuildConfig.DEBUG)
		{
			showChangeURL();
		} else
		{
			enterGame();
		}
	}

	@Override
	protected void onResume()
	{
		AndroidUtils.keepFullScreenOnActive(this);
		super.onResume();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// After coming back from AddressActivity, whose launch dismissed the picker, the picker is
		// rebuilt so a newly saved address is listed; skipped once enterGame has created mWebView.
		if (mWebView == null && serverSelect != null && !serverSelect.isShowing())
		{
			showChangeURL();
		}
	}

	@Override
	public void onClick(View view)
	{
		// Maps each menu button to a path under connectPrefix; the selected state is not changed
		// here but by switchMenu when the page starts loading.
		switch (view.getId())
		{
		case R.id.main:
			loadUrl(connectPrefix + "/players/playerHome");
			break;
		case R.id.quest:
			loadUrl(connectPrefix + "/missions/doMission");
			break;
		case R.id.battle:
			loadUrl(connectPrefix + "/battles/attack");
			break;
		case R.id.shop:
			loadUrl(connectPrefix + "/players/checkShop");
			break;
		case R.id.building:
			loadUrl(connectPrefix + "/players/checkBuild");
			break;
		case R.id.tavern:
			loadUrl(connectPrefix + "/players/checkTavern");
			break;
		case R.id.unit:
			loadUrl(connectPrefix + "/players/checkBarrack");
			break;
		case R.id.alliance:
			loadUrl(connectPrefix + "/players/myAlliance");
			break;
		case R.id.payment:
			loadUrl(connectPrefix + "/players/buyPoint");
			break;
		case R.id.setting:
			loadUrl(connectPrefix + "/players/setting/1");
			break;
		case R.id.help:
			loadUrl(connectPrefix + "/players/help");
			break;
		}

	}

	/**
	 * Moves the selected state to the button matching a path fragment of the URL; for example
	 * ".../battles/attack" or ".../pks/prepare" selects battle. The tests are separate ifs, so the
	 * last matching one decides, and a URL matching none keeps the current selection.
	 */
	private void switchMenu(String url)
	{
		if ((url.indexOf("/playerHome") >= 0)
				|| (url.indexOf("/gotoMission") >= 0))
		{
			if (currentId != R.id.main)
			{
				// The old button is deselected before the new one is selected and currentId
				// updated, so one button stays selected.
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.main).setSelected(true);
				currentId = R.id.main;
			}
		}
		if (url.indexOf("/doMission") >= 0)
		{
			if (currentId != R.id.quest)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.quest).setSelected(true);
				currentId = R.id.quest;
			}
		}
		if ((url.indexOf("/attack") >= 0) || (url.indexOf("/pks/prepare") >= 0))
		{
			if (currentId != R.id.battle)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.battle).setSelected(true);
				currentId = R.id.battle;
			}
		}
		if (url.indexOf("/checkBuild") >= 0)
		{
			if (currentId != R.id.building)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.building).setSelected(true);
				currentId = R.id.building;
			}
		}
		if (url.indexOf("/checkShop") >= 0)
		{
			if (currentId != R.id.shop)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.shop).setSelected(true);
				currentId = R.id.shop;
			}
		}
		if (url.indexOf("/checkTavern") >= 0)
		{
			if (currentId != R.id.tavern)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.tavern).setSelected(true);
				currentId = R.id.tavern;
			}
		}
		if (url.indexOf("/checkBarrack") >= 0)
		{
			if (currentId != R.id.unit)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.unit).setSelected(true);
				currentId = R.id.unit;
			}
		}

		if ((url.indexOf("/myAlliance") >= 0) || (url.indexOf("/addAlliance") >= 0)
				|| (url.indexOf("/boardAlliance") >= 0))
		{
			if (currentId != R.id.alliance)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.alliance).setSelected(true);
				currentId = R.id.alliance;
			}
		}
		if (url.indexOf("/players/buyPoint") >= 0)
		{
			if (currentId != R.id.payment)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.payment).setSelected(true);
				currentId = R.id.payment;
			}
		}
		if (url.indexOf("/players/setting") >= 0)
		{
			if (currentId != R.id.setting)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.setting).setSelected(true);
				currentId = R.id.setting;
			}
		}
		if (url.indexOf("/players/help") >= 0)
		{
			if (currentId != R.id.help)
			{
				super.findViewById(currentId).setSelected(false);
				super.findViewById(R.id.help).setSelected(true);
				currentId = R.id.help;
			}
		}
	}

	/**
	 * Does nothing until enterGame has created mWebView, for example while the server picker is
	 * showing.
	 */
	public void loadUrl(String url)
	{
		if (mWebView != null)
		{
			mWebView.loadUrl(createURL(url));
		}
	}

	private String createURL(String url)
	{
		// Paths go through AppUtils.constructUrl, the same step shouldOverrideUrlLoading applies
		// to clicked links.
		return AppUtils.constructUrl(this, url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Help, account and charge load a page only when AndroidUtils.checkNetWork passes, yet
		// still report the item as handled; unknown items return false so the system handles them.
		switch (item.getItemId())
		{
		case R.id.help:
			if (AndroidUtils.checkNetWork(this))
			{// 检查网络
				loadUrl(connectPrefix + "/players/help");
			}
			return true;
		case R.id.account:
			if (AndroidUtils.checkNetWork(this))
			{
				loadUrl(connectPrefix + "/players/setting/1");
			}
			return true;
		case R.id.charge:
			if (AndroidUtils.checkNetWork(this))
			{
				loadUrl(connectPrefix + "/players/buyPoint");
			}
			return true;
		case R.id.exit:
			AndroidUtils.exitTheApplication(this);
			return true;
		default:
			return false;
		}

	}

	private void setUpWebView(WebView webView, SelfWebViewClient selfWebViewClient)
	{
		webView.getSettings().setJavaScriptEnabled(true);// 可用java script
		// Both app cache and normal caching are off, so every page is fetched from the server
		// again.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundResource(R.drawable.web_view_bg);
		// Scales pages laid out for a 480-pixel width to the screen width, see getScale.
		webView.setInitialScale(getScale(this));
		webView.setWebViewClient(selfWebViewClient);
		webView.requestFocus();
		// Returning false leaves long presses unconsumed, so the WebView's default long-press
		// handling still runs.
		webView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				return false;
			}
		});
	}

	/**
	 * 进入游戏
	 */
	private void enterGame()
	{
		// The layout must be set before the findViewById calls below; each call replaces the
		// screen and creates a new WebView setup.
		setContentView(R.layout.main);
		for (int i = 0; i < buttons.length; i++)
		{
			super.findViewById(buttons[i]).setOnClickListener(this);
		}
		String text = getString(R.string.just_loading);
		loadingToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		mWebView = (WebView) super.findViewById(R.id.mWebView);
		setUpWebView(mWebView, new SelfWebViewClient());
		loadUrl(connectPrefix + "/players/playerHome");
		// 初始化的时候选中主页按钮
		super.findViewById(currentId).setSelected(true);
		// Must run after setContentView, since it looks up the status bar in this layout.
		statusBarSetting();

	}


	private int getScale(Activity mActivity)
	{
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		// Percent scale for a 480-pixel-wide page: a 720-pixel-wide display gives 720 / 480 * 100
		// = 150.
		return (int) (((float) display.getWidth() / 480) * 100);
	}

	/**
	 * @param action
	 *            具体动作
	 * @param data
	 *            动作的结果
	 */
	private void showResult(String action, String data)
	{
		Toast.makeText(this, action + " " + data, Toast.LENGTH_SHORT).show();
	}

	/**
	 * An unknown name gives a null stream and no animation; any exception is printed and the
	 * animation is skipped.
	 */
	public void chooseAnimation(String animationType)
	{
		try
		{
			InputStream is = selectFile(animationType);
			if (is != null)
			{
				startAnimation(is, handler);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void filterAnimation(String url)
	{
		// For ".../animation_3.fig" the text from "animation_" up to ".fig" is "animation_3", so
		// "animation_3.gif" is chosen; it plays only while no ANIMATION_FLAG value is stored.
		if (url != null && !TextUtils.isEmpty(url))
		{
			if (url.indexOf("animation_") >= 0 && url.indexOf(".fig") >= 0)
			{
				String temp = url.substring(url.indexOf("animation_"), url.indexOf(".fig"));
				String animationType = temp + ".gif";
				// 未设置动画标记时才播放
				if (AppUtils.getInstance().getString(this, Constants.ANIMATION_FLAG) == null)
				{
					chooseAnimation(animationType);
				}
			}
		}
	}

	/**
	 * Any open animation dialog is closed first so only one shows; the GifView gets the handler so
	 * it can report ANIMATION_FINISH.
	 */
	private void startAnimation(InputStream is, Handler handler)
	{
		if (is != null)
		{
			if (animationDialog != null)
			{
				// 先关闭在开启
				animationDialog.dismiss();
			}
			GifView mGifView = new GifView(this, is, handler);
			animationDialog = new Dialog(this, R.style.dialog);
			animationDialog.setContentView(R.layout.dialog);
			RelativeLayout rootView = (RelativeLayout) animationDialog.findViewById(R.id.animation);
			// 获取Bitmap的宽与高
			int image_width = mGifView.getmBitmap().getWidth();
			int image_height = mGifView.getmBitmap().getHeight();
			RelativeLayout.LayoutParams gifViewParams = new RelativeLayout.LayoutParams(image_width,
					image_height);
			gifViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootView.addView(mGifView, gifViewParams);
			animationDialog.show();
			Window dialogWindow = animationDialog.getWindow();
			DisplayMetrics displayMetrics = AndroidUtils.getDisplayMetrics(this);
			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;
			dialogWindow.setLayout(width, height);
		}
	}

	/**
	 * 根据请求文件名，选择动画
	 **/
	@SuppressWarnings("deprecation")
	private InputStream selectFile(String animationType)
	{
		InputStream is = null;
		DisplayMetrics dm = AndroidUtils.getDisplayMetrics(this);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		if (width == 240 && height == 320)
		{
			//240 320
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_320_240);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_320_240);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_320_240);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_320_240);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_320_240);
			}
		} else if (width == 320 && height == 480)
		{
			// 320 480
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_480_320);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_480_320);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_480_320);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_480_320);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_480_320);
			}
		} else if (width == 480 && height == 800)
		{
			// 480 800
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_800_480);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_800_480);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_800_480);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_800_480);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_800_480);
			}
		} else if (width == 480 && height == 854)
		{
			// 480 854
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_800_480);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_800_480);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_800_480);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_800_480);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_800_480);
			}
		} else if (width == 540 && height == 960)
		{
			// 540 960
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_960_540);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_960_540);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_960_540);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_960_540);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_960_540);
			}
		} else if (width == 640 && height == 960)
		{
			// 640 960
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_960_640);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_960_640);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_960_640);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_960_640);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_960_640);
			}
		} else if (width == 600 && height == 1024)
		{
			// 600x1024 uses the 1024_600 set.
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_1024_600);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_1024_600);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_1024_600);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_1024_600);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_1024_600);
			}
		} else if (width == 720 && height == 1184)
		{
			// 720 1184
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_1184_720);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_1184_720);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_1184_720);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_1184_720);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_1184_720);
			}
		} else if (width == 720 && height == 1280)
		{
			// 720 1280
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_1184_720);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_1184_720);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_1184_720);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_1184_720);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_1184_720);
			}
		} else if (width == 800 && height == 1280)
		{
			// 800 1280
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_1280_800);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_1280_800);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_1280_800);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_1280_800);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_1280_800);
			}
		} else
		{
			// Fallback for any display size not matched above.
			if (animationType.equals("animation_1.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_1_800_480);
			} else if (animationType.equals("animation_2.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_2_800_480);
			} else if (animationType.equals("animation_3.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_3_800_480);
			} else if (animationType.equals("animation_4.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_4_800_480);
			} else if (animationType.equals("animation_5.gif"))
			{
				is = this.getResources().openRawResource(R.drawable.animation_5_800_480);
			}
		}
		return is;
	}

	class SelfWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every clicked link is rewritten by constructUrl and loaded in this same WebView;
			// returning true stops the default handling.
			String newUrl = AppUtils.constructUrl(MainController.this, url);
			if (newUrl.indexOf("mailto:") >= 0)
			{
				// A mailto link is not followed; the last recorded page is reloaded instead.
				view.loadUrl(currentUrl);
			} else
			{
				if (newUrl.indexOf("/fishes/fish") >= 0)
				{
					// Fish pages start from a cleared view.
					view.clearView();
				}
				view.loadUrl(newUrl);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// 先赋值为null
			audioFlag = null;
			animationFlag = null;

			// 记录
			if (url.indexOf("mailto:") == -1)
			{
				// Mailto links are not recorded, so currentUrl keeps the last real page for
				// reloads and the back key.
				currentUrl = url;
			}

			loadingToast.show();
			switchMenu(url);
			if (url.indexOf("animation_") >= 0 && url.indexOf(".fig") >= 0)
			{
				filterAnimation(url);
				// For ".../animation_2.fig" the flag becomes "animation_2.fig".
				animationFlag = url.substring(url.indexOf("animation_"), url.indexOf(".fig") + ".fig".length());
			}

			if (url.indexOf(".mp3") >= 0 && url.indexOf("sound") >= 0)
			{
				// The name starts after "sound:" if present, else after the last "/" before
				// ".mp3"; ".../sound/bgm.mp3" gives "bgm.mp3".
				int audioStart = url.indexOf("sound:") >= 0 ? url.indexOf("sound:") + "sound:".length()
						: url.lastIndexOf("/", url.indexOf(".mp3")) + 1;
				audioFlag = url.substring(audioStart, url.indexOf(".mp3") + ".mp3".length());
				AppUtils.getInstance().filterMusic(MainController.this, url);
			}

			super.onPageStarted(view, url, favicon);
			// Voice, order and animation-setting checks are left to AppUtils; the order check gets
			// messageHandler and progressDialog so its result comes back to this activity.
			AppUtils.filterVoice(MainController.this, url);
			// 充值
			AppUtils.getInstance().filterOrder(MainController.this, url, messageHandler, progressDialog);

			AppUtils.getInstance().filterSettingAnimation(MainController.this, url);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			view.refreshDrawableState();
			if(loadingToast != null){
				loadingToast.cancel();
			}
			super.onPageFinished(view, url);
			view.refreshDrawableState();
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
			Log.i(TAG, "onLoadResource" + url);
			// A resource whose URL contains the page's own audio or animation name is skipped,
			// since onPageStarted already handled it; any other resource is passed to filterMusic
			// and filterAnimation.
			if (audioFlag != null)
			{
				if (url.indexOf(audioFlag) == -1)
				{
					AppUtils.getInstance().filterMusic(MainController.this, url);
				}
			} else
			{
				AppUtils.getInstance().filterMusic(MainController.this, url);
			}
			if (animationFlag != null)
			{
				if (url.indexOf(animationFlag) == -1)
				{
					filterAnimation(url);
				}
			} else
			{
				filterAnimation(url);
			}
			super.onLoadResource(view, url);
		}

		/**
		 * 网络出错时显示错误页面
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Loading the error page runs onPageStarted, which records it as currentUrl for
			// onKeyDown.
			view.loadUrl(ERROR_URL);
			if(loadingToast != null){
				loadingToast.cancel();
			}
		}
	}

	/**
	 * 初始化下元宝充值会话框
	 */
	private void createOrderDialog()
	{
		// Passed to AppUtils.filterOrder on each page start and dismissed by closeDialog when an
		// order result arrives.
		progressDialog = new ProgressDialog(this);
		String message = getString(R.string.just_link_order);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
	}

	/**
	 * Holds the activity only through a weak reference, so a pending message does not keep it in
	 * memory.
	 */
	private static class MessageHandler extends Handler
	{
		private WeakReference<MainController> context;

		public MessageHandler(MainController mcontext)
		{
			context = new WeakReference<MainController>(mcontext);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MainController mcontext = context.get();
			// The order dialog closes for any message, success or not.
			mcontext.closeDialog();
			if (msg.arg1 == Constants.SUCCESS)
			{
				Bundle bundle = msg.getData();
				String str = bundle.getString(Constants.ORDER_INFO);
				// A payment starts only for SUCCESS with an order string that has no "failure" and
				// splits into exactly four '&'-separated parts, for example "A&B&C&D".
				if (str != null && !TextUtils.isEmpty(str) && str.indexOf("failure") == -1)
				{

					String[] result = str.split("&");
					if (result != null && result.length == 4)
					{
						mcontext.greePayment(result);
					}

				}

			}
			super.handleMessage(msg);
		}
	}

	private void closeDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds a one-item payment from the parsed order: part 0 is the item id and the callback
	 * order id, part 1 the name, and trimmed part 3 the price, parsed as a double; the quantity is
	 * 1.
	 */
	private void greePayment(String[] result)
	{
		if (mPaymentItems != null && mPaymentItems.size() > 0)
		{
			mPaymentItems.clear();
		}
		mPaymentItems.add(new PaymentItem(result[0], result[1], Double.parseDouble(result[3].trim()), 1));
		Payment payment = new Payment("purchase Gems", mPaymentItems);
		payment.setCallbackUrl("http://pay.studio.example/orders/greePaymentNotify?" + "dsOrderId=" + result[0]);
		// The request result arrives in GreePayListenner, whose every callback empties
		// mPaymentItems.
		payment.request(this, new GreePayListenner());
	}

	/**
	 * On success the payment id is sent to verify; cancel and failure only show a toast.
	 */
	class GreePayListenner implements Payment.PaymentListener
	{
		@Override
		public void onSuccess(int statusCode, HeaderIterator headers, String paymentId)
		{
			// 支付成功
			showText("payment success");
			// 处理订单
			verify(paymentId);
			mPaymentItems.clear();
		}

		@Override
		public void onCancel(int statusCode, HeaderIterator headers, String paymentId)
		{
			mPaymentItems.clear();
			showText("payment cancel");
		}

		@Override
		public void onFailure(int statusCode, HeaderIterator headers, String paymentId, String response)
		{
			mPaymentItems.clear();
			// A status from 200 up to 399 means the server answered but the transaction failed;
			// anything else is shown as a connection failure.
			if (HttpURLConnection.HTTP_OK <= statusCode && statusCode < HttpURLConnection.HTTP_BAD_REQUEST)
			{
				showText("transaction fail: " + response);
			} else
			{
				showText("connection fail");
			}
		}
	}

	public void showText(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Verification results are only shown as toasts and change no state here.
	 */
	private void verify(String paymentId)
	{
		Payment.verify(paymentId, new Payment.VerifyListener()
		{
			@Override
			public void onSuccess(int statusCode, HeaderIterator headers, String paymentId)
			{
				// 处理验证成功
				showText("verify success");
			}

			@Override
			public void onCancel(int statusCode, HeaderIterator headers, String paymentId)
			{
				// 处理验证
				showText("verify cancel");
			}

			@Override
			public void onFailure(int statusCode, HeaderIterator headers, String paymentId, String response)
			{
				// 处理验证
				if (HttpURLConnection.HTTP_OK <= statusCode && statusCode < HttpURLConnection.HTTP_BAD_REQUEST)
				{
					showText("transaction fail: " + response);
				} else
				{
					showText("connection fail");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back on a fish page, the error page, the home page or a URL containing "UTF-8,error"
		// asks to exit; on any other page it goes back to the home page.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (currentUrl != null && currentUrl.indexOf("/fishes/fish") >= 0)
			{
				showAlertDialog();
			} else
			{
				if (ERROR_URL.equals(currentUrl))
				{
					showAlertDialog();
				} else
				{
					if (currentUrl != null && currentUrl.indexOf("players/playerHome") >= 0)
					{
						showAlertDialog();
					} else
					{
						if (currentUrl != null && currentUrl.indexOf("UTF-8,error") >= 0)
						{
							showAlertDialog();
						} else
						{// 返回主页面
							loadUrl(connectPrefix + "/players/playerHome");
						}
					}

				}
			}
		}
		// Returns false for every key, including Back, so the event is not marked as consumed.
		return false;
	}

	private void showAlertDialog()
	{
		String exitMessage = getString(R.string.exit_message);
		String ensure = getString(R.string.Ensure);
		String cancel = getString(R.string.Cancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainController.this);
		builder.setMessage(exitMessage);
		// Not cancelable, so the user must choose exit or cancel.
		builder.setCancelable(false);
		builder.setPositiveButton(ensure, new PositiveButtonListener());
		builder.setNegativeButton(cancel, new NegativeButtonListener());
		AlertDialog alert = builder.create();
		alert.show();
	}

	private class PositiveButtonListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			AndroidUtils.exitTheApplication(getApplicationContext());
		}
	}

	private class NegativeButtonListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}

	/**
	 * 自定义服务器连接
	 */
	private void showChangeURL()
	{
		// Builds a new picker on each call; the two default entries are saved only when
		// AddressManager reports no stored addresses.
		serverSelect = new Dialog(this);
		serverSelect.setContentView(R.layout.server);
		AddressManager am = new AddressManager(this);
		if (!am.isExist())
		{
			am.saveAddress("生产服务器", "app.studio.example", "pay.studio.example");
			am.saveAddress("本地服务器(33)", "10.103.252.33", "10.103.252.33");
		}
		ListView listView = (ListView) serverSelect.findViewById(R.id.lsvItemList);
		Button button = (Button) serverSelect.findViewById(R.id.add_address);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens AddressActivity and dismisses the picker; onRestart shows a fresh picker
				// when the user comes back.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), AddressActivity.class);
				startActivity(intent);
				serverSelect.dismiss();
			}
		});
		MyAdapter adapter = new MyAdapter(this, am.getAddresses());
		listView.setAdapter(adapter);
		serverSelect.show();
	}

	/**
	 * 自定义适配器
	 */
	class MyAdapter extends BaseAdapter
	{
		/**
		 * Activity whose layout inflater builds the rows; each map in data holds "name",
		 * "app_address" and "pay_address".
		 */
		private Activity mContext;
		private List<Map<String, String>> data;

		public MyAdapter(Activity mContext, List<Map<String, String>> data)
		{
			this.mContext = mContext;
			this.data = data;
		}

		@Override
		public int getCount()
		{
			// A null or empty list gives zero rows.
			return (data != null && data.size() > 0) ? data.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				// A row is inflated only when no recycled view is given; the label and listener
				// are set on every call so a reused row acts for its new position.
				view = mContext.getLayoutInflater().inflate(R.layout.row, null);
			}

			Button select = (Button) view.findViewById(R.id.select);
			select.setText(data.get(position).get("name"));
			final Map<String, String> obj = data.get(position);
			select.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The chosen row sets the game host and stores its pay address before
					// enterGame builds the screen and loads the home page.
					connectPrefix = "http://" + obj.get("app_address");
					// 充值
					AppUtils.getInstance().putString(getApplicationContext(), Constants.PAY_ADDRESS,
							obj.get("pay_address"));
					enterGame();
					// 关闭窗口
					serverSelect.dismiss();
				}
			});
			return view;
		}
	}

	private void statusBarSetting()
	{
		// Hides the notification button inside the top status bar of the main layout.
		StatusBar statusbar = (StatusBar) super.findViewById(R.id.statusBarTop);
		// 隐藏通知按钮
		View view = statusbar.findViewById(R.id.gree_game_notification_button);
		view.setVisibility(View.GONE);
	}
}
