/*
 * Drives navigation in the game WebView after entering the first listed server. It covers the
 * bottom buttons, links inside pages, the charge menu item with no network, the back key, the
 * loading toast, mailto links and load errors, each by calling the WebView client's callbacks
 * directly.
 */
package com.elsavo.gree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends GameCase {
	private static final String HOST = "http://app.server.example";

	@Before
	public void enterGame() {
		// JUnit runs GameCase's @Before first, so sign-in is already set to succeed when enter
		// runs here.
		enter(0);
	}

	private boolean back() {
		// Calls onKeyDown as key dispatch would and returns whether the activity handled the key.
		return game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void buttonsLoadTheirPagesAndTheSelectionFollowsLinkedPages() {
		game.findViewById(R.id.shop).performClick();
		// lastUrl is passed as the assertion message, so a failure shows the URL that was actually
		// loaded.
		assertTrue(lastUrl(), lastUrl().startsWith(HOST + "/players/checkShop?version="));
		// Returning true means the app loads the link itself, adding the same version query as the
		// buttons do.
		assertTrue(client().shouldOverrideUrlLoading(webView, HOST + "/pks/prepare"));
		assertTrue(lastUrl(), lastUrl().startsWith(HOST + "/pks/prepare?version="));
		// The selected button follows page starts, so only after open is given this URL does the
		// battle button become selected.
		open(lastUrl());
		assertTrue(game.findViewById(R.id.battle).isSelected());
		assertFalse(game.findViewById(R.id.main).isSelected());
		open(HOST + "/players/myAlliance");
		assertTrue(game.findViewById(R.id.alliance).isSelected());
		assertFalse(game.findViewById(R.id.battle).isSelected());
	}

	@Test
	public void menuChargeLoadsTheShopOnlyWithANetwork() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is saved above so it can be restored; with none set, the charge item
		// must leave the page unchanged.
		shadowOf(cm).setActiveNetworkInfo(null);
		String home = lastUrl();
		shadowOf(game).clickMenuItem(R.id.charge);
		assertEquals(home, lastUrl());
		shadowOf(cm).setActiveNetworkInfo(network);
		shadowOf(game).clickMenuItem(R.id.charge);
		assertTrue(lastUrl(), lastUrl().startsWith(HOST + "/players/buyPoint?version="));
	}

	@Test
	public void backAsksBeforeExitingOnHomeAndGoesHomeElsewhere() {
		// Starting the home page marks home as the current place, where back asks before exiting
		// instead of navigating.
		open(lastUrl());
		back();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(game.getString(R.string.exit_message), shadowOf(ask).getMessage().toString());
		ask.dismiss();
		// Clearing the recorded dialogs lets the null check below see only what the second back
		// press showed.
		ShadowAlertDialog.reset();
		open(HOST + "/players/checkTavern");
		back();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(lastUrl(), lastUrl().startsWith(HOST + "/players/playerHome?version="));
	}

	@Test
	public void loadingToastShowsWhileThePageLoads() {
		// The loading toast appears on page start and must stay uncancelled until onPageFinished
		// reports the same page.
		open(HOST + "/players/checkShop");
		Toast loading = ShadowToast.getLatestToast();
		assertEquals(game.getString(R.string.just_loading), ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(loading).isCancelled());
		client().onPageFinished(webView, HOST + "/players/checkShop");
		assertTrue(shadowOf(loading).isCancelled());
	}

	@Test
	public void mailtoReloadsTheCurrentPageAndALoadErrorShowsTheUnconnectPage() {
		open(HOST + "/players/help");
		// A mailto link makes the view reload the current page rather than move to a new URL.
		client().shouldOverrideUrlLoading(webView, "mailto:support@example.com");
		assertEquals(HOST + "/players/help", lastUrl());
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. This error replaces the page with the unconnect
		// image bundled in assets.
		client().onReceivedError(webView, -2, "host lookup", HOST + "/players/help");
		assertEquals("file:///android_asset/unconnect.jpg", lastUrl());
	}
}
