package com.elsavo.gree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.gree.asdk.api.auth.Authorizer;
import net.gree.asdk.api.wallet.Payment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the app's tests share: the GREE stand-ins reset, sounds recorded as they are asked for, and
 * the way into the game through sign-in and the server list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	/**
	 * Synchronized so that waitFor can read it while sounds are added.
	 */
	protected final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
	protected MainController game;
	protected WebView webView;

	@Before
	public void resetStandIns() {
		// These settings are static and would carry over between tests, so they are reset here.
		Authorizer.setNextAnswer(Authorizer.AUTHORIZED);
		Payment.setPaid(false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Every source reports a 100 ms length with no preparation delay, so playback can
			// start.
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	/** Signs in and picks the server listed at row. */
	protected void enter(int row) {
		// setup() takes the activity through resume, which signs in and shows the server list.
		game = Robolectric.buildActivity(MainController.class).setup().get();
		pick(row);
	}

	/** Picks the server listed at row in the latest server list. */
	protected void pick(int row) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lsvItemList);
		list.getAdapter().getView(row, null, list).findViewById(R.id.select).performClick();
		webView = (WebView) game.findViewById(R.id.mWebView);
	}

	protected WebViewClient client() {
		return shadowOf(webView).getWebViewClient();
	}

	protected String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** The page starts loading, as the WebView tells its client. */
	protected void open(String url) {
		// Only the client is told; the WebView itself loads nothing.
		client().onPageStarted(webView, url, null);
	}

	protected boolean playedRaw(int raw) {
		return played.contains(DataSource.toDataSource("android.resource://com.elsavo.gree/" + raw));
	}

	/** Runs the main looper until the condition holds, for at most 5 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 tries of 20 ms give the 5 s limit. The looper is idled on each try so that posted
		// work runs.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so that a condition met on the last idle still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met within 5 s");
		}
	}
}
