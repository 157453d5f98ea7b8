/*
 * Walks the launch path by hand so a person can watch it. It builds the splash from the launcher
 * intent, advances the main looper 13 s, and builds the activity the splash asked for. It then
 * prints the server dialog's rows, picks the first one and prints the page loaded.
 */
package com.elsavo.gree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as its launcher would: mvn test -Dtest=RunApp (the test command
 * does not run it). Prints the screen that is open after the splash and the page that the game
 * view loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() {
		// Uses the package's launch intent, so the splash starts with the same intent the launcher
		// would send.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.elsavo.gree");
		Activity splash = Robolectric.buildActivity(SplashController.class, launch).setup().get();
		System.out.println("open: " + splash.getClass().getSimpleName());
		// 13 s of looper time covers the splash's delayed start, which SplashControllerTest pins
		// to just over 12 s and no later than 13.001 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Robolectric records the started intent but does not launch it, so the next activity is
		// built from that intent here.
		MainController main = Robolectric.buildActivity(MainController.class, next).setup().get();
		System.out.println("open: " + main.getClass().getSimpleName() + " (splash finished: " + splash.isFinishing() + ")");
		Dialog servers = ShadowDialog.getLatestDialog();
		ListView list = (ListView) servers.findViewById(R.id.lsvItemList);
		// Builds a fresh row view for each index just to read its button label; the click below
		// uses another fresh row 0.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("server " + i + ": " + ((Button) row.findViewById(R.id.select)).getText());
		}
		list.getAdapter().getView(0, null, list).findViewById(R.id.select).performClick();
		WebView game = (WebView) main.findViewById(R.id.mWebView);
		System.out.println("page: " + shadowOf(game).getLastLoadedUrl());
	}
}
