/*
 * Checks the splash screen. Its background follows the screen size, and an intro sound plays
 * unless the stored voice setting is close. The main activity starts after the 13 s wait, and
 * leaving the screen and coming back starts a full new wait.
 */
package com.elsavo.gree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elsavo.utils.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class SplashControllerTest extends GameCase {
	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void splashPicksItsBackgroundPlaysAnIntroAndOpensTheGameAfter13s() throws Exception {
		// With the w320dp-h480dp qualifiers the background is loading_480_320, while the default
		// qualifiers in the last test give loading_800_480.
		SplashController splash = Robolectric.buildActivity(SplashController.class).setup().get();
		assertEquals(R.drawable.loading_480_320,
				shadowOf(splash.findViewById(R.id.splash).getBackground()).getCreatedFromResId());
		waitFor(() -> !played.isEmpty());
		// The intro is one of two sounds, so either recorded source passes.
		assertTrue(playedRaw(R.raw.m_38) || playedRaw(R.raw.m_39));
		// No start after 12000 ms but one after 1001 ms more, which pins the delay between 12 s
		// and 13.001 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainController.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingTheSplashCancelsItsStartAndComingBackWaitsAgain() {
		ActivityController<SplashController> controller = Robolectric.buildActivity(SplashController.class).setup();
		SplashController splash = controller.get();
		// Stopped before the delay ends, the splash starts nothing even after 13001 ms; resuming
		// starts a fresh full wait.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(13001));
		assertNull(shadowOf(splash).getNextStartedActivity());
		controller.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(13001));
		assertEquals(MainController.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherScreensGetTheDefaultBackgroundAndAStoredVoiceSettingSilencesTheIntro()
			throws Exception {
		// The voice setting is stored before the splash is built, so it is read on creation.
		AppUtils.getInstance().putString(RuntimeEnvironment.getApplication(), "voice", "close");
		SplashController splash = Robolectric.buildActivity(SplashController.class).setup().get();
		assertEquals(R.drawable.loading_800_480,
				shadowOf(splash.findViewById(R.id.splash).getBackground()).getCreatedFromResId());
		// The pause gives a player time to ask for a source; played must stay empty.
		Thread.sleep(300);
		assertTrue(played.isEmpty());
	}
}
